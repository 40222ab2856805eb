package com.ixroto.plugin.smc.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;

import stubs.softphone.Softphone;

/**
 * The started plug-in is connected to the softphone and initialized; stopping it
 * uninitializes the softphone. Runs after the plug-in's other tests, as it stops the plug-in.
 */
public class ActivatorTest
{
	@Test
	public void startConnectsAndInitializesStopUninitializes() throws Exception
	{
		assertTrue(Softphone.get().inPluginMode());
		int state = Activator.getApi().getState();
		assertTrue("state " + state, 2 == state || 5 == state);
		assertEquals("pat.moss@voice.example.com", Activator.getApi().getSipAddress());

		Platform.getBundle(Activator.PLUGIN_ID).stop();

		assertNull(Activator.getDefault());
		assertEquals(4, Softphone.get().state());
	}
}
