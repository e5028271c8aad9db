package com.ibm.di.dispatcher.rmi;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

import java.util.Vector;

/**
 * Removes from an entry every attribute not named in a comma-separated include list.
 * erAccountStatus is always kept.
 */
public class AILComponent
{

	private String strAllAttrs;
	
	Vector searchIncludeList;
	
	protected boolean doNotExcludeAttr= false;

	/*
	 * Constructor - Sets the list of attributes to be <em>included</em>
	 * in the results. 
	 */
	public AILComponent(String allAttrs)
	{

		strAllAttrs = allAttrs;
		
		// A null or empty string gives an empty list, which later makes perform throw.
		if (strAllAttrs != null && !strAllAttrs.isEmpty())
		{	
		  RMIDispatcherImpl.logMessage("DEBUG", "Not null");
		  //parse into vector for later
	      searchIncludeList = convertStringToList(strAllAttrs);
		}
		else
		{
			RMIDispatcherImpl.logMessage("DEBUG", "Null");
			searchIncludeList = new Vector();
		}
		RMIDispatcherImpl.logMessage("DEBUG", "Attr List set");
	}
	
	public Entry perform(Entry in) throws Exception
	{

		Entry rt = null;
		// This always parses to false, so filtering always runs and any earlier doNotExcludeAttr
		// value is overwritten.
		String shouldITerminate = new String("false");

		//set the shouldITerminate param
		if (shouldITerminate != null)
			doNotExcludeAttr = new Boolean(shouldITerminate).booleanValue();
		
		if (doNotExcludeAttr== false)
		{
			// An empty include list is rejected instead of stripping every attribute.
			if (searchIncludeList.isEmpty() || searchIncludeList == null)
			{
				throw new Exception("Missing attribute list");
			}
			
			RMIDispatcherImpl.logMessage("DEBUG", "Processing list.."+strAllAttrs);
			//loop through attributes, contains the list of attrs to include
			if (in == null)
			{
				throw new Exception("Null Entry supplied to the component.");
			}
			else
			{
				rt = processAttrList(in);
			}
		}
		return rt;
	}

	/*
	 * Method to include only the attributes specified 
	 */
	public Entry processAttrList(Entry in)
	{

		// Names are trimmed and matched case-sensitively, except erAccountStatus, which ignores
		// case. The entry is changed in place and returned.
		String [] list = in.getAttributeNames();
		
		for (int i = 0; i < list.length; i++)
		{
			//erAccountStatus is always kept
			//skip all attributes that are in the include list
			if(list[i].trim().equalsIgnoreCase("erAccountStatus")) continue;
			if (!searchIncludeList.contains(list[i].trim()))
			{
			  Attribute attr = new Attribute(list[i].trim());
			  RMIDispatcherImpl.logMessage("DEBUG", attr.getName());
			  //remove the attribute from the entry if it's in there
			  if ((in.getAttribute(attr.getName())) != null) 
			  {
			    RMIDispatcherImpl.logMessage("DEBUG", "Removing attribute.."+attr);
			    in.removeAttribute(attr);
			  }
		    }
	  	}
		return in;
	}

	/*
	 * converts the string of attributes into a Vector 
	 */
	public Vector convertStringToList(String strAttrs)
	{

		Vector v = new Vector();
		String[] tok = null;

		if (strAttrs != null && !strAttrs.isEmpty())
		{
			// Example: " cn, sn ,mail" gives [cn, sn, mail]. "cn,,sn," gives [cn, "", sn], since
			// split drops only trailing empty tokens.
			tok = strAttrs.split(",");
			for (int i = 0; i < tok.length; i++)
			{
				v.add(tok[i].trim());
			}
		}
		return v;
	}

}
