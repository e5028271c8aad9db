package com.ibm.di;

/**
 * Holds the copyright text. The constant named 
 * OBJECT_CODE holds the copyright text that is associated with the 
 * source files.
 */
public class CopyRight
{
    /**
     * The copyright text.
     */
    public static final String OBJECT_CODE = 
        "Licensed Materials - Property of ExampleSoft \n" +
        "(c) Copyright ExampleSoft 2003, 2010     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.\n";
}
