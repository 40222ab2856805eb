/*
 * Stand-in for the mail/calendar client's PIM applications: opens the document at a URI.
 */
package com.ibm.lotuslabs.notes.pim;

import java.io.File;
import java.net.URI;

import lotus.domino.Document;

public class Applications
{
	/** The document stored at the URI, or null when there is none. */
	public static Document getDocument(String uri)
	{
		try
		{
			File file = new File(URI.create(uri));
			return file.isFile() ? new Document(file) : null;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
