package com.ixroto.plugin.smc.internal;

import com.ixroto.plugin.smc.smccomapi.Application;

import org.eclipse.swt.SWT;

/**
 * This class helps manage the common api in general ways that are not specific to 
 * the session extension but still required for most of the common api functionality.
 * 
 *
 */
public class ApiHelper {
	
	/*
	 * Maximum callee length
	 */
	public static final int MAX_CALLEE_LENGTH		= 253;
	
	/*
	 * Checks whether the common API is ready for operations, optionally
	 * prompting the user to initialize the API or to log in
	 */
	public static boolean canExecute(Boolean blnDisplayMessages) {
		
		// Returns false with no dialog when the plugin has not started.
		if (Activator.getApi() == null) {
			return false;
		}

		// Only state 5 allows operations. Every other state returns false, even after a successful
		// initialize or login here, so the user must repeat the action.
		switch(Activator.getApi().getState()) {
			/*
			 * API not initialized; offer to initialize it
			 */
			case Application.APPSTATE_UNKNOWN:
			// States 0, 3 and 4 are treated as uninitialized and offer a re-initialization.
			case Application.APPSTATE_UNINITIALIZING:
			case Application.APPSTATE_UNINITIALIZED: { 
				
				if (blnDisplayMessages) {
					int uc = MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), StringTable.getLocalizedString(StringTable.ERROR_UNITIALIZED), SWT.ICON_ERROR | SWT.YES | SWT.NO);
					if (uc == SWT.YES) {
						if (Activator.getApi().initialize(null,0)) {
							MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), StringTable.getLocalizedString(StringTable.ERROR_UNITIALIZED_YES_OK), SWT.ICON_INFORMATION);
						} else {
							MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), StringTable.getLocalizedString(StringTable.ERROR_UNITIALIZED_YES_FAIL), SWT.ICON_ERROR);
						}
					} else {
						MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), StringTable.getLocalizedString(StringTable.ERROR_UNITIALIZED_NO), SWT.ICON_WARNING);
					}
				}
				
				return false;
			}
			
			/*
			 * Not logged in; offer to log in
			 */
			case Application.APPSTATE_INITIALIZING: 
			// States 1, 2, 6, 7 and 8 are treated as logged out and offer a login.
			case Application.APPSTATE_INITIALIZED: 
			case Application.APPSTATE_LOGGINGIN:
			case Application.APPSTATE_LOGGEDOUT:
			case Application.APPSTATE_LOGGINGOUT:{
				
				if(blnDisplayMessages) {
					int uc = MessageBoxHelper.displayLoginDialog();
					if (uc == SWT.YES) {
						MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), StringTable.getLocalizedString(StringTable.LOGINDIALOG_TEXT), SWT.ICON_INFORMATION);
						/*
						 * If the user clicked YES, then we perform a login
						 */
						Activator.getApi().login();
					}
				}
				
				return false;
			}
			
			/*
			 * This state is all we need to perform operations in.
			 */
			case Application.APPSTATE_LOGGEDIN: {
				return true;
			}
			
			/*
			 * Any other state: display a generic message
			 */
			default: {
				if (blnDisplayMessages) {
					MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), StringTable.getLocalizedString(StringTable.ERROR_SMCNOTREADY), SWT.ICON_WARNING);
				}				
				return false;
			}
		}
	}
	
	/**
	 * Unlike canExecute, this always shows a message when the feature is off. It never checks the
	 * application state.
	 */
	public static boolean canIm() {
		
		if (Activator.getApi() == null) {
			return false;
		}		

		if (Activator.getApi().getServicePackage().haveIm == true) {
			return true;
		}
		
		MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), StringTable.getLocalizedString(StringTable.ERROR_FEATUREDISABLED), SWT.ICON_ERROR);
		return false;
	}
}
