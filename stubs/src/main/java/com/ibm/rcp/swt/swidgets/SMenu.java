/*
 * Stand-in for the client platform's SMenu: a pop-up menu of a control.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class SMenu extends Menu
{
	public SMenu(Control parent, int style)
	{
		super(parent);
	}

	protected void checkSubclass()
	{
	}

	/** SWT menus take the size of their items, so a requested size is not applied. */
	public void setSize(int width, int height)
	{
	}
}
