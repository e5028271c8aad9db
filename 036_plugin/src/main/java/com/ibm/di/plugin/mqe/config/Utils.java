package com.ibm.di.plugin.mqe.config;

import com.ibm.mqe.MQe;
import com.ibm.mqe.MQeFields;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;

//
//*** Class specification
//

/**
 * This class contains utility methods, for handling aliases,
 * relpacement + etc.
 *
 */

public class Utils
{

	private	static	final	String			COPYRIGHT			=
		"Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	//	Constants

	public static final String SECTION_ALIAS		= "Alias";
	public static final String SECTION_PRELOAD		= "PreLoad";


	/**
	 * Will load a file from the INI file passed into the method.
	 * This takes into account the CRLF in the file that is been read
	 * and then convert into an MQeFields object.
	 *
	 * @param	fName	This is the filename for ini file
	 * @returns	MQeFields represents the contents of the INI file.
	 */


	public static MQeFields loadConfigFile(String fName)
		throws Exception
	{
			//
			//*** Open file, and read ini file.
			//
			File cfgFile = new File(fName);

			//
			//*** Create a buffer the length of the file
			//

			byte[] buffer = new byte[(int) cfgFile.length()];

			//
			//*** Read ini file into a byte buffer, then
			//*** translate into a string for parsing.
			//
			FileInputStream fiStream = new FileInputStream(cfgFile);
			fiStream.read(buffer);
			fiStream.close();
			//
			//*** Check for carriage return - line feed
			//*** and add the carriage return where missing.
			//
			StringBuffer asciiFields = new StringBuffer(MQe.byteToAscii(buffer));
			//
			//*** Now process each character in the buffer
			//
			char theChar = 0;
			char lastChar = 0;

			// The length is re-read on every pass, so inserted characters are scanned too.
			// Example: "a\nb\r\nc" becomes "a\r\nb\r\nc"; the existing CRLF is left alone.
			for (int count = 0; count < asciiFields.length(); count++)
			{
				//
				//*** Store previous character for later processing.
				//
				lastChar = theChar;
				theChar = asciiFields.charAt(count);
				//
				//*** Now check for new line, to add CR, if needed.
				//*** Increment count as insert moves everything one
				//*** character position to the right, due to the new
				//*** previous length.
				//
				if ((theChar == '\n') && (lastChar != '\r'))
				{
					asciiFields.insert(count, '\r');
					// Skips over the inserted CR so the loop does not revisit the same LF.
					count++;
				}
			}
			//
			//*** Now translate ini file contents.
			//
			return MQeFields.restoreFromString("\r\n", "[#0]", "(#0)#1=#2", asciiFields.toString() + "\r\n");
	}


	/**
	 * Will process the contents of the fields for any alias objects.
	 * This is used to create alias strings.
	 *
	 * @param	fields	This is the MQeFields created from the configuration file.
	 * @exception		Any exception that arises while processing the aliases.
	 */

	public static void processAlias(MQeFields fields)
		throws Exception
	{

			if (fields.contains(SECTION_ALIAS))
			{
				MQeFields aliasSection = fields.getFields(SECTION_ALIAS);
				//
				//*** If there are alias objects to deal with, create the alias.
				//
				String aliasKey = "";
				for (Enumeration aliasEnum = aliasSection.fields(); aliasEnum.hasMoreElements();)
				{
					aliasKey = (String) aliasEnum.nextElement();
					// Each key becomes an alias for its value, with surrounding whitespace
					// trimmed. With no Alias section, nothing is registered.
					MQe.alias(aliasKey, aliasSection.getAscii(aliasKey).trim());

				}
			}

	}



}
