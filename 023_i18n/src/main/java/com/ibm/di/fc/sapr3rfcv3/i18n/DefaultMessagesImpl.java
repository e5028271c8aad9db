/*
 * Turns message ids into text by passing each lookup to a ResourceHash built once from the bundle
 * name given to the constructor. Both getMessage overloads read that same bundle, so it must be
 * loaded before any lookup.
 */
package com.ibm.di.fc.sapr3rfcv3.i18n;

import com.ibm.di.server.ResourceHash;

import java.util.MissingResourceException;

public final class DefaultMessagesImpl
	implements Messages
{	
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme \n" +
														  "(c) Copyright Acme Corp. 2003, 2010 " +
														  "    All Rights Reserved. \n" +
														  "US Government Users Restricted Rights - " +
														  "Use, duplication or \ndisclosure restricted " +
														  "by GSA ADP Schedule Contract with Acme Corp.\n";
	/**
	 * Set once in the constructor and then only read, by both getMessage overloads.
	 */
	private ResourceHash bundle = null;

	public DefaultMessagesImpl( String bundleName )
		throws MissingResourceException
	{
		bundle = new ResourceHash( bundleName );
		if(bundle == null)
		{
			throw new MissingResourceException("Failed to load bundle", getClass().getName(), bundleName );
		}
	}

//-----------------------------------------------
//Implementation of Messages
//-----------------------------------------------
	@Override
	public String getMessage(String msgId, Object[] arguments)
	{
		// Passes the id and the argument array together to the bundle's two-argument getString.
		return bundle.getString(msgId, arguments);
	}

	@Override
	public String getMessage(String msgId)
	{
		return bundle.getString(msgId);
	}

}
