package com.ibm.di.plugin.mqe.config;

import com.ibm.mqe.MQeFields;
import com.ibm.mqe.registry.MQePrivateRegistryConfigure;

import java.util.Date;

//
//*** Class specification
//

/**
 * Gives access to the private registry of a queue manager,
 * allowing its certificates to be renewed.
 */

final class TDIMQeRegistry
{
	
	private	static	final	String			COPYRIGHT			=
	"Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	//
	//*** Constructors
	//

	/**
	 *	Reads the registry details from the queue manager
	 *	ini file and activates.
	 *	@param  regDirectory	String with the directory name for the registry
	 *	@param  qmIniFile		String with the INI file for the queue manager
	 *	@exception	Exception if the configuration cannot be loaded or the registry cannot be opened.
	 */
	TDIMQeRegistry(String regDirectory, String qmIniFile)
		throws  Exception
	{
        MQeFields qmfields = Utils.loadConfigFile(qmIniFile);

		// The Registry section must exist. The PIN is read from the same "PIN" key that
		// QueueManagerCreator writes there.
		MQeFields regfields = qmfields.getFields("Registry");
		regPin = regfields.getAscii("PIN");
		regConfig = new MQePrivateRegistryConfigure(regDirectory, regfields, regPin);

	}

		
	//
	//*** Public methods
	//

	public void renew(String keystoreFile, String keystorePw)
		throws Exception
	{
		// Milliseconds since the epoch plus "_", e.g. "1234567890123_". This gives each renewal a
		// distinct suffix unless two run within the same millisecond.
		String suffix = java.lang.Long.toString((new Date()).getTime()) + "_";
		regConfig.renewCertificates(regPin, keystoreFile, keystorePw, suffix);
	}

	public void close()
	{
		regConfig.close();
	}

	
	/**
	 * Kept so renew() can pass the same PIN used to open the registry.
	 */
	String regPin;
	MQePrivateRegistryConfigure regConfig;
}
