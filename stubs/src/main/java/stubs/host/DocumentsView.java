/*
 * Part of the host stand-in: the documents of the data folder's documents/ folder under the host's
 * tool bar, which the plug-ins' toolbarItems contributions fill.
 */
package stubs.host;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class DocumentsView extends ViewPart
{
	public static final String ID = "stubs.host.documents";

	private TableViewer viewer;
	private List<ISContributionItem> items;

	public void createPartControl(Composite parent)
	{
		parent.setLayout(new GridLayout(1, false));
		SToolBar toolbar = new SToolBar(parent, SWT.FLAT | SWT.RIGHT);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		viewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(DocumentElement.all(HostData.file("documents")));
		getSite().setSelectionProvider(viewer);
		items = Extensions.create("toolbarItems", ISContributionItem.class, null);
		for (ISContributionItem item : items)
		{
			item.fill(toolbar, toolbar.getItemCount());
		}
	}

	public TableViewer getViewer()
	{
		return viewer;
	}

	public void setFocus()
	{
		viewer.getControl().setFocus();
	}

	public void dispose()
	{
		for (ISContributionItem item : items)
		{
			item.dispose();
		}
		super.dispose();
	}
}
