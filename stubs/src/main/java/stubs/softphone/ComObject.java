/*
 * Part of the softphone stand-in: an object reached through a Dispatch. Members are called by name,
 * ignoring case as IDispatch does, and events go to the public method of the event's name on each
 * advised sink, on the display thread.
 */
package stubs.softphone;

import com.jacob.com.ComFailException;
import com.jacob.com.Variant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Display;

public class ComObject
{
	private final List<Object> sinks = new CopyOnWriteArrayList<Object>();

	public Object invoke(String name, Object[] args)
	{
		for (Method m : getClass().getMethods())
		{
			if (m.getName().equalsIgnoreCase(name) && m.getParameterCount() == args.length
					&& !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != ComObject.class
					&& m.getDeclaringClass() != Object.class)
			{
				try
				{
					return m.invoke(this, args);
				}
				catch (InvocationTargetException e)
				{
					throw new ComFailException(name + ": " + e.getCause());
				}
				catch (Exception e)
				{
					throw new ComFailException(name + ": " + e);
				}
			}
		}
		throw new ComFailException("unknown name " + name);
	}

	public ComObject queryInterface(String guid)
	{
		return null;
	}

	public void advise(Object sink)
	{
		sinks.add(sink);
	}

	public void unadvise(Object sink)
	{
		sinks.remove(sink);
	}

	protected void fire(final String event, Object... args)
	{
		final Variant[] variants = new Variant[args.length];
		for (int i = 0; i < args.length; i++)
		{
			variants[i] = new Variant(args[i]);
		}
		for (final Object sink : sinks)
		{
			Runnable deliver = new Runnable()
			{
				public void run()
				{
					try
					{
						sink.getClass().getMethod(event, Variant[].class).invoke(sink, (Object) variants);
					}
					catch (NoSuchMethodException e)
					{
						// the sink does not handle this event
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			Display display = Softphone.display;
			if (null == display)
			{
				deliver.run();
			}
			else if (!display.isDisposed())
			{
				display.asyncExec(deliver);
			}
		}
	}
}
