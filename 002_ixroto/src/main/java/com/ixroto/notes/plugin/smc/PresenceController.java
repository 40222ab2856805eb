package com.ixroto.notes.plugin.smc;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.internal.ApiHelper;
import com.ixroto.plugin.smc.internal.Images;
import com.ixroto.plugin.smc.internal.StringTable;
import com.ixroto.plugin.smc.smccomapi.Application;
import com.ixroto.plugin.smc.smccomapi.PresenceManager;
import com.ixroto.plugin.smc.smccomapi.PresenceState;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

/**
 * Manages the display of presence state, dnd 
 * state, and buttons for changing presence.
 * 
 *
 */
public class PresenceController implements PresenceManager.IPresenceManagerListener, Application.IApplicationListener {
	
	/*
	 * Images
	 */
	static final String IMG_PRESENCE_AVAILABLE			= Activator.FOLDER_RESOURCES_IMAGES + "/available.png";
	/**
	 * The image paths are relative to the plugin bundle root; Images.getImage resolves them
	 * against Activator.PLUGIN_ID.
	 */
	static final String IMG_PRESENCE_AWAY				= Activator.FOLDER_RESOURCES_IMAGES + "/away.png";
	static final String IMG_PRESENCE_CONNECTED			= Activator.FOLDER_RESOURCES_IMAGES + "/connected.png";
	static final String IMG_PRESENCE_UNAVAILABLE		= Activator.FOLDER_RESOURCES_IMAGES + "/unavailable.png";
	static final String IMG_PRESENCE_UNKNOWN			= Activator.FOLDER_RESOURCES_IMAGES + "/unknown.png";
	static final String IMG_PRESENCE_ONPHONE			= Activator.FOLDER_RESOURCES_IMAGES + "/active_on_phone.png";
	
	/*
	 * Presence Constants
	 */
	static final String PRESENCE_NOTE_AWAY    			= "Away";
	static final String PRESENCE_NOTE_OUTTOLUNCH		= "Out to Lunch";
	static final String PRESENCE_NOTE_BERIGHTBACK		= "Be Right Back";
	static final String PRESENCE_NOTE_BUSY    			= "Busy";
	static final String PRESENCE_NOTE_ONVACATION		= "On Vacation";
	static final String PRESENCE_NOTE_OFFLINE			= "Offline";
	static final String PRESENCE_NOTE_AVAILABLE			= "Available";
	static final String PRESENCE_NOTE_ONPHONE			= "On the phone";
	
	/*
	 * All instances of this class will be based from a singleton pattern
	 */
	private static PresenceController instance = null;	
	/**
	 * Runs on the first getInstance call, so the plugin must already be started;
	 * Activator.getApi() is only set in Activator.start.
	 */
	private PresenceManager presenceManager = Activator.getApi().getPresenceManager();
	
	/*
	 * SWT Components
	 */
	private SToolItem presenceToolbar;
	private SMenuItem dndMenu;
	private IAction dndAction;
	
	/**
	 * Gets the single instance of the <code>PresenseController</code> class.
	 * 
	 * @return the <code>PresenseController</code>
	 */
	static public PresenceController getInstance() {
		
		// Created on first use. The constructor registers listeners, so one instance means one
		// subscription per listener list.
		if (instance == null) {
			instance = new PresenceController();
		}
		
		return instance;
	}
	
	/**
	 * Constructor
	 */
	private PresenceController() {
		/* 
		 * Subscribe to callbacks 
		 */
		this.presenceManager.listeners.add(this);
		// Registers for application state callbacks in addition to presence callbacks.
		Activator.getApi().listeners.add(this);
	}
	
	/**
	 * Sets the reference to the SWT DoNotDisturb MenuItem
	 * 
	 * @param dndMenu <code>SMenuItem</code>
	 */
	public void setDndMenu(SMenuItem dndMenu) {
		this.dndMenu = dndMenu;
	}
	
	/**
	 * Sets the reference to the DoNotDisturb action of the menu
	 * 
	 * @param action <code>IAction</code>
	 */
	public void setDndAction(IAction action) {
		this.dndAction = action;
		// setDndMenu must have been called first, because the initial check state is copied from
		// that menu item's selection.
		this.dndAction.setChecked(this.dndMenu.getSelection());
	}

	public Boolean isDndActionSet() {
		// Returns a Boolean object. It is false until setDndAction has been called.
		return (this.dndAction != null);
	}
	
	/**
	 * Set the reference to the ToolItem in the Presence toolbar
	 */
	public void setPresenceToolbar(SToolItem toolItem) {
		this.presenceToolbar = toolItem;
		// The toolbar starts as unknown. The real state is filled in only once the application has
		// left states 0 and 1.
		this.presenceToolbar.setImage(Images.getImage(IMG_PRESENCE_UNKNOWN));
		this.presenceToolbar.setText(StringTable.getLocalizedString(StringTable.PRESENCE_STATE_UNKNOWN));
		// update presence unless the application is in state 0 or 1
		int state = Activator.getApi().getState();
		if (state != Application.APPSTATE_UNKNOWN && state != Application.APPSTATE_INITIALIZING) {
			// Passes 2 because onApplicationStateChanged refreshes only for states 1 and 2.
			onApplicationStateChanged(Application.APPSTATE_INITIALIZED);
		}
	}

	/**
	 * onPresenceChanged Event Handler
	 */
	public void onPresenceChanged(String sip, PresenceState presNotification) {		
		String mySip = Activator.getApi().getSipAddress();
		Image img = Images.getImage(IMG_PRESENCE_UNKNOWN);
		// A non-empty address must contain "@". Only the part before the first "@" is shown.
		String cutSip = (0 == sip.compareTo("")) ? "" : sip.substring(0, sip.indexOf("@"));
		String pstring = cutSip + " - " + StringTable.getLocalizedString(StringTable.PRESENCE_STATE_UNKNOWN);
		
		// only notifications about our own address update the toolbar
		if (sip.equalsIgnoreCase(mySip) && (null != presNotification)) {
			pstring = cutSip + " - ";
			switch(presNotification.state) {
			case PresenceState.PRESENCESTATE_UNAVAILABLE: 
				pstring += StringTable.getLocalizedString(StringTable.PRESENCE_STATE_UNAVAILABLE) + " " + StringTable.getLocalizedString(getPresenceStateString(presNotification.note));
				img = Images.getImage(IMG_PRESENCE_UNAVAILABLE);
				break;
			case PresenceState.PRESENCESTATE_CONNECTED:
				pstring += StringTable.getLocalizedString(StringTable.PRESENCE_STATE_CONNECTED) + " " + StringTable.getLocalizedString(getPresenceStateString(presNotification.note));
				// A connected state with a non-empty note shows the away icon. An empty note shows
				// the connected icon.
				if(presNotification.note.length() > 0) {
					img = Images.getImage(IMG_PRESENCE_AWAY);
				} else {
					img = Images.getImage(IMG_PRESENCE_CONNECTED);
				}
				break;
			case PresenceState.PRESENCESTATE_PRESACTIVE:
				pstring += StringTable.getLocalizedString(StringTable.PRESENCE_STATE_ACTIVE) + " " + StringTable.getLocalizedString(getPresenceStateString(presNotification.note));
				if(presNotification.note.compareToIgnoreCase(StringTable.getLocalizedString(StringTable.PRESENCE_NOTE_AVAILABLE)) == 0) {
					img = Images.getImage(IMG_PRESENCE_AVAILABLE);
				} else if(presNotification.note.compareToIgnoreCase(StringTable.getLocalizedString(StringTable.PRESENCE_NOTE_ONPHONE)) == 0) {
					img = Images.getImage(IMG_PRESENCE_ONPHONE);
				}
				break;	
			default:
				// State 0, which onApplicationStateChanged builds with an empty note, lands here
				// and shows the unknown text and icon.
				pstring += (presNotification.note.equalsIgnoreCase("") ? StringTable.getLocalizedString(StringTable.PRESENCE_STATE_UNKNOWN) : "");
				img = Images.getImage(IMG_PRESENCE_UNKNOWN);
				break;
			}

			// The image always follows presence. While DND is on, only the text is replaced by the
			// DND string.
			this.presenceToolbar.setImage(img);
			if(Activator.getApi().getDND() == true) {
				this.presenceToolbar.setText(cutSip + " - " + StringTable.getLocalizedString(StringTable.PRESENCE_STATE_DND));
			} else {
				this.presenceToolbar.setText(pstring);
			}
			
			/*
			 * This code will re-order the presence icons to the correct orientation
			 */
			int base_height = 7;
			// The toolbar is resized to fit its items. For example, items 40 and 60 wide give a
			// width of 25 + 40 + 60 = 125, and an item height of 20 gives 27.
			int h = this.presenceToolbar.getHeight() + base_height;
			int w = 25;
			SToolBar tb = this.presenceToolbar.getParent();
			
			/*
			 * Loop through the items to get the total width of the toolbar and then set the size 
			 */
			for(int i = 0; i < tb.getItemCount(); i++) {
				w += tb.getItem(i).getWidth();
			}
			
			tb.setSize(w, h);
		}
	}

	/**
	 * Sets the user's presence
	 * 
	 * @param state
	 * @param note
	 */
	public void setPresence(int state, String note) {
		/*
		 * Make sure the common API can be accessed. We tell it that we want
		 * this check to show Message Boxes
		 */
		if (ApiHelper.canExecute(true)) {
			this.presenceManager.setPresence(new PresenceState(state, note));
		}
	}
	
	/**
	 * Sets DoNotDisturb
	 * 
	 * @return 
	 */
	public Boolean setDND() {
		
		/*
		 * Make sure we are logged on
		 */
		if(ApiHelper.canExecute(true)) {
			// Toggles DND. The menus and text are updated later, by the onDoNotDisturbChanged
			// callback.
			Activator.getApi().setDND(!Activator.getApi().getDND());
			return true;
		}
		return false;
	}
	
	/**
	 * Called by the IApplicationListener when changes to the application state occur
	 * 
	 * @param newState
	 */
	public void onApplicationStateChanged(int newState){   
		if (newState == Application.APPSTATE_INITIALIZING || newState == Application.APPSTATE_INITIALIZED){
			PresenceState presence;
			// Passing false means no dialogs appear. When the API is not ready, a state-0 presence
			// with an empty note is shown as unknown.
			if (ApiHelper.canExecute(false)) {
				presence = this.presenceManager.getSelfPresence();
			} else {
				presence = new PresenceState(PresenceState.PRESENCESTATE_UNKNOWN, "");
			}
			onPresenceChanged(Activator.getApi().getSipAddress(), presence);
			onDoNotDisturbChanged(Activator.getApi().getDND());
		}
	}

	public void onServicePackageStateChanged(int newState) {
	}

	/**
	 * Called when the DND state changes; updates the DND menu items
	 * and the presence toolbar text
	 */
	public void onDoNotDisturbChanged(boolean newDnd) {
		if (null != this.dndMenu) {
			this.dndMenu.setSelection(newDnd);
		}
		if (null != this.dndAction) {
			this.dndAction.setChecked(newDnd);
		}
		
		String mySip = Activator.getApi().getSipAddress();
		// A non-empty address must contain "@". The result is the part before the first "@".
		String cutSip = (0 == mySip.compareTo("")) ? "" : mySip.substring(0, mySip.indexOf("@"));
		
		if(newDnd) {
			this.presenceToolbar.setText(cutSip + " - " + StringTable.getLocalizedString(StringTable.PRESENCE_STATE_DND));
		} else {
			// Turning DND off re-renders the normal presence text from our own current presence.
			onPresenceChanged(mySip, this.presenceManager.getSelfPresence());
		}
	}

	/**
	 * Matches are exact and case-sensitive against the note constants above. An unmatched note is
	 * passed on to getLocalizedString, which returns it as-is unless it happens to be a bundle
	 * key.
	 */
	public String getPresenceStateString(String message_id) {
		if(message_id.compareTo(PRESENCE_NOTE_AWAY) == 0) {
			return StringTable.PRESENCE_NOTE_AWAY;
		} else if(message_id.compareTo(PRESENCE_NOTE_OUTTOLUNCH) == 0) {
			return StringTable.PRESENCE_NOTE_OUTTOLUNCH;
		} else if(message_id.compareTo(PRESENCE_NOTE_BERIGHTBACK) == 0) {
			return StringTable.PRESENCE_NOTE_BERIGHTBACK;
		} else if(message_id.compareTo(PRESENCE_NOTE_BUSY) == 0) {
			return StringTable.PRESENCE_NOTE_BUSY;
		} else if(message_id.compareTo(PRESENCE_NOTE_ONVACATION) == 0) {
			return StringTable.PRESENCE_NOTE_ONVACATION;
		} else if(message_id.compareTo(PRESENCE_NOTE_OFFLINE) == 0) {
			return StringTable.PRESENCE_NOTE_OFFLINE;
		} else if(message_id.compareTo(PRESENCE_NOTE_AVAILABLE) == 0) {
			return StringTable.PRESENCE_NOTE_AVAILABLE;
		} else if(message_id.compareTo(PRESENCE_NOTE_ONPHONE) == 0) {
			return StringTable.PRESENCE_NOTE_ONPHONE;
		} else {
			return message_id; // unknown notes are returned unchanged
		}
	}
}
