package com.ixroto.plugin.smc.smccomapi;

import com.ixroto.plugin.smc.internal.SmcLogger;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

/**
 * Wrapper class around the address book of the SMC COMAPI.<br><br>
 * 
 * MEMORY MANAGEMENT:<br>
 * call cleanup() method when done
 */
public final class AddressBook
{
	/**
	 * COM interface for the address book
	 */
	public static final String GUID_COMINTERFACE = "{5D2309FF-3043-4F85-AD35-D005782427DA}";
	
	/**
	 * COM interface instance
	 */
	private Dispatch addressbook;

	/**
	 * Constructor
	 * @param app handle to the Application COM object used for the interface query
	 * @throws Throwable 
	 */
	public AddressBook(Dispatch app) throws Throwable {
		// A null app leaves addressbook null, so cleanup() then has nothing to release.
		if (null != app) {
			addressbook = app.QueryInterface(GUID_COMINTERFACE);
			SmcLogger.getInstance().logMessage("CREATE addressbook; ");
		}
	}
	/**
	 * Memory management
	 */
	@Override
	protected void finalize() throws Throwable {
		// Falls back to cleanup() for instances never cleaned up explicitly; cleanup() nulls the
		// field, so an earlier explicit call makes this a no-op.
		try {
			cleanup();
		}
		finally {
			super.finalize();
		}
	}
	/**
	 * Routine to safely cleanup
	 */
	public void cleanup() {
		// Nulling after release makes repeated calls, such as an explicit cleanup() followed by
		// finalize, do nothing.
		if (null != addressbook) {
			addressbook.safeRelease();
			addressbook = null;
			SmcLogger.getInstance().logMessage("DESTROY addressbook; ");
		}
	}
	/**
	 * Get a particular address book item at the provided index 
	 * @param index to get which item
	 * @return the address book entry at the index. may be null
	 */
	public Dispatch getItem(int index) {
		// The returned entry is owned by the caller and must be released; the getItem* helpers
		// below release their own copy.
		Dispatch retval = null;
		
		try {
			Variant vItem = Dispatch.call(addressbook, "Item", index);
			if (null != vItem) {
				retval = vItem.getDispatch();
			}
		}
		catch (Throwable t) {
			// Any failure of the Item call is logged and reported as null instead of being thrown.
			SmcLogger.getInstance().logMessage("AddressBook#getItem");
			retval = null;
		}
		
		return retval;
	}
	/**
	 * Get the email address at the index
	 * @param index get the email of which address book entry
	 * @return the email or null if error
	 */
	public String getItemEmail(int index) {
		String retval = null;
		Dispatch item = null;
		
		try {
			item = getItem(index);
			Variant vItem = Dispatch.call(item, "EmailAddress");
			if (null != vItem) {
				retval = vItem.toString();
			}
			// The entry fetched by getItem is released once its property has been read.
			item.safeRelease();
			item = null;
		}
		catch (Throwable t) {
			SmcLogger.getInstance().logMessage("AddressBook#getItemEmail()");
			if (null != item) {
				item.safeRelease();
			}
			retval = null;
		}
		
		return retval;
	}
	/**
	 * Get the primary contact (sip address) for the entry at index
	 * @param index to get which entry
	 * @return the primary contact aka sip address or null if error
	 */
	public String getItemSipAddress(int index) {
		String retval = null;
		Dispatch item = null;
		
		try {
			item = getItem(index);
			Variant vItem = Dispatch.call(item, "PrimaryContact");
			if (null != vItem) {
				retval = vItem.toString();
			}
			item.safeRelease();
			item = null;
		}
		catch (Throwable t) {
			SmcLogger.getInstance().logMessage("Addressbook#getItemSipAddress()");
			if (null != item) {
				item.safeRelease();
			}
			retval = null;
		}
		
		return retval;
	}
	/**
	 * Get the preferred contact for the entry at the index. May return
	 * the empty string if no preferred contact exists.
	 * @param index to get which entry
	 * @return the prefered contact for the entry or the empty string if error
	 */
	public String getPreferredContactNumber(int index) {
		String retval = null;
		Dispatch item = null;
		
		try {
			item = getItem(index);
			// A failed lookup skips straight to the end, where null becomes the empty string.
			if (null != item) {
				Variant vItem = Dispatch.call(item, "PreferredPhoneType");
				if (null != vItem) {
					// The PreferredPhoneType code picks which property is read; PhoneType.SIP (0)
					// and any unlisted code take the default branch.
					int type = vItem.getInt();
					Variant vReturnItem;
					switch (type) {						
						case PhoneType.HOME_PHONE:
							vReturnItem = Dispatch.call(item, "HomePhoneNumber");
							break;
							
						case PhoneType.WORK_PHONE:
							vReturnItem = Dispatch.call(item, "BusinessPhoneNumber");
							break;
							
						case PhoneType.MOBILE_PHONE:
							vReturnItem = Dispatch.call(item, "Mobile");
							break;
							
						case PhoneType.PAGER:
							vReturnItem = Dispatch.call(item, "Pager");
							break;
							
						case PhoneType.FAX:
							vReturnItem = Dispatch.call(item, "Fax");
							break;
							
							// Note use sip address as default
						default:
							vReturnItem = Dispatch.call(item, "PrimaryContact");
							break;
					}
					if (null != vReturnItem) {
						retval = vReturnItem.getString();
					}
				}
				item.safeRelease();
				item = null;
			}
		}
		catch (Throwable t) {
			SmcLogger.getInstance().logMessage("Addressbook#getPreferredContact()");
			// The fetched entry is released here when reading its properties failed.
			if (null != item) {
				item.safeRelease();
			}
			retval = null;
		}
		
		// Never returns null: both a failure and a missing value give "".
		return retval == null ? "" : retval;
	}
	/**
	 * The total quantity of items in the address book
	 * @return quantity of items in the address book or 0 if error
	 */
	public int getCount() {
		int retval = 0;
		
		try {
			// On failure the count is 0, so a loop from 0 to count - 1 reads no entries.
			Variant vItem = Dispatch.call(addressbook, "Count");
			if (null != vItem) {
				retval = vItem.getInt();
			}
		}
		catch (Throwable t) {
			SmcLogger.getInstance().logMessage("Addressbook#getCount()");
			retval = 0;
		}
		
		return retval;
	}

}
