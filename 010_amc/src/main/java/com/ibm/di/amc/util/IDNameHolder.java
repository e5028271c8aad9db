package com.ibm.di.amc.util;

public class IDNameHolder 
{
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n" +
											"(c) Copyright IBM Corp. 2005, 2010     All Rights Reserved. \n" +
											"US Government Users Restricted Rights - Use, duplication or \n"+
											"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private String ID = null;
	private String Name = null;

	public IDNameHolder() 
	{
		super();
	}

	/**
	 * @param id
	 * @param name
	 */
	public IDNameHolder(String id, String name) 
	{
		super();
		ID = id;
		Name = name;
	}
	
	/**
	 * @return Returns the iD.
	 */
	public String getID() 
	{
		return ID;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() 
	{
		return Name;
	}

	/**
	 * @param id The iD to set.
	 */
	public void setID(String id) 
	{
		ID = id;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		Name = name;
	}
}
