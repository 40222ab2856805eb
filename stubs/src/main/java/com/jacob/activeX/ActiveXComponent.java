/*
 * Stand-in for JACOB's ActiveXComponent: connects to a COM server by its programmatic id. The
 * only server here is the softphone stand-in.
 */
package com.jacob.activeX;

import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;

import stubs.softphone.Softphone;

public class ActiveXComponent extends Dispatch
{
	public ActiveXComponent(String progId)
	{
		super(connect(progId));
	}

	private static Softphone connect(String progId)
	{
		if (!Softphone.PROGID.equalsIgnoreCase(progId))
		{
			throw new ComFailException("ActiveXComponent; no COM server registered as " + progId);
		}
		return Softphone.get();
	}
}
