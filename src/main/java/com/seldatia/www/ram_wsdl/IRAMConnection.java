/*
 * Declares the calls a client makes to a RAM web service: stopping, starting and restarting
 * instances, checking a path, listing UIDs, checking liveness, fetching a log package as bytes and
 * fetching version text.
 */
package com.seldatia.www.ram_wsdl;

import com.seldatia.ram.RAMException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

public interface IRAMConnection
{
	void stopIntances(String sURL) throws RemoteException;

	String doesFileExist(String sPath) throws RemoteException;

	void restartInstance(String sUID) throws RemoteException;

	String startInstance(String sURL, String sUser, String sPassword, String sDatabase, String sPort, String sStartSwitch,
											 String sExepath) throws RemoteException;

	String getAllUID() throws RemoteException;

	String alive() throws RemoteException;

	/**
	 * Unlike the other calls, this one returns raw bytes and also declares RAMException for
	 * content that fails validation.
	 */
	byte[] getLogPackage(int nPackageType, String sAdditionalRAMFolders) throws IOException, RAMException;

	String getVersions() throws UnsupportedEncodingException, RemoteException;
}
