/*
 * Stand-in for the chat client's LiveName: a person known by an id and a display name.
 */
package com.ibm.rcp.realtime.livenames;

public interface LiveName
{
	String getId();

	String getDisplayName();
}
