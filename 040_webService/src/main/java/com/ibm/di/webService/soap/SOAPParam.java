package com.ibm.di.webService.soap;

import com.ibm.di.webService.xsd.JavaXSDMap;
import com.ibm.di.webService.xsd.XSDException;

import javax.xml.soap.SOAPException;

/**
 * The purpose of this class is to provide an easy way to create a SOAP
 * method parameter for use with the SOAPUtils library.  An example of
 * how to use this class would be:
 *
 * <pre>
 *	Vector params = new Vector();
 *	params.add(new SOAPParam("employeeCatagory", new String("manager")));
 *	params.add(new SOAPParam("managerAge", "int", "10"));
 * </pre>
 *
 * The type attribute (the second argument above) is the XSD type name,
 * e.g. string, int, float, boolean.
 */
public class SOAPParam
{
	private static final String COPYRIGHT =
			"Licensed Materials - Property of Sample Vendor \n" +
			"(c) Copyright Sample Vendor 2003, 2003     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

	/**
	 * Stays null when the value is null, whichever constructor is used.
	 */
	private String mParamName = null;

	// Note, that we don't save the raw value, but save it associated
	// with it's "SOAP Type Map".
	private JavaXSDMap mXSDMap = null;

	// Exception error messages
	private static final String EXC_COULD_NOT_CREATE_SOAP_PARAM =
		"Could not create SOAPParam.";


	/**
	 * Constructor
	 * @param paramName - The parameter name
	 * @param value - The value
	 */
	public SOAPParam (String paramName, Object value)  throws SOAPException
	{
		// A null value leaves mXSDMap null. The getters then report "" as the SOAP type, and null
		// as both the value and the serialized text. addParamsToSoapElement writes that as
		// xsi:null.
		mParamName = paramName;

		// Be sure to check for null values being passed in
		if (value != null)
		{
			try
			{
				// The XSD type is taken from the value's Java object, not given by the caller.
				mXSDMap = new JavaXSDMap(value);
			}
			catch (XSDException e)
			{
				// XSDException is wrapped so that callers only ever handle SOAPException.
				throw new SOAPException(EXC_COULD_NOT_CREATE_SOAP_PARAM, e);
			}
		}
	}

	/**
	 * Constructor
	 * @param paramName - The parameter name
	 * @param xsdType - The type of the value (SOAP type)
	 * @param value - The value
	 */
	public SOAPParam (String paramName, String xsdType, String value)  throws SOAPException
	{
		mParamName = paramName;

		// Be sure to check for null values being passed in
		if (value != null)
		{
			try
			{
				// A null value skips this line, so xsdType is dropped and getSOAPType returns ""
				// even when a type was passed.
				mXSDMap = new JavaXSDMap(xsdType, value);
			}
			catch (XSDException e)
			{
				throw new SOAPException(EXC_COULD_NOT_CREATE_SOAP_PARAM, e);
			}
		}
	}

	/**
	 * Getter
	 * @return String
	 */
	public String getName (){  return mParamName;  }

	/**
	 * Getter
	 */
	public String getSOAPType (){  return mXSDMap == null ? "" : mXSDMap.getXSDType();  }

	/**
	 * This method returns the Java Object
	 */
	public Object getValue ()  {  return mXSDMap == null ? null : mXSDMap.getObject();  }

	/**
	 * Getter
	 * @return The SOAP version of this value
	 */
	public String toSOAP (){  return mXSDMap == null ? null : mXSDMap.getSerialized();  }
}
