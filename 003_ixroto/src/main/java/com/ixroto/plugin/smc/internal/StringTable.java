package com.ixroto.plugin.smc.internal;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Assert;

public class StringTable 
{

	/** The list of constants used for message boxes */
	public static final String DISPLAYNAME_PLUGIN = "displayname_plugin",
							   ERROR_UNABLETOSTARTSMC = "error_unabletostartsmc",
							   ERROR_UNABLETOLOADDATAFILE = "error_unabletoloaddatafile",
							   ERROR_SMCNOTRUNNING_PLEASERESTART = "error_smcnotrunning_pleaserestart",
							   ERROR_UNEXPECTED_PLEASERESTART = "error_unexpected_pleaserestart",
							   ERROR_SP_FEATUREDISABLED = "error_sp_featuredisabled",
                               ERROR_SP_FEATUREUNAVAILABLE = "error_sp_featureunavailable",
							   ERROR_SMCNOTREADY = "error_smcnotready",
                               ERROR_UNITIALIZED = "error_unitialized",
							   ERROR_FEATUREDISABLED = "error_sp_featuredisabled",
							   ERROR_UNITIALIZED_NO = "error_unitialized_no",
							   ERROR_UNITIALIZED_YES_OK = "error_unitialized_yes_ok",
							   ERROR_UNITIALIZED_YES_FAIL = "error_unitialized_yes_fail",
							   ERROR_NOTLOGGEDIN = "error_notloggedin";
	
		/* constants used in Edit SIP address form */
		public static final String EDITSIPADD_DIALOG_TITLE = "editsipadd_dialog_title",
								   EDITSIPADD_DIALOG_TEXT = "editsipadd_dialog_text",
								   EDITSIPADD_DIALOG_OKBUTTON = "editsipadd_dialog_okbutton",
						           EDITSIPADD_DIALOG_CANCELBUTTON = "editsipadd_dialog_cancelbutton",
								   EDITSIPADD_DIALOG_DEFAULTBUTTON = "editsipadd_dialog_defaultbutton",
						           LOGINDIALOG_TEXT = "logindialog_text";

		/* constants used for presence */
		public static final String ERROR_REGISTERINGPRESENCE = "error_registeringpresence";
							   
		/**
		 * The presence messages to be displayed next to one's name in the 
		 * contact list.
		 */
		public final static String PRESENCENOTE_ONPHONE = "presencenote_onphone",
								   PRESENCENOTE_PENDING = "pending_authorization";
		
		/**
		 * Localisation constants for messages used in the MakeSession dialog.
		 */
		public final static String MINIMAKESESSION_DIALOG_TITLE = "minimakesession_dialog_title",
					               MINIMAKESESSION_DIALOG_TEXT = "minimakesession_dialog_text",
								   MINIMAKESESSION_DIALOG_CANCELBUTTON = "minimakesession_dialog_cancelbutton",
				                   MINIMAKESESSION_DIALOG_CALLBUTTON = "minimakesession_dialog_callbutton";
		
	/** 
	 * The bundle containing the localised message strings 
	 */
	private static ResourceBundle bundle;
	/**
	 * ResourceBundle.getBundle looks for plugin_<language>_<country>.properties and falls back
	 * through less specific names to plugin.properties. It throws MissingResourceException when
	 * none is found.
	 */
	private static final String NAME_BUNDLE = "plugin";
	
	/**
	 * Initialises the class by loading the resources bundle with strings that 
	 * have been localised into a specific language. If the resource bundle is
	 * not found - this static call will throw an exception that the plug-in 
	 * must catch.
	 * 
	 * @param locale The locale in which the strings have to be localised. This
	 * can not be null.
	 * @throws Throwable If the resource bundle could not be loaded.
	 */
	public static void initialize(Locale locale) throws Throwable
	{
		if(null == locale)
			throw new Exception("StringTable#initialize; locale can't be null");
		
		// Called from the activator's start. Until then getLocalizedString fails its assertion.
		bundle = ResourceBundle.getBundle(NAME_BUNDLE, locale);
		Assert.isNotNull(bundle); 
	}
	
	/** 
	 * Retrieves a localized string 
	 */
	public static String getLocalizedString(String key)
	{
		Assert.isNotNull(bundle, "StringTable#getLocalizedString; " +
				"must call StringTable#initialize before using this method");
		
		// bundle.getString throws MissingResourceException for a key absent from the bundle and
		// its parents rather than returning null.
		if(bundle == null)
			return key;
		else
			return bundle.getString(key);
	}
	
	/** Retreives a localized string by specifying the positional parameter */
	public static String getLocalizedString(String key, String param1)
	{
		String localizedString = getLocalizedString(key);
		Object[] params = { param1 };
		// MessageFormat replaces {0} with param1. A single quote in the localized text starts
		// quoting, so literal apostrophes must be written as two quotes.
		return null != localizedString ? MessageFormat.format(localizedString, params) : "";
	}	
	/** Retreives a localized string by specifying the positional parameters */
	public static String getLocalizedString(String key, String param1, String param2)
	{
		String localizedString = getLocalizedString(key);
		// Same rules, with {0} and {1}.
		Object[] params = { param1, param2 };
		return null != localizedString ? MessageFormat.format(localizedString, params) : "";
	}
	/** Retreives a localized string by specifying parameters in an array */
	public static String getLocalizedString(String key, Object[] params)
	{
		String localizedString = getLocalizedString(key);
		return null != localizedString ? MessageFormat.format(localizedString, params) : "";
	}
}
