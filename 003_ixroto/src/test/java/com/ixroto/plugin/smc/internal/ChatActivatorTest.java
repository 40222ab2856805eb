/*
 * Checks the chat side of the started plug-in: it is registered as a listener on the softphone
 * api, and each state change makes the people service refresh its contacts. A separate test loads
 * the name and SIP address association file and checks that a missing file leaves no associations.
 */
package com.ixroto.plugin.smc.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.jacob.com.Variant;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The started plug-in listens to the softphone, and a state change refreshes every contact.
 */
public class ChatActivatorTest
{
	@Test
	public void stateChangesRefreshEveryContact()
	{
		// The plug-in's default instance must already be on the api's listener list.
		assertTrue(Activator.getApi().listeners.contains(Activator.getDefault()));
		final List<Person> refreshed = new CopyOnWriteArrayList<Person>();
		PeopleService people = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
		// Each person that the people service refreshes is recorded, and the thread-safe list
		// allows this from other threads.
		people.addStatusListener(refreshed::add);

		Activator.getApi().initialize(null, 0);
		long end = System.currentTimeMillis() + 5000;
		// UI events are dispatched until at least five refreshes arrive or five seconds pass.
		while (refreshed.size() < 5 && System.currentTimeMillis() < end)
		{
			Display.getCurrent().readAndDispatch();
		}

		// Every contact known to the people service must have been refreshed.
		assertEquals(people.getPersons().length, refreshed.size());

		// 7: the softphone's logged-out state
		refreshed.clear();
		// Called directly on the test thread, and the count is checked with no dispatching in
		// between, so this path must refresh synchronously.
		Activator.getApi().OnApplicationStateChanged(new Variant[] { new Variant(7) });
		assertEquals(people.getPersons().length, refreshed.size());
	}

	@Test
	public void associationsLoadFromTheDataFileAndAMissingOneLeavesNone() throws Throwable
	{
		File file = File.createTempFile("associations", ".data");
		// The file holds a name line followed by its address line; the trailing "carl" has no
		// address after it.
		Files.write(file.toPath(), "anna\nanna.b@voice.example.com\ncarl\n".getBytes());
		LiveNameToSipAssociator associator = new LiveNameToSipAssociator();
		associator.load(file.getPath());

		assertEquals(1, associator.getAssociatedLiveNameIds("anna.b@voice.example.com").size());
		// A name whose address line is missing gets no association.
		assertTrue(associator.getAssociatedLiveNameIds("carl").isEmpty());

		LiveNameToSipAssociator none = new LiveNameToSipAssociator();
		// Loading a path that does not exist leaves the associator empty instead of failing.
		none.load(new File(file.getParentFile(), "missing-" + file.getName()).getPath());
		assertTrue(none.getAssociatedLiveNameIds("anna.b@voice.example.com").isEmpty());
		file.delete();
	}
}
