/*
 * Stand-in for JACOB's ComThread. The softphone stand-in lives in this JVM, so there is no COM
 * apartment to enter; the calls only count the threads that entered.
 */
package com.jacob.com;

public class ComThread
{
	private static int entered;

	public static synchronized void InitMTA(boolean createMainSTA)
	{
		entered++;
	}

	public static synchronized void Release()
	{
		entered = Math.max(0, entered - 1);
	}
}
