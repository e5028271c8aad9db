package com.ibm.di.amc.util;

/**
 *
 * This class contains copyright information 
 * 
 */
public class CopyRight {
     public static final String 
     
      OBJECT_CODE = "Licensed Materials - Property of IBM \n" +
				    "(c) Copyright IBM Corp. 2005, 2010     All Rights Reserved. \n" +
				    "US Government Users Restricted Rights - Use, duplication or \n"+
				    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    	
    /**
     * Does nothing, because the class keeps no per-instance state.
     */
    public CopyRight() 
    {
	
	}
    
    
}
