package com.ibm.lotuslabs.context.service.document;

import java.net.URI;
import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Associates an object with a label, URI, and an Icon. The associated object can be anything.
 * If it is meant to be used with other frameworks it may be recommended that the object 
 * be adaptable to a business object that is meaningful to other frameworks.
 */
public interface IDocumentContext {
	
	/**
	 * Get an icon. 
	 * Defaults to adaptation to IURIProvider, then the object adaptation to IWorkbenchAdapter, and
	 * finally to the current editor part
	 *  
	 * @return image
	 */
	ImageDescriptor getImageDescriptor();

	/**
	 * Get a label that should be displayed to the user. 
	 * Defaults to adaptation to IURIProvider, then the object adaptation to IWorkbenchAdapter, and
	 * finally to the current editor part.
	 * 
	 * @return label
	 */
	String getLabel();

	/**
	 * Get a URI for this context.
	 * Defaults to adaptation to IURIProvider, then the object adaptation to URI.
	 * 
	 * @return URI or null of no URI could be adapted
	 */
	URI getURI();

	/**
	 * Returns a set of properties for this context
	 * @return Properties of the object or null if there are no properties. 
	 */
	public Properties getProperties();
	
	/**
	 * @return object associated with this content
	 */
	public Object getObject();
}
