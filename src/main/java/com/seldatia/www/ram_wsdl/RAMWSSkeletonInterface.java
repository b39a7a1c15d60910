package com.seldatia.www.ram_wsdl;

import com.seldatia.ram.RAMException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis2.AxisFault;

/**
 *  RAMWSSkeletonInterface java skeleton interface for the axisService
 */
public interface RAMWSSkeletonInterface {
	
	 
	/**
	 * @param dummyRequest
	 * @throws RAMException
	 * @throws IOException 
	 */
	public GetLogPackageResponse getLogPackage
			(
					GetLogPackageRequest dummyRequest
			) throws RAMException, IOException;
	
	
	
	

	/**
	 * @param dummyRequest
	 * @throws RAMException
	 */
	public AliveResponse alive
			(
					NoParametersRequest dummyRequest
	) throws RAMException;
	
	
	
	

	/**
	 * @param dummyRequest
	 * @throws RAMException
	 * @throws ServiceException
	 * @throws InterruptedException
	 * @throws AxisFault
	 */
    public StartInstanceResponse startInstance
	(
			StartInstanceRequest dummyRequest
	) throws AxisFault, RAMException, ServiceException, InterruptedException;
	
	
	

	/**
	 * @param dummyRequest
	 * @throws RemoteException 
	 */
	public NoParametersResponse restartInstance
	(
			RestartInstanceRequest dummyRequest
	) throws RemoteException;
	
	
	
	

	/**
	 * @param dummyRequest
	 */
	public NoParametersResponse stopInstances
	(
			StopInstancesRequest dummyRequest
	);
	
	
	
	

	/**
	 * @param dummyRequest
	 * @throws IOException 
	 * @throws UnsupportedEncodingException 
	 */
	public GetVersionsResponse getVersions
	(
			NoParametersRequest dummyRequest
			) throws UnsupportedEncodingException, IOException;
	
	
	
	

	/**
	 * @param doesFileExistRequest
	 */
	public DoesFileExistResponse doesFileExist
	(
			DoesFileExistRequest doesFileExistRequest
			);
	
	
	
	

	/**
	 * @param getAllUIDRequest
	 */
	public GetAllUIDResponse getAllUID (
            NoParametersRequest getAllUIDRequest
   ) ;
	
   


		
}
