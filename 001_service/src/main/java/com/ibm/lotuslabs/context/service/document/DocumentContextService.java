package com.ibm.lotuslabs.context.service.document;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Service that records the current document context
 *
 */
public class DocumentContextService implements ISelectionListener, IWindowListener, IPartListener
{
	/**
	 * One shared instance, created lazily by getDefault; the constructor is public too, so
	 * separate instances can also be made.
	 */
	private static DocumentContextService instance;
	
	/**
	 * The first call needs a running workbench, because the constructor registers a window
	 * listener with it.
	 */
	public static DocumentContextService getDefault()
	{
		if(instance == null)
		{
			instance = new DocumentContextService();
		}
		return instance;
	}
	
	/** List of IDocumentContextListeners */
	private List uriListeners = new ArrayList();
	private List selListeners = new ArrayList();
	private IWorkbenchWindow currentWindow;
	private IWorkbenchPart currentPart;
	
	/** context provided on most recent selection */
	private DocumentSelection currentSelection;

	/**
	 * If a window is already active, attach to it now so selections are tracked before any later
	 * window activation.
	 */
	public DocumentContextService()
	{
		PlatformUI.getWorkbench().addWindowListener(this);
		IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(win != null)
		{
			windowActivated(win);
		}
	}
	
	/**
	 * Add an IDocumentContextListener that is notified when the selection changes
	 * to a different set of URIs. 
	 * @param listener - listener to be notified
	 */
	public void addListener(IDocumentContextListener listener)
	{
		uriListeners.add(listener);
	}
	
	/**
	 * Add an IDocumentContextListener that is notified everytime the selection changes
	 * @param listener - listener to be notified
	 */
	public void addSelectionListener(IDocumentContextListener listener)
	{
		selListeners.add(listener);
	}

	/**
	 * Removed a an IDocumentContextListener
	 * @param listener - to be removed
	 */
	public void removeListener(IDocumentContextListener listener)
	{
		uriListeners.remove(listener);
		selListeners.remove(listener);
	}
	
	/**
	 * Get the selection service
	 * @return the current selection service
	 */
	private ISelectionService getSelectionService()
	{
		IWorkbenchWindow win = getWorkbenchWindow();
		if(win == null)
		{
			return null;
		}
		return win.getSelectionService();
	}

	/**
	 * Returns the current ISelection
	 * @return current ISelection
	 */
	private ISelection getSelection()
	{
		ISelectionService service = getSelectionService();
		if(service == null)
		{
			return null;
		}
		return service.getSelection();
	}
	
	/**
	 * Get the active workbench window
	 * @return current window
	 */
	private IWorkbenchWindow getWorkbenchWindow()
	{
		// Falls back to the workbench's active window when no window has been activated here, or
		// after the tracked one was deactivated.
		if(currentWindow != null)
		{
			return currentWindow;
		}
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * Returns the current selection context
	 * @return current selection context
	 */
	public DocumentSelection getDocumentSelection()
	{
		// A recorded selection wins; otherwise a context is built from the current part and live
		// selection, or null when there is no part.
		if(currentSelection != null)
		{
			return currentSelection;
		}
		IWorkbenchPart part = getWorkbenchPart();
		if(part != null)
		{
			return new DocumentSelection(part, getSelection());
		}
		return null;
	}
	
	/**
	 * Returns the current workbench part
	 * @return current workbench part, or null if there is none
	 */
	public IWorkbenchPart getWorkbenchPart()
	{
		if(currentPart != null)
		{
			return currentPart;
		}
		IWorkbenchWindow win = getWorkbenchWindow();
		if(win != null)
		{
			return win.getPartService().getActivePart();
		}
		return null;
	}
	
	/**
	 * Called as a IPostSelectionListener to record the current selection context and notify the 
	 * IDocumentContextListeners
	 * @param part IWorkbenchPart that is the source of the selection
	 * @param selection
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		// Recorded even when nobody listens, so getWorkbenchPart reflects the latest source.
		currentPart = part;
		if(uriListeners.size() == 0 && selListeners.size() == 0)
		{
			return;
		}

		DocumentSelection con = new DocumentSelection(part, selection);
		// Selections count as the same when they have equal length and each pair of items is equal
		// or has equal non-null URIs. Two empty selections are the same; a differing item with a
		// null URI is a change.
		boolean same = false;

		// if URIs are the same then a notification is not sent.
		if(currentSelection != null)
		{
			IDocumentContext[] old = currentSelection.getItems();
			IDocumentContext[] now = con.getItems();
			if(old.length == now.length)
			{
				same = true;
				for(int i = 0; i < now.length; i++)
				{
					if(!old[i].equals(now[i]))
					{
						URI oldURI = old[i].getURI();
						URI nowURI = now[i].getURI();
						if(oldURI == null || nowURI == null || !oldURI.equals(nowURI))
						{
							same = false;
							break;
						}
					}
				}
			}
		}
		// Stored before the early return so the next call compares against this selection.
		currentSelection = con;

		// if no one is interested in our findings then shutup!
		if(same && selListeners.size() == 0)
		{
			return;
		}

		// Copied so that adding or removing listeners during the jobs does not affect this round.
		// A listener in both lists is notified twice.
		List notifyList = new ArrayList();
		notifyList.addAll(selListeners);
		
		// only notify uri listeners if the selection has changed.
		if(!same)
		{
			notifyList.addAll(uriListeners);
		}

		Iterator itr = notifyList.iterator();

		while(itr.hasNext())
		{

			final Object o = itr.next();

			// Each listener gets its own system job, so it runs off the caller's thread in no
			// fixed order, and a slow listener does not hold up the others.
			Job notify = new Job("Document Context Notification")
			{

				public IStatus run(IProgressMonitor monitor)
				{

					if(o instanceof IDocumentContextListener)
					{
						((IDocumentContextListener) o).selectionChanged(part, con);
					}
					return Status.OK_STATUS;
				}
			};
			notify.setSystem(true);
			notify.schedule();
		}

	}

	/**
	 * Tracks new windows
	 * @param w IWorkbench window
	 */
	public void windowActivated(IWorkbenchWindow w)
	{
		// Post-selection events arrive after rapid changes such as keyboard navigation settle, not
		// on every step.
		w.getSelectionService().addPostSelectionListener(this);
		w.getPartService().addPartListener(this);
		currentWindow = w;
		IWorkbenchPart part = w.getPartService().getActivePart(); 
		if(part != null)
		{
			partActivated(part);
		}
	}

	/**
	 * Stops tracking windows that are not active
	 * @param w IWorkbench window
	 */
	public void windowDeactivated(IWorkbenchWindow w)
	{
		// Detaching on deactivation means only the active window's selections are followed.
		w.getSelectionService().removePostSelectionListener(this);
		w.getPartService().removePartListener(this);
		currentWindow = null;
	}

	public void windowOpened(IWorkbenchWindow window) {}

	public void windowClosed(IWorkbenchWindow window) {}

	/**
	 * Called when a part title changes. This usually means that other document contexts are available.
	 */
	private IPropertyListener titleListener = new IPropertyListener()
	{
		public void propertyChanged(Object source, int propertyId)
		{
			// Only the tracked part triggers a refresh; title changes in other parts are ignored.
			if(source instanceof IWorkbenchPart && source == currentPart)
			{
				
				// handle the title change event. (usually because another editor opened in the current part)
				if(propertyId == IWorkbenchPart.PROP_TITLE)
				{
					IWorkbenchPart part = (IWorkbenchPart) source; 
					
					// get selection with the current part.
					ISelectionProvider provider = part.getSite().getSelectionProvider();
					ISelection sel = null;
					
					// prevents NPE. not sure if this is ever needed.
					if(provider != null)
					{
						sel = provider.getSelection();
					}
					
					// Goes through the normal comparison, so URI listeners hear of it only when
					// the item URIs differ.
					selectionChanged(part, sel);
				}
			}
		}
	};
	
	private IWorkbenchPart activatingPart;

	/**
	 * Clears the current selection and schedules a job that reports the newly activated part
	 * with an empty selection unless a selection event arrives first.
	 */
	public void partActivated(final IWorkbenchPart part)
	{
		// With no previous selection, the next selectionChanged always treats its items as changed
		// and notifies URI listeners.
		currentSelection = null;
		// Lets the job tell whether another part was activated after this one.
		activatingPart = part;

		Job job = new Job("Document Context Part Activation")
		{
			public IStatus run(IProgressMonitor monitor)
			{
				// if the selection service sends a selection event before this job runs, then don't run
				// the workaround.
				if(part != currentPart && part == activatingPart && currentSelection == null)
				{
					selectionChanged(part, null);
					part.addPropertyListener(titleListener);
					return Status.OK_STATUS;
				}
				return Status.CANCEL_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}
	
	/**
	 * Stoping unneeded listeners
	 */
	public void partDeactivated(IWorkbenchPart part)
	{
		part.removePropertyListener(titleListener);
	}

	public void partBroughtToTop(IWorkbenchPart part) {}

	public void partClosed(IWorkbenchPart part){}

	public void partOpened(IWorkbenchPart part) {}
}
