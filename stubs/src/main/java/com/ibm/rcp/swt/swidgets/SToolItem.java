/*
 * Stand-in for the client platform's SToolItem. The host's drop-down item carries a control such
 * as a combo; SWT tool items carry a control only as SEPARATOR items, so that is what a drop-down
 * item is made here.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolItem;

public class SToolItem extends ToolItem
{
	public SToolItem(SToolBar parent, int style)
	{
		super(parent, 0 != (style & SWT.DROP_DOWN) ? SWT.SEPARATOR : style);
	}

	protected void checkSubclass()
	{
	}

	public SToolBar getParent()
	{
		return (SToolBar) super.getParent();
	}

	public int getHeight()
	{
		return getBounds().height;
	}
}
