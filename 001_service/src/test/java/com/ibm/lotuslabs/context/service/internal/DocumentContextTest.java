/*
 * Checks how DocumentContext describes a selected object: its URI, label, properties and image.
 * Elements are either rows of the host's documents view or IAdaptable objects from adaptable(),
 * which hand out a given IWorkbenchAdapter and IPropertySource. source() builds a read-only
 * property source from alternating names and values, so each test can set up exactly the
 * properties it needs.
 */
package com.ibm.lotuslabs.context.service.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.Properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchAdapter;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.junit.Test;

import stubs.host.DocumentElement;
import stubs.host.DocumentsView;

/**
 * A selected object described from its IURIProvider, IWorkbenchAdapter and IPropertySource.
 */
public class DocumentContextTest
{
	private static DocumentsView view()
	{
		return (DocumentsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(DocumentsView.ID);
	}

	@Test
	public void describesADocumentOfTheHostWindow()
	{
		DocumentsView view = view();
		DocumentElement memo = (DocumentElement) view.getViewer().getElementAt(0);
		DocumentContext context = new DocumentContext(view, memo);

		assertEquals(memo.getURI(), context.getURI());
		assertEquals("Quarterly figures", context.getLabel());
		Properties properties = context.getProperties();
		assertEquals("Memo", properties.getProperty("Form"));
		assertEquals("anna.berg@example.com", properties.getProperty("SendTo"));
		// The image descriptor is present exactly when the view has a title image, so the image
		// follows the part here.
		assertEquals(view.getTitleImage() == null, context.getImageDescriptor() == null);
	}

	@Test
	public void workbenchAdapterGivesLabelAndThePartTheRest()
	{
		DocumentsView view = view();
		// There is no property source, so only the workbench adapter can supply anything.
		IAdaptable item = adaptable(new WorkbenchAdapter()
		{
			public String getLabel(Object object)
			{
				return "adapted label";
			}
		}, null);
		DocumentContext context = new DocumentContext(view, item);

		assertEquals("adapted label", context.getLabel());
		assertNull(context.getURI());
		assertNull(context.getProperties());
		// The anonymous WorkbenchAdapter overrides only getLabel, so a non-null image descriptor
		// must come from the part.
		assertNotNull(context.getImageDescriptor());
	}

	@Test
	public void aUrlPropertyBecomesTheUriAndLeavesTheProperties()
	{
		// No workbench adapter is given, so the label has to fall back to the part.
		IAdaptable item = adaptable(null, source("URL", "http://example.com/doc", "Subject", "s"));
		DocumentContext context = new DocumentContext(view(), item);

		assertEquals(URI.create("http://example.com/doc"), context.getURI());
		// A URL property is turned into the URI and removed, while other properties such as
		// Subject remain.
		assertFalse(context.getProperties().containsKey("URL"));
		assertEquals("s", context.getProperties().getProperty("Subject"));
		// Without a workbench adapter the label is the view's title.
		assertEquals(view().getTitle(), context.getLabel());
	}

	@Test
	public void anUnparsableUriPropertyStaysAProperty()
	{
		// The value contains a space, so it cannot be parsed as a URI; the property is then kept
		// instead of being lost.
		DocumentContext context = new DocumentContext(view(), adaptable(null, source("uri", "not a uri")));

		assertNull(context.getURI());
		assertTrue(context.getProperties().containsKey("uri"));
	}

	@Test
	public void aPropertyWithoutValueIsLeftOut()
	{
		// Location is given no value, so the context leaves it out of the properties instead of
		// storing a null.
		DocumentContext context = new DocumentContext(view(), adaptable(null, source("Location", null, "Subject", "s")));

		assertFalse(context.getProperties().containsKey("Location"));
		assertEquals("s", context.getProperties().getProperty("Subject"));
	}

	private static IAdaptable adaptable(final IWorkbenchAdapter workbench, final IPropertySource properties)
	{
		return new IAdaptable()
		{
			public <T> T getAdapter(Class<T> type)
			{
				// Any other adapter type gets null; type.cast(null) returns null and does not
				// throw.
				return type.cast(type == IWorkbenchAdapter.class ? workbench : type == IPropertySource.class ? properties : null);
			}
		};
	}

	private static IPropertySource source(final String... namesAndValues)
	{
		return new IPropertySource()
		{
			public Object getEditableValue()
			{
				return this;
			}

			public IPropertyDescriptor[] getPropertyDescriptors()
			{
				// One descriptor per name and value pair, so for an odd-length array the trailing
				// name is ignored; each descriptor uses the name as both its id and its display
				// name.
				IPropertyDescriptor[] descriptors = new IPropertyDescriptor[namesAndValues.length / 2];
				for (int i = 0; i < descriptors.length; i++)
				{
					descriptors[i] = new PropertyDescriptor(namesAndValues[2 * i], namesAndValues[2 * i]);
				}
				return descriptors;
			}

			public Object getPropertyValue(Object id)
			{
				for (int i = 0; i < namesAndValues.length; i += 2)
				{
					// The first pair whose name equals the id wins; an unknown id gives null,
					// which is also how a null value reads.
					if (namesAndValues[i].equals(id))
					{
						return namesAndValues[i + 1];
					}
				}
				return null;
			}

			public boolean isPropertySet(Object id)
			{
				// The source is read-only: nothing reports as set and both setters do nothing.
				return false;
			}

			public void resetPropertyValue(Object id)
			{
			}

			public void setPropertyValue(Object id, Object value)
			{
			}
		};
	}
}
