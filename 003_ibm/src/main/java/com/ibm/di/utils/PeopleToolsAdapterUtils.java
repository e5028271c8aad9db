/*
 * Turns a failed operation into error properties on the work entry. For any category other than 1,
 * it clears the entry's attributes and sets status 2, reason code 100, the given reason, and a
 * one-element argument list built from resultwork's "message" value.
 */
package com.ibm.di.utils;

import com.ibm.di.entry.Entry;

import java.util.Vector;

public class PeopleToolsAdapterUtils {
	PeopleToolsAdapterUtils() {
	}
	
	public static void DefaultOnErrorHandler(int cat, Entry work, String reason,
			Entry resultwork) 
	{
		String errMessage="";
		if(cat != 1)
		{
		    work.removeAllAttributes();
		    work.setProperty("STATUSCODE", new Integer(2)); //$NON-NLS-1$
		    work.setProperty("REASONCODE", new Integer(100)); //$NON-NLS-1$
		    work.setProperty("REASON_MESSAGE", reason); //$NON-NLS-1$
		
		    Vector values = new Vector();
		    errMessage=resultwork.getString("message");
		    values.add("Error while adding user: "+ errMessage); //$NON-NLS-1$
		    	    
		    work.setProperty("REASON_MESSAGE_ARGS", values); //$NON-NLS-1$
		}
	}

}
