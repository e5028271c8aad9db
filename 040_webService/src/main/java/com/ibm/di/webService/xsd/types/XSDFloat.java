/*
 * Converts XSD float text to java.lang.Float and back, with INF, -INF and NaN handled as special
 * tokens.
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

/**
 * Map to deal with the <code>float</code> XSD type.
 */
public class XSDFloat implements XSDInterface
{
	private static final String XSD_FLOAT_TYPE =
		"float";
		
	private static final String JAVA_FLOAT_TYPE =
		"java.lang.Float";

	private static final String POSITIVE_INF =
		"INF";

	private static final String NEGATIVE_INF =
		"-INF";

	private static final String NOT_A_NUMBER =
		"Nan";

	public String getXSDType() 
	{
		return XSD_FLOAT_TYPE;
	}

	public String getJavaType() 
	{
		return JAVA_FLOAT_TYPE;
	}

	/**
	 * The tokens match in any case. Other text goes to the Float constructor, which throws
	 * NumberFormatException when it cannot read it, so "abc" fails while "1e3" gives 1000.0.
	 */
	public Object parse(String string)
		throws XSDException
	{
		return (string == null)
			? null
			: string.equalsIgnoreCase(POSITIVE_INF)
				? new Float(Float.POSITIVE_INFINITY)
				: string.equalsIgnoreCase(NEGATIVE_INF)
					? new Float(Float.NEGATIVE_INFINITY)
					: string.equalsIgnoreCase(NOT_A_NUMBER)
						? new Float(Float.NaN)
						: new Float(string);
	}	

	/**
	 * Infinite values are written as INF or -INF according to their sign. NaN and finite values
	 * use Float.toString, so NaN comes out as "NaN", which parse reads back.
	 */
	public String toString(Object object)
	{
		return (object == null)
			? null
			: ((Float)object).isInfinite()
				? ((Float)object).floatValue() < 0
					? NEGATIVE_INF
					: POSITIVE_INF
				: object.toString();
	}
}
