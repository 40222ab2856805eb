package com.ibm.lotuslabs.context.service.document;

import com.ibm.lotuslabs.context.service.internal.ContextUtil;
import com.ibm.lotuslabs.context.service.internal.DocumentContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The document contexts of a selection in a workbench part. The contexts are built when the
 * selection is made, on the thread that reports it, so listeners can read them from any thread.
 */
public class DocumentSelection
{
	private IDocumentContext[] items;

	/**
	 * @param part part that is the source of the selection
	 * @param selection the selection, may be null
	 */
	public DocumentSelection(IWorkbenchPart part, ISelection selection)
	{
		List list = new ArrayList();
		if(selection instanceof IStructuredSelection)
		{
			Iterator itr = ((IStructuredSelection) selection).iterator();
			while(itr.hasNext())
			{
				Object element = itr.next();
				// An adapter registered for the element supplies its context; otherwise the
				// default context describes it.
				IDocumentContextAdapter adapter = (IDocumentContextAdapter) ContextUtil.getAdapterObject(element, IDocumentContextAdapter.class);
				list.add(adapter != null ? adapter.getDocumentContext(part, element) : new DocumentContext(part, element));
			}
		}
		items = (IDocumentContext[]) list.toArray(new IDocumentContext[list.size()]);
	}

	/**
	 * @return the contexts of the selected items, empty for a null or empty selection, never null
	 */
	public IDocumentContext[] getItems()
	{
		return items;
	}
}
