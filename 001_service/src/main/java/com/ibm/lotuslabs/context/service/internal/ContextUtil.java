package com.ibm.lotuslabs.context.service.internal;

import org.eclipse.core.runtime.Adapters;

/**
 * Helpers shared by the document context classes
 */
public class ContextUtil
{
	/**
	 * Adapts an object: the object itself when it is of the type, else what IAdaptable or the
	 * platform's adapter manager give.
	 * 
	 * @param obj object to adapt, may be null
	 * @param type wanted type
	 * @return the adapter, or null when there is none
	 */
	public static Object getAdapterObject(Object obj, Class type)
	{
		return Adapters.adapt(obj, type, true);
	}
}
