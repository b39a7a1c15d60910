/*
 * Maps no extension types: every call to getTypeObject throws an ADBException naming the requested
 * namespace URI and type name, and never reads from the reader.
 */
package com.seldatia.www.ram_wsdl;

import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

/**
 *  ExtensionMapper class
 */
@SuppressWarnings({"unchecked","unused"})
public class ExtensionMapper{

    public static java.lang.Object getTypeObject(java.lang.String namespaceURI,
                                                 java.lang.String typeName,
                                                 XMLStreamReader reader) throws java.lang.Exception{

        throw new ADBException("Unsupported type " + namespaceURI + " " + typeName);
    }

}
