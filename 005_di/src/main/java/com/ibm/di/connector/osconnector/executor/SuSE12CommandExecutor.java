/*
 * Runs commands like its parent executor, then sets the retype-password and old-password prompt
 * patterns, using the caller's trimmed patterns or built-in defaults.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

/**
 * The SuSE12CommandExecutor is derived from SuSE10CommandExecuter class.
 */
public class SuSE12CommandExecutor extends SuSE10CommandExecuter{

    public SuSE12CommandExecutor(SSHConnectionThread con, boolean useGrepFOption, boolean useAllOption,
            boolean useEncryptedPasswordOption, int lastLoginTimestampResolution, String newPasswordPromptRegex,
            String retypePasswordPromptRegex, String oldPasswordPromptRegex, PosixConnector connector) {
        // The parent gets every argument except the old-password prompt pattern, which is set
        // below.
        super(con, useGrepFOption, useAllOption, useEncryptedPasswordOption, lastLoginTimestampResolution, newPasswordPromptRegex, retypePasswordPromptRegex,
                connector);
		// A null or whitespace-only pattern such as "  " uses the default; otherwise the trimmed
		// value is used.
		if (retypePasswordPromptRegex != null && retypePasswordPromptRegex.trim().length() > 0)
			RETYPE_PASSWD_REGEX =  retypePasswordPromptRegex.trim();
		else
			RETYPE_PASSWD_REGEX = ".*retype new password:$";
		
		// Uses the same blank-or-trimmed rule for the old-password prompt.
		if (oldPasswordPromptRegex != null && oldPasswordPromptRegex.trim().length() > 0)
			OLD_PASSWD_REGEX =  oldPasswordPromptRegex.trim();
		else
			OLD_PASSWD_REGEX = ".current.* password:$";
	}
    
}
