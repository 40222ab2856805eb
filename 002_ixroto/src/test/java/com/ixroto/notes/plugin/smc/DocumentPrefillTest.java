/*
 * Checks that selecting a mail, contact or calendar document prefills the combo and the
 * controller's number. selects() goes through the real viewer and window selection. calendar()
 * writes a Meeting document to the host data folder and passes its DocumentSelection straight to
 * the contribution. Both wait until the prefill lands, because it arrives asynchronously.
 */
package com.ixroto.notes.plugin.smc;

import static org.junit.Assert.assertEquals;

import com.ibm.lotuslabs.context.service.document.DocumentSelection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.jface.viewers.StructuredSelection;
import stubs.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;

import stubs.host.DocumentElement;
import stubs.host.DocumentsView;
import stubs.host.HostData;

/**
 * The combo is prefilled from the selected mail, contact or calendar document.
 */
public class DocumentPrefillTest
{
	@Before
	public void setUp()
	{
		Host.loggedIn();
	}

	private static void selects(int row, String shown, String number)
	{
		DocumentsView documents = Host.documents();
		// Activating the documents view first ensures its selection is the one the plug-in
		// follows.
		documents.getSite().getPage().activate(documents);
		documents.getViewer().setSelection(new StructuredSelection(documents.getViewer().getElementAt(row)));
		TestSupport.waitUntil(() -> Host.combo().getText().equals(shown));
		// The controller's number is checked separately, because it can hold more than the combo
		// shows.
		assertEquals(number, CollaborationController.getInstance().getNumber());
	}

	@Test
	public void selectedDocumentsPrefillTheMatchingContactsNumberOrTheAddress()
	{
		selects(0, "5551234", "5551234");
		selects(1, "5550303", "5550303");
		selects(2, "eve.fox@voice.example.com", "eve.fox@voice.example.com");
		// For this row the combo shows "5550199" while the number keeps " room B" as well.
		selects(3, "5550199", "5550199 room B");
	}

	/** What a calendar entry with this Location and Subject prefills. */
	private static String calendar(String location, String subject) throws Exception
	{
		Properties items = new Properties();
		items.setProperty("Form", "Meeting");
		items.setProperty("Location", location);
		items.setProperty("Subject", subject);
		// The file goes into the host data folder, with a unique name so each case reads its own
		// document.
		File file = File.createTempFile("meeting", ".properties", HostData.file("."));
		try (OutputStream out = new FileOutputStream(file))
		{
			items.store(out, null);
		}
		DocumentsView part = Host.documents();
		// The "-" marker lets the wait below notice when the prefill has replaced the number.
		Host.combo().setText("-");
		new IxrotoPccPluginContribution().selectionChanged(part,
				new DocumentSelection(part, new StructuredSelection(new DocumentElement(file))));
		// This only ends once the number differs from "-", so every case must prefill something
		// other than "-".
		TestSupport.waitUntil(() -> !CollaborationController.getInstance().getNumber().equals("-"));
		file.delete();
		return CollaborationController.getInstance().getNumber();
	}

	@Test
	public void calendarSubjectLinesOverrideTheLocationOnlyByTheirRules() throws Exception
	{
		// The number is reset before each case so the wait in calendar() can detect the change.
		CollaborationController.getInstance().setNumber("-");
		// An address on a later Subject line replaces the Location.
		assertEquals("ann@x.com", calendar("room 4", "Review\nann@x.com"));
		CollaborationController.getInstance().setNumber("-");
		// An address on the first Subject line also replaces the Location.
		assertEquals("bob@x.com", calendar("room 4", "bob@x.com\nReview"));
		CollaborationController.getInstance().setNumber("-");
		// A Subject line that only repeats the Location keeps the Location.
		assertEquals("room 4", calendar("room 4", "Review\nroom 4\nlater"));
		CollaborationController.getInstance().setNumber("-");
		// Subject lines without an address leave the Location.
		assertEquals("room 4", calendar("room 4", "Review\nno address"));
	}
}
