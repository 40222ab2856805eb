package com.ixroto.plugin.smc.smccomapi;

import com.ixroto.plugin.smc.internal.SmcLogger;
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchEvents;
import com.jacob.com.ROT;
import com.jacob.com.Variant;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.runtime.Assert;

/**
 * Wrapper class around the SMC application found in the COMAPI.
 * Objects and memory are managed, complex invocations are wrapped and
 * exceptions from the invocations are hidden.<br><br>
 * 
 * Many of the commands issued via the COMAPI are accomplished. The
 * notification mechanism is also exercised with the IApplicationListener.<br><br>
 * 
 * This class also introduces the PresenceManager and AddressBook. These classes
 * are further wrappers around Dispatch objects also. The ServicePackage is
 * retrieved through this class as well.<br><br>
 *
 * MEMORY MANAGEMENT:<br>
 * call cleanup() when done with Application instance
 */
public class Application
{
	/**
	 * Name for the COM class
	 */
	public static final String NAME_COMCLASS = "SMCCOMAPI.Application";
	/**
	 * GUID of the COM class
	 */
	public static final String GUID_COMCLASS = "{57EC1217-DFA1-44BC-9E8C-A0E02C3B7148}";
	/**
	 * GUID of the Application COM Class Interface
	 */
	public static final String GUID_COMINTERFACE = "{172AE098-EA5D-4042-A433-3566AC7EE953}";
	/**
	 * States of a service package
	 */
	public static final int SPSTATE_NA = 0;
	public static final int SPSTATE_RETRIEVING = 1;
	public static final int SPSTATE_RETRIEVED = 2;
	public static final int SPSTATE_CHANGED = 2;
	public static final int SPSTATE_FAILED = 3;
	/**
	 * States of the application
	 */
	public static final int APPSTATE_UNKNOWN = 0;
	public static final int APPSTATE_INITIALIZING = 1;
	public static final int APPSTATE_INITIALIZED = 2;
	public static final int APPSTATE_UNINITIALIZING = 3;
	public static final int APPSTATE_UNINITIALIZED = 4;
	public static final int APPSTATE_LOGGEDIN = 5;
	public static final int APPSTATE_LOGGINGIN = 6;
	public static final int APPSTATE_LOGGEDOUT = 7;
	public static final int APPSTATE_LOGGINGOUT = 8;
	/**
	 * Observer of the Application COM class interface.
	 */
	public interface IApplicationListener {
		/**
		 * Notification of an application state change
		 * @param state one of the APPSTATE_* states
		 */
		public void onApplicationStateChanged(int state);
		/**
		 * Notification of a service package state change
		 * @param state one of the SPSTATE_* states
		 */
		public void onServicePackageStateChanged(int state);
		/**
		 * Notification of the do not disturb flag
		 * @param isenabled true if DoNotDisturb has been enabled
		 */
		public void onDoNotDisturbChanged(boolean isenabled);
	}
	/**
	 * List of application listeners, safe to change while an event is delivered on another thread
	 */
	public Set<IApplicationListener> listeners = new CopyOnWriteArraySet<Application.IApplicationListener>();
	/**
	 * The COMAPI handle
	 */
	private ActiveXComponent api;
	/**
	 * Handle to the events from the COM Application interface
	 */
	private DispatchEvents apievents;
	/**
	 * The presence manager
	 */
	private PresenceManager presenceManager;
	/**
	 * The address book
	 */
	private AddressBook addressBook;
	/**
	 * Constructor for the wrapper object. Initializes the ComThread and
	 * creates the COM instances.
	 * @throws Throwable
	 */
	public Application() throws Throwable {
		try {
			// The COM thread must be set up before any COM object is created; cleanup() pairs this
			// with ComThread.Release().
			ComThread.InitMTA(true);
			api = new ActiveXComponent(NAME_COMCLASS);
			SmcLogger.getInstance().logMessage("CREATE api; ");
	
			// DispatchEvents routes COM events to the public methods of this object whose names
			// match the event names, so the On* handlers below must keep those names.
			apievents = new DispatchEvents(api, this);
			SmcLogger.getInstance().logMessage("CREATE apievents; ");
			
			// PresenceManager throws if its interface query yields null, and the catch below
			// rethrows that to the caller.
			presenceManager = new PresenceManager(api);
			
			addressBook = new AddressBook(api);
		}
		catch (Throwable t) {
			SmcLogger.getInstance().logMessage("Application#contrcutor; failed to init COM instances");
			// No cleanup() follows a failed construction, so what was created is released here;
			// api is nulled so that the finalizer's cleanup() does nothing.
			if (null != presenceManager) {
				presenceManager.cleanup();
				presenceManager = null;
			}
			if (null != apievents) {
				apievents.safeRelease();
				apievents = null;
			}
			if (null != api) {
				api.safeRelease();
				api = null;
			}
			ComThread.Release();
			// Rethrown after logging so a construction failure reaches the caller.
			throw t;
		}
	}
	/**
	 * Memory management.
	 */
	@Override
	protected void finalize() throws Throwable {
		// cleanup() checks api first, so running it again after an explicit cleanup() does
		// nothing.
		try {
			cleanup();
		}
		finally {
			super.finalize();
		}
	}
	/**
	 * Routine to call to safely cleanup from this COM wrapper. Unsubscribes
	 * sinks and releases dispatch objects. This must be called when finished 
	 * at MINIMUM. Also will complete some more low level cleanup of the 
	 * COM system.
	 */
	public void cleanup() {
		
		// api doubles as the not-yet-cleaned flag; it is nulled near the end, so later calls skip
		// this block.
		if (null != api) {
			// UnInitialize is sent while api is still set; once api is null, invoke() no longer
			// calls anything.
			uninitialize();
			SmcLogger.getInstance().logMessage("DESTROY api; ");
			
			// release the presence manager before releasing anything else
			presenceManager.cleanup();
			presenceManager = null;
			
			addressBook.cleanup();
			addressBook = null;
			
			// release the events before the api they are attached to
			SmcLogger.getInstance().logMessage("DESTROY apievent; ");
			apievents.safeRelease();
			apievents = null;

			api.safeRelease();
			api = null;
			
			// release the COM
			ComThread.Release();
			// handle releasing internal JACOB memory
			try {
				// clearObjects is not reachable from this package, so it is called by reflection
				// with access checks turned off; a failure is only logged.
				Method clear = ROT.class.getDeclaredMethod("clearObjects");
				clear.setAccessible(true);
				clear.invoke(null);
			}
			catch (Exception e) {
				SmcLogger.getInstance().logMessage("Application#cleanup(); failed in COM Cleanup");
			}
		}
	}
	/**
	 * If a valid Application state is being held this object can be safely used to
	 * retrieve COM based information.
	 * @return an object managing the presence data, aka maintain state information about
	 * yourself and internal conversions to COM. Should not be called when in the APPSTATE_UNKNOWN
	 * state.
	 */
	public PresenceManager getPresenceManager() {
		return presenceManager;
	}
	/**
	 * If a valid Application state is being held this object can be safely used to
	 * retrieve COM based information. Only retrievable when in the APPSTATE_LOGGEDIN
	 * state.
	 * @return an address book managing the retrieval of known users
	 */
	public AddressBook getAddressBook() {
		return addressBook;
	}
	/**
	 * Application must be in logged in state or not much will be returned here
	 * @return a service package built from the currently active service package handle.
	 * On error the handle is null but no exceptions thrown
	 */
	public ServicePackage getServicePackage() {
		
		Dispatch sp = null;
		try {
			Variant v = api.invoke("ServicePackage");
			if (null != v) {
				sp = v.getDispatch();
				// The Variant is released once its dispatch has been taken; ServicePackage takes
				// ownership of sp and releases it.
				v.safeRelease();
				v = null;				
			}
		}
		catch (Throwable t) {
			sp = null;
		}
		
		// A null sp still yields a ServicePackage; all its flags then stay false.
		return new ServicePackage(sp);
	}
	/**
	 * Calls Initialize()
	 * @param profile for the application
	 * @param locale to initialize with
	 * @return whether the Initialize() call succeeded
	 */
	public boolean initialize(String profile, long locale) {
		// locale is boxed as a Long, so the Variant carries a 64-bit integer.
		Object ret = invoke("Initialize", new Object[] {profile, new Long(locale)});
		// Success means invoke() did not return an Exception; a null result, from a void method or
		// from an api already released, also counts as success.
		return !(ret instanceof Exception);
	}
	/**
	 * Calls UnInitialize()
	 * @return the success
	 */
	public boolean uninitialize() {
		Object ret = invoke("UnInitialize", null);
		return !(ret instanceof Exception);
	}

	/**
	 * Calls Login()
	 * @return the success
	 */
	public boolean login() {
		Object ret = invoke("Login", null);
		return !(ret instanceof Exception);
	}
	/**
	 * Calls Call()
	 * @param number to call
	 * @param dtmf 
	 * @return the success
	 */
	public boolean call(String number, String dtmf) {
		Object ret = invoke("Call", new Object[] {number, dtmf});
		return !(ret instanceof Exception);
	}
	/**
	 * Calls ShareFile()
	 * @return the success
	 */
	public boolean shareFile(String sip) {
		Object ret = invoke("ShareFile", new Object[] {sip});
		return !(ret instanceof Exception);
	}
	/**
	 * Calls IsPlugin()
	 * @return the success
	 */
	public boolean isPlugin(boolean isPlugin) {
		Object ret = invoke("IsPlugin", new Object[] {isPlugin});
		return !(ret instanceof Exception);
	}
	/**
	 * Calls ShareWeb()
	 * @return the success
	 */
	public boolean shareWeb(String sip) {
		Object ret = invoke("ShareWeb", new Object[] {sip});
		return !(ret instanceof Exception);
	}
	/**
	 * Calls ShareClipboard()
	 * @return succes
	 */
	public boolean shareClipboard(String sip) {
		Object ret = invoke("ShareClipboard", new Object[] {sip});
		return !(ret instanceof Exception);
	}
	/**
	 * Calls ShareWhiteboard()
	 * @param sip
	 * @return success
	 */
	public boolean shareWhiteboard(String sip) {
		Object ret = invoke("ShareWhiteboard", new Object[] {sip});
		return !(ret instanceof Exception);
	}
	/**
	 * Calls StartInstantMessage()
	 * @param sip
	 * @return success
	 */
	public boolean startInstantMessage(String sip) {
		Object ret = invoke("StartInstantMessage", new Object[] {sip});
		return !(ret instanceof Exception);
	}
	/**
	 * Calls SetDoNotDisturb()
	 * @param isenabled true to enable do not disturb
	 * @return success
	 */
	public boolean setDND(boolean isenabled) {
		Object ret = invoke("SetDoNotDisturb", new Object[] {isenabled});
		return !(ret instanceof Exception);
	}
	/**
	 * Calls DoNotDisturb
	 * 
	 * @return whether do not disturb is enabled, or false if error
	 */
	@SuppressWarnings("boxing")
	public boolean getDND() {
		boolean retval = false;
		
        try {
            // invoke() does not throw; on failure it returns the Exception, the unboxing cast then
            // throws ClassCastException, and the catch turns that into false.
            Object obj = invoke("DoNotDisturb", null);
            if (null != obj) {
            	retval = (boolean) obj;	
            }	
        }
        catch (Exception e) {
    		SmcLogger.getInstance().logMessage("Application#getDND()");
            retval = false;	
        }
        
        return retval;
	}
	/**
	 * Calls state to get the state
	 * 
	 * @return one of the APPSTATE_* states
	 */
	@SuppressWarnings("boxing")
	public int getState() {
		int retval = APPSTATE_UNKNOWN;
		
        try {
            // The same cast pattern applies; failure gives 0, which is APPSTATE_UNKNOWN.
            Object obj = invoke("state", null);
            if (null != obj) {
            	retval = (int) obj;	
            }	
        }
        catch (Exception e) {
    		SmcLogger.getInstance().logMessage("Application#getState()");
            retval = APPSTATE_UNKNOWN;	
        }
        
        return retval;
	}
	/**
	 * Calls servicePackageState
	 * 
	 * @return one of the SPSTATE_* states
	 */
	@SuppressWarnings("boxing")
	public int getServicePackageState() {
		int retval = SPSTATE_NA;
		
        try {
            // Failure gives 0, which is SPSTATE_NA.
            Object obj = invoke("servicePackageState", null);
            if (null != obj) {
            	retval = (int) obj;	
            }	
        }
        catch (Exception e) {
    		SmcLogger.getInstance().logMessage("Application#getServicePackageState()");
            retval = SPSTATE_NA;	
        }
        
        return retval;
	}
	/**
	 * Calls sipAddress to get the sip address
	 * 
	 * @return the sip address
	 */
	public String getSipAddress() {
		String retval = null;
		
        try {
            Object obj = invoke("sipAddress", null);
            if (null != obj) {
            	retval = obj.toString();	
            }	
        }
        catch (Exception e) {
    		SmcLogger.getInstance().logMessage("Application#getSipAddress()");
            retval = null;	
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
	protected Object invoke(String method, Object [] args) {
		Object retval = null;
		
		try {
			if (null != api) {
				// Null args means a call with no arguments; at most three arguments are supported.
				int lenArgs = null != args ? args.length : 0;
				Variant v = null;
				
				switch (lenArgs) {
					case 0:
						v = api.invoke(method);
						if (null != v) {
							retval = v.toJavaObject();
						}
						break;
						
					case 1:
						v = api.invoke(method, new Variant(args[0]));
						if (null != v) {
							retval = v.toJavaObject();
						}
						break;
						
					case 2:
						v = api.invoke(method, new Variant(args[0]), new Variant(args[1]));
						if (null != v) {
							retval = v.toJavaObject();
						}
						break;
						
					case 3:
						v = api.invoke(method, new Variant(args[0]), new Variant(args[1]), new Variant(args[2]));
						if (null != v) {
							retval = v.toJavaObject();
						}
						break;
						
					default:
						// Assert.isTrue(false) throws, and the catch below turns that into the
						// returned exception.
						retval = new Exception("Application#invoke; not ready for qty of arguments");
						Assert.isTrue(false, retval.toString());
						break;
				}
			}
		}
		catch (Exception e) {
			// Failures are returned, not thrown; callers test the result with instanceof
			// Exception.
			retval = e;
		}
		
		return retval;
	}
	/**
	 * Notification handler for application state changes. Forwards known states
	 * to the listeners.
	 * @param args event variants
	 */
	@SuppressWarnings("boxing")
	public void OnApplicationStateChanged(Variant[] args) {
		// Missing or empty args are read as APPSTATE_UNKNOWN.
		int state = null != args && args.length > 0 ? args[0].getInt() : APPSTATE_UNKNOWN;
		
		switch (state) {
			case APPSTATE_UNKNOWN:
			case APPSTATE_INITIALIZING: 
			case APPSTATE_INITIALIZED:
			case APPSTATE_UNINITIALIZING:
			case APPSTATE_UNINITIALIZED: 
			case APPSTATE_LOGGEDIN:
			case APPSTATE_LOGGINGIN: 
			case APPSTATE_LOGGEDOUT:
			case APPSTATE_LOGGINGOUT:
				
				// notify; may receive events on a different thread than the one that created this object
				try {
					// A listener that throws ends the loop, so later listeners miss this event;
					// the error is only logged.
					for (IApplicationListener listener: listeners) {
						listener.onApplicationStateChanged(state);
					}					
				}
				catch (Throwable t) {
					SmcLogger.getInstance().logMessage("Application#OnApplicationStateChanged()");
				}
				
				break;
				
			// bail
			default:
				// Unlisted states are not forwarded; the assertion is thrown out of this handler.
				Assert.isTrue(false, "Application#OnApplicationStateChanged; invalid state " + state);
				break;
		}
	}
	/**
	 * Notification handler for service package state changes. arg list holds
	 * the new state as its first entry
	 * @param args to event
	 */
	@SuppressWarnings("boxing")
	public void OnServicePackageStateChanged(Variant[] args) {
		// Unlike OnApplicationStateChanged, args must hold at least one entry.
		int state = args[0].getInt();
		
		switch (state) {
			case SPSTATE_NA:
			case SPSTATE_RETRIEVING:
			case SPSTATE_CHANGED:
			case SPSTATE_FAILED:
				
				try {
					for (IApplicationListener listener: listeners) {
						listener.onServicePackageStateChanged(state);
					}					
				}
				catch (Throwable t) {
					SmcLogger.getInstance().logMessage("Application#OnServicePackageStateChanged()");
				}

				break;
	
			// bail
			default:
				Assert.isTrue(false, "Application#OnServicePackageStateChanged; invalid state " + state);
				break;
		}
	}
	/**
	 * Notification of do not disturb.
	 * @param args on event
	 */
	@SuppressWarnings("boxing")
	public void OnDoNotDisturbChanged(Variant[] args) {
		// args must hold at least one entry, the new flag.
		boolean state = args[0].getBoolean();
		
		try {
			for (IApplicationListener listener: listeners) {
				listener.onDoNotDisturbChanged(state);
			}					
		}
		catch (Throwable t) {
			SmcLogger.getInstance().logMessage("Application#OnDoNotDisturbChanged()");
		}
	}
}
