package com.ixroto.plugin.smc.smccomapi;

import com.ixroto.plugin.smc.internal.SmcLogger;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * Maintainer of all the application's service package state. This class is 
 * the gateway to seeing if IM and other collaboration features are enabled
 * in the active service package. The application needs to be in
 * the APPSTATE_LOGGEDIN state before using this class.<br><br>
 * 
 * All members of this class are public and final. This makes this class nice and
 * clean with state that is constructed once and never changes.<br><br>
 * 
 * The passed in Dispatch is released during construction, so no further
 * cleanup is needed.
 */
public final class ServicePackage
{
	/**
	 * True if have instant message collaboration
	 */
	public final boolean haveIm;
	/**
	 * The possible collaboration parameters.
	 */
	public final CollabParams collabParams;
	/**
	 * Whether the application is enabled with these options
	 */
	public class CollabParams
	{
		/**
		 * True if have the option to send file
		 */
		public final boolean haveSendFile;
		/**
		 * True if have the option to transfer clipboard
		 */
		public final boolean haveTransferClipboard;
		/**
		 * True if have the option to share a web page
		 */
		public final boolean haveSendWebPage;
		/**
		 * True if have the option to share whiteboard
		 */
		public final boolean haveShareWhiteboard;
		/**
		 * Constructor
		 */
		public CollabParams(boolean haveSendFile, boolean haveTransferClipboard, boolean haveSendWebPage, boolean haveShareWhiteboard) {
			this.haveSendFile = haveSendFile;
			this.haveTransferClipboard = haveTransferClipboard;
			this.haveSendWebPage = haveSendWebPage;
			this.haveShareWhiteboard = haveShareWhiteboard;
		}
	}
	/**
	 * Constructor. Requires the Dispatch to the active service package to get handle
	 * to settings. Note this Dispatch object is owned by this object and will be
	 * destroyed upon object construction. 
	 */
	public ServicePackage(Dispatch sp) {
		// All flags start false, so any failure leaves the feature reported as unavailable.
		boolean haveim = false;
		boolean haveSendFile = false;
		boolean haveTransferClipboard = false;
		boolean haveSendWebPage = false;
		boolean haveShareWhiteboard = false;
		Dispatch dispCollabParams = null;
		
		try {
			// collabParams is read first; if it yields nothing, haveInstantMessage is not read
			// either, and haveIm stays false.
			Variant v = Dispatch.call(sp, "collabParams");
			if (null != v) {
				dispCollabParams = v.getDispatch();
				if (null != dispCollabParams) {
					// from the service package
					v = Dispatch.call(sp, "haveInstantMessage");
					if (null != v) {
						haveim = v.getBoolean();
					}
					// from collaboration parameters
					v = Dispatch.call(dispCollabParams, "haveSendFile");
					if (null != v) {
						haveSendFile = v.getBoolean();
					}
					// from collaboration parameters
					v = Dispatch.call(dispCollabParams, "haveTransferClipboard");
					if (null != v) {
						haveTransferClipboard = v.getBoolean();
					}
					// from collaboration parameters
					v = Dispatch.call(dispCollabParams, "haveSendWebPage");
					if (null != v) {
						haveSendWebPage = v.getBoolean();
					}
					// from collaboration parameters
					v = Dispatch.call(dispCollabParams, "haveShareWhiteboard");
					if (null != v) {
						haveShareWhiteboard = v.getBoolean();
					}
					
					// The collaboration parameters dispatch is released once all four flags have
					// been read.
					dispCollabParams.safeRelease();
					dispCollabParams = null;
				}
			}
			
			// The caller's dispatch is released here, so the caller must not use it after
			// construction.
			sp.safeRelease();
			sp = null;
		}
		catch (Throwable t) {
			// Construction never throws; flags read before a failure keep their values and the
			// rest stay false. The dispatches not yet released are released here.
			SmcLogger.getInstance().logMessage("ServicePackage#constructor()");
			if (null != dispCollabParams) {
				dispCollabParams.safeRelease();
			}
			if (null != sp) {
				sp.safeRelease();
			}
		}
		
		this.haveIm = haveim;
		// CollabParams is an inner class, so each instance is bound to this ServicePackage.
		this.collabParams = new CollabParams(haveSendFile, haveTransferClipboard, haveSendWebPage, haveShareWhiteboard);
	}
}
