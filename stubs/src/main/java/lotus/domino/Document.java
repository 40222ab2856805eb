/*
 * Stand-in for the mail/calendar client's Document: the items of one document file of the host
 * data folder, one "Name=value" item per line.
 */
package lotus.domino;

import java.io.File;
import java.util.Properties;

import stubs.host.HostData;

public class Document
{
	private final Properties items;

	public Document(File file)
	{
		items = HostData.read(file);
	}

	/** The item's text, or "" when the document has no such item. */
	public String getItemValueString(String name)
	{
		return items.getProperty(name, "");
	}

	/** The names of the document's items. */
	public java.util.Set<String> getItemNames()
	{
		return items.stringPropertyNames();
	}
}
