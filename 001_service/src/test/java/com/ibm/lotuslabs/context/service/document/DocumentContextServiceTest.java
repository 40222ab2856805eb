/*
 * Checks DocumentContextService, which follows window selections and part activations and reports
 * them to two kinds of listener. Each test activates the documents view, builds a fresh service,
 * waits for the service's start-up activation job, and only then registers one Recorder with
 * addListener and another with addSelectionListener. Input reaches the service through the viewers
 * of the host window or through direct calls to selectionChanged, partActivated and
 * partDeactivated. Listeners are notified asynchronously, so tests poll with waitUntil and then
 * settle before asserting exact counts.
 */
package com.ibm.lotuslabs.context.service.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static stubs.testing.TestSupport.settle;
import static stubs.testing.TestSupport.waitUntil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.WorkbenchPart;
import org.junit.Before;
import org.junit.Test;

import stubs.host.ContactsView;
import stubs.host.DocumentElement;
import stubs.host.DocumentsView;

/**
 * The service follows the host window's selections and part activations.
 */
public class DocumentContextServiceTest
{
	private DocumentsView documents;
	private ContactsView contacts;
	private DocumentContextService service;
	/**
	 * Registered with addListener; the test below shows it skips a selection whose URI matches the
	 * previous report.
	 */
	private final Recorder uris = new Recorder();
	/**
	 * Registered with addSelectionListener; it records every reported selection, including empty
	 * ones.
	 */
	private final Recorder selections = new Recorder();

	@Before
	public void setUp()
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		documents = (DocumentsView) page.findView(DocumentsView.ID);
		contacts = (ContactsView) page.findView(ContactsView.ID);
		// The documents view is made active and settled first, so the new service starts with it
		// as the active part.
		page.activate(documents);
		settle();
		service = new DocumentContextService();
		// the constructor's own activation job reports the active part: the tests listen once it is done
		waitUntil(() -> Stream.of(Job.getJobManager().find(null)).noneMatch(job -> job.getName().equals("Document Context Part Activation")));
		// Registering after the start-up report means both recorders start empty, which the exact
		// counts in later tests depend on.
		service.addListener(uris);
		service.addSelectionListener(selections);
	}

	@Test
	public void followsTheSelectionOfAViewOfTheHostWindow()
	{
		DocumentElement memo = (DocumentElement) documents.getViewer().getElementAt(0);
		// Going through the viewer rather than calling selectionChanged shows that the service
		// picks up the window's own selection events.
		documents.getViewer().setSelection(new StructuredSelection(memo));
		// The two listener kinds are notified separately, so both recorders are waited for.
		waitUntil(() -> uris.has(memo) && selections.has(memo));

		assertSame(documents, service.getWorkbenchPart());
		assertEquals(memo.getURI(), service.getDocumentSelection().getItems()[0].getURI());
		assertSame(documents, uris.parts.get(uris.parts.size() - 1));
	}

	@Test
	public void uriListenersHearOnlyOfOtherUris()
	{
		Object memo = documents.getViewer().getElementAt(0);
		Object reply = documents.getViewer().getElementAt(1);
		// The second selection is a new element built from memo's file, so it carries the same URI
		// as memo.
		service.selectionChanged(documents, new StructuredSelection(memo));
		service.selectionChanged(documents, new StructuredSelection(new DocumentElement(new java.io.File(((DocumentElement) memo).getURI()))));
		service.selectionChanged(documents, new StructuredSelection(reply));
		service.selectionChanged(documents, StructuredSelection.EMPTY);
		service.selectionChanged(documents, null);
		// Five selection reports arrive; settle then lets any late URI report land before
		// counting.
		waitUntil(() -> selections.count() == 5);
		settle();

		// Of five selections the URI listener hears three: the copy with memo's URI adds nothing,
		// and of the empty and null selections one is reported with zero items while the other is
		// skipped.
		assertEquals(3, uris.count());
		assertTrue(uris.selections.stream().anyMatch(selection -> 0 == selection.getItems().length));
	}

	@Test
	public void removedListenersHearNothing()
	{
		service.removeListener(uris);
		service.removeListener(selections);
		service.selectionChanged(documents, new StructuredSelection(documents.getViewer().getElementAt(2)));
		// No waitUntil is possible when nothing should arrive, so settle alone gives notifications
		// time to run.
		settle();

		assertEquals(0, uris.count() + selections.count());
	}

	@Test
	public void aContextAdapterSuppliesTheContext()
	{
		// The anonymous context uses identity equality, so the array comparison passes only if the
		// adapter's exact instance is returned.
		final IDocumentContext context = new IDocumentContext()
		{
			public ImageDescriptor getImageDescriptor()
			{
				return null;
			}

			public String getLabel()
			{
				return "adapted";
			}

			public java.net.URI getURI()
			{
				return null;
			}

			public java.util.Properties getProperties()
			{
				return null;
			}

			public Object getObject()
			{
				return null;
			}
		};
		IAdapterFactory factory = new IAdapterFactory()
		{
			public <T> T getAdapter(Object adaptable, Class<T> type)
			{
				// Every request gets the same adapter lambda, which ignores the part and element;
				// the cast holds because the factory lists only IDocumentContextAdapter.
				return type.cast((IDocumentContextAdapter) (part, sel) -> context);
			}

			public Class<?>[] getAdapterList()
			{
				return new Class<?>[] { IDocumentContextAdapter.class };
			}
		};
		// StringBuilder is used because it has no other adapters, so DocumentSelection can only
		// resolve its context through this factory via the platform adapter manager.
		Platform.getAdapterManager().registerAdapters(factory, StringBuilder.class);
		try
		{
			DocumentSelection selection = new DocumentSelection(documents, new StructuredSelection(new StringBuilder()));
			assertArrayEquals(new IDocumentContext[] { context }, selection.getItems());
		}
		finally
		{
			// Unregistering in finally keeps the global adapter manager unchanged for later tests
			// even when the assertion fails.
			Platform.getAdapterManager().unregisterAdapters(factory);
		}
	}

	@Test
	public void anActivatedPartIsReportedWithAnEmptySelectionAndReReadOnTitleChange() throws Exception
	{
		service.selectionChanged(documents, new StructuredSelection(documents.getViewer().getElementAt(0)));
		// Activating contacts while documents still holds a selection shows that activation
		// reports an empty selection rather than carrying the old one over.
		service.partActivated(contacts);
		waitUntil(() -> selections.parts.contains(contacts));

		int reported = selections.parts.indexOf(contacts);
		assertEquals(0, selections.selections.get(reported).getItems().length);
		assertSame(contacts, service.getWorkbenchPart());

		contacts.getViewer().setSelection(new StructuredSelection(contacts.getViewer().getElementAt(0)));
		// setPartName is protected on WorkbenchPart, hence the reflective call; the rename fires a
		// title change, and the service then re-reads the active part's selection.
		Method rename = WorkbenchPart.class.getDeclaredMethod("setPartName", String.class);
		rename.setAccessible(true);
		String name = contacts.getPartName();
		rename.invoke(contacts, "Contacts renamed");
		// Restoring the name leaves the part as other tests expect it, and produces a second title
		// change.
		rename.invoke(contacts, name);
		// Waiting for a report later than the activation one isolates the re-read triggered by the
		// title change.
		waitUntil(() -> selections.parts.lastIndexOf(contacts) > reported);

		assertEquals(1, selections.selections.get(selections.parts.lastIndexOf(contacts)).getItems().length);
		// Deactivating leaves the service without contacts as its active part.
		service.partDeactivated(contacts);
	}

	@Test
	public void aSelectionBeforeTheActivationJobWins()
	{
		// Suspending the job manager holds back the activation job, so the direct selection is
		// reported before that job runs.
		Job.getJobManager().suspend();
		try
		{
			service.partActivated(contacts);
			service.selectionChanged(contacts, new StructuredSelection(contacts.getViewer().getElementAt(1)));
		}
		finally
		{
			Job.getJobManager().resume();
		}
		// Only one report is expected: once resumed, the activation job does not override the
		// newer selection with an empty one.
		waitUntil(() -> selections.count() == 1);
		settle();

		assertEquals(1, selections.count());
		assertEquals(1, selections.selections.get(0).getItems().length);
	}

	/**
	 * Serves both listener kinds; CopyOnWriteArrayList allows notification threads to append while
	 * the test thread reads.
	 */
	static class Recorder implements IDocumentContextListener
	{
		final List<IWorkbenchPart> parts = new CopyOnWriteArrayList<IWorkbenchPart>();
		final List<DocumentSelection> selections = new CopyOnWriteArrayList<DocumentSelection>();

		public void selectionChanged(IWorkbenchPart part, DocumentSelection selection)
		{
			parts.add(part);
			selections.add(selection);
		}

		int count()
		{
			return selections.size();
		}

		boolean has(Object element)
		{
			for (DocumentSelection selection : selections)
			{
				IDocumentContext[] items = selection.getItems();
				// Matches only single-item selections, and compares the element by identity rather
				// than by equals.
				if (items.length == 1 && items[0].getObject() == element)
				{
					return true;
				}
			}
			return false;
		}
	}
}
