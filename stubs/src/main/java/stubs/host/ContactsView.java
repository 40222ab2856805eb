/*
 * Part of the host stand-in: the chat client's contact list, one PartnerNode per person of the
 * people service, each with the icon of the first status provider that gives one. Its context menu
 * takes popupMenus contributions and its tool bar holds the actionBarItems contributions.
 */
package stubs.host;

import com.ibm.collaboration.realtime.imhub.actions.BuddyListAction;
import com.ibm.collaboration.realtime.imhub.model.PartnerNode;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.status.ext.StatusProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public class ContactsView extends ViewPart
{
	public static final String ID = "stubs.host.contacts";

	private TableViewer viewer;
	private final List<PartnerNode> nodes = new ArrayList<PartnerNode>();

	public void createPartControl(Composite parent)
	{
		PeopleService people = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
		for (Person person : people.getPersons())
		{
			nodes.add(new PartnerNode(person));
		}
		final List<StatusProvider> providers = Extensions.create("statusProviders", StatusProvider.class, null);
		viewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider()
		{
			public String getText(Object element)
			{
				return ((PartnerNode) element).getLiveName().getDisplayName();
			}

			public Image getImage(Object element)
			{
				for (StatusProvider provider : providers)
				{
					Image image = provider.getStatusImage(((PartnerNode) element).getLiveName());
					if (null != image)
					{
						return image;
					}
				}
				return null;
			}
		});
		viewer.setInput(nodes);
		people.addStatusListener(person -> viewer.getControl().getDisplay().asyncExec(() -> {
			for (PartnerNode node : nodes)
			{
				if (node.getLiveName() == person && !viewer.getControl().isDisposed())
				{
					viewer.update(node, null);
				}
			}
		}));

		MenuManager menu = new MenuManager();
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);
		getSite().setSelectionProvider(viewer);

		List<IConfigurationElement> declared = new ArrayList<IConfigurationElement>();
		List<BuddyListAction> actions = Extensions.create("actionBarItems", BuddyListAction.class, declared);
		for (int i = 0; i < actions.size(); i++)
		{
			BuddyListAction action = actions.get(i);
			action.setText(declared.get(i).getAttribute("label"));
			action.setBuddyList(viewer);
			action.init(this);
			viewer.addSelectionChangedListener(action);
			getViewSite().getActionBars().getToolBarManager().add(action);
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
}
