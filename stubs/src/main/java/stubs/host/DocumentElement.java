/*
 * Part of the host stand-in: one document of the data folder as the documents view shows it, a
 * URI provider that adapts to a property source with one property per item.
 */
package stubs.host;

import com.ibm.rcp.jface.launcher.IURIProvider;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import lotus.domino.Document;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class DocumentElement implements IURIProvider, IAdaptable
{
	private final File file;
	private final Document document;

	public DocumentElement(File file)
	{
		this.file = file;
		this.document = new Document(file);
	}

	/** The documents of a folder, by file name. */
	public static DocumentElement[] all(File folder)
	{
		List<DocumentElement> elements = new ArrayList<DocumentElement>();
		String[] names = folder.list();
		if (null != names)
		{
			for (String name : new TreeSet<String>(java.util.Arrays.asList(names)))
			{
				elements.add(new DocumentElement(new File(folder, name)));
			}
		}
		return elements.toArray(new DocumentElement[elements.size()]);
	}

	public URI getURI()
	{
		return file.toURI();
	}

	public String getTitle()
	{
		String subject = document.getItemValueString("Subject");
		return subject.isEmpty() ? file.getName() : subject.replace('\n', ' ');
	}

	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	public String toString()
	{
		String form = document.getItemValueString("Form");
		return (form.isEmpty() ? "(no form)" : form) + ": " + getTitle();
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter)
	{
		return IPropertySource.class == adapter ? (T) new Items() : null;
	}

	private class Items implements IPropertySource
	{
		public Object getEditableValue()
		{
			return DocumentElement.this;
		}

		public IPropertyDescriptor[] getPropertyDescriptors()
		{
			List<IPropertyDescriptor> descriptors = new ArrayList<IPropertyDescriptor>();
			for (String name : new TreeSet<String>(document.getItemNames()))
			{
				descriptors.add(new PropertyDescriptor(name, name));
			}
			return descriptors.toArray(new IPropertyDescriptor[descriptors.size()]);
		}

		public Object getPropertyValue(Object id)
		{
			return document.getItemValueString(id.toString());
		}

		public boolean isPropertySet(Object id)
		{
			return false;
		}

		public void resetPropertyValue(Object id)
		{
		}

		public void setPropertyValue(Object id, Object value)
		{
		}
	}
}
