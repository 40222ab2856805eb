/*
 * Stand-in for JACOB's running object table. The softphone stand-in runs in this JVM, so no COM
 * objects are cached on this side and clearing has nothing to drop.
 */
package com.jacob.com;

public class ROT
{
	private static void clearObjects()
	{
	}
}
