// Stand-in for the web console's file locator: the folder of its password file console_passwd.
package com.ibm.di.console.utils;

import java.io.File;

public class FileLocator {

	private String m_consoleHome;

	public FileLocator(String consoleHome) {
		m_consoleHome = consoleHome;
	}

	public String getconsolePasswordFilePath() {
		return m_consoleHome + File.separator;
	}
}
