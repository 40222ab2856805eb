package com.ixroto.plugin.smc.internal;

import com.ixroto.plugin.smc.smccomapi.Application;

import java.util.Locale;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Main Activator class for the SMC DLC extension.
 * 
 *
 */
public class Activator extends AbstractUIPlugin {
	
	/*
	 * Some useful commonn strings to help identify the plugin
	 */
	public static final String PLUGIN_ID				= "com.ixroto.notes.plugin.smc";
	public static final String FOLDER_RESOURCES_IMAGES 	= "resources/images";
	
	/*
	 * Singleton references to the plugin and SMC API classes
	 */
	private static Application api;
	private static Activator theInstance;
	
	/**
	 * Constructor
	 */
	public Activator() {		
		/*
		 * Make sure this class is handled as a singleton
		 */
		Assert.isTrue((null == theInstance), "Activator#Activator; this class is meant to be used as a singleton!");
		// The framework creates exactly one Activator. A second construction fails the assertion
		// above.
		theInstance = this;
	}
	
	/**
	 * Called when the plugin is loaded
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		try {
			/* 
			 * Initialize the MessageBoxHelper. We do certain actions here in case
			 * we come across issues in which the following code will need to display
			 * a message box 
			 */
			MessageBoxHelper.initialize(getWorkbench().getDisplay());
		} catch(Throwable e) {
			// start may only throw Exception, so any Throwable is wrapped in one.
			throw new Exception(e);
		}
		
		try {
			/* 
			 * Initialize the string table with our locale. If we can't initialize this
			 * then we have no choice but to disable the plugin
			 */
			StringTable.initialize(Locale.getDefault());
		} catch (Throwable e) {
			// The title and message are hard-coded because the string table failed to load and
			// cannot be used here.
			MessageBoxHelper.displayMessageBox("IXROTO Personal Communicator Notes Plugin", "There was an error while trying to load localized strings for the plugin. The plugin will be disabled.", SWT.ICON_ERROR);
			throw new Exception(e);
		}
		
		/*
		 * The actual starting of the plugin occurs here
		 */
		try {
			SmcLogger.getInstance().logMessage("Activator#start(); Starting SMCCOMAPI..");
			
			/*
			 * Start the SMC API here
			 */
			api = new Application();			
			Assert.isNotNull(api);
			api.isPlugin(true);
			
			// A false result is turned into an exception. The catch below logs it, shows an error
			// and rethrows, so the plugin does not start.
			if(false == api.initialize(null, 0)) {
				throw new Exception("Activator#start; api.initialize returned false");
			}
			
		} catch(Throwable e) {
			// stop is not called after a failed start, so the API created here is released now.
			if(api != null) {
				api.cleanup();
			}
			SmcLogger.getInstance().logSevere("Activator#start Exception " + e.toString());
			MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), StringTable.getLocalizedString(StringTable.ERROR_UNABLETOSTARTSMC), SWT.ICON_ERROR);
			throw new Exception(e); 
		}
	}
	
	/**
	 * Shutdown the plugin
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass shuts down, so getDefault returns null from this point on.
		Activator.theInstance = null;
		super.stop(context);
		if(api != null && api instanceof Application) {
			/*
			 * Here, we cleanup the API
			 */
			api.cleanup();
		}
	}
	
	/**
	 * Gets the single instance reference of the <code>Activator</code> class
	 * 
	 * @return theInstance <code>Activator</code>
	 */
	static public Activator getDefault() {
		return theInstance;
	}
	
	/**
	 * Gets the common API
	 * 
	 * @return the Common API <code>Application</code>
	 */
	static public Application getApi() {
		return api;
	}
}
