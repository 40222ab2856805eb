/*
 * Stand-in for JACOB's Variant: one value passed to or returned from a COM call.
 */
package com.jacob.com;

import stubs.softphone.ComObject;

public class Variant
{
	private Object value;

	public Variant(Object value)
	{
		this.value = value instanceof Dispatch ? ((Dispatch) value).target : value;
	}

	public Object toJavaObject()
	{
		return value instanceof ComObject ? new Dispatch((ComObject) value) : value;
	}

	/** The object behind the value, or null when it holds no object. */
	public Dispatch getDispatch()
	{
		return value instanceof ComObject ? new Dispatch((ComObject) value) : null;
	}

	public int getInt()
	{
		return ((Number) value).intValue();
	}

	public boolean getBoolean()
	{
		return (Boolean) value;
	}

	public String getString()
	{
		return (String) value;
	}

	public String toString()
	{
		return String.valueOf(value);
	}

	public void safeRelease()
	{
		value = null;
	}
}
