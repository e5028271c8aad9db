package com.ibm.di.webService;

/**
 * This class is intended as a return structure for operation inputs and outputs.
 */
public class IOAttribute
{
	/**
	 * This string is never read by the code in this class.
	 */
	private static final String COPYRIGHT =
			"Licensed Materials - Property of Sample Vendor \n" +
			"(c) Copyright Sample Vendor 2003, 2003     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

	private String mAttrName = null;
	private String mAttrClassName = null;
	private Class mAttrClass = null;


	/**
	 * Constructor
	 * @param attrName - The attribute name
	 * @param attrClassName - The class name of the object's attribute type
	 * @throws ClassNotFoundException - When JVM does not reconize the class type
	 */
	public IOAttribute (String attrName, String attrClassName) throws ClassNotFoundException
	{
		mAttrName = attrName;
		mAttrClassName = attrClassName;
		// Class.forName loads and initializes the named class. An unknown name throws before the
		// object is returned, so a constructed IOAttribute always holds a Class.
		mAttrClass = Class.forName(mAttrClassName);
	}

	/**
	 * Constructor
	 * @param attrName - The attribute name
	 * @param attrClass - The class object of the object's attribute type
	 */
	public IOAttribute (String attrName, Class attrClass) throws ClassNotFoundException
	{
		mAttrName = attrName;
		mAttrClass = attrClass;
		// The name is taken from the Class, so the two fields always agree. A null attrClass
		// throws NullPointerException here.
		mAttrClassName = mAttrClass.getName();
	}

	/**
	 * Getter
	 * @return String
	 */
	public String getAttrName (){  return mAttrName;  }

	/**
	 * Getter
	 * @return String
	 */
	public String getAttrClassName (){  return mAttrClassName;  }

	/**
	 * Getter
	 * @return Class
	 */
	public Class getAttrClass (){  return mAttrClass;  }

}
