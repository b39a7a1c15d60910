package com.seldatia.www.lbrs_wsdl;

/**
 * LBRSWSCallbackHandler Callback class, Users can extend this class and
 * implement their own receiveResult and receiveError methods.
 */
public abstract class LBRSWSCallbackHandler
{
	protected Object clientData;

	/**
	 * User can pass in any object that needs to be accessed once the NonBlocking
	 * Web service call is finished and appropriate method of this CallBack is
	 * called.
	 * @param clientData Object mechnism by which the user can pass in user data
	 * that will be avilable at the time this callback is called.
	 */
	public LBRSWSCallbackHandler(Object clientData)
	{
		this.clientData = clientData;
	}

	/**
	 * Please use this constructor if you don't want to set any clientData
	 */
	public LBRSWSCallbackHandler()
	{
		this.clientData = null;
	}

	/**
	 * Get the client data
	 */
	public Object getClientData()
	{
		return clientData;
	}

	/**
	 * auto generated Axis2 call back method for execute method
	 * override this method for handling normal response from execute operation
	 */
	public void receiveResultexecute(com.seldatia.www.lbrs_wsdl.ExecuteResponse result)
	{
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from execute operation
	 */
	public void receiveErrorexecute(java.lang.Exception e)
	{
	}

	/**
	 * auto generated Axis2 call back method for restartLBRS method
	 * override this method for handling normal response from restartLBRS operation
	 */
	public void receiveResultrestartLBRS(com.seldatia.www.lbrs_wsdl.NoParametersResponse result)
	{
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from restartLBRS operation
	 */
	public void receiveErrorrestartLBRS(java.lang.Exception e)
	{
	}

	/**
	 * auto generated Axis2 call back method for changeConfiguration method
	 * override this method for handling normal response from changeConfiguration operation
	 */
	public void receiveResultchangeConfiguration(com.seldatia.www.lbrs_wsdl.NoParametersResponse result)
	{
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from changeConfiguration operation
	 */
	public void receiveErrorchangeConfiguration(java.lang.Exception e)
	{
	}

	/**
	 * auto generated Axis2 call back method for monitor method
	 * override this method for handling normal response from monitor operation
	 */
	public void receiveResultmonitor(com.seldatia.www.lbrs_wsdl.MonitorResponse result)
	{
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from monitor operation
	 */
	public void receiveErrormonitor(java.lang.Exception e)
	{
	}

	/**
	 * auto generated Axis2 call back method for shutdownLBRS method
	 * override this method for handling normal response from shutdownLBRS operation
	 */
	public void receiveResultshutdownLBRS(com.seldatia.www.lbrs_wsdl.NoParametersResponse result)
	{
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from shutdownLBRS operation
	 */
	public void receiveErrorshutdownLBRS(java.lang.Exception e)
	{
	}

	/**
	 * auto generated Axis2 call back method for getLogPackage method
	 * override this method for handling normal response from getLogPackage operation
	 */
	public void receiveResultgetLogPackage(com.seldatia.www.lbrs_wsdl.GetLogPackageResponse result)
	{
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from getLogPackage operation
	 */
	public void receiveErrorgetLogPackage(java.lang.Exception e)
	{
	}

	/**
	 * auto generated Axis2 call back method for getVersions method
	 * override this method for handling normal response from getVersions operation
	 */
	public void receiveResultgetVersions(com.seldatia.www.lbrs_wsdl.GetVersionsResponse result)
	{
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from getVersions operation
	 */
	public void receiveErrorgetVersions(java.lang.Exception e)
	{
	}

}
