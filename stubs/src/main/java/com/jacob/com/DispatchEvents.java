/*
 * Stand-in for JACOB's DispatchEvents: delivers the events of a COM object to the sink's public
 * method of the event's name.
 */
package com.jacob.com;

import stubs.softphone.ComObject;

public class DispatchEvents
{
	private ComObject source;
	private Object sink;

	public DispatchEvents(Dispatch source, Object sink)
	{
		this.source = source.target;
		this.sink = sink;
		this.source.advise(sink);
	}

	public void safeRelease()
	{
		if (null != source)
		{
			source.unadvise(sink);
			source = null;
		}
	}
}
