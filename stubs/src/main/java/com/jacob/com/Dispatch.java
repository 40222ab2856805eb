/*
 * Stand-in for JACOB's Dispatch (the Windows COM bridge has no Linux build). A Dispatch wraps one
 * object of the softphone stand-in and calls its members by name, as IDispatch does.
 */
package com.jacob.com;

import stubs.softphone.ComObject;

public class Dispatch
{
	/** Non-zero while the dispatch holds an object. */
	public long m_pDispatch;

	ComObject target;

	protected Dispatch(ComObject target)
	{
		this.target = target;
		m_pDispatch = null == target ? 0 : System.identityHashCode(target) | 1L;
	}

	/** Calls a member by name; the arguments may be Variants or plain Java values. */
	public static Variant call(Dispatch dispatch, String name, Object... args)
	{
		if (null == dispatch || null == dispatch.target)
		{
			throw new ComFailException("Dispatch#call; no object behind the dispatch for " + name);
		}
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++)
		{
			values[i] = args[i] instanceof Variant ? ((Variant) args[i]).toJavaObject() : args[i];
		}
		return new Variant(dispatch.target.invoke(name, values));
	}

	public Variant invoke(String name, Variant... args)
	{
		return call(this, name, (Object[]) args);
	}

	/** Returns the interface with the given GUID, or null when the object has none. */
	public Dispatch QueryInterface(String guid)
	{
		ComObject itf = null == target ? null : target.queryInterface(guid);
		return null == itf ? null : new Dispatch(itf);
	}

	public void safeRelease()
	{
		target = null;
		m_pDispatch = 0;
	}
}
