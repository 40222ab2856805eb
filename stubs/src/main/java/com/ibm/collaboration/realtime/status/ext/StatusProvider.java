/*
 * Stand-in for the chat client's status provider extension: supplies a person's status icon, or
 * null to leave it to other providers.
 */
package com.ibm.collaboration.realtime.status.ext;

import com.ibm.rcp.realtime.livenames.LiveName;

import org.eclipse.swt.graphics.Image;

public interface StatusProvider
{
	Image getStatusImage(LiveName livename);
}
