package com.ixroto.plugin.smc.smccomapi;

import com.ixroto.plugin.smc.internal.SmcLogger;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchEvents;
import com.jacob.com.Variant;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;

import org.eclipse.core.runtime.Assert;

/**
 * Wrapper class around an IPresenceManager of the COMAPI. This COM interface
 * provides an interface to presence data - like who is online, what they are 
 * saying, etc.<br><br>
 * 
 * See IPresenceManagerListener for details on notification mechanism.<br><br>
 * 
 * MEMORY MANAGEMENT:<br>
 * call cleanup() when done
 */
public final class PresenceManager
{
	/**
	 * The COM interface of the IPresenceManager class
	 */
	public static final String GUID_COMINTERFACE = "{7C0A0EC5-EF7E-4112-BB11-60CFCEC942EA}";
	/**
	 * Interface for getting notification of changes in the presence manager
	 */
	public interface IPresenceManagerListener {
		/**
		 * Notification of a change in presence
		 */
		public void onPresenceChanged(String sip, PresenceState changedPresence);
	}
	/**
	 * Listeners of the presence manager
	 */
	public Set<IPresenceManagerListener> listeners = new CopyOnWriteArraySet<IPresenceManagerListener>();
	/**
	 * Event handler for the {@link #manager}
	 */
	private DispatchEvents managerevents;
	/**
	 * COM interface for the PresenceManager
	 */
	private Dispatch manager;
	/**
	 * Constructor for object. app should be the Application COM object
	 * so the QueryInterface() can be called for the IPresenceManager interface.<br><br>
	 * 
	 * constructor will throw an error if the manager created is null
	 * @param app
	 */
	public PresenceManager(Dispatch app) throws Throwable {
		// app must not be null here, unlike in AddressBook.
		this.manager = app.QueryInterface(GUID_COMINTERFACE);
		SmcLogger.getInstance().logMessage("CREATE manager: ");
		
		if (null != manager) {
			// DispatchEvents routes events to the public method of this object with the event's
			// name, so OnPresenceChanged must keep that name.
			this.managerevents = new DispatchEvents(this.manager, this);
			SmcLogger.getInstance().logMessage("CREATE managerevents: ");
		}
		else {
			// Throwing here means every constructed instance holds both manager and managerevents.
			throw new Throwable("PresenceManager#PresenceManager(); manager is null");
		}
	}
	/**
	 * Memory management
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			cleanup();
		}
		finally {
			super.finalize();
		}
	}
	/**
	 * Safely cleanup the COM based objects. These must be cleaned up before
	 * shutting down the Application class.
	 */
	public void cleanup() {
		// The events are released before the manager, and each field is nulled so repeated calls
		// do nothing.
		if (null != managerevents) {
			managerevents.safeRelease();
			SmcLogger.getInstance().logMessage("DESTROY manager; ");
			managerevents = null;
		}
		// the events and the manager are released separately
		if (null != this.manager) {
			manager.safeRelease();
			SmcLogger.getInstance().logMessage("DESTROY managerevents; ");
			manager = null;
		}
	}
	
	/**
	 * Get the presence state for a particular user.
	 * @param sip of the user
	 * @return the presence state of the user. will return a null state if 
	 * error
	 */
	@SuppressWarnings({ "hiding" })
	public PresenceState getPresence(String sip) {
		PresenceState retval = null;
		int state = PresenceState.PRESENCESTATE_UNKNOWN;
		String note = "";
		Dispatch presenceState = null;
		try {
			// The per-user presence dispatch is released below once State and Note have been read,
			// or in the catch when reading them fails.
			presenceState = Dispatch.call(manager, "Presence", sip).getDispatch();
			
			Variant v = Dispatch.call(presenceState, "State");
			if (null != v) {
				state = v.getInt();
			}
			v = Dispatch.call(presenceState, "Note");
			if (null != v) {
				note = v.getString();
			}
			
			presenceState.safeRelease();
			presenceState = null;
			
			// PresenceState maps out-of-range state values to UNKNOWN and a null note to "".
			retval = new PresenceState(state, note);
		}
		catch (Throwable t) {
	    	SmcLogger.getInstance().logMessage("PresenceManager#getPresence()");
	    	if (null != presenceState) {
	    		presenceState.safeRelease();
	    	}
	    	// Returns null on error, unlike getSelfPresence, which returns an UNKNOWN state.
	    	retval = null;
		}

		return retval;
	}
	/**
	 * Set the users presence. The user must be logged in.
	 * @param presence the state and note to set
	 */
	public void setPresence(PresenceState presence) {
		try {
			// A null presence throws inside the try and is only logged.
			Dispatch.call(manager, "SetSelfPresence", presence.state, presence.note);
		}
		catch (Throwable t) {
			SmcLogger.getInstance().logMessage("PresenceManager#setPresence()");
		}
	}
	/**
	 * Get the active users presence state. The user must be logged in.
	 * @return your active presence state. returns {PresenceState#PRESENCESTATE_UNKNOWN} on error
	 */
	@SuppressWarnings("hiding")
	public PresenceState getSelfPresence() {
		int state = PresenceState.PRESENCESTATE_UNKNOWN;
		String note = "";
		// This default is kept if any step below fails, so the result is never null.
		PresenceState retval = new PresenceState(state, note);
		
		Dispatch presenceState = null;
		try {
			presenceState = Dispatch.call(manager, "SelfPresence").getDispatch();
			
			Variant v = Dispatch.call(presenceState, "State");
			if (null != v) {
				state = v.getInt();
			}
			v = Dispatch.call(presenceState, "Note");
			if (null != v) {
				note = v.getString();
			}
			
			presenceState.safeRelease();
			presenceState = null;
			
			retval = new PresenceState(state, note);
		}
		catch (Throwable t) {
	    	SmcLogger.getInstance().logMessage("PresenceManager#getSelfPresence()");
	    	if (null != presenceState) {
	    		presenceState.safeRelease();
	    	}
		}
		
		return retval;
	}
	/**
	 * Helper routine to call a method on the COM interface with multiple args. Will return the results
	 * as a JavaObject
	 * @param method to invoke
	 * @param args to pass in with the invocation
	 * @return result of calling the method. may be an Exception. is not an Exception if method had void return type and
	 * ended in success
	 */
	protected Object invoke(String method, Variant [] args) {
		Object retval = null;
		
		try {
				// Null args means a call with no arguments; at most three arguments are supported.
				int lenArgs = null != args ? args.length : 0;
				Variant v = null;
				
				switch (lenArgs) {
					case 0:
						v = Dispatch.call(manager, method);
						if (null != v) {
							retval = v.toJavaObject();
						}
						break;
						
					case 1:
						v = Dispatch.call(manager, method, args[0]);
						if (null != v) {
							retval = v.toJavaObject();
						}
						break;
						
					case 2:
						v = Dispatch.call(manager, method, args[0], args[1]);
						if (null != v) {
							retval = v.toJavaObject();
						}
						break;
						
					case 3:
						v = Dispatch.call(manager, method, args[0], args[1], args[2]);
						if (null != v) {
							retval = v.toJavaObject();
						}
						break;
						
					default:
						// Assert.isTrue(false) throws, and the catch below turns that into the
						// returned exception.
						retval = new Exception("PresenceManager#invoke; not ready for qty of arguments");
						Assert.isTrue(false, retval.toString());
						break;
				}
		}
		catch (Exception e) {
			retval = e;
	    	// Logged at WARNING level, unlike the other failures in this class.
	    	SmcLogger.getInstance().logMessage("PresenceManager#invoke()", Level.WARNING);
		}
		
		return retval;
	}
	/**
	 * Notification event handler
	 * @param args event variants
	 */
	public void OnPresenceChanged(Variant[] args) {

		try {
			for (IPresenceManagerListener listener: listeners) {
				// args[0] is the SIP address and args[1] the presence dispatch; events with fewer
				// entries are not forwarded.
				if (args.length > 1) {
					Dispatch presenceState = args[1].getDispatch();
					PresenceState state = null;
					// only copy data when the dispatch holds a valid object
					if (0 != presenceState.m_pDispatch) {
						Variant vstate = Dispatch.call(presenceState, "State");
						Variant vnote = Dispatch.call(presenceState, "Note");
						if (null != vstate && null != vnote) {
							state = new PresenceState(vstate.getInt(), vnote.getString());
						}
						presenceState.safeRelease();
						presenceState = null;
					}
					// state is null when the dispatch is empty or a property is missing, so
					// listeners must accept a null state.
					listener.onPresenceChanged(args[0].toString(), state);
					
				}
			}					
		}
		catch (Throwable t) {
			SmcLogger.getInstance().logMessage("PresenceManager#OnPresenceChanged()");
		}
		
	}

}
