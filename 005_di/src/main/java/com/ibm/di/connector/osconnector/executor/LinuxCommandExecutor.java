/*
 * Manages Linux accounts by building shell command strings (useradd, usermod, passwd, chage,
 * faillog, and grep over the passwd and shadow files) and turning their return codes into a
 * PosixResult. The constructor fixes the command prefixes, prompt regexes and reconciliation
 * script name once, and the later methods read them. Add and modify follow a fixed order: base
 * account or rename first, then the password, then the remaining attribute setters. These setters
 * share the userName field, the MessageArgs vector and the attributesInError and
 * partiallySuccessful counters, which decide the final status. Searches turn LDAP filters into
 * grep patterns over colon-separated passwd lines, and getEntryFromCurrent turns one
 * reconciliation output line into an Entry.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

import java.sql.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * This Class LinuxCommandExecutor extends the generic CommandExecutor class
 * which should contain all the functionality required for commands' execution
 * to be used with a Connector for Linux Resource.
 */

public class LinuxCommandExecutor extends CommandExecutor {

	/**
	 * Each command string gets a "sudo " prefix when useSudo is set, except echo and "grep -e",
	 * which stay unprefixed in both modes because they only filter text that other commands have
	 * already produced.
	 */
	public LinuxCommandExecutor(SSHConnectionThread sshConn,
			boolean delHomeDirOnDel, boolean shadowInstalled, boolean useSudo,
			int cmdTimeOut, String newPaaswordRegxstr,
			String retypePaaswordRegxstr, PosixConnector con) {
		super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo, cmdTimeOut,
				newPaaswordRegxstr, retypePaaswordRegxstr, con);
		if (!useSudo) {
			USERADD_CMD = "useradd";
			USERMOD_CMD = "usermod";
			PASSWD_CMD = "passwd";
			CHMOD_CMD = "chmod";
			CHAGE_CMD = "chage";
			USERDEL_CMD = "userdel";
			ECHO_CMD = "echo";
			GREP_CMD = "grep -e";
			CAT_CMD = "cat";
			FAILLOG_CMD = "faillog";
			HOSTNAME_CMD = "hostname";
		} else {
			USERADD_CMD = "sudo useradd";
			USERMOD_CMD = "sudo usermod";
			PASSWD_CMD = "sudo passwd";
			CHMOD_CMD = "sudo chmod";
			CHAGE_CMD = "sudo chage";
			USERDEL_CMD = "sudo userdel";
			ECHO_CMD = "echo";
			GREP_CMD = "grep -e";
			CAT_CMD = "sudo cat";
			FAILLOG_CMD = "sudo faillog";
			HOSTNAME_CMD = "sudo hostname";
		}
		// Regular expressions for the password prompts; defaults are used when none are configured
		OLD_ROOT_SHELL_PROMPT = "#PosixConnector#";
		// A null or whitespace-only value falls back to the default; otherwise the trimmed text is
		// used, so " .*Password:$ " becomes ".*Password:$".
		if ((newPaaswordRegxstr != null)
				&& (newPaaswordRegxstr.trim().length() > 0)) {
			NEW_PASSWD_REGEX = newPaaswordRegxstr.trim();
		} else {
			NEW_PASSWD_REGEX = ".*new password:$";
		}
		if ((retypePaaswordRegxstr != null)
				&& (retypePaaswordRegxstr.trim().length() > 0)) {
			RETYPE_PASSWD_REGEX = retypePaaswordRegxstr.trim();
		} else {
			RETYPE_PASSWD_REGEX = ".*re-enter new password:$";
		}
		debugMessage("NEW_PASSWD_REGEX Expression Used is " + NEW_PASSWD_REGEX);
		debugMessage("RETYPE_PASSWD_REGEX Expression Used is "
				+ RETYPE_PASSWD_REGEX);

		// findUsers compares RECON_SCRIPT_NAME against the shadow script name literally, so the
		// two names here must stay in step with that check.
		if (shadowInstalled) {
			RECON_SCRIPT_NAME = "LinuxShadowPConnRes.sh";
		} else {
			RECON_SCRIPT_NAME = "LinuxPConnRes.sh";
		}
		// These class names are compared against LDAP filters in generateFilter and written into
		// each entry by getEntryFromCurrent; with osId left at 2, loginAdd picks -n rather than
		// -N.
		UserAccount = "erPosixLinuxAccount";
		GroupsAccount = "erPosixLinuxGroup";
		osId = 2;
	}

	/**
	 * Only logs what it finds: the reported choice comes from the script name set in the
	 * constructor, and the awk probe reads just the first record of /etc/passwd, printing "with
	 * shadow" when its second field is x and then exiting. The probe never changes
	 * isShadowInstalled or RECON_SCRIPT_NAME, and any exception is logged and swallowed so
	 * super.findUsers still runs.
	 */
	@Override
	public void findUsers() throws PosixException {
		if (RECON_SCRIPT_NAME.equalsIgnoreCase("LinuxShadowPConnRes.sh")) {
			logMessage("The user has selected to use shadow file.");
		} else {
			logMessage("The user has not selected to use shadow file.");
		}
		ProgramOutput pOutput = null;
		String command = new String(
				"awk </etc/passwd -F: 'BEGIN{} { if ( $2 == \"x\" ) { print \"with shadow\"; exit(0);} else { print \"without shadow\"; exit(0) } }  END{}'");
		try {
			pOutput = sshConn.runCommand(command);
			String ret = pOutput.getStdout().trim();
			if (ret.equalsIgnoreCase("with shadow")) {
				logMessage("The system is using shadow file to store password related information.");
			} else {
				logMessage("The system is not using shadow to store password related information.");
			}
		} catch (Exception ex) {
			logMessage("Cant discover if system is using Shadow file.");
		}
		super.findUsers();
	}

	/**
	 * Builds a new list on each call. Password-aging and expiry attributes appear only when
	 * isShadowInstalled is set; entireSchema adds erPosixPwdLastChange (shadow only) and the two
	 * group attributes. loginAdd calls this with false to look for erPosixPrivateGroup.
	 */
	@Override
	public Vector getSchema(boolean entireSchema) {
		Vector schema = new Vector();
		addSchemaEntry(schema, "eruid", "String", "255");
		addSchemaEntry(schema, "erPassword", "String", "255");
		addSchemaEntry(schema, "erPosixUid", "String", "255");
		addSchemaEntry(schema, "erPosixDupUid", "Boolean", null);
		addSchemaEntry(schema, "erPosixForcePwdChange", "Boolean", null);
		addSchemaEntry(schema, "erPosixGecos", "String", "255");
		addSchemaEntry(schema, "erPosixPrimaryGroup", "String", "255");
		addSchemaEntry(schema, "erPosixSecondGroup", "String", "255");
		addSchemaEntry(schema, "erPosixHomeDir", "String", "255");
		addSchemaEntry(schema, "erPosixPerHomeDir", "String", "255");
		addSchemaEntry(schema, "erPosixShell", "String", "255");
		addSchemaEntry(schema, "erPosixUmask", "String", "255");
		addSchemaEntry(schema, "erAccountStatus", "Boolean", null);
		
		if (isShadowInstalled) {
			addSchemaEntry(schema, "erPosixMaxPwdAge", "String", "255");
			addSchemaEntry(schema, "erPosixMinPwdAge", "String", "255");
			addSchemaEntry(schema, "erPosixPwdWarnAge", "String", "255");
			addSchemaEntry(schema, "erPosixPwdMaxAge", "String", "255");
			addSchemaEntry(schema, "erPosixExpireDate", "String", "255");
			if (entireSchema) {
				addSchemaEntry(schema, "erPosixPwdLastChange", "String", "255");
			}
		}
		if (entireSchema) {
			addSchemaEntry(schema, "erPosixGroupName", "String", "255");
			addSchemaEntry(schema, "erPosixGroupId", "String", "255");
		}
		addSchemaEntry(schema, "preExec", "String", "255");
		addSchemaEntry(schema, "postExec", "String", "255");
		addSchemaEntry(schema, "erPosixLoginRetries", "String", "255");
		addSchemaEntry(schema, "erPosixDefaultHomeDir", "Boolean", null);
		addSchemaEntry(schema, "erPosixPreExecRunOption", "String", "255");
		addSchemaEntry(schema, "erPosixPostExecRunOption", "String", "255");
		return schema;
	}

	// Builds the grep filter for a simple LDAP filter
	@Override
	protected int generateFilter(StringBuffer filter) {
		// Writes a grep pattern into filter and returns 1 for account lines, 2 for group lines, 0
		// when no record type is picked, and -1 for an attribute outside the schema; filter is
		// appended to, except where replace resets it to "grep -e :".
		con.debugMessage("Generating grep filter for LDAP Filter: " + LDAPFilter);
		// Filters with |, &, < or > are not translated: "grep -e :" keeps every line that contains
		// a colon, and bFilter is cleared.
		if ((LDAPFilter.indexOf("|") >= 0) || (LDAPFilter.indexOf("&") >= 0) || (LDAPFilter.indexOf("<") >= 0) || (LDAPFilter.indexOf(">") >= 0)) {
			bFilter = false;
			filter.append("grep -e :"); // NON-NLS-1
			return 0;
		}

		filter.append("grep "); // NON-NLS-1
		if (LDAPFilter.indexOf("!") >= 0) {
			filter.append("-v "); // NON-NLS-1
		}
		filter.append("-e "); // NON-NLS-1
		// Splits on '=', strips '(' from the name and ')' and '!' from the value, so
		// "(eruid=abc*)" gives name "eruid" and value "abc*". The name keeps a leading '!', so a
		// negated class test reads "!objectclass".
		String[] ft = LDAPFilter.toString().split("=");
		StringBuffer b = new StringBuffer(ft[0]);
		int i;
		while ((i = b.indexOf("(")) != -1) {
			b.deleteCharAt(i);
		}
		ft[0] = b.toString();
		ft[0] = ft[0].trim();
		b = new StringBuffer(ft[1]);
		while ((i = b.indexOf(")")) != -1) {
			b.deleteCharAt(i);
		}
		while ((i = b.indexOf("!")) != -1) {
			b.deleteCharAt(i);
		}
		ft[1] = b.toString();
		ft[1] = ft[1].trim();
		StringBuffer temp = new StringBuffer(ft[1]);
		int start = 0;
		// Each '*' becomes "[^:]*" so that a wildcard cannot cross a field boundary. start jumps 5
		// past the inserted text, whose own '*' would otherwise be found again and loop forever;
		// "abc*" becomes "abc[^:]*".
		while ((start = temp.indexOf("*", start)) != -1) {
			temp.replace(start, start + 1, "[^:]*");
			start += 5;
		}
		ft[1] = temp.toString();
		// A class test resets the pattern to keep all lines and picks the record type through the
		// return value. "(objectclass=*)" reaches the "[^:]*" case after the star was expanded and
		// returns 0 with bFilter untouched.
		if (ft[0].equalsIgnoreCase("objectclass")) {
			filter.replace(0, filter.length(), "grep -e :"); // NON-NLS-1
			if (ft[1].equalsIgnoreCase(UserAccount)) {
				return 1;
			} else if (ft[1].equalsIgnoreCase(GroupsAccount)) {
				return 2;
			} else if (ft[1].equalsIgnoreCase("[^:]*")) {
				return 0;
			} else {
				bFilter = false;
				return 0;
			}
		} else if (ft[0].equalsIgnoreCase("!objectclass")) {
			// "(!(objectclass=X))" swaps the record types: excluding the account class returns 2,
			// and excluding the group class returns 1; any other class clears bFilter.
			debugMessage("In support Data Recon");
			filter.replace(0, filter.length(), "grep -e :"); // NON-NLS-1
			if (ft[1].equalsIgnoreCase(UserAccount)) {
				return 2;
			} else if (ft[1].equalsIgnoreCase(GroupsAccount)) {
				return 1;
			} else {
				bFilter = false;
				return 0;
			}
		} else if (LDAPFilter.indexOf("!") >= 0) {
			// Any other negation cannot be expressed as a single anchored pattern, so all lines
			// are kept and bFilter is cleared.
			debugMessage("Filter contains !");
			filter.replace(0, filter.length(), "grep -e :"); // NON-NLS-1
			bFilter = false;
			return 0;
		} else if (ft[0].equalsIgnoreCase("erPosixGroupName")) { // group line:
																	// groupname:x:groupid:<userlist>
			filter.append("^").append(ft[1]).append(":"); // NON-NLS-1
			return 2;
		} else if (ft[0].equalsIgnoreCase("erPosixGroupId")) {
			// Each "[^:]*:" skips one colon-separated field, so the group ID is matched as the
			// third field of a group line.
			filter.append("^[^:]*:[^:]*:").append(ft[1]).append(":"); // NON-NLS-1
			return 2;
		} else if (ft[0].equalsIgnoreCase("eruid")) {
			// Account patterns follow passwd field order (name, password, UID, GID, GECOS, home,
			// shell); "(erPosixUid=1001)" yields "grep -e ^[^:]*:[^:]*:1001:". The shell is the
			// last field, so no colon is added after it.
			filter.append("^").append(ft[1]).append(":"); // NON-NLS-1
		} else if (ft[0].equalsIgnoreCase("erPosixUid")) {
			filter.append("^[^:]*:[^:]*:").append(ft[1]).append(":"); // NON-NLS-1
		} else if (ft[0].equalsIgnoreCase("erPosixGecos")) {
			filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]).append(":"); // NON-NLS-1
		} else if (ft[0].equalsIgnoreCase("erPosixHomeDir")) {
			filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]).append(":"); // NON-NLS-1
		} else if (ft[0].equalsIgnoreCase("erPosixShell")) {
			filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]); // NON-NLS-1
		} else if (!existsInSchema(ft[0])) {
			return -1;
		} else {
			bFilter = false;
			filter.append(":"); // NON-NLS-1
		}
		con.debugMessage("Generated grep filter " + filter.toString() + " for LDAP Filter: " + LDAPFilter);
		return 1;
	}

	/**
	 * This method is used to add new user on the endpoint.
	 * 
	 * @param userInfo
	 *            the attributes of the account to create
	 * @return the result of the add operation
	 * @throws PosixException
	 */
	@Override
	public PosixResult loginAdd(Entry userInfo) throws PosixException {
		// Per-request state (MessageArgs, attributesInError, partiallySuccessful, RequestType 0)
		// is reset first because the setters called later add to it. One useradd carries every
		// creation option, fallbacks are keyed on its return code, and then the password and
		// remaining setters run.
		MessageArgs = new Vector();
		Attribute attr, schemaVectorAttribute;
		PosixResult pResult = new PosixResult();
		int numOfAttributes = 0;
		attributesInError = 0;
		partiallySuccessful = false;
		StringBuffer useraddCmd = new StringBuffer("");
		RequestType = 0;

		// Without eruid nothing is run, and the result has status 2, reason 100 and "eruid" as its
		// only message argument.
		if (userInfo.getAttribute("eruid") == null) {
			logMessage("Cannot add user without login name");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES");
			Vector v = new Vector();
			v.add("eruid");
			pResult.setMessageArgs(v);
			return pResult;
		}

		userName = userInfo.getString("eruid");
		numOfAttributes = userInfo.size();
		if (userInfo.getAttribute("erPosixDupUid") != null) {
			numOfAttributes--;
		}
		
		debugMessage("Adding user " + userName);
		useraddCmd.append(USERADD_CMD).append(" ");
		debugMessage("Adding user with UID ");

		// -u is added only with an explicit UID, and -o only when erPosixDupUid is also "1";
		// erPosixDupUid without a UID adds nothing.
		if ((attr = userInfo.getAttribute("erPosixUid")) != null) {
			useraddCmd.append("-u ").append(attr.getValue()).append(" ");
			if ((attr = userInfo.getAttribute("erPosixDupUid")) != null) {
				if (attr.getValue().equals("1")) {
					useraddCmd.append("-o ");
				}
			}
		}

		if ((attr = userInfo.getAttribute("erPosixPrivateGroup")) != null) {
			if (attr.getValue().equals("1")) {
				// Fetch the supported schema for the current OS
				Vector supportedSchema = getSchema(false);
				// The flag is appended only when erPosixPrivateGroup is "1" and the entry list
				// from getSchema(false) has an entry whose name is erPosixPrivateGroup; osId 8
				// uses -N, and any other value uses -n.
				schemaVectorAttribute = new Attribute();
				for(int i=0; i<supportedSchema.size();i++ ){
					schemaVectorAttribute = ((Entry)supportedSchema.elementAt(i)).getAttribute("name");
					if (schemaVectorAttribute.getValue().equalsIgnoreCase("erPosixPrivateGroup")) {
						logMessage("Private Group for the user "+userName+" will not get created");
						if(osId==8){
							useraddCmd.append("-N ");
						}else{
							useraddCmd.append("-n ");
						}
					}
				}
			}
		}

		// homeDirModified ends true only when -d or -m was added, and the fallback after a failed
		// useradd reads it to decide whether a simpler retry is worth trying.
		Attribute homeDir;
		if ((homeDir = userInfo.getAttribute("erPosixHomeDir")) != null) {
			String val = homeDir.getValue();
			// Reject home directory values containing invalid chars
			if ((val.indexOf("`") == -1) && (val.indexOf(";") == -1)) {
				useraddCmd.append("-d ").append(homeDir.getValue()).append(" -m ");
				homeDirModified = true;
			} else {
				// The rejected value is counted and returned in pResult with surrounding double
				// quotes removed, so "\"/x\"" becomes "/x"; useradd then runs without -d or -m.
				attributesInError++;
				logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
				logMessage("Error: Home directory contains invalid char.");
				MessageArgs.add("Error: Home directory contains invalid char."); // NON-NLS-1;
				String temp = homeDir.getValue();
				if (temp.startsWith("\"") && temp.endsWith("\"")) {
					temp = temp.substring(1, temp.length() - 1);
					homeDir.setValue(temp);
				}
				pResult.addAttribute(homeDir);
				pResult.setMessageArgs(MessageArgs);
			}
		} else if ((userInfo.getAttribute("erPosixDefaultHomeDir") != null)
				&& userInfo.getAttribute("erPosixDefaultHomeDir").getValue().equals("1")) {
			// With no explicit directory, erPosixDefaultHomeDir "1" only asks useradd to create
			// the default home.
			useraddCmd.append(" -m ");
			homeDirModified = true;
		} else {
			homeDirModified = false;
		}
		// Add the user
		String tempPrimaryGroupValue = "";

		// The group is wrapped in double quotes on the command line. tempPrimaryGroupValue stays
		// empty without the attribute, and later tells the fallback whether a group was sent.
		if ((attr = userInfo.getAttribute("erPosixPrimaryGroup")) != null) {
			useraddCmd.append("-g ").append("\"" + attr.getValue() + "\"").append(" ");
			tempPrimaryGroupValue = attr.getValue();
		}

		useraddCmd.append(userName);
		// Example without sudo: UID 1001, duplicate allowed, group staff and login abc build
		// "useradd -u 1001 -o -g "staff" abc".
		ProgramOutput pOut = executeCommand(useraddCmd.toString());

		if (pOut.getReturnCode() != 0) {
			// Return code 127 is treated as missing permission and ends the add with status 2 and
			// no message arguments.
			if (pOut.getReturnCode() == 127) {
				logMessage("User does not have permissions to add an account.");
				pResult.setStatus(2);
				pResult.setReason(100);
				pResult.setMessage("com.ibm.di.connector.ADD_FAILED_PERMISSION");
				Vector v = new Vector();
				pResult.setMessageArgs(v);
				return pResult;
			}
			// On code 9 the command is run again with a -g appended: the requested primary group
			// when non-empty, or, when erPosixPrivateGroup is "0", a group named after the user.
			// erPosixPrivateGroup "1" fails at once as an existing user.
			if (pOut.getReturnCode() == 9) {

				attr = userInfo.getAttribute("erPosixPrimaryGroup");
				if ((attr != null) && (attr.getValue().length() > 0)) {
					useraddCmd.append(" -g ").append("\"" + attr.getValue() + "\"").append(" ");

					pOut = executeCommand(useraddCmd.toString());
				} else {
					if ((attr = userInfo.getAttribute("erPosixPrivateGroup")) != null) {
						if (attr.getValue().equals("0")) {

							useraddCmd.append(" -g ").append("\"" + userName + "\"").append(" ");

							pOut = executeCommand(useraddCmd.toString());
						} else if (attr.getValue().equals("1")) {
							logMessage("Cannot add user as user/group with same name exists");
							logMessage("Please check on resource");
							pResult.setStatus(2);
							pResult.setReason(111);
							pResult.setMessage("com.ibm.di.connector.ADD_FAILED_USER_EXIST");
							Vector v = new Vector();
							pResult.setMessageArgs(v);
							return pResult;
						}
					}
				}

				// If neither branch above reran useradd, pOut still holds code 9 and the add is
				// reported as an existing user. Code 9 or 6 after a rerun means the same, and any
				// other nonzero code fails with stderr as the message argument.
				if ((pOut.getReturnCode() == 9)
						|| (pOut.getReturnCode() == 6)) {
					logMessage("User " + userName + " already exists");
					pResult.setStatus(2);
					pResult.setReason(111);
					pResult.setMessage("com.ibm.di.connector.ADD_FAILED_USER_EXIST");
					Vector v = new Vector();
					pResult.setMessageArgs(v);
					return pResult;
				} else if (pOut.getReturnCode() != 0) {
					logMessage("Unknown error");
					logMessage("Error: " + pOut.getStderr());
					pResult.setStatus(2);
					pResult.setReason(100);
					pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
					Vector v = new Vector();
					v.add(pOut.getStderr());
					pResult.setMessageArgs(v);
					return pResult;
				}

			} else if (pOut.getReturnCode() == 11) {
				// Code 11 is reported as an existing user and code 4 as a failure carrying stderr;
				// both use reason 111.
				logMessage("uid already exists");
				pResult.setStatus(2);
				pResult.setReason(111);
				pResult.setMessage("com.ibm.di.connector.ADD_FAILED_USER_EXIST");
				Vector v = new Vector();
				pResult.setMessageArgs(v);
				return pResult;
			} else if (pOut.getReturnCode() == 4) {
				logMessage("specified UID is not unique");
				pResult.setStatus(2);
				pResult.setReason(111);
				pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
				Vector v = new Vector();
				v.add(pOut.getStderr());
				pResult.setMessageArgs(v);
				return pResult;
			} else if (((homeDirModified == false) && tempPrimaryGroupValue.equals("")) || (pOut.getReturnCode() == 0)) {
				if (pOut.getReturnCode() != 0) {
					logMessage("Unknown error");
					logMessage("Error: " + pOut.getStderr());
					pResult.setStatus(2);
					pResult.setReason(100);
					pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
					Vector v = new Vector();
					v.add(pOut.getStderr());
					pResult.setMessageArgs(v);
					return pResult;
				}

			} else {
				// Retry without home directory and primary group
				useraddCmd = new StringBuffer();
				// The retry keeps only the UID, the duplicate flag and the login, dropping the
				// home, group and private-group options. On success, the dropped home directory
				// and primary group are reported below as attributes in error, so the add can
				// still end with status 3.
				useraddCmd.append(USERADD_CMD).append(" ");
				Attribute attr1;

				if ((attr1 = userInfo.getAttribute("erPosixUid")) != null) {
					useraddCmd.append("-u ").append(attr1.getValue()).append(" ");
					if ((attr1 = userInfo.getAttribute("erPosixDupUid")) != null) {
						if (attr1.getValue().equals("1")) {
							useraddCmd.append("-o ");
						}
					}
				}
				useraddCmd.append(userName);
				pOut = executeCommand(useraddCmd.toString());

				if (pOut.getReturnCode() == 4) {
					logMessage("specified UID is not unique.");
					pResult.setStatus(2);
					pResult.setReason(111);
					pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
					Vector v = new Vector();
					v.add(pOut.getStderr());
					pResult.setMessageArgs(v);
					return pResult;
				} else if (pOut.getReturnCode() == 9)
				{
					logMessage("User " + userName + " already exists");
					pResult.setStatus(2);
					pResult.setReason(111);
					pResult.setMessage("com.ibm.di.connector.ADD_FAILED_USER_EXIST");
					Vector v = new Vector();
					pResult.setMessageArgs(v);
					return pResult;
				}
				else if (pOut.getReturnCode() != 0) {
					logMessage("Unknown error");
					logMessage("Error: " + pOut.getStderr());
					pResult.setStatus(2);
					pResult.setReason(100);
					pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
					Vector v = new Vector();
					v.add(pOut.getStderr());
					pResult.setMessageArgs(v);
					return pResult;
				}

				// The reported home directory loses surrounding double quotes the same way as a
				// rejected value above, and homeDirModified is cleared for the next request.
				if (homeDirModified) {
					String temp = homeDir.getValue();
					if (temp.startsWith("\"") && temp.endsWith("\"")) {
						temp = temp.substring(1, temp.length() - 1);
						homeDir.setValue(temp);
					}
					pResult.addAttribute(homeDir);
					MessageArgs.add("Error:  Invalid value for home directory");
					pResult.setMessageArgs(MessageArgs);
					homeDirModified = false;
					attributesInError++;
				}
				if (!tempPrimaryGroupValue.equals("")) {
					MessageArgs.add("erPosixPrimaryGroup could not be set");
					pResult.addAttribute(userInfo.getAttribute("erPosixPrimaryGroup"));
					pResult.setMessageArgs(MessageArgs);
					attributesInError++;
				}
			}

		}

		// The password is set before the other attributes
		setPasswd(userInfo, pResult);
		// setPasswd runs before all other setters. When deleteUserOnPasswordFail returns true,
		// pResult is returned as it stands and no other attribute is applied.
		boolean isSuccess = deleteUserOnPasswordFail(userInfo, pResult);
		if (isSuccess) {
			return pResult;
		}	

		setCommonAttributes(userInfo, pResult);
		setHomeDirPermissions(userInfo, pResult);
		setUmask(userInfo, pResult);
		setMaxLoginRetriesAllowedCount(userInfo, pResult);
		// Shadow aging and expiry are applied only when isShadowInstalled is set.
		if (isShadowInstalled) {
			setShadowPasswdAgeAttributes(userInfo, pResult);
			setShadowAttributes(userInfo, pResult);
		}
		addUnSupportedAttributesToPResult(userInfo, pResult);
		// partiallySuccessful, set when the faillog reset fails, and a nonzero attributesInError
		// both give status 3 with ADD_WARNING. Unlike loginChange, this final block sets only
		// status 3 or 1.
		if (partiallySuccessful) {
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_WARNING");
			Vector v = new Vector();

			// With exactly one error, the message arguments gathered by the setters are reused.
			// Otherwise every attribute in pResult is listed as name:value; pairs, so two failures
			// give "erPosixShell:/bin/x;erPosixUmask:022;".
			if (attributesInError == 1) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";
				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getName()).concat(
							":");
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getValue()).concat(
							";");
				}
				v.add("The following attributes could not be modified: " + attibuteNameValue);
			}
			pResult.setMessageArgs(v);
			logMessage("User: " + userName + " successfully created. However all values of some attributes could not be modified");
		} else if (attributesInError > 0) {
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_WARNING");
			Vector v = new Vector();

			if (attributesInError == 1) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";
				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getName()).concat(
							":");
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getValue()).concat(
							";");
				}
				v.add("The following attributes could not be modified: " + attibuteNameValue);
			}
			pResult.setMessageArgs(v);
			logMessage("User: " + userName + " successfully created. Some attributes could not be modified");
		} else {
			pResult.setStatus(1);
			logMessage("User: " + userName + " successfully created");
		}
		return pResult;
	}

	/**
	 * This method is used to Change existing user on the endpoint.
	 * 
	 * @param userInfo
	 *            the attributes to modify, including the $dn of the account
	 * @return the result of the modify operation
	 * @throws PosixException
	 */
	@Override
	public PosixResult loginChange(Entry userInfo) throws PosixException {
		// Resets the same per-request state as loginAdd, with RequestType 1. The account is named
		// by $dn, and eruid, when present and different, renames it before any other change.
		StringBuffer usermodCmd = new StringBuffer();
		int numOfAttributes = 0;
		attributesInError = 0;
		partiallySuccessful = false;
		Attribute attr;
		MessageArgs = new Vector();
		PosixResult pResult = new PosixResult();
		RequestType = 1;

		if (userInfo.getAttribute("$dn") == null) {
			logMessage("Cannot modify user without login name");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_FAILED_NO_REQ_ATTRIBUTES");
			Vector v = new Vector();
			v.add("$dn");
			pResult.setMessageArgs(v);
			return pResult;
		}

		String currUserName = userInfo.getString("$dn");

		// Everything after the first '=' is taken as the current login, so a $dn of "eruid=abc"
		// gives "abc"; with no '=', indexOf returns -1 and the whole string is used.
		int beginIndex = currUserName.indexOf("=");
		currUserName = currUserName.substring(beginIndex+1);

		// Check that the user exists in the passwd file
		StringBuffer getPasswdCmd = new StringBuffer();
		// Existence is checked by piping the passwd file through "grep -e ^name:". grep exits
		// nonzero when nothing matches, which returns status 2, reason 107 before any change is
		// made.
		getPasswdCmd.append(CAT_CMD).append(" ");
		getPasswdCmd.append(PASSWD_FILE_NAME).append(" ");
		getPasswdCmd.append("| ").append(GREP_CMD).append(" ^").append(
				currUserName).append(":");

		ProgramOutput pOut2;

		pOut2 = executeCommand(getPasswdCmd.toString());

		if (pOut2.getReturnCode() != 0) {
			debugMessage("User" + currUserName + " not found in /etc/passwd ");
			pResult.setStatus(2);
			pResult.setReason(107);
			pResult.setMessage("com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND");

			Vector v = new Vector();
			v.add(currUserName);
			pResult.setMessageArgs(v);
			return pResult;
		}

		// $dn is removed before counting so that it never counts as an attribute to modify, and
		// erPosixDupUid is subtracted too. numOfAttributes is later compared with
		// attributesInError to detect a total failure.
		userInfo.removeAttribute("$dn");
		if ((attr = userInfo.getAttribute("eruid")) != null) {

			userName = attr.getValue();
		} else {
			userName = currUserName;
		}
		numOfAttributes = userInfo.size();
		if (userInfo.getAttribute("erPosixDupUid") != null) {
			numOfAttributes--;
		}
		debugMessage("Modifying user " + currUserName);

		boolean setPasswdSuccessful = false;
		// Change Login Name
		if (!currUserName.equals(userName)) {
			// The rename runs first, so each later command, which uses userName, targets the new
			// login. Code 127 and any other failure end the modify with status 2.
			usermodCmd.append(USERMOD_CMD).append(" ").append("-l ").append(userName).append(" ").append(currUserName);
			ProgramOutput pOut = executeCommand(usermodCmd.toString());
			if (pOut.getReturnCode() == 127) {
				logMessage("User does not have permissions to add an account.");
				pResult.setStatus(2);
				pResult.setReason(100);
				pResult.setMessage("com.ibm.di.connector.MOD_FAILED_PERMISSION");
				Vector v = new Vector();
				pResult.setMessageArgs(v);
				return pResult;
			} else if (pOut.getReturnCode() != 0) {
				logMessage("Unknown error");
				logMessage("Error: " + pOut.getStderr());
				pResult.setStatus(2);
				pResult.setReason(100);
				pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
				Vector v = new Vector();
				v.add(pOut.getStderr());
				pResult.setMessageArgs(v);
				return pResult;
			}
		}

		// Changing the password before the other attributes
		setPasswd(userInfo, pResult);

		// setPasswdSuccessful is true only when erPassword was given and setPasswd left no
		// erPassword attribute in pResult, where failed attributes are collected.
		if (userInfo.getAttribute("erPassword") != null) {
			setPasswdSuccessful = true;
			Vector attrs = pResult.getAttributes();
			Iterator attrIter = attrs.iterator();
			Attribute attrPass;
			while (attrIter.hasNext()) {
				attrPass = (Attribute) attrIter.next();
				if (attrPass.getName().equalsIgnoreCase("erPassword")) {
					setPasswdSuccessful = false;
					break;
				}
			}
		}

		// After a successful password change, erAccountStatus is not applied and only the
		// failed-login count is reset. Otherwise the account status is set, and a status of 2 or 3
		// at that point returns without touching the other attributes.
		if (setPasswdSuccessful == false) {
			setAccountStatus(userInfo, pResult);
			if ((pResult.getStatus() == 2)
					|| (pResult.getStatus() == 3)) {
				return pResult;
			}
		} else {
			resetUnsuccessfulLoginsCount(userInfo, pResult);
		}

		setPrimaryGroup(userInfo, pResult);
		setCommonAttributes(userInfo, pResult);
		setHomeDir(userInfo, pResult);
		setUID(userInfo, pResult);
		setHomeDirPermissions(userInfo, pResult);
		setUmask(userInfo, pResult);
		setMaxLoginRetriesAllowedCount(userInfo, pResult);
		if (isShadowInstalled) {
			setShadowPasswdAgeAttributes(userInfo, pResult);
			setShadowAttributes(userInfo, pResult);
		}
		addUnSupportedAttributesToPResult(userInfo, pResult);
		// partiallySuccessful gives status 3. Every counted attribute failing (numOfAttributes > 0
		// and equal to attributesInError) gives 2 with MOD_FAILED, some failures give 3, and none
		// gives 1. For example, a modify of erPosixShell alone that fails has 1 attribute and 1
		// error, so the status is 2.
		if (partiallySuccessful) {
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_WARNING");
			Vector v = new Vector();
			if (attributesInError == 1) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";
				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getName()).concat(
							":");
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getValue()).concat(
							";");
				}
				// The listing is added only when pResult held at least one attribute, and both
				// warning cases append "Check Adapter logs for details".
				if (!(attibuteNameValue.trim()).equalsIgnoreCase("")) {
					v.add("The following attributes could not be modified: " + attibuteNameValue);
				}
			}
			v.add("Check Adapter logs for details");
			pResult.setMessageArgs(v);
			logMessage("User: " + userName + ". Successfully modified. However not all values of some attributes could be modified");
		} else if ((numOfAttributes > 0) && (numOfAttributes == attributesInError)) {
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
			Vector v = new Vector();
			if (attributesInError == 1) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";
				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getName()).concat(
							":");
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getValue()).concat(
							";");
				}
				v.add("The following attributes could not be modified: " + attibuteNameValue);
			}
			pResult.setMessageArgs(v);
			logMessage("Error modifying User: " + userName);
		} else if (attributesInError > 0) {
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_WARNING");
			Vector v = new Vector();
			if (attributesInError == 1) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";
				for (int i = 0; i < pResult.getAttributes().size(); i++) {
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getName()).concat(
							":");
					attibuteNameValue = attibuteNameValue.concat(((Attribute) pResult.getAttributes().get(i)).getValue()).concat(
							";");
				}
				v.add("The following attributes could not be modified: " + attibuteNameValue);
			}
			v.add("Check Adapter logs for details");
			pResult.setMessageArgs(v);
			logMessage("User: " + userName + " modified. Some attributes could not be modified");
		} else {
			pResult.setStatus(1);
			logMessage("User: " + userName + " successfully modified.");
		}
		return pResult;
	}

	// This method sets the password aging attributes in target account using chage.
	private void setShadowPasswdAgeAttributes(Entry userInfo, PosixResult pResult) throws PosixException {
		// Combines -M, -m and -W into one chage call. A delete request (operation 'd') on any of
		// them cannot be expressed and is counted as an error instead. cnt counts the options
		// actually added, so chage is skipped when there are none.
		StringBuffer chageCmd = new StringBuffer();
		chageCmd.append(CHAGE_CMD).append(" ");
		Attribute attr;
		int cnt = 0;
		if ((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null) {
			if (attr.getOper() == 'd') {
				attributesInError++;
				logMessage("erPosixMaxPwdAge Attribute for " + userName + " could not be set.");
				logMessage("Error: Cannot remove attribute value.");
				MessageArgs.add("Error: Cannot remove attribute value.");
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(attr);
			} else {
				chageCmd.append("-M ").append(attr.getValue()).append(" ");
				cnt++;
			}
		}
		if ((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null) {
			if (attr.getOper() == 'd') {
				attributesInError++;
				logMessage("erPosixMinPwdAge Attribute for " + userName + " could not be set.");
				logMessage("Error: Cannot remove attribute value.");
				MessageArgs.add("Error: Cannot remove attribute value.");
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(attr);
			} else {
				chageCmd.append("-m ").append(attr.getValue()).append(" ");
				cnt++;
			}
		}

		if ((attr = userInfo.getAttribute("erPosixPwdWarnAge")) != null) {
			if (attr.getOper() == 'd') {
				attributesInError++;
				logMessage("erPosixPwdWarnAge Attribute for " + userName + " could not be set.");
				logMessage("Error: Cannot remove attribute value.");
				MessageArgs.add("Error: Cannot remove attribute value.");
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(attr);
			} else {
				chageCmd.append("-W ").append(attr.getValue()).append(" ");
				cnt++;
			}
		}

		if (cnt > 0) {
			chageCmd.append(userName);
			ProgramOutput pOut = executeCommand(chageCmd.toString());
			// When the combined call fails, each option is retried alone so the bad value can be
			// named. A value is retried only when it matches \d* (digits or empty), and each
			// failed retry adds its attribute and stderr to pResult.
			if (pOut.getReturnCode() != 0) {
				chageCmd = new StringBuffer();
				chageCmd.append(CHAGE_CMD).append(" ");
				if (((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null) && (attr.getValue().matches("\\d*"))) {
					chageCmd.append("-M ").append(attr.getValue()).append(" ").append(userName);
					pOut = executeCommand(chageCmd.toString());
					if (pOut.getReturnCode() != 0) {
						attributesInError++;
						logMessage("erPosixMaxPwdAge Attribute for " + userName + " could not be set");
						logMessage("Error: " + pOut.getStderr());
						MessageArgs.add("Error: " + pOut.getStderr());
						pResult.setMessageArgs(MessageArgs);
						pResult.addAttribute(attr);
					}
				}

				chageCmd = new StringBuffer();
				chageCmd.append(CHAGE_CMD).append(" ");
				if (((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null) && (attr.getValue().matches("\\d*"))) {
					chageCmd.append("-m ").append(attr.getValue()).append(" ").append(userName);
					pOut = executeCommand(chageCmd.toString());
					if (pOut.getReturnCode() != 0) {
						attributesInError++;
						logMessage("erPosixMinPwdAge Attribute for " + userName + " could not be set");
						logMessage("Error: " + pOut.getStderr());
						MessageArgs.add("Error: " + pOut.getStderr());
						pResult.setMessageArgs(MessageArgs);
						pResult.addAttribute(attr);
					}
				}

				chageCmd = new StringBuffer();
				chageCmd.append(CHAGE_CMD).append(" ");
				if (((attr = userInfo.getAttribute("erPosixPwdWarnAge")) != null) && (attr.getValue().matches("\\d*"))) {
					chageCmd.append("-W ").append(attr.getValue()).append(" ").append(userName);
					pOut = executeCommand(chageCmd.toString());
					if (pOut.getReturnCode() != 0) {
						attributesInError++;
						logMessage("erPosixPwdWarnAge Attribute for " + userName + " could not be set");
						logMessage("Error: " + pOut.getStderr());
						MessageArgs.add("Error: " + pOut.getStderr());
						pResult.setMessageArgs(MessageArgs);
						pResult.addAttribute(attr);
					}
				}
			} else {
				debugMessage("Password age attributes set.");
			}
		}

		// Force a password change at next login
		chageCmd = new StringBuffer();
		// This runs even when no aging option was given: "chage -d 0 name" is sent when
		// erPosixForcePwdChange is "1", and any other value does nothing.
		chageCmd.append(CHAGE_CMD);
		if (((attr = userInfo.getAttribute("erPosixForcePwdChange")) != null) && (attr.getValue().equals("1"))) {
			chageCmd.append(" -d 0 ").append(userName);
			ProgramOutput pOut = executeCommand(chageCmd.toString());
			if (pOut.getReturnCode() != 0) {
				attributesInError++;

				logMessage("erPosixForcePwdChange Attribute for " + userName + " could not be set");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add("Error: " + pOut.getStderr());
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(attr);
			}
		}

	}

	//This method sets the Shadow attributes passed in Entry object in target
	// account.
	protected void setShadowAttributes(Entry userInfo, PosixResult pResult) throws PosixException {
		// Builds one usermod with -e for erPosixExpireDate and -f for erPosixPwdMaxAge. A delete
		// on the expiry date clears it with -e '', while a delete on erPosixPwdMaxAge is counted
		// as an error.
		StringBuffer usermodCmd = new StringBuffer();
		usermodCmd.append(USERMOD_CMD).append(" ");
		Attribute attr;
		int cnt = 0;
		if ((attr = userInfo.getAttribute("erPosixExpireDate")) != null) {
			if (attr.getOper() == 'd') {
				usermodCmd.append("-e ''").append(" ");
				cnt++;
			} else {

				String posixExpire = attr.getValue();
				debugMessage("Expire date received is " + posixExpire);
				// An eight-digit value in year, month, day order is split at positions 4 and 6 and
				// joined with hyphens. A value of seven or fewer characters is passed on unchanged
				// in this combined call.
				if (posixExpire.length() > 7) {
					posixExpire = posixExpire.substring(0, 4) + "-" + posixExpire.substring(4, 6) + "-"
							+ posixExpire.substring(6, 8);
				}
				usermodCmd.append("-e ").append(posixExpire).append(" ");
				cnt++;
			}
		}
		if ((attr = userInfo.getAttribute("erPosixPwdMaxAge")) != null) {
			if (attr.getOper() == 'd') {
				attributesInError++;
				logMessage("erPosixPwdMaxAge Attribute for " + userName + " could not be set.");
				logMessage("Error: Cannot remove attribute value.");
				MessageArgs.add("Error: Cannot remove attribute value.");
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(attr);
			} else {
				usermodCmd.append("-f ").append(attr.getValue()).append(" ");
				cnt++;
			}
		}

		if (cnt == 0) {
			return;
		}

		usermodCmd.append(userName);
		ProgramOutput pOut = executeCommand(usermodCmd.toString());
		// On failure each attribute is retried alone. In the retry, an expiry date of seven or
		// fewer characters is reported as a bad format instead of being sent, and the -f value is
		// sent as given.
		if (pOut.getReturnCode() != 0) {
			debugMessage("Trying to set attributes individually");
			usermodCmd = new StringBuffer();
			usermodCmd.append(USERMOD_CMD).append(" ");
			if ((attr = userInfo.getAttribute("erPosixExpireDate")) != null) {
				String posixExpire = attr.getValue();

				if (posixExpire.length() > 7) {
					posixExpire = posixExpire.substring(0, 4) + "-" + posixExpire.substring(4, 6) + "-"
							+ posixExpire.substring(6, 8);

					usermodCmd.append("-e ").append(posixExpire).append(" ");
					pOut = executeCommand(usermodCmd.toString());
					if (pOut.getReturnCode() != 0) {
						attributesInError++;
						logMessage("erPosixExpireDate Attribute for " + userName + " could not be set");
						logMessage("Error: " + pOut.getStderr());
						MessageArgs.add("Error: " + pOut.getStderr());
						pResult.setMessageArgs(MessageArgs);
						pResult.addAttribute(attr);
					}
				} else {
					attributesInError++;
					logMessage("erPosixExpireDate Attribute for " + userName + " could not be set");
					logMessage("Error: Did not get date in proper format");
					MessageArgs.add("Error: Did not get date in proper format");
					pResult.setMessageArgs(MessageArgs);
					pResult.addAttribute(attr);
				}
			}
			usermodCmd = new StringBuffer();
			usermodCmd.append(USERMOD_CMD).append(" ");
			if ((attr = userInfo.getAttribute("erPosixPwdMaxAge")) != null) {
				usermodCmd.append("-f ").append(attr.getValue()).append(" ").append(userName);
				pOut = executeCommand(usermodCmd.toString());
				if (pOut.getReturnCode() != 0) {
					attributesInError++;
					logMessage("erPosixPwdMaxAge Attribute for " + userName + " could not be set");
					logMessage("Error: " + pOut.getStderr());
					MessageArgs.add("Error: " + pOut.getStderr());
					pResult.setMessageArgs(MessageArgs);
					pResult.addAttribute(attr);
				}
			}
		}
	}

	//This method sets the Account status attribute passed in Entry object in
	// target account.
	private void setAccountStatus(Entry userInfo, PosixResult pResult) throws PosixException {
		// Applies erAccountStatus ("1" to lock, "0" to unlock) only when it differs from the
		// current state, which is read from the shadow file, or from the passwd file without
		// shadow. An empty value does nothing.
		Attribute attr;
		if (((attr = userInfo.getAttribute("erAccountStatus")) != null) && (attr.getValue().length() > 0)) {
			StringBuffer getPasswdCmd = new StringBuffer();
			getPasswdCmd.append(CAT_CMD).append(" ");
			if (isShadowInstalled) {
				getPasswdCmd.append(SHADOW_FILE_NAME).append(" ");
			} else {
				getPasswdCmd.append(PASSWD_FILE_NAME).append(" ");
			}
			getPasswdCmd.append("| ").append(GREP_CMD).append(" ^").append(userName).append(":");
			ProgramOutput pOut = executeCommand(getPasswdCmd.toString());
			// grep exits 1 when no line matches, so the user is reported missing with status 2 and
			// reason 107, which makes loginChange return at once. Other nonzero codes count as an
			// attribute error.
			if (pOut.getReturnCode() == 1) {
				pResult.setStatus(2);
				pResult.setReason(107);
				pResult.setMessage("com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND");
				Vector v = new Vector();
				v.add(userName);
				pResult.setMessageArgs(v);
				return;
			} else if (pOut.getReturnCode() != 0) {
				attributesInError++;
				logMessage("original value of erAccountStatus Attribute for " + userName + " could not be determined.");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add("Error: " + pOut.getStderr());
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(attr);
				return;
			}
			// The character after the first colon starts the password field, and '!' there marks a
			// locked account: "abc:!xyz" gives origValue 1.
			String stat = pOut.getStdout();
			int index = stat.indexOf(":");
			char bang = stat.charAt(index + 1);
			int origValue;
			if (bang == '!') {
				origValue = 1;
			} else {
				origValue = 0;
			}

			StringBuffer passwdCmd = new StringBuffer();
			passwdCmd.append(PASSWD_CMD).append(" ");

			// Locking an account that is already locked, or unlocking one that is already active,
			// returns without running passwd.
			if (attr.getValue().equals("1")) {
				if (origValue == 1) {
					logMessage(userName + " is already suspended");
					if(killProcessFlag)
						logMessage("It will not kill active process of user as account is already suspended");
					return;
				}
				passwdCmd.append("-l ").append(userName);
				pOut = executeCommand(passwdCmd.toString());
			}
			// A successful unlock also resets the failed-login count and returns early, so the
			// process-kill step below applies only to locking.
			if (attr.getValue().equals("0")) {
				if (origValue == 0) {
					logMessage(userName + " is already active");
					return;
				}
				passwdCmd.append("-u ").append(userName);
				pOut = executeCommand(passwdCmd.toString());
				if (pOut.getReturnCode() == 0) {
					resetUnsuccessfulLoginsCount(userInfo, pResult);
					return;
				}

			}
			// For a value other than "0" or "1" no passwd command runs, so pOut still holds the
			// successful grep and nothing is reported.
			if (pOut.getReturnCode() != 0) {
				attributesInError++;
				logMessage("erAccountStatus Attribute for " + userName + " could not be set");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add("Error: " + pOut.getStderr());
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(attr);
			}
			// After a successful lock, the user's processes are killed only when killProcessFlag
			// is set.
			if ((pOut.getReturnCode() == 0) && (attr.getValue().equals("1")) && killProcessFlag) {
				killSuspendedUserProcess(userName);
			}
		}
	}

	/**
	 * This method is used to Get User details from the endpoint.
	 * 
	 * @param userInfo
	 *            an entry holding exactly one search attribute
	 * @return the single matching user, or null if none or several were found
	 * @throws PosixException
	 */
	@Override
	public Entry getUser(Entry userInfo) throws PosixException {
		// The shared filter field is swapped for a pattern built from the single search attribute.
		// It is restored after findUserAccounts, so later searches see the original pattern again.
		StringBuffer origFilter = filter;
		filter = new StringBuffer();
		filter.append("grep -e "); // NON-NLS-1
		// Currently this method can lookup only eruid, erPosixUid, erPosixGecos
		// , erPosixHomeDir,erPosixShell attributes.
		Entry e, e1;
		StringBuffer retValFromMethod = new StringBuffer();
		String changeAttr;
		String[] attrNames = userInfo.getAttributeNames();
		MessageArgs = new Vector();

		// Any number of search attributes other than one, including none, throws a PosixException
		// whose entry carries STATUSCODE 2 and REASONCODE 100.
		if (attrNames.length != 1) {
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2)); // NON-NLS-1;
			ent.setProperty("REASONCODE", new Integer(100)); // NON-NLS-1;
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED"); // NON-NLS-1;
			Vector v = new Vector();
			v.add("Doesnot support more than one search criteria"); // NON-NLS-1;
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException("Doesnot support more than one search criteria", ent); // NON-NLS-1;
		}
		changeAttr = userInfo.getString(attrNames[0]);
		// Patterns match passwd fields as in generateFilter but without wildcard expansion, so the
		// value goes to grep as given; erPosixGecos "x" gives "grep -e
		// ^[^:]*:[^:]*:[^:]*:[^:]*:x:".
		if (attrNames[0].equalsIgnoreCase("eruid")) {
			filter.append("^").append(changeAttr).append(":"); // NON-NLS-1
		} else if (attrNames[0].equalsIgnoreCase("erPosixUid")) {
			filter.append("^[^:]*:[^:]*:").append(changeAttr).append(":"); // NON-NLS-1
		} else if (attrNames[0].equalsIgnoreCase("erPosixGecos")) {
			filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:").append(changeAttr).append(":"); // NON-NLS-1
		} else if (attrNames[0].equalsIgnoreCase("erPosixHomeDir")) {
			filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(changeAttr).append(":"); // NON-NLS-1
		} else if (attrNames[0].equalsIgnoreCase("erPosixShell")) {
			filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(changeAttr); // NON-NLS-1
		} else {
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2)); // NON-NLS-1;
			ent.setProperty("REASONCODE", new Integer(100)); // NON-NLS-1;
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED"); // NON-NLS-1;
			Vector v = new Vector();
			v.add("Cannot support lookup on attribute " + attrNames[0]); // NON-NLS-1;
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException("Cannot support lookup on attribute " + attrNames[0], ent); // NON-NLS-1;
		}

		findUserAccounts();
		filter = origFilter;
		// Returns the entry only when exactly one account matched. With two or more, every match,
		// the first included, is handed to con.addFindEntry and null is returned; with none, null
		// is returned.
		e = getNextUserAccount();
		e1 = e;
		if (e != null) {
			e = getNextUserAccount();
		}
		if (e != null) {
			con.addFindEntry(e1);
			e1 = null;
		}
		while (e != null) {
			con.addFindEntry(e);
			e = getNextUserAccount();
		}
		return e1;
	}

	// Builds a user entry from the fields of one line of the reconciliation output.
	@Override
	protected Entry getEntryFromCurrent(String[] current) {
		// Fields are read by position: login, UID, GECOS, home and shell; then, with shadow, last
		// change, minimum, maximum and warning ages, erPosixPwdMaxAge and expiry; then umask,
		// account status, home permissions, groups and login retries. That makes 10 fields without
		// shadow and 16 with it. Empty optional fields are skipped, but the index still advances
		// so later fields keep their positions.
		Entry e = new Entry();
		try {
			e.setAttribute("objectclass", UserAccount);
			int i = 0;
			e.setAttribute("eruid", current[i++].trim());
			e.setAttribute("erPosixUid", current[i++].trim());
			if (current[i].trim().length() > 0) {
				// GECOS is stored untrimmed, unlike the other fields.
				e.setAttribute("erPosixGecos", current[i]);
			}
			i++;
			if (current[i].trim().length() > 0) {
				e.setAttribute("erPosixHomeDir", current[i].trim());
			}
			i++;
			if (current[i].trim().length() > 0) {
				e.setAttribute("erPosixShell", current[i].trim());
			}
			i++;
			if (isShadowInstalled) {
				if (current[i].trim().length() > 0) {
					// Shadow dates count days, so multiplying by 24*3600*1000 gives milliseconds
					// since the epoch; 1 becomes 86,400,000. Long.parseLong makes the product a
					// long, so large day counts do not overflow an int, and java.sql.Date.toString
					// prints the result as yyyy-mm-dd.
					String s = new Date(Long.parseLong(current[i].trim()) * 24 * 3600 * 1000).toString();
					e.setAttribute("erPosixPwdLastChange", s);
				}
				i++;
				if (current[i].trim().length() > 0) {
					e.setAttribute("erPosixMinPwdAge", current[i].trim());
				}
				i++;
				if (current[i].trim().length() > 0) {
					e.setAttribute("erPosixMaxPwdAge", current[i].trim());
				}
				i++;
				if (current[i].trim().length() > 0) {
					e.setAttribute("erPosixPwdWarnAge", current[i].trim());
				}
				i++;
				if (current[i].trim().length() > 0) {
					e.setAttribute("erPosixPwdMaxAge", current[i].trim());
				}
				i++;
				if (current[i].trim().length() > 0) {
					String s = new Date(Long.parseLong(current[i].trim()) * 24 * 3600 * 1000).toString();
					e.setAttribute("erPosixExpireDate", s);
				}
				i++;
			}
			if (current[i].trim().length() > 0) {
				// Umask and home-directory permissions both pass through convertUmaskResToTIM, and
				// the permissions are first turned into number form by toHomeDirPermsNumberFormat.
				String ConvUMask = convertUmaskResToTIM(current[i].trim());
				e.setAttribute("erPosixUmask", ConvUMask);
			}
			i++;
			e.setAttribute("erAccountStatus", current[i].trim());
			i++;
			if (current[i].trim().length() > 0) {
				String ConvUMask = convertUmaskResToTIM(toHomeDirPermsNumberFormat(current[i].trim()));
				e.setAttribute("erPosixPerHomeDir", ConvUMask);
			}
			i++;
			if (current[i].trim().length() > 0) {
				// Groups are comma-separated with the primary group first, so "g0,g1,g2" sets
				// primary g0 and secondaries g1 and g2. The first secondary goes in through
				// setAttribute and the rest through addAttributeValue, and secondary names are not
				// trimmed.
				String[] groups = current[i].trim().split(",");
				// Filling Primary Group
				e.setAttribute("erPosixPrimaryGroup", groups[0].trim());
				// Filling Secondary Group
				String secGroup = "";
				for (int j = 1; j < groups.length; j++) {
					if (j == 1) {
						e.setAttribute("erPosixSecondGroup", groups[j]);
					} else {
						e.addAttributeValue("erPosixSecondGroup", groups[j]);
					}
				}
			}
			i++;
			e.setAttribute("erPosixLoginRetries", current[i].trim());
			// STATUSCODE 1 marks a complete entry. A short line or a non-numeric shadow date is
			// caught, and the entry keeps the attributes set so far with STATUSCODE 3 and
			// REASONCODE 100.
			e.setProperty("STATUSCODE", new Integer(1)); // NON-NLS-1;
		} catch (ArrayIndexOutOfBoundsException ae) {
			e.setProperty("STATUSCODE", new Integer(3)); // NON-NLS-1;
			e.setProperty("REASONCODE", new Integer(100)); // NON-NLS-1;
		} catch (NumberFormatException ne) {
			e.setProperty("STATUSCODE", new Integer(3)); // NON-NLS-1;
			e.setProperty("REASONCODE", new Integer(100)); // NON-NLS-1;
		}
		return e;
	}

	// This method is used to return secondary groups on target.
	@Override
	protected Vector getSecondaryGroupFromRes() throws PosixException {
		// The pipeline keeps the text after the first colon, drops one leading space and turns
		// spaces into commas; the first item is skipped and the rest are returned. Output "abc :
		// g0 g1 g2" becomes "g0,g1,g2" and yields g1 and g2. A nonzero exit throws a
		// PosixException with an empty message.
		String str;
		Vector v = new Vector();
		StringBuffer getSecGrp = new StringBuffer();
		getSecGrp.append(GROUPS_CMD).append(" ").append(userName).append(
				" | cut -d: -f2 | sed -e 's/^ //' | sed -e 's/ /,/g'");
		ProgramOutput pOut = executeCommand(getSecGrp.toString());
		if (pOut.getReturnCode() != 0) {
			throw new PosixException("", null); // NON-NLS-1;
		}
		str = pOut.getStdout().trim();
		String[] strArray = str.split(",");
		for (int i = 1; (strArray.length) > i; i++) {
			v.add(strArray[i].trim());
		}
		return v;
	}

	// Returns true if faillog is installed
	protected boolean isFaillogInstalled() throws PosixException {
		// Probes by running "faillog -u root", with sudo when configured, and treats any nonzero
		// exit as not installed. The probe runs again on every call, once per reset and once per
		// retry-limit setting.
		StringBuffer faillogCmd = new StringBuffer();
		faillogCmd.append(FAILLOG_CMD).append(" -u ").append("root");
		ProgramOutput pOut = executeCommand(faillogCmd.toString());
		if (pOut.getReturnCode() != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Clears the failed-login counter with "faillog -u name -r". A failure only sets
	 * partiallySuccessful, which makes loginAdd and loginChange end with status 3, and a missing
	 * faillog is only logged.
	 */
	protected void resetUnsuccessfulLoginsCount(Entry userInfo, PosixResult pResult) throws PosixException {
		if (isFaillogInstalled()) {
			StringBuffer faillogCmd = new StringBuffer();
			faillogCmd.append(FAILLOG_CMD).append(" -u ").append(userName).append(" -r ");
			ProgramOutput pOut = executeCommand(faillogCmd.toString());
			if (pOut.getReturnCode() != 0) {
				logMessage("Could not reset unsuccessful login count for " + userName);
				partiallySuccessful = true;
				return;
			}
		} else {
			logMessage(" Could not reset unsuccesful login count, because faillog is not found ");
		}
	}

	/**
	 * Does nothing without erPosixLoginRetries. A delete request sends 0 as the maximum; otherwise
	 * the value is sent as given, as in "faillog -u abc -m 5". Without faillog the attribute is
	 * skipped with a log line and is not counted as an error.
	 */
	protected void setMaxLoginRetriesAllowedCount(Entry userInfo, PosixResult pResult) throws PosixException {
		Attribute attr;
		if ((attr = userInfo.getAttribute("erPosixLoginRetries")) == null) {
			return;
		}
		if (isFaillogInstalled()) {
			StringBuffer usermodCmd = new StringBuffer();
			usermodCmd.append(FAILLOG_CMD).append(" -u ").append(userName).append(" -m ");
			if (attr.getOper() == 'd') {
				usermodCmd.append(" 0 ");
				debugMessage("Setting default value for Maximum login retries");
			} else
				usermodCmd.append(attr.getValue());
			ProgramOutput pOut = executeCommand(usermodCmd.toString());
			if (pOut.getReturnCode() != 0) {
				attributesInError++;
				logMessage("erPosixLoginRetries Attribute for " + userName + " could not be set");
				logMessage("Error message: " + pOut.getStderr());
				MessageArgs.add("Error message: " + pOut.getStderr());
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(attr);
			}
		} else {
			logMessage(" Could not set maximum login retries allowed count, because faillog is not found ");
		}
	}

	/**
	 * Runs no command and always returns true.
	 */
	@Override
	protected boolean removeUserFromAtCron() throws PosixException {
		debugMessage("At and Cron attributes not supported on Linux ");
		return true;

	}
}
