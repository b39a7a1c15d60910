/*
 * Lets callers drive an LBRS server over HTTP web services using plain strings and numbers. Each
 * method builds a request object, stamps it with the connection's security token, calls the
 * matching stub operation and unwraps the response. The stub and token are fixed at construction
 * and shared by every call. Log packages arrive in numbered chunks, which are joined into one byte
 * array.
 */
package com.seldatia.www.lbrs_wsdl;

import com.seldatia.ram.RAMException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

/**
 * Implementation of an LBRS connection via web services
 */
public class LBRSConnection implements ILBRSConnection
{
    private final LBRSWSStub m_aStub;
    private final String m_sSecurityToken;
    private static final String ENDPOINT_START = "http://";
    private static final String ENDPOINT_MID = ":";
    private static final String ENDPOINT_END = "/LBRSWS/services/LBRSWS/";

    /**
     * Connects to the specified LBRS
     * 
     * @param sHost
     *            host or IP of LBRS to connect to
     * @param sPort
     *            port number of LBRS to connect to
     * @throws AxisFault
     *             if the URL to the LBRS can not be created
     */
    public LBRSConnection(String sHost, String sPort) throws AxisFault
    {
        m_aStub =
            new LBRSWSStub(ENDPOINT_START + sHost + ENDPOINT_MID + sPort
                            + ENDPOINT_END);
        // This token is attached to every request this object sends.
        m_sSecurityToken = "";
    }

    @Override
    public String monitor() throws RemoteException
    {
        return m_aStub.monitor(getNoParameterRequest()).getResult();
    }

    @Override
    public String execute(String waittime, String exectime, String retries,
                          String usertype, String parameter, String script,
                          String resultvar) throws IOException
    {
        ExecuteRequest request = new ExecuteRequest();
        // Long.valueOf and Integer.valueOf throw an unchecked NumberFormatException for null or
        // non-numeric text, before any remote call is made.
        request.setWaittime(Long.valueOf(waittime));
        request.setExecuttime(Long.valueOf(exectime));
        request.setRetries(Integer.valueOf(retries));
        request.setUsertype(usertype);
        request.setParameter(parameter);
        request.setScript(script);
        request.setResultvar(resultvar);
        request.setSecurityToken(m_sSecurityToken);

        ExecuteResponse response = m_aStub.execute(request);
        // A missing result or missing content yields an empty string instead of null; otherwise
        // the result element is written out and decoded as UTF-8.
        if (response.getResult() != null &&
            response.getResult().getContent() != null)
        {
            ByteArrayOutputStream builder =
                new ByteArrayOutputStream();
            response.getResult().writeTo(builder);
            return builder.toString("UTF-8");
        } else
        {
            return "";
        }
    }

    @Override
    public void restartLBRS() throws RemoteException
    {
        m_aStub.restartLBRS(getNoParameterRequest());
    }

    @Override
    public void shutdownLBRS() throws RemoteException
    {
        m_aStub.shutdownLBRS(getNoParameterRequest());
    }

    @Override
    public void changeConfiguration(String fileURL) throws RemoteException
    {
        ChangeConfigRequest request = new ChangeConfigRequest();
        request.setSecurityToken(m_sSecurityToken);
        request.setConfig(fileURL);
        m_aStub.changeConfiguration(request);
    }

    @Override
    public byte[] getLogPackage(int nType, String sAdditionalLBRSFolders, String sAdditionalRAMFolders)
        throws RAMException, IOException
    {
        // set one timestamp for all calls
        String sTimestamp = String.valueOf(System.currentTimeMillis());
        // -1 means the total is not yet known, so the loop always runs at least once. Starting
        // from chunk nType = 0 with a server total of 2: chunks 0, 1 and 2 are fetched, then
        // nCurrChunk becomes 3, which is above 2, and the loop ends.
        int nCurrChunk = nType, nOverallChunks = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try
        {
            while (nOverallChunks == -1 || nOverallChunks >= nCurrChunk)
            {
                GetLogPackageRequest request = new GetLogPackageRequest();
                request.setChunk(nCurrChunk);
                request.setTimestamp(sTimestamp);
                request.setSecurityToken(m_sSecurityToken);
                request.setAdditionalLBRSFolders(sAdditionalLBRSFolders);
                request.setAdditionalRAMFolders(sAdditionalRAMFolders);
                GetLogPackageResponse realResponse =
                    m_aStub.getLogPackage(request);
                // Every chunk request carries the same timestamp. A reply with any other timestamp
                // aborts the whole download, and the bytes already gathered are discarded.
                if (!realResponse.getTimestamp().equals(sTimestamp))
                {
                    throw new RAMException("Error while receiving LBRS log package: "
                                                    + "invalid timestamp "
                                                    + "received for chunk "
                                                    + nCurrChunk
                                                    + ". Expected: "
                                                    + sTimestamp
                                                    + ", recieved: "
                                                    + realResponse.getTimestamp());
                }
                // The next request follows the chunk number the server reports, not the one that
                // was asked for, plus one.
                nCurrChunk = realResponse.getChunk();
                nOverallChunks = realResponse.getOverallChunks();
                // Chunks are appended in the order they are received.
                realResponse.getContent().writeTo(outStream);
                nCurrChunk++;
            }
            return outStream.toByteArray();
        } finally
        {
            outStream.close();
        }
    }

    @Override
    public String getVersions() throws RemoteException
    {
        return m_aStub.getVersions(getNoParameterRequest()).getVersions();
    }

    /**
     * Builds the token-only request used by monitor, restartLBRS, shutdownLBRS and getVersions.
     */
    private NoParametersRequest getNoParameterRequest()
    {
        NoParametersRequest aRequest = new NoParametersRequest();
        aRequest.setSecurityToken(m_sSecurityToken);
        return aRequest;
    }
}
