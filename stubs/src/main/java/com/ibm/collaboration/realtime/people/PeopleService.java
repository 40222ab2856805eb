/*
 * Stand-in for the chat client's people service: the contacts of people.properties in the host
 * data folder, one "id=Display Name" line each, in the file's order.
 */
package com.ibm.collaboration.realtime.people;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class PeopleService
{
	public static final String SERVICE_TYPE = "com.ibm.collaboration.realtime.people.PeopleService";

	private final Person[] persons;
	private final List<Consumer<Person>> statusListeners = new CopyOnWriteArrayList<Consumer<Person>>();

	public PeopleService(File file) throws IOException
	{
		List<Person> list = new ArrayList<Person>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			int eq = line.indexOf('=');
			if (!line.startsWith("#") && eq > 0)
			{
				list.add(new Person(this, line.substring(0, eq).trim(), line.substring(eq + 1).trim()));
			}
		}
		persons = list.toArray(new Person[list.size()]);
	}

	public Person[] getPersons()
	{
		return persons.clone();
	}

	/** The contact list listens here for persons whose status must be shown again. */
	public void addStatusListener(Consumer<Person> listener)
	{
		statusListeners.add(listener);
	}

	void statusChanged(Person person)
	{
		for (Consumer<Person> listener : statusListeners)
		{
			listener.accept(person);
		}
	}
}
