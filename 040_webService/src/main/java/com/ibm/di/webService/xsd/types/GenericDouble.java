/*
 * Converts XSD floating-point text to java.lang.Double and back for subclasses that supply only
 * getXSDType, such as the double and decimal entries, with INF, -INF and NaN as special tokens.
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

/**
 * Generic parser/generator for XSD types mapped to <code>java.lang.Double</code>.
 */
public abstract class GenericDouble
	implements XSDInterface
{
	private static final String JAVA_GENERIC_DOUBLE_TYPE =
		"java.lang.Double";

	private static final String POSITIVE_INF =
		"INF";

	private static final String NEGATIVE_INF =
		"-INF";

	private static final String NOT_A_NUMBER =
		"Nan";

	public String getJavaType()
	{
		return JAVA_GENERIC_DOUBLE_TYPE;
	}

	/**
	 * The tokens match in any case, so "nan" and "NaN" both give NaN. Any other text goes to the
	 * Double constructor, which throws NumberFormatException when it cannot read it.
	 */
	public Object parse(String data)
		throws XSDException
	{
		return (data == null) 
			? null
			: data.equalsIgnoreCase(POSITIVE_INF)
				? new Double(Double.POSITIVE_INFINITY)
				: data.equalsIgnoreCase(NEGATIVE_INF)
					? new Double(Double.NEGATIVE_INFINITY)
					: data.equalsIgnoreCase(NOT_A_NUMBER)
						? new Double(Double.NaN)
						: new Double(data);
	}

	/**
	 * Infinities are written as INF or -INF according to their sign. NaN and finite values use
	 * Double.toString, so NaN comes out as "NaN", which parse reads back.
	 */
	public String toString(Object data)
	{
		return (data == null)
			? null
			: ((Double)data).isInfinite()
				? ((Double)data).doubleValue() < 0
					? NEGATIVE_INF
					: POSITIVE_INF
				: data.toString();
	}
}
