/*
 * Stand-in for the softphone client that the plug-ins reach over COM as SMCCOMAPI.Application.
 * One per JVM, shared by both plug-ins. Its settings (own SIP address, service package, address
 * book, presence of each address) come from softphone.properties in the host data folder; when
 * that file changes, presence is read again and OnPresenceChanged fires for each address whose
 * presence changed. Each placed call, IM and share is printed and kept in order.
 */
package stubs.softphone;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;

import stubs.host.HostData;

public class Softphone extends ComObject
{
	public static final String PROGID = "SMCCOMAPI.Application";
	static final String GUID_PRESENCEMANAGER = "{7C0A0EC5-EF7E-4112-BB11-60CFCEC942EA}";
	static final String GUID_ADDRESSBOOK = "{5D2309FF-3043-4F85-AD35-D005782427DA}";
	static final String PRESENCE = "presence.";
	static final String CONTACT = "contact.";

	private static Softphone instance;
	/** The display thread the events are delivered on. */
	static Display display;

	public static synchronized Softphone get()
	{
		if (null == instance)
		{
			instance = new Softphone(HostData.file("softphone.properties"));
		}
		return instance;
	}

	private final File file;
	private long loaded = -1;
	private Properties settings = new Properties();
	private final Map<String, String> presence = new HashMap<String, String>();
	private int state;
	private boolean dnd;
	private boolean plugin;
	private final List<String> placed = Collections.synchronizedList(new ArrayList<String>());
	private final PresenceManager presenceManager = new PresenceManager();
	private final AddressBook addressBook = new AddressBook();

	private Softphone(File file)
	{
		this.file = file;
		display = Display.getCurrent();
		reload();
		Thread watcher = new Thread("softphone data watcher")
		{
			public void run()
			{
				while (true)
				{
					try
					{
						Thread.sleep(300);
					}
					catch (InterruptedException e)
					{
						return;
					}
					reload();
				}
			}
		};
		watcher.setDaemon(true);
		watcher.start();
	}

	/** Reads the data file again when it changed and reports the addresses whose presence changed. */
	synchronized void reload()
	{
		if (file.lastModified() == loaded)
		{
			return;
		}
		loaded = file.lastModified();
		Properties old = settings;
		settings = HostData.read(file);
		for (String key : settings.stringPropertyNames())
		{
			String value = settings.getProperty(key);
			if (key.startsWith(PRESENCE) && !value.equals(old.getProperty(key)))
			{
				String sip = key.substring(PRESENCE.length());
				presence.put(sip.toLowerCase(), value);
				presenceManager.fire("OnPresenceChanged", sip, presenceOf(sip));
			}
		}
	}

	/** The calls, IMs and shares placed so far, oldest first. */
	public List<String> placed()
	{
		return new ArrayList<String>(placed);
	}

	public boolean inPluginMode()
	{
		return plugin;
	}

	private void place(String action, String... args)
	{
		StringBuilder line = new StringBuilder(action);
		for (String arg : args)
		{
			if (null != arg && !arg.isEmpty())
			{
				line.append(' ').append(arg);
			}
		}
		placed.add(line.toString());
		System.out.println("softphone: " + line);
	}

	private void setState(int newState)
	{
		state = newState;
		fire("OnApplicationStateChanged", newState);
	}

	synchronized PresenceValue presenceOf(String sip)
	{
		reload();
		String value = null == sip ? null : presence.get(sip.toLowerCase());
		if (null == value)
		{
			return new PresenceValue(4, "");
		}
		String[] parts = value.split(" ", 2);
		return new PresenceValue(Integer.parseInt(parts[0].trim()), parts.length > 1 ? parts[1] : "");
	}

	synchronized String setting(String key)
	{
		reload();
		return settings.getProperty(key);
	}

	boolean flag(String key)
	{
		return Boolean.parseBoolean(setting(key));
	}

	public ComObject queryInterface(String guid)
	{
		if (GUID_PRESENCEMANAGER.equalsIgnoreCase(guid))
		{
			return presenceManager;
		}
		return GUID_ADDRESSBOOK.equalsIgnoreCase(guid) ? addressBook : null;
	}

	public void Initialize(String profile, long locale)
	{
		setState(2);
	}

	public void UnInitialize()
	{
		setState(4);
	}

	public void Login()
	{
		setState(6);
		setState(5);
		presenceManager.SetSelfPresence(2, "");
	}

	public void IsPlugin(boolean isPlugin)
	{
		plugin = isPlugin;
	}

	public int state()
	{
		return state;
	}

	public int servicePackageState()
	{
		return 5 == state ? 2 : 0;
	}

	public String sipAddress()
	{
		String sip = setting("sipAddress");
		return null == sip ? "" : sip;
	}

	public ComObject ServicePackage()
	{
		return new ServicePackage();
	}

	public void SetDoNotDisturb(boolean enabled)
	{
		dnd = enabled;
		fire("OnDoNotDisturbChanged", enabled);
	}

	public boolean DoNotDisturb()
	{
		return dnd;
	}

	public void Call(String number, String dtmf)
	{
		place("Call", number, dtmf);
	}

	public void StartInstantMessage(String sip)
	{
		place("StartInstantMessage", sip);
	}

	public void ShareFile(String sip)
	{
		place("ShareFile", sip);
	}

	public void ShareWeb(String sip)
	{
		place("ShareWeb", sip);
	}

	public void ShareClipboard(String sip)
	{
		place("ShareClipboard", sip);
	}

	public void ShareWhiteboard(String sip)
	{
		place("ShareWhiteboard", sip);
	}

	/** IPresenceManager: presence of any address and of oneself. */
	public class PresenceManager extends ComObject
	{
		public ComObject Presence(String sip)
		{
			return presenceOf(sip);
		}

		public ComObject SelfPresence()
		{
			return presenceOf(sipAddress());
		}

		public void SetSelfPresence(int state, String note)
		{
			String sip = sipAddress();
			synchronized (Softphone.this)
			{
				presence.put(sip.toLowerCase(), state + " " + note);
			}
			fire("OnPresenceChanged", sip, presenceOf(sip));
		}
	}

	/** A presence: State and Note. */
	public static class PresenceValue extends ComObject
	{
		private final int state;
		private final String note;

		PresenceValue(int state, String note)
		{
			this.state = state;
			this.note = note;
		}

		public int State()
		{
			return state;
		}

		public String Note()
		{
			return note;
		}
	}

	/** The service package of the logged-in user, from the have* settings. */
	public class ServicePackage extends ComObject
	{
		public boolean haveInstantMessage()
		{
			return flag("haveInstantMessage");
		}

		public ComObject collabParams()
		{
			return new CollabParams();
		}
	}

	public class CollabParams extends ComObject
	{
		public boolean haveSendFile()
		{
			return flag("haveSendFile");
		}

		public boolean haveTransferClipboard()
		{
			return flag("haveTransferClipboard");
		}

		public boolean haveSendWebPage()
		{
			return flag("haveSendWebPage");
		}

		public boolean haveShareWhiteboard()
		{
			return flag("haveShareWhiteboard");
		}
	}

	/** IAddressBook: the entries contact.1.* to contact.N.* of the settings. */
	public class AddressBook extends ComObject
	{
		public int Count()
		{
			int count = 0;
			while (null != setting(CONTACT + (count + 1) + ".EmailAddress"))
			{
				count++;
			}
			return count;
		}

		public ComObject Item(int index)
		{
			if (index < 0 || index >= Count())
			{
				throw new IndexOutOfBoundsException("address book has no item " + index);
			}
			return new AddressEntry(CONTACT + (index + 1) + ".");
		}
	}

	/** One address book entry; its properties are the settings under its prefix. */
	public class AddressEntry extends ComObject
	{
		private final String prefix;

		AddressEntry(String prefix)
		{
			this.prefix = prefix;
		}

		public String EmailAddress()
		{
			return setting(prefix + "EmailAddress");
		}

		public String PrimaryContact()
		{
			return setting(prefix + "PrimaryContact");
		}

		public int PreferredPhoneType()
		{
			String type = setting(prefix + "PreferredPhoneType");
			return null == type ? 0 : Integer.parseInt(type.trim());
		}

		public String HomePhoneNumber()
		{
			return setting(prefix + "HomePhoneNumber");
		}

		public String BusinessPhoneNumber()
		{
			return setting(prefix + "BusinessPhoneNumber");
		}

		public String Mobile()
		{
			return setting(prefix + "Mobile");
		}

		public String Pager()
		{
			return setting(prefix + "Pager");
		}

		public String Fax()
		{
			return setting(prefix + "Fax");
		}
	}
}
