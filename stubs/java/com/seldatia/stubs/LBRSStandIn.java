package com.seldatia.stubs;

import com.seldatia.www.lbrs_wsdl.ChangeConfigRequest;
import com.seldatia.www.lbrs_wsdl.ExecuteRequest;
import com.seldatia.www.lbrs_wsdl.ExecuteResponse;
import com.seldatia.www.lbrs_wsdl.GetLogPackageRequest;
import com.seldatia.www.lbrs_wsdl.GetLogPackageResponse;
import com.seldatia.www.lbrs_wsdl.GetVersionsResponse;
import com.seldatia.www.lbrs_wsdl.LBRSWSSkeletonInterface;
import com.seldatia.www.lbrs_wsdl.MonitorResponse;
import com.seldatia.www.lbrs_wsdl.NoParametersRequest;
import com.seldatia.www.lbrs_wsdl.NoParametersResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.axis2.transport.http.AxisServlet;
import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;

/**
 * Stand-in for the LBRS, the product's load-balancing server that commands RAM: a host program that
 * can't be had here. It implements LBRSWSSkeletonInterface and is served through the project's own
 * LBRSWSMessageReceiverInOut (stubs/lbrs/WEB-INF/services/LBRSWS) at
 * http://localhost:PORT/LBRSWS/services/LBRSWS/ by an embedded Tomcat listening on loopback only.
 * Each operation answers from what it was sent and from the stand-in's own state.
 */
public class LBRSStandIn implements LBRSWSSkeletonInterface
{
	/** small chunks, so that one log package spans several */
	private static final int BYTES_PER_CHUNK = 16;

	private static volatile boolean s_bRunning = true;
	private static volatile String s_sConfig = "";
	private static final Map<String, byte[]> s_aLogPackages = new ConcurrentHashMap<String, byte[]>();

	@Override
	public ExecuteResponse execute(final ExecuteRequest aRequest)
	{
		final String sResult = aRequest.getResultvar() + "=" + aRequest.getScript() + "(" + aRequest.getParameter() + ")";
		final ExecuteResponse aResponse = new ExecuteResponse();
		aResponse.setResult(new DataHandler(new ByteArrayDataSource(sResult.getBytes(StandardCharsets.UTF_8), "binary")));
		return aResponse;
	}

	@Override
	public NoParametersResponse restartLBRS(final NoParametersRequest aRequest)
	{
		s_bRunning = true;
		return new NoParametersResponse();
	}

	@Override
	public NoParametersResponse changeConfiguration(final ChangeConfigRequest aRequest)
	{
		s_sConfig = aRequest.getConfig();
		return new NoParametersResponse();
	}

	@Override
	public MonitorResponse monitor(final NoParametersRequest aRequest)
	{
		final MonitorResponse aResponse = new MonitorResponse();
		aResponse.setResult(s_bRunning ? "LBRS running with configuration " + s_sConfig : "");
		System.out.println("monitor answered: '" + aResponse.getResult() + "'");
		return aResponse;
	}

	@Override
	public NoParametersResponse shutdownLBRS(final NoParametersRequest aRequest)
	{
		s_bRunning = false;
		return new NoParametersResponse();
	}

	/**
	 * Same chunk protocol as RAMWSSkeleton.getLogPackage: the first request of a timestamp carries the
	 * package type as its chunk.
	 */
	@Override
	public GetLogPackageResponse getLogPackage(final GetLogPackageRequest aRequest)
	{
		final int nType = aRequest.getChunk();
		final byte[] aPackage = s_aLogPackages.computeIfAbsent(aRequest.getTimestamp(), sTimestamp -> ("LBRS stand-in log package of type " + nType
				+ " with LBRS folders " + aRequest.getAdditionalLBRSFolders() + " and RAM folders " + aRequest.getAdditionalRAMFolders())
				.getBytes(StandardCharsets.UTF_8));
		final int nChunk = Math.max(nType, 1);
		final int nStart = Math.min((nChunk - 1) * BYTES_PER_CHUNK, aPackage.length);

		final GetLogPackageResponse aResponse = new GetLogPackageResponse();
		aResponse.setChunk(nChunk);
		aResponse.setOverallChunks((aPackage.length + BYTES_PER_CHUNK - 1) / BYTES_PER_CHUNK);
		aResponse.setTimestamp(aRequest.getTimestamp());
		aResponse.setContent(new DataHandler(new ByteArrayDataSource(
				Arrays.copyOfRange(aPackage, nStart, Math.min(nStart + BYTES_PER_CHUNK, aPackage.length)), "binary")));
		return aResponse;
	}

	@Override
	public GetVersionsResponse getVersions(final NoParametersRequest aRequest)
	{
		final GetVersionsResponse aResponse = new GetVersionsResponse();
		aResponse.setVersions("LBRS stand-in 1.0");
		return aResponse;
	}

	/**
	 * Serves the Axis2 services under sDocBase/WEB-INF/services at http://localhost:PORT/CONTEXT/services/
	 * with an embedded Tomcat listening on loopback only
	 */
	public static Tomcat serve(final String sContextPath, final String sDocBase, final int nPort) throws LifecycleException
	{
		final String sCatalinaBase = System.getProperty("catalina.base");
		final Tomcat aTomcat = new Tomcat();
		aTomcat.setBaseDir(new File("target", "tomcat." + nPort).getAbsolutePath());
		aTomcat.setPort(nPort);
		aTomcat.getConnector().setProperty("address", "127.0.0.1");
		final Context aContext = aTomcat.addContext(sContextPath, new File(sDocBase).getAbsolutePath());
		aContext.setParentClassLoader(LBRSStandIn.class.getClassLoader());
		Tomcat.addServlet(aContext, "AxisServlet", new AxisServlet());
		aContext.addServletMappingDecoded("/services/*", "AxisServlet");
		aTomcat.start();
		// Tomcat sets catalina.base to its own folder: RAM's files stay where they were
		if (sCatalinaBase != null)
		{
			System.setProperty("catalina.base", sCatalinaBase);
		}
		return aTomcat;
	}

	/**
	 * Starts the stand-in in the foreground on the port given as the only argument
	 */
	public static void main(final String[] args) throws LifecycleException
	{
		serve("/LBRSWS", "stubs/lbrs", Integer.parseInt(args[0])).getServer().await();
	}
}
