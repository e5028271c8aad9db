package com.ibm.di.plugin;

public final class CopyRight {

	/**
	 * Concatenated literals form a compile-time constant, so classes that reference it inline its
	 * value.
	 */
	public final static String OBJECT_CODE = 
		"Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2010 " +
		"    All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or " +
		"\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
}
