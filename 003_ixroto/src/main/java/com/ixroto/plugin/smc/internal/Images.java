package com.ixroto.plugin.smc.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class deals with retrieval of images used in the application.
 */
public class Images 
{	
	/**
	 * Loads the image with the path:parameter into the application
	 * and returns it if the image was loaded.
	 *  
	 * @param path Path within the plugin's resource folder.
	 * @return The {@link Image} if successful, null otherwise.
	 */
	public static Image getImage(String path)
	{		
		// Images are cached by path in the plug-in's image registry. On a miss the descriptor is
		// registered and the image returned is the one the registry creates and later disposes.
		// Returns null when the plug-in has no such file.
		Image img = null;
		
		// Check whether the image exists in the registry.
		ImageRegistry reg = Activator.getDefault().getImageRegistry();
		if(null != reg)
		{
			img = reg.get(path);
		}
       
        // If the image was not found associated.
        if(null == img)
        {
        	// Attempt to create an image descriptor from the path.
        	ImageDescriptor descr = AbstractUIPlugin.imageDescriptorFromPlugin
        										(Activator.PLUGIN_ID, path);
            if(null != descr)
            {
            	// Register the image
            	reg.put(path, descr);
            	
            	// The registry creates the image to be returned
            	img = reg.get(path);
            }
        }
        
        return img;
	}	
}
