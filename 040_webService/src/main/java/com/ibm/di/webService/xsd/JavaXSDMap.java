package com.ibm.di.webService.xsd;

import com.ibm.di.webService.xsd.types.XSDBase64Binary;
import com.ibm.di.webService.xsd.types.XSDBoolean;
import com.ibm.di.webService.xsd.types.XSDByte;
import com.ibm.di.webService.xsd.types.XSDDate;
import com.ibm.di.webService.xsd.types.XSDDateTime;
import com.ibm.di.webService.xsd.types.XSDDecimal;
import com.ibm.di.webService.xsd.types.XSDDouble;
import com.ibm.di.webService.xsd.types.XSDFloat;
import com.ibm.di.webService.xsd.types.XSDHexBinary;
import com.ibm.di.webService.xsd.types.XSDInt;
import com.ibm.di.webService.xsd.types.XSDInteger;
import com.ibm.di.webService.xsd.types.XSDLong;
import com.ibm.di.webService.xsd.types.XSDNumber;
import com.ibm.di.webService.xsd.types.XSDShort;
import com.ibm.di.webService.xsd.types.XSDString;
import com.ibm.di.webService.xsd.types.XSDTime;

/**
 * Class representing the type mapping for WebServices Connector's XSD objects.
 */
public class JavaXSDMap
{
	private int mTypeIndex = -1;		// pointer into the type map array
	private Object mObject = null;		// the Java object representation of the value
	private String mSerialized = null;	// the serialized (XSD) representation of the value
	
	/**
	 * Used to specify XSD object type information. Each entry in the map represents
	 * a specific XSD type.
	 */
	private static final XSDInterface[] XSD_TYPE_MAP =
	{
		new XSDString(),
		new XSDBoolean(),
		new XSDByte(),
		new XSDShort(),
		new XSDInt(),
		new XSDLong(),
		new XSDNumber(),
		new XSDInteger(),
		new XSDDouble(),
		new XSDDecimal(),
		new XSDFloat(),
		new XSDDateTime(),
		new XSDDate(),
		new XSDTime(),
		new XSDHexBinary(),
		new XSDBase64Binary(),
	};

	//
	// Private constants.
	//
	// Error strings.
	private static final String EXC_OBJECT_IS_NULL =
		"JavaXSDMap constructor: object value is null!";
	private static final String EXC_SERIALIZED_VALUE_IS_NULL =
		"JavaXSDMap constructor: serialized value is null!";

	/**
	 * Creates a <i>JavaXSDMap</i> object for specified value of known java type.
	 * 
	 * @param object the value to create map for
	 */
	public JavaXSDMap(Object object) throws XSDException
	{
		if (null == object)
			throw new XSDException(EXC_OBJECT_IS_NULL);
			
		mObject = object;
		// The lookup uses the runtime class name, so a byte[] yields "[B" and maps to hexBinary.
		// Long, Double and Date each appear more than once in the map; the first entry wins,
		// giving long, double and dateTime. A class with no entry gets index 0, the string entry.
		mTypeIndex = getTypeIndex(mObject.getClass().getName(), false);

		mSerialized =
			getXSDInterfaceByIndex(mTypeIndex)
				.toString(mObject);
	}

	/**
	 * Creates a <i>JavaXSDMap</i> object for specified value of known serialized
	 * XSD object type.
	 * 
	 * @param xsdType the XSD Type
	 * @param serialized the serialized representation of the object
	 */
	public JavaXSDMap(String xsdType, String serialized)
		throws XSDException
	{
		// Only the serialized value is checked here. A null xsdType fails inside getTypeIndex when
		// equalsIgnoreCase is called on it.
		if (null == serialized)
			throw new XSDException(EXC_SERIALIZED_VALUE_IS_NULL);

		mSerialized = serialized;
		// The XSD name is matched ignoring case. An unknown name falls back to index 0, so the
		// value is kept as a plain string.
		mTypeIndex = getTypeIndex(xsdType, true);

		// Numeric entries may throw NumberFormatException, which is unchecked, on malformed text
		// as well as XSDException.
		mObject =
			getXSDInterfaceByIndex(mTypeIndex)
				.parse(mSerialized);
	}

	/**
	 * Retrieves the serialized (i.e. string)
	 * representation of the XSD object.
	 * 
	 * @return the serialized (String) representation of the value
	 */
	public String getSerialized()
	{
		return mSerialized;
	}

	/**
	 * Retrieves the Java object associated with the XSD value.
	 * 
	 * @return the object associated with the XSD value
	 */
	public Object getObject()
	{
		return mObject;
	}
	
	/**
	 * Retrieves the XSD type for the XSD object.
	 * 
	 * @return the XSD Type
	 */
	public String getXSDType()
	{
		return getXSDInterfaceByIndex(mTypeIndex).
			getXSDType();
	}

	/**
	 * Retrieves the Java type for the XSD object.
	 * 
	 * @return the Java Type
	 */
	public String getJavaType()
	{
		return getXSDInterfaceByIndex(mTypeIndex).
			getJavaType();
	}
	
	/**
	 * Retrieves XSD type for the Java type.
	 * 
	 * @param javaType the java type (class name) to retrieve
	 * @return the XSD type
	 */
	public static String getXSDTypeByJavaType(String javaType)
	{
		return getXSDTypeByIndex(
			getTypeIndex(javaType, false));
	}

	/**
	 * Retrieves Java type for the XSD type.
	 * 
	 * @param xsdType the xsd type to retrieve
	 * @return the java type (class name)
	 */
	public static String getJavaTypeByXSDType(String xsdType)
	{
		return getJavaTypeByIndex(
			getTypeIndex(xsdType, true));
	}

	/**
	 * The XSD name is matched ignoring case and the Java class name exactly. The earliest matching
	 * entry wins, so map order decides shared Java types. With no match this returns 0, never -1.
	 */
	protected static int getTypeIndex(String type, boolean returnXSDIndex)
	{
		int returnInt = 0;

		// Loop through the map to look up the appropriate object.
		if (returnXSDIndex)
		{
			for (int i = 0; i < getXSDMapSize(); i++)
			{
				if (type.equalsIgnoreCase(
					getXSDInterfaceByIndex(i).getXSDType()))
				{
					returnInt = i;
					break;
				}
			}
		}
		else
		{
			for (int i = 0; i < getXSDMapSize(); i++)
			{
				if (type.equals(
					getXSDInterfaceByIndex(i).getJavaType()))
				{
					returnInt = i;
					break;
				}
			}
		}
		
		return returnInt;
	}

	protected static String getXSDTypeByIndex(int index)
	{
		return getXSDInterfaceByIndex(index).getXSDType();
	}

	protected static String getJavaTypeByIndex(int index)
	{
		return getXSDInterfaceByIndex(index).getJavaType();
	}

	/**
	 * Indices from getTypeIndex always lie within the map, so this never runs past its end for
	 * them.
	 */
	protected static XSDInterface getXSDInterfaceByIndex(int index)
	{
		return XSD_TYPE_MAP[index];
	}
	
	protected static int getXSDMapSize()
	{
		return XSD_TYPE_MAP.length;
	}

	/**
	 * Matches the same way as getTypeIndex(type, false), but tells an unmatched type apart from a
	 * real match at index 0.
	 */
	public static boolean isJavaTypeSupported(String javaType)
	{
		boolean returnValue = false;

		for (int i = 0; i < getXSDMapSize(); i++)
		{
			if (javaType.equals(
				getXSDInterfaceByIndex(i).getJavaType()))
			{
				returnValue = true;
				break;
			}
		}
		
		return returnValue;
	}
}
