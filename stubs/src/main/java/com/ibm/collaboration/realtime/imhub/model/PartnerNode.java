/*
 * Stand-in for the chat client's PartnerNode: one person's row in the contact list.
 */
package com.ibm.collaboration.realtime.imhub.model;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;

public class PartnerNode implements LiveNameSelection
{
	private final Person person;

	public PartnerNode(Person person)
	{
		this.person = person;
	}

	public LiveName getLiveName()
	{
		return person;
	}
}
