/*
 * Starts two ADOWS instances through RAM for one LBRS, then calls closeDownRAM. It checks that
 * both processes exit, that StartedAdowsInstances.ram next to the PID file is empty, and that
 * getAllUID then throws.
 */
package com.seldatia.unitTests;

import com.seldatia.ram.RAM;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.concurrent.TimeUnit;

import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * Shutdown of RAM: run last, RAM reports closing down afterwards
 */
public class RAMShutdownTest
{
	/**
	 * closeDownRAM stops every ADOWS process and empties the list of started instances
	 */
	@Parameters({"TestURL", "UserName", "EncodedPassword", "Database", "ADOWSPortNumber80", "ADOWSPortNumber82", "ADOWSPortSwitch", "ADOWSExe", "PIDPath"})
	@Test
	public void testCloseDownRAM(final String sURL, final String sUser, final String sPassword, final String sDatabase, final String sPort,
			final String sOtherPort, final String sSwitches, final String sExe, final String sPIDPath) throws Exception
	{
		RAM.startInstance(sURL, sUser, sPassword, sDatabase, sPort, sSwitches, sExe);
		RAM.startInstance(sURL, sUser, sPassword, sDatabase, sOtherPort, sSwitches, sExe);
		final ProcessHandle aFirst = ProcessHandle.of(ADOWSCheckerTest.readPID(new File(sPIDPath))).get();
		// The second PID file's path comes from replacing the port text in PIDPath, so PIDPath
		// must contain sPort.
		final ProcessHandle aSecond = ProcessHandle.of(ADOWSCheckerTest.readPID(new File(sPIDPath.replace(sPort, sOtherPort)))).get();

		RAM.closeDownRAM();

		// Each wait lasts at most 10 seconds, and a TimeoutException fails the test.
		aFirst.onExit().get(10, TimeUnit.SECONDS);
		aSecond.onExit().get(10, TimeUnit.SECONDS);
		// length() is also 0 for a file that doesn't exist, so an emptied list and a removed list
		// both pass.
		assert new File(new File(sPIDPath).getParentFile(), "StartedAdowsInstances.ram").length() == 0 : "list of started instances not emptied";
		try
		{
			// With no instances left, RAM is expected to throw InvalidParameterException.
			RAM.getAllUID();
			assert false : "RAM still lists instances";
		}
		catch (InvalidParameterException e)
		{
			// expected
		}
	}
}
