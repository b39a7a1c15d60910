/*
 * Serves RAMWS from src/main/webapp in an embedded Tomcat on RAMPortNumber and drives it through
 * RAMConnection as a remote client. testRAMWS runs one cycle in a fixed order: two instances for
 * one LBRS are started, listed, restarted, packaged and stopped. Each assertion depends on the
 * state left by the step before. Faults reach the client as RemoteException and are matched by
 * message text in assertFault. The binary log package is unpacked into a map from entry name to
 * bytes by unzip.
 */
package com.seldatia.unitTests;

import com.seldatia.ram.LogPackageCreation;
import com.seldatia.stubs.LBRSStandIn;
import com.seldatia.www.ram_wsdl.GetVersionsResponse;
import com.seldatia.www.ram_wsdl.NoParametersRequest;
import com.seldatia.www.ram_wsdl.RAMConnection;
import com.seldatia.www.ram_wsdl.RAMWSCallbackHandler;
import com.seldatia.www.ram_wsdl.RAMWSStub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.axiom.util.base64.Base64Utils;
import org.apache.catalina.startup.Tomcat;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * The RAMWS operations through RAMConnection, against RAMWS served from the webapp's own services.xml
 */
public class RAMConnectionTest
{
	/**
	 * Created in startRAMWS and stopped in stopRAMWS.
	 */
	private Tomcat m_aServer;
	/**
	 * Kept as text because both RAMConnection and the stub URL take the port as a string.
	 */
	private String m_sPort;

	@Parameters({"RAMPortNumber"})
	@BeforeClass
	public void startRAMWS(final String sPort) throws Exception
	{
		m_sPort = sPort;
		// Only LBRSStandIn's Tomcat setup is reused. The docbase is the webapp, so its own
		// services.xml defines RAMWS.
		m_aServer = LBRSStandIn.serve("/RemoteADOWSMonitor", "src/main/webapp", Integer.parseInt(sPort));
	}

	@AfterClass(alwaysRun = true)
	public void stopRAMWS() throws Exception
	{
		m_aServer.stop();
		m_aServer.destroy();
	}

	/**
	 * start two instances for one LBRS, alive, getAllUID, doesFileExist, restart, log package, versions, stop
	 */
	@Parameters({"TestURL", "UserName", "EncodedPassword", "Database", "ADOWSPortNumber80", "ADOWSPortNumber82", "ADOWSPortSwitch", "ADOWSExe", "NonExistingFile"})
	@Test
	public void testRAMWS(final String sURL, final String sUser, final String sPassword, final String sDatabase, final String sPort,
			final String sOtherPort, final String sSwitches, final String sExe, final String sNonExisting) throws Exception
	{
		final RAMConnection aConnection = new RAMConnection("localhost", m_sPort);
		final String sFirst = aConnection.startInstance(sURL, sUser, sPassword, sDatabase, sPort, sSwitches, sExe);
		final String sSecond = aConnection.startInstance(sURL, sUser, sPassword, sDatabase, sOtherPort, sSwitches, sExe);
		// Each result is the GUID, then "@@SEP1@@", then the port.
		final String sFirstUID = sFirst.substring(0, sFirst.indexOf("@@SEP1@@"));
		assert sFirst.endsWith("@@SEP1@@" + sPort) && sSecond.endsWith("@@SEP1@@" + sOtherPort) : sFirst + " " + sSecond;
		// alive lists every instance as its startInstance result followed by "@@SEP2@@", in start
		// order.
		assert aConnection.alive().equals(sFirst + "@@SEP2@@" + sSecond + "@@SEP2@@") : aConnection.alive();
		// getAllUID gives the GUIDs separated by spaces, followed by the LBRS URL.
		assert aConnection.getAllUID().equals(sFirstUID + " " + sSecond.substring(0, sSecond.indexOf("@@SEP1@@")) + " " + sURL) : aConnection.getAllUID();

		// An existing file answers "0". A missing one comes back as a fault whose message contains
		// "does not exist".
		assert "0".equals(aConnection.doesFileExist(sExe));
		assertFault(() -> aConnection.doesFileExist(sNonExisting), "does not exist");

		aConnection.restartInstance(sFirstUID);
		// After the restart, the first instance is listed after the second with the same GUID and
		// port. So its entry equals sFirst again.
		assert aConnection.alive().equals(sSecond + "@@SEP2@@" + sFirst + "@@SEP2@@") : "not restarted under its GUID: " + aConnection.alive();
		assertFault(() -> aConnection.restartInstance("12345678"), "GUID is unknown");

		// an additional file larger than one chunk (2.5 MB) of the package
		final byte[] aExtra = new byte[3000000];
		// The fixed seed gives the same bytes on every run, so a failure can be reproduced.
		new Random(1).nextBytes(aExtra);
		final File aExtraFile = new File("target/extra.bin");
		Files.write(aExtraFile.toPath(), aExtra);
		// The whole package arrives as one byte array holding a zip, which unzip splits by entry
		// name.
		final Map<String, byte[]> aEntries = unzip(aConnection.getLogPackage(LogPackageCreation.ALL_LOGS, aExtraFile.getPath()));
		// The log and configuration files are expected under names ending in ".zip". The system
		// information file and the additional file keep their plain names.
		assert aEntries.keySet().containsAll(Arrays.asList("RAM.log.zip", "awssrv.log.zip", "RAMConfiguration.xml.zip", "version.txt.zip",
				"RAM System Information.txt")) : aEntries.keySet();
		// A byte-for-byte comparison catches a truncated file as well as chunks joined in the
		// wrong order.
		assert Arrays.equals(aExtra, aEntries.get("extra.bin")) : "additional file not packed whole";

		assert "RemoteADOWSMonitor 1.0".equals(aConnection.getVersions());

		aConnection.stopIntances(sURL);
		// Once every instance of the URL is stopped, alive answers an empty string.
		assert "".equals(aConnection.alive()) : "instances not stopped: " + aConnection.alive();
	}

	/**
	 * An asynchronous call of the generated stub reports to the project's RAMWSCallbackHandler
	 */
	@Test
	public void testAsynchronousCall() throws Exception
	{
		final CompletableFuture<String> aVersions = new CompletableFuture<String>();
		new RAMWSStub("http://localhost:" + m_sPort + "/RemoteADOWSMonitor/services/RAMWS/").startgetVersions(new NoParametersRequest(), new RAMWSCallbackHandler()
		{
			@Override
			public void receiveResultgetVersions(final GetVersionsResponse result)
			{
				// The versions arrive Base64-encoded and are decoded with the platform's default
				// charset.
				aVersions.complete(new String(Base64Utils.decode(result.getVersions())));
			}

			@Override
			public void receiveErrorgetVersions(final Exception e)
			{
				aVersions.completeExceptionally(e);
			}
		});
		assert "RemoteADOWSMonitor 1.0".equals(aVersions.get(30, TimeUnit.SECONDS));
	}

	/**
	 * Lets lambdas that throw the checked RemoteException be passed to assertFault, which Runnable
	 * would not allow.
	 */
	interface RemoteCall
	{
		void call() throws RemoteException;
	}

	/**
	 * Passes only when the call throws a RemoteException containing sMessage. The AssertionError
	 * from a call that succeeds is not caught here, and other exceptions propagate.
	 */
	private static void assertFault(final RemoteCall aCall, final String sMessage)
	{
		try
		{
			aCall.call();
			assert false : "no fault, expected: " + sMessage;
		}
		catch (RemoteException e)
		{
			assert e.getMessage().contains(sMessage) : e.getMessage();
		}
	}

	/**
	 * If two entries share a name, the later one replaces the earlier in the map.
	 */
	private static Map<String, byte[]> unzip(final byte[] aZip) throws Exception
	{
		final Map<String, byte[]> aEntries = new HashMap<String, byte[]>();
		final ZipInputStream aStream = new ZipInputStream(new ByteArrayInputStream(aZip));
		for (ZipEntry aEntry = aStream.getNextEntry(); aEntry != null; aEntry = aStream.getNextEntry())
		{
			// readAllBytes stops at the end of the current entry, because ZipInputStream reports
			// end of stream per entry.
			aEntries.put(aEntry.getName(), aStream.readAllBytes());
		}
		return aEntries;
	}
}
