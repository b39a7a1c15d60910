package com.seldatia.www.ram_wsdl;

public abstract class  RAMWSCallbackHandler{
    
    protected Object clientData; 

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be avilable at the time this callback is called.
    */
    public RAMWSCallbackHandler(Object clientData){
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public RAMWSCallbackHandler(){
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        return clientData;
     }
        

     /**
      * override this method for handling normal response from getLogPackage operation
      */
    
    public void receiveResultgetLogPackage(
        com.seldatia.www.ram_wsdl.GetLogPackageResponse result) {
    }

     /**
      * override this method for handling error response from getLogPackage operation
      */
    public void receiveErrorgetLogPackage(java.lang.Exception e) {
    }
                
           /**
            * override this method for handling normal response from alive operation
            */
           public void receiveResultalive(
                    com.seldatia.www.ram_wsdl.AliveResponse result
                        ) {
           }

          /**
           * override this method for handling error response from alive operation
           */
           public void receiveErroralive(java.lang.Exception e) {
           }
                
           /**
            * override this method for handling normal response from startInstance operation
            */
           public void receiveResultstartInstance(
                    com.seldatia.www.ram_wsdl.StartInstanceResponse result
                        ) {
           }

          /**
           * override this method for handling error response from startInstance operation
           */
           public void receiveErrorstartInstance(java.lang.Exception e) {
           }
                
           /**
            * override this method for handling normal response from restartInstance operation
            */
           public void receiveResultrestartInstance(
                    com.seldatia.www.ram_wsdl.NoParametersResponse result
                        ) {
           }

          /**
           * override this method for handling error response from restartInstance operation
           */
           public void receiveErrorrestartInstance(java.lang.Exception e) {
           }
                
           /**
            * override this method for handling normal response from stopInstances operation
            */
           public void receiveResultstopInstances(
                    com.seldatia.www.ram_wsdl.NoParametersResponse result
                        ) {
           }

          /**
           * override this method for handling error response from stopInstances operation
           */
           public void receiveErrorstopInstances(java.lang.Exception e) {
           }
                
           /**
            * override this method for handling normal response from getVersions operation
            */
           public void receiveResultgetVersions(
                    com.seldatia.www.ram_wsdl.GetVersionsResponse result
                        ) {
           }

          /**
           * override this method for handling error response from getVersions operation
           */
           public void receiveErrorgetVersions(java.lang.Exception e) {
           }
                
           /**
            * override this method for handling normal response from doesFileExist operation
            */
           public void receiveResultdoesFileExist(
                    com.seldatia.www.ram_wsdl.DoesFileExistResponse result
                        ) {
           }

          /**
           * override this method for handling error response from doesFileExist operation
           */
           public void receiveErrordoesFileExist(java.lang.Exception e) {
           }
                
           /**
            * override this method for handling normal response from getAllUID operation
            */
           public void receiveResultgetAllUID(
                    com.seldatia.www.ram_wsdl.GetAllUIDResponse result
                        ) {
           }

          /**
           * override this method for handling error response from getAllUID operation
           */
           public void receiveErrorgetAllUID(java.lang.Exception e) {
           }
                


}
