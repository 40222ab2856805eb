/*
 * Stand-in for the client platform's IURIProvider: an element that names a URI with a title and
 * an icon.
 */
package com.ibm.rcp.jface.launcher;

import java.net.URI;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IURIProvider
{
	URI getURI();

	String getTitle();

	ImageDescriptor getImageDescriptor();
}
