package com.ixroto.plugin.smc.internal;

import com.ibm.rcp.realtime.livenames.LiveName;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

/**
 * Keeps two maps in step: contact id to one SIP address, and SIP address to the set of ids using
 * it. Every change goes through associate, so no address maps to an empty set.
 */
public class LiveNameToSipAssociator
{
	/** The filename of the data file containing mappings between sip addresses and contacts */
	public static final String FILENAME_LIVENAMESIPADDRESSMANAGERDATA = "com.ixroto.sametime.plugin.smc.LiveNameSipAddressManager.data";

	/**
	 * Loads data file into this object.
	 * @param filepath The path to the data file. Must not be null.
	 * @throws Throwable 
	 */
	public void load(String filepath) throws Throwable
	{
		if(null == filepath)
			throw new Exception("ContactSipAddressManager#load; invalid file path");
		
		// Stored before the file check, so saves go to this path even when no file exists yet.
		filepathMapData = filepath;
	    
	    File file = new File(filepathMapData);
	    if(file.exists())
	    {
		    BufferedReader reader = new BufferedReader(new FileReader(file));
		    String id; 
		    // The file holds pairs of lines, id then SIP address, and a trailing id without an
		    // address is dropped. Entries are merged into the existing maps, not replacing them. A
		    // missing file leaves the maps as they are.
		    while((id = reader.readLine()) != null)
		    {
		    	String sip = null;
		    	if((sip = reader.readLine()) != null)
		    	{
		    		associate(id, sip);
		    	}    	
		    }
		    
		    reader.close();
	    }
	}
	
	/**
	 * Associates the SIP address to the given LiveName.
	 * 
	 * @param contact The contact that's going to be associated to a 
	 * SIP address.
	 * @param sip The new SIP address to be associated to the contact.
	 */
	public void assignSipAddressToLiveName(LiveName contact, String sip)
	{
		Assert.isNotNull(contact);
		Assert.isNotNull(sip);

		String contactKey = getLiveNameKey(contact);
		// The old address is removed first, since associate with a non-null address only adds the
		// id to the new address's set. An empty string just clears the association. Each change
		// rewrites the whole file.
		associate(contactKey, null);
		if(0 != sip.compareTo(""))
		{
			associate(contactKey, sip);	
		}
		
		save();
	}	
	
	/**
	* Searches the internal map for a SIP address which is associated to 
	 * the given contact and returns it if it is found.
	* @param contact The contact to search the map for.
	* @return The SIP address if there is one associated, otherwise the 
	* default SIP address, which then gets associated to the contact. 
	*/
	public String getAssociatedSipAddress(LiveName contact)
	{
		// The first lookup persists the default, so later changes to the display name or to the
		// API's SIP address do not alter it.
		String sipAdd = (String)mapIdToSip.get(getLiveNameKey(contact));
		
		if(null == sipAdd)
		{
			sipAdd = getDefaultSipAddress(contact);
			assignSipAddressToLiveName(contact, sipAdd);
		}
		
		return sipAdd;
	}
	
	public String getDefaultSipAddress(LiveName contact)
	{
		String sipAdd;
		
		String nickname = contact.getDisplayName();
		// A space takes priority over a slash. For example, display name "Jo Ray/Team" gives "jo",
		// and with an API address "me@srv" the result is "jo@srv". Needs getApi() to be non-null.
		int pos = nickname.indexOf(" ") != -1 ? nickname.indexOf(" ") : nickname.indexOf("/");		
		if(pos != -1)
		{
			nickname = nickname.substring(0, pos);
		}
		String server = Activator.getApi().getSipAddress();
		pos = server.indexOf('@');
		if(pos != -1)
		{
			server = server.substring(pos);
		}
		nickname = nickname.toLowerCase();
		sipAdd = nickname + server;
		
		return sipAdd;
	}
	
	/**
	 * Finds all the contacts associated with the SIP address given.
	 * A clone of the associated collection is returned.
	 * 
	 * @param sipAddress A string containing the SIP address of which
	 * associated contacts list is requested.
	 * @return The {@link HashSet} containing all contacts associated
	 * with the given SIP address. Returns empty collection if the 
	 * SIP address is not representing an existing entry.
	 */
	public Set getAssociatedLiveNameIds(String sipAddress)
	{
		HashSet associatedContacts = (HashSet) mapSipToIds.get(sipAddress);
		
		if(null == associatedContacts)
		{
			associatedContacts = new HashSet();
		}
		else
		{
		    // A copy, so callers can change the set without touching the inverse map.
		    associatedContacts = (HashSet)associatedContacts.clone();			
		}
		
		return associatedContacts;
	}
	
	public String getLiveNameKey(LiveName contact)
	{
		return null != contact ? contact.getId() : null;
	}

	
	/** 
	 * Removes the entry given or associates the contact with the given sipAddress.
	 * 
	 * @param id
	 *            The identifier of the contact. Must not be null.
	 * @param sipAddress
	 *            The SIP address that is associated with the contact. Can be
	 *            null, case in which it implies that the entry in the data set
	 *            needs to be removed. This method will also maintain the map
	 *            integrity, which means there will be no entries in mapSipToId
	 *            that include no ids.
	 */
	private void associate(String id, String sipAddress)
	{
		Assert.isNotNull(id);
		
		if(null == sipAddress)
		{
			// Find out the SIP address of this contact.
			boolean bExisted = false;
			// Removing an unknown id finds no address. The inverse lookup with a null key then
			// finds nothing, and the maps stay unchanged.
			sipAddress = (String)mapIdToSip.get(id);
			if(null != sipAddress)
			{
				mapIdToSip.remove(id);
				bExisted = true;
			}
			
			// Update the other map.
			Set ids = (Set)mapSipToIds.get(sipAddress);
			Assert.isTrue(false == bExisted || null != ids, "LiveNameToSipAssociator#associate; " +
					"if the contact was found in the mapIdToSip " +
					"map (found == true) then we should have had a corresponding entry in the " +
					"mapSipToIds map.");
			if(null != ids)
			{
				ids.remove(id);
				if(0 == ids.size())
				{
					mapSipToIds.remove(sipAddress);
				}
			}			
		}
		else
		{
			mapIdToSip.put(id, sipAddress);

			// Update the mapSipToIds map.
			Set ids = (Set)mapSipToIds.get(sipAddress);
			if(null == ids)
			{
				ids = new HashSet();				
			}
			ids.add(id);
			mapSipToIds.put(sipAddress, ids);
		}
	}
	
	/**
	 * Saves all the contacts' associations to the file. Changes the content of 
	 * the file with every association change.
	 */
	private void save() 
	{
		try
		{
		    // The file is recreated from the maps on every call, in HashMap order. Write errors
		    // are only printed, leaving the maps and the file possibly out of step.
		    File file = new File(filepathMapData);
			if(file.exists())
			{
				file.delete();
			}
			file.createNewFile();
	
			// Write the data out to the file.
		    BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		    // Go through all contacts and write their data to the file.
		    Iterator iterator = mapIdToSip.keySet().iterator();
		    while(iterator.hasNext())
		    {
		    	// Write the data for this contact.
		    	String id = (String)iterator.next();
		    	String sip = (String)mapIdToSip.get(id);
		    	writer.write(id);
		    	writer.newLine();
		    	writer.write(sip);
		    	writer.newLine();
		    }
	
		    // Close the file.
			writer.close();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * The {@link HashMap} in which the map between LiveNames {@link String} 
	 * identifiers and SIP addresses is maintained.
	 */
	private final HashMap mapIdToSip = new HashMap();

	/**
	 * The {@link HashMap} in which the inverse map is maintained (from SIP
	 * addresses to LiveName Identifiers).
	 * 
	 * @see {@link LiveNameToSipAssociator#mapIdToSip}
	 */
	private final HashMap mapSipToIds = new HashMap();
	
	/** 
	 *The data file used to keep LiveName identifiers and SIP addresses 
	 * associated. This will be initialized when {@link #load(String)} method 
	 * is called so it needs to be called when the plugin starts and its data 
	 * needs to be accessed; if it will not be called, this field will be null 
	 * but maps will be empty. 
	 */
	private String filepathMapData;

} // class LiveNameToSipAssociator
