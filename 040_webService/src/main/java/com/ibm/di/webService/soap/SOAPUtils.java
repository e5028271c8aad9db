package com.ibm.di.webService.soap;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

/**
 * Basic SOAP utilities built on javax.xml.soap. The topics covered are:
 * <wl>
 *   <li> Parsing a SOAP string </li>
 *   <li> Extracting the operation name </li>
 *   <li> And extracting the operation input parameters </li>
 * 	 <li> Creating a SOAP message string</li>
 * 	 <li> Creating a SOAP fault string</li>
 * 	 <li> Checking if a SOAP fault has occured.</li>
 * </wl>
 */
public class SOAPUtils
{
	private static final String COPYRIGHT =
			"Licensed Materials - Property of Sample Vendor \n" +
			"(c) Copyright Sample Vendor 2003, 2003     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

	// Namespace constants
	private static final String XML_SCHEMA_INSTANCE_1999_NAMESPACE = "http://www.w3.org/1999/XMLSchema-instance";
	/**
	 * Both the 1999 and the 2001 schema namespaces are accepted when reading. Only the 2001 ones
	 * are written.
	 */
	private static final String XML_SCHEMA_INSTANCE_2001_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XML_SCHEMA_1999_NAMESPACE           = "http://www.w3.org/1999/XMLSchema";
	private static final String XML_SCHEMA_2001_NAMESPACE           = "http://www.w3.org/2001/XMLSchema";
	private static final String SOAP_ENCODING_NAMESPACE             = "http://schemas.xmlsoap.org/soap/encoding/";
	private static final String SOAP_ENVELOPE_NAMESPACE             = "http://schemas.xmlsoap.org/soap/envelope/";

	// XML tags and attributes
	private static final String XML_NAMESPACE_DECLARATION = "xmlns";
	/**
	 * Fault element names are matched on their local name only, ignoring case and namespace.
	 */
	private static final String SOAP_FAULT = "Fault";
	private static final String SOAP_FAULT_CODE = "faultcode";
	private static final String SOAP_FAULT_STRING = "faultstring";
	private static final String SOAP_FAULT_DETAIL = "detail";
	private static final String FAULT_CODE_LABEL = "Fault code: ";
	private static final String FAULT_STRING_LABEL = "Fault string: ";
	private static final String FAULT_DETAIL_LABEL = "Detail: ";
	/**
	 * Separates the fault parts, e.g. "Fault code: Server | Fault string: boom | Detail: x".
	 */
	private static final String FAULT_DELIMETER_LABEL = " | ";
	
	// Misc strings
	private static final String MIME_HEADER_CONTENT_TYPE       = "Content-Type";
	/**
	 * The message factory is given this Content-Type so that it can parse the raw stream.
	 */
	private static final String MIME_HEADER_CONTENT_TYPE_VALUE = "text/xml";
	private static final String SOAP_ENCODING_STYLE_ATTRIBUTE  = "encodingStyle";
	private static final String XSI_TYPE_LOCAL_NAME            = "type";
	private static final String XSI_NULL_VALUE_ATTRIBUTE_LOCAL_NAME = "null";
	/**
	 * Only exactly "1" is read as null, and "1" is what is written. Other values such as "true"
	 * are read as not null.
	 */
	private static final String XSI_NULL_VALUE_ATTRIBUTE_VALUE_TRUE = "1";
	private static final String XML_NAMESPACE_COLON            = ":";

	// Special prenames
	private static final String XSI_PREFIX            = "xsi";
	private static final String XSD_PREFIX            = "xsd";
	/**
	 * Bound on the operation element to the caller's namespace.
	 */
	private static final String OPERATION_NAMESPACE_PREFIX = "opNS";

	// Exception error messages
	private static final String EXC_SOAP_OPERATION_ENCODING_NOT_SUPPORTED = "SOAP operation encoding is not supported.";
	private static final String EXC_SOAP_ENVELOPE_NOT_VALID               = "SOAP Envelope is not valid.";
	private static final String EXC_SOAP_CONTAINS_NO_OPERATION            = "SOAP message contains no operation.";
	private static final String EXC_SOAP_CREATE_MESSAGE_IO_FAILED         = "SOAP library internal IO error.";
	private static final String EXC_SOAP_SERIALIZATION_IO_FAILED          = "SOAP serialization IO failed.";


	/**
	 * This method parses a SOAP string, returning the operation name and
	 * adding the operation's input parameters (as SOAPParams) to callParams.
	 *
	 * @param soap - The SOAP string
	 * @param callParams - The Vector the input parameters are added to
	 */
	public static String parseSoapAndGetOperationName (String soap,  Vector callParams)  throws SOAPException
	{
		String operationName = null;

		// Convert the SOAP string into a SOAP object
		SOAPMessage message = null;
		MessageFactory fact = MessageFactory.newInstance();
		MimeHeaders header = new MimeHeaders();
		header.addHeader(MIME_HEADER_CONTENT_TYPE, MIME_HEADER_CONTENT_TYPE_VALUE);

		try
		{
			// getBytes encodes with UTF-8.
			message = fact.createMessage(header, new ByteArrayInputStream(soap.getBytes("UTF-8")));
		}
		catch (IOException e)
		{
			throw new SOAPException(EXC_SOAP_CREATE_MESSAGE_IO_FAILED, e);
		}

		SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();

		// The envelope is checked before any operation lookup. Only the SOAP 1.1 envelope
		// namespace with no encoding or the SOAP encoding passes.
		if ( !isSOAPEnvelopeValid(envelope) )
			throw new SOAPException(EXC_SOAP_ENVELOPE_NOT_VALID);

		// The operation is the first element of the body
		SOAPElement operation = null;
		Iterator elements = envelope.getBody().getChildElements();
		// Only the first element child of the body is used. Non-element nodes are skipped, and
		// later body elements are ignored.
		while (elements.hasNext()  &&  operation == null)
		{
			Object obj = elements.next();
			if (obj instanceof SOAPElement)
			{
				operation = (SOAPElement)obj;
				operationName = operation.getElementName().getLocalName();
			}
		}

		if (operation == null)
			throw new SOAPException(EXC_SOAP_CONTAINS_NO_OPERATION);

		// The operation may list several encoding styles, unlike the envelope check above.
		if ( !isOperationEncodingSupported(operation) )
			throw new SOAPException(EXC_SOAP_OPERATION_ENCODING_NOT_SUPPORTED);

		// Params are appended to callParams in document order, and existing contents are kept. If
		// a later param throws, the earlier ones stay in the Vector.
		extractOperationParams(operation, envelope, callParams);

		return operationName;
	}

	/**
	 * For the body of the SOAP:Envelope, each Entry attribute's first value
	 * is added as a SOAP parameter.
	 *
	 * @param namespace - The namespace
	 * @param encodingStyles - A List of SOAP encoding styles
	 * @param operationName - The SOAP operation name
	 * @param input - An Entry object containing the SOAP parameters
	 */
	public static String createSOAPString (String namespace,  List encodingStyles,  String operationName,  Entry input)  throws SOAPException
	{
		Vector callParams = new Vector();

		// Convert entry input to SOAPParam input
		String[] attrNames = input.getAttributeNames();
		for (int i = 0;  i < attrNames.length;  i++)
		{
			// Add the parameter to it's container
			Attribute attr = input.getAttribute(attrNames[i]);
			// Only the first value of each attribute is sent. The parameter order follows
			// getAttributeNames.
			callParams.add( new SOAPParam(attrNames[i], attr.getValue(0)) );
		}

		// The styles are joined with single spaces, e.g. [a, b] becomes "a b".
		return createSOAPString(namespace, convertEncodingStyleListToString(encodingStyles), operationName, callParams);
	}

	/**
	 * This method creates a SOAP message String.
	 * <br>
	 * This method does not currently support SOAP attachments.
	 */
	public static String createSOAPString (String namespace,  String encodingStyle,  String operationName,  Vector callParams)  throws SOAPException
	{
		return convertSoapMessageToString(  createSOAPMessage(namespace, encodingStyle, operationName, callParams)  );
	}

	/**
	 * This method returns a SOAP:Fault String.
	 * <a href=http://www.w3.org/TR/SOAP/#_Toc495134294>
	 *   SOAP Fault
	 * </a>
	 * @param faultCode - The fault code (usually an enumerated set of Strings)
	 * @param faultString - A String for the faultstring parameter
	 * @param detail - The detail object (currently unused)
	 */
	public static String createSOAPFaultString (String faultCode,  String faultString,  Object detail)  throws SOAPException
	{
		return convertSoapMessageToString(  createSOAPFaultMessage(faultCode, faultString, detail)  );
	}

	/**
	 * This method serializes a SOAP message to a String.
	 */
	protected static String convertSoapMessageToString (SOAPMessage message)  throws SOAPException
	{
		String ret = null;

		// A null message yields null rather than an exception.
		if (message != null)
		{
			// toString below decodes the bytes as UTF-8.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			try
			{
				message.writeTo(stream);

				// Return the SOAP "string"
				ret = stream.toString("UTF-8");
			}
			catch (IOException e)
			{
				// Now handle JAX exceptions
				throw new SOAPException(EXC_SOAP_SERIALIZATION_IO_FAILED, e);
			}
		}

		return ret;
	}

	/**
	 * Converts a list of encoding styles to a space separated String list.
	 * @param encodingStyles - The list of encoding styles
	 */
	protected static String convertEncodingStyleListToString (List encodingStyles)
	{
		String ret = "";
		
		// No leading space is added. An empty list gives "", and a null list throws
		// NullPointerException.
		for (int i = 0;  i < encodingStyles.size();  i++)
		{
			// Need to be careful of begining space
			if (i == 0)
				ret += encodingStyles.get(i);
			else
				ret += " " + encodingStyles.get(i);
		}
		
		return ret;
	}


	/**
	 * Utility method to check if a namespace prefix refers to an XML Schema
	 * (or XML Schema instance) namespace.
	 */
	protected static boolean isXSDType (String prefix, SOAPElement element, SOAPElement parent, SOAPEnvelope envelope)  throws SOAPException
	{
		// A null prefix (an unprefixed xsi:type) returns false, which makes getParamType reject
		// the type.
		boolean ret = false;
		
		// The prefix is looked up on the element, then on the operation, then on the envelope, in
		// that order.
		if (prefix != null)
		{
			// The name spaces will vary, so be sure to check for aliases
			String namespace = element.getNamespaceURI(prefix);

			// Try the parent node, then the top node
			if (namespace == null)
			{
				namespace = parent.getNamespaceURI(prefix);
				
				if (namespace == null)
				{
					namespace = envelope.getNamespaceURI(prefix);
					
					// An undeclared prefix is an error, not merely a non-XSD type.
					if (namespace == null)
						throw new SOAPException("Invalid SOAP: namespace prefix '" + prefix + "' is undefined.");
				}
			}
			
			// The supported namespaces
			if (    namespace.equals(XML_SCHEMA_INSTANCE_1999_NAMESPACE)
				|| namespace.equals(XML_SCHEMA_INSTANCE_2001_NAMESPACE)
				|| namespace.equals(XML_SCHEMA_1999_NAMESPACE)
				|| namespace.equals(XML_SCHEMA_2001_NAMESPACE)
				  )
				ret = true;
		}
		
		return ret;
	}

	/**
	 * Utility method to check for the xsi:type attribute.
	 */
	protected static boolean isAttributeXSIType (Name attr)
	{
		// The match is on namespace URI, not prefix, so any prefix bound to an xsi namespace
		// works.
		return (   attr.getLocalName().equals(XSI_TYPE_LOCAL_NAME)
				  && (   attr.getURI().equals(XML_SCHEMA_INSTANCE_1999_NAMESPACE)
					|| attr.getURI().equals(XML_SCHEMA_INSTANCE_2001_NAMESPACE)
					  )
				  );
	}

	/**
	 * Utility method to check for the xsi:null attribute.
	 */
	protected static boolean isAttributeXSINull (Name attr)
	{
		return (   attr.getLocalName().equals(XSI_NULL_VALUE_ATTRIBUTE_LOCAL_NAME)
				  && (   attr.getURI().equals(XML_SCHEMA_INSTANCE_1999_NAMESPACE)
					|| attr.getURI().equals(XML_SCHEMA_INSTANCE_2001_NAMESPACE)
					  )
				  );
	}

	/**
	 * Returns the SOAP type.
	 */
	protected static String getParamType (SOAPElement element, SOAPElement parent, SOAPEnvelope envelope)  throws SOAPException
	{
		String type = null;
		
		Iterator attrs = element.getAllAttributes();
		
		// The first xsi:type attribute wins. null is returned when there is none, and
		// extractOperationParams treats that as an error.
		while (attrs.hasNext()  &&  type == null)
		{
			Name attr = (Name)attrs.next();

			// Get the type of value (e.g. string, int, float, etc)
			if (isAttributeXSIType(attr))
			{
				String attrValue = element.getAttributeValue(attr);

				String prefix = null;
				// "xsd:int" gives type "int" and prefix "xsd". "int" gives a null prefix, which
				// isXSDType rejects.
				int nsIndex = attrValue.indexOf(XML_NAMESPACE_COLON);
				
				if (nsIndex != -1)
				{
					type = attrValue.substring(nsIndex + 1);
					prefix = attrValue.substring(0, nsIndex);
				}
				else
					type = attrValue;
				
				// Now check the proper type name
				if ( !isXSDType(prefix, element, parent, envelope) )
				{
					String prefixText = "";
					if (prefix != null)
						prefixText = prefix + XML_NAMESPACE_COLON;
						
					// The message shows the type as written, prefix included.
					throw new SOAPException("'" + prefixText + type + "' is an unknown type.");
				}
			}
		}
		
		return type;
	}

	/**
	 * Returns whether the xsi:null attribute marks the value as null,
	 * or null if there is no xsi:null attribute.
	 */
	protected static Boolean isParamValueNull (SOAPElement element, SOAPElement parent, SOAPEnvelope envelope)  throws SOAPException
	{
		Boolean ret = null;		
		boolean isNull = false;
		boolean found = false;
		
		Iterator attrs = element.getAllAttributes();
		// Only the first xsi:null attribute is examined.
		while (attrs.hasNext()  &&  !found)
		{
			Name attr = (Name)attrs.next();
			if (isAttributeXSINull(attr))
			{
				// Found it, get the value
				found = true;
				String attrValue = element.getAttributeValue(attr);
				if (attrValue.equals(XSI_NULL_VALUE_ATTRIBUTE_VALUE_TRUE))
					isNull = true;
			}
		}
		
		// There are three results: null for no attribute, TRUE for "1", and FALSE for any other
		// value.
		if (found)
			ret = new Boolean(isNull);
		
		return ret;
	}

	/**
	 * This method adds a SOAPParam for each child element of the operation
	 * to callParams.
	 */
	protected static void extractOperationParams (SOAPElement operation,  SOAPEnvelope envelope,  Vector callParams)  throws SOAPException
	{
		SOAPParam param = null;

		// For every child element, add a param to the list
		Iterator elements = operation.getChildElements();
		while (elements.hasNext())
		{
			Object obj = elements.next();
			if (obj instanceof SOAPElement)
			{
				// Create a param for it and add it to the list
				SOAPElement elem = (SOAPElement)obj;

				// Param name
				Name paramName = elem.getElementName();

				// Get the type of the value
				String paramType = getParamType(elem, operation, envelope);
				// Every parameter element must carry an xsi:type with an XSD prefix.
				if (paramType == null)
					throw new SOAPException("Element '" + paramName.getLocalName() + "' is of an unknown type.");

				// Check if this param is Null (treated as not null if not found)
				Boolean paramValueIsNull = isParamValueNull(elem, operation, envelope);

				// Create SOAP param based on Null and add it to our param list
				param = null;
				// The null check comes before unboxing. Missing or FALSE xsi:null both mean a real
				// value.
				if (paramValueIsNull != null  &&  paramValueIsNull)
					param = new SOAPParam(paramName.getLocalName(), paramType, null);
				else
				{
					// Currently, we does not support SOAP Arrays. We assume that
					// each parameter is a single object.  SOAP Arrays would need
					// to check for the 'SOAPenc:arrayType' attribute.

					// Get the value of this param
					String paramValue = elem.getValue();

					// Add the parameter to it's container
					param = new SOAPParam(paramName.getLocalName(), paramType, paramValue);
				}
				
				// Params are appended in document order, with no check for duplicate names.
				callParams.add(param);
			}
		}
	}

	/**
	 * This method adds SOAPParams to a SOAPElement.
	 * @param operation - The SOAPElement for the current SOAP operation
	 * @param envelope - The SOAPEnvelope
	 * @param callParams - The Vector list of input parameters
	 */
	protected static void addParamsToSoapElement (SOAPElement operation,  SOAPEnvelope envelope,  Vector callParams)  throws SOAPException
	{
		// Add each param
		int size = callParams.size();
		for (int i = 0;  i < size;  i++)
		{
			// Add the parameter
			SOAPParam param = (SOAPParam)callParams.elementAt(i);
			// The parameter element gets an unqualified name.
			SOAPElement opParam = operation.addChildElement( envelope.createName(param.getName()) );
			
			// Add the required XSI type
			opParam.addAttribute( envelope.createName(XSI_PREFIX + XML_NAMESPACE_COLON + XSI_TYPE_LOCAL_NAME), XSD_PREFIX + XML_NAMESPACE_COLON + param.getSOAPType() );
			
			// Ok, could be Null value.
			String value = param.toSOAP();
			// A null from toSOAP means a null value. It is written as xsi:null="1" with no text
			// node, which extractOperationParams reads back as a null param.
			if (value == null)
			{
				// Add the required XSI nill attribute
				opParam.addAttribute( envelope.createName(XSI_PREFIX + XML_NAMESPACE_COLON + XSI_NULL_VALUE_ATTRIBUTE_LOCAL_NAME), XSI_NULL_VALUE_ATTRIBUTE_VALUE_TRUE);
			}
			else
			{
				// Add the text node (it's value)
				opParam.addTextNode(value);
			}
		}
	}

	/**
	 * This method creates a SOAP message.
	 *
	 * @param namespace - The namespace
	 * @param encodingStyle - The SOAP encoding style
	 * @param operationName - The SOAP operation name
	 * @param callParams - The Vector list of input parameters
	 */
	protected static SOAPMessage createSOAPMessage (String namespace,  String encodingStyle,  String operationName,  Vector callParams)  throws SOAPException
	{
		// Right now, we don't support SOAP attachments
		MessageFactory fact = MessageFactory.newInstance();
		SOAPMessage callMsg = fact.createMessage();
		SOAPEnvelope envelope = callMsg.getSOAPPart().getEnvelope();

		// The new message's empty Header element is detached, so no Header is written.
		SOAPHeader header = envelope.getHeader();

		// Strip the empty <soap:Header/> tag
		if (header != null)
			header.detachNode();

		// Use SOAP encoding and declare the xsi and xsd namespaces
		envelope.setEncodingStyle(SOAP_ENCODING_NAMESPACE);
		// These declarations bind the xsi and xsd prefixes that addParamsToSoapElement writes.
		// Without them those prefixes would be undeclared.
		envelope.addAttribute( envelope.createName(XML_NAMESPACE_DECLARATION + XML_NAMESPACE_COLON + XSI_PREFIX), XML_SCHEMA_INSTANCE_2001_NAMESPACE );
		envelope.addAttribute( envelope.createName(XML_NAMESPACE_DECLARATION + XML_NAMESPACE_COLON + XSD_PREFIX), XML_SCHEMA_2001_NAMESPACE );

		// The METHOD name
		Name methodName = envelope.createName(OPERATION_NAMESPACE_PREFIX + XML_NAMESPACE_COLON + operationName);

		// The operation element is qualified with the opNS prefix, which is declared on the next
		// line.
		SOAPElement operation = envelope.getBody().addBodyElement(methodName);
		operation.addAttribute( envelope.createName(XML_NAMESPACE_DECLARATION + XML_NAMESPACE_COLON + OPERATION_NAMESPACE_PREFIX), namespace );
		// The attribute is written even when encodingStyle is an empty string.
		operation.addAttribute( envelope.createName(SOAP_ENCODING_STYLE_ATTRIBUTE), encodingStyle );
		
		// Add the params
		addParamsToSoapElement(operation, envelope, callParams);

		// Re-create the part
		callMsg.saveChanges();

		// saveChanges has already run above, so the returned message reflects every edit.
		return callMsg;
	}

	/**
	 * This method creates a SOAP Fault message.
	 * @param faultCode - The fault code (usually an enumerated set of Strings)
	 * @param faultString - A String for the faultstring parameter
	 * @param detail - The detail object (currently unused)
	 */
	protected static SOAPMessage createSOAPFaultMessage (String faultCode,  String faultString,  Object detail)  throws SOAPException
	{
		// Right now, we don't support SOAP attachments
		MessageFactory fact = MessageFactory.newInstance();
		SOAPMessage message = fact.createMessage();
		SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();

		// Use SOAP encoding and declare the xsi namespace
		envelope.setEncodingStyle(SOAP_ENCODING_NAMESPACE);
		envelope.addAttribute( envelope.createName(XML_NAMESPACE_DECLARATION + XML_NAMESPACE_COLON + XSI_PREFIX), XML_SCHEMA_INSTANCE_2001_NAMESPACE );

		// Create the fault
		SOAPFault fault = envelope.getBody().addFault();
		// The code and string are set as given. The detail argument is never written.
		fault.setFaultCode(faultCode);
		fault.setFaultString(faultString);

		// Re-create the part
		message.saveChanges();

		return message;
	}

	/**
	 * This method checks if a piece of SOAP is compatible with it's
	 * underlying SOAP Utils library.
	 * @param envelope A SOAP SOAPEnvelope
	 */
	protected static boolean isSOAPEnvelopeValid (SOAPEnvelope envelope)
	{
		// Get SOAP format(s) (being specific)
		String soapNamespace = envelope.getElementName().getURI();
		// null when the envelope has no encodingStyle attribute. The null case is allowed below.
		String encodingStyle = envelope.getEncodingStyle();

		// Accepting a specific SOAP namespace (not looking for the substitute ones)
		boolean isValid = (  soapNamespace.equals(SOAP_ENVELOPE_NAMESPACE)
						    && (   encodingStyle == null
						          || encodingStyle.equals(SOAP_ENCODING_NAMESPACE)
						          || encodingStyle.equals("")
					                )
						  );

		return isValid;
	}

	/**
	 * This method checks if a piece of SOAP is compatible with it's
	 * underlying SOAP Utils library.
	 *
	 * @param operation A SOAP SOAPElement
	 */
	protected static boolean isOperationEncodingSupported (SOAPElement operation)
	{
		// Supported when no encoding style is given or the SOAP encoding
		// is among the specified encoding styles.
		boolean ret = false;
		String encodingStyle = operation.getEncodingStyle();

		// The operation passes with no style, with exactly the SOAP encoding, or with a
		// space-separated list that contains it.
		if (    encodingStyle == null
		       || encodingStyle.equals("")
		       || encodingStyle.equals(SOAP_ENCODING_NAMESPACE)
		       || SOAPUtils.encodingStyleContainsSoapEncodingStyle(encodingStyle)
		         )
		{
			ret = true;
		}

		return ret;
	}

	/**
	 * This method loops through a list of space separated encoding styles
	 * checking if any are the SOAP_ENCODING_NAMESPACE.
	 * @param encodingStyle A space seperated list of encoding styles 
	 */
	protected static boolean encodingStyleContainsSoapEncodingStyle (String encodingStyle)
	{
		boolean ret = false;
		
		// The default delimiters split on spaces, tabs, newlines, carriage returns and form feeds.
		StringTokenizer tokens = new StringTokenizer(encodingStyle);
		while (tokens.hasMoreTokens())
		{
			if (tokens.nextToken().equals(SOAP_ENCODING_NAMESPACE))
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}


	/**
	 * This method looks through the SOAP reply, returning the fault text
	 * if a fault was found, and null if no faults were found.
	 *
	 * @param reply - SOAP response
	 */
	public static String checkForSOAPFault (String reply)  throws SOAPException
	{
		// Return empty (null) if the fault did not occur
		String errorText = null;

		// Convert the reply SOAP (a string) into a SOAP object
		SOAPMessage message = null;
		SOAPEnvelope envelope = null;
		SOAPBody body = null;

		try
		{
			MessageFactory fact = MessageFactory.newInstance();
			MimeHeaders header = new MimeHeaders();
			header.addHeader(MIME_HEADER_CONTENT_TYPE, MIME_HEADER_CONTENT_TYPE_VALUE);
			message = fact.createMessage(header, new ByteArrayInputStream(reply.getBytes("UTF-8")));
			envelope = message.getSOAPPart().getEnvelope();
		}
		catch (IOException e)
		{
			throw new SOAPException(EXC_SOAP_CREATE_MESSAGE_IO_FAILED, e);
		}

		// An envelope that fails validation returns null, the same result as a reply with no
		// fault.
		if ( isSOAPEnvelopeValid(envelope) )
		{
			body = envelope.getBody();
			if ( hasFault(body) )
			{
				SOAPElement soapFault = getFault(body);
				if (soapFault != null)
				{
					// A missing part is concatenated as the text "null", e.g. "Fault code: null |
					// Fault string: x".
					errorText = FAULT_CODE_LABEL + getFaultPart(soapFault, SOAP_FAULT_CODE);
					errorText += FAULT_DELIMETER_LABEL + FAULT_STRING_LABEL + getFaultPart(soapFault, SOAP_FAULT_STRING);
					errorText += getDetails(soapFault);
				}
			}
		}
		
		return errorText;
	}
		
	/**
	 * This private method looks for a fault within the SOAP body.
	 * @param body - SOAP Body
	 */
	private static boolean hasFault (SOAPBody body)
	{
		SOAPElement elem;
		Name elementName;
		java.util.Iterator iter;
		boolean retVal = false;

		for (iter = body.getChildElements(); iter.hasNext();)
		{
			Object obj = iter.next();
			if ( !(obj instanceof SOAPElement) )
				continue;
			elem = (SOAPElement)obj;
			if (elem == null)
				continue;
			elementName = elem.getElementName();
			// Any body element whose local name equals "Fault" in any case counts as a fault.
			if ((elementName != null) && elementName.getLocalName().equalsIgnoreCase(SOAP_FAULT))
			{
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	/**
	 * This private method get the Fault from the SOAP body
	 * @param body - SOAP Body
	 */
	private static SOAPElement getFault (SOAPBody body)
	{
		SOAPElement elem;
		SOAPElement retVal = null;
		Name elementName;
		java.util.Iterator iter;

		for (iter = body.getChildElements(); iter.hasNext();)
		{
			Object obj = iter.next();
			if ( !(obj instanceof SOAPElement) )
				continue;
			elem = (SOAPElement)obj;
			if (elem == null)
				continue;
			elementName = elem.getElementName();
			if ((elementName != null) && elementName.getLocalName().equalsIgnoreCase(SOAP_FAULT))
			{
				retVal = elem;
				break;
			}
		}
		return retVal;
	}

	/**
	 * This private method gets a specific Fault Part from a SOAP SOAPElement
	 * (either the fault string or the fault code)
	 */
	private static String getFaultPart (SOAPElement elem, String name)
	{
		SOAPElement subElem;
		Name elementName;
		String retVal = null;
		java.util.Iterator iter;

		for (iter = elem.getChildElements(); iter.hasNext();)
		{
			Object obj = iter.next();
			if ( !(obj instanceof SOAPElement) )
				continue;
			subElem = (SOAPElement)obj;
			if (subElem == null)
				continue;
			elementName = subElem.getElementName();
			if ((elementName != null) && elementName.getLocalName().equalsIgnoreCase(name))
			{
				// The first matching child wins.
				retVal = subElem.getValue();
				break;
			}
		}
		return retVal;
	}

	/**
	 * This private method gets the Fault Details from a SOAP SOAPElement
	 */
	private static String getDetails (SOAPElement elem)
	{
		SOAPElement subElem;
		Name elementName;
		String retVal = "";
		java.util.Iterator iter;

		for (iter = elem.getChildElements(); iter.hasNext();)
		{
			Object obj = iter.next();
			if ( !(obj instanceof SOAPElement) )
				continue;
			subElem = (SOAPElement)obj;
			if (subElem == null)
				continue;
			elementName = subElem.getElementName();
			// Only the first detail element is read. Each element child adds a " | Detail: value"
			// segment, and no children gives "".
			if ((elementName != null) && elementName.getLocalName().equalsIgnoreCase(SOAP_FAULT_DETAIL))
			{
				java.util.Iterator iterator;
				for (iterator = subElem.getChildElements(); iterator.hasNext();)
				{
					Object object = iterator.next();
					if ( !(object instanceof SOAPElement) )
						continue;
					SOAPElement detail = (SOAPElement)object;
					if (detail != null)
						retVal += FAULT_DELIMETER_LABEL + FAULT_DETAIL_LABEL + detail.getValue();
				}
				break;
			}
		}
		return retVal;
	}
}
