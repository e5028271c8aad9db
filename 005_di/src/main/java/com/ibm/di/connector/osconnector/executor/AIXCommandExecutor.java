/*
 * Manages user, group and role accounts on an AIX host. It builds shell command lines for mkuser,
 * chuser, rmuser, lsuser, pwdadm, chpasswd, chsec and file tools, runs them through the inherited
 * executeCommand or the SSH connection, and turns exit codes and stderr into a PosixResult status,
 * reason, message key and arguments. The constructor fixes every command string once, choosing
 * sudo-prefixed forms and a group listing command from the OS level. Add and modify requests reset
 * shared fields such as userName, attributesInError, partiallySuccessful, MessageArgs and the
 * password-flag fields, then call setter helpers in a fixed order, so each helper sees the user
 * name and flags that earlier helpers left behind. For reconciliation, generateFilter turns one
 * LDAP-style comparison into a grep stage and picks which account kinds to list, findUsers starts
 * the first listing, and getNextUser hands out users, then groups, then roles, parsing each
 * colon-separated record into an Entry.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import java.io.IOException;
import java.sql.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * AIX variant of CommandExecutor. It overrides the add, modify, delete, search and schema
 * operations and keeps per-request state in instance fields, which each entry method resets or
 * overwrites before use.
 */
public class AIXCommandExecutor extends CommandExecutor {
	/**
	 * Comma-separated pwdadm flags that saveFlags read for the current user, for example "ADMCHG".
	 * setPasswdForceChange writes them back or edits the ADMCHG entry, and may itself append
	 * ",ADMCHG". The value survives between requests until the next successful saveFlags.
	 */
	protected String flagString = "";

	/**
	 * True when the current request carries erPassword. loginAdd and loginChange clear it first,
	 * and setPasswdForceChange uses it to choose between restoring the saved flags and editing
	 * ADMCHG.
	 */
	protected boolean pwdAttrPresent = false;

	/**
	 * Set when erPosixForcePwdChange has the exact value "1". The entry methods do not clear it at
	 * their start; setPasswdForceChange clears it as its last step.
	 */
	protected boolean forcePwdAttrPresent = false;

	/**
	 * Set by saveFlags when the pwdadm query fails. setPasswdForceChange then reports
	 * erPosixForcePwdChange as failed instead of writing flags it never read.
	 */
	protected boolean flagsNotSaved = false;

	/**
	 * Set by setAccountStatus after it unlocks an account and resets the failed-login count, so
	 * that loginChange does not reset the count a second time after a password change.
	 */
	protected boolean unsuccessfulCountIsReset;

	private boolean useSudo;

	/**
	 * Together with the inherited getGroups flag, tells getNextUser whether it is draining the
	 * role listing. findUsers clears both flags before it chooses a listing.
	 */
	private boolean getRoles;

	/**
	 * Fixes every command string for this host once: the registry used by lsgroup, the group
	 * reconciliation pipeline chosen by OS level, plain or sudo-prefixed user commands, password
	 * prompt patterns, AIX object class names and cron file paths. Every later method reads these
	 * fields, so they are all set before any request runs.
	 */
	public AIXCommandExecutor(SSHConnectionThread sshConn,
			boolean delHomeDirOnDel, boolean shadowInstalled, boolean useSudo1,
			int cmdTimeOut, String newPaaswordRegxstr,
			String retypePaaswordRegxstr, PosixConnector con) {

		super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo1, cmdTimeOut,
				newPaaswordRegxstr, retypePaaswordRegxstr, con);

		// An empty or missing registry on the connector is replaced with "files". The change is
		// made on the connector object itself, so loginAdd and later code see "files" as well.
		if (con.vResource == null || con.vResource.equalsIgnoreCase(""))
			con.vResource = "files";
		// lsgroup reads from the connector's registry, while the user commands below always pass
		// "-R files".
		LSGROUP_CMD = "lsgroup -R " + con.vResource;
		useSudo = useSudo1;
		debugMessage(" UseSudo : " + useSudo);
		String RECONEXPR;
		String versiostr = "6100";
		// Turns the OS name into a number by deleting upper-case letters and the characters . , ;
		// and -, then trimming. A name of "6100" stays "6100" and parses to 6100. Any other
		// character left behind, such as a lower-case letter or an inner space, makes parseLong
		// throw and selects the fallback branch.
		versiostr = con.getOSName().replaceAll("[A-Z.,;-]", "");
		versiostr = versiostr.trim();
		debugMessage("The oslevel version =" + versiostr);
		LS_CMD = "ls -ld ";

		try {
			// 5300 separates the two group listing commands; lower values get the shorter
			// attribute list without projects and plain "ls -ld".
			long releaseVersion = Long.parseLong(versiostr);
			if (releaseVersion < 5300) {
				// Releases below 5.3: no projects attribute and no -X for ls.
				RECONEXPR = "lsgroup -a id adms admin ALL |tr ' ' : | sed -e 's/$/:PosixConnectorRoot/g'";
				LS_CMD = "ls -ld ";
			} else {
				// Lists id, adms, admin and projects for every group in the configured registry.
				// tr turns each space into a colon, and sed appends ":PosixConnectorRoot" to every
				// line, so each record ends with the marker field that the record readers look
				// for.
				RECONEXPR = LSGROUP_CMD
						+ " -a id adms admin projects ALL |tr ' ' " + ":"
						+ " | sed -e 's/$/:PosixConnectorRoot/g'";
				// Newer releases use "ls -ldX" for the owner lookups in getOwner and loginDelete,
				// both of which read the third column of the listing.
				LS_CMD = "ls -ldX ";
			}
		} catch (NumberFormatException number) {
			// The version could not be read; fall back to the full group
			// reconciliation command.
			RECONEXPR = LSGROUP_CMD + " -a id adms admin projects ALL |tr ' ' "
					+ ":" + " | sed -e 's/$/:PosixConnectorRoot/g'";
			// The fallback uses the longer attribute list with projects; LS_CMD keeps the plain
			// "ls -ld " set before the try.
			debugMessage(" NumberFormatException exception occured.... initializing RECON_CMD......");
		}
		// Without sudo the user commands run directly, and every user change goes to the "files"
		// registry through "-R files" whatever vResource holds.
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
			// Role listing: authorizations, groups, rolelist and visibility for every role, turned
			// into colon-separated fields ending in PosixConnectorRoot, the marker that
			// getNextRoleAccount waits for.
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
			// RECONEXPR was built above by one of the OS-level branches or the fallback, and the
			// prefix is added to whichever of them was chosen.
			RECONEXPR = "sudo " + RECONEXPR;
			LSROLES_CMD = "sudo lsrole -a authorizations groups rolelist visibility ALL |tr ' ' : | sed -e 's/$/:PosixConnectorRoot/g'";
			CHSEC_CMD = "sudo chsec ";
			HOSTNAME_CMD = "sudo hostname";
		}

		// getUserDetailCmd appends a single quoted pattern after "grep -e".
		ECHO_CMD = "echo";
		GREP_CMD = "grep -e";
		OLD_ROOT_SHELL_PROMPT = "#PosixConnector#";

		// A non-blank configured prompt pattern is used after trimming; a null, empty or all-space
		// value falls back to the built-in new-password pattern.
		if (newPaaswordRegxstr != null && newPaaswordRegxstr.trim().length() > 0)
			NEW_PASSWD_REGEX = newPaaswordRegxstr.trim();
		else
			NEW_PASSWD_REGEX = ".*new password:$";
		// Same rule for the re-enter prompt. The two settings are independent, so one may be
		// configured while the other keeps its default.
		if (retypePaaswordRegxstr != null
				&& retypePaaswordRegxstr.trim().length() > 0)
			RETYPE_PASSWD_REGEX = retypePaaswordRegxstr.trim();
		else
			RETYPE_PASSWD_REGEX = "re-enter .* new password:";

		debugMessage("NEW_PASSWD_REGEX Expression Used is " + NEW_PASSWD_REGEX);
		debugMessage("RETYPE_PASSWD_REGEX Expression Used is "
				+ RETYPE_PASSWD_REGEX);

		// The old-password prompt pattern has no configuration setting and is always this default.
		OLD_PASSWD_REGEX = ".*old password:$";
		// The pipeline chosen above becomes the group reconciliation command.
		RECON_CMD = RECONEXPR;

		// Object class names written into every Entry built here and matched without regard to
		// case by generateFilter.
		RECON_SCRIPT_NAME = "AIXPConnRes.sh";
		UserAccount = "erPosixAixAccount";
		GroupsAccount = "erPosixAixGroup";
		RolesAccount = "erPosixAixRole";
		// AIX locations of the cron and at allow and deny files.
		CRON_ALLOW_FILE_NAME = "/var/adm/cron/cron.allow";
		CRON_DENY_FILE_NAME = "/var/adm/cron/cron.deny";
		AT_ALLOW_FILE_NAME = "/var/adm/cron/at.allow";
		AT_DENY_FILE_NAME = "/var/adm/cron/at.deny";

		osId = 7;
	}

	/**
	 * Creates an account. It checks for eruid, builds one mkuser command from home directory, UID,
	 * primary group and registry, and on return code 22 retries with smaller sets of attributes.
	 * Once the account exists it sets the password, saves or skips the pwdadm flags, applies the
	 * remaining attributes, home directory permissions, forced password change, cron and at
	 * access, and then folds every attribute failure into a single outcome: status 1 when nothing
	 * failed, 3 with ADD_WARNING when something failed, 2 when mkuser itself failed.
	 */
	@Override
	public PosixResult loginAdd(Entry userInfo) throws PosixException {
		// A new argument list for each request. The helpers append to MessageArgs and hand the
		// same vector to pResult, so the order of the helper calls is the order of the messages.
		MessageArgs = new Vector<String>();
		PosixResult pResult = new PosixResult();
		// Request type 0 marks an add, so setCommonAttributes skips the lsuser read of current
		// values and getCommaSeparatedAttribute builds its lists from the request alone.
		RequestType = 0;

		// CHECK FOR ERUID
		if (userInfo.getAttribute("eruid") == null) {
			// Without eruid no command runs; the result names the missing attribute as its only
			// message argument.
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
		// Per-request counters that the helpers update; the final outcome below is decided only
		// from attributesInError and partiallySuccessful.
		attributesInError = 0;
		partiallySuccessful = false;
		flagsNotSaved = false;
		pwdAttrPresent = false;
		boolean homeDirInEntry = false;
		// Set Username
		debugMessage("username");
		// userName is shared with every helper, and each of them appends it to its command, so it
		// is set before any helper runs.
		userName = userInfo.getString("eruid");
		numOfAttributes = userInfo.size();
		debugMessage("Adding user " + userName);
		useraddCmd.append(USERADD_CMD).append(" ");

		// Set Home Directory

		debugMessage("Home Dir");
		// The home directory goes to mkuser only when it contains neither a backtick nor a
		// semicolon. Otherwise the account is still created without it and the attribute is
		// counted as failed.
		if ((attr = userInfo.getAttribute("erPosixHomeDir")) != null) {
			String val = attr.getValue();
			if ((val.indexOf("`") == -1) && (val.indexOf(";") == -1)) {
				useraddCmd.append("home=").append(homeDirArg(val)).append(" ");
			} else {
				attributesInError++;
				logMessage("erPosixHomeDir Attribute for " + userName
						+ " could not be set");
				logMessage("Error: Home directory contains invalid char.");
				MessageArgs.add("Error: Home directory contains invalid char.");
				// Pass the attribute value without the surrounding quotes if
				// it has them.
				String temp = attr.getValue();
				// The rejected value is reported without one pair of surrounding double quotes, so
				// "\"/home/a\"" is returned as /home/a.
				if (temp.startsWith("\"") && temp.endsWith("\"")) {
					temp = temp.substring(1, temp.length() - 1);
					attr.setValue(temp);
				}
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			}
			// Set even when the value was rejected; after mkuser succeeds it sets the inherited
			// homeDirModified flag for the later steps.
			homeDirInEntry = true;
		}

		// Set User ID
		debugMessage("UID");
		// The UID is single-quoted, so 1001 is sent as id='1001'.
		if ((attr = userInfo.getAttribute("erPosixUid")) != null)
			useraddCmd.append("id=").append(shellQuote(attr.getValue())).append(" ");

		// Two copies taken at this point hold only the home and id settings and become fallback
		// commands for return code 22. Both start as, for example, "mkuser -R files home=...
		// id='1001' ".
		StringBuffer modifiedUserAdd1 = new StringBuffer(useraddCmd.toString());
		StringBuffer modifiedUserAdd3 = new StringBuffer(useraddCmd.toString());

		// attr keeps the result of this primary-group lookup through the retries below, which
		// report it when the second retry succeeds.
		if ((attr = userInfo.getAttribute("erPosixPrimaryGroup")) != null)
			useraddCmd.append("pgrp=")
					.append(shellQuote(attr.getValue()))
					.append(" ");
		// This copy holds home, id and primary group but no registry; it is the first retry.
		StringBuffer modifiedUserAdd2 = new StringBuffer(useraddCmd.toString());

		Attribute attrRegistry;
		String strRegistry = "";
		debugMessage("Going to fetch registry. Con vResource is  "
				+ con.vResource);
		debugMessage("Going to fetch registry. " + con.vResource.length());
		// Registry choice: an explicit erPosixRegistry goes only into the main command. Otherwise
		// a connector registry of exactly "LDAP" adds registry=LDAP to the main command and to the
		// second retry, any other non-"files" registry adds nothing, and "files" or empty adds
		// registry=files to both.
		if ((attrRegistry = userInfo.getAttribute("erPosixRegistry")) != null) {
			debugMessage("value of registry is " + attrRegistry.getValue());
			useraddCmd.append("registry=")
					.append(shellQuote(attrRegistry.getValue())).append(" ");
			strRegistry = attrRegistry.getValue();
		} else if (con.vResource != null
				&& (!con.vResource.equalsIgnoreCase(""))
				&& !con.vResource.equals("files")) {
			// The comparison is case-sensitive, so "ldap" falls into the branch that sends no
			// registry at all.
			if (con.vResource.equals("LDAP")) {
				useraddCmd.append("registry=LDAP").append(" ");
				modifiedUserAdd3.append("registry=LDAP").append(" ");
			}
		} else {
			// Reached for "files" and for an empty registry.
			debugMessage("value of registry is " + con.vResource);
			useraddCmd.append("registry=files").append(" ");
			modifiedUserAdd3.append("registry=files").append(" ");
		}
		debugMessage("Going to fetch SYSTEM ");
		// NEED TO ADD THE LOGIN NAME TO USERADDCMD AND EXECUTE THIS USERADD
		// COMMAND
		useraddCmd.append(shellQuote(userName));
		// The login name goes last and quoted; the exit code selects one of the branches below.
		ProgramOutput pOut = executeCommand(useraddCmd.toString());
		// Return code 127 is reported as missing permission and ends the request without any
		// retry.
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
			// First retry drops the registry. If it succeeds the registry attribute is counted as
			// the one attribute not set; the doubled space before the name does not change the
			// command.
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
					// Last retry with home and id only. No attribute is reported from it, and its
					// exit code is judged by the general check below.
					modifiedUserAdd1.append(" ").append(" ").append(shellQuote(userName));
					pOut = executeCommand(modifiedUserAdd1.toString());
					debugMessage("Command Executed was "
							+ modifiedUserAdd1.toString());
				}
			}
		}

		// Any nonzero code left here, whether from the first attempt, a code other than 127, 17 or
		// 22, or the last retry, fails the add with ADD_FAILED and stderr as argument, and no
		// further step runs.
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
		// pwdAttrPresent is reset at the start of each call, so only this request's password
		// counts.
		if (userInfo.getAttribute("erPassword") != null) {
			pwdAttrPresent = true;
		}
		debugMessage("Password force change");
		// Only the exact value "1" counts; "0" or any other text leaves forcePwdAttrPresent as it
		// was.
		if (userInfo.getAttribute("erPosixForcePwdChange") != null) {
			if (userInfo.getAttribute("erPosixForcePwdChange").getValue()
					.equals("1")) {
				forcePwdAttrPresent = true;
			}
		}
		// With both a password and a forced change, setPasswdForceChange runs no pwdadm command,
		// so the flags are not read. In every other case saveFlags captures them now, before
		// setPasswd changes the password, because setPasswdForceChange needs the flags from before
		// that change.
		boolean call_flag = true;
		if (forcePwdAttrPresent && pwdAttrPresent)
			call_flag = false;

		if (call_flag)
			saveFlags();
		setPasswd(userInfo, pResult);

		// When this returns true, the result it prepared is returned at once and none of the
		// attribute steps below run.
		boolean isSuccess = deleteUserOnPasswordFail(userInfo, pResult);
		if (isSuccess) {
			return pResult;
		}

		// Applies the general chuser attributes; with request type 0 the list attributes come only
		// from the request values.
		setCommonAttributes(userInfo, pResult);
		setHomeDirPermissions(userInfo, pResult); // This is to set the home
		// directory permissions of
		// the user
		setPasswdForceChange(userInfo, pResult);
		setCron(userInfo, pResult);
		setAt(userInfo, pResult);
		addUnSupportedAttributesToPResult(userInfo, pResult);

		// partiallySuccessful is raised by resetUnsuccessfulLoginsCount or by a failed flag
		// restore, and it yields ADD_WARNING even when attributesInError is 0.
		if (partiallySuccessful) {
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_WARNING");
			Vector<String> v = new Vector<String>();
			// With exactly one failure the message arguments gathered so far are reused as they
			// are. Otherwise one summary line lists each attribute in pResult as name:value;, for
			// example "The following attributes could not be modified:
			// erPosixShell:/bin/x;erPosixUid:5;".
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
			// Status 1 only when no attribute failed and nothing was partly applied.
			pResult.setStatus(1);
			logMessage("User: " + userName + " successfully created");

		}

		return (pResult);
	}

	/**
	 * Wraps a value in single quotes for the remote shell. Each embedded quote becomes '\''
	 * (close, escaped quote, reopen), so a'b becomes 'a'\''b' and reaches the command as one word.
	 * A null becomes '', an empty argument.
	 */
	private static String shellQuote(String value) {
		if (value == null) {
			return "''";
		}
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Changes the login configuration for a user by modifying his attributes.
	 * This method calls methods setLoginName(), setPasswd(),
	 * setAccountStatus(), saveFlags(), setHomeDir(), setHomeDirPermissions(),
	 * setCron() and setAt() to do appropriate changes. The outcome and a
	 * message describing it are stored in the returned PosixResult object.
	 */
	@Override
	public PosixResult loginChange(Entry userInfo) throws PosixException {
		// Modify order: look up the account, rename it, set the UID, save pwdadm flags when
		// needed, lock or unlock, set the password and reset failed logins, then apply the general
		// attributes, home directory and its permissions, forced password change, cron and at. A
		// rename changes userName, so every later step targets the new name. If the result already
		// carries status 2 or 3 after the lock or unlock step, the request stops before the
		// password and attributes are touched.
		MessageArgs = new Vector();
		// The per-request flags are cleared here; forcePwdAttrPresent is not, and is cleared only
		// when setPasswdForceChange finishes.
		unsuccessfulCountIsReset = false;
		pwdAttrPresent = false;
		flagsNotSaved = false;

		// initialize some local variables
		int numOfAttributes = 0;
		attributesInError = 0;
		partiallySuccessful = false;
		PosixResult pResult = new PosixResult();
		RequestType = 1;

		// if this userInfo has no details specifying which user to modify, we
		// can't change it
		if (userInfo.getAttribute("$dn") == null) {
			logMessage("Cannot modify user without login name");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_FAILED_NO_REQ_ATTRIBUTES");
			Vector args = new Vector();
			args.add("$dn");
			pResult.setMessageArgs(args);
			return pResult;
		}

		// $dn holds text such as "eruid=user1", and everything after the first "=" is taken as the
		// login name. Without any "=", indexOf gives -1 and the whole value is used.
		String currUserName = userInfo.getString("$dn");

		// look up the user to make sure we are modifying an account that
		// indeed exists on the managed resource
		int beginIndex = currUserName.indexOf("=");
		currUserName = currUserName.substring(beginIndex + 1);
		StringBuffer getPasswdCmd = new StringBuffer(getUserDetailCmd(currUserName));

		// Looks the name up in the password file with grep. Any nonzero exit, including grep
		// finding no line, is reported as a missing account with reason 107, and nothing is
		// changed.
		ProgramOutput userDetailOutput = executeCommand(getPasswdCmd.toString());

		// if the lookup fails, the account doesnt exist and thus it can't be
		// modified
		if (userDetailOutput.getReturnCode() != 0) {
			debugMessage("User " + currUserName + " not found in " + con.vResource);
			pResult.setStatus(2);
			pResult.setReason(107);
			pResult.setMessage("com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND");
			Vector args = new Vector();
			args.add(currUserName);
			pResult.setMessageArgs(args);
			return pResult;
		}

		// we have already checked for earlier definition of $dn, so this
		// attribute can be removed
		userInfo.removeAttribute("$dn");

		// number of attributes requested to be changed
		numOfAttributes = userInfo.size();

		// log this request
		debugMessage("Modifying user " + currUserName);

		// initialize userName
		userName = currUserName;

		// change the login name if a new eruid was supplied
		setLoginName(userInfo, pResult);

		// set the UID
		setUid(userInfo, pResult);

		// check which attributes to be changed are in the Entry, since changing
		// some of them have dependencies
		// on the others
		if (userInfo.getAttribute("erPassword") != null) {
			// As in loginAdd, this decides whether the saved flags are restored after the password
			// change.
			pwdAttrPresent = true;
		}

		// Tracks an explicit "0", which asks for ADMCHG to be removed; a value other than "1" or
		// "0" counts as neither.
		boolean forcePwdAttrUnchecked = false;

		if (userInfo.getAttribute("erPosixForcePwdChange") != null) {
			if (userInfo.getAttribute("erPosixForcePwdChange").getValue().equals("1")) {
				forcePwdAttrPresent = true;
			} else if (userInfo.getAttribute("erPosixForcePwdChange").getValue().equals("0")) {
				forcePwdAttrUnchecked = true;
			}

		}

		// save flags is invoked, if either; the user provides a password (and
		// doesn't check the force pwd change box), or;
		// the user has marked/unmarked the force pwd change box (without
		// changing password)
		if ((pwdAttrPresent && !(forcePwdAttrPresent)) || (!(pwdAttrPresent) && forcePwdAttrPresent)
				|| forcePwdAttrUnchecked) {
			// Password alone, forced change alone, or an explicit "0" reads the flags first.
			// Password together with "1" does not, since setPasswdForceChange then runs no
			// command, and a request with neither password nor force attribute does not either.
			saveFlags();
		}

		// set the account status - locked/unlocked the account as needed
		setAccountStatus(userInfo, pResult);

		// if setting status of account returned error, return without further
		// processing
		if ((pResult.getStatus() == 2) || (pResult.getStatus() == 3))
			return pResult;

		// set the password
		setPasswd(userInfo, pResult);

		// if password was specified
		if (pwdAttrPresent) {
			// After the password step, a password attribute found among pResult's failed
			// attributes means the change failed, and the failed-login count is left alone.
			Vector attrs = new Vector();
			attrs = pResult.getAttributes();
			int found = 0;

			// if could not modify password, needn't reset number of
			// unsuccessful logins, so set "found" variable as 'found'
			// found is 0 otherwise
			for (int i = 0; i < attrs.size(); i++) {
				Attribute attr = (Attribute) attrs.elementAt(i);
				// Attribute names are compared without regard to case.
				if (attr.getName().equalsIgnoreCase("erPassword")) {
					found = 1;
					break;
				}
			}
			if (found == 0) {
				// The count is reset here only if unlocking in setAccountStatus has not already
				// reset it during this request.
				if ((unsuccessfulCountIsReset == false)) {
					// reset the number of unsuccessful logins
					resetUnsuccessfulLoginsCount();
					debugMessage("reset UnsuccessfulLoginsCount");
				}
			}
		}

		// set other attributes
		setCommonAttributes(userInfo, pResult);

		// set home directory and set permissions of this new home directory
		setHomeDir(userInfo, pResult);
		// Runs after setHomeDir, so it applies to the home directory after any move.
		setHomeDirPermissions(userInfo, pResult);

		// set force password change
		setPasswdForceChange(userInfo, pResult);

		// set cron acess and at access
		setCron(userInfo, pResult);
		setAt(userInfo, pResult);

		// Examine unsupported attributes
		addUnSupportedAttributesToPResult(userInfo, pResult);

		// set result of messages after execution of all steps
		if (partiallySuccessful) {
			// partiallySuccessful wins over the other outcomes and gives MOD_WARNING, the same
			// failure summary as in loginAdd, and a pointer to the adapter logs.
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_WARNING");
			Vector args = new Vector();
			if (attributesInError == 1) {
				args = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";

				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue.concat((((Attribute) pResult.getAttributes().get(i)).getName()))
							.concat(":");
					attibuteNameValue = attibuteNameValue.concat((((Attribute) pResult.getAttributes().get(i)).getValue()))
							.concat(";");
				}
				args.add("The following attributes could not be modified: " + attibuteNameValue);
			}

			// The pointer to the logs is appended after the reused or summary arguments.
			args.add("Check Adapter logs for details");
			pResult.setMessageArgs(args);
			logMessage("User: " + userName
					+ ". Successfully modified. However not all values of some attributes could be modified");
		} else if (numOfAttributes > 0 && numOfAttributes == attributesInError) {

			// When every requested attribute failed, the modify fails. numOfAttributes counts the
			// entry after $dn was removed, so erPosixShell and erPosixGecos both failing give 2 ==
			// 2 and MOD_FAILED, while one failure out of two gives MOD_WARNING below.
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
			Vector args = new Vector();

			if (attributesInError == 1)

			{
				args = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";

				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue.concat((((Attribute) pResult.getAttributes().get(i)).getName()))
							.concat(":");
					attibuteNameValue = attibuteNameValue.concat((((Attribute) pResult.getAttributes().get(i)).getValue()))
							.concat(";");
				}

				args.add("The following attributes could not be modified: " + attibuteNameValue);
			}
			pResult.setMessageArgs(args);
			logMessage("Error modifying User: " + userName);
		} else if (attributesInError > 0) {
			// Reached when some, but not all, requested attributes failed.
			logMessage("numOfAttributes=" + numOfAttributes);
			logMessage("attributesInError=" + attributesInError);
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_WARNING");
			Vector args = new Vector();

			if (attributesInError == 1) {
				args = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";
				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue.concat((((Attribute) pResult.getAttributes().get(i)).getName()))
							.concat(":");
					attibuteNameValue = attibuteNameValue.concat((((Attribute) pResult.getAttributes().get(i)).getValue()))
							.concat(";");
				}

				args.add("The following attributes could not be modified: " + attibuteNameValue);
			}
			args.add("Check Adapter logs for details");
			pResult.setMessageArgs(args);
			logMessage("User: " + userName + " modified. Some attributes could not be modified");
		} else {
			// Status 1 when no attribute failed and nothing was partly applied.
			pResult.setStatus(1);
			logMessage("User: " + userName + " successfully modified.");
		}
		return pResult;
	}

	/**
	 * Used to change the login name of a user
	 *
	 * @param userInfo
	 * @param pResult
	 */
	protected void setLoginName(Entry userInfo, PosixResult pResult) throws PosixException {
		Attribute attr;
		// if the eruid is present in the attributes supplied with the request,
		// make a change to its value
		if (((attr = userInfo.getAttribute("eruid")) != null) && (attr.getValue().length() > 0)) {
			// The rename runs "usermod -l new old" with both names quoted; an eruid that differs
			// only in letter case, such as User1 for user1, is treated as unchanged and nothing
			// runs.
			String newUserName = attr.getValue();

			// change the login only if the new name and old name are not
			// identical (ignoring case)
			if (!(userName.equalsIgnoreCase(newUserName))) {
				StringBuffer usermodCmd = new StringBuffer();
				usermodCmd.append(USERMODLOGIN_CMD).append(" -l ").append(shellQuote(newUserName)).append(" ")
						.append(shellQuote(userName));

				ProgramOutput modOutput = executeCommand(usermodCmd.toString());

				// On failure userName keeps the old name, so later steps still target the existing
				// account; on success it becomes the new name for every later step.
				if (modOutput.getReturnCode() != 0) {
					// the login could not be changed
					attributesInError++;
					logMessage("eruid Attribute for " + userName + " could not be set");
					logMessage("Error: " + modOutput.getStderr());
					MessageArgs.add("Error: " + modOutput.getStderr());
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
				} else {
					// successfully changed username from userName to
					// newUserName
					userName = newUserName;
				}
			}
		}
	}


	// true if the value is the default for the given attribute
	protected boolean DefaultValuesPresentForAttribute(String sString1, String sString2) {
		// Reports listing values that stand for a default rather than a real list: sugroups=ALL,
		// ttys=ALL and auth2=NONE, all compared without regard to case. setCommonAttributes stores
		// an empty current value for these, so adding tty1 to ttys=ALL gives "tty1" rather than
		// "ALL,tty1".
		if (sString1.equalsIgnoreCase("sugroups")&&sString2.equalsIgnoreCase("ALL")
			|| (sString1.equalsIgnoreCase("ttys")&&sString2.equalsIgnoreCase("ALL")
			|| (sString1.equalsIgnoreCase("auth2")&&sString2.equalsIgnoreCase("NONE"))))
			{
				return true;
			}
		else return false;	
	}

    /**
     * Applies the general attributes with one chuser command. For a modify it first reads the
     * current values of each list attribute named in the request, so added and removed values can
     * be merged into complete lists. If that chuser fails, or a value was rejected for a backtick
     * or semicolon, every attribute is applied again with one command each by
     * setCommonAttributesOneAtATime, which counts failures per attribute.
     */
    @Override
    protected void setCommonAttributes(Entry userInfo, PosixResult pResult) throws PosixException
    {
		// Set when a list value or gecos is rejected for a forbidden character. The rejected
		// attribute is left out, so chuser may succeed, and this flag still forces the
		// one-at-a-time pass.
		boolean backticksemicolonValueset = false;
	    StringBuffer  usermodCmd = new StringBuffer();
		usermodCmd.append(USERMOD_CMD).append(" ");
		Attribute attr;
		// Stays true for an add; a failed lsuser read turns it false, and every block guarded by
		// it then leaves its list attribute out of the command.
		bMultiAttrsFromRes = true;
		
		// Request type 1 is a modify, the only case where current values are read.
		if(RequestType == 1)
		{
			StringBuffer strMultiAttrs = new StringBuffer();			
			// The keys of h_mapEnroleNameToResName are resource attribute names passed to lsuser
			// -a, and its values are the entry attribute names looked up in the request.
			strMultiAttrs.append(LOGINS_CMD).append(" -a ");
			int iAttrCount	 = 0;
			String sOutputString = null;
			int iAttrInReqCount = 0;			
						
			//Construct the command string
			Set MapKeys = h_mapEnroleNameToResName.keySet();
			
			//Retrieve multi-valued attributes only if they have been set in entry
			Iterator It = MapKeys.iterator();
			// Only list attributes present in the request are asked for; iAttrInReqCount counts
			// them for the completeness check below.
			while(It.hasNext())
			{
				String sAttrResName = (String)It.next();			
				if((attr = userInfo.getAttribute((String)h_mapEnroleNameToResName.get(sAttrResName))) != null)
				{
					strMultiAttrs.append(sAttrResName + " ");
					logMessage("Appending attribute to command " + sAttrResName);
					iAttrInReqCount++;	
				}				
			}			
						
			strMultiAttrs.append(userName);
			
			//Execute the command 
			ProgramOutput pOut = executeCommand(strMultiAttrs.toString());
			
			//If there's an error - First iterate thro' all entered attributes and see what the values
			//for them are.
			if(pOut.getReturnCode() != 0)
			{
				logMessage("Error while retrieving multivalued attributes from resource"); 
				logMessage("Error message...: " + pOut.getStderr()); 				
				// A failed read marks every requested list attribute as failed, with its requested
				// values, and keeps them out of both chuser passes.
				bMultiAttrsFromRes = false;
								
				Iterator It1 = MapKeys.iterator();
				while(It1.hasNext())
				{
					String sAttrResName = (String)It1.next();
					// A new vector for each attribute holds just that attribute, so each failed
					// list attribute adds one to attributesInError.
					Vector v = new Vector();
					
					if((attr = userInfo.getAttribute((String)h_mapEnroleNameToResName.get(sAttrResName))) != null)
					{
						// The reported attribute is named by the entry name and carries the values
						// from the request.
						Attribute UnmodifiedAttrib = new Attribute(h_mapEnroleNameToResName.get(sAttrResName).toString());
						logMessage("Failed attribute: " + UnmodifiedAttrib.getName());
						MessageArgs.add("Failed attribute: " + UnmodifiedAttrib.getName());
						Vector FailedAttrVals = new Vector();
						
						for(int i1=0;i1<attr.size();i1++)
						{
							FailedAttrVals.add(attr.getValue(i1));
							logMessage("Failed attributes values : " + attr.getValue(i1));					
						}
						UnmodifiedAttrib.setValues(FailedAttrVals);
						v.addElement(UnmodifiedAttrib);
						
						if(!v.isEmpty())
						{
						attributesInError ++;	
						MessageArgs.add("Error while retrieving multivalued attributes from resource" + pOut.getStderr());
						pResult.addAttributes(v);
						pResult.setMessageArgs(MessageArgs);
						}	
					}	
				}	
			}//end if errcode != 0
			
			else    //No Err code - so get the values from string
			{
				// lsuser output is space-separated: the user name, then name=value words. For
				// "user1 groups=staff,audit ttys=ALL" the loop stores "staff,audit" under the
				// entry name mapped from groups and, since ttys=ALL is a default, "" under the one
				// mapped from ttys.
				sOutputString = pOut.getStdout().trim();
				logMessage("Command string output: " + sOutputString);
				String[] sAttribute_Vals = sOutputString.split(" ");
						
				// Index 0 holds the user name and is skipped.
				for(iAttrCount =1; iAttrCount < sAttribute_Vals.length; iAttrCount++) // Ignore "name" attr
				{
					String[] sAttrVals = null;	
					// Only the text between the first and second "=" of a word is used as its
					// value.
					sAttrVals = sAttribute_Vals[iAttrCount].split("=");
				
					// A word such as "groups=" splits into one part, because split drops trailing
					// empty strings, and gets an empty current value.
					if(sAttrVals.length > 1)
					{
						//Check if the default values are present for any of the attributes.
						if(DefaultValuesPresentForAttribute(sAttrVals[0], sAttrVals[1]))
						{
							logMessage("Resetting value for " + sAttrVals[0] + " from " + sAttrVals[1] + " to empty");
							// Default values are stored as empty, so the merge starts from an
							// empty list.
							h_mapAttrsToValues.put(h_mapEnroleNameToResName.get(sAttrVals[0]), "");
						}
						else	
							h_mapAttrsToValues.put(h_mapEnroleNameToResName.get(sAttrVals[0]), sAttrVals[1]);					
					}
					else
					{
						//Put an empty entry for this attribute
						h_mapAttrsToValues.put(h_mapEnroleNameToResName.get(sAttrVals[0]), "");
					}
				}
			
				// When lsuser printed fewer attributes than were asked for, each missing requested
				// attribute gets an empty current value so that the merge has something to read.
				if(iAttrInReqCount != h_mapAttrsToValues.size())
				{
					logMessage("Request Count: Hashmap Size (Resource Count):" + h_mapAttrsToValues.size());
					
					Iterator It2 = MapKeys.iterator();
					while(It2.hasNext())
					{
						String sAttrResName = (String)It2.next();			
						if((attr = userInfo.getAttribute((String)h_mapEnroleNameToResName.get(sAttrResName))) != null)
						{
							// The comparison only tests presence: a missing key makes get return
							// null and toString throw, and the catch stores the empty value.
							try {
								if(attr.getName().equalsIgnoreCase(h_mapAttrsToValues.get(h_mapEnroleNameToResName.get(sAttrResName)).toString()))
								{}
							}
							catch(Exception e)
							{
								logMessage("Attribute not present in map, adding " + h_mapEnroleNameToResName.get(sAttrResName) + " to map");
								h_mapAttrsToValues.put(h_mapEnroleNameToResName.get(sAttrResName), "");	
							}						
						}	
					}//end while(..)	
				}//end if(req..)
			}//end else
			
			debugMessage("Setting PRIMARY_GROUP in modify");
			// The primary group is handled here only for a modify, since loginAdd already passed
			// it to mkuser. A delete operation is refused with a message and the attribute is
			// returned in pResult.
			if ((attr = userInfo.getAttribute("erPosixPrimaryGroup")) != null) {

				if (attr.getOper() == 'd') {

					logMessage("erPosixPrimaryGroup Attribute for " + userName + " could not be set.");
					logMessage("Error: Cannot remove attribute value.");
					MessageArgs.add("Error: Cannot remove attribute value.");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
				} else {
					// The new primary group is single-quoted like every other value.
					usermodCmd.append("pgrp=").append(shellQuote(attr.getValue())).append(" ");
					}
			}				
		}
		
		// These list attributes are merged with the current values on a modify, and the merged
		// text is also stored in the map, where the one-at-a-time pass reads it back.
		if(bMultiAttrsFromRes)
		{
			if((attr = userInfo.getAttribute("erPosixSecondGroup")) != null)
			{
				// With current groups "staff,audit", adding dev and removing audit gives
				// "staff,dev", sent as groups='staff,dev'.
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixSecondGroup", val);
				usermodCmd.append("groups=").append(shellQuote(val)).append(" ");
			}
		
			if((attr = userInfo.getAttribute("erPosixAdmGroups")) != null)
			{
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixAdmGroups", val);
				usermodCmd.append("admgroups=").append(shellQuote(val)).append(" ");
			}
		
			if((attr = userInfo.getAttribute("erPosixRoles")) != null)
			{
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixRoles", val);
				usermodCmd.append("roles=").append(shellQuote(val)).append(" ");
			}
		
			if((attr = userInfo.getAttribute("erPosixSuGroup")) != null)
			{
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixSuGroup", val);
				usermodCmd.append("sugroups=").append(shellQuote(val)).append(" ");
			}
		
			if((attr = userInfo.getAttribute("erPosixAuditClasses")) != null)
			{
				String val = getCommaSeparatedAttribute(attr);
				// Audit classes containing a backtick or semicolon are left out, counted as failed
				// and force the one-at-a-time pass; the map keeps the current value read from
				// lsuser.
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixAuditClasses", val);
					usermodCmd.append("auditclasses=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					backticksemicolonValueset = true;
					logMessage("erPosixAuditClasses Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixAuditClasses Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.setMessageArgs(MessageArgs);
				}
			}
		}

		if((attr = userInfo.getAttribute("erPosixShell")) != null)
	    {
			// The shell cannot be removed; a delete is refused with a message and the attribute is
			// returned in pResult.
			if (attr.getOper() == 'd') {
				logMessage("erPosixShell Attribute for " + userName + " could not be set.");
				logMessage("Error: Cannot remove attribute value.");
				MessageArgs.add("Error: Cannot remove attribute value.");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			} else {
				usermodCmd.append("shell=").append(shellQuote(attr.getValue())).append(" ");
			}
	    }

		if((attr = userInfo.getAttribute("erPosixGecos")) != null)
		{
			String val = attr.getValue();
			// Removing gecos sends an empty value. A new value is rejected only for a backtick;
			// semicolons stay inside the single quotes.
			if (attr.getOper() == 'd') {
				usermodCmd.append("gecos=").append("'' ");
			} else {
					val = attr.getValue();
					if(val.indexOf("`") != -1)
					{
						attributesInError ++;
						logMessage("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
						backticksemicolonValueset = true;
						MessageArgs.add("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
						pResult.addAttribute(attr);
						pResult.setMessageArgs(MessageArgs);
					}
					else {
						usermodCmd.append("gecos=").append(shellQuote(val)).append(" ");
					}
				}
		}

		// Only the value "1" enables; "0", "true" or any other text sends login=false. The same
		// rule holds for su, rlogin, daemon and admin below.
		if((attr = userInfo.getAttribute("erPosixLoginAllowed")) != null) {
			if(attr.getValue().equalsIgnoreCase("1")) {
				usermodCmd.append("login=true ");
			}
			else {
				usermodCmd.append("login=false ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSuAllowed")) != null) {
			if(attr.getValue().equalsIgnoreCase("1")) {
				usermodCmd.append("su=true ");
			}
			else {
				usermodCmd.append("su=false ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixRLoginAllowed")) != null) {
			if(attr.getValue().equalsIgnoreCase("1")) {
				usermodCmd.append("rlogin=true ");
			}
			else {
				usermodCmd.append("rlogin=false ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixDaemonAllowed")) != null) {
			if(attr.getValue().equalsIgnoreCase("1"))
			{
				usermodCmd.append("daemon=true ");
			}
			else {
				usermodCmd.append("daemon=false ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixAdminUser")) != null) {
			if(attr.getValue().equalsIgnoreCase("1")) {
				usermodCmd.append("admin=true ");
			}
			else {
				usermodCmd.append("admin=false ");
			}
		}

		// Removing the trusted path sends an empty value; otherwise the value is quoted as given.
		if((attr = userInfo.getAttribute("erPosixTrustedPath")) != null) {
			 if (attr.getOper() == 'd') {
				 usermodCmd.append("tpath=").append("'' ");
			 } else {
			 usermodCmd.append("tpath=").append(shellQuote(attr.getValue())).append(" ");
			 }
		}
	
		// Authentication method lists follow the same merge and rejection rules as audit classes.
		if(bMultiAttrsFromRes)
		{
			if((attr = userInfo.getAttribute("erPosixAuth1")) != null) {
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixAuth1", val);
					usermodCmd.append("auth1=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					backticksemicolonValueset = true;
					logMessage("erPosixAuth1 Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixAuth1 Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);					
				}
			}
			if((attr = userInfo.getAttribute("erPosixAuth2")) != null) {
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixAuth2", val);
					usermodCmd.append("auth2=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					backticksemicolonValueset = true;
					logMessage("erPosixAuth2 Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixAuth2 Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);					
				}
			}
		}
	
		// A delete clears the expiry date with an empty value.
		if((attr = userInfo.getAttribute("erPosixExpireDate")) != null)
		{
			if (attr.getOper() == 'd')
				usermodCmd.append("expires=").append("'' ");
			else {
				String temp = attr.getValue();
				// Values longer than 11 characters are reordered into mmddHHMMyy: from
				// "202512312359" the code takes characters 4-5 "12", 6-7 "31", 8-11 "2359" and 2-3
				// "25", giving "1231235925". Shorter values, such as "0", are sent unchanged.
				if(temp.length() > 11) {
					String temp1 = temp.substring(4,6) + temp.substring(6,8) + temp.substring(8, 12) + temp.substring(2,4);
					usermodCmd.append("expires=").append(shellQuote(temp1)).append(" ");
				}
				else {
					usermodCmd.append("expires=").append(shellQuote(temp)).append(" ");
				}
			}
		}

		// Each resource limit follows one rule: a delete sends an empty quoted value, anything
		// else is quoted as given. The hard limits and password rules below use the same rule.
		if((attr = userInfo.getAttribute("erPosixSoftFileSize")) != null){
			if (attr.getOper() == 'd') {
				usermodCmd.append("fsize=").append("'' ");
			} else {
				usermodCmd.append("fsize=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftCPU")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("cpu=").append("'' ");
			else {
				usermodCmd.append("cpu=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftData")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("data=").append("'' ");
			else {
				usermodCmd.append("data=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftStack")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("stack=").append("'' ");
			else {
				usermodCmd.append("stack=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftCore")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("core=").append("'' ");
			else {
				usermodCmd.append("core=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftRss")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("rss=").append("'' ");
			else {
				usermodCmd.append("rss=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftNoFiles")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("nofiles=").append("'' ");
			else {
				usermodCmd.append("nofiles=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixHardRss")) != null){
			if (attr.getOper() == 'd')
				 usermodCmd.append("rss_hard=").append("'' ");
			else
				 usermodCmd.append("rss_hard=").append(shellQuote(attr.getValue())).append(" ");
		}

		if((attr = userInfo.getAttribute("erPosixHardNoFiles")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("nofiles_hard=").append("'' ");
			else
				usermodCmd.append("nofiles_hard=").append(shellQuote(attr.getValue())).append(" ");
		}

		if((attr = userInfo.getAttribute("erPosixHardFileSize")) != null){
			if (attr.getOper() == 'd')
				 usermodCmd.append("fsize_hard=").append("'' ");
			else
				 usermodCmd.append("fsize_hard=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixHardCPU")) != null){
			if (attr.getOper() == 'd')
				 usermodCmd.append("cpu_hard=").append("'' ");
			else
				 usermodCmd.append("cpu_hard=").append(shellQuote(attr.getValue())).append(" ");
		}
		
		if((attr = userInfo.getAttribute("erPosixHardData")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("data_hard=").append("'' ");
			else
				usermodCmd.append("data_hard=").append(shellQuote(attr.getValue())).append(" ");
		}	

		if((attr = userInfo.getAttribute("erPosixHardStack")) != null){
			if (attr.getOper() == 'd')
				 usermodCmd.append("stack_hard=").append("'' ");
			else
				 usermodCmd.append("stack_hard=").append(shellQuote(attr.getValue())).append(" ");
		}
	
		if((attr = userInfo.getAttribute("erPosixHardCore")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("core_hard=").append("'' ");
			else
				usermodCmd.append("core_hard=").append(shellQuote(attr.getValue())).append(" ");
		}

		// The request value is converted by the inherited convertTIMToUmaskRes before quoting.
		if((attr = userInfo.getAttribute("erPosixUmask")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("umask=").append("'' ");
			else
				usermodCmd.append("umask=").append(shellQuote(convertTIMToUmaskRes(attr.getValue()))).append(" ");
		}
		
		if(bMultiAttrsFromRes)
		{
			// Login times are merged with the current list like the group lists.
			if((attr = userInfo.getAttribute("erPosixLoginTimes")) != null){
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixLoginTimes", val);
				usermodCmd.append("logintimes=").append(shellQuote(val)).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixLoginRetries")) != null){
				 if (attr.getOper() == 'd')
					 usermodCmd.append("loginretries=").append("'' ");
				 else {
					usermodCmd.append("loginretries=").append(shellQuote(attr.getValue())).append(" ");
				 }
		}

		if((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null){
			 if (attr.getOper() == 'd')
				 usermodCmd.append("minage=").append("'' ");
			 else {
				 usermodCmd.append("minage=").append(shellQuote(attr.getValue())).append(" ");
			 }
		}

		if((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null){
			 if (attr.getOper() == 'd')
				 usermodCmd.append("maxage=").append("'' ");
			 else {
				 usermodCmd.append("maxage=").append(shellQuote(attr.getValue())).append(" ");
			 }
		}

		if((attr = userInfo.getAttribute("erPosixPwdMaxAge")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("maxexpired=").append("'' ");
			else
				usermodCmd.append("maxexpired=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdWarnAge")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("pwdwarntime=").append("'' ");
			else
				usermodCmd.append("pwdwarntime=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdMinAlphaChar")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("minalpha=").append("'' ");
			else
				usermodCmd.append("minalpha=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdMinOtherChar")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("minother=").append("'' ");
			else
				usermodCmd.append("minother=").append(shellQuote(attr.getValue())).append(" ");
		}
												
		if((attr = userInfo.getAttribute("erPosixPwdMinDiff")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("mindiff=").append("'' ");
			else
				usermodCmd.append("mindiff=").append(shellQuote(attr.getValue())).append(" ");
		}
												
		if((attr = userInfo.getAttribute("erPosixPwdMaxRepeats")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("maxrepeats=").append("'' ");
			else
				usermodCmd.append("maxrepeats=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdMinLen")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("minlen=").append("'' ");
			else
				usermodCmd.append("minlen=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if(bMultiAttrsFromRes)
		{	
			// Password check modules and dictionaries use the same merge; a value with a backtick
			// or semicolon is counted as failed and logged.
			if((attr = userInfo.getAttribute("erPosixPwdCheck")) != null){
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixPwdCheck", val);
					usermodCmd.append("pwdchecks=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					logMessage("erPosixPwdCheck Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixPwdCheck Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.setMessageArgs(MessageArgs);
				}
			} else {
				logMessage("Pwd chcks was null ");
			}
			
			if((attr = userInfo.getAttribute("erPosixPwdDiction")) != null){
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixPwdDiction", val);
					usermodCmd.append("dictionlist=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					logMessage("erPosixPwdDiction Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixPwdDiction Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.setMessageArgs(MessageArgs);
				}
			}
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdHistory")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("histsize=").append("'' ");
			else
				usermodCmd.append("histsize=").append(shellQuote(attr.getValue())).append(" ");
		}
				
		if((attr = userInfo.getAttribute("erPosixPwdHistoryExpire")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("histexpire=").append("'' ");
			else
				usermodCmd.append("histexpire=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		// erPosixAuthGrammar is written to the SYSTEM attribute.
		if((attr = userInfo.getAttribute("erPosixAuthGrammar")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("SYSTEM=").append("'' ");
			else
				usermodCmd.append("SYSTEM=").append(shellQuote(attr.getValue())).append(" ");
				
		}
				
		// The registry goes into the same chuser command as the other attributes.
		if((attr = userInfo.getAttribute("erPosixRegistry")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("registry=").append("'' ");
			else
				usermodCmd.append("registry=").append(shellQuote(attr.getValue())).append(" ");
				
		}
			
		if(bMultiAttrsFromRes)
		{	
			// Valid terminals are merged, and a backtick or semicolon rejects the value and forces
			// the one-at-a-time pass.
			if((attr = userInfo.getAttribute("erPosixValidTtys")) != null){
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixValidTtys", val);
					usermodCmd.append("ttys=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					backticksemicolonValueset = true;
					logMessage("erPosixValidTtys Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixValidTtys Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
				}
			}		
		}

		// Allowed and denied hosts are not merged with current values: all request values are
		// joined with commas, and an attribute with no values sends an empty list.
		if((attr = userInfo.getAttribute("erPosixHostsAllowedLogin")) != null) {
			StringBuffer  vals = new StringBuffer();

			if (attr.size() > 0) {
				vals.append((Object) attr.getValue(0));
				for (int i = 1; i < attr.size(); i++) {
					 vals.append(",").append((Object) attr.getValue(i));
				 }
			 }
			 usermodCmd.append("hostsallowedlogin=").append(shellQuote(vals.toString())).append(" ");
			}

		if((attr = userInfo.getAttribute("erPosixHostsDeniedLogin")) != null) {
			StringBuffer  vals = new StringBuffer();

			if (attr.size() > 0) {
				vals.append((Object) attr.getValue(0));
				for (int i = 1; i < attr.size(); i++) {
					 vals.append(",").append((Object) attr.getValue(i));
				 }
			 }
			 usermodCmd.append("hostsdeniedlogin=").append(shellQuote(vals.toString())).append(" ");
			}

		 // No "=" means no attribute was appended, for example in a request carrying only
		 // erPassword, so no chuser runs and the method ends before the map is cleared.
		 if (usermodCmd.indexOf("=") == -1) {
			 //Nothing to modify
			 return;
		 } else {
			 // The user name always comes last, after every name=value pair.
			 usermodCmd.append(userName);
			 ProgramOutput pOut = executeCommand(usermodCmd.toString());
			 // The one-at-a-time pass reapplies every attribute in the request, not only those
			 // that might have failed.
			 if(pOut.getReturnCode() != 0 || backticksemicolonValueset){ // if one or more attrs cannot be set or has bad backtick chars.
				 debugMessage("Error message: " + pOut.getStderr());
				 setCommonAttributesOneAtATime(userInfo, pResult);
			 }
		 }
		// Clearing the map keeps current values from one request out of the next merge.
		h_mapAttrsToValues.clear();//Clear the hashmap
	}

	/**
	 * Overload for arguments whose static type is not String. String.valueOf turns null into the
	 * text "null", so it is sent as 'null' instead of the '' the String overload gives.
	 */
	private static String shellQuote(Object value)
	{
		// Embedded quotes get the same '\'' treatment as in the String overload.
		String s = String.valueOf(value);
		return "'" + s.replace("'", "'\\''") + "'";
	}

    /**
     * Form used by the general attribute code; the second argument is passed as null.
     */
    private String getCommaSeparatedAttribute(Attribute attr)
    {
		return getCommaSeparatedAttribute(attr, null);
	}


	/**
     * Merges the added and removed values of the attribute into its existing values
     * and returns the result as a comma separated string
     */
	private String getCommaSeparatedAttribute(Attribute attr, StringBuffer attrResourcval)
	{
		// Builds the final list. On a modify with a successful lsuser read it starts from the
		// stored current values, split on commas and trimmed; then each request value with
		// operation 1 is appended if absent and each with operation 2 is removed, while values
		// with other operation codes change nothing. Current "staff, audit" with dev as 1 and
		// audit as 2 gives "staff,dev".
		Vector vals = new Vector();
		
		/** Get the existing values of the attribute on a modify and save them in a vector */
		if(RequestType == 1 && bMultiAttrsFromRes)
		{
			String strAttrVals	= null;
			// The key is expected in the map: the read and completeness check in
			// setCommonAttributes store an entry, possibly empty, for each requested list
			// attribute.
			strAttrVals			= h_mapAttrsToValues.get(attr.getName()).toString();
			
			logMessage("Existing values for " + attr.getName() + " : " + strAttrVals);
		
			// An empty current value adds nothing, so a list cleared by
			// DefaultValuesPresentForAttribute starts empty.
			if(strAttrVals.length() >= 1)
			{
				String[] strArray = strAttrVals.split(",");
				for(int i=0; strArray.length > i; i++)
					vals.add(strArray[i].trim());
			}
		}
		for(int i=0; i<attr.size(); i++)
		{
			// The operation code of each value decides whether it is added or removed.
			int oper=attr.getValueOper(i);
	  		if(oper == 1)
	  		{
	  			if(!vals.contains(attr.getValue(i)))
	  		  		vals.add(attr.getValue(i));
	  		}  			
			if(oper == 2)
				vals.remove(attr.getValue(i));
		}
		
		StringBuffer secGrp = new StringBuffer();
		// With no values left the result is "", which is sent as an empty quoted list.
		if(vals.size() > 0)
		{
			secGrp.append(vals.elementAt(0));
			for(int i=1;i<vals.size();i++)
				secGrp.append(",").append(vals.elementAt(i));
		}
		
    	logMessage("Modified values for " + attr.getName() + " : " + secGrp.toString());
    	
    	return secGrp.toString(); 	
    }
	
/** AIX specific, sets the common attributes one at a time */
  @Override
  protected void setCommonAttributesOneAtATime(Entry userInfo, PosixResult pResult) throws PosixException
 {
   	Attribute attr;
 	 	
	/** erPosixPrimaryGroup attribute */
 	if(RequestType == 1 && (attr = userInfo.getAttribute("erPosixPrimaryGroup")) != null)
 	{
 		// The primary group is sent on its own, and only for a modify.
 		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		usermodCmd.append("pgrp=").append(shellQuote(attr.getValue())).append(" ").append(userName);
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
		// Every block below follows this failure pattern: count, log, add stderr to the messages,
		// return the attribute.
		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPrimaryGroup Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
	        pResult.addAttribute(attr);//Add the attribute to pResult
  		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** comma separated values for the group, role and audit class attributes */
 	if(bMultiAttrsFromRes)
 	{
	    // setCommaSeperatedAttribute receives the resource name and sends the merged value stored
	    // in the map for it.
	    if((attr = userInfo.getAttribute("erPosixSecondGroup")) != null)
 			setCommaSeperatedAttribute(attr, "groups", "erPosixSecondGroup", pResult);

	    /** erPosixAdmGroups attribute */
 		if((attr = userInfo.getAttribute("erPosixAdmGroups")) != null)
			setCommaSeperatedAttribute(attr, "admgroups", "erPosixAdmGroups", pResult);

	    /** erPosixRoles attribute */
 		if((attr = userInfo.getAttribute("erPosixRoles")) != null)
			setCommaSeperatedAttribute(attr, "roles", "erPosixRoles", pResult);

	    /** erPosixSuGroup attribute */
 		if((attr = userInfo.getAttribute("erPosixSuGroup")) != null)
			setCommaSeperatedAttribute(attr, "sugroups", "erPosixSuGroup", pResult);

	    /** erPosixAuditClasses attribute */
 		if((attr = userInfo.getAttribute("erPosixAuditClasses")) != null)
			setCommaSeperatedAttribute(attr, "auditclasses", "erPosixAuditClasses", pResult);
 	}
 	
 	
 	/** erPosixShell attribute */
 	if((attr = userInfo.getAttribute("erPosixShell")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		String shellVal = attr.getValue();
 		// One pair of surrounding double quotes is stripped before quoting, so "\"/bin/ksh\"" is
 		// sent as shell='/bin/ksh'.
 		if(shellVal.length() > 1 && shellVal.startsWith("\"") && shellVal.endsWith("\""))
 			shellVal = shellVal.substring(1, shellVal.length() - 1);
 		usermodCmd.append("shell=").append(shellQuote(shellVal)).append(" ").append(userName);
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
	        String temp = attr.getValue();
	        
	        //If the shell starts with a " and ends with a " then strip it and set it to the attribute.
	        if(temp.startsWith("\"") && temp.endsWith("\""))
	        {
	            temp = temp.substring(1,(temp.length()-1));
	            attr.setValue(temp);
	        }
	        pResult.addAttribute(attr);//Add the attribute to pResult
  		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixGecos attribute */
 	if((attr = userInfo.getAttribute("erPosixGecos")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		// A delete builds gecos='' with the user name; val is then empty, passes the backtick
 		// test, and the command runs as built.
 		if(attr.getOper() == 'd')
 		{
 			usermodCmd.append("gecos=").append("\'\' ").append(userName);
 		}
 		// For a set, the quoted value is appended only when it has no backtick; a value with one
 		// is reported without any command running.
 		String val = (attr.getOper() == 'd') ? "" : attr.getValue();
 		if(val.indexOf("`") != -1)
 		{
 			logMessage("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
 			MessageArgs.add("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
 			pResult.addAttribute(attr);
 			pResult.setMessageArgs(MessageArgs);
 		}
 		else
 		{
			if(attr.getOper() != 'd')
				usermodCmd.append("gecos=").append(shellQuote(val)).append(" ").append(userName);
			ProgramOutput pOut = executeCommand(usermodCmd.toString());
			if(pOut.getReturnCode() != 0)
			{	
		  		attributesInError++;
		  		//Store the error.
		  		logMessage("erPosixGecos Attribute for " + userName + " could not be set");
		        logMessage("Error: " + pOut.getStderr());
		        MessageArgs.add("Error: " + pOut.getStderr());
				pResult.addAttribute(attr);//Add the attribute to pResult
  		    	pResult.setMessageArgs(MessageArgs);
			}
		}
 	}
 	
 	
 	/** erPosixLoginAllowed attribute */
 	if((attr = userInfo.getAttribute("erPosixLoginAllowed")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		// Same "1" rule as in the general pass.
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("login=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("login=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixLoginAllowed Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixSuAllowed attribute */
 	if((attr = userInfo.getAttribute("erPosixSuAllowed")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("su=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("su=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSuAllowed Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixRLoginAllowed attribute */
 	if((attr = userInfo.getAttribute("erPosixRLoginAllowed")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("rlogin=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("rlogin=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixRLoginAllowed Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixDaemonAllowed attribute */
 	if((attr = userInfo.getAttribute("erPosixDaemonAllowed")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("daemon=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("daemon=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixDaemonAllowed Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixAdminUser attribute */
 	if((attr = userInfo.getAttribute("erPosixAdminUser")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("admin=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("admin=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixAdminUser Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixTrustedPath attribute */
 	if((attr = userInfo.getAttribute("erPosixTrustedPath")) != null)
 	{
 		// The trusted path is sent as given, quoted.
 		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		usermodCmd.append("tpath=").append(shellQuote(attr.getValue())).append(" ").append(userName);
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixTrustedPath Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** comma separated values for passwd authschemes */
 	if(bMultiAttrsFromRes)
 	{
	    /** erPosixAuth1 attribute */
 		if((attr = userInfo.getAttribute("erPosixAuth1")) != null)
 			setCommaSeperatedAttribute(attr, "auth1", "erPosixAuth1", pResult);

	  	/** erPosixAuth2 attribute */
 		if((attr = userInfo.getAttribute("erPosixAuth2")) != null)
 			setCommaSeperatedAttribute(attr, "auth2", "erPosixAuth2", pResult);
 	}
 	
 	
 	/** erPosixExpireDate attribute */
 	if((attr = userInfo.getAttribute("erPosixExpireDate")) != null)
 	{
 		StringBuffer usermodCmd;
 		
 		// A delete sends expires=''; otherwise the date is reordered as in the general pass.
 		if(attr.getOper() == 'd')
 		{
 			usermodCmd = new StringBuffer();
 			usermodCmd.append(USERMOD_CMD).append(" expires=\'\' ");
 		}
 		else
 		{
 			usermodCmd = new StringBuffer();
 			usermodCmd.append(USERMOD_CMD).append(" ");
	        
	        //Convert the date to mmddHHMMyy format.
	        String temp = attr.getValue(); 
	        // The same 12-or-more-character rule: "202512312359" is sent as '1231235925'.
	        if(temp.length() > 11)
	        {
	            String temp1 = temp.substring(4,6) + temp.substring(6,8) + temp.substring(8,12) + temp.substring(2,4);
	            usermodCmd.append("expires=").append(shellQuote(temp1)).append(" ");
	        }
	        else
	            usermodCmd.append("expires=").append(shellQuote(temp)).append(" ");
	    }
 		usermodCmd.append(userName);
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixExpireDate Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftFileSize attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftFileSize")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		// From here on each single-valued attribute follows one pattern: an empty quoted value for
 		// a delete, the quoted request value otherwise, and the user name last.
 		if(attr.getOper() == 'd')
 			usermodCmd.append("fsize=\'\' ").append(userName);
 		else
 			usermodCmd.append("fsize=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftFileSize Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftCPU attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftCPU")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("cpu=\'\' ").append(userName);
 		else
 			usermodCmd.append("cpu=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftCPU Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftData attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftData")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("data=\'\' ").append(userName);
 		else
 			usermodCmd.append("data=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftData Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftStack attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftStack")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("stack=\'\' ").append(userName);
 		else
 			usermodCmd.append("stack=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftStack Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftCore attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftCore")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("core=\'\' ").append(userName);
 		else
 			usermodCmd.append("core=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftCore Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftRss attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftRss")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("rss=\'\' ").append(userName);
 		else
 			usermodCmd.append("rss=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftRss Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftNoFiles attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftNoFiles")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("nofiles=\'\' ").append(userName);
 		else
 			usermodCmd.append("nofiles=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftNoFiles Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	  
 	/** erPosixHardRss attribute */
 	if((attr = userInfo.getAttribute("erPosixHardRss")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("rss_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("rss_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardRss Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	

  	/** erPosixHardNoFiles attribute */
 	if((attr = userInfo.getAttribute("erPosixHardNoFiles")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("nofiles_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("nofiles_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardNoFiles Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
  	

  	/** erPosixHardFileSize attribute */
 	if((attr = userInfo.getAttribute("erPosixHardFileSize")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("fsize_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("fsize_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardFileSize Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
  	

  	/** erPosixHardCPU attribute */
 	if((attr = userInfo.getAttribute("erPosixHardCPU")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("cpu_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("cpu_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardCPU Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixHardData attribute */
 	if((attr = userInfo.getAttribute("erPosixHardData")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("data_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("data_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardData Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixHardStack attribute */
 	if((attr = userInfo.getAttribute("erPosixHardStack")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("stack_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("stack_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardStack Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixHardCore attribute */
 	if((attr = userInfo.getAttribute("erPosixHardCore")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("core_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("core_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardCore Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixAuthGrammar attribute */
 	if((attr = userInfo.getAttribute("erPosixAuthGrammar")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("SYSTEM=\'\' ").append(userName);
 		else
 			usermodCmd.append("SYSTEM=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixAuthGrammar Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixRegistry attribute */
 	if((attr = userInfo.getAttribute("erPosixRegistry")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("registry=\'\' ").append(userName);
 		else
 			usermodCmd.append("registry=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixRegistry Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixUmask attribute */
 	if((attr = userInfo.getAttribute("erPosixUmask")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		// The umask is converted by convertTIMToUmaskRes before quoting, as in the general pass.
 		if(attr.getOper() == 'd')
 			usermodCmd.append("umask=\'\' ").append(userName);
 		else
 			usermodCmd.append("umask=").append(shellQuote(convertTIMToUmaskRes(attr.getValue()))).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixUmask Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** comma separated values for the erPosixLoginTimes attribute */
 	if(bMultiAttrsFromRes)
 	{
 		// Login times, like the other list attributes, are sent only when the earlier lsuser read
 		// succeeded.
 		if((attr = userInfo.getAttribute("erPosixLoginTimes")) != null)
 			setCommaSeperatedAttribute(attr, "logintimes", "erPosixLoginTimes", pResult);
 	}
 	
 	 	
 	/** erPosixLoginRetries attribute */
 	if((attr = userInfo.getAttribute("erPosixLoginRetries")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("loginretries=\'\' ").append(userName);
 		else
 			usermodCmd.append("loginretries=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixLoginRetries Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixMinPwdAge attribute */
 	if((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("minage=\'\' ").append(userName);
 		else
 			usermodCmd.append("minage=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixMinPwdAge Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixMaxPwdAge attribute */
 	if((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("maxage=\'\' ").append(userName);
 		else
 			usermodCmd.append("maxage=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixMaxPwdAge Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	

 	/** erPosixPwdMaxAge attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMaxAge")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("maxexpired=\'\' ").append(userName);
 		else
 			usermodCmd.append("maxexpired=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMaxAge Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixPwdWarnAge attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdWarnAge")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("pwdwarntime=\'\' ").append(userName);
 		else
 			usermodCmd.append("pwdwarntime=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdWarnAge Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixPwdMinAlphaChar attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMinAlphaChar")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("minalpha=\'\' ").append(userName);
 		else
 			usermodCmd.append("minalpha=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMinAlphaChar Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixPwdMinOtherChar attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMinOtherChar")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("minother=\'\' ").append(userName);
 		else
 			usermodCmd.append("minother=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMinOtherChar Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 
 	
 	/** erPosixPwdMinDiff attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMinDiff")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("mindiff=\'\' ").append(userName);
 		else
 			usermodCmd.append("mindiff=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMinDiff Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixPwdMaxRepeats attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMaxRepeats")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("maxrepeats=\'\' ").append(userName);
 		else
 			usermodCmd.append("maxrepeats=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMaxRepeats Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixPwdMinLen attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMinLen")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("minlen=\'\' ").append(userName);
 		else
 			usermodCmd.append("minlen=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMinLen Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	

 	/** comma separated values for the 
 	*   erPosixPwdCheck and erPosixPwdDiction attributes */
 	if(bMultiAttrsFromRes)
 	{
	    /** erPosixPwdCheck attribute */
 		if((attr = userInfo.getAttribute("erPosixPwdCheck")) != null)
 			setCommaSeperatedAttribute(attr, "pwdchecks", "erPosixPwdCheck", pResult);

    	/** erPosixPwdDiction attribute */
 		if((attr = userInfo.getAttribute("erPosixPwdDiction")) != null)
 			setCommaSeperatedAttribute(attr, "dictionlist", "erPosixPwdDiction", pResult);
 	}
 	
 	
 	/** erPosixPwdHistory attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdHistory")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("histsize=\'\' ").append(userName);
 		else
 			usermodCmd.append("histsize=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdHistory Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixPwdHistoryExpire attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdHistoryExpire")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("histexpire=\'\' ").append(userName);
 		else
 			usermodCmd.append("histexpire=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdHistoryExpire Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** comma separated values for the erPosixValidTtys */
 	if(bMultiAttrsFromRes)
 	{
 		if((attr = userInfo.getAttribute("erPosixValidTtys")) != null)
 			setCommaSeperatedAttribute(attr, "ttys", "erPosixValidTtys", pResult);
 	}
 	
 	
 	/** erPosixHostsAllowedLogin attribute */
 	if((attr = userInfo.getAttribute("erPosixHostsAllowedLogin")) != null)
 	{
 		/** There can be many values for erPosixHostsAllowedLogin */
		StringBuffer vals = new StringBuffer();
		// Host lists are joined with commas without merging, as in the general pass.
		if(attr.size() > 0)
		{
			vals.append(attr.getValue(0));
			for(int i=1;i<attr.size();i++)
				vals.append(",").append(attr.getValue(i));
		}
		
		/** Set the values */
		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		// The whole list is sent as one quoted value.
 		usermodCmd.append("hostsallowedlogin=").append(shellQuote(vals.toString())).append(" ").append(userName);
 		
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHostsAllowedLogin Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixHostsDeniedLogin attribute */
 	if((attr = userInfo.getAttribute("erPosixHostsDeniedLogin")) != null)
 	{
 		/** There can be many values for erPosixHostsDeniedLogin */
		StringBuffer vals = new StringBuffer();
		if(attr.size() > 0)
		{
			vals.append(attr.getValue(0));
			for(int i=1;i<attr.size();i++)
				vals.append(",").append(attr.getValue(i));
		}
		
		/** Set the values */
		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		usermodCmd.append("hostsdeniedlogin=").append(shellQuote(vals.toString())).append(" ").append(userName);
 		
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHostsDeniedLogin Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 }

    /** Sets a comma separated attribute. */
    private void setCommaSeperatedAttribute(Attribute commaSeperatedAttribute, String attrName, String attrErName,
            PosixResult pResult) throws PosixException {

        // Sends one list attribute by itself. attrName is the resource name such as "groups"; the
        // merged value is looked up through the entry name the map gives for it.
        Vector v = new Vector();
        Attribute UnmodifiedAttrib = null;
        ProgramOutput pOut = null;

        Object storedValues = h_mapAttrsToValues.get(h_mapEnroleNameToResName.get(attrName));
        // No stored value means the general pass never computed a list for this attribute, and
        // nothing is sent or reported.
        if (storedValues == null)
            return;
        String values = storedValues.toString();

        StringBuffer usermodCmd = new StringBuffer();
        usermodCmd.append(USERMOD_CMD).append(" ");
        // The stored merged text is sent quoted, followed by the user name.
        usermodCmd.append(attrName).append("=").append(shellQuote(values)).append(" ").append(userName);

        pOut = executeCommand(usermodCmd.toString());

        // On failure a new attribute under the entry name carries the request's values, not the
        // merged list, so the caller sees what it asked for.
        if (pOut.getReturnCode() != 0) {
            UnmodifiedAttrib = new Attribute((h_mapEnroleNameToResName.get(attrName)).toString());
            logMessage("Failed attribute: " + UnmodifiedAttrib.getName());
        }

        if (UnmodifiedAttrib != null) {
            Vector FailedAttrVals = new Vector();

            for (int i = 0; i < commaSeperatedAttribute.size(); i++) {
                FailedAttrVals.add(commaSeperatedAttribute.getValue(i));
                logMessage("Failed attributes values : " + commaSeperatedAttribute.getValue(i));
            }

            MessageArgs.add("Error in setting attributes " + UnmodifiedAttrib.getName());
            UnmodifiedAttrib.setValues(FailedAttrVals);
            v.addElement(UnmodifiedAttrib);

            // v always holds the one attribute here, so each failure adds exactly one to
            // attributesInError.
            if (!v.isEmpty()) {
                attributesInError++;
                pResult.addAttributes(v);
                pResult.setMessageArgs(MessageArgs);
            }
        }
    }

    /**
     * Reads the user's current pwdadm flags into flagString.
     */
    private void saveFlags() throws PosixException {
        StringBuffer getFlagsCmd = new StringBuffer();

        // The pipeline keeps the line containing "flags" and cuts its third space-separated field,
        // so a line "flags = ADMCHG" yields "ADMCHG"; no such line yields an empty string.
        getFlagsCmd.append(PWDADM_CMD).append(" -q ").append(userName).append(" | awk '/flags/' | cut -f 3 -d ' '");
        ProgramOutput pOut = executeCommand(getFlagsCmd.toString());
        // Output is trimmed, so a trailing newline does not become part of the flags.
        if (pOut.getReturnCode() == 0) {
            flagString = pOut.getStdout().trim();
            logMessage("attributes fetched are " + flagString);
        } else {
            // A failed command sets flagsNotSaved and leaves flagString as it was from an earlier
            // request.
            flagsNotSaved = true;
            logMessage("Error retrieving flags attribute using pwdadm command");
            logMessage("Error: " + pOut.getStderr());
        }
    }

    /**
     * Set the home dir.
     * 
     * Reads the current home directory of the user from the resource and, if the
     * new home directory does not exist yet, moves the old one to it.
     * 
     * @param userInfo
     * @param pResult
     * @throws PosixException
     */
    @Override
    protected void setHomeDir(Entry userInfo, PosixResult pResult) throws PosixException {
        // Steps: an empty value does nothing; a delete or a value with a shell control character
        // is refused; the current home is read from the password file; if the new path does not
        // exist yet, the old directory must belong to the user and is moved there; finally chuser
        // sets home. Each refusal counts one failure, returns the value without surrounding double
        // quotes and ends only this method.
        StringBuffer usermodCmd = new StringBuffer();
        // Cleared first and set only when chuser succeeds, so it reflects this call alone.
        homeDirModified = false;
        Attribute attr;

        if ((attr = userInfo.getAttribute("erPosixHomeDir")) != null) {
            if (attr.getValue().length() == 0)
                return;

            // A delete is counted as failed and reported with the value it carries.
            if (attr.getOper() == 'd') { /* the home directory cannot be removed */
                attributesInError++;
                logMessage("erPosixHomeDir Attribute for " + userName + " could not be set.");
                logMessage("Error: changing home to \"\" : Value is invalid ");
                MessageArgs.add("Error: changing home to \"\" : Value is invalid ");

                pResult.addAttribute(attr);
                pResult.setMessageArgs(MessageArgs);
                return;
            }

            String val = attr.getValue();
            // Checked before any command runs, because the value is later placed in the mv and
            // chuser commands without quoting.
            if (containsShellControlChar(val)) {
                attributesInError++;
                debugMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
                debugMessage("Error: Home directory contains invalid char.");
                MessageArgs.add("Error: Home directory contains invalid char.");

                String temp = attr.getValue();
                // One pair of surrounding double quotes is removed from the reported value, as in
                // every refusal below.
                if (temp.startsWith("\"") && temp.endsWith("\"")) {
                    temp = temp.substring(1, temp.length() - 1);
                    attr.setValue(temp);
                }
                pResult.addAttribute(attr);
                pResult.setMessageArgs(MessageArgs);
                return;
            }

            StringBuffer getHomeDirCmd = new StringBuffer(getUserDetailCmd(userName));
            ProgramOutput pOut = executeCommand(getHomeDirCmd.toString());

            // Exit code 1, which grep gives when no line matches, marks the whole result as user
            // not found with reason 107.
            if (pOut.getReturnCode() == 1) {
                logMessage("User doesnot exist");
                logMessage("Error: " + pOut.getStderr());
                pResult.setStatus(2);
                pResult.setReason(107);
                pResult.setMessage("com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND");
                Vector v = new Vector();
                v.add(userName);
                pResult.setMessageArgs(v);
                return;
            }

            // Any other nonzero code counts only the home directory attribute as failed.
            if (pOut.getReturnCode() != 0) {
                attributesInError++;
                logMessage("Could not get Home Directory from resource");
                logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
                MessageArgs.add("Could not get Home Directory from resource");

                String temp = attr.getValue();
                if (temp.startsWith("\"") && temp.endsWith("\"")) {
                    temp = temp.substring(1, temp.length() - 1);
                    attr.setValue(temp);
                }
                pResult.addAttribute(attr);
                pResult.setMessageArgs(MessageArgs);
                return;
            }
            // The current home directory is the second-to-last colon field of the password line;
            // double quotes in it are escaped afterwards.
            String homeDir = getHomeDirValue((pOut.getStdout()).trim());
            homeDir = escapeDoubleQuotes(homeDir);
            debugMessage("after changes done on profile path is " + homeDir);

            // An empty extracted path is refused like a failed lookup.
            if (homeDir.length() == 0) {
                attributesInError++;
                logMessage("Could not get Home Directory from resource");
                logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
                MessageArgs.add("Could not get Home Directory from resource");

                String temp = attr.getValue();
                if (temp.startsWith("\"") && temp.endsWith("\"")) {
                    temp = temp.substring(1, temp.length() - 1);
                    attr.setValue(temp);
                }
                pResult.addAttribute(attr);
                pResult.setMessageArgs(MessageArgs);
                return;
            }

            // Existence is checked on the remote host through the SSH connection. If the new path
            // already exists, no move happens and only the account entry changes.
            if (!sshConn.exists(attr.getValue())) {
                // The old directory is moved only when ls lists the user as its owner; the empty
                // owner returned on a failed lookup never matches.
                if (!(getOwner(homeDir)).equals(userName)) {
                    attributesInError++;
                    logMessage("Error: Owner of old Home Directory is not " + userName);
                    logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
                    MessageArgs.add("Error: Owner of old Home Directory is not " + userName);

                    String temp = attr.getValue();
                    if (temp.startsWith("\"") && temp.endsWith("\"")) {
                        temp = temp.substring(1, temp.length() - 1);
                        attr.setValue(temp);
                    }
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs(MessageArgs);
                    return;
                } else {
                    // A failed move, or an old home of "/", ends the method without changing the
                    // account entry.
                    if (!renameOldHomeDir(homeDir, attr.getValue())) {
                        attributesInError++;
                        logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
                        MessageArgs.add("erPosixHomeDir Attribute for " + userName + " could not be set");

                        String temp = attr.getValue();
                        if (temp.startsWith("\"") && temp.endsWith("\"")) {
                            temp = temp.substring(1, temp.length() - 1);
                            attr.setValue(temp);
                        }
                        pResult.addAttribute(attr);
                        pResult.setMessageArgs(MessageArgs);
                        return;
                    }
                }
            }

            usermodCmd.append(USERMOD_CMD).append(" ");
            // The value is appended as given, not quoted; the control-character check above is
            // what screens it.
            usermodCmd.append("home=").append(attr.getValue()).append(" ").append(userName);

            pOut = executeCommand(usermodCmd.toString());
            // Success is the only path that sets homeDirModified.
            if (pOut.getReturnCode() == 0)
                homeDirModified = true;
            else {
                attributesInError++;
                logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
                logMessage("Error: " + pOut.getStderr());
                MessageArgs.add("Error: " + pOut.getStderr());

                String temp = attr.getValue();
                if (temp.startsWith("\"") && temp.endsWith("\"")) {
                    temp = temp.substring(1, temp.length() - 1);
                    attr.setValue(temp);
                }
                pResult.addAttribute(attr);
                pResult.setMessageArgs(MessageArgs);
            }
        }
    }

    private static boolean containsShellControlChar(String value) {
        // The characters checked are backtick, semicolon, dollar, pipe, ampersand, both angle
        // brackets, newline and carriage return.
        String controlChars = "`;$|&<>\n\r";
        for (int i = 0; i < controlChars.length(); i++) {
            if (value.indexOf(controlChars.charAt(i)) != -1)
                return true;
        }
        return false;
    }

    private String getOwner(String oldHomeDir) throws PosixException {
        StringBuffer getOwnerCmd = new StringBuffer();
        String oldHomeDirOwner = "";

        // Prints the third whitespace-separated field of the long listing, the owner column, for
        // example user1 from "drwxr-xr-x 2 user1 staff ...".
        getOwnerCmd.append(LS_CMD).append(oldHomeDir).append(" | awk -F ' ' '{print $3}'");

        ProgramOutput pOut = executeCommand(getOwnerCmd.toString());
        // An empty string is returned when the command fails or prints nothing.
        if (pOut.getReturnCode() == 0 && pOut.getStdout().length() != 0) {
            oldHomeDirOwner = (pOut.getStdout()).trim();
        } else {
            logMessage("Error getting owner of old Home Directory");
            logMessage("Error: " + pOut.getStderr());
        }
        return oldHomeDirOwner;
    }

    private boolean renameOldHomeDir(String oldHomeDir, String newHomeDir) throws PosixException {
        StringBuffer renameCmd = new StringBuffer();
        boolean renameSuccessful = false;

        // The root directory is never moved; the caller then reports the home attribute as failed.
        if (oldHomeDir.equals("/")) {
            logMessage("Cannot move ROOT directory to other location");
            return false;
        }

        // The command is mv old new with both paths unquoted.
        renameCmd.append(MV_CMD).append(" ").append(oldHomeDir).append(" ").append(newHomeDir);
        ProgramOutput pOut = executeCommand(renameCmd.toString());

        if (pOut.getReturnCode() == 0)
            renameSuccessful = true;

        else {
            logMessage("Old Home Directory contents could not be moved to new Home Directory");
            logMessage("Error: " + pOut.getStderr());
        }
        return renameSuccessful;
    }

    /**
     * Changes the account status from active to suspended and viceversa.
     * 
     * @param userInfo
     * @param pResult
     * @throws PosixException
     */
    private void setAccountStatus(Entry userInfo, PosixResult pResult) throws PosixException {

        // Locks or unlocks the account through account_locked. The value "1" asks for a lock and
        // any other value for an unlock; nothing runs when the account is already in the requested
        // state.
        Attribute attr;
        if ((attr = userInfo.getAttribute("erAccountStatus")) != null) {
            StringBuffer usermodCmd = new StringBuffer();
            // getAccountStatus gives 0 for active, 1 for locked, and 2 when the state could not be
            // read, in which case it has already counted the failure.
            int origValue = getAccountStatus(attr, pResult);

            /* this failure was already logged */
            if (origValue == 2)
                return;

            /* account is to be suspended */
            if (attr.getValue().equals("1")) {
                /* account is already suspended */
                if (origValue == 1) {
                    // An already suspended account is left alone, and no processes are killed for
                    // it.
                    logMessage(userName + " is already suspended");

                    if (killProcessFlag)
                        logMessage("It will not kill active process of user as account is already suspended");

                    return;
                }

                /* account is to be locked */
                else
                    usermodCmd.append(USERMOD_CMD).append(" account_locked=true ").append(userName);

            }

            /* account is not to be suspended */
            else {
                /* account is already active */
                if (origValue == 0) {
                    logMessage(userName + " is already active");
                    return;
                }

                /* account is to be restored */
                else
                    usermodCmd.append(USERMOD_CMD).append(" account_locked=false ").append(userName);
            }

            // The chosen chuser account_locked command runs here.
            ProgramOutput pOut = executeCommand(usermodCmd.toString());

            if (pOut.getReturnCode() == 0) {
                // Only the value "0" resets the failed-login count after unlocking and records
                // that it did, so loginChange skips a second reset.
                if (attr.getValue().equals("0")) {
                    unsuccessfulCountIsReset = true;
                    resetUnsuccessfulLoginsCount();
                }
            }

            else {
                // A failed lock or unlock counts one failure. Killing the user's processes
                // afterwards happens only after a successful lock with killProcessFlag set.
                attributesInError++;
                logMessage("erAccountStatus Attribute for " + userName + " could not be set");
                logMessage("Error: " + pOut.getStderr());
                MessageArgs.add("Error: " + pOut.getStderr());

                pResult.addAttribute(attr);
                pResult.setMessageArgs(MessageArgs);
            }

            /* kill the active processes of the user only after a successful suspension */
            if ((pOut.getReturnCode() == 0) && attr.getValue().equals("1") && killProcessFlag)
                killSuspendedUserProcess(userName);

        }

    }

    /**
     * Task: Resets the unsuccessful login count to zero.
     * 
     * @throws PosixException
     */
    protected void resetUnsuccessfulLoginsCount() throws PosixException {
        // Sets unsuccessful_login_count to 0 in /etc/security/lastlog with chsec, through the
        // sudo-prefixed form when sudo is configured.
        StringBuffer chsecCmd = new StringBuffer();
        chsecCmd.append(CHSEC_CMD);
        // The stanza name is the current userName, so the count is reset under any name set by an
        // earlier rename.
        chsecCmd.append("-f /etc/security/lastlog -s ").append(userName);
        chsecCmd.append(" -a unsuccessful_login_count=0");

        ProgramOutput pOut = executeCommand(chsecCmd.toString());

        // A failure only raises partiallySuccessful; it is not counted as a failed attribute.
        if (pOut.getReturnCode() != 0) {
            partiallySuccessful = true;
            logMessage("Error: Could not reset unsuccessful login count for " + userName);
            logMessage("Account Restored, but could not reset unsuccessful login count");
        }
    }

    /**
     * Set the User Id of the user.
     * 
     * @param userInfo
     * @param pResult
     * @throws PosixException
     */
    private void setUid(Entry userInfo, PosixResult pResult) throws PosixException {
        // Runs after setLoginName, so userName is already the new name when the UID changes.
        Attribute attr;
        if ((attr = userInfo.getAttribute("erPosixUid")) != null) {
            StringBuffer usermodCmd = new StringBuffer();
            usermodCmd = new StringBuffer();
            usermodCmd.append(USERMOD_CMD).append(" ");
            // The UID is sent quoted, like id='1001'.
            usermodCmd.append("id=").append(shellQuote(attr.getValue())).append(" ").append(userName);

            ProgramOutput pOut = executeCommand(usermodCmd.toString());

            if (pOut.getReturnCode() != 0) {
                attributesInError++;
                logMessage("erPosixUid Attribute for " + userName + " could not be set");
                logMessage("Error: " + pOut.getStderr());
                MessageArgs.add("Error: " + pOut.getStderr());

                pResult.addAttribute(attr);
                pResult.setMessageArgs(MessageArgs);
            }
        }

    }

    /**
     * @param filter
     * @return the object class to search for, or -1 if the attribute is unknown
     */
    @Override
    protected int generateFilter(StringBuffer filter) {
        // Composite filters with |, &, < or > are not translated: "grep -e :" keeps every line,
        // bFilter is turned off, and every account kind is listed.
        if (LDAPFilter.indexOf("|") >= 0 || LDAPFilter.indexOf("&") >= 0 || LDAPFilter.indexOf("<") >= 0
                || LDAPFilter.indexOf(">") >= 0) {
            filter.append("grep -e :"); // short-circuit
            bFilter = false;
            return ALL_ACCOUNTS;
        }
        // A simple filter starts as a "grep -e" stage; the branches below either append a pattern
        // or replace the whole stage.
        filter.append("grep ");
        if (LDAPFilter.indexOf("!") >= 0)
            filter.append("-v ");
        filter.append("-e ");
        // split the filter into attribute name and value
        String[] ft = LDAPFilter.toString().split("=");
        StringBuffer b = new StringBuffer(ft[0]);
        int i;
        // Opening parentheses are removed from the name part, so "(!(eruid" becomes "!eruid".
        while ((i = b.indexOf("(")) != -1)
            b.deleteCharAt(i);
        ft[0] = b.toString();
        ft[0] = ft[0].trim();
        // Closing parentheses and "!" are removed from the value part.
        b = new StringBuffer(ft[1]);
        while ((i = b.indexOf(")")) != -1)
            b.deleteCharAt(i);
        while ((i = b.indexOf("!")) != -1)
            b.deleteCharAt(i);
        ft[1] = b.toString();
        ft[1] = ft[1].trim();
        StringBuffer temp = new StringBuffer(ft[1]);
        // Each * becomes [^:]*, matching any text within one field; start moves past the five
        // inserted characters so they are not scanned again. "a*b*" becomes "a[^:]*b[^:]*".
        for (int start = 0; (start = temp.indexOf("*", start)) != -1; start += 5)
            temp.replace(start, start + 1, "[^:]*"); // skip past the inserted pattern
        ft[1] = temp.toString(); // * as wildcard
        // objectclass filters list one account kind behind a match-all grep; a lone *, now [^:]*,
        // lists every kind and keeps bFilter.
        if (ft[0].equalsIgnoreCase("objectclass")) {
            filter.replace(0, filter.length(), "grep -e :"); // short-circuit
            if (ft[1].equalsIgnoreCase(UserAccount))
                return ALL_USERS;
            else if (ft[1].equalsIgnoreCase(GroupsAccount))
                return ALL_GROUPS;
            else if (ft[1].equalsIgnoreCase(RolesAccount))
                return ALL_ROLES;
            else if (ft[1].equalsIgnoreCase("[^:]*"))
                return ALL_ACCOUNTS; /* full wildcard: any object class accepted */
            else {
                // An unknown object class lists every kind with bFilter off.
                bFilter = false; /* do not use just client-side if one attr is not recognized */
                return ALL_ACCOUNTS;
            }
        } else if (ft[0].equalsIgnoreCase("!objectclass")) {
            // "(!(objectclass=erPosixAixAccount))" asks for everything except users, so groups and
            // roles are listed.
            debugMessage("In support Data Recon");
            filter.replace(0, filter.length(), "grep -e :"); // short-circuit
            // Any other negated class lists everything with bFilter off.
            if (ft[1].equalsIgnoreCase(UserAccount))
                return ALL_GROUPS_AND_ROLES;
            else {
                bFilter = false; /* do not use just client-side if negation */
                return ALL_ACCOUNTS;
            }
        } else if (LDAPFilter.indexOf("!") >= 0) {
            // Any other negation falls back to listing everything with bFilter off.
            debugMessage("Filter contains !");
            filter.replace(0, filter.length(), "grep -e :"); // short-circuit
            bFilter = false; /* do not use just client-side if negation */
            return ALL_ACCOUNTS;
        } else if (ft[0].equalsIgnoreCase("erPosixGroupName")) {
            // Group and role names match the first field: "(erPosixGroupName=adm*)" gives grep -e
            // '^adm[^:]*:'.
            filter.append(shellQuote("^" + ft[1] + ":"));
            return ALL_GROUPS;
        } else if (ft[0].equalsIgnoreCase("erPosixGroupId")) {
            // Group ids match the third colon field.
            filter.append(shellQuote("^[^:]*:[^:]*:" + ft[1] + ":"));
            return ALL_GROUPS;
        } else if (ft[0].equalsIgnoreCase("erPosixRoleName")) {
            filter.append(shellQuote("^" + ft[1] + ":"));
            return ALL_ROLES;
        } else if (ft[0].equalsIgnoreCase("eruid"))
            filter.append(shellQuote("^" + ft[1] + ":"));
        else if (ft[0].equalsIgnoreCase("erPosixUid"))
            filter.append(shellQuote("^[^:]*:[^:]*:" + ft[1] + ":"));
        else if (ft[0].equalsIgnoreCase("erPosixGecos"))
            filter.append(shellQuote("^[^:]*:[^:]*:[^:]*:[^:]*:" + ft[1] + ":"));
        else if (ft[0].equalsIgnoreCase("erPosixHomeDir"))
            filter.append(shellQuote("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:" + ft[1] + ":"));
        else if (ft[0].equalsIgnoreCase("erPosixShell"))
            filter.append(shellQuote("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:" + ft[1]));
        else if (existsInSchema(ft[0])) {
            // Other schema attributes cannot be matched by field position: ":" keeps every line
            // and bFilter is turned off. An attribute outside the schema returns NONE.
            bFilter = false; /* do not use just client-side if one attr is in schema */
            filter.append(":");
        } else
            return NONE; /* searching on non-existent attribute */
        // User attributes map to field positions: eruid the first, erPosixUid the third, gecos the
        // fifth, home the sixth and shell the seventh, whose pattern has no trailing colon.
        return ALL_USERS;
    }

	/**
	 * Turns one user record, already split on ":", into an Entry. current[0] is the login name and
	 * the loop reads name=value fields; the last six fields are read by position as home directory
	 * permissions, password last change, at, cron and pwdadm flags, with the final field not read.
	 * A short record or a bad number returns STATUSCODE 3 with REASONCODE 100 instead of throwing.
	 */
	@Override
	protected Entry getEntryFromCurrent(String[] current) {
		Entry e = new Entry();
		int loginRetries = 0;
		int unsuccessful_login_count = 0;
		String account_locked = "";
		// Stays true unless account_locked appears, and erAccountStatus is set only in that case.
		boolean accountlockedFlag = true;
		try {
			e.setAttribute("objectclass", UserAccount);
			e.setAttribute("eruid", current[0]);

			// The loop stops before the last five fields; field length-6 is also visited here, and
			// the loop acts only on the names it knows.
			for (int i = 1; i < current.length - 5; i++) {
				// Most attributes use only the text between the first and second "=", which is why
				// gecos, home and allowed hosts take everything after the first "=" instead.
				String attributename[] = current[i].split("=");
				if (attributename[0].trim().equals("id")
						&& attributename.length > 1) {
					// 2^32, used to map unsigned UIDs above the int range to negative values
					Long maxRange = new Long("4294967296");
					Long tmpUID = new Long(attributename[1].trim());
					// UIDs up to Integer.MAX_VALUE are kept as text. Larger ones are shifted down
					// by 2^32, for example 4294967294 - 4294967296 = -2.
					if (tmpUID <= Integer.MAX_VALUE) {
						e.setAttribute("erPosixUid", attributename[1].trim());
					} else {
						String ConvertedUID = new Long(tmpUID - maxRange)
								.toString();
						e.setAttribute("erPosixUid", ConvertedUID);
					}
				} else if (attributename[0].trim().equals("gecos")
						&& attributename.length > 1) {
					// gecos and home keep any "=" inside their value.
					int nIndex = current[i].indexOf("=");
					e.setAttribute("erPosixGecos", current[i]
							.substring(nIndex + 1));
				} else if (attributename[0].trim().equals("home")
						&& attributename.length > 1) {
					int nIndex = current[i].indexOf("=");
					e.setAttribute("erPosixHomeDir", current[i]
							.substring(nIndex + 1));
				} else if (attributename[0].trim().equals("shell")
						&& attributename.length > 1) {
					e.setAttribute("erPosixShell", attributename[1].trim());
				} else if (attributename[0].trim().equals("pgrp")
						&& attributename.length > 1) {
					e
							.setAttribute("erPosixPrimaryGroup",
									attributename[1].trim());
				} else if (attributename[0].trim().equals("groups")
						&& attributename.length > 1) {
					// List attributes are split on commas: the first value creates the attribute
					// and the rest are added, so "staff,audit" gives two values.
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixSecondGroup", segrp[k]);
						else
							e.addAttributeValue("erPosixSecondGroup", segrp[k]);
					}
				} else if (attributename[0].trim().equals("roles")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixRoles", segrp[k]);
						else
							e.addAttributeValue("erPosixRoles", segrp[k]);
					}
				} else if (attributename[0].trim().equals("login")
						&& attributename.length > 1) {
					// "true" in any letter case maps to "1", any other value to "0".
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixLoginAllowed", "1");
					} else {
						e.setAttribute("erPosixLoginAllowed", "0");
					}
				} else if (attributename[0].trim().equals("su")
						&& attributename.length > 1) {
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixSuAllowed", "1");
					} else {
						e.setAttribute("erPosixSuAllowed", "0");
					}
				} else if (attributename[0].trim().equals("rlogin")
						&& attributename.length > 1) {
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixRLoginAllowed", "1");
					} else {
						e.setAttribute("erPosixRLoginAllowed", "0");
					}
				} else if (attributename[0].trim().equals("daemon")
						&& attributename.length > 1) {
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixDaemonAllowed", "1");
					} else {
						e.setAttribute("erPosixDaemonAllowed", "0");
					}
				} else if (attributename[0].trim().equals("admin")
						&& attributename.length > 1) {
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixAdminUser", "1");
					} else {
						e.setAttribute("erPosixAdminUser", "0");
					}
				} else if (attributename[0].trim().equals("sugroups")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixSuGroup", segrp[k]);
						else
							e.addAttributeValue("erPosixSuGroup", segrp[k]);
					}
				} else if (attributename[0].trim().equals("admgroups")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixAdmGroups", segrp[k]);
						else
							e.addAttributeValue("erPosixAdmGroups", segrp[k]);
					}
				} else if (attributename[0].trim().equals("tpath")
						&& attributename.length > 1) {
					e.setAttribute("erPosixTrustedPath", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("ttys")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixValidTtys", segrp[k]);
						else
							e.addAttributeValue("erPosixValidTtys", segrp[k]);
					}
				} else if (attributename[0].trim().equals("expires")
						&& attributename.length > 1) {
					// Only 10-character mmddHHMMyy values are converted, to yyyy-mm-dd; a value of
					// another length, such as "0", sets nothing.
					if (attributename[1].trim().length() == 10) {
						String exp = attributename[1].trim();
						String exp1 = "";
						// A two-digit year below 39 gets 20 in front, otherwise 19: "1231235925"
						// becomes "2025-12-31" and "0101000070" becomes "1970-01-01".
						if (Integer.parseInt(exp.substring(8)) < 39)
							exp1 += "20";
						else
							exp1 += "19";
						exp1 += exp.substring(8);
						exp1 += "-";
						exp1 += exp.substring(0, 2);
						exp1 += "-";
						exp1 += exp.substring(2, 4);
						e.setAttribute("erPosixExpireDate", exp1);
					}
				} else if (attributename[0].trim().equals("auth1")
						&& attributename.length > 1) {
					logMessage("auth1 in method getEntryFromCurrent() "
							+ attributename[1].trim());
					String auths[] = attributename[1].split(",");
					for (int k = 0; k < auths.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixAuth1",
									auths[k]);
						else
							e.addAttributeValue("erPosixAuth1",
									auths[k]);
					}
				} else if (attributename[0].trim().equals("auth2")
						&& attributename.length > 1) {
					logMessage("auth2 in method getEntryFromCurrent() "
							+ attributename[1].trim());
					String auths[] = attributename[1].split(",");
					for (int k = 0; k < auths.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixAuth2",
									auths[k]);
						else
							e.addAttributeValue("erPosixAuth2",
									auths[k]);
					}
				} else if (attributename[0].trim().equals("umask")
						&& attributename.length > 1) {
					String ConvUMask = convertUmaskResToTIM(attributename[1]
							.trim());
					e.setAttribute("erPosixUmask", ConvUMask);
				} else if (attributename[0].trim().equals("registry")
						&& attributename.length > 1) {
					e.setAttribute("erPosixRegistry", attributename[1].trim());
				} else if (attributename[0].trim().equals("SYSTEM")
						&& attributename.length > 1) {
					e.setAttribute("erPosixAuthGrammar", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("logintimes")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixLoginTimes", segrp[k]);
						else
							e.addAttributeValue("erPosixLoginTimes", segrp[k]);
					}
				} else if (attributename[0].trim().equals("loginretries")
						&& attributename.length > 1) {
					e.setAttribute("erPosixLoginRetries", attributename[1]
							.trim());
					// A non-numeric retry count throws NumberFormatException, which the catch
					// below turns into status 3.
					loginRetries = Integer.parseInt(attributename[1].trim());
				} else if (attributename[0].trim().equals(
						"unsuccessful_login_count")
						&& attributename.length > 1) {
					// Read only for the status derived after the loop; it is not copied into the
					// Entry.
					unsuccessful_login_count = Integer
							.parseInt(attributename[1].trim());
				} else if (attributename[0].trim().equals("pwdwarntime")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdWarnAge", attributename[1].trim());
				} else if (attributename[0].trim().equals("account_locked")
						&& attributename.length > 1) {
					account_locked = attributename[1].trim();
					accountlockedFlag = false;
				} else if (attributename[0].trim().equals("minage")
						&& attributename.length > 1) {
					e.setAttribute("erPosixMinPwdAge", attributename[1].trim());
				} else if (attributename[0].trim().equals("maxage")
						&& attributename.length > 1) {
					e.setAttribute("erPosixMaxPwdAge", attributename[1].trim());
				} else if (attributename[0].trim().equals("maxexpired")
						&& attributename.length > 1) {
					e
							.setAttribute("erPosixPwdMaxAge", attributename[1]
									.trim());
				} else if (attributename[0].trim().equals("minalpha")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdMinAlphaChar",
							attributename[1].trim());
				} else if (attributename[0].trim().equals("minother")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdMinOtherChar",
							attributename[1].trim());
				} else if (attributename[0].trim().equals("mindiff")
						&& attributename.length > 1) {
					e
							.setAttribute("erPosixPwdMinDiff", attributename[1]
									.trim());
				} else if (attributename[0].trim().equals("maxrepeats")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdMaxRepeats", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("minlen")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdMinLen", attributename[1].trim());
				} else if (attributename[0].trim().equals("histexpire")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdHistoryExpire", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("histsize")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdHistory", attributename[1].trim());
				} else if (attributename[0].trim().equals("pwdchecks")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixPwdCheck", segrp[k]);
						else
							e.addAttributeValue("erPosixPwdCheck", segrp[k]);
					}
				} else if (attributename[0].trim().equals("dictionlist")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixPwdDiction", segrp[k]);
						else
							e.addAttributeValue("erPosixPwdDiction", segrp[k]);
					}

				} else if (attributename[0].trim().equals("fsize")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftFileSize", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("cpu")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftCPU", attributename[1].trim());
				} else if (attributename[0].trim().equals("data")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftData", attributename[1].trim());
				} else if (attributename[0].trim().equals("stack")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftStack", attributename[1].trim());
				} else if (attributename[0].trim().equals("core")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftCore", attributename[1].trim());
				} else if (attributename[0].trim().equals("rss")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftRss", attributename[1].trim());
				} else if (attributename[0].trim().equals("nofiles")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftNoFiles", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("fsize_hard")
						&& attributename.length > 1) {
					e
							.setAttribute("erPosixHardFileSize", attributename[1]
									.trim());
				} else if (attributename[0].trim().equals("cpu_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardCPU", attributename[1].trim());
				} else if (attributename[0].trim().equals("data_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardData", attributename[1].trim());
				} else if (attributename[0].trim().equals("stack_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardStack", attributename[1].trim());
				} else if (attributename[0].trim().equals("core_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardCore", attributename[1].trim());
				} else if (attributename[0].trim().equals("rss_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardRss", attributename[1].trim());
				} else if (attributename[0].trim().equals("nofiles_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardNoFiles", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("time_last_login")
						&& attributename.length > 1) {
					// time_last_login is in seconds; multiplied by 1000 it becomes a
					// java.sql.Date, whose toString gives yyyy-mm-dd in the JVM's default time
					// zone.
					String s = new Date(Long
							.parseLong(attributename[1].trim()) * 1000)
							.toString();
					e.setAttribute("erPosixLastAccessDate", s);
				} else if (attributename[0].trim().equals("auditclasses")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixAuditClasses", segrp[k]);
						else
							e.addAttributeValue("erPosixAuditClasses", segrp[k]);
					}
				} else if (attributename[0].trim().equals("hostsallowedlogin")
						&& attributename.length > 1) {
					// Allowed hosts keep any "=" inside a host value and are split on commas.
					int nIndex = current[i].indexOf("=");
					String listOfHosts = current[i].substring(nIndex + 1);
					String[] hosts = listOfHosts.split(",");
					for (int k = 0; k < hosts.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixHostsAllowedLogin",
									hosts[k]);
						else
							e.addAttributeValue("erPosixHostsAllowedLogin",
									hosts[k]);
					}
				} else if (attributename[0].trim().equals("hostsdeniedlogin")
						&& attributename.length > 1) {
					int nIndex = current[i].indexOf("=");
					current[i].substring(nIndex + 1);
					String[] hosts = attributename[1].split(",");
					for (int k = 0; k < hosts.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixHostsDeniedLogin", hosts[k]);
						else
							e.addAttributeValue("erPosixHostsDeniedLogin",
									hosts[k]);
					}
				}
			}
			// When account_locked was listed, "true" means suspended, as does a retry limit above
			// zero that the failed-login count has reached: loginretries=3 with
			// unsuccessful_login_count=3 gives "1", while loginretries=0 leaves the status to
			// account_locked alone.
			if (!accountlockedFlag) {
				if (account_locked.equalsIgnoreCase("true"))
					e.setAttribute("erAccountStatus", "1");
				else if ((loginRetries <= unsuccessful_login_count)
						&& (loginRetries > 0))
					e.setAttribute("erAccountStatus", "1");
				else
					e.setAttribute("erAccountStatus", "0");
			}

			if (current[current.length - 6].length() > 0) {
				String ConvUMask = convertUmaskResToTIM(
						toHomeDirPermsNumberFormat(current[current.length - 6]
										.trim()));
				e.setAttribute("erPosixPerHomeDir", ConvUMask);
			}
			// Because a non-numeric value stops parsing here, the at, cron and flag fields of such
			// a record are not read.
			if (current[current.length - 5].length() > 0) {
				debugMessage("Current attribute is PASSWD_LAST_CHANGE"
						+ current[current.length - 5]);
				String cdate = current[current.length - 5].trim();
				// rejects a non-numeric value with NumberFormatException
				Integer.parseInt(cdate);
				if (cdate.equalsIgnoreCase("0")) {
					e.setAttribute("erPosixPwdLastChange", "0");
				} else {
					e.setAttribute("erPosixPwdLastChange", cdate);
				}
			}
			// at and cron fields are copied trimmed and only when not empty.
			if (current[current.length - 4].length() > 0) {
				e.setAttribute("erPosixAT", current[current.length - 4].trim());
			}
			if (current[current.length - 3].length() > 0) {
				e.setAttribute("erPosixCron", current[current.length - 3]
						.trim());
			}
			if (current[current.length - 2].length() > 0) {
				// The flags field gives erPosixForcePwdChange "1" when it contains ADMCHG and "0"
				// otherwise; an empty field sets nothing.
				if (current[current.length - 2].indexOf("ADMCHG") == -1)
					e.setAttribute("erPosixForcePwdChange", "0");
				else
					e.setAttribute("erPosixForcePwdChange", "1");
			}
			// Status 1 is set only after every field parsed.
			e.setProperty("STATUSCODE", new Integer(1));
		} catch (ArrayIndexOutOfBoundsException ae) {
			logMessage(" ***** ArrayIndexOutOfBoundsException ocurred because of invalid data **** ");
			e.setProperty("STATUSCODE", new Integer(3));
			e.setProperty("REASONCODE", new Integer(100));
		} catch (java.lang.NumberFormatException ne) {
			debugMessage("Inside the NumberFormatException ");
			e.setProperty("STATUSCODE", new Integer(3));
			e.setProperty("REASONCODE", new Integer(100));
		}

		return e;
	}

	/**
	 * Looks a user up by exactly one attribute through a temporary grep filter. The shared filter
	 * field is swapped for the lookup and restored once findUserAccounts has started, so the
	 * filter of an enumeration keeps its value. With exactly one match that entry is returned.
	 */
	@Override
	public Entry getUser(Entry userInfo) throws PosixException
	{
		StringBuffer origFilter = filter;
		filter = new StringBuffer();
		// The lookup always builds its own grep stage, independent of any ldapFilter.
		filter.append("grep -e ");
		StringBuffer changeFilter = new StringBuffer();

		String[] attrNames = userInfo.getAttributeNames();

		// Zero or several attributes are refused by throwing, with SRCH_FAILED on the attached
		// entry.
		if (attrNames.length != 1)
		{
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
			Vector v = new Vector();
			v.add("Doesnot support more than one search criteria");
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException("Doesnot support more than one search criteria", ent);
		}

		// Only the first value of the attribute is used.
		String changeAttr = userInfo.getString(attrNames[0]);

		if (attrNames[0].equalsIgnoreCase("eruid"))
		{
			// For eruid=user1 the stage is grep -e '^user1:'. The value goes into the pattern as
			// given, so * acts as a regex operator here, not as the wildcard generateFilter
			// rewrites.
			filter.append(shellQuote("^" + changeAttr + ":"));
		}
		else if (attrNames[0].equalsIgnoreCase("erPosixUid"))
		{
			// The UID pattern matches the third colon field.
			filter.append(shellQuote("^[^:]*:[^:]*:" + changeAttr + ":"));
		}
		else if (attrNames[0].equalsIgnoreCase("erPosixGecos"))
		{
			filter.append(shellQuote("^[^:]*:[^:]*:[^:]*:[^:]*:" + changeAttr + ":"));
		}
		else if (attrNames[0].equalsIgnoreCase("erPosixHomeDir"))
		{
			filter.append(shellQuote("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:" + changeAttr + ":"));
		}
		else if (attrNames[0].equalsIgnoreCase("erPosixShell"))
		{
			filter.append(shellQuote("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:" + changeAttr));
		}
		else
		{
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
			Vector v = new Vector();
			v.add("Cannot support lookup on attribute " + attrNames[0]);
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException("Cannot support lookup on attribute " + attrNames[0], ent);
		}

		// The listing starts with the temporary filter in place.
		findUserAccounts();

		// Restored right after the listing has started.
		filter = origFilter;

		Entry e = null;
		// Reads ahead one entry to tell a single match from several.
		Entry e1 = getNextUserAccount();

		if (e1 != null)
		{
			e = getNextUserAccount();
		}

		// More than one match: hand all of them to the connector and return none directly
		if (e != null)
		{
			con.addFindEntry(e1);

			e1 = null;
		}

		for (; e != null; e = getNextUserAccount())
		{
			con.addFindEntry(e);
		}

		return e1;
	}


	/**
	 * The user attributes are always listed; entireSchema adds the group and role attributes plus
	 * the last access and last password change dates.
	 */
	@Override
	public Vector getSchema(boolean entireSchema)
	{
		Vector schema = new Vector();

		addSchemaEntry(schema, "eruid", "String", "255");
		addSchemaEntry(schema, "erPassword", "String", "255");
		addSchemaEntry(schema, "erPosixUid", "String", "255");
		addSchemaEntry(schema, "erPosixPrimaryGroup", "String", "255");
		addSchemaEntry(schema, "erPosixSecondGroup", "String", "255");
		addSchemaEntry(schema, "erPosixAdmGroups", "String", "255");
		addSchemaEntry(schema, "erPosixRoles", "String", "255");

		addSchemaEntry(schema, "erPosixSuGroup", "String", "255");
		addSchemaEntry(schema, "erPosixAuditClasses", "String", "255");
		addSchemaEntry(schema, "erPosixHomeDir", "String", "255");
		addSchemaEntry(schema, "erPosixPerHomeDir", "String", "255");
		addSchemaEntry(schema, "erPosixShell", "String", "255");
		addSchemaEntry(schema, "erPosixGecos", "String", "255");
		addSchemaEntry(schema, "erPosixLoginAllowed", "String", "255");
		addSchemaEntry(schema, "erPosixSuAllowed", "String", "255");
		addSchemaEntry(schema, "erPosixRLoginAllowed", "String", "255");
		addSchemaEntry(schema, "erPosixDaemonAllowed", "String", "255");
		addSchemaEntry(schema, "erPosixAdminUser", "String", "255");
		addSchemaEntry(schema, "erPosixTrustedPath", "String", "255");
		addSchemaEntry(schema, "erPosixAuth1", "Boolean", null);
		addSchemaEntry(schema, "erPosixAuth2", "String", "255");
		addSchemaEntry(schema, "erPosixExpireDate", "String", "255");
		addSchemaEntry(schema, "erPosixSoftFileSize", "String", "255");
		addSchemaEntry(schema, "erPosixSoftCPU", "String", "255");
		addSchemaEntry(schema, "erPosixSoftData", "String", "255");
		addSchemaEntry(schema, "erPosixSoftStack", "String", "255");
		addSchemaEntry(schema, "erPosixSoftCore", "String", "255");
		addSchemaEntry(schema, "erPosixSoftRss", "String", "255");
		addSchemaEntry(schema, "erPosixSoftNoFiles", "String", "255");
		addSchemaEntry(schema, "erPosixHardFileSize", "String", "255");
		addSchemaEntry(schema, "erPosixHardCPU", "String", "255");
		addSchemaEntry(schema, "erPosixHardData", "String", "255");
		addSchemaEntry(schema, "erPosixHardStack", "String", "255");
		addSchemaEntry(schema, "erPosixHardCore", "String", "255");
		addSchemaEntry(schema, "erPosixHardRss", "String", "255");
		addSchemaEntry(schema, "erPosixHardNoFiles", "String", "255");
		addSchemaEntry(schema, "erPosixUmask", "String", "255");
		addSchemaEntry(schema, "erPosixLoginTimes", "String", "255");
		addSchemaEntry(schema, "erPosixLoginRetries", "String", "255");
		addSchemaEntry(schema, "erPosixMinPwdAge", "String", "255");
		addSchemaEntry(schema, "erPosixMaxPwdAge", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMaxAge", "String", "255");
		addSchemaEntry(schema, "erPosixPwdWarnAge", "String", "255");
		addSchemaEntry(schema, "erPosixForcePwdChange", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMinAlphaChar", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMinOtherChar", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMinDiff", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMaxRepeats", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMinLen", "String", "255");
		addSchemaEntry(schema, "erPosixPwdCheck", "String", "255");
		addSchemaEntry(schema, "erPosixPwdDiction", "String", "255");
		addSchemaEntry(schema, "erPosixPwdHistory", "String", "255");
		addSchemaEntry(schema, "erPosixPwdHistoryExpire", "String", "255");
		addSchemaEntry(schema, "erPosixAuthGrammar", "String", "255");
		addSchemaEntry(schema, "erPosixRegistry", "String", "255");
		addSchemaEntry(schema, "erPosixValidTtys", "String", "255");
		addSchemaEntry(schema, "erPosixAT", "String", "255");
		addSchemaEntry(schema, "erPosixCron", "String", "255");
		addSchemaEntry(schema, "erAccountStatus", "String", "255");
		addSchemaEntry(schema, "preExec", "String", "255");
		addSchemaEntry(schema, "postExec", "String", "255");

		addSchemaEntry(schema, "erPosixHostsAllowedLogin", "String", "255");
		addSchemaEntry(schema, "erPosixHostsDeniedLogin", "String", "255");
		addSchemaEntry(schema, "erPosixPreExecRunOption", "String", "255");
		addSchemaEntry(schema, "erPosixPostExecRunOption", "String", "255");
		// Group and role attributes are only part of the full schema
		if (entireSchema)
		{
			// Group and role attributes follow.
			addSchemaEntry(schema, "erPosixGroupName", "String", "255");
			addSchemaEntry(schema, "erPosixGroupId", "String", "255");
			addSchemaEntry(schema, "erPosixGroupAdmin", "String", "255");
			addSchemaEntry(schema, "erPosixGroupIsAdmGrp", "String", "255");
			addSchemaEntry(schema, "erPosixGroupProjects", "String", "255");
			addSchemaEntry(schema, "erPosixRoleName", "String", "255");
			addSchemaEntry(schema, "erPosixRoleAuthorizations", "String", "255");
			addSchemaEntry(schema, "erPosixRoleGroups", "String", "255");
			addSchemaEntry(schema, "erPosixRolelist", "String", "255");
			addSchemaEntry(schema, "erPosixRoleVisibility", "String", "255");
			addSchemaEntry(schema, "erPosixLastAccessDate", "String", "255");
			addSchemaEntry(schema, "erPosixPwdLastChange", "String", "255");
		}

		return schema;
	}

	/**
	 * Starts an enumeration: reads the ldapFilter parameter, builds the grep stage and starts the
	 * first listing needed. Users come first for ALL_ACCOUNTS and ALL_USERS; getNextUser moves on
	 * to groups and roles as each listing runs out.
	 */
	@Override
	public void findUsers() throws PosixException
	{
		// The filter comes from the connector parameters at each call, so each enumeration sees
		// the current setting.
		LDAPFilter = con.getParam("ldapFilter");

		filter = new StringBuffer();

		getGroups = false;

		getRoles = false;

		debugMessage("Inside findUsers()");		

		// An absent or blank filter lists everything with a match-all grep.
		if ((LDAPFilter != null) && (LDAPFilter.toString().trim().length() != 0))
		{
			debugMessage(" In findUsers() " + filter);
			
			// generateFilter both fills the grep stage and returns the kind of listing needed.
			iFilter = generateFilter(filter);
			
			debugMessage(" In findUsers() " + iFilter);
		}
		else
		{
			iFilter = ALL_ACCOUNTS;
			filter.append("grep -e :");
		}

		// getGroups and getRoles tell getNextUser which listing is open; a filter that returned
		// NONE starts no listing here.
		if ((iFilter == ALL_ACCOUNTS) || (iFilter == ALL_USERS))
		{
			findUserAccounts();

			getGroups = false;
		}
		else if (iFilter == ALL_GROUPS)
		{
			// Group-only filters skip the user listing entirely.
			getGroups = true;

			findGroupAccounts();

			getRoles = false;
		}
		else if (iFilter == ALL_ROLES)
		{
			// Role-only filters go straight to the role listing.
			getRoles = true;
			findRoles();
		}
		else if (iFilter == ALL_GROUPS_AND_ROLES)
		{
			// The group listing comes first when groups and roles are both wanted.
			getGroups = true;
			findGroupAccounts();
			getRoles = false;
		}
	}
	/**
	 * Runs the role listing through the current grep stage and loads its output with getData.
	 */
	private void findRoles() throws PosixException
	{
		try
		{
			int initLines = 0;
			String execCmd = LSROLES_CMD;
			// A match-all or empty filter becomes "grep :", which keeps every record since each
			// ends with ":PosixConnectorRoot".
			if (!(filter.toString().equalsIgnoreCase("grep -e :")))
			{
				if (filter.toString().trim().length() == 0)
				{
					execCmd = execCmd + " | grep :";
				}
				else
				{
					execCmd = execCmd + " | " + filter;
				}
			}
			else
			{
				execCmd = execCmd + " | grep :";
			}

			int retVal = -1;
			debugMessage("call to exec ");
			// The second argument to exec is false here.
			retVal = sshConn.exec(execCmd, false);
			if (retVal == 0)
			{
				debugMessage("Executing command "+execCmd);
				// getData(0) fills the Entries buffer that getNextRoleAccount reads.
				getData(initLines);
			}
			else
			{
				debugMessage("exec call failed. Recon Operation failed");
				// A nonzero exec result destroys the SSH connection, and no roles are loaded.
				sshConn.destroy();
			}
		}
		catch (Exception e)
		{
			// Any exception becomes a PosixException carrying SRCH_FAILED and the original
			// message.
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
			Vector v = new Vector();
			v.add(e.getMessage());
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException(e.getMessage(), ent);
		}
	}

	/**
	 * Returns entries from the open listing and switches listings when one runs dry. Users come
	 * first; after the last user the recon script is deleted and, depending on iFilter, groups or
	 * roles are loaded, and null ends the enumeration.
	 */
	@Override
	public Entry getNextUser() throws PosixException
	{
		// Neither flag set means the user listing is still open.
		if ((!(getGroups)) && (!(getRoles)))
		{
			Entry e;
			if ((e = getNextUserAccount()) != null)
			{
				return e;
			}

			// With NO_SUPPORTDATA the search ends after the users.
			if (iFilter == NO_SUPPORTDATA)
			{

				// No group or role listing follows.
				return null;
			}

			// deleteReconScript runs once, when the user listing is used up, before any group or
			// role listing starts.
			deleteReconScript();

			// ALL_ACCOUNTS and ALL_GROUPS move on to groups.
			if ((iFilter == ALL_ACCOUNTS) || (iFilter == ALL_GROUPS))
			{
				findGroupAccounts();

				getGroups = true;
			}
			else if ((iFilter == ALL_ACCOUNTS) || (iFilter == ALL_ROLES))
			{
				findRoles();
				getRoles = true;
			}
			else if (iFilter == ALL_GROUPS_AND_ROLES)
			{
				// For groups and roles both listings are started here, one after the other.
				findGroupAccounts();

				getGroups = true;

				findRoles();
				getRoles = false;
			}
			else
			{
				return null;
			}
		}

		Entry e1 = new Entry();
		e1.setAttribute("objectclass", this.GroupsAccount);

		// Groups are handed out until they run out, then roles are loaded for ALL_ACCOUNTS,
		// ALL_ROLES and ALL_GROUPS_AND_ROLES.
		if ((getGroups) && ((iFilter == ALL_ACCOUNTS) || (iFilter == ALL_GROUPS) || (iFilter == ALL_GROUPS_AND_ROLES)))
		{
			// Groups are returned one per call until getNextGroupAccount gives null.
			Entry e;
			if ((e = getNextGroupAccount()) != null)
			{
				return e;
			}
			if ((iFilter == ALL_ACCOUNTS) || (iFilter == ALL_ROLES) || (iFilter == ALL_GROUPS_AND_ROLES))
			{
				findRoles();
				getRoles = true;
				getGroups = false;
			}
			else
			{
				return null;
			}
		}

		// Once roles are open, every remaining call returns the next role.
		if (getRoles)
		{
			return getNextRoleAccount();
		}

		return null;
	}
	/**
	 * Reads the next role record from the Entries buffer at offset, refilling the buffer with
	 * getData(0) when it runs out. Bad records, the role named default, and names starting with +,
	 * - or # are skipped by calling this method again.
	 */
	private Entry getNextRoleAccount() throws PosixException
	{
		Entry e = new Entry();
		e.setAttribute("objectclass", this.RolesAccount);

		debugMessage("value of Entry at Start is " + this.Entries[this.offset]);
		// One blank or newline-only line before a record is skipped.
		if ((this.Entries[this.offset].length() == 0) || (this.Entries[this.offset].equals("\n")) || (this.Entries[this.offset].equals("")))
		{
			this.offset += 1;
		}

		String temp = "";
		// A single-line record already ends with the marker field, and the loop below does not
		// run.
		String[] current = this.Entries[this.offset].split(":");
		int nStatusCode = 1;
    	try
        {
            // Collect lines until the record ends with the root marker field
            while(!(current[current.length-1].trim().equalsIgnoreCase("PosixConnectorRoot")))
            {
            	
                // Reaching the shell prompt line means the listing ended before the record was
                // complete, so null is returned.
                if(this.Entries[this.offset].trim().equals( ROOT_SHELL_PROMPT_STR ) )
                {
                	return null; 
                }// to break the infinite loop               	
                // Lines are gathered in temp until the marker appears.
                temp += this.Entries[this.offset];

                debugMessage("value of temp is " + temp);
                debugMessage("value of offset is " + this.offset);
                // At the last buffered line the buffer is refilled instead of advancing offset.
                if(this.offset == Entries.length-1)
                {
                    getData(0);
                }
                else
                {
                    ++this.offset;
                    // A gathered line ending in a carriage return gets a newline instead, so the
                    // break survives inside a field value.
                    if(temp.endsWith("\r"))
                    temp = temp.substring(0,temp.length()-1)+"\n";
                }
				// The line at offset is added to the gathered text before splitting again.
				current = (temp + this.Entries[this.offset]).split(":");
            }
            temp = "";
            // The complete record is parsed, and offset moves past its last line.
            e = getRoleAcctFromCurrent(current);
            ++this.offset;
            
            debugMessage("Offset value is : " + this.offset);
            debugMessage("Entries lenth value is : " + this.Entries.length) ;           
            // Moving past the buffer's end refills it, so the next call starts on fresh data.
            if(this.offset >= this.Entries.length)
        	{
               getData(0);
        	}
            
            // A STATUSCODE that does not parse leaves the code at 1.
            Object obj=e.getProperty("STATUSCODE");
            String strStatus = obj.toString();
            nStatusCode = Integer.parseInt(strStatus);
        }
        catch (IOException e1)
        {
            debugMessage("IOException Occured in getNextRoleAccount()");
            Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e1.getMessage());
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException(e1.getMessage(), ent);
        }
        catch (NumberFormatException e2)
        {
            debugMessage("NumberFormatException Occured in getNextRoleAccount()");
        }
        
        // Each skipped record costs one more nested call.
        if ((nStatusCode == 3) || (e.getString("erPosixRoleName").equalsIgnoreCase("default"))
        		                 || (e.getString("erPosixRoleName").startsWith("+")) || (e.getString("erPosixRoleName").startsWith("-"))
        		                 || (e.getString("erPosixRoleName").startsWith("#"))){
            debugMessage(" ****** Skipping Bad roles ******* "+e);
            return getNextRoleAccount();   
        }
		return e;
	}
	// Converts the current role record to an Entry
	protected Entry getRoleAcctFromCurrent(String[] current)
	{
		// Builds a role Entry: the first field is the name, authorizations, groups and rolelist
		// are comma lists, and visibility is a single value. An empty name becomes status 3 by
		// throwing and catching ArrayIndexOutOfBoundsException.
		Entry e = new Entry();
		e.setAttribute("objectclass", this.RolesAccount);
		try
		{
			if (current[0].equalsIgnoreCase(""))
			{
				debugMessage("Current Role entry is not valid Role Entry."+current[0].toString());
				throw new java.lang.ArrayIndexOutOfBoundsException();
			}logMessage(current[0]);
			e.setAttribute("erPosixRoleName",current[0]);

			// Fields without "=" or with an unknown name, such as the PosixConnectorRoot marker,
			// are ignored.
			for (int i = 1; i < current.length; i++)
			{
				String[] attributename = current[i].split("=");
				
				// Names are compared with equals, so the letter case must match exactly.
				if ((attributename[0].equals("authorizations")) && (attributename.length > 1))
				{
					String[] splitAuth = attributename[1].split(",");
					for (int k = 0; k < splitAuth.length; k++)
					{
						if (k == 0)
						{
							logMessage(splitAuth[k]);
							e.setAttribute("erPosixRoleAuthorizations", splitAuth[k]);
						}
						else
						{
							logMessage(splitAuth[k]);
							e.addAttributeValue("erPosixRoleAuthorizations", splitAuth[k]);
						}
					}
				}
				else if ((attributename[0].equals("groups")) && (attributename.length > 1) )
				{
					String[] splitGroup = attributename[1].split(",");
					for (int k = 0; k < splitGroup.length; k++)
					{
						if (k == 0)
						{
							logMessage(splitGroup[k]);
							e.setAttribute("erPosixRoleGroups", splitGroup[k]);
						}
						else
						{
							logMessage(splitGroup[k]);
							e.addAttributeValue("erPosixRoleGroups", splitGroup[k]);
						}
					}
				}
				else if ((attributename[0].equals("rolelist") ) && (attributename.length > 1))
				{
					String[] splitRoleList = attributename[1].split(",");
					for (int k = 0; k < splitRoleList.length; k++)
					{
						if (k == 0)
						{
							logMessage(splitRoleList[k]);
							e.setAttribute("erPosixRolelist", splitRoleList[k]);
						}
						else
						{
							logMessage(splitRoleList[k]);
							e.addAttributeValue("erPosixRolelist", splitRoleList[k]);
						}
					}
				}
				else if ((attributename[0].equals("visibility") ) && (attributename.length > 1))
				{
					e.setAttribute("erPosixRoleVisibility", attributename[1].trim());
				}
				// STATUSCODE 1 is set inside the loop; each record from getNextRoleAccount ends
				// with the marker field, so the loop runs at least once.
				e.setProperty("STATUSCODE", new Integer(1));
			}
		}
		catch(ArrayIndexOutOfBoundsException ae)
        {
			debugMessage("********* ArrayIndexOutOfBoundsException Occured due to Bad Role Record. *************");
			// A bad record is marked 3 with reason 100, which getNextRoleAccount skips.
			e.setProperty("STATUSCODE", new Integer(3));
			e.setProperty("REASONCODE", new Integer(100));
        }
		return e;
	}

    /**
     * Method for performing the deleteUser command
     *
     * @param userInfo -
     *                 the entry for which user is to be deleted
     * @throws PosixException
     *             to indicate any connectivity problem
     * @return PosixResult object holding the status of the delete
     */
    @Override
    public PosixResult loginDelete(Entry userInfo) throws PosixException {
        // Deletes in three stages: remove the user from at and cron, optionally remove the home
        // directory, then run rmuser -p. Problems in the first two stages give status 3 with
        // DEL_WARNING while the deletion still runs; only a missing user in the home directory
        // lookup ends the request early. Each warning replaces the message arguments, so the at
        // and cron messages travel along in strFailedMesg.
        PosixResult pResult = new PosixResult(); // initialise the
        // posixResult object
        MessageArgs = new Vector<String>();
        // fail if userName not given in account Entry
        if (userInfo.getAttribute("eruid") == null) {
            logMessage("Cannot delete user without login name");
            pResult.setStatus(2);
            pResult.setReason(100);
            pResult.setMessage("com.ibm.di.connector.DEL_FAILED_NO_REQ_ATTRIBUTES");
            Vector<String> v = new Vector<String>();
            v.add("eruid");
            pResult.setMessageArgs(v);
            return pResult;
        }

        // assign userName the value of login name in userInfo object
        userName = userInfo.getString("eruid");

        // remove user from at cron jobs
        boolean buserRemoved = removeUserFromAtCron();

        // Get the failed message params
        StringBuffer strFailedMesg = new StringBuffer();
        // Joins the at and cron messages, each with a leading semicolon: ["a", "b"] gives ";a;b".
        for (int count = 0; count < MessageArgs.size(); count++){
            strFailedMesg.append(";");
            strFailedMesg.append(MessageArgs.get(count));
        }

        // A failed at or cron removal is a warning, not a failure.
        if (!buserRemoved) { // if attribute could not be updated
            pResult.setStatus(3);
            pResult.setReason(100);
            pResult
                    .setMessage("com.ibm.di.connector.DEL_WARNING");
            Vector<String> v = new Vector<String>();
            v.add(strFailedMesg.toString());
            pResult.setMessageArgs(v);
        }

        // delete home directory
        if (delHomeDirOnDel) {
            // Home directory removal runs only when the connector was configured for it.
            StringBuffer getHomeDirCmd = new StringBuffer(
                getUserDetailCmd(userName));
            ProgramOutput pOut = executeCommand(getHomeDirCmd.toString());
            // Exit 1 from the grep lookup means the user is not in the password file, and the
            // request ends with DEL_FAILED_USER_NOT_FOUND before rmuser runs.
            if (pOut.getReturnCode() == 1) {
                logMessage("User doesnot exist");
                logMessage("Error: " + pOut.getStderr());
                pResult.setStatus(2);
                pResult
                        .setReason(107);
                pResult
                        .setMessage("com.ibm.di.connector.DEL_FAILED_USER_NOT_FOUND");
                Vector<String> v = new Vector<String>();
                v.add(userName);
                pResult.setMessageArgs(v);
                return pResult;

            }
            else if (pOut.getReturnCode() != 0) {
                logMessage(pOut.getStderr());
            }
            String homeDir = ("");
            // Any other nonzero code leaves homeDir empty, which the next check reports.
            if (pOut.getReturnCode() == 0) {
                homeDir = pOut.getStdout();
                homeDir = getHomeDirValue(homeDir).trim();
                homeDir = escapeDoubleQuotes(homeDir);
                debugMessage("after changes done on profile path is " + homeDir);
            }

            // An empty home directory is a warning and the directory stays.
            if (homeDir.length() <= 0) {
                logMessage("Could not get Home Directory");
                pResult.setStatus(3);
                pResult.setReason(100);
                pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
                Vector<String> v = new Vector<String>();
                v.add("Could not remove the home directory" + strFailedMesg.toString());
                pResult.setMessageArgs(v);
            }
            else {
                // get the owner of home directory
                StringBuffer getOwnerCmd = new StringBuffer();
                // The directory is removed only when ls lists the user as its owner.
                getOwnerCmd.append(LS_CMD).append(
                    homeDir).append(" | awk -F ' ' '{print $3}'");

                // execute the command to get owner of home directory
                pOut = executeCommand(getOwnerCmd.toString());

                // A failed owner lookup is a warning; rmuser still runs.
                if (pOut.getReturnCode() != 0) {
                    logMessage("Error: " + pOut.getStderr());
                    pResult.setStatus(3);
                    pResult.setReason(100);
                    pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
                    Vector<String> v = new Vector<String>();
                    v.add("Could not remove or otherwise modify the home directory:"
                        + " " + pOut.getStderr() + strFailedMesg.toString());
                    pResult.setMessageArgs(v);
                }
                else if (pOut.getStdout().trim().equals(userName)) {
                    // if owner deleting home directory
                    StringBuffer execCmd = new StringBuffer();
                    // The root directory is never removed.
                    if (homeDir.trim().equals("/"))
                    {
                        logMessage("Cannot delete root directory");
                        pResult.setStatus(3);
                        pResult.setReason(100);
                        pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
                        Vector<String> v = new Vector<String>();
                        v.add("Can not remove the home directory /" + strFailedMesg.toString());
                        pResult.setMessageArgs(v);
                    }
                    else
                    {
                        // rm -rf on the path read from the password file.
                        execCmd.append(REMOVE_FILE_CMD).append(" -rf ")
                               .append(homeDir);
                        pOut = executeCommand(execCmd.toString());
                        if (pOut.getReturnCode() == 0) {
                            debugMessage("Home directory successfully deleted.");
                        }
                        else {
                            logMessage("Could not delete home directory");
                            pResult.setStatus(3);
                            pResult.setReason(100);
                            pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
                            Vector<String> v = new Vector<String>();
                            v.add("Could not remove or otherwise modify the home directory:"
                              + " " + pOut.getStderr() + strFailedMesg.toString());
                            pResult.setMessageArgs(v);
                        }
                    }
                }
                else
                {
                    // A home directory owned by someone else is left in place with a warning.
                    logMessage("User not owner of home directory");
                    pResult.setStatus(3);
                    pResult.setReason(100);
                    pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
                    Vector<String> v = new Vector<String>();
                    v.add("Could not remove the home directory, as user is not owner" + strFailedMesg.toString());
                    pResult.setMessageArgs(v);
                }
            }
        }

        // build the delete command
        StringBuffer deleteCmd = new StringBuffer(
                USERDEL_CMD);
        // rmuser -p with the quoted name; its exit code decides the final outcome.
        deleteCmd.append(" -p ").append(shellQuote(userName));

        // execute the delete command
        ProgramOutput pOut = executeCommand(deleteCmd.toString());

        switch (pOut.getReturnCode()) {
        // Exit 0 leaves whatever status the earlier stages set.
        case 0:
            debugMessage("User " + userName + " successfully deleted");
            break;
        // Exit 2 is reported as an unknown user with reason 107.
        case 2:
            logMessage("User " + userName + " doesnot exist");
            pResult.setStatus(2);
            pResult.setReason(107);
            pResult
                    .setMessage("com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND");
            Vector<String> v = new Vector<String>();
            if (attributesInError == 1) {
                v = pResult.getMessageArgs();
            } else {
                v.add(userName);
            }
            pResult.setMessageArgs(v);
            break;
        // Exit 127 is reported as missing permission.
        case 127:
            logMessage("the user does not have permission");
            pResult.setStatus(2);
            pResult.setReason(100);
            pResult
                    .setMessage("com.ibm.di.connector.MOD_FAILED_PERMISSION");
            v = new Vector<String>();
            v.add("User does not have permission to delete user : " + userName);
            pResult.setMessageArgs(v);
            break;
        default:
            logMessage("Unknown error on user deletion");
            logMessage("Error: " + pOut.getStderr());
            pResult.setStatus(2);
            pResult.setReason(100);
            pResult.setMessage("com.ibm.di.connector.DEL_FAILED");
            v = new Vector<String>();
            v.add(pOut.getStderr());
            pResult.setMessageArgs(v);
            break;
        }

        return pResult;

    }

    // gets the locked status of the account from the lsuser attributes
    @Override
    protected int getAccountStatus(Attribute attr, PosixResult pResult)
            throws PosixException {

        // build the getStatus command
        StringBuffer loginsCmd = new StringBuffer();
        // Reads loginretries, account_locked and unsuccessful_login_count with lsuser and returns
        // 1 for locked, 0 for active, or 2 after recording a failure.
        int loginRetries = 0;
        int unsuccessful_login_count = 0;
        String account_locked = "";
        loginsCmd.append(LOGINS_CMD).append(
                " -a loginretries account_locked unsuccessful_login_count ").append(
                shellQuote(userName));

        ProgramOutput pOut = executeCommand(loginsCmd.toString());

        // A failed command counts one failure and returns the attribute in pResult.
        if (pOut.getReturnCode() != 0) { // if attribute could not be obtained
            attributesInError++;
            logMessage("original value of erAccountStatus Attribute for "
                    + userName + " could not be determined.");
            logMessage("Error: " + pOut.getStderr());
            // setting error Message for account and exiting
            MessageArgs.add("Error: " + pOut.getStderr());
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
            return 2;

        }
        // Empty output is reported as "No such user".
        if (pOut.getStdout().length() == 0) // if attribute could not be
        // obtained
        {
            attributesInError++;
            logMessage("No such user");
            // setting error Message for account and exiting
            MessageArgs.add("No such user");
            pResult.setMessageArgs(MessageArgs);
            return 2;

        }

        String status = pOut.getStdout();

        // Output is split on spaces: the user name, then name=value words.
        String trial[] = status.split(" ");

        // Numeric values are parsed, so a non-numeric count throws NumberFormatException to the
        // caller.
        for (int i = 1; i < trial.length; i++) {
            String attributename[] = trial[i].split("=");
            if (attributename[0].trim().equals("loginretries")
                    && attributename.length > 1) {
                loginRetries = Integer.parseInt(attributename[1].trim());
            } else if (attributename[0].trim()
                    .equals("unsuccessful_login_count")
                    && attributename.length > 1) {
                unsuccessful_login_count = Integer
                        .parseInt(attributename[1].trim());
            } else if (attributename[0].trim().equals("account_locked")
                    && attributename.length > 1) {
                account_locked = attributename[1].trim();
            }

        }

        // if the account_locked attribute is empty, derive the status from
        // the requested erAccountStatus value
        if (account_locked == "") {
            // Without account_locked the result is the opposite of the request: a lock request
            // ("1") gets 0 and anything else gets 1, so setAccountStatus always issues the change.
            // A non-numeric requested value throws NumberFormatException.
            int retValue = Integer.parseInt(attr.getValue()); // get erAccountStatus value
            if (retValue == 1) {
                return 0;
            }
            return 1;
        }

        // yes, true and always in any letter case count as locked, as does a reached retry limit:
        // loginretries=5 with unsuccessful_login_count=5 gives 1.
        if (account_locked.equalsIgnoreCase("yes")
                || account_locked.equalsIgnoreCase("true")
                || account_locked.equalsIgnoreCase("always")) {
            return 1; // i.e, account is locked
        } else if (loginRetries <= unsuccessful_login_count
                && loginRetries > 0) {
            return 1; // locked by too many unsuccessful logins
        }

        return 0;
    }

    // sets the password of a user
    protected void setChPasswd(Entry userInfo, PosixResult pResult)
            throws PosixException {

        // Sets the password by piping "user:password" into chpasswd. Return code 127 falls back to
        // the inherited setPasswd; any other nonzero code counts the password as failed.
        debugMessage("Password change");
        Attribute attr;
        // Get the requested attribute from account entry Object
        if ((attr = userInfo.getAttribute("erPassword")) == null) {
            debugMessage("No password specified");
            return; // break out of the method
        }

        debugMessage("Changing password for user " + userName);

        try {
            // build the setPassword command
            StringBuffer passwd_cmd = new StringBuffer();
            String password = userInfo.getString("erPassword");
            // escape single quotes so the password stays one quoted shell word
            passwd_cmd.append("echo ").append(shellQuote(userName)).append(":'").append(
                    password == null ? null : password.replace("'", "'\\''"));
            // For user1 and the password a'b the command is echo 'user1':'a'\''b' | chpasswd.
            passwd_cmd.append("' | ").append(
                    CHPASSWD_CMD);

            // execute the passwd_cmd
            ProgramOutput pOut = executePasswdCommand(passwd_cmd.toString());

            // If could not change password then raise attribute error
            if (pOut.getReturnCode() == 1) {
                attributesInError++;
                // The value is replaced by ***** before the attribute goes into pResult, so the
                // result does not carry the password.
                attr.setValue("*****");
                pResult.addAttribute(attr);
                logMessage("Password could not be changed for "
                        + con.vResource
                        + " user. User does not exist or LOAD module is not valid. Return code is "
                        + pOut.getReturnCode());
                // setting error Message for account and exiting
                MessageArgs
                        .add("Password could not be changed for "
                                + con.vResource
                                + " user. User does not exist or LOAD module is not valid."
                                + " Return code is " + pOut.getReturnCode());
                pResult.setMessageArgs(MessageArgs);
                return;

            }
            // if command was not found
            // then fall back to the generic password change
            else if (pOut.getReturnCode() == 127) {
                // The inherited password change handles the request when chpasswd is not found.
                super.setPasswd(userInfo, pResult);
            }

            else if (pOut.getReturnCode() != 0) {
                attributesInError++;
                attr.setValue("*****");
                pResult.addAttribute(attr);
                logMessage("Password could not be changed for "
                        + con.vResource
                        + " user. User does not exist or LOAD module is not valid. Return code is "
                        + pOut.getReturnCode());
                // setting error Message for account and exiting
                MessageArgs
                        .add("Password could not be changed for "
                                + con.vResource
                                + " user. User does not exist or LOAD module is not valid."
                                + " Return code is " + pOut.getReturnCode());
                pResult.setMessageArgs(MessageArgs);
                return;
            }
        } catch (PosixException ioe) {
            // A PosixException from the command becomes a CONNECTION_ERROR with reason 101.
            logMessage(ioe.getMessage());
            Entry ent = new Entry();
            ent.setProperty("STATUSCODE", new Integer(2));
            ent.setProperty("REASONCODE", new Integer(101));
            ent.setProperty("REASON_MESSAGE",
                    "com.ibm.di.connector.CONNECTION_ERROR");
            Vector<String> v = new Vector<String>();
            v.add(ioe.getMessage());
            ent.setProperty("REASON_MESSAGE_ARGS", v);
            throw new PosixException(ioe.getMessage(), ent);
        }

        debugMessage("Changed password for user " + userName);

    }

    /**
     * Executes a given command on the remote host, logging it with the
     * password masked.
     */
    private ProgramOutput executePasswdCommand(String command)
            throws PosixException {

        // Runs the command straight on the SSH connection and logs only a masked form, echo
        // user:***** | chpasswd, instead of the command text that holds the password.
        ProgramOutput pOutput = null;

        debugMessage("Executing command: echo " + userName + ":*****" + " | "
                + CHPASSWD_CMD);
        // The return code is logged; stdout and stderr are left to the caller.
        pOutput = sshConn.runCommand(command);
        debugMessage("Return Code: " + pOutput.getReturnCode());

        return pOutput;
    }

    private void setPasswdForceChange(Entry userInfo, PosixResult pResult)
            throws PosixException {

        // Sets or clears the ADMCHG pwdadm flag after the password step. With a password and no
        // forced change it restores the flags saved by saveFlags; with both, nothing runs; without
        // a password, "1" adds ADMCHG and otherwise ADMCHG is removed when present. A failed
        // command counts a failure when a forced change was requested, and otherwise raises
        // partial success when a password was set.
        Attribute attr = userInfo
                .getAttribute("erPosixForcePwdChange");

        // build the pwdadm command
        StringBuffer pwdadmCmd = new StringBuffer();
        pwdadmCmd.append(PWDADM_CMD).append(" ");

        // if non default flags could not be saved
        if (flagsNotSaved) {
            // Without saved flags no pwdadm command runs; the attribute is reported as failed.
            attributesInError++;
            logMessage("erPosixForcePwdChange Attribute for " + userName
                    + " could not be set");
            logMessage("Error: original flags for this attribute could not be retrieved");
            // setting error Message for account and exiting
            MessageArgs
                    .add("Error: original flags for this attribute could not be retrieved");
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
            return;
        }

        // noCommand decides at the end whether the built command runs at all.
        boolean noCommand = true;

        // restore the saved flags
        if (pwdAttrPresent) {
            // With a password and a forced change the command is built but not run.
            if (!forcePwdAttrPresent) {
                noCommand = false;
            }
            // An empty saved flag list is restored with -c, otherwise with -f and the saved list.
            if (flagString.length() == 0) {
                pwdadmCmd.append("-c").append(" ").append(shellQuote(userName));
            } else {
                pwdadmCmd.append("-f ").append(flagString).append(" ").append(
                        shellQuote(userName));
            }

        }

        // otherwise add or remove the ADMCHG flag
        if (!pwdAttrPresent) {
            // Without a password the command runs unless one of the cases below turns noCommand
            // back on.
            noCommand = false;

            // Without a forced change nothing runs unless ADMCHG is present and has to be removed.
            if (!forcePwdAttrPresent) {
                noCommand = true;

                if (flagString.indexOf("ADMCHG") != -1) {
                    noCommand = false;
                    // A list holding only ADMCHG is cleared with -c; longer lists are rebuilt
                    // without it.
                    String[] flagarray = flagString.split(",");
                    if (flagarray.length == 1) {
                        pwdadmCmd.append("-c ").append(" ").append(shellQuote(userName));
                    } else {
                        String newFlagstring = "";
                        int k = 0;
                        // "X,ADMCHG,Y" is rebuilt as "X,Y" and sent with -f.
                        for (int i = 0; i < flagarray.length; i++) {
                            if (!flagarray[i].equals("ADMCHG")) {
                                if (k == 0) {
                                    newFlagstring = flagarray[i];
                                    k++;
                                } else {
                                    newFlagstring = newFlagstring + ","
                                            + flagarray[i];
                                }
                            }
                        }
                        pwdadmCmd.append("-f ").append(newFlagstring).append(
                                " ").append(shellQuote(userName));
                    }
                }
            } else {
                // When ADMCHG is already listed no command runs.
                if (flagString.indexOf("ADMCHG") != -1) {
                    noCommand = true;
                } else {
                    // Otherwise ADMCHG is appended: "" becomes "ADMCHG" and "X" becomes
                    // "X,ADMCHG"; flagString keeps the new value.
                    if (flagString.length() == 0) {
                        flagString = "ADMCHG";
                    } else {
                        flagString = flagString + ",ADMCHG";
                    }
                }

                // The edited list is sent with -f.
                pwdadmCmd.append("-f ").append(flagString).append(" ").append(
                        shellQuote(userName));
            }
        }
        // A skipped command is logged as a successful change.
        if (noCommand) {
            logMessage("ForcePasswordChange flag successfully changed.");
        } else {
            // execute the pwadm command
            ProgramOutput pOut = executeCommand(pwdadmCmd.toString());

            // If could not change pwadmCmd then raise attribute error
            if (pOut.getReturnCode() != 0) {
                // With a forced change requested, a failure counts the erPosixForcePwdChange
                // attribute as failed.
                if (forcePwdAttrPresent) {
                    attributesInError++;
                    logMessage("erPosixForcePwdChange Attribute for " + userName
                            + " could not be set");
                    logMessage("Error: " + pOut.getStderr());
                    MessageArgs.add("Error: " + pOut.getStderr());
                    pResult
                            .addAttribute(userInfo
                                    .getAttribute("erPosixForcePwdChange"));
                    pResult.setMessageArgs(MessageArgs);
                } else {
                    // restoring the original flags failed
                    if (pwdAttrPresent) {
                        // A failed restore after a password change is a partial success, not a
                        // failed attribute.
                        partiallySuccessful = true;
                        logMessage("Error: Could not restore flags for pwdadm cmd to original value"
                                + userName);
                        // setting error Message for account and exiting
                        MessageArgs
                                .add("Error: Could not restore flags for pwdadm cmd to original value"
                                        + userName);
                        pResult.setMessageArgs(MessageArgs);
                    }
                }
            }

        }

        // Cleared here so the next request starts without a forced change.
        forcePwdAttrPresent = false;

    }

    // helper method to get users details
    public String getUserDetailCmd(String currUserName) {

        // Builds cat <password file> | grep -e '^name:'. The anchor and trailing colon match only
        // that exact login, so user1 does not match user10.
        StringBuffer getPasswdCmd = new StringBuffer();
        getPasswdCmd.append(CAT_CMD).append(" ");
        getPasswdCmd.append(PASSWD_FILE_NAME).append(" ");
        // grep exits 1 when nothing matches, which the callers read as a missing user.
        getPasswdCmd.append("| ").append(GREP_CMD).append(
                " ").append(shellQuote("^" + currUserName + ":"));

        return getPasswdCmd.toString();
    }


    // extract the Home Dir Value from output of getUserDetailCmd
    public String getHomeDirValue(String cmdOutput) {
        // Returns the text between the last two colons, the home directory of a password line:
        // "user1:!:201:1:gecos:/home/user1:/usr/bin/ksh" gives /home/user1.
        int endIndex = cmdOutput.lastIndexOf(":"); // last ":" in a line
        // The search for the second-to-last colon starts just before the last one.
        int beginIndex = cmdOutput.lastIndexOf(":", endIndex - 1); // 2nd last

        // ":" in a line
        cmdOutput = cmdOutput.substring(beginIndex + 1, endIndex);

        return cmdOutput;
    }
    
    /**
     * Does nothing on this platform.
     */
    public void createHomeDir(Attribute attr, PosixResult pResult)
    {
        // nothing to do on AIX
    }

    // Builds a group entry from the fields of a group record
    @Override
    protected Entry getGroupFromCurrent(String current[]) {
        // Builds a group Entry from one record split on ":". The first field is the name, and
        // name=value fields fill id, admin, adms and projects.
        Entry e = new Entry();
        e.setAttribute("objectclass", GroupsAccount);
        logMessage("In AIXCommandExecutor : method getGroupFromCurrent()");
        try {
            e.setAttribute("erPosixGroupName", current[0]);
            debugMessage("Group Name: " + current[GROUP_NAME_LOC]);
            debugMessage("OS is " + ": " + " " + osId);
            logMessage("Group Entry Length is : " + current.length);
            // Fields with unknown names, such as the PosixConnectorRoot marker, are ignored.
            for (int i = 1; i < current.length; i++) {
                String attributename[] = current[i].split("=");
                if (attributename[0].equals("id") && attributename.length > 1) {

                    // Group ids above Integer.MAX_VALUE are shifted down by 2^32, so 4294967294
                    // becomes -2.
                    Long maxRange = new Long("4294967296");
                    Long tmpUID = new Long(attributename[1].trim());
                    if (tmpUID <= Integer.MAX_VALUE) {
                        e.setAttribute("erPosixGroupId",
                                attributename[1].trim());
                    } else {
                        String ConvertedGID = new Long(tmpUID.longValue()
                                - maxRange.longValue()).toString();
                        e.setAttribute("erPosixGroupId",
                                ConvertedGID);
                        debugMessage("Got long UID. Converting to negative number:  "
                                + ConvertedGID);
                    }

                } else if (attributename[0].equals("admin")
                        && attributename.length > 1) {
                    // The admin value is copied as it appears in the listing.
                    e.setAttribute("erPosixGroupIsAdmGrp",
                            attributename[1]);
                } else if (attributename[0].equals("adms")
                        && attributename.length > 1) {

                    // Group administrators and projects are comma lists: the first value creates
                    // the attribute and the rest are added.
                    String segrp[] = attributename[1].split(",");
                    for (int k = 0; k < segrp.length; k++) {
                        if (k == 0) {
                            logMessage(segrp[k]);
                            e.setAttribute("erPosixGroupAdmin",
                                    segrp[k]);
                        } else {
                            logMessage(segrp[k]);
                            e.addAttributeValue("erPosixGroupAdmin",
                                    segrp[k]);
                        }
                    }

                } else if (attributename[0].equals("projects")
                        && attributename.length > 1) {

                    String segrp[] = attributename[1].split(",");
                    for (int k = 0; k < segrp.length; k++) {
                        if (k == 0) {
                            logMessage(segrp[k]);
                            e.setAttribute("erPosixGroupProjects",
                                    segrp[k]);
                        } else {
                            logMessage(segrp[k]);
                            e.addAttributeValue("erPosixGroupProjects",
                                    segrp[k]);
                        }
                    }
                }

                // STATUSCODE 1 is set inside the loop; a record with a name but no further field
                // gets no STATUSCODE.
                e.setProperty("STATUSCODE", new Integer(1));
            }
        }
        catch (ArrayIndexOutOfBoundsException ae) {
            debugMessage("********* ArrayIndexOutOfBoundsException Occured due to Bad Group Record. *************");
            e.setProperty("STATUSCODE", new Integer(3));
            e.setProperty("REASONCODE", new Integer(100));
        }
        logMessage("Entry value" + e.toString());
        return e;
    }
}
