/*
 * Stand-in for the chat client's service hub: the services the host registered, by type.
 */
package com.ibm.collaboration.realtime.servicehub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceHub
{
	private static final Map<String, Object> services = new ConcurrentHashMap<String, Object>();

	public static Object getService(String type)
	{
		return services.get(type);
	}

	public static void register(String type, Object service)
	{
		services.put(type, service);
	}
}
