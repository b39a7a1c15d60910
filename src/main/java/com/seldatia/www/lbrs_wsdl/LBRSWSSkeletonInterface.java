/*
 * Defines what the message receiver calls for the seven LBRS operations: each method takes the
 * single request bean parsed from the SOAP body and returns the response bean the receiver
 * serializes. Request and response types are shared between operations where their payloads match.
 */
package com.seldatia.www.lbrs_wsdl;

/**
 *  LBRSWSSkeletonInterface java skeleton interface for the axisService
 */
public interface LBRSWSSkeletonInterface {
     
         public ExecuteResponse execute
         (
          ExecuteRequest execute
         )
        ;
        
     
         public NoParametersResponse restartLBRS
         (
          NoParametersRequest restartLBRS
         )
        ;
        
     
         /**
          * Its result is serialized like every other NoParametersResponse.
          */
         public NoParametersResponse changeConfiguration
         (
          ChangeConfigRequest changeConfiguration
         )
        ;
        
     
         public MonitorResponse monitor
         (
          NoParametersRequest monitor
         )
        ;
        
     
         public NoParametersResponse shutdownLBRS
         (
          NoParametersRequest shutdownLBRS
         )
        ;
        
     
         public GetLogPackageResponse getLogPackage
         (
          GetLogPackageRequest getLogPackage
         )
        ;
        
     
         public GetVersionsResponse getVersions
         (
          NoParametersRequest getVersions
         )
        ;
        
     
   }
