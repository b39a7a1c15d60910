/*
 * Declares the calls a client makes to an LBRS service, from monitoring and script execution to
 * restart, shutdown, reconfiguration, log retrieval and version queries.
 */
package com.seldatia.www.lbrs_wsdl;

import com.seldatia.ram.RAMException;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Java interface with the same method signatures as the LBRS web service
 * interface.
 */
public abstract interface ILBRSConnection
{

	public abstract String monitor() throws RemoteException;

	/**
	 * All settings, including times and retry count, travel as strings, and the result is a
	 * string.
	 */
	public abstract String execute(String waittime, String exectime,
	                               String retries, String usertype,
	                               String parameter, String script,
	                               String resultvar) throws IOException;

	public abstract void restartLBRS() throws RemoteException;

	public abstract void shutdownLBRS() throws RemoteException;

	public abstract void changeConfiguration(String fileURL)
	    throws RemoteException;

	/**
	 * The log package is returned as raw bytes.
	 */
	public abstract byte[] getLogPackage(int nType, String sAdditionalLBRSFolders, String sAdditionalRAMFolders)
	    throws RAMException, IOException;

	public abstract String getVersions() throws RemoteException;

}
