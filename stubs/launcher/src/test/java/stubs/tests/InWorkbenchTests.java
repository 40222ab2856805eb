package stubs.tests;

import org.junit.runner.RunWith;

/**
 * Every *Test class of the plug-ins' test fragments, run inside the host window's workbench.
 */
@RunWith(WorkbenchRunner.class)
public class InWorkbenchTests
{
}
