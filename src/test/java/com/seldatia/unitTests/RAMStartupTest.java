package com.seldatia.unitTests;

import com.seldatia.ram.RAM;
import com.seldatia.ram.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * Start of RAM: the first test to touch RAM, so that its constructor runs here
 */
public class RAMStartupTest
{
	/**
	 * RAM loads RAMConfiguration.xml into Settings and kills the ADOWS instances an earlier RAM left behind
	 */
	@Parameters({"ADOWSExe", "PIDPath"})
	@Test
	public void testStartUp(final String sExe, final String sPIDPath) throws Exception
	{
		// The PID file is placed next to the test PID path, where RAM looks for the list of
		// started instances.
		final File aPIDFile = new File(new File(sPIDPath).getParentFile(), "awssrv.exe_47099");
		final File aList = new File(aPIDFile.getParentFile(), "StartedAdowsInstances.ram");
		final Process aOrphan = new ProcessBuilder(sExe, "-pidfile" + aPIDFile.getPath()).start();
		// The list holds one PID file path per line. This entry makes the orphan look like an
		// instance an earlier RAM started.
		Files.write(aList.toPath(), (aPIDFile.getPath() + System.lineSeparator()).getBytes());
		// Waits at most about 5 seconds (100 rounds of 50 ms) for the orphan to write its PID
		// before RAM starts.
		for (int i = 0; i < 100 && aPIDFile.length() == 0; i++)
		{
			Thread.sleep(50);
		}

		// The first call creates RAM, and its startup does the cleanup. This test must therefore
		// run before anything else touches RAM.
		RAM.getInstance();

		assert aOrphan.waitFor(10, TimeUnit.SECONDS) : "orphaned ADOWS instance was not killed";
		assert !aPIDFile.exists() && !aList.exists() : "PID file or list of started instances not removed";
		// 30000, 3 and 2000 are the values expected from RAMConfiguration.xml, so they must change
		// with that file.
		assert Settings.instance().getWaitTimeBetweenChecks() == 30000 && Settings.instance().getLBRSConnectionRetries() == 3
				&& Settings.instance().getWaitTimeBetweenConnectAttempts() == 2000 : "RAMConfiguration.xml not loaded";
	}
}
