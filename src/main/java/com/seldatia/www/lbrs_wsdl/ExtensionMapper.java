/*
 * Rejects every extension type lookup by throwing an ADBException that names the namespace and
 * type, so no XML type maps to an object here.
 */
package com.seldatia.www.lbrs_wsdl;

import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

/**
 * ExtensionMapper class; no extension types are supported
 */
public class ExtensionMapper
{

	public static Object getTypeObject(String namespaceURI, String typeName, XMLStreamReader reader) throws Exception
	{

		throw new ADBException("Unsupported type " + namespaceURI + " " + typeName);

	}

}
