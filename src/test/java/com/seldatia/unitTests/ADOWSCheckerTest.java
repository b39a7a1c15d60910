/*
 * Checks that RAM starts a killed ADOWS process again. The test starts one instance through RAM,
 * reads its process id from the PID file and destroys that process. It then polls the same file
 * until a different, live id appears, and checks that RAM still lists the original GUID.
 * LBRSConnectionTest and RAMShutdownTest use readPID to find ADOWS processes the same way.
 */
package com.seldatia.unitTests;

import com.seldatia.adoweb.lbrs.utils.FileSystemUtil;
import com.seldatia.ram.RAM;

import java.io.File;

import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * Restart of a crashed ADOWS instance
 */
public class ADOWSCheckerTest
{
	/**
	 * @return the process id in a PID file, -1 while there is none
	 */
	public static long readPID(final File aPIDFile)
	{
		// Any failure to read or parse the file yields -1, such as a missing file or an empty or
		// half-written id. Callers can therefore keep polling instead of handling exceptions.
		try
		{
			return Long.parseLong(FileSystemUtil.readTextFile(aPIDFile));
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 * An ADOWS process that dies is started again under the same GUID
	 */
	@Parameters({"TestURL", "UserName", "EncodedPassword", "Database", "ADOWSPortNumber80", "ADOWSPortSwitch", "ADOWSExe", "PIDPath"})
	@Test
	public void testCrashedInstanceRestarts(final String sURL, final String sUser, final String sPassword, final String sDatabase, final String sPort,
			final String sSwitches, final String sExe, final String sPIDPath) throws Exception
	{
		final String sStarted = RAM.startInstance(sURL, sUser, sPassword, sDatabase, sPort, sSwitches, sExe);
		final File aPIDFile = new File(sPIDPath);
		final long nPID = readPID(aPIDFile);
		// If no process has this id, get() throws and the test fails. That includes -1 from an
		// unreadable file.
		ProcessHandle.of(nPID).get().destroy();

		long nNewPID = nPID;
		// Polls at most 100 times, 100 ms apart, so about 10 seconds. It keeps waiting while the
		// file still holds the old id or can't be read.
		for (int i = 0; i < 100 && (nNewPID == nPID || nNewPID == -1); i++)
		{
			Thread.sleep(100);
			nNewPID = readPID(aPIDFile);
		}
		assert nNewPID != nPID && ProcessHandle.of(nNewPID).isPresent() : "crashed ADOWS instance was not restarted";
		// The GUID is the part of startInstance's result before "@@SEP1@@". For example,
		// "G1@@SEP1@@80" must list as "G1 " followed by the URL.
		assert RAM.getAllUID().equals(sStarted.substring(0, sStarted.indexOf("@@SEP1@@")) + " " + sURL) : "restarted under another GUID: " + RAM.getAllUID();
		// Stops the instances of this URL so that later tests begin with none running.
		RAM.stopInstances(sURL);
	}
}
