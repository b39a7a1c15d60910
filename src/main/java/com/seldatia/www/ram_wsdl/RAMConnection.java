/*
 * Implements IRAMConnection over one RAMWSStub whose endpoint is fixed in the constructor from a
 * host and port. Each method fills a request bean with the security token and its arguments, calls
 * the matching stub operation and returns one field of the response. getLogPackage is the one
 * method that calls the stub several times: it fetches chunk after chunk and joins their content.
 * The stub and the token are final, so one connection always talks to the same endpoint.
 */
package com.seldatia.www.ram_wsdl;

import com.seldatia.ram.RAMException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.security.InvalidParameterException;

import org.apache.axiom.util.base64.Base64Utils;
import org.apache.axis2.AxisFault;
import org.apache.commons.validator.GenericValidator;

public class RAMConnection implements IRAMConnection
{
	private final RAMWSStub m_aStub;
	private final String m_sSecurityToken;

	private static final String ENDPOINT_START = "http://";
	private static final String ENDPOINT_MID = ":";
	private static final String ENDPOINT_END = "/RemoteADOWSMonitor/services/RAMWS/";

	public RAMConnection(String sHost, String sPort) throws AxisFault
	{
		if (GenericValidator.isBlankOrNull(sHost) || GenericValidator.isBlankOrNull(sPort))
		{
			throw new InvalidParameterException("Invalid host or port delivered to new RAMConnection!");
		}

		m_aStub = new RAMWSStub(ENDPOINT_START + sHost + ENDPOINT_MID + sPort + ENDPOINT_END);
		m_sSecurityToken = "";
	}

	@Override
	public void stopIntances(String sURL) throws RemoteException
	{
		final StopInstancesRequest aRequest = new StopInstancesRequest();
		aRequest.setSecurityToken(m_sSecurityToken);
		aRequest.setUrlOfLBRS(sURL);

		m_aStub.stopInstances(aRequest);
	}

	@Override
	public String doesFileExist(String sPath) throws RemoteException
	{
		final DoesFileExistRequest aRequest = new DoesFileExistRequest();
		aRequest.setSecurityToken(m_sSecurityToken);
		aRequest.setExepath(sPath);

		final DoesFileExistResponse aResponse = m_aStub.doesFileExist(aRequest);
		return aResponse.getResult();
	}

	@Override
	public void restartInstance(String sUID) throws RemoteException
	{
		final RestartInstanceRequest aRequest = new RestartInstanceRequest();
		aRequest.setSecurityToken(m_sSecurityToken);
		// The UID travels as a string here but as an int on the wire. A null or non-numeric value
		// throws NumberFormatException before any remote call is made.
		aRequest.setUid(Integer.parseInt(sUID));

		m_aStub.restartInstance(aRequest);
	}

	@Override
	public String startInstance(String sURL, String sUser, String sPassword, String sDatabase, String sPort, String sStartSwitch,
															String sExepath) throws RemoteException
	{
		final StartInstanceRequest aRequest = new StartInstanceRequest();
		aRequest.setSecurityToken(m_sSecurityToken);
		aRequest.setUrlOfLBRS(sURL);
		aRequest.setUser(sUser);
		aRequest.setPassword(sPassword);
		aRequest.setDatabase(sDatabase);
		aRequest.setPortnumber(sPort);
		aRequest.setStartswitches(sStartSwitch);
		aRequest.setExepath(sExepath);

		final StartInstanceResponse aResponse = m_aStub.startInstance(aRequest);
		return aResponse.getUid();
	}

	@Override
	public String getAllUID() throws RemoteException
	{
		GetAllUIDResponse aResponse = m_aStub.getAllUID(getNoParameterRequest());

		return aResponse.getUids();
	}

	@Override
	public String alive() throws RemoteException
	{
		AliveResponse aResponse = m_aStub.alive(getNoParameterRequest());

		return aResponse.getResult();
	}

	@Override
	public byte[] getLogPackage(int nPackageType, String sAdditionalRAMFolders) throws IOException, RAMException
	{
		GetLogPackageResponse aResponse;

		// The timestamp names this download. It is sent with every chunk request, and every reply
		// must echo it back.
		final String sTimestamp = String.valueOf(System.currentTimeMillis());
		// The package type argument is sent as the first chunk number.
		int nCurrChunk = nPackageType;
		int nOverallChunks = -1;

		final ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		try
		{
			// A value of -1 forces the first request. After that, the loop continues while the
			// next chunk number is at most the server's total. For example, if the first chunk is
			// 0 and the server reports a total of 2, chunks 0, 1 and 2 are requested, and the loop
			// stops when the counter reaches 3.
			while ((nOverallChunks == -1) || (nOverallChunks >= nCurrChunk))
			{
				final GetLogPackageRequest aRequest = new GetLogPackageRequest();
				aRequest.setSecurityToken(m_sSecurityToken);
				aRequest.setChunk(nCurrChunk);
				aRequest.setTimestamp(sTimestamp);
				aRequest.setAdditionalRAMFolders(sAdditionalRAMFolders);

				aResponse = m_aStub.getLogPackage(aRequest);

				// A reply carrying a different timestamp aborts the whole download with
				// RAMException, so chunks from another package are never mixed in.
				if (!aResponse.getTimestamp().equals(sTimestamp))
				{
					throw new RAMException(
							"Error while receiving RAM log package: invalid timestamp received for chunk " + nCurrChunk + ". Expected: " +
							sTimestamp + ", recieved: " + aResponse.getTimestamp());
				}

				// The counter follows the chunk number the server reports, not the one requested,
				// and the total is refreshed from every reply.
				nCurrChunk = aResponse.getChunk();
				nOverallChunks = aResponse.getOverallChunks();

				// Chunk content is appended in arrival order, so the returned array is the chunks
				// joined together.
				aResponse.getContent().writeTo(outStream);

				nCurrChunk++;
			}

			return outStream.toByteArray();
		}
		finally
		{
			outStream.close();
		}
	}

	@Override
	public String getVersions() throws UnsupportedEncodingException, RemoteException
	{
		GetVersionsResponse aResponse = m_aStub.getVersions(getNoParameterRequest());

		// The server sends the version text Base64-encoded; it is decoded to bytes and then read
		// as UTF-8.
		return new String(Base64Utils.decode(aResponse.getVersions()), "UTF-8");
	}

	/**
	 * Builds the request shared by getAllUID, alive and getVersions. It carries only the security
	 * token, and a new one is made for each call.
	 */
	private NoParametersRequest getNoParameterRequest()
	{
		NoParametersRequest aRequest = new NoParametersRequest();
		aRequest.setSecurityToken(m_sSecurityToken);

		return aRequest;
	}
}
