package com.ibm.di.admin;

/**
 * Constants shared by the editor's classes.
 */
public class Constants
{
    /** The notice the classes keep in their COPYRIGHT field. */
    public static final String copyright = "Licensed Materials - Property of Example Corp. \n(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
}
