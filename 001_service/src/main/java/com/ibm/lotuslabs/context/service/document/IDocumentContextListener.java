package com.ibm.lotuslabs.context.service.document;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Called from a background job, not the UI thread, so widget work has to be passed to the display
 * thread.
 */
public interface IDocumentContextListener {

	/**
	 * Called when the selection changes
	 * 
	 * @param part
	 *            IWorkbenchPart that has the currently visible selection
	 * @param selection
	 *            selection (a list of IDocumentContexts)
	 */
	public void selectionChanged(IWorkbenchPart part, DocumentSelection selection);
}
