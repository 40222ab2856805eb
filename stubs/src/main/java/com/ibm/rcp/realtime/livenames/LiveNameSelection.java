/*
 * Stand-in for the chat client's LiveNameSelection: a selected element that stands for a person.
 */
package com.ibm.rcp.realtime.livenames;

public interface LiveNameSelection
{
	LiveName getLiveName();
}
