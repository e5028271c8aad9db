package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import java.util.Vector;

public class AIXCommandExecutor extends CommandExecutor {
	protected String flagString = "";

	protected boolean pwdAttrPresent = false;

	protected boolean forcePwdAttrPresent = false;

	protected boolean flagsNotSaved = false;

	protected boolean unsuccessfulCountIsReset;

	private boolean useSudo;

	private boolean getRoles;

	public AIXCommandExecutor(SSHConnectionThread sshConn,
			boolean delHomeDirOnDel, boolean shadowInstalled, boolean useSudo1,
			int cmdTimeOut, String newPaaswordRegxstr,
			String retypePaaswordRegxstr, PosixConnector con) {

		super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo1, cmdTimeOut,
				newPaaswordRegxstr, retypePaaswordRegxstr, con);

		// Writes the default back into the shared connector, so later code such as loginAdd can
		// call con.vResource.length() without a null check.
		if (con.vResource == null || con.vResource.equalsIgnoreCase(""))
			con.vResource = "files";
		LSGROUP_CMD = "lsgroup -R " + con.vResource;
		useSudo = useSudo1;
		debugMessage(" UseSudo : " + useSudo);
		String RECONEXPR;
		String versiostr = "6100";
		// Uppercase letters and the punctuation . , ; - are stripped before parsing, so "AIX5200"
		// becomes "5200" and takes the pre-5.3 branch. Lowercase letters or inner spaces left
		// behind make parseLong throw, which selects the full command.
		versiostr = con.getOSName().replaceAll("[A-Z.,;-]", "");
		versiostr = versiostr.trim();
		debugMessage("The oslevel version =" + versiostr);
		LS_CMD = "ls -ld ";

		try {
			long releaseVersion = Long.parseLong(versiostr);
			// 5300 compares against the stripped digit string, so "5300" and above select the
			// projects attribute and ls -X.
			if (releaseVersion < 5300) {
				// Releases below 5.3: no projects attribute and no -X for ls.
				RECONEXPR = "lsgroup -a id adms admin ALL |tr ' ' : | sed -e 's/$/:PosixConnectorRoot/g'";
				LS_CMD = "ls -ld ";
			} else {
				RECONEXPR = LSGROUP_CMD
						+ " -a id adms admin projects ALL |tr ' ' " + ":"
						+ " | sed -e 's/$/:PosixConnectorRoot/g'";
				LS_CMD = "ls -ldX ";
			}
		} catch (NumberFormatException number) {
			// The version could not be read; fall back to the full group
			// reconciliation command.
			RECONEXPR = LSGROUP_CMD + " -a id adms admin projects ALL |tr ' ' "
					+ ":" + " | sed -e 's/$/:PosixConnectorRoot/g'";
			debugMessage(" NumberFormatException exception occured.... initializing RECON_CMD......");
		}
		if (!useSudo) {
			this.debugMessage("User is not a Sudo User");
			USERADD_CMD = "mkuser -R files";
			USERMOD_CMD = "chuser -R files";

			USERDEL_CMD = "rmuser -R files";
			LOGINS_CMD = "lsuser -R files";
			PASSWD_CMD = "passwd -R files";

			PWDADM_CMD = "pwdadm";
			CHMOD_CMD = "chmod";

			CHPASSWD_CMD = "chpasswd";

			CAT_CMD = "cat";
			REMOVE_FILE_CMD = "rm";
			MV_CMD = "mv";

			USERMODLOGIN_CMD = "usermod";
			LSROLES_CMD = "lsrole -a authorizations groups rolelist visibility ALL |tr ' ' : | sed -e 's/$/:PosixConnectorRoot/g'";
			CHSEC_CMD = "chsec ";
			HOSTNAME_CMD = "hostname";
		} else {
			this.debugMessage("Using Sudo");
			USERADD_CMD = "sudo mkuser -R files";
			USERMOD_CMD = "sudo chuser -R files";

			USERDEL_CMD = "sudo rmuser -R files";
			LOGINS_CMD = "sudo lsuser -R files";
			PASSWD_CMD = "sudo passwd -R files";

			PWDADM_CMD = "sudo pwdadm";
			CHMOD_CMD = "sudo chmod";

			CHPASSWD_CMD = "sudo chpasswd";

			CAT_CMD = "sudo cat";
			REMOVE_FILE_CMD = "sudo rm";
			MV_CMD = "sudo mv";

			USERMODLOGIN_CMD = "sudo usermod";
			// Only the first command of the pipeline gets sudo; tr and sed still run as the
			// connecting user.
			RECONEXPR = "sudo " + RECONEXPR;
			LSROLES_CMD = "sudo lsrole -a authorizations groups rolelist visibility ALL |tr ' ' : | sed -e 's/$/:PosixConnectorRoot/g'";
			CHSEC_CMD = "sudo chsec ";
			HOSTNAME_CMD = "sudo hostname";
		}

		ECHO_CMD = "echo";
		GREP_CMD = "grep -e";
		OLD_ROOT_SHELL_PROMPT = "#PosixConnector#";

		// A blank or whitespace-only configured prompt pattern falls back to the default.
		if (newPaaswordRegxstr != null && newPaaswordRegxstr.trim().length() > 0)
			NEW_PASSWD_REGEX = newPaaswordRegxstr.trim();
		else
			NEW_PASSWD_REGEX = ".*new password:$";
		if (retypePaaswordRegxstr != null
				&& retypePaaswordRegxstr.trim().length() > 0)
			RETYPE_PASSWD_REGEX = retypePaaswordRegxstr.trim();
		else
			RETYPE_PASSWD_REGEX = "re-enter .* new password:";

		debugMessage("NEW_PASSWD_REGEX Expression Used is " + NEW_PASSWD_REGEX);
		debugMessage("RETYPE_PASSWD_REGEX Expression Used is "
				+ RETYPE_PASSWD_REGEX);

		OLD_PASSWD_REGEX = ".*old password:$";
		RECON_CMD = RECONEXPR;

		RECON_SCRIPT_NAME = "AIXPConnRes.sh";
		UserAccount = "erPosixAixAccount";
		GroupsAccount = "erPosixAixGroup";
		RolesAccount = "erPosixAixRole";
		CRON_ALLOW_FILE_NAME = "/var/adm/cron/cron.allow";
		CRON_DENY_FILE_NAME = "/var/adm/cron/cron.deny";
		AT_ALLOW_FILE_NAME = "/var/adm/cron/at.allow";
		AT_DENY_FILE_NAME = "/var/adm/cron/at.deny";

		osId = 7;
	}

	@Override
	public PosixResult loginAdd(Entry userInfo) throws PosixException {
		// Per-call state is reset here because this executor keeps it in fields.
		MessageArgs = new Vector<String>();
		PosixResult pResult = new PosixResult();
		RequestType = 0;

		// CHECK FOR ERUID
		if (userInfo.getAttribute("eruid") == null) {
			logMessage("Cannot add user without login name");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES");
			Vector<String> v = new Vector<String>();
			v.add("eruid");
			pResult.setMessageArgs(v);
			return (pResult);
		}

		// BUILDING STRING PATTERN

		StringBuffer useraddCmd = new StringBuffer("");
		Attribute attr;
		int numOfAttributes = 0;
		attributesInError = 0;
		partiallySuccessful = false;
		boolean homeDirInEntry = false;
		// Set Username
		debugMessage("username");
		userName = userInfo.getString("eruid");
		numOfAttributes = userInfo.size();
		debugMessage("Adding user " + userName);
		useraddCmd.append(USERADD_CMD).append(" ");

		// Set Home Directory

		debugMessage("Home Dir");
		if ((attr = userInfo.getAttribute("erPosixHomeDir")) != null) {
			String val = attr.getValue();
			// A value containing a backtick or semicolon is reported as an error and left out. The
			// user is still created without home=, and homeDirInEntry is set either way.
			if ((val.indexOf("`") == -1) && (val.indexOf(";") == -1)) {
				String home = val;
				// One pair of surrounding double quotes is removed, so "/home/a" becomes /home/a.
				// The length check keeps a lone " from being cut to an empty string.
				if (home.length() > 1 && home.startsWith("\"")
						&& home.endsWith("\"")) {
					home = home.substring(1, home.length() - 1);
				}
				useraddCmd.append("home=").append(shellQuote(home)).append(" ");
			} else {
				attributesInError++;
				logMessage("erPosixHomeDir Attribute for " + userName
						+ " could not be set");
				logMessage("Error: Home directory contains invalid char.");
				MessageArgs.add("Error: Home directory contains invalid char.");
				// Pass the attribute value without the surrounding quotes if
				// it has them.
				String temp = attr.getValue();
				if (temp.startsWith("\"") && temp.endsWith("\"")) {
					temp = temp.substring(1, temp.length() - 1);
					attr.setValue(temp);
				}
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			}
			homeDirInEntry = true;
		}

		// Set User ID
		debugMessage("UID");
		if ((attr = userInfo.getAttribute("erPosixUid")) != null)
			useraddCmd.append("id=").append(shellQuote(attr.getValue())).append(" ");

		// These prefixes are the fallbacks for exit code 22. Add1 holds only home and id. Add3
		// starts the same and later gets only a default registry, never one taken from the entry.
		// Add2 adds pgrp but no registry.
		StringBuffer modifiedUserAdd1 = new StringBuffer(useraddCmd.toString());
		StringBuffer modifiedUserAdd3 = new StringBuffer(useraddCmd.toString());

		if ((attr = userInfo.getAttribute("erPosixPrimaryGroup")) != null)
			useraddCmd.append("pgrp=")
					.append(shellQuote(attr.getValue()))
					.append(" ");
		StringBuffer modifiedUserAdd2 = new StringBuffer(useraddCmd.toString());

		Attribute attrRegistry;
		String strRegistry = "";
		debugMessage("Going to fetch registry. Con vResource is  "
				+ con.vResource);
		debugMessage("Going to fetch registry. " + con.vResource.length());
		if ((attrRegistry = userInfo.getAttribute("erPosixRegistry")) != null) {
			debugMessage("value of registry is " + attrRegistry.getValue());
			useraddCmd.append("registry=")
					.append(shellQuote(attrRegistry.getValue())).append(" ");
			strRegistry = attrRegistry.getValue();
		} else if (con.vResource != null
				&& (!con.vResource.equalsIgnoreCase(""))
				&& !con.vResource.equals("files")) {
			if (con.vResource.equals("LDAP")) {
				useraddCmd.append("registry=LDAP").append(" ");
				modifiedUserAdd3.append("registry=LDAP").append(" ");
			}
		} else {
			debugMessage("value of registry is " + con.vResource);
			useraddCmd.append("registry=files").append(" ");
			modifiedUserAdd3.append("registry=files").append(" ");
		}
		debugMessage("Going to fetch SYSTEM ");
		// NEED TO ADD THE LOGIN NAME TO USERADDCMD AND EXECUTE THIS USERADD
		// COMMAND
		useraddCmd.append(shellQuote(userName));
		ProgramOutput pOut = executeCommand(useraddCmd.toString());
		// The exit codes are handled as follows: 127 is reported as missing permission, 17 as an
		// existing user, and 22 starts the reduced-attribute retries.
		if (pOut.getReturnCode() == 127) {
			logMessage("User does not have permissions to add an account.");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_FAILED_PERMISSION");
			Vector<String> v = new Vector<String>();
			pResult.setMessageArgs(v);
			return (pResult);
		} else if (pOut.getReturnCode() == 17) {
			logMessage("User " + userName + " already exists");
			logMessage("Error: " + pOut.getStderr());
			pResult.setStatus(2);
			pResult.setReason(111);
			Vector<String> v = new Vector<String>();
			pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
			v.add(pOut.getStderr().trim());
			pResult.setMessageArgs(v);
			return (pResult);
		}
		else if (pOut.getReturnCode() == 22)
		// mkuser could not set one of the attributes: retry with fewer of them
		{
			modifiedUserAdd2.append(" ").append(" ").append(shellQuote(userName));
			pOut = executeCommand(modifiedUserAdd2.toString());
			if (pOut.getReturnCode() == 0) {
				attributesInError++;
				logMessage(strRegistry + " Attribute for " + userName
						+ " could not be set");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add(strRegistry + " Attribute for " + userName
						+ " could not be set");
				pResult.addAttribute(attrRegistry);
				pResult.setMessageArgs(MessageArgs);
			} else if (pOut.getReturnCode() == 22) {
				modifiedUserAdd3.append(" ").append(" ").append(shellQuote(userName));
				pOut = executeCommand(modifiedUserAdd3.toString());
				debugMessage("Command Executed was "
						+ modifiedUserAdd3.toString());
				if (pOut.getReturnCode() == 0) {
					attributesInError++;
					logMessage(attr.getName() + " Attribute for " + userName
							+ " could not be set");
					MessageArgs.add(attr.getName() + " Attribute for "
							+ userName + " could not be set");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
				} else {
					modifiedUserAdd1.append(" ").append(" ").append(shellQuote(userName));
					pOut = executeCommand(modifiedUserAdd1.toString());
					debugMessage("Command Executed was "
							+ modifiedUserAdd1.toString());
				}
			}
		}

		if (pOut.getReturnCode() != 0) {
			logMessage("Unknown error");
			logMessage("Error: " + pOut.getStderr());
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
			Vector<String> v = new Vector<String>();
			v.add(pOut.getStderr());
			pResult.setMessageArgs(v);
			return (pResult);
		}
		if (homeDirInEntry)
			homeDirModified = true;

		// Here we are just checking if the password and forcepasswd change
		// attributes are present. This is for the flow of flags not be set if
		// both password and forcepwd modifications happen at the same time.
		// This way the flags shall not be set twice if both of them are present
		debugMessage("Password");
		// These are instance fields and are only ever set to true here, so a later call on the
		// same executor still sees the earlier value.
		if (userInfo.getAttribute("erPassword") != null) {
			pwdAttrPresent = true;
		}
		debugMessage("Password force change");
		if (userInfo.getAttribute("erPosixForcePwdChange") != null) {
			if (userInfo.getAttribute("erPosixForcePwdChange").getValue()
					.equals("1")) {
				forcePwdAttrPresent = true;
			}
		}
		boolean call_flag = true;
		// saveFlags is skipped only when a password is given and erPosixForcePwdChange is exactly
		// "1".
		if (forcePwdAttrPresent && pwdAttrPresent)
			call_flag = false;

		if (call_flag)
			saveFlags();
		setPasswd(userInfo, pResult);

		// When this reports true, the remaining attribute steps are skipped and pResult is
		// returned as it stands.
		boolean isSuccess = deleteUserOnPasswordFail(userInfo, pResult);
		if (isSuccess) {
			return pResult;
		}

		setCommonAttributes(userInfo, pResult);
		setHomeDirPermissions(userInfo, pResult); // This is to set the home
		// directory permissions of
		// the user
		setPasswdForceChange(userInfo, pResult);
		setCron(userInfo, pResult);
		setAt(userInfo, pResult);
		addUnSupportedAttributesToPResult(userInfo, pResult);

		// Status 3 is a warning: the account exists but some attributes failed. Status 2, used
		// above, is a failure, and status 1 is full success.
		if (partiallySuccessful) {
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_WARNING");
			Vector<String> v = new Vector<String>();
			// With exactly one failed attribute, its own message is reused. Otherwise a
			// name:value; list is built from every attribute in pResult, for example
			// "erPosixHomeDir:/h;erPosixUid:9;".
			if (attributesInError == 1)
			{
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";
				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue
							.concat(
									((Attribute) pResult.getAttributes().get(i))
											.getName()).concat(":");
					attibuteNameValue = attibuteNameValue
							.concat(
									((Attribute) pResult.getAttributes().get(i))
											.getValue()).concat(";");
				}
				v.add("The following attributes could not be modified: "
						+ attibuteNameValue);
			}
			pResult.setMessageArgs(v);
			logMessage("User: "
					+ userName
					+ " successfully created. However all values of some attributes could not be modified");
		} else if (attributesInError > 0) {
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_WARNING");
			Vector<String> v = new Vector<String>();
			if (attributesInError == 1)
			{
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";
				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue
							.concat(
									((Attribute) pResult.getAttributes().get(i))
											.getName()).concat(":");
					attibuteNameValue = attibuteNameValue
							.concat(
									((Attribute) pResult.getAttributes().get(i))
											.getValue()).concat(";");
				}
				v.add("The following attributes could not be modified: "
						+ attibuteNameValue);
				logMessage(pResult.getAttributes().toString());
			}
			pResult.setMessageArgs(v);
			logMessage("User: "
					+ userName
					+ " successfully created. Some attributes could not be modified");
		} else {
			pResult.setStatus(1);
			logMessage("User: " + userName + " successfully created");

		}

		return (pResult);
	}

	/**
	 * Wraps the value in single quotes so the shell passes it to mkuser as one literal argument.
	 * An embedded quote closes the quoting, adds an escaped quote and reopens it, so O'Neil
	 * becomes 'O'\''Neil'. Null gives '', an empty argument.
	 */
	private static String shellQuote(String value) {
		if (value == null) {
			return "''";
		}
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
