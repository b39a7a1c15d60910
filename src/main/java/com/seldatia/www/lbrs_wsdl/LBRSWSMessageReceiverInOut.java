/*
 * Receives in-out SOAP requests for the LBRS service, picks the operation that Axis2's dispatch
 * phase already resolved, parses the first body element into that operation's request bean, calls
 * the skeleton implementation and wraps the returned bean in a new envelope on the outgoing
 * context. invokeBusinessLogic drives each call: fromOM turns XML into a request bean, one
 * toEnvelope overload per response type turns the result back into XML, and getEnvelopeNamespaces
 * gathers prefix mappings for parsing. The receiver keeps no state between calls, and any
 * exception raised on the way reaches Axis2 as an AxisFault.
 */
package com.seldatia.www.lbrs_wsdl;

import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;
import org.apache.axis2.util.JavaUtils;

/**
 * LBRSWSMessageReceiverInOut message receiver
 */
public class LBRSWSMessageReceiverInOut extends AbstractInOutMessageReceiver {

    /**
     * Axis2 calls this once per request with the incoming context and an empty outgoing one; the
     * result is visible only through the envelope set on newMsgContext.
     */
    @Override
    public void invokeBusinessLogic(MessageContext msgContext,
            MessageContext newMsgContext) throws AxisFault {

        // Everything sits inside one try so that parse errors, errors thrown by the implementation
        // and the unknown-name RuntimeException all leave as an AxisFault built by makeFault.
        try {

            // get the implementation class for the Web Service
            Object obj = getTheImplementationObject(msgContext);

            // The implementation object must implement LBRSWSSkeletonInterface; if it does not,
            // this cast throws ClassCastException, which the catch turns into an AxisFault.
            LBRSWSSkeletonInterface skel = (LBRSWSSkeletonInterface) obj;
            // Out Envelop
            SOAPEnvelope envelope = null;
            // Find the axisOperation that has been set by the Dispatch phase.
            AxisOperation op = msgContext.getOperationContext().getAxisOperation();
            // A null operation means dispatch could not match the request to any operation, so
            // there is nothing to route to and the call fails at once.
            if (op == null) {
                throw new AxisFault("Operation is not located, if this is doclit style the SOAP-ACTION should specified via the SOAP Action to use the RawXMLProvider");
            }

            java.lang.String methodName;
            // The WSDL operation's local name is mapped to a Java identifier and then compared
            // with fixed strings. If the operation has no name, or the mapping yields null, no
            // branch runs and no envelope is set on the outgoing context.
            if ((op.getName() != null) && ((methodName = JavaUtils.xmlNameToJavaIdentifier(op.getName().getLocalPart())) != null)) {

                
                    // Each branch takes the same three steps: parse the body with the request
                    // class this operation expects, call the matching skeleton method, and
                    // serialize its result with the toEnvelope overload that fits its static type.
                    if ("execute".equals(methodName)) {
                        
                        ExecuteResponse executeResponse20 = null;
                        	// The first body element is taken to be the operation's wrapper
                        	// element. Its namespace map is built for the fromOM call.
                        	ExecuteRequest wrappedParam =
                                                             (ExecuteRequest)fromOM(
                                    msgContext.getEnvelope().getBody().getFirstElement(),
                                    ExecuteRequest.class,
                                    getEnvelopeNamespaces(msgContext.getEnvelope()));
                        
                                executeResponse20 =
                                                   
                                                   
                                                         skel.execute(
                                                        wrappedParam)
                                                        
                                                        ;
                                        
                                                // The third argument is always false in this class.
                                                envelope = toEnvelope(getSOAPFactory(msgContext), executeResponse20, false);
                                    
                        } else 
                    if ("restartLBRS".equals(methodName)) {
                        
                        NoParametersResponse noParametersResponse22 = null;
                        	// restartLBRS, monitor, shutdownLBRS and getVersions all parse the
                        	// same NoParametersRequest type and differ only in the skeleton method
                        	// they call and in their response type.
                        	NoParametersRequest wrappedParam =
                                                             (NoParametersRequest)fromOM(
                                    msgContext.getEnvelope().getBody().getFirstElement(),
                                    NoParametersRequest.class,
                                    getEnvelopeNamespaces(msgContext.getEnvelope()));
                        
                                noParametersResponse22 =
                                                   
                                                   
                                                         skel.restartLBRS(
                                                        wrappedParam)
                                                        
                                                        ;
                                        
                                                envelope = toEnvelope(getSOAPFactory(msgContext), noParametersResponse22, false);
                                    
                        } else 
                    if ("changeConfiguration".equals(methodName)) {
                        
                        NoParametersResponse noParametersResponse24 = null;
                        	// changeConfiguration is the only operation that takes a
                        	// ChangeConfigRequest, but it answers with NoParametersResponse, so it
                        	// shares its toEnvelope overload with restartLBRS and shutdownLBRS.
                        	ChangeConfigRequest wrappedParam =
                                                             (ChangeConfigRequest)fromOM(
                                    msgContext.getEnvelope().getBody().getFirstElement(),
                                    ChangeConfigRequest.class,
                                    getEnvelopeNamespaces(msgContext.getEnvelope()));
                        
                                noParametersResponse24 =
                                                   
                                                   
                                                         skel.changeConfiguration(
                                                        wrappedParam)
                                                        
                                                        ;
                                        
                                                envelope = toEnvelope(getSOAPFactory(msgContext), noParametersResponse24, false);
                                    
                        } else 
                    if ("monitor".equals(methodName)) {
                        
                        MonitorResponse monitorResponse26 = null;
                        	// monitor takes no parameters but returns its own MonitorResponse
                        	// type.
                        	NoParametersRequest wrappedParam =
                                                             (NoParametersRequest)fromOM(
                                    msgContext.getEnvelope().getBody().getFirstElement(),
                                    NoParametersRequest.class,
                                    getEnvelopeNamespaces(msgContext.getEnvelope()));
                        
                                monitorResponse26 =
                                                   
                                                   
                                                         skel.monitor(
                                                        wrappedParam)
                                                        
                                                        ;
                                        
                                                envelope = toEnvelope(getSOAPFactory(msgContext), monitorResponse26, false);
                                    
                        } else 
                    if ("shutdownLBRS".equals(methodName)) {
                        
                        NoParametersResponse noParametersResponse28 = null;
                        	NoParametersRequest wrappedParam =
                                                             (NoParametersRequest)fromOM(
                                    msgContext.getEnvelope().getBody().getFirstElement(),
                                    NoParametersRequest.class,
                                    getEnvelopeNamespaces(msgContext.getEnvelope()));
                        
                                noParametersResponse28 =
                                                   
                                                   
                                                         skel.shutdownLBRS(
                                                        wrappedParam)
                                                        
                                                        ;
                                        
                                                envelope = toEnvelope(getSOAPFactory(msgContext), noParametersResponse28, false);
                                    
                        } else 
                    if ("getLogPackage".equals(methodName)) {
                        
                        GetLogPackageResponse getLogPackageResponse30 = null;
                        	// getLogPackage is the only operation besides execute with its own
                        	// request type.
                        	GetLogPackageRequest wrappedParam =
                                                             (GetLogPackageRequest)fromOM(
                                    msgContext.getEnvelope().getBody().getFirstElement(),
                                    GetLogPackageRequest.class,
                                    getEnvelopeNamespaces(msgContext.getEnvelope()));
                        
                                getLogPackageResponse30 =
                                                   
                                                   
                                                         skel.getLogPackage(
                                                        wrappedParam)
                                                        
                                                        ;
                                        
                                                envelope = toEnvelope(getSOAPFactory(msgContext), getLogPackageResponse30, false);
                                    
                        } else 
                    if ("getVersions".equals(methodName)) {
                        
                        GetVersionsResponse getVersionsResponse32 = null;
                        	// getVersions reads a NoParametersRequest and answers with
                        	// GetVersionsResponse.
                        	NoParametersRequest wrappedParam =
                                                             (NoParametersRequest)fromOM(
                                    msgContext.getEnvelope().getBody().getFirstElement(),
                                    NoParametersRequest.class,
                                    getEnvelopeNamespaces(msgContext.getEnvelope()));
                        
                                getVersionsResponse32 =
                                                   
                                                   
                                                         skel.getVersions(
                                                        wrappedParam)
                                                        
                                                        ;
                                        
                                                envelope = toEnvelope(getSOAPFactory(msgContext), getVersionsResponse32, false);
                                    
                        } else {
                            // A name that matches none of the seven operations ends here; the
                            // RuntimeException is caught below and turned into an AxisFault, so
                            // the client receives a SOAP fault with this message.
                            throw new java.lang.RuntimeException("method not found");
                        }
                    

                // This runs only after a branch has succeeded, so a failing request never leaves a
                // partial envelope on the outgoing context.
                newMsgContext.setEnvelope(envelope);
            }

            
        } catch (Exception e) {
            // makeFault wraps the exception as an AxisFault, keeping it as the cause.
            throw AxisFault.makeFault(e);
        }

    }

    /**
     * Builds a default envelope from the factory, which getSOAPFactory picks to match the
     * request's SOAP version. The bean is serialized under its MY_QNAME as the body's only child.
     * A serialization ADBException becomes an AxisFault.
     */
    private SOAPEnvelope toEnvelope(SOAPFactory factory, ExecuteResponse param, boolean optimizeContent)
        throws AxisFault {

        try {SOAPEnvelope emptyEnvelope = factory.getDefaultEnvelope();
                            emptyEnvelope.getBody().addChild(param.getOMElement(ExecuteResponse.MY_QNAME,factory));
                        return emptyEnvelope;
        } catch (ADBException e) {
            throw AxisFault.makeFault(e);
        }
        

    }
    

    /**
     * Serves restartLBRS, changeConfiguration and shutdownLBRS, since all three return
     * NoParametersResponse.
     */
    private SOAPEnvelope toEnvelope(SOAPFactory factory, NoParametersResponse param, boolean optimizeContent)
        throws AxisFault {

        try {SOAPEnvelope emptyEnvelope = factory.getDefaultEnvelope();
                            emptyEnvelope.getBody().addChild(param.getOMElement(NoParametersResponse.MY_QNAME,factory));
                        return emptyEnvelope;
        } catch (ADBException e) {
            throw AxisFault.makeFault(e);
        }
        

    }
    

    /**
     * Same steps as the other overloads, for the monitor result.
     */
    private SOAPEnvelope toEnvelope(SOAPFactory factory, MonitorResponse param, boolean optimizeContent)
        throws AxisFault {

        try {SOAPEnvelope emptyEnvelope = factory.getDefaultEnvelope();
                            emptyEnvelope.getBody().addChild(param.getOMElement(MonitorResponse.MY_QNAME,factory));
                        return emptyEnvelope;
        } catch (ADBException e) {
            throw AxisFault.makeFault(e);
        }
        

    }
    

    /**
     * Same steps as the other overloads, for the log package result.
     */
    private SOAPEnvelope toEnvelope(SOAPFactory factory, GetLogPackageResponse param, boolean optimizeContent)
        throws AxisFault {

        try {SOAPEnvelope emptyEnvelope = factory.getDefaultEnvelope();
                            emptyEnvelope.getBody().addChild(param.getOMElement(GetLogPackageResponse.MY_QNAME,factory));
                        return emptyEnvelope;
        } catch (ADBException e) {
            throw AxisFault.makeFault(e);
        }
        

    }
    

    /**
     * Same steps as the other overloads, for the version result.
     */
    private SOAPEnvelope toEnvelope(SOAPFactory factory, GetVersionsResponse param, boolean optimizeContent)
        throws AxisFault {

        try {SOAPEnvelope emptyEnvelope = factory.getDefaultEnvelope();
                            emptyEnvelope.getBody().addChild(param.getOMElement(GetVersionsResponse.MY_QNAME,factory));
                        return emptyEnvelope;
        } catch (ADBException e) {
            throw AxisFault.makeFault(e);
        }
        

    }
    

    /**
     *  parses the element into an instance of the given type, or returns null for an unknown type
     */
    private Object fromOM(
        org.apache.axiom.om.OMElement param,
        java.lang.Class type,
        java.util.Map extraNamespaces) throws org.apache.axis2.AxisFault{

        // The type is compared with each known bean class in turn, and the first match returns
        // that class's Factory.parse result. For example, NoParametersRequest.class matches the
        // check at 290 and returns there.
        try {
        
                if (ExecuteRequest.class.equals(type)){
                
                        // getXMLStreamReaderWithoutCaching streams the element straight into the
                        // parser without building its object tree, so the body content is consumed
                        // by this parse and cannot be navigated again afterwards.
                        return ExecuteRequest.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (ExecuteResponse.class.equals(type)){
                
                        return ExecuteResponse.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (NoParametersRequest.class.equals(type)){
                
                        return NoParametersRequest.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (NoParametersResponse.class.equals(type)){
                
                        return NoParametersResponse.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (ChangeConfigRequest.class.equals(type)){
                
                        return ChangeConfigRequest.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (NoParametersResponse.class.equals(type)){
                
                        return NoParametersResponse.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (NoParametersRequest.class.equals(type)){
                
                        return NoParametersRequest.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (MonitorResponse.class.equals(type)){
                
                        return MonitorResponse.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (NoParametersRequest.class.equals(type)){
                
                        return NoParametersRequest.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (NoParametersResponse.class.equals(type)){
                
                        return NoParametersResponse.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (GetLogPackageRequest.class.equals(type)){
                
                        return GetLogPackageRequest.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (GetLogPackageResponse.class.equals(type)){
                
                        return GetLogPackageResponse.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (NoParametersRequest.class.equals(type)){
                
                        return NoParametersRequest.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

                if (GetVersionsResponse.class.equals(type)){
                
                        return GetVersionsResponse.Factory.parse(param.getXMLStreamReaderWithoutCaching());
                    

                }
            

        } catch (Exception e) {
            // Malformed or unexpected XML causes an exception inside Factory.parse, which is
            // rethrown as an AxisFault.
            throw AxisFault.makeFault(e);
        }
          // Reached only when the type matches none of the listed classes.
          return null;
    }



    
    /**
    *  A utility method that copies the namepaces from the SOAPEnvelope
    */
    private java.util.Map getEnvelopeNamespaces(org.apache.axiom.soap.SOAPEnvelope env){
        // Prefixes map to URIs. A prefix declared twice keeps the last URI the iterator returns,
        // since put overwrites. Only namespaces declared on the envelope element itself are
        // collected.
        java.util.Map returnMap = new java.util.HashMap();
        java.util.Iterator namespaceIterator = env.getAllDeclaredNamespaces();
        while (namespaceIterator.hasNext()) {
            org.apache.axiom.om.OMNamespace ns = (org.apache.axiom.om.OMNamespace) namespaceIterator.next();
            returnMap.put(ns.getPrefix(),ns.getNamespaceURI());
        }
       return returnMap;
    }

    
    

}
