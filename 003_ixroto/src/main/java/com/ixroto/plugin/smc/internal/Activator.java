package com.ixroto.plugin.smc.internal;

import com.ixroto.plugin.smc.smccomapi.Application;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator 
	extends AbstractUIPlugin
	implements Application.IApplicationListener
{
	/**
	 * The PLUGIN_ID of the plug-in. This value is used for the symbolic name of 
	 * the project in the manifest.mf file, it is used throughout the code to 
	 * refer to class/resources in relation to the plug-in.
	 */
	public static final String PLUGIN_ID = "com.ixroto.sametime.plugin.smc";

	/** The name of the folder where the resources/images of the plug-in live */
	public static final String FOLDER_RESOURCES_IMAGES = "resources/images";
	
	/** 
	 * Called by the Eclipse framework when the plugin is being started; should 
	 * be used for plugin initialisation.
	 */
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
		try 
		{
			// Initialised first because every failure path below shows a message box through this
			// helper. If it fails, start fails before anything else is set up.
			MessageBoxHelper.initialize(this.getWorkbench().getDisplay());
		} 
		catch (Throwable e) 
		{
			throw new Exception(e);
		}
		
		// Load the localized strings
		try
		{
			StringTable.initialize(Locale.getDefault());		
		}
		catch(Throwable t)
		{
			// The text is hard-coded because the string table is what failed to load. The rethrow
			// makes the plug-in start fail.
			MessageBoxHelper.displayMessageBox(	"IXROTO Personal Communicator Sametime Plugin", 
												"There was an error while trying to load localized strings for the plugin. The plugin will be disabled.", 
												SWT.ICON_ERROR);
			throw new Exception(t);
		}
		
		// A missing or unreadable data file only warns. Start continues with an associator holding
		// whatever was read before the failure.
		try
		{		
			// Build the path of the data file in the plugin's state location
			StringBuffer filepathData = new StringBuffer();
			filepathData.append(getStateLocation());
			filepathData.append(File.separator);
			filepathData.append(LiveNameToSipAssociator.FILENAME_LIVENAMESIPADDRESSMANAGERDATA);

			// Load the data from file.
			associator.load(filepathData.toString());
		}
		catch(Throwable e)
		{
			SmcLogger.getInstance().logWarning("Activator#start();Sip addresses failed to load");
			MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), 
					                           StringTable.getLocalizedString(StringTable.ERROR_UNABLETOLOADDATAFILE), 
					                           SWT.ICON_WARNING);
		}
		
		try
		{
			SmcLogger.getInstance().logMessage("Activator#start(); Starting SMCCOMAPI..");			
			api = new Application();
			Assert.isNotNull(api);
			
			api.isPlugin(true);
			// The listener is registered before initialize, so any callback raised during
			// initialization reaches this object.
			api.listeners.add(this);
			
			// A false result is turned into an exception so it takes the same error path as a
			// thrown one and start fails.
			if(false == api.initialize(null, 0L))
			{
				throw new Exception("Activator#start; api.initialize returned false");
			}
		}
		catch(Throwable t)
		{
			// stop is not called after a failed start, so the API created here is released now.
			if(null != api)
			{
				api.cleanup();
			}
			SmcLogger.getInstance().logSevere("Activator#start Exception " + t.toString());
			MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), 
											   StringTable.getLocalizedString(StringTable.ERROR_UNABLETOSTARTSMC), 
											   SWT.ICON_ERROR);
			throw new Exception(t);			
		}
	}
	
	/**
	 * This method is called when the plug-in is stopped 
	 */
	public void stop(BundleContext context) throws Exception 
	{
		super.stop(context);

		// api stays null when start failed before the Application was constructed.
		if(null != api && api instanceof Application)
			api.cleanup();
	}
	

	/**
	 * This is a singleton class that is initialised by the Eclipse framework, 
	 * it's used throughout the code for the life of the plug-in. 
	 */
	public Activator() 
	{ 
		super();
		// Eclipse's Assert always throws, so a second instance fails construction. theInstance is
		// never reset by stop.
		Assert.isTrue(null == theInstance, "Activator#Activator; this class is meant to be used as a singleton!");
		theInstance = this;		
	}
	
	/**
	 * Returns an instance of this plug-in and enables clients to retrieve the 
	 * singleton. The reason one needs this is that in Eclipse, plug-ins are 
	 * classes that can be auto instantiated by the Eclipse runtime, and their 
	 * constructors are not guaranteed to be called at any one point.
	 * @return this plug-in (the singleton)
	 */
	public static Activator getDefault() 
	{
		return theInstance;
	}

	/**
	 * Returns an instance of the only instance of the API
	 * @return the API instance, or null
	 */
	public static Application getApi() 
	{
		// Assigned before initialize runs, so a non-null result does not prove that initialization
		// succeeded.
		return api;
	} 

	
	/**
	 * The private singleton instance of the plug-in. The plug-in uses null as 
	 * a reminder that the singleton has not been initialized yet.
	 */
	private static Activator theInstance;
	
	/** The pre-initialised instance of the API used by the plug-in */
	private static Application api;
	
	
	/**
	 * Returns newest first, built from a reversed copy. When no number was dialed, toArray sets
	 * the one slot of the seed array to null, so callers get an array of length 1 holding null,
	 * not an empty array.
	 */
	public static String[] getDialedNumbers()
	{
		String result[] = { "" };
		Vector<String> reversed = new Vector<String>(dialedNumbers);			
		Collections.reverse(reversed);
		return reversed.toArray(result);
	}	
	
	/**
	 * A number already present is moved to the newest end rather than duplicated. The list keeps
	 * at most DIALED_NUMBERS_SIZE entries, dropping the oldest at index 0, so with 10 stored,
	 * adding an eleventh removes the first one added.
	 */
	public static void addDialiedNumber(String num)
	{		
		if(dialedNumbers.contains(num))
		{
			dialedNumbers.remove(num);
		}
		if(dialedNumbers.size() < DIALED_NUMBERS_SIZE)
		{			
			dialedNumbers.add(num);
		} 
		else
		{
			dialedNumbers.remove(0);
			dialedNumbers.add(num);
		}
	}
	
	private static Vector<String> dialedNumbers = new Vector<String>();
	
	/**
	 * This object (instance of {@link LiveNameToSipAssociator} is used to 
	 * associate SIP addresses to users. Once this is called (in 
	 * {@link Activator#start(org.osgi.framework.BundleContext)} then any 
	 * changes made to the pointed object will be directly reflected in the 
	 * data file and will even survive plugin restarts.
	 */
	public static LiveNameToSipAssociator getLiveNameToSipAssociator()
	{
		return associator;
	}
	
	/** The object that used for LiveName to SIPAddresses association management */
	private static LiveNameToSipAssociator associator = new LiveNameToSipAssociator();
	
	private static final int DIALED_NUMBERS_SIZE = 10;

	
	public void onApplicationStateChanged(int newState)
	{
		refreshContactsPresence();
	}
	
	public void onServicePackageStateChanged(int newState)
	{
	}
	
	public void onDoNotDisturbChanged(boolean newDND)
	{
	}

	/**
	 * Asks every contact known to the people service to refresh its presence 
	 * status.
	 */
	private void refreshContactsPresence()
	{
		// Null people arrays and null entries are skipped. A failure for one contact ends the loop
		// for the rest and is only logged.
		try
		{
			PeopleService peopleService = 
				(PeopleService)ServiceHub.getService (PeopleService.SERVICE_TYPE);
			Person[] people = peopleService.getPersons ();
			if (null != people)
			{
				for (int i = 0; i < people.length; ++i)
				{
					Person p = people[i];
					if (null != p)
					{
						p.refreshStatus();
					}
				}
			}
		}
		catch (Throwable th)
		{
			SmcLogger.getInstance().logWarning("Activator#refreshContactsPresence();loop error");
		}		
	}
	
} // class Activator
