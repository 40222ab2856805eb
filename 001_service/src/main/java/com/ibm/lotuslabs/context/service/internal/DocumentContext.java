package com.ibm.lotuslabs.context.service.internal;

import com.ibm.lotuslabs.context.service.document.IDocumentContext;
import com.ibm.rcp.jface.launcher.IURIProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Default implementation of IDocumentContext
 *
 */
public class DocumentContext implements IDocumentContext
{
	private IWorkbenchPart part;
	private Object obj;
	private String label;
	private URI uri;
	private ImageDescriptor icon;
	private Properties properties;
	
	public DocumentContext(IWorkbenchPart part, Object obj)
	{
		this.part = part;
		this.obj = obj;
		
		// Lookup order: IURIProvider supplies URI, label and icon; IWorkbenchAdapter fills only
		// what is still null; the part's title image is the last icon fallback.
		IURIProvider provider = (IURIProvider) ContextUtil.getAdapterObject(obj, IURIProvider.class);
		if(provider != null)
		{
			uri = provider.getURI();
			label = provider.getTitle();
			icon = provider.getImageDescriptor();
		}
		if(label == null || icon == null)
		{
			IWorkbenchAdapter wba = (IWorkbenchAdapter) ContextUtil.getAdapterObject(obj, IWorkbenchAdapter.class);
			if(wba != null)
			{
				if(label == null)
				{
					label = wba.getLabel(obj);
				}
				if(icon == null)
				{
					icon = wba.getImageDescriptor(obj);
				}
			}
			if(icon == null)
			{
				// part must not be null when no icon was found earlier.
				Image i = part.getTitleImage();
				if(i != null)
				{
					icon = ImageDescriptor.createFromImage(i);
				}
			}
		}
		// A URI from IURIProvider takes precedence over adapting the object itself to URI.
		if(uri == null)
		{
			uri = (URI) ContextUtil.getAdapterObject(obj, URI.class);
		}
		// Runs last because buildProperties sets uri only when both earlier lookups left it null.
		IPropertySource prop = (IPropertySource) ContextUtil.getAdapterObject(obj, IPropertySource.class);
		if(prop != null)
		{
			properties = buildProperties(prop);
		}
	}
	
	/**
	 * Builds Properties from the IPropertySource. A URI or URL property is used as the
	 * context URI if none is known yet.
	 * 
	 * @param source .. source to build the properties from
	 * @return Properties, or null if the source has no property descriptors
	 */
	private Properties buildProperties(IPropertySource source)
	{
		if(source == null){
			return null;
		}
		
		IPropertyDescriptor[] descs = source.getPropertyDescriptors();
		// No descriptors give null, not an empty Properties, matching getProperties.
		if(descs == null || descs.length == 0){
			return null;
		}
		Properties prop = new Properties();
				
		for(int i = 0; i < descs.length; i++)
		{
			Object id = descs[i].getId();
			String name = descs[i].getDisplayName();
			Object propertyValue = source.getPropertyValue(descs[i].getId());
			// A property without a value is left out, as Properties holds no null values.
			if(propertyValue == null){
				continue;
			}
			String value = propertyValue.toString();     //XXX - this could be tricky in the case the Object is an array or a Vector.
			// The first URI or URL property, matched on id or display name ignoring case, that
			// parses becomes the context URI and is left out of the properties. An unparsable
			// value stays as an ordinary property.
			if (uri == null) {
				if ((id != null && id.toString().equalsIgnoreCase("URI"))    //$NON-NLS-1$
						|| (name != null && name.equalsIgnoreCase("URI")) //$NON-NLS-1$
						|| (id != null && id.toString().equalsIgnoreCase("URL")) //$NON-NLS-1$
						|| (name != null && name.equalsIgnoreCase("URL"))){   //$NON-NLS-1$
					try {
						uri = new URI(value);
						continue;
					} catch(URISyntaxException e) {
						
					}
				}
			}
			// Properties rejects a null key with NullPointerException.
			prop.setProperty(name, value); 
		}
		return prop;
	}

	public Object getObject()
	{
		return obj;
	}
	
	public IWorkbenchPart getPart()
	{
		return part;
	}

	public ImageDescriptor getImageDescriptor()
	{
		return icon;
	}

	public String getLabel()
	{
		// Read at call time, so the fallback follows later part title changes.
		if(label == null && part != null)
		{
			return part.getTitle();
		}
		return label;
	}

	public URI getURI()
	{
		return uri;
	}
	
	public Properties getProperties(){
		return properties;
	}
}
