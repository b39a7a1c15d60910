package com.seldatia.unitTests;

import com.seldatia.ram.LogPackageCreation;
import com.seldatia.ram.RAM;
import com.seldatia.stubs.LBRSStandIn;
import com.seldatia.www.lbrs_wsdl.LBRSConnection;
import com.seldatia.www.lbrs_wsdl.LBRSWSCallbackHandler;
import com.seldatia.www.lbrs_wsdl.LBRSWSStub;
import com.seldatia.www.lbrs_wsdl.MonitorResponse;
import com.seldatia.www.lbrs_wsdl.NoParametersRequest;

import java.io.File;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.catalina.startup.Tomcat;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * LBRSConnection and the LBRS monitoring, against the LBRS stand-in at TestURL
 */
public class LBRSConnectionTest
{
	/**
	 * Created in startLBRS and stopped in stopLBRS.
	 */
	private Tomcat m_aLBRS;
	private LBRSConnection m_aConnection;
	private String m_sURL;

	@Parameters({"TestURL"})
	@BeforeClass
	public void startLBRS(final String sURL) throws Exception
	{
		// The host and port of TestURL feed both the Tomcat port and the connection, so client and
		// server meet on the same address.
		final URL aURL = new URL(sURL);
		m_sURL = sURL;
		m_aLBRS = LBRSStandIn.serve("/LBRSWS", "stubs/lbrs", aURL.getPort());
		m_aConnection = new LBRSConnection(aURL.getHost(), String.valueOf(aURL.getPort()));
	}

	/**
	 * alwaysRun makes TestNG call this even after failures or skips, so the port is released for
	 * the next class.
	 */
	@AfterClass(alwaysRun = true)
	public void stopLBRS() throws Exception
	{
		m_aLBRS.stop();
		m_aLBRS.destroy();
	}

	/**
	 * the seven LBRS operations
	 */
	@Test
	public void testLBRSConnection() throws Exception
	{
		// LBRSStandIn.execute answers resultvar=script(parameter). So "total", "sum" and "1,2"
		// give "total=sum(1,2)", and the first four arguments never appear in the answer.
		assert "total=sum(1,2)".equals(m_aConnection.execute("100", "200", "3", "admin", "1,2", "sum", "total"));
		m_aConnection.changeConfiguration("file:///lbrs.xml");
		// monitor answers "LBRS running with configuration " followed by the last configuration
		// sent, so it must end with the value set just before.
		assert m_aConnection.monitor().endsWith("file:///lbrs.xml") : m_aConnection.monitor();
		m_aConnection.shutdownLBRS();
		assert "".equals(m_aConnection.monitor()) : "stand-in still running";
		m_aConnection.restartLBRS();
		assert !"".equals(m_aConnection.monitor()) : "stand-in not restarted";
		assert "LBRS stand-in log package of type -30 with LBRS folders C:/lbrs and RAM folders C:/ram"
				.equals(new String(m_aConnection.getLogPackage(LogPackageCreation.MEDIUM_LOGS, "C:/lbrs", "C:/ram"), "UTF-8"));
		assert "LBRS stand-in 1.0".equals(m_aConnection.getVersions());
	}

	/**
	 * RAM keeps the ADOWS instances of an answering LBRS and stops them once the LBRS stops answering
	 */
	@Parameters({"UserName", "EncodedPassword", "Database", "ADOWSPortNumber80", "ADOWSPortSwitch", "ADOWSExe", "PIDPath"})
	@Test
	public void testMonitoring(final String sUser, final String sPassword, final String sDatabase, final String sPort, final String sSwitches,
			final String sExe, final String sPIDPath) throws Exception
	{
		// The watcher interval is saved so it can be restored below. With 1000 ms and one retry,
		// RAM notices a silent LBRS within seconds.
		final int nWatcherTime = RAM.getWatcherTime();
		RAM.setWatcherTime(1000);
		RAM.setLBRSConnectionRetries(1);
		final String sStarted = RAM.startInstance(m_sURL, sUser, sPassword, sDatabase, sPort, sSwitches, sExe);
		final ProcessHandle aADOWS = ProcessHandle.of(ADOWSCheckerTest.readPID(new File(sPIDPath))).get();
		// 3.5 seconds cover about three watcher rounds while the LBRS answers, and the instance
		// must survive all of them.
		Thread.sleep(3500);
		assert sStarted.startsWith(RAM.getUIDOfAdowsForLBRS(m_sURL)) && aADOWS.isAlive() : "instance of an answering LBRS stopped";

		m_aConnection.shutdownLBRS();
		// Waits up to 10 seconds for RAM to end the ADOWS process once monitor answers empty. It
		// throws TimeoutException otherwise.
		aADOWS.onExit().get(10, TimeUnit.SECONDS);
		// Turns the shared running flag back on before the following tests.
		m_aConnection.restartLBRS();
		RAM.setWatcherTime(nWatcherTime);
		try
		{
			// RAM signals an LBRS with no instances by throwing InvalidParameterException.
			RAM.getUIDOfAdowsForLBRS(m_sURL);
			assert false : "RAM still lists the instance of a silent LBRS";
		}
		catch (InvalidParameterException e)
		{
			// expected
		}
	}

	/**
	 * An asynchronous call of the generated stub reports to the project's LBRSWSCallbackHandler
	 */
	@Test
	public void testAsynchronousCall() throws Exception
	{
		// The future carries the result from the callback thread back to the test thread.
		final CompletableFuture<String> aStatus = new CompletableFuture<String>();
		new LBRSWSStub(m_sURL).startmonitor(new NoParametersRequest(), new LBRSWSCallbackHandler()
		{
			@Override
			public void receiveResultmonitor(final MonitorResponse result)
			{
				aStatus.complete(result.getResult());
			}

			@Override
			public void receiveErrormonitor(final Exception e)
			{
				aStatus.completeExceptionally(e);
			}
		});
		// Waits up to 30 seconds. An error reported to the callback is rethrown here wrapped in
		// ExecutionException.
		assert aStatus.get(30, TimeUnit.SECONDS).startsWith("LBRS running") : "no status from the stand-in";
	}
}
