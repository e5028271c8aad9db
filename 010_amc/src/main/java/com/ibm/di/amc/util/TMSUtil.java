package com.ibm.di.amc.util;

import com.ibm.icu.text.MessageFormat;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

public class TMSUtil {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n" +
											"(c) Copyright IBM Corp. 2005, 2010     All Rights Reserved. \n" +
											"US Government Users Restricted Rights - Use, duplication or \n"+
											"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static PropertyResourceBundle resourceBundle = 
		(PropertyResourceBundle)PropertyResourceBundle.getBundle("com.ibm.di.amc.action_manager");
	
	
	//Method returns the TMS Message for a given TMS KEY and the values for the TMS Key
	public static String getTMSMessage(String programmerKey , String[] listOfValues)
	{
	    String tmsString = null;
	    
	    if(programmerKey == null)
	    	return "";
	    
	    try {
	        tmsString = resourceBundle.getString(programmerKey);
	    } catch (MissingResourceException e) {
	        tmsString = null;
	    }

	    if(tmsString == null || tmsString.trim().length() <=0)
	            tmsString = programmerKey;
	    else 
	    {
	        if(listOfValues != null && listOfValues.length > 0)
	                tmsString = MessageFormat.format(tmsString , listOfValues);
	    }

	    return tmsString;
	}
	
	//Method returns the TMS Message for a given TMS Key
	public static String getTMSMessage(String programmersKey)
	{
	    String value[] = null;
	    return getTMSMessage(programmersKey , value);
	}
	
	//Method returns the TMS Message for a given TMS Key and single value for the TMS key
	public static String getTMSMessage(String programmersKey , String value)
	{
	    return getTMSMessage(programmersKey , new String[]{value});
	}
}
