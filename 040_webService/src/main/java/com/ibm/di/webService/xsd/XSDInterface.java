package com.ibm.di.webService.xsd;

/**
 * Interface for the XSD object type mapping. Use this interface to
 * support new XSD object type mapping.
 */
public interface XSDInterface 
{
	/**
	 * Retrieves the XSD type for the supported XSD object.
	 * 
	 * @return the XSD Type
	 */
	public String getXSDType();

	/**
	 * Retrieves the Java type for the supported XSD object.
	 * 
	 * @return the Java Type
	 */
	public String getJavaType();

	/**
	 * Parses the <code>string</code> which contains XSD value into
	 * a new corresponding Java object.
	 * 
	 * @param xsdData the string representation of the XSD object
	 * @return the Java object (i.e. Integer, Date, etc)
	 * @exception XSDException exception has occured during the mapping
	 */
	public Object parse(String xsdData) throws XSDException;

	/**
	 * Retrieves the string representation of the value specified 
	 * in the <code>Object</code>. The object has to be created from
	 * the same type of Java class as specified by <code>JavaType</code>.
	 * 
	 * @param object the Java object to retrieve string representation for
	 * @return the string representation of the object
	 */
	public String toString(Object object);
}
