package com.ixroto.plugin.smc.internal;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Assert;

/**
 * String Table for the all localized error messages used
 */
public class StringTable {
	/*
	 * Displays
	 */
	public static final String DISPLAYNAME_PLUGIN 				= "displayname_plugin";
	/*
	 * Errors
	 */
	public static final String ERROR_UNABLETOSTARTSMC 			= "error_unabletostartsmc";
	public static final String ERROR_SMCNOTREADY 				= "error_smcnotready";
	public static final String ERROR_UNITIALIZED 				= "error_unitialized";
	public static final String ERROR_FEATUREDISABLED 			= "error_sp_featuredisabled";
	public static final String ERROR_UNITIALIZED_NO				= "error_unitialized_no";
	public static final String ERROR_UNITIALIZED_YES_OK			= "error_unitialized_yes_ok";
	public static final String ERROR_UNITIALIZED_YES_FAIL		= "error_unitialized_yes_fail";
	public static final String ERROR_NOTLOGGEDIN				= "error_notloggedin";
	public static final String LOGINDIALOG_TEXT					= "logindialog_text";
	/*
	 * Presence-Based Strings
	 */
	public static final String PRESENCE_STATE_UNKNOWN			= "presencestate_unknown";
	public static final String PRESENCE_STATE_UNAVAILABLE		= "presencestate_unavailable";
	public static final String PRESENCE_STATE_ACTIVE			= "presencestate_active";
	public static final String PRESENCE_STATE_CONNECTED			= "presencestate_connected";
	public static final String PRESENCE_STATE_DND				= "presencestate_dnd";
	public static final String PRESENCE_NOTE_AWAY    			= "presence_note_away";
	public static final String PRESENCE_NOTE_OUTTOLUNCH			= "presence_note_outtolunch";
	public static final String PRESENCE_NOTE_BERIGHTBACK 		= "presence_note_berightback";
	public static final String PRESENCE_NOTE_BUSY    			= "presence_note_busy";
	public static final String PRESENCE_NOTE_ONVACATION			= "presence_note_onvacation";
	public static final String PRESENCE_NOTE_OFFLINE			= "presence_note_offline";
	public static final String PRESENCE_NOTE_AVAILABLE			= "presence_note_available";
	public static final String PRESENCE_NOTE_ONPHONE   			= "presence_note_onphone";	
	/* 
	 * Session-based Toolbar items
	 */
	public static final String SESSION_BUTTON_TEXT				= "session_button_text";
	public static final String SESSION_COMBO_DEFAULT_TEXT		= "session_combo_default_text";
	public static final String CALL_BUTTON_TEXT					= "call_button_text";
	public static final String IM_BUTTON_TEXT					= "im_button_text";
	public static final String ACTION_ITEMS_CALL				= "action_items_call";
	public static final String ACTION_ITEMS_IM					= "action_items_im";
	public static final String ACTION_ITEMS_WHITEBOARD			= "action_items_whiteboard";
	public static final String ACTION_ITEMS_FILE				= "action_items_file";
	public static final String ACTION_ITEMS_WEBPAGE				= "action_items_webpage";
	public static final String ACTION_ITEMS_CLIPBOARD			= "action_items_clipboard";
	public static final String SESSION_DIALOG_CONNECT			= "session_dialog_connect";
	public static final String SESSION_DIALOG_CANCEL			= "session_dialog_cancel";
	public static final String SESSION_DIALOG_ACTION			= "session_dialog_action";
	public static final String SESSION_DIALOG_HEADER			= "session_dialog_header";
	public static final String SESSION_DIALOG_TO				= "session_dialog_to";
	/*
	 * Statics used for Singleton pattern
	 */	
	private static ResourceBundle bundle;
	/**
	 * Resolved by ResourceBundle naming, for example plugin_de.properties for German, falling back
	 * to plugin.properties.
	 */
	private static final String NAME_BUNDLE	= "plugin";
	
	/**
	 * Initializes the <code>StringTable</code> class
	 * 
	 * @param locale	The <code>Locale</code> to work with so we can pull in the correct locale string file
	 */
	public static void initialize(Locale locale) throws Throwable {
		
		if (null == locale) {
			// A null locale is rejected before the bundle lookup.
			throw new Exception("StringTable#initialize; locale can't be null");
		}
				
		/*
		 * Set the bundle to the external properties based off the locale. Perform
		 * a verification for the collection being null since we should always have
		 * at least an English version to fall back on
		 */
		bundle = ResourceBundle.getBundle(NAME_BUNDLE, locale);
		Assert.isNotNull(bundle);
	}
	
	/**
	 * Returns a localized string for the specified key
	 * 
	 * @param key The key to search the resource bundle with
	 * @return the localized string, or the key itself if the lookup fails
	 */
	public static String getLocalizedString(String Key){
		// Throws AssertionFailedException if initialize has not completed.
		Assert.isNotNull(bundle, "StringTable#getLocalizedString; must call StringTable#initialize before using this method");
		
		try {
			return bundle.getString(Key);
		} catch (Throwable e) {
			// A missing key makes the key itself the result, so the raw key text appears in the
			// UI. A null key also ends here, and null is returned.
			return Key;
		}
	}
	
	/**
	 * Returns a localized string for the specified key and replaces the Key's param with param1
	 * 
	 * @param messageID	The key to search the resource bundle with
	 * @param param1	The string to replace the key param with
	 * 
	 * @return The string based off of the message ID
	 */
	public static String getLocalizedString(String Key, String Param1){
		
		String strResult = getLocalizedString(Key);
		Object[] objParams = new Object[1];
		objParams[0] = Param1;
		
		// Null occurs only for a null key, which is turned into an empty string.
		if (null == strResult) {
			return "";
		} else {
			// MessageFormat replaces {0}. For example, "Call {0}" with "x" gives "Call x". A
			// single apostrophe in the bundle text acts as a quote and is dropped.
			return MessageFormat.format(strResult, objParams);
		}
	}
	
	/**
	 * Returns a localized string for the specified key and replaces the Key's param with param1 and param2
	 * 
	 * @param messageID	The key to search the resource bundle with
	 * @param param1	The string to replace the key param with
	 * @param param2	The string to replace the key param with
	 * 
	 * @return The string based off of the message ID
	 */
	public static String getLocalizedString(String Key, String Param1, String Param2) {
		
		String strResult = getLocalizedString(Key);
		Object[] objParams = new Object[2];
		objParams[0] = Param1;
		objParams[1] = Param2;
		
		if (null == strResult) {
			return "";
		} else {
			// {0} takes Param1 and {1} takes Param2. Placeholders with no argument stay as literal
			// text, such as "{2}".
			return MessageFormat.format(strResult, objParams);
		}
	}
	
	/**
	 * Returns a localized string for the specified key, also this version takes in an array of params
	 * 
	 * @param messageID	The key to search the resource bundle with
	 * @param objArray	The array of Object params
	 * 
	 * @return The string based off of the message ID
	 */
	public static String getLocalizedString(String Key, Object[] Params) {
		
		String strResult = getLocalizedString(Key);
		
		if (null == strResult) {
			return "";
		} else {
			// Placeholders beyond the array length, or all of them when Params is null, are left
			// as literal "{n}".
			return MessageFormat.format(strResult, Params);
		}
	}
}
