package com.ixroto.sametime.plugin.smc;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.internal.Images;
import com.ixroto.plugin.smc.internal.LiveNameToSipAssociator;
import com.ixroto.plugin.smc.internal.SmcLogger;
import com.ixroto.plugin.smc.internal.StringTable;
import com.ixroto.plugin.smc.smccomapi.PresenceManager;
import com.ixroto.plugin.smc.smccomapi.PresenceState;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.status.ext.StatusProvider;
import com.ibm.rcp.realtime.livenames.LiveName;

import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.Image;

/**
 * This class is a status provider that supplies the presence image of a
 * Person based on the presence of the associated sip address.
 */
public class ExtPt_StatusProvider_ContactPresence implements StatusProvider, PresenceManager.IPresenceManagerListener
{
	/* The singleton instance of the current object */
	private static ExtPt_StatusProvider_ContactPresence theInstance = null;

	/* The status image URIs */
	public static final String IMG_PRESENCE_AVAILABLE = "resources/images/available.png";
	public static final String IMG_PRESENCE_AVAILABLEONTHEPHONE = "resources/images/active_on_phone.png";
	public static final String IMG_PRESENCE_PENDING = "resources/images/pending.png";
	public static final String IMG_PRESENCE_AWAY = "resources/images/away.png";
	public static final String IMG_PRESENCE_CONNECTED = "resources/images/connected.png";
	public static final String IMG_PRESENCE_UNAVAILABLE = "resources/images/unavailable.png";
	public static final String IMG_PRESENCE_UNKNOWN = "resources/images/unknown.png";

	private PresenceManager presenceManager;
	
	/**
	 * The constructor.
	 */
	public ExtPt_StatusProvider_ContactPresence()
	{
		// A second construction fails this Assert; theInstance is set before the listener is
		// registered.
		Assert.isTrue(null == theInstance, "ExtPt_StatusProvider_ContactPresence#ExtPt_StatusProvider_ContactPresence; this class is meant to be used as a singleton!");

		theInstance = this;
		
		presenceManager = Activator.getApi().getPresenceManager();
		
		// Without a presence manager no listener is registered. getStatusImage then throws inside
		// its try and returns null.
		if (null != presenceManager)
		{
			presenceManager.listeners.add(this);
		}		
	}

	/**
	 * Returns the singleton instance of this class
	 */
	protected static ExtPt_StatusProvider_ContactPresence getDefault()
	{
		return theInstance;
	}

	/**
	 * The method provides the core logic for the presence plug-in and returns
	 * the appropriate image for the current state based on the presence state
	 * and the note from the user
	 * 
	 * @param livename
	 *            sametime user name
	 * 
	 * @return the status image
	 */
	public Image getStatusImage(LiveName livename)
	{
		// null means no image is supplied for this name.
		Image img = null;

		if (null == livename)
		{
			return img;
		}

		try
		{
			PresenceState presence = presenceManager.getPresence(Activator.getLiveNameToSipAssociator().getAssociatedSipAddress(livename));
			
			if (null != presence)
			{
				// Mapping: states 0, 4 and 5 show unknown; 1 shows pending or unavailable; 2 shows
				// away or connected; 3 shows on-phone or available. Any other state yields null.
				switch (presence.state)
				{
					case PresenceState.PRESENCESTATE_UNKNOWN:
					case PresenceState.PRESENCESTATE_CANNOTFINDUSER:
					case PresenceState.PRESENCESTATE_FORBIDDEN:
					{
						img = Images.getImage(ExtPt_StatusProvider_ContactPresence.IMG_PRESENCE_UNKNOWN);
						break;
					}
	
					case PresenceState.PRESENCESTATE_UNAVAILABLE:
					{
						// The note is matched case-insensitively against a localized string. A
						// null note throws, and the catch below returns null.
						if (0 == presence.note.compareToIgnoreCase(StringTable.getLocalizedString("pending_authorization")))
						{
							img = Images.getImage(ExtPt_StatusProvider_ContactPresence.IMG_PRESENCE_PENDING);
						}
						else
						{
							img = Images.getImage(ExtPt_StatusProvider_ContactPresence.IMG_PRESENCE_UNAVAILABLE);
						}
						break;
					}
	
					case PresenceState.PRESENCESTATE_CONNECTED:
					{
						// On state 2, any non-empty note shows away.
						if (presence.note.length() > 0)
						{
							img = Images.getImage(ExtPt_StatusProvider_ContactPresence.IMG_PRESENCE_AWAY);
						}
						else
						{
							img = Images.getImage(ExtPt_StatusProvider_ContactPresence.IMG_PRESENCE_CONNECTED);
						}
						break;
					}
	
					case PresenceState.PRESENCESTATE_PRESACTIVE:
					{
						if (0 == presence.note.compareToIgnoreCase(StringTable.getLocalizedString("presencenote_onphone")))
						{
							img = Images.getImage(ExtPt_StatusProvider_ContactPresence.IMG_PRESENCE_AVAILABLEONTHEPHONE);
						}
						else
						{
							img = Images.getImage(ExtPt_StatusProvider_ContactPresence.IMG_PRESENCE_AVAILABLE);
						}
						break;
					}

					default:
						break;
				}
			}
		}
		catch (Throwable t)
		{
			// The failure is logged without detail, and null is returned.
			SmcLogger.getInstance().logMessage("ExtPt_StatusProvider_ContactPresence#getStatusImage()");
		}

		return img;
	}

	/**
	 * When a presence event takes place this needs to be called to update the
	 * imaging of the extension point for all possible livenames so that all the
	 * icons change in real time
	 */
	@SuppressWarnings("unused")
	public void onPresenceChanged(String sip, PresenceState state)
	{
		Assert.isNotNull(presenceManager, "ExtPt_StatusProvider_ContactPresence#onAvailabilityChanged; this method only meant to be called by the presence manager");
		try
		{
			LiveNameToSipAssociator associator = Activator.getLiveNameToSipAssociator();
			Person[] people = ((PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE)).getPersons();
			// A null person list ends the refresh with no update.
			if (null == people) return;
			Set ids = Activator.getLiveNameToSipAssociator().getAssociatedLiveNameIds(sip);
			for (int i = 0; i < people.length; i++)
			{
				Person person = people[i];
				if (null != person)
				{
					// A person is refreshed when its display name equals the SIP address ignoring
					// case, or when its key is among the ids associated with that address.
					if (0 == person.getDisplayName().compareToIgnoreCase(sip))
					{
						person.refreshStatus();
					}
					else if (null != ids && ids.contains(associator.getLiveNameKey(person)))
					{
						person.refreshStatus();
					}
				}
			}
		}
		catch (Throwable e)
		{
			SmcLogger.getInstance().logWarning("ExtPt_StatusProvider_ContactPresence#onPresenceChanged()");
		}
	}

	/**
	 * Availability changes are ignored; the images are refreshed on presence
	 * changes
	 */
	public void onAvailabilityChanged(boolean before, boolean after)
	{
	}
}
