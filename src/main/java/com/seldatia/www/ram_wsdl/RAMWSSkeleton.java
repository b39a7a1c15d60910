/*
 * Serves the web-service operations by passing request fields to static RAM calls and wrapping
 * what they return in response objects. getLogPackage is the only stateful operation. It caches
 * whole log packages in a shared map keyed by the client's timestamp, keeps at most three, and
 * returns one 2.5 MB slice per call. A client therefore requests chunk 1 first, then later chunks
 * with the same timestamp.
 */
package com.seldatia.www.ram_wsdl;

import com.seldatia.ram.RAM;
import com.seldatia.ram.RAMException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.TreeMap;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.rpc.ServiceException;

import org.apache.axiom.util.base64.Base64Utils;
import org.apache.axis2.AxisFault;
import org.apache.log4j.Logger;

/**
 * RAMWSSkeleton java skeleton for the axisService
 */

public class RAMWSSkeleton implements RAMWSSkeletonInterface
{
	/**
	 * Shared by all requests and only touched while synchronized on itself. TreeMap ordering makes
	 * firstKey the smallest timestamp, which is the one evicted.
	 */
	private static TreeMap<Long, byte[]> s_aLogPackages = new TreeMap<Long, byte[]>();
	final static private Logger log = Logger.getLogger(RAMWSSkeleton.class);
	/**
	 * 2.5 × 1024 × 1024 bytes per chunk.
	 */
	private static final int BYTES_PER_REQUEST = 2621440;
	private static final int MAX_PARALLEL_LOGS = 3;
	
	/**
	 * @param dummyRequest
	 * @throws RAMException
	 * @throws IOException 
	 */
	public GetLogPackageResponse getLogPackage(GetLogPackageRequest dummyRequest) throws RAMException, IOException {
		String sTimestamp = dummyRequest.getTimestamp();
		// A null or non-numeric timestamp throws NumberFormatException here, before anything is
		// cached.
		Long nTimestamp = Long.parseLong(sTimestamp);
		byte[] aOriginalContent = null;
		int nChunk = dummyRequest.getChunk();
		String sAdditionalRAMFolders = dummyRequest.getAdditionalRAMFolders();
		synchronized (s_aLogPackages) {
			// A new package is built only for an unknown timestamp requested with chunk 1 or
			// lower. Later chunks for an evicted or never-seen timestamp are rejected.
			if (!s_aLogPackages.containsKey(nTimestamp)) {
				if (nChunk > 1)
					throw new RAMException("Log Package request not valid anymore. Only a maximum amount of " + MAX_PARALLEL_LOGS + " log-requests can be served!");
				// create a new log-pack
				byte[] aContent = RAM.getLogFiles(nChunk, sAdditionalRAMFolders);
				// check if there are too many log packages
				if (s_aLogPackages.size() >= MAX_PARALLEL_LOGS)
					s_aLogPackages.remove(s_aLogPackages.firstKey());
				// Eviction happens before the put, so the map never holds more than
				// MAX_PARALLEL_LOGS entries.
				s_aLogPackages.put(nTimestamp, aContent);
			}
			// Read inside the lock because another request may evict this entry right after the
			// block. The local reference keeps the bytes usable afterwards.
			aOriginalContent = s_aLogPackages.get(nTimestamp);
		}
		
		// valid chunk number?
		if (nChunk <= 0)
			nChunk = 1;
		
		// find the requested data in the original data
		byte[] aReturnContent = null;
		int nBytesToSend = 0;
		// Example: chunk 2 of a 3,000,000-byte package starts at 2621440 and ends at 3000000,
		// sending 378560 bytes. A chunk past the end gives a negative size, and the array
		// allocation below throws.
		int nStartPos = (nChunk - 1) * BYTES_PER_REQUEST;
		int nEndPos = 0;
		if (aOriginalContent.length > nStartPos + BYTES_PER_REQUEST)
			nEndPos = nStartPos + BYTES_PER_REQUEST;
		else
			nEndPos = aOriginalContent.length;
		nBytesToSend = nEndPos - nStartPos;
		aReturnContent = new byte[nBytesToSend];
		for (int i = 0; i < nBytesToSend; ++i)
			aReturnContent[i] = aOriginalContent[nStartPos + i];
		
		// calculate the amount of chunks for 2.5MB per request
		int nMaxChunks = aOriginalContent.length / BYTES_PER_REQUEST;
		// Ceiling division: 3,000,000 bytes gives 1 full chunk plus 1 partial, so 2. An empty
		// package gives 0.
		if ((aOriginalContent.length %  BYTES_PER_REQUEST) != 0) {
			++nMaxChunks;
		}
		
		// create response object
		GetLogPackageResponse response = new GetLogPackageResponse();
		response.setChunk(nChunk);
		response.setOverallChunks(nMaxChunks);
		// The parsed Long is echoed back, so the client can reuse it to request the remaining
		// chunks.
		response.setTimestamp(nTimestamp.toString());
		// The slice is sent as a binary attachment rather than inline text.
		response.setContent(new DataHandler(new ByteArrayDataSource(aReturnContent, "binary")));
		return response;
	}

	/**
	 * @param dummyRequest
	 * @throws RAMException
	 */
	public AliveResponse alive(NoParametersRequest dummyRequest) throws RAMException
	{
		String sResult = RAM.alive();
		AliveResponse response = new AliveResponse();
		response.setResult(sResult);
		return response;
	}

	/**
	 * @param dummyRequest
	 * @throws InterruptedException 
	 * @throws AxisFault 
	 * @throws RAMException 
	 * @throws ServiceException 
	 */
	public StartInstanceResponse startInstance(StartInstanceRequest dummyRequest)
			throws AxisFault, RAMException, ServiceException,
			InterruptedException {
		String sURLofLBRS = dummyRequest.getUrlOfLBRS();
		String sUserName = dummyRequest.getUser();
		String sPassword = dummyRequest.getPassword();
		String sDatabase = dummyRequest.getDatabase();
		String sPortNumber = dummyRequest.getPortnumber();
		String sStartSwitches = dummyRequest.getStartswitches();
		String sExepath = dummyRequest.getExepath();
		// The string RAM returns becomes the uid in the response.
		String sResult = RAM.startInstance(sURLofLBRS, sUserName, sPassword, sDatabase, sPortNumber, sStartSwitches, sExepath);
		StartInstanceResponse response = new StartInstanceResponse();
		response.setUid(sResult);
		return response;
	}

	/**
	 * @param dummyRequest
	 * @throws RemoteException 
	 */
	public NoParametersResponse restartInstance(RestartInstanceRequest dummyRequest) throws RemoteException
	{
		int nUID = dummyRequest.getUid();
		// The request's uid is passed on as a number. The response carries no result.
		RAM.restartInstanceExternal(nUID);
		NoParametersResponse response = new NoParametersResponse();
		return response;
	}

	/**
	 * @param dummyRequest
	 */
	public NoParametersResponse stopInstances(StopInstancesRequest dummyRequest)
	{
		log.info("Web service stopInstances called");
		String sURLofLBRS = dummyRequest.getUrlOfLBRS();
		// Only the LBRS URL is forwarded, and an empty response is returned.
		RAM.stopInstances(sURLofLBRS);
		NoParametersResponse response = new NoParametersResponse();
		return response;
	}

	public GetVersionsResponse getVersions(NoParametersRequest dummyRequest) throws IOException {
		String sVersions = RAM.getVersions();
		// Encoding to UTF-8 bytes and then Base64 carries any characters in the versions text
		// through a plain string field.
		String sBase64Versions = Base64Utils.encode(sVersions.getBytes("UTF-8"));
		GetVersionsResponse response = new GetVersionsResponse();
		response.setVersions(sBase64Versions);
		return response;
	}

	/**
	 * @param doesFileExistRequest
	 */
	public DoesFileExistResponse doesFileExist(DoesFileExistRequest doesFileExistRequest)
	{
        String sPath = doesFileExistRequest.getExepath();
        RAM.doesFileExist(sPath);
        DoesFileExistResponse response = new DoesFileExistResponse();
        response.setResult("0");
        return response;
	}

	/**
	 * @param dummyRequest
	 */
	public GetAllUIDResponse getAllUID(NoParametersRequest dummyRequest)
	{
		// RAM's string is returned unchanged as the uids field.
		String sResult = RAM.getAllUID();
		GetAllUIDResponse response = new GetAllUIDResponse();
		response.setUids(sResult);
		return response;
	}
}
