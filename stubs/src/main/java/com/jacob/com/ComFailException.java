/*
 * Stand-in for JACOB's ComFailException: a failed COM call.
 */
package com.jacob.com;

public class ComFailException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ComFailException(String message)
	{
		super(message);
	}
}
