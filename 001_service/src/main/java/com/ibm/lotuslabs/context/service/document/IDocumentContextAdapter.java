package com.ibm.lotuslabs.context.service.document;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Adapter that provides an IDocumentContext for an element selected in a workbench part
 */
public interface IDocumentContextAdapter
{
    /**
     * Provide a context associated with the selected element <code>sel</code> in the resulting IWorkbenchPart <code>part</code> 
     *   
     * @param part
     * @param sel
     * @return context for the selected element
     */
	public IDocumentContext getDocumentContext(IWorkbenchPart part, Object sel);
	
}
