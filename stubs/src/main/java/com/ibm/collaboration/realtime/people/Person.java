/*
 * Stand-in for the chat client's Person: one contact of the people service.
 */
package com.ibm.collaboration.realtime.people;

import com.ibm.rcp.realtime.livenames.LiveName;

public class Person implements LiveName
{
	private final PeopleService service;
	private final String id;
	private final String displayName;

	Person(PeopleService service, String id, String displayName)
	{
		this.service = service;
		this.id = id;
		this.displayName = displayName;
	}

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/** Makes the contact list ask the status providers again for this person's icon. */
	public void refreshStatus()
	{
		service.statusChanged(this);
	}
}
