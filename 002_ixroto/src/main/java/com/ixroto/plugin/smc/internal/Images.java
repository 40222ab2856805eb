package com.ixroto.plugin.smc.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Simple class used for providing the <code>Image</code> class a place
 * to get stored and managed images from
 * 
 *
 */
public class Images {
	/**
	 * Gets a reference to an <code>Image</code> 
	 * 
	 * @param strImageName	The System Specific string that refers to an image
	 * @return				A reference to an <code>Image</code>
	 */
	public static Image getImage(String strImageName) {
		
		Image img = null;
		// Requires a started plugin, since getDefault is null before start and after stop.
		ImageRegistry ir = Activator.getDefault().getImageRegistry();
		if(null != ir) {
			img = ir.get(strImageName);
		}
		if(null == img) {
			ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, strImageName);
			if(null != id) {
				// On a miss, the descriptor is cached and the registry creates, keeps and later
				// disposes the image, so this and later calls return the same one.
				ir.put(strImageName, id);
				img = ir.get(strImageName);
			}
		}
		return img;
	}
}
