/*
 * Part of the host stand-in: the documents view beside the contact list.
 */
package stubs.host;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class HostPerspective implements IPerspectiveFactory
{
	public static final String ID = "stubs.host.perspective";

	public void createInitialLayout(IPageLayout layout)
	{
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView(DocumentsView.ID, true, IPageLayout.LEFT, 0.6f, layout.getEditorArea());
		layout.addStandaloneView(ContactsView.ID, true, IPageLayout.RIGHT, 0.4f, layout.getEditorArea());
	}
}
