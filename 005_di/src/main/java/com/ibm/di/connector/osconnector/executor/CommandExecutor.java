/*
 * Runs account management and reconciliation commands against a POSIX host over one SSH
 * connection. Subclasses supply account creation, change, schema and filter parsing; this base
 * class handles deletion, passwords, usermod-based attribute changes, umask lines in start-up
 * files, AT/CRON allow and deny lists, and parsing of recon output. Every command goes either
 * through executeCommand or through the interactive exec, sendToExec and waitForPattern sequence
 * on sshConn. Failures collect in shared fields (userName, MessageArgs, attributesInError), so
 * userName must name the target login before any setter runs. Reconciliation works as a cursor:
 * findUsers starts a listing, getData loads output lines into Entries, and getNextUser walks them
 * through offset, first users and then groups.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.connector.osconnector.executor.sudo.SudoParser;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Every request method reads and writes the same plain fields (userName, MessageArgs,
 * attributesInError, Entries, offset), so calls on one instance must run one after another; only
 * deleteUserFromFile is synchronized.
 */
public abstract class CommandExecutor
{
	/**
	 * Sets the command timeout on the connection, chooses plain or sudo-prefixed command strings,
	 * fixes file names and prompt patterns, and reads three connector parameters. Command strings
	 * such as USERMOD_CMD, CAT_CMD and GREP_CMD are not assigned in this constructor; they must
	 * hold values before the methods that use them run.
	 */
	public CommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel, boolean shadowInstalled,
			boolean useSudo1, int maxCmdTimeOut, String newPaaswordRegxstr, String retypePaaswordRegxstr, PosixConnector con)
	{
		this.sshConn = sshConn;
		this.delHomeDirOnDel = delHomeDirOnDel;
		this.isShadowInstalled = shadowInstalled;
		this.con = con;
		// The same value is kept in MAX_CMD_TIMEOUT, which getData compares with elapsed
		// milliseconds; zero there means getData waits without limit.
		this.sshConn.setCmdTimeout(maxCmdTimeOut);// set user specified
													// timeout
		MAX_CMD_TIMEOUT = maxCmdTimeOut;
		RETURNSTAT_CMD = "echo $?";
		UMASK_CMD = "umask";

		// Added for sudo support
		useSudo = useSudo1;
		// Regex for the prompt passwd shows when it asks for the current password; setPasswd waits
		// on it as the third alternative and answers it with a fixed string.
		OLD_PASSWD_REGEX = ".*old password:$";
		bremoveReconScript = false;
		killProcessFlag = false;
		remoteScriptLocFlag = false;
		// Initialize the hashmap
		h_mapAttrsToValues = new HashMap();
		h_mapEnroleNameToResName = new HashMap();
		MessageArgs = new Vector();

		// Maps short attribute keys to the connector's erPosix attribute names; the same entries
		// are added whether or not sudo is used.
		h_mapEnroleNameToResName.put("groups", "erPosixSecondGroup");
		h_mapEnroleNameToResName.put("admgroups", "erPosixAdmGroups");
		h_mapEnroleNameToResName.put("logintimes", "erPosixLoginTimes");
		h_mapEnroleNameToResName.put("auditclasses", "erPosixAuditClasses");
		h_mapEnroleNameToResName.put("auth1", "erPosixAuth1");
		h_mapEnroleNameToResName.put("auth2", "erPosixAuth2");
		h_mapEnroleNameToResName.put("dictionlist", "erPosixPwdDiction");
		h_mapEnroleNameToResName.put("pwdchecks", "erPosixPwdCheck");
		h_mapEnroleNameToResName.put("roles", "erPosixRoles");
		h_mapEnroleNameToResName.put("sugroups", "erPosixSuGroup");
		h_mapEnroleNameToResName.put("ttys", "erPosixValidTtys");

		// With sudo enabled, each command here that writes files, creates or removes directories,
		// or kills processes gets a sudo prefix; commands not listed here are left as the subclass
		// sets them.
		if (!useSudo)
		{
			GROUPS_CMD = "groups";
			TEE_CMD = "tee";
			ED_CMD = "ed ";
			CP_CMD = "cp ";
			// killCmd ends inside an open backquote; killSuspendedUserProcess appends the quoted
			// login, -o "pid=" and the closing backquote, so the ps output becomes the argument
			// list for kill.
			killCmd = "kill -9 `ps -u";
			MKDIR_CMD = "mkdir";
			RMDIR_CMD = "rm -rf";
		}
		else
		{
			GROUPS_CMD = "sudo groups";
			TEE_CMD = "sudo tee";
			ED_CMD = "sudo ed ";
			CP_CMD = "sudo cp ";
			killCmd = "sudo kill -9 `ps -u";
			MKDIR_CMD = "sudo mkdir";
			RMDIR_CMD = "sudo rm -rf";
		}
		// The trailing space lets testReconScript append the path directly.
		TEST_CMD = "test -f ";

		// initialize file names here
		SHADOW_FILE_NAME = "/etc/shadow";
		PASSWD_FILE_NAME = "/etc/passwd";
		// ROOT_SHELL_PROMPT is a regex used as one waitForPattern alternative, while
		// ROOT_SHELL_PROMPT_STR is compared literally with a trimmed output line to detect the end
		// of recon output.
		ROOT_SHELL_PROMPT = ".*#posixconnector#$";
		ROOT_SHELL_PROMPT_STR = "#PosixConnector#";
		// This sed command appends ":PosixConnectorRoot" to every line; the recon parsers treat a
		// line whose last colon field is PosixConnectorRoot as the end of one record.
		POSIX_CONNETOR_ROOT = "sed -e 's/$/:PosixConnectorRoot/g'";
		GROUP_ATTRIBUTE_LENGTH = 4;
		MIN_GROUP_ATTRIBUTE_LENGTH = 3;
		// Field positions in a colon-split /etc/group line (name:password:gid:members), read by
		// getGroupFromCurrent.
		GROUP_NAME_LOC = 0;
		GROUP_GID_LOC = 2;
		// This is the default remote directory for the uploaded recon script and for the lock
		// directory used around AT/CRON edits.
		RECON_REMOTE_DIR = "/tmp/";

		// A configured copy directory is normalized to start and end with a slash, e.g. "opt/adp"
		// becomes "/opt/adp/", so plain concatenation with a file or lock name gives a valid
		// absolute path.
		if (this.con.getParam("CopyAdpFilesTo") != null && this.con.getParam("CopyAdpFilesTo").trim().length() > 0)
		{
			RECON_REMOTE_DIR = this.con.getParam("CopyAdpFilesTo");
			if (!RECON_REMOTE_DIR.startsWith("/"))
				RECON_REMOTE_DIR = "/" + RECON_REMOTE_DIR;
			if (!RECON_REMOTE_DIR.endsWith("/"))
				RECON_REMOTE_DIR = RECON_REMOTE_DIR + "/";
		}
		// Get Connector kill user process parameter
		if (this.con.getParam("KillUserProcess") != null && this.con.getParam("KillUserProcess").trim().length() > 0)
		{
			// Only the text "true", in any case, enables killing; any other non-empty value leaves
			// killProcessFlag false.
			if ((this.con.getParam("KillUserProcess")).equalsIgnoreCase("true"))
			{
				killProcessFlag = true;
				debugMessage("KillProcess flag is checked, on Suspend request for user it will kill active user process");
			}
		}
		remote_recon_script_location = "";
		// A configured script location switches recon to that path instead of uploading a copy;
		// only a leading slash is added here, because testReconScript later decides whether the
		// path names a file or a directory.
		if (this.con.getParam("ReconScriptLocation") != null && this.con.getParam("ReconScriptLocation").trim().length() > 0)
		{
			remote_recon_script_location = this.con.getParam("ReconScriptLocation");
			remoteScriptLocFlag = true;
			if (!remote_recon_script_location.startsWith("/"))
				remote_recon_script_location = "/" + remote_recon_script_location;
		}
	}

	/**
	 * Subclass operation that creates the account described by the request Entry and reports the
	 * outcome in a PosixResult.
	 */
	public abstract PosixResult loginAdd(Entry paramEntry) throws PosixException;

	/**
	 * Subclass operation that applies the changed attributes in the request Entry, typically by
	 * calling the set methods below, and reports the outcome.
	 */
	public abstract PosixResult loginChange(Entry paramEntry) throws PosixException;

	/**
	 * Returns schema Entries carrying a "name" attribute; this class passes false when checking
	 * for unsupported attributes and true in existsInSchema.
	 */
	public abstract Vector getSchema(boolean paramBoolean);

	/**
	 * Removes the user from the AT/CRON lists first, then runs userdel (adding -r when
	 * delHomeDirOnDel is set) and maps its exit code to a PosixResult: 0 success, 6 user not
	 * found, 8 account in use, 10 partial delete as a warning, 12 home directory problem with a
	 * retry without -r. The AT/CRON warning set before the switch survives only for exit code 0,
	 * because every other case overwrites status and message.
	 */
	public PosixResult loginDelete(Entry userInfo) throws PosixException
	{
		PosixResult pResult = new PosixResult();
		// MessageArgs is reset so that only failures from this delete are joined into the warning
		// text.
		MessageArgs = new Vector();
		// Without eruid nothing is run; the result carries status 2, reason 100 and "eruid" as the
		// missing attribute.
		if (userInfo.getAttribute("eruid") == null)
		{
			logMessage("Cannot delete user without login name");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.DEL_FAILED_NO_REQ_ATTRIBUTES");
			Vector v = new Vector();
			v.add("eruid");
			pResult.setMessageArgs(v);
			return pResult;
		}

		userName = userInfo.getString("eruid");
		boolean buserRemoved = removeUserFromAtCron();
		// get failed messages into string
		StringBuffer strFailedMesg = new StringBuffer();
		// Joins the failures recorded by removeUserFromAtCron, each prefixed with ";", so two
		// failures give ";msgA;msgB"; the string is appended to the warning texts below.
		for (int count = 0; count < MessageArgs.size(); count++)
		{
			strFailedMesg.append(";");
			strFailedMesg.append(MessageArgs.get(count));
		}
		// A failed AT/CRON cleanup does not stop the delete; it only pre-sets a warning that
		// carries the collected messages.
		if (!buserRemoved)
		{
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
			Vector v = new Vector();
			v.add(strFailedMesg.toString());
			pResult.setMessageArgs(v);
		}

		StringBuffer deleteCmd = new StringBuffer(USERDEL_CMD);

		if (delHomeDirOnDel)
			deleteCmd.append(" -r");
		// The login is single-quoted so spaces or shell characters in it reach userdel as one
		// literal argument.
		deleteCmd.append(" ").append(shellQuote(userName));

		ProgramOutput pOut = null;
		// executeCommand returns the exit code instead of throwing, so the switch below sees every
		// outcome of userdel.
		pOut = executeCommand(deleteCmd.toString());

		Vector v; /* We defined a single vector representation v to add all the MessageArgs */
		Vector v1;

		switch (pOut.getReturnCode())
		{
		case 0:
			debugMessage("User " + userName + " successfully deleted");
			break;

		case 6:
			logMessage("User " + userName + " doesnot exist");
			pResult.setStatus(2);
			pResult.setReason(107);
			pResult.setMessage("com.ibm.di.connector.DEL_FAILED_USER_NOT_FOUND");
			v = new Vector();
			v.add(userName);
			pResult.setMessageArgs(v);
			break;

		case 8:
			logMessage("Account is in use");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.DEL_FAILED");
			v = new Vector();
			v.add(pOut.getStderr());
			pResult.setMessageArgs(v);
			break;

		case 10:
			logMessage("User deleted from /etc/passwd file. others files could not be updated.");
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
			v = new Vector();
			v.add(pOut.getStderr() + strFailedMesg.toString());
			pResult.setMessageArgs(v);
			break;

		case 12:
			logMessage("Could not remove or otherwise modify the home directory");
			// The retry omits -r, so the account can still be removed when its home directory
			// could not be; exit 0 or 6 then counts as a warning rather than a failure, and any
			// other code fails with the retry's stderr.
			pOut = executeCommand(USERDEL_CMD + " " + shellQuote(userName));
			if (pOut.getReturnCode() == 0 || pOut.getReturnCode() == 6)
			{
				pResult.setStatus(3);
				pResult.setReason(100);
				pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
				v = new Vector();
				v.add("Could not remove or otherwise modify the home directory" + strFailedMesg.toString());
				pResult.setMessageArgs(v);
				break;
			}
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.DEL_FAILED");
			v1 = new Vector();
			v1.add(pOut.getStderr());
			pResult.setMessageArgs(v1);
			break;

		default:

			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.DEL_FAILED");
			v1 = new Vector();
			v1.add(pOut.getStderr());
			pResult.setMessageArgs(v1);

			break;
		}

		return pResult;
	}

	/**
	 * Wraps a value in single quotes for the remote shell; each embedded quote becomes '\''
	 * (close, escaped quote, reopen), so O'Neil becomes 'O'\''Neil' and the shell passes it as one
	 * literal word with no expansion.
	 */
	private static String shellQuote(String value)
	{
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Puts a backslash before each character that is special in an ed regular expression
	 * (backslash, slash, dot, star, open bracket, caret, dollar), so "a.b" becomes "a\.b" and
	 * g/^a\.b$/d deletes only that exact line.
	 */
	private static String edEscape(String value)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if ("\\/.*[^$".indexOf(c) != -1)
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Accepts a home directory that may arrive wrapped in double quotes with backslash escapes:
	 * the outer quotes are stripped and \", \$, \`, \\ and \' are reduced to the bare character
	 * before single quoting. For "\"/home/a\$b\"" the result is '/home/a$b'; an unwrapped value is
	 * only single-quoted.
	 */
	protected static String homeDirArg(String value)
	{
		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
			value = value.substring(1, value.length() - 1).replaceAll("\\\\([\"$`\\\\'])", "$1");
		return shellQuote(value);
	}

	/**
	 * Puts a backslash before every double quote, so my"dir becomes my\"dir; a string with no
	 * quote is returned unchanged. Callers undo it with replace("\\\"", "\"") before passing the
	 * path to shellQuote.
	 */
	protected String escapeDoubleQuotes(String homeDir)
	{
		StringBuffer modifiedhome = new StringBuffer();
		if (homeDir.indexOf("\"") != -1)
		{
			int i = 0;
			for (i = 0; i < homeDir.length(); i++)
			{
				if (homeDir.charAt(i) == '"')
				{
					modifiedhome.append("\\");
					modifiedhome.append(homeDir.charAt(i));
				}
				else
				{
					modifiedhome.append(homeDir.charAt(i));
				}
			}
			homeDir = modifiedhome.toString();
		}
		return homeDir;
	}

	/**
	 * Runs the command line exactly as given, with no quoting, and returns the raw output; the
	 * caller owns any escaping.
	 */
	public ProgramOutput genericCommand(String command) throws PosixException
	{
		return executeCommand(command);
	}

	
	 // Caches list of user or groups.
	 
	public void findUsers() throws PosixException
	{
		// Starts a reconciliation: drops the interactive shell, turns LDAPFilter into a grep
		// filter and query type through the subclass generateFilter, and launches the user or
		// group listing. An empty filter means all accounts, with GREP_CMD plus " :" as the
		// match-all filter.
		debugMessage("LDAP Filter is " + LDAPFilter);
		bFilter = true;
		filter = new StringBuffer();
		getGroups = true;
		sshConn.disconnectShell();
		if (LDAPFilter == null || LDAPFilter.toString().trim().length() == 0)
		{
			iFilter = ALL_ACCOUNTS;
			filter.append(GREP_CMD + " :");
		}
		else
		{
			iFilter = generateFilter(filter);
			debugMessage(" In findUsers() " + iFilter);
		}
		// For ALL_ACCOUNTS and ALL_USERS the user records are read first and getGroups is set
		// false so getNextUser drains users before groups; ALL_GROUPS reads groups only, and other
		// query types start no listing.
		if (iFilter == ALL_ACCOUNTS || iFilter == ALL_USERS)
		{
			findUserAccounts();
			getGroups = false;
		}
		else if (iFilter == ALL_GROUPS)
			findGroupAccounts();
	}

	/**
	 * Optionally uploads a helper binary (when CopyBinaryFileToSolaris is true), uploads the recon
	 * script unless a remote script location is configured, runs it with the filter, and loads the
	 * first chunk of output. Any failure, including the PosixException raised here for a non-zero
	 * exec result, ends in the catch below, which rethrows a PosixException with SRCH_FAILED and
	 * the exception message as its only argument.
	 */
	protected void findUserAccounts() throws PosixException
	{
		// check for binary file copy parameter
		if (con.getParam("CopyBinaryFileToSolaris") != null && con.getParam("CopyBinaryFileToSolaris").trim().length() > 0)
		{
			String vCopyBinaryFileToSolaris = con.getParam("CopyBinaryFileToSolaris");
			// Boolean.valueOf is true only for "true" in any case; other text leaves the binary
			// where it is.
			Boolean copyBinaryTOSolaris = Boolean.valueOf(vCopyBinaryFileToSolaris);
			// If copyBinaryTOSolaris flag is true then copy binary file to Solaris
			if (copyBinaryTOSolaris.booleanValue())
			{
				putBinaryFileOnSolaris();
				getLastAccessDateOnSolaris = true;
			}
		}
		if (!remoteScriptLocFlag)
			putReconScript();
		try
		{
			int initLines = 0;
			debugMessage("Applying filter: " + filter);

			int retVal = -1;
			debugMessage("call to exec ");
			// exec runs the recon command with the second argument false, the non-interactive
			// mode; setPasswd and the ed sessions pass true instead.
			retVal = sshConn.exec(getUserReconCmdFilters(), false);
			if (retVal != 0)
			{
				debugMessage("exec call is failed. Recon Operation is failed");
				// The connection is destroyed before the failure is reported.
				sshConn.destroy();
				logMessage("There was some error while executing the recon script");
				Entry ent = new Entry();
				ent.setProperty("STATUSCODE", new Integer(2));
				ent.setProperty("REASONCODE", new Integer(100));
				ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
				Vector v = new Vector();
				v.add("Error executing script return code is : " + retVal);
				ent.setProperty("REASON_MESSAGE_ARGS", v);
				throw new PosixException("Error executing script with Failed value : " + retVal, ent);
			}

			debugMessage("Successfully executed recon command");
			getData(initLines);
		}
		catch (Exception e)
		{
			debugMessage("......Exception in exec() method " + e.getMessage());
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
	 * Lists groups with RECON_CMD, falling back to a default pipeline when it is null, pipes the
	 * output through the filter unless it is the match-all filter, and loads the first chunk of
	 * output. A non-zero exec result only destroys the connection and returns without reading;
	 * exceptions become SRCH_FAILED PosixExceptions.
	 */
	protected void findGroupAccounts() throws PosixException
	{
		try
		{
			int initLines = 0;
			if (this.RECON_CMD == null)
			{
				logMessage("RECON_CMD is null");
				// Default listing: sort /etc/group uniquely on the first colon field, keep each
				// line only up to its first comma, drop lines starting with + or -, and append
				// ":PosixConnectorRoot" so the parser can find the end of each record.
				this.RECON_CMD = "sort -t: -u +0 -1 /etc/group | cut -d, -f1 | grep -v \"^+\" | grep -v \"^-\" | sed -e 's/$/:PosixConnectorRoot/g'";
			}
			else
			{
				logMessage("RECON_CMD is not null. Set value in AIXCE");
			}

			String execCmd = RECON_CMD;

			debugMessage("Applying filter: " + filter);
			// The match-all filter is skipped because every group line already contains a colon;
			// any other filter is appended as a pipe stage with its errors discarded.
			if (!filter.toString().equalsIgnoreCase(GREP_CMD + " :"))
			{
				execCmd += " | " + filter + " 2> /dev/null \n";
			}
			int retVal = -1;
			debugMessage("call to exec ");
			retVal = sshConn.exec(execCmd, false);
			debugMessage("Retval from exec=" + retVal);
			if (retVal == 0)
			{
				debugMessage("Command: " + execCmd);
				debugMessage("Executing command " + execCmd);
				getData(initLines);
			}
			else
			{
				debugMessage("exec call is failed. Recon Operation is failed");
				sshConn.destroy();
			}
		}
		catch (Exception e)
		{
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
	 * Subclass hook that writes the grep pipeline for LDAPFilter into the buffer and returns one
	 * of the query type constants, which findUsers and getNextUser use to choose the listings.
	 */
	protected abstract int generateFilter(StringBuffer paramStringBuffer);

	/**
	 * Subclass hook that turns one reassembled user record, already split on colons, into an
	 * Entry; getNextUserAccount reads its STATUSCODE property and skips the entry when it is 3.
	 */
	protected abstract Entry getEntryFromCurrent(String[] paramArrayOfString);

	
	 // This method will call the appropriate method which will fetch the user
	 // or group from the cached data and the converted data is returned in
	 // the Entry object e.
	 
	public Entry getNextUser() throws PosixException
	{
		// While getGroups is false, user records are returned; once getNextUserAccount yields null
		// the recon script is deleted, getGroups becomes true and, for ALL_ACCOUNTS, the group
		// listing starts, so one iteration returns all users and then all groups. A null return
		// ends the iteration.
		Entry e;

		if (!getGroups) // in case there are no results or when results are
			// finished
		{
			if ((e = getNextUserAccount()) != null)
				return e;

			// The recon script is removed as soon as the user records end, before any group
			// listing starts.
			deleteReconScript();
			getGroups = true;
			if (iFilter == ALL_ACCOUNTS || iFilter == ALL_GROUPS)
				findGroupAccounts();
			else
				return null;
		}

		if (iFilter == ALL_ACCOUNTS || iFilter == ALL_GROUPS)
			return getNextGroupAccount();

		return null;
	}

	// This method preprocesses chunk of data by replacing colon with spaces(if
	// colon comes in the value.)
	protected String convertColontoSpace(String input)
	{
		// Keeps the free-text gecos value intact for the later colon split: colons between the end
		// of the first ":gecos=" and the last ":login=" become spaces. For "u:gecos=A:B:login=x"
		// the result is "u:gecos=A B:login=x"; input missing either marker is returned unchanged.
		String gecos = ":gecos=";
		String login = ":login=";
		StringBuffer oneEntry = new StringBuffer(input);
		int iGecos = oneEntry.indexOf(gecos); /* searching for first occurence of :gecos */
		int iLogin = -1;
		int iLoginPrev = -1;
		if (iGecos != -1)
		{
			/* found one so increase it by length of string */
			iGecos += gecos.length();
			/* searching for last occurence of ":login" */
			iLogin = oneEntry.lastIndexOf(login);

			if (iLogin != -1)
			{
				for (int idx = iGecos; idx < iLogin; idx++)
				{
					if (oneEntry.charAt(idx) == ':')
					/* replace colon with space */
					{
						oneEntry.replace(idx, idx + 1, " ");
					}
				}

				input = oneEntry.toString();
			}
		}
		return input;
	}

	
	 // Returns the next valid user entry from the cached data, skipping bad
	 // entries. Returns null when there are no more entries.

	protected Entry getNextUserAccount() throws PosixException
	{
		// The Entry built here only carries the user object class; getValidentry replaces it with
		// the parsed record.
		Entry e = new Entry();
		e.setAttribute("objectclass", UserAccount);
		try
		{
			// The while loop below helps to skip/ignore the entries going into
			// loop and reach last entry which we are supposed to return.
			// It stops as and when we get valid records.
			e = getValidentry(e);
			// Loops past records whose STATUSCODE is 3 until a good record or null; a missing or
			// non-numeric STATUSCODE raises an exception, which the catch below reports as
			// CONNECTION_ERROR.
			while (e != null)
			{
				Object strStatus = e.getProperty("STATUSCODE");
				debugMessage("Status retrieved = " + strStatus);
				int result = Integer.parseInt(strStatus.toString());
				if (result == 3)
				{
					debugMessage("*********** BAD ENTRY FOUND *********** = " + e.toString());
					e = getValidentry(e);
				}
				else
					return e;
			}
			return e;
		}
		catch (Exception e1)
		{
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e1.getMessage());
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException(e1.getMessage(), ent);
		}
	}

	/**
	 * Reassembles one group record from Entries starting at offset: lines are joined until the
	 * last colon field equals PosixConnectorRoot, with getData refilling Entries at the end of a
	 * chunk. A line equal to ROOT_SHELL_PROMPT_STR means the output has ended and returns null.
	 * Bad records and names starting with +, - or # are skipped by calling this method again, so
	 * each skipped record adds one level to the call stack.
	 */
	protected Entry getNextGroupAccount() throws PosixException
	{
		Entry e = new Entry();
		e.setAttribute("objectclass", GroupsAccount);
		debugMessage("value of Entry at Start is " + Entries[offset]);
		// One blank line at the cursor is stepped over; a second blank line in a row does not end
		// with the marker and is therefore joined into the record text.
		if (Entries[offset].length() == 0 || Entries[offset].equals("\n") || Entries[offset].equals(""))
			offset++;
		String temp = "";
		String[] current = Entries[offset].split(":");
		int nStatusCode = 1;
		try
		{
			while (!current[current.length - 1].trim().equalsIgnoreCase("PosixConnectorRoot"))
			{
				if (Entries[offset].trim().equals(ROOT_SHELL_PROMPT_STR))
				{
					return null;
				}
				// Partial lines accumulate in temp; a trailing carriage return is turned into a
				// newline before the next line is joined, so "grp:x:10\r" followed by
				// ":PosixConnectorRoot" is split as "grp:x:10\n" and "PosixConnectorRoot".
				temp += Entries[offset];
				debugMessage("value of temp is " + temp);
				debugMessage("value of offset is " + offset);
				// At the last line of a chunk getData(0) loads the next chunk and resets offset to
				// 0, so the text already kept in temp is joined with the first line of the new
				// chunk.
				if (offset == Entries.length - 1)
					getData(0);
				else
				{
					offset++;
					if (temp.endsWith("\r"))
						temp = temp.substring(0, temp.length() - 1) + "\n";
				}
				current = (temp + Entries[offset]).split(":");
			}
			temp = "";
			e = getGroupFromCurrent(current);
			// After a complete record the cursor moves past it, and the next chunk is fetched as
			// soon as the current one is used up, so offset points into Entries on the next call
			// unless getData throws.
			offset++;
			debugMessage("Offset value is : " + offset);
			debugMessage("Entries lenth value is : " + Entries.length);
			if (offset >= Entries.length)
				getData(0);
			Object obj = e.getProperty("STATUSCODE");
			String strStatus = obj.toString();
			nStatusCode = Integer.parseInt(strStatus);
		}
		catch (IOException e1)
		{
			debugMessage("IOException Occured in GetnextGroupAccount()");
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
			debugMessage("NumberFormatException Occured in GetnextGroupAccount()");
		}

		// Skip bad entries and NIS/comment lines
		if (nStatusCode == 3 || e.getString("erPosixGroupName").startsWith("+") || e.getString("erPosixGroupName").startsWith("-")
				|| e.getString("erPosixGroupName").startsWith("#"))
		{
			debugMessage(" ****** Skipping Bad Group Entries ******* " + e);
			debugMessage("Status Code Of entry is " + nStatusCode);
			return getNextGroupAccount();
		}

		// When the connector asks for sudo privileges, each returned group gets
		// erPosixSudoPrivileges from the sudoers parser.
		if (con.getReturnSudoPrivileges())
			updateGroupWithSudoPrivileges(e);

		return e;
	}

	// Process the array in Entries by separated it by (:)
	// Parses the line and creates an Entry with following mapping
	// name -> group account name
	// GID -> Group id
	//
	// returns e which is Entry object representing the object.
	protected Entry getGroupFromCurrent(String[] current)
	{
		// A record with too few fields raises ArrayIndexOutOfBoundsException, which becomes
		// STATUSCODE 3 so the caller skips it; a valid record gets STATUSCODE 1.
		Entry e = new Entry();

		e.setAttribute("objectclass", GroupsAccount);
		logMessage("IN CommandExe getGroupFromCurrent ");

		try
		{
			e.setAttribute("erPosixGroupName", current[GROUP_NAME_LOC].trim());
			debugMessage("Group Name: " + current[GROUP_NAME_LOC]);
			debugMessage("OS is :  " + osId);
			// If the OS is AIX
			if (osId == AIX)
			{
				Long maxRange = new Long("4294967296");
				Long tmpGID = new Long(current[GROUP_GID_LOC].trim());
				if (tmpGID <= Integer.MAX_VALUE)
				{
					e.setAttribute("erPosixGroupId", current[GROUP_GID_LOC].trim()); // Normal Group ID
					debugMessage("GID is :  " + current[GROUP_GID_LOC].trim());
				}
				else
				{
					// Convert long to negative number(Range: 2147483648 to 4294967295)
					String ConvertedGID = (new Long((tmpGID.longValue() - maxRange.longValue()))).toString();
					e.setAttribute("erPosixGroupId", ConvertedGID);
					debugMessage("Got long UID. Converting to negative number:  " + ConvertedGID);
				}
			}
			else
			{
				e.setAttribute("erPosixGroupId", current[GROUP_GID_LOC].trim()); // Normal Group ID
				debugMessage("Gid  :  " + current[GROUP_GID_LOC]);
			}
			e.setProperty("STATUSCODE", new Integer(1));
		}
		catch (ArrayIndexOutOfBoundsException ae)
		{
			debugMessage("********* ArrayIndexOutOfBoundsException Occured due to Bad Group Record. *************");
			e.setProperty("STATUSCODE", new Integer(3));
			e.setProperty("REASONCODE", new Integer(100));
		}

		logMessage("Entry value" + e.toString());
		return e;
	}

	/**
	 * Runs one non-interactive command through sshConn.runCommand and returns its stdout, stderr
	 * and exit code; a non-zero exit is returned, not turned into an exception, so every caller
	 * checks getReturnCode itself.
	 */
	protected ProgramOutput executeCommand(String command) throws PosixException
	{
		ProgramOutput pOutput = null;
		debugMessage("Executing command: " + command);
		pOutput = sshConn.runCommand(command);
		debugMessage("Return Code: " + pOutput.getReturnCode());
		return pOutput;
	}

	/**
	 * Logs a caller-supplied description instead of the command text, so the command itself does
	 * not reach the debug log.
	 */
	protected ProgramOutput executeCommand(String command, String message) throws PosixException
	{
		ProgramOutput pOutput = null;
		debugMessage("Executing : " + message);
		pOutput = sshConn.runCommand(command);
		debugMessage("Return Code: " + pOutput.getReturnCode());
		return pOutput;
	}

	// This method will modify the password of a user . It
	// reads userinfo to find out the particular password attribute value
	// to be set and executes the appropriate
	// operating system command. Failures are recorded in pResult.
	protected void setPasswd(Entry userInfo, PosixResult pResult) throws PosixException
	{
		// Drives passwd interactively: exec in interactive mode, wait for the new-password prompt
		// (or for the old-password prompt, answered with a fixed string), send the password, wait
		// for the retype prompt, send it again, and wait for passwd to finish. Each failure
		// destroys the exec session, counts one attribute error and reports erPassword with its
		// value replaced by "*****", so the clear password is not put into the result.
		debugMessage("Password change");
		Attribute attr;

		if ((attr = userInfo.getAttribute("erPassword")) == null)
		{
			debugMessage("No password specified");
		}

		else
		{
			debugMessage("Changing password for user " + userName);
			StringBuffer passwd_cmd = new StringBuffer();

			passwd_cmd.append(PASSWD_CMD).append(" ");
			passwd_cmd.append(shellQuote(userName)).append("\n");
			String passwordStr = userInfo.getString("erPassword") + "\n";
			// The index returned by waitForPattern selects the branch: in temp, 0 is the
			// new-password prompt, 1 the root shell prompt and 2 the old-password prompt; with
			// newTemp only 0, the retype prompt, lets the change continue.
			String[] temp = new String[3];
			temp[0] = NEW_PASSWD_REGEX;
			temp[1] = ROOT_SHELL_PROMPT;
			temp[2] = OLD_PASSWD_REGEX;
			String[] newTemp = new String[3];
			newTemp[0] = RETYPE_PASSWD_REGEX;
			newTemp[1] = ROOT_SHELL_PROMPT;
			newTemp[2] = NEW_PASSWD_REGEX;

			int retVal = -1;
			debugMessage("call to exec ");
			retVal = sshConn.exec(passwd_cmd.toString(), true);
			if (retVal == 0)
			{
				int returncode = 0;
				debugMessage("before  New Password Prompt ");
				returncode = sshConn.waitForPattern(temp);

				debugMessage("after getting new Password prompt ");

				// The passwd command asked for the old password
				if (returncode == 2)
				{
					debugMessage("User Password for 3");
					sshConn.sendToExec("dhgOm*9-=");
					logMessage("Asked for OLD password.");
					returncode = sshConn.waitForPattern(temp);
				}
				if (returncode != 0)
				{
					logMessage("Password failed with return code not zero");
					sshConn.destroy();
					attributesInError++;
					attr.setValue("*****");
					pResult.addAttribute(attr);
					logMessage("Password could not be changed. Did not ask for new password.");
					MessageArgs.add("Password could not be changed. Did not ask for new password.");
					pResult.setMessageArgs(MessageArgs);
					return;
				}
				debugMessage("Sending New Password String ");
				sshConn.sendToExec(passwordStr);
				debugMessage("after Sending New Password String ");

				debugMessage("before Retype New Password Prompt ");
				if (sshConn.waitForPattern(newTemp) != 0)
				{
					sshConn.destroy();
					attributesInError++;
					attr.setValue("*****");
					pResult.addAttribute(attr);
					logMessage("Password could not be changed. Did not get retype expression");
					MessageArgs.add("Password could not be changed. Did not get retype expression");
					pResult.setMessageArgs(MessageArgs);
					return;
				}

				debugMessage("After Retype New Password Prompt ");

				// As the request is for new and Retype password
				// both are same.

				debugMessage("Sending Retype Password String ");
				sshConn.sendToExec(passwordStr);

				debugMessage("After Sending Retype Password String ");
				logMessage(" going to complete whole operation");
				// waitForComplete gives the outcome of the finished passwd; non-zero fails the
				// attribute even though both prompts were answered.
				retVal = sshConn.waitForComplete();
				logMessage(" after completion of whole operation");
				if (retVal != 0)
				{
					sshConn.destroy();
					attributesInError++;
					attr.setValue("*****");
					pResult.addAttribute(attr);
					logMessage("Password could not be changed.reurn code is : " + retVal);
					MessageArgs.add("Password could not be changed. reurn code is : " + retVal);
					pResult.setMessageArgs(MessageArgs);
					return;
				}

				debugMessage("Changed password for user " + userName);
			}
			else
			{
				debugMessage("exec call is failed. Password change Operation is failed");
				sshConn.destroy();
				attributesInError++;
				attr.setValue("*****");
				pResult.addAttribute(attr);
				MessageArgs.add("exec call is failed. Password change Operation is failed");
				pResult.setMessageArgs(MessageArgs);
			}
		}
	}

	/**
	 * Builds one usermod call for gecos (-c), secondary groups (-G) and shell (-s); if it exits
	 * non-zero, setCommonAttributesOneAtATime retries each attribute alone so one bad value does
	 * not block the others. For change requests (RequestType 1) the current secondary groups are
	 * read first so -G can carry the merged list.
	 */
	protected void setCommonAttributes(Entry userInfo, PosixResult pResult) throws PosixException
	{
		/* Support multi-attribute from E-role to resource */
		bMultiAttrsFromRes = true;
		Attribute attr;
		Vector vAttrValsFromRes;

		if (RequestType == 1) // 1 - Means Account Change Request
		{
			if ((attr = userInfo.getAttribute("erPosixSecondGroup")) != null)
			{
				vAttrValsFromRes = new Vector();
				try
				{
					// If reading the current groups fails, bMultiAttrsFromRes becomes false, the
					// requested group values are reported as failed, and -G is left out of both
					// this call and the per-attribute retry.
					vAttrValsFromRes = getSecondaryGroupFromRes();
				}
				catch (Exception e)
				{
					logMessage("Unable to retrieve secondary groups from resource");
					logMessage("Error message...: " + e.getMessage());
					bMultiAttrsFromRes = false;
					Vector v = new Vector();
					Attribute UnmodifiedAttrib = new Attribute("erPosixSecondGroup");
					logMessage("Failed attribute: " + UnmodifiedAttrib.getName());
					Vector FailedAttrVals = new Vector();
					for (int i = 0; i < attr.size(); i++)
					{
						FailedAttrVals.add(attr.getValue(i));
						logMessage("Failed attributes values : " + attr.getValue(i));
					}
					UnmodifiedAttrib.setValues(FailedAttrVals);

					v.addElement(UnmodifiedAttrib);
					if (!v.isEmpty())
					{
						attributesInError++;
						MessageArgs.add("Unable to retrieve secondary groups from resource" + e.getMessage());
						pResult.addAttributes(v);
						pResult.setMessageArgs(MessageArgs);
					}
				}

				// add those attributes retrieved from resource into hashmap
				StringBuffer sAttrValsString = new StringBuffer();
				// Each value is followed by a comma, so groups adm and sys give "adm,sys,"; the
				// later split on commas in getSecondaryGroupValues drops the empty last piece.
				for (int i = 0; i < vAttrValsFromRes.size(); i++)
				{
					sAttrValsString.append(vAttrValsFromRes.elementAt(i));
					if (vAttrValsFromRes.size() > i)
						sAttrValsString.append(",");
				}
				h_mapAttrsToValues.put("erPosixSecondGroup", sAttrValsString.toString());
			}
		}
		StringBuffer usermodCmd = new StringBuffer();
		usermodCmd.append(USERMOD_CMD).append(" ");

		if ((attr = userInfo.getAttribute("erPosixGecos")) != null)
		{
			// Deleting gecos sends -c with an empty string, which clears the field.
			if (attr.getOper() == 'd')
			{
				// Removing the value sends an empty description.
				attr.setValue("");
			}
			String val = attr.getValue();
			// A value containing a backquote is refused and reported, and -c is not added to the
			// command.
			if (val.indexOf("`") != -1)
			{
				attributesInError++;
				logMessage("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
				MessageArgs.add("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);

			}
			else
			{
				usermodCmd.append("-c ").append(shellQuote(attr.getValue())).append(" ");
			}
		}
		if (bMultiAttrsFromRes)
		{
			if ((attr = userInfo.getAttribute("erPosixSecondGroup")) != null)
			{
				String secGrp = getSecondaryGroupValues(attr);
				h_mapAttrsToValues.put("erPosixSecondGroup", secGrp);
				usermodCmd.append("-G ").append(shellQuote(secGrp)).append(" ");
			}
		}

		if ((attr = userInfo.getAttribute("erPosixShell")) != null)
		{
			// The login shell cannot be removed; a delete request is reported as an error and -s
			// is not added.
			if (attr.getOper() == 'd')
			{
				attributesInError++;
				logMessage("erPosixShell Attribute for " + userName + " could not be set.");
				logMessage("Error: Cannot remove attribute value.");
				MessageArgs.add("Error: Cannot remove attribute value.");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			}
			else
				usermodCmd.append("-s ").append(shellQuote(attr.getValue())).append(" ");
		}

		// A '-' in the buffer is taken as the sign that at least one option was appended; without
		// it usermod is not run.
		if (usermodCmd.indexOf("-") == -1)
			return;

		usermodCmd.append(shellQuote(userName));

		ProgramOutput pOut = executeCommand(usermodCmd.toString());
		if (pOut.getReturnCode() != 0)
		{
			debugMessage("Error message: " + pOut.getStderr());
			setCommonAttributesOneAtATime(userInfo, pResult);
		}

		logMessage("Completed setCommonAttributes()");
	}

	/**
	 * Retries gecos, secondary groups and shell as separate usermod calls so each failure is
	 * reported against its own attribute; it relies on the group list that setCommonAttributes
	 * stored in h_mapAttrsToValues, so it must run after that method.
	 */
	protected void setCommonAttributesOneAtATime(Entry userInfo, PosixResult pResult) throws PosixException
	{
		Attribute attr;
		StringBuffer usermodCmd = new StringBuffer();
		usermodCmd.append(USERMOD_CMD).append(" ");
		if ((attr = userInfo.getAttribute("erPosixGecos")) != null)
		{
			String val = attr.getValue();
			// The backquote case is reported again here but not counted again, because
			// setCommonAttributes already counted it before calling this method.
			if (val.indexOf("`") != -1)
			{
				logMessage("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
				MessageArgs.add("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			}
			else
			{
				usermodCmd = new StringBuffer();
				usermodCmd.append(USERMOD_CMD).append(" ");
				if (attr.getOper() == 'd')
				{
					usermodCmd.append("-c ").append("'' ").append(shellQuote(userName));
				}
				else
				{
					usermodCmd.append("-c ").append(shellQuote(val)).append(" ").append(shellQuote(userName));
				}

				ProgramOutput pOut = executeCommand(usermodCmd.toString());
				if (pOut.getReturnCode() != 0)
				{
					attributesInError++;
					logMessage("erPosixGecos Attribute for " + userName + " could not be set");
					logMessage("Error: " + pOut.getStderr());
					MessageArgs.add("Error: " + pOut.getStderr());
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
				}
			}
		}

		if (bMultiAttrsFromRes)
		{
			if ((attr = userInfo.getAttribute("erPosixSecondGroup")) != null)
			{
				String secondaryGroups = null;
				Vector v = new Vector();

				// The merged group list is reused from h_mapAttrsToValues rather than rebuilt from
				// the request.
				secondaryGroups = h_mapAttrsToValues.get("erPosixSecondGroup").toString();

				usermodCmd = new StringBuffer();
				usermodCmd.append(USERMOD_CMD).append(" ");
				usermodCmd.append("-G ").append(shellQuote(secondaryGroups)).append(" ").append(shellQuote(userName));

				ProgramOutput pOut = executeCommand(usermodCmd.toString());
				if (pOut.getReturnCode() != 0)
				{
					Attribute unmod = new Attribute("erPosixSecondGroup");
					logMessage("Failed attribute: " + unmod.getName());
					Vector FailedAttrVals = new Vector();
					for (int i = 0; i < attr.size(); i++)
					{
						FailedAttrVals.add(attr.getValue(i));
						logMessage("Failed attributes values : " + attr.getValue(i));
					}
					unmod.setValues(FailedAttrVals);
					v.addElement(unmod);
					logMessage("erPosixSecondGroup Attribute for " + userName + " could not be set");
					logMessage("Error: " + pOut.getStderr());
					MessageArgs.add("Error: " + pOut.getStderr());
				}

				if (!v.isEmpty())
				{
					attributesInError++;
					pResult.addAttributes(v);
					pResult.setMessageArgs(MessageArgs);
				}

			}
		}

		if ((attr = userInfo.getAttribute("erPosixShell")) != null)
		{
			usermodCmd = new StringBuffer();
			usermodCmd.append(USERMOD_CMD).append(" ");
			usermodCmd.append("-s ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));

			ProgramOutput pOut = executeCommand(usermodCmd.toString());
			if (pOut.getReturnCode() != 0)
			{
				attributesInError++;
				logMessage("erPosixShell Attribute for " + userName + " could not be set");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add("Error: " + pOut.getStderr());
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			}
		}
	}

	/**
	 * Sets the primary group with usermod -g; a delete request passes an empty group name. A
	 * non-zero exit counts one error and reports erPosixPrimaryGroup with the stderr text.
	 */
	protected void setPrimaryGroup(Entry userInfo, PosixResult pResult) throws PosixException
	{
		Attribute attr;

		if ((attr = userInfo.getAttribute(
				"erPosixPrimaryGroup")) != null)
		{
			StringBuffer usermodCmd = new StringBuffer();
			usermodCmd.append(USERMOD_CMD).append(" ");
			if (attr.getOper() == 'd')
			{
				usermodCmd.append("-g \"\" ").append(shellQuote(userName));
			}
			else
			{
				usermodCmd.append("-g ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
			}
			ProgramOutput pOut = executeCommand(usermodCmd.toString());
			if (pOut.getReturnCode() != 0)
			{

				attributesInError++;
				logMessage("erPosixPrimaryGroup Attribute for " + userName + " could not be set");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add("Error: " + pOut.getStderr());
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			}
		}
	}

	/**
	 * Computes the full secondary group list: for change requests it starts from the comma list
	 * cached from the resource, then applies each value's operation (1 adds it if absent, 2
	 * removes it) and joins the result with commas. Cached "adm,sys," with +wheel and -sys gives
	 * "adm,wheel"; for other requests only added values count.
	 */
	private String getSecondaryGroupValues(Attribute attr)
	{
		Vector secGrps = new Vector();

		// if request type is Change i.e Account Change
		if (RequestType == 1 && bMultiAttrsFromRes)
		// Means group values are retrived from resource
		{
			String strAttrVals = null;
			strAttrVals = h_mapAttrsToValues.get(attr.getName()).toString();
			debugMessage("Existing values of Secondary groups are: " + strAttrVals);
			// A cached string of one character or less is treated as having no existing groups.
			if (strAttrVals.length() > 1)
			{
				String[] strArray = strAttrVals.split(",");
				for (int i = 0; strArray.length > i; i++)
					secGrps.add(strArray[i].trim());
			}
		}

		for (int i = 0; i < attr.size(); i++)
		{
			int oper = attr.getValueOper(i);
			debugMessage("Found value " + attr.getValue(i) + " with OPER " + attr.getValueOper(i));
			// 1 - value added, 2 - value deleted
			if (oper == 1 && !secGrps.contains(attr.getValue(i)))
				secGrps.add(attr.getValue(i));
			if (oper == 2)
				secGrps.remove(attr.getValue(i));
		}

		// Add Values to coma-separated string
		StringBuffer secGrp = new StringBuffer();
		if (secGrps.size() > 0)
		{
			secGrp.append(secGrps.elementAt(0));
		}
		for (int i = 1; i < secGrps.size(); i++)
		{
			secGrp.append(",").append(secGrps.elementAt(i));
		}

		debugMessage("Modified values of Secondary groups are: : " + secGrp.toString());
		return secGrp.toString();
	}

	// Get Secondary groups from resource
	protected Vector getSecondaryGroupFromRes() throws PosixException
	{
		// Runs logins -oml for the user and takes colon fields 5, 7, 9 and so on as group names,
		// so "u:100:staff:10:Gecos:adm:4:sys:3" yields adm and sys. A non-zero exit throws a
		// PosixException with no entry, which setCommonAttributes catches.
		Vector v = new Vector();
		StringBuffer getSecGrp = new StringBuffer();
		getSecGrp.append(LOGINS_CMD).append(" -oml ").append(shellQuote(userName));
		debugMessage("Command fired is " + getSecGrp.toString());
		ProgramOutput pOut = executeCommand(getSecGrp.toString());
		if (pOut.getReturnCode() != 0)
		{
			throw (new PosixException("", null));
		}
		else
		{
			String str = pOut.getStdout();
			debugMessage("str = " + str);
			String strArray[] = str.split(":");
			if (strArray.length > 5)
				for (int i = 5; strArray.length > i; i += 2)
					v.add(strArray[i]);
		}
		return v;
	}

	/**
	 * Changes the numeric UID with usermod -u, adding -o to allow a duplicate UID only when
	 * erPosixDupUid is exactly "1".
	 */
	protected void setUID(Entry userInfo, PosixResult pResult) throws PosixException
	{
		Attribute attr;

		if ((attr = userInfo.getAttribute(
				"erPosixUid")) != null)
		{
			StringBuffer usermodCmd = new StringBuffer();
			usermodCmd.append(USERMOD_CMD).append(" ");
			usermodCmd.append("-u ").append(shellQuote(attr.getValue())).append(" ");
			// added for duplicate id addition.
			Attribute allowDup = userInfo.getAttribute("erPosixDupUid");
			allowDup = userInfo.getAttribute("erPosixDupUid");
			if (allowDup != null && allowDup.getValue().length() > 0 && allowDup.getValue().equals("1"))
			{
				usermodCmd.append("-o ");
			}
			usermodCmd.append(shellQuote(userName));
			ProgramOutput pOut = executeCommand(usermodCmd.toString());
			if (pOut.getReturnCode() != 0)
			{
				attributesInError++;
				logMessage("erPosixUid Attribute for " + userName + " could not be set.");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add("Error: " + pOut.getStderr());
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			}
		}
	}

	/**
	 * Changes the home directory with usermod -d and -m; values containing a backquote or
	 * semicolon are refused unless the request deletes the value. homeDirModified becomes true
	 * once usermod has run, whatever its exit code, and setHomeDirPermissions depends on it, so
	 * setHomeDir must run first within the same request.
	 */
	protected void setHomeDir(Entry userInfo, PosixResult pResult) throws PosixException
	{
		homeDirModified = false;
		Attribute attr;

		if ((attr = userInfo.getAttribute("erPosixHomeDir")) != null)
		{
			debugMessage(" Attribute Name  HOME_DIRECTORY value : " + attr.getValue() + "  Operation type  " + attr.getOper());

			String val = attr.getValue();
			if ((val.indexOf("`") == -1 && val.indexOf(";") == -1) || attr.getOper() == 'd')
			{
				StringBuffer usermodCmd = new StringBuffer();
				usermodCmd.append(USERMOD_CMD).append(" ");
				if (attr.getOper() == 'd')
				{
					logMessage("Found delete ");
					// A delete passes an empty directory name to -d.
					usermodCmd.append("-d ").append("\"\"").append(" ").append(" -m ").append(shellQuote(userName));
				}
				else
				{
					usermodCmd.append("-d ").append(homeDirArg(attr.getValue())).append(" ").append(" -m ").append(shellQuote(userName));
				}

				ProgramOutput pOut = executeCommand(usermodCmd.toString());
				if (pOut.getReturnCode() != 0)
				{
					logMessage(" odid " + osId);

					// Exit code 12 counts as an error only on SunOS; on other systems it is only
					// logged, and the change is treated as done.
					if ((pOut.getReturnCode() == 12 && osId == SUNOS) || pOut.getReturnCode() != 12)
					{
						attributesInError++;
						logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
						logMessage("Error: " + pOut.getStderr());
						MessageArgs.add("Error: " + pOut.getStderr());
						String temp = attr.getValue();
						// Surrounding double quotes are removed from the reported value, so
						// "\"/home/x\"" is reported as /home/x.
						if (temp.startsWith("\"") && temp.endsWith("\""))
						{
							temp = temp.substring(1, temp.length() - 1);
							attr.setValue(temp);
						}
						pResult.addAttribute(attr);
						pResult.setMessageArgs(MessageArgs);
					}
					else if (pOut.getReturnCode() == 12)
					{
						logMessage("Error: " + pOut.getStderr());
					}
				}
				homeDirModified = true;

			}
			else
			{
				attributesInError++;
				logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
				logMessage("Error: Home directory contains invalid char.");
				MessageArgs.add("Error: Home directory contains invalid char.");
				String temp = attr.getValue();
				if (temp.startsWith("\"") && temp.endsWith("\""))
				{
					temp = temp.substring(1, temp.length() - 1);
					attr.setValue(temp);
				}
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			}
		}
	}

	/**
	 * Runs chmod on the home directory with the mode converted from the bit-string value, e.g.
	 * '111101101'B gives 755. The directory is the new one from this request, which setHomeDir
	 * must already have applied, or else the current one read from the passwd file through
	 * getHomeDirCmdfunc.
	 */
	protected void setHomeDirPermissions(Entry userInfo, PosixResult pResult) throws PosixException
	{
		Attribute attrHomeDirPer;

		if ((attrHomeDirPer = userInfo.getAttribute("erPosixPerHomeDir")) != null)
		{
			StringBuffer chmodCmd = new StringBuffer();

			chmodCmd.append(CHMOD_CMD).append(" ");
			chmodCmd.append(convertTIMToUmaskRes(attrHomeDirPer.getValue())).append(" ");

			Attribute attrNewHomeDir;

			if ((attrNewHomeDir = userInfo.getAttribute("erPosixHomeDir")) != null)
			{
				if (!homeDirModified)
				{
					attributesInError++;
					logMessage("Home Directory " + attrNewHomeDir.getValue() + " was not modified");
					logMessage("erPosixPerHomeDir Attribute for " + userName + " could not be set");
					MessageArgs.add("Home Directory " + attrNewHomeDir.getValue() + " was not modified");
					pResult.addAttribute(attrHomeDirPer);
					pResult.setMessageArgs(MessageArgs);
					return;
				}
				chmodCmd.append(homeDirArg(attrNewHomeDir.getValue()));
			}
			else
			{
				StringBuffer getHomeDirCmd = new StringBuffer(getHomeDirCmdfunc());
				ProgramOutput pOut = executeCommand(getHomeDirCmd.toString());
				// grep exits 1 when no line matches, which is taken to mean the user does not
				// exist and fails the whole request with reason 107.
				if (pOut.getReturnCode() == 1)
				{
					logMessage("User does not exist");
					logMessage("Error: " + pOut.getStderr());
					pResult.setStatus(2);
					pResult.setReason(107);
					pResult.setMessage("com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND");
					Vector v = new Vector();
					v.add(userName);
					pResult.setMessageArgs(v);
					return;
				}
				else if (pOut.getReturnCode() != 0)
				{
					attributesInError++;
					logMessage("Could not get Home Directory");
					logMessage("erPosixPerHomeDir Attribute for " + userName + " could not be set");
					logMessage(pOut.getStderr());
					MessageArgs.add(pOut.getStderr());
					pResult.addAttribute(attrHomeDirPer);
					pResult.setMessageArgs(MessageArgs);
					return;
				}

				String homeDir = pOut.getStdout();
				homeDir = escapeDoubleQuotes(homeDir);
				debugMessage("after changes done value of homeDirectory is " + homeDir);
				StringBuffer homeDirNew = new StringBuffer(homeDir);
				// The trailing newline from cut is removed and the path is wrapped in double
				// quotes with its inner quotes escaped, so spaces in it survive the remote shell.
				int newLineIndex = homeDirNew.lastIndexOf("\n");
				homeDirNew.replace(newLineIndex, newLineIndex + 1, "");
				homeDir = homeDirNew.toString();
				homeDir = "\"" + homeDir + "\"";
				if (homeDir.length() <= 0)
				{
					attributesInError++;
					logMessage("Could not get Home Directory");
					logMessage("erPosixPerHomeDir Attribute for " + userName + " could not be set");
					MessageArgs.add("Could not get Home Directory");
					pResult.addAttribute(attrHomeDirPer);
					pResult.setMessageArgs(MessageArgs);
					return;
				}
				chmodCmd.append(homeDir);
			}

			// Only the text up to the first newline is run, so a lookup that printed several lines
			// still produces a single chmod command.
			int newLine = chmodCmd.indexOf("\n");
			if (newLine == -1)
				newLine = chmodCmd.length();

			ProgramOutput pOut = executeCommand(chmodCmd.substring(0, newLine));
			if (pOut.getReturnCode() != 0)
			{
				attributesInError++;
				logMessage("erPosixPerHomeDir Attribute for " + userName + " could not be set");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add("Error: " + pOut.getStderr());
				pResult.addAttribute(attrHomeDirPer);
				pResult.setMessageArgs(MessageArgs);
			}
		}
	}

	/**
	 * Writes "umask NNN #added by PosixConnector" into the user's shell start-up file: reads the
	 * passwd line, takes the shell and home fields, chooses the file by shell, deletes existing
	 * umask lines with ed, then appends the new line with tee -a. A delete request stops after the
	 * removal step, so the file is left with no umask line.
	 */
	protected void setUmask(Entry userInfo, PosixResult pResult) throws PosixException
	{
		// In case of delete , just remove the value and return
		boolean onlyRemoveValue = false;

		Attribute attr;
		// On delete the value is replaced with "22", but onlyRemoveValue makes the method return
		// before any value is written.
		if ((attr = userInfo.getAttribute("erPosixUmask")) != null && attr.getOper() == 'd')
		{
			// set default value when the umask is removed by Admin
			attr.setValue("22");
			onlyRemoveValue = true;
		}
		if ((attr = userInfo.getAttribute("erPosixUmask")) != null)
		{
			// Find the users home directory and get the name of the .profile
			// file to place
			// the umask value
			StringBuffer getHomeDirCmd = new StringBuffer();
			getHomeDirCmd.append(CAT_CMD).append(" ").append(PASSWD_FILE_NAME).append(" | ").append(GREP_CMD).append(" ");
			// The caret and trailing colon anchor the match to the login field, so user "ann" does
			// not match "anna".
			getHomeDirCmd.append(shellQuote("^" + userName + ":"));
			ProgramOutput pOut = executeCommand(getHomeDirCmd.toString());
			if (pOut.getReturnCode() == 1)
			{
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
			else if (pOut.getReturnCode() != 0)
			{
				attributesInError++;
				logMessage("Could not get Home Directory");
				logMessage("erPosixPerHomeDir Attribute for " + userName + " could not be set");
				logMessage(pOut.getStderr());
				MessageArgs.add("Could not get Home Directory");
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(attr);
				return;
			}
			String profilePath = pOut.getStdout();

			// Get the shell string i.e. after the last :
			int endIndex = profilePath.lastIndexOf(":");
			// For "ann:x:100:10::/home/ann:/bin/bash" the shell is /bin/bash and the field before
			// it, /home/ann, is the home directory; an empty shell field falls back to /bin/sh.
			String shell = profilePath.substring(endIndex + 1).trim();
			if (shell.length() == 0)
			{
				shell = "/bin/sh";
			}

			// Get the home directory i.e. the field before the shell
			int beginIndex = profilePath.lastIndexOf(":", endIndex - 1);
			// profilePath now holds the home directory with inner quotes escaped; the escape is
			// undone with replace before each use inside shellQuote.
			profilePath = profilePath.substring(beginIndex + 1, endIndex);
			profilePath = escapeDoubleQuotes(profilePath);
			logMessage("after changes done on profile path is " + profilePath);

			if (profilePath.length() == 0)
			{
				attributesInError++;
				logMessage("Could not get Home Directory");
				logMessage("erPosixPerHomeDir Attribute for " + userName + " could not be set");
				MessageArgs.add("Could not get Home Directory");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
				return;
			}

			boolean noProfileFile = false;
			if (!profilePath.endsWith("/"))
				profilePath += "/";

			// csh users get .cshrc or .login; when neither exists, the system csh file is first
			// copied to .cshrc (/etc/skel/local.cshrc on SunOS, /etc/csh.cshrc on Linux). bash
			// users get the first existing of .bash_profile, .bash_login and .profile; other
			// shells use .profile. When no file is found the attribute fails.
			if (shell.endsWith("/csh"))
			{
				StringBuffer command = new StringBuffer();
				String OSNAME = sshConn.discoverOSType();
				// check .cshrc file or .login file there or not. if not then copy the default .cshrc or .login file from remote host
				if (OSNAME.indexOf("SunOS") != -1 && !sshConn.exists(profilePath + ".cshrc") && !sshConn.exists(profilePath + ".login"))
				{
					command.append(CP_CMD);
					command.append("/etc/skel/");
					command.append("local.cshrc").append(" ");
					command.append(shellQuote(profilePath.replace("\\\"", "\"") + ".cshrc"));
					pOut = executeCommand(command.toString());
					debugMessage("Command executed was " + command.toString());
					if (pOut.getReturnCode() != 0)
					{
						debugMessage("Error message: " + pOut.getStderr());
						debugMessage("Error message: Could not copy to new local file to .cshrc file");
					}
				}
				if (OSNAME.startsWith("Linux") && !sshConn.exists(profilePath + ".cshrc") && !sshConn.exists(profilePath + ".login"))
				{
					command.append(CP_CMD);
					command.append("/etc/csh.cshrc").append(" ");
					command.append(shellQuote(profilePath.replace("\\\"", "\"") + ".cshrc"));
					pOut = executeCommand(command.toString());
					debugMessage("Command executed was " + command.toString());
					if (pOut.getReturnCode() != 0)
					{
						debugMessage("Error message: " + pOut.getStderr());
						debugMessage("Error message: Could not copy to new local file to .cshrc file");
					}
				}
				if (sshConn.exists(profilePath + ".cshrc"))
					profilePath += ".cshrc";
				else if (sshConn.exists(profilePath + ".login"))
					profilePath += ".login";
				else
					noProfileFile = true;
				logMessage("The profile path generated is " + profilePath);
			}
			else if (shell.endsWith("/bash"))
			{
				// check whether the bash profile exists or not.
				if (sshConn.exists(profilePath + ".bash_profile"))
					profilePath += ".bash_profile";
				else if (sshConn.exists(profilePath + ".bash_login"))
					profilePath += ".bash_login";
				else if (sshConn.exists(profilePath + ".profile"))
					profilePath += ".profile";
				else
					noProfileFile = true;
			}
			else
			{
				if (sshConn.exists(profilePath + ".profile"))
					profilePath += ".profile";
				else
					noProfileFile = true;
			}
			if (noProfileFile)
			{
				attributesInError++;
				logMessage("erPosixUmask Attribute for " + userName + " could not be set");
				logMessage("Error: No profile file found for the user");
				MessageArgs.add("Error: No profile file found for the user");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
				return;
			}

			// Remove any old umask lines from the profile file using ed
			String[] numtemp = new String[1];
			// ed prints the byte count of the file it opens and of each write, so a line ending in
			// digits shows that ed is ready; a result of -1 stops the update.
			numtemp[0] = ".*\\d+$";

			int retVal = -1;
			debugMessage("call to exec ");
			retVal = sshConn.exec(ED_CMD + shellQuote(profilePath.replace("\\\"", "\"")), true);
			if (retVal == 0)
			{
				logMessage("before waiting  " + profilePath);
				int status = 0;
				status = sshConn.waitForPattern(numtemp);
				if (status == -1)
				{
					attributesInError++;
					logMessage("erPosixUmask Attribute for " + userName + " could not be set");
					logMessage("Failed to read output from ed command");
					MessageArgs.add("Failed to read output from ed command");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
					sshConn.destroy();
					return;
				}
				logMessage("after waiting");

				// g/umask /d deletes every line containing "umask " and w saves the file before q
				// quits; a failed quit is only logged and the new line is still appended.
				sshConn.sendToExec("g/umask /d");
				sshConn.sendToExec("w");

				status = sshConn.waitForPattern(numtemp);
				if (status == -1)
				{
					attributesInError++;
					logMessage("erPosixUmask Attribute for " + userName + " could not be set");
					logMessage("Failed to read output from g/umask /d command");
					MessageArgs.add("Failed to read output from g/umask /d command");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
					sshConn.destroy();
					return;
				}
				sshConn.sendToExec("q");
				retVal = sshConn.waitForComplete();
				if (retVal != 0)
				{
					logMessage("Could not delete any old umask value from " + profilePath);
					sshConn.destroy();
				}
			}
			else
			{
				debugMessage("exec call is failed. SetUmask Operation is failed");
				sshConn.destroy();
			}
			if (onlyRemoveValue)
				return;
			// Append the new umask to the profile file

			StringBuffer echoCmd = new StringBuffer();
			echoCmd.append(ECHO_CMD).append(" ");
			// The mode comes from convertTIMToUmaskRes, so '000010010'B appends "umask 22 #added
			// by PosixConnector".
			echoCmd.append("\"umask ").append(convertTIMToUmaskRes(attr.getValue())).append(" #added by PosixConnector\" ");
			echoCmd.append(" | ");
			echoCmd.append(TEE_CMD).append(" -a ");
			profilePath = shellQuote(profilePath.replace("\\\"", "\""));
			echoCmd.append(profilePath);

			pOut = executeCommand(echoCmd.toString());
			if (pOut.getReturnCode() != 0)
			{
				attributesInError++;
				logMessage("erPosixUmask Attribute for " + userName + " could not be set");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add("Error: " + pOut.getStderr());
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			}
		}
	}

	/**
	 * Only "1" (allow) and "0" (deny) are valid. When neither AT file exists and access is
	 * granted, an allow file holding root is created with mode 640 first. Under the lock, the
	 * allow file gains the user for 1 and loses it for 0, and the deny file the reverse.
	 */
	protected void setAt(Entry userInfo, PosixResult pResult) throws PosixException
	{
		// Before performing any operation on AT/CRON
		// check whether any other modification is in process or not
		// if yes then wait for some time and retry again 5 times.
		// if still locked then the attribute is reported as failed.

		Attribute attr;
		if ((attr = userInfo.getAttribute("erPosixAT")) != null && attr.getValue().length() != 0)
		{
			// If the attribute value has value other than 0 or 1 then it is a
			// invalid value.
			if (!attr.getValue().equalsIgnoreCase("0") && !attr.getValue().equalsIgnoreCase("1"))
			{
				attributesInError++;
				logMessage("erPosixAT Attribute for " + userName + " could not be set.");
				logMessage("Error : Invalid value specified");
				MessageArgs.add("Error : Invalid value specified for attributeerPosixAT");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
				return;
			}
			boolean atAllowFileExists = sshConn.exists(AT_ALLOW_FILE_NAME);
			boolean atDenyFileExists = sshConn.exists(AT_DENY_FILE_NAME);
			boolean noFilesExist = false;
			if (!atAllowFileExists && !atDenyFileExists)
				noFilesExist = true;
			if (noFilesExist)
			{
				if (attr.getValue().equalsIgnoreCase("1"))
				{
					// root is written into the newly created allow file, so creating it to admit
					// one user does not leave root off the list.
					StringBuffer teeCommand = new StringBuffer("echo  root | " + TEE_CMD + " -a " + AT_ALLOW_FILE_NAME);
					ProgramOutput pOut = executeCommand(teeCommand.toString());
					if (pOut.getReturnCode() != 0)
					{
						logMessage("Error creating file " + AT_ALLOW_FILE_NAME);
						MessageArgs.add("Error creating file " + AT_ALLOW_FILE_NAME);
						pResult.addAttribute(attr);
						pResult.setMessageArgs(MessageArgs);
						attributesInError++;
						return;
					}
					setCronAtFilePer(AT_ALLOW_FILE_NAME);
					atAllowFileExists = true;
				}
			}
			boolean buserUpdate = true;
			if (!createLockDir()) // if lock is not acquired on resource
			{
				debugMessage("erPosixAT Attribute for " + userName + " could not be set");
				debugMessage("Unable to set attribute erPosixAT for user " + userName + ". Either " + AT_ALLOW_FILE_NAME + " or "
						+ AT_DENY_FILE_NAME + " file already in use");
				MessageArgs.add(
						"Unable to set attribute erPosixAT for user " + userName + ". Either " + AT_ALLOW_FILE_NAME + " or " + AT_DENY_FILE_NAME
								+ " file already in use");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
				attributesInError++;
				return;
			}
			try
			{
				if (atAllowFileExists)
				{
					if (attr.getValue().equalsIgnoreCase("1"))
					{
						StringBuffer catCmd = new StringBuffer();
						catCmd.append(CAT_CMD).append(" ").append(AT_ALLOW_FILE_NAME).append(" | ").append(GREP_CMD).append(" ")
								.append(shellQuote("^" + userName + "$"));
						ProgramOutput pOut = executeCommand(catCmd.toString());
						// grep exits 1 when the exact line for the user is absent, so the name is
						// appended only once; exit 0 means it is already listed, and other codes
						// change nothing.
						if (pOut.getReturnCode() == 1)
						{
							// if user already exists in the file then no need to add.
							StringBuffer teeCommand = new StringBuffer("echo " + shellQuote(userName) + " | " + TEE_CMD + " -a " + AT_ALLOW_FILE_NAME);
							pOut = executeCommand(teeCommand.toString());
							if (pOut.getReturnCode() != 0)
							{
								logMessage("erPosixAT Attribute for " + userName + " could not be set");
								logMessage("Error : " + pOut.getStderr());
								MessageArgs.add("Error : " + pOut.getStderr());
								pResult.addAttribute(attr);
								pResult.setMessageArgs(MessageArgs);
								buserUpdate = false;
							}
						}
					}
					else
					{
						boolean bSuccess = deleteUserFromFile(AT_ALLOW_FILE_NAME);
						if (!bSuccess)
						{
							logMessage("Could not be delete " + userName + " from " + AT_ALLOW_FILE_NAME);
							MessageArgs.add("Could not be delete " + userName + " from " + AT_ALLOW_FILE_NAME);
							pResult.addAttribute(attr);
							pResult.setMessageArgs(MessageArgs);
							buserUpdate = false;
						}
					}
				}
				if (atDenyFileExists)
				{
					if (attr.getValue().equalsIgnoreCase("0"))
					{
						StringBuffer catCmd = new StringBuffer();
						catCmd.append(CAT_CMD).append(" ").append(AT_DENY_FILE_NAME).append(" | ").append(GREP_CMD).append(" ")
								.append(shellQuote("^" + userName + "$"));
						ProgramOutput pOut = executeCommand(catCmd.toString());
						if (pOut.getReturnCode() == 1)
						{
							// if user already exists in the file then no need to add.
							StringBuffer teeCommand = new StringBuffer("echo " + shellQuote(userName) + " | " + TEE_CMD + " -a " + AT_DENY_FILE_NAME);
							pOut = executeCommand(teeCommand.toString());
							if (pOut.getReturnCode() != 0)
							{
								logMessage("erPosixAT Attribute for " + userName + " could not be set");
								logMessage("Error : " + pOut.getStderr());
								MessageArgs.add("Error : " + pOut.getStderr());
								pResult.addAttribute(attr);
								pResult.setMessageArgs(MessageArgs);
								buserUpdate = false;
							}
						}
					}
					else
					{
						boolean bSuccess = deleteUserFromFile(AT_DENY_FILE_NAME);
						if (!bSuccess)
						{
							logMessage("Could not be delete " + userName + " from " + AT_DENY_FILE_NAME);
							MessageArgs.add("Could not be delete " + userName + " from " + AT_DENY_FILE_NAME);
							pResult.addAttribute(attr);
							pResult.setMessageArgs(MessageArgs);
							buserUpdate = false;
						}
					}
				}
			}
			catch (PosixException excep)
			{
				logMessage("PosixException occurred : " + excep.getMessage());
				removeLockDir();
				throw excep;
			}
			catch (Exception excep)
			{
				logMessage("Exception occurred : " + excep.getMessage());
			}
			// One extra error is counted when any file edit failed, in addition to the attribute
			// already added to pResult.
			if (!buserUpdate)
				attributesInError++;
			removeLockDir();
		}
	}

	/**
	 * Applies the same protocol as setAt to CRON_ALLOW_FILE_NAME and CRON_DENY_FILE_NAME and takes
	 * the same lock directory, so AT and CRON edits through the same RECON_REMOTE_DIR exclude each
	 * other.
	 */
	protected void setCron(Entry userInfo, PosixResult pResult) throws PosixException
	{
		Attribute attr;
		if ((attr = userInfo.getAttribute("erPosixCron")) != null && attr.getValue().length() != 0)
		{
			// if the attribute value has value other than 0 or 1 then it is a invalid
			// value
			if (!attr.getValue().equalsIgnoreCase("0") && !attr.getValue().equalsIgnoreCase("1"))
			{
				attributesInError++;
				logMessage("erPosixCron Attribute for " + userName + " could not be set.");
				logMessage("Error : Invalid value specified");
				MessageArgs.add("Error : Invalid value specified for attributeerPosixCron");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
				return;
			}
			boolean cronAllowFileExists = sshConn.exists(CRON_ALLOW_FILE_NAME);
			boolean cronDenyFileExists = sshConn.exists(CRON_DENY_FILE_NAME);
			boolean noFilesExist = false;
			if (!cronAllowFileExists && !cronDenyFileExists)
				noFilesExist = true;

			if (noFilesExist)
			{
				if (attr.getValue().equalsIgnoreCase("1"))
				{
					StringBuffer teeCommand = new StringBuffer("echo  root | " + TEE_CMD + " -a " + CRON_ALLOW_FILE_NAME);
					ProgramOutput pOut = executeCommand(teeCommand.toString());
					if (pOut.getReturnCode() != 0)
					{
						logMessage("Error creating file " + CRON_ALLOW_FILE_NAME);
						MessageArgs.add("Error creating file " + CRON_ALLOW_FILE_NAME);
						pResult.addAttribute(attr);
						pResult.setMessageArgs(MessageArgs);
						attributesInError++;
						return;
					}
					setCronAtFilePer(CRON_ALLOW_FILE_NAME);
					cronAllowFileExists = true;
				}
			}
			boolean buserUpdate = true;
			if (!createLockDir()) // if lock is not acquired on resource
			{
				debugMessage("erPosixCron Attribute for " + userName + " could not be set");
				debugMessage("Unable to set attribute erPosixCron for user " + userName + ". Either " + CRON_ALLOW_FILE_NAME + " or "
						+ CRON_DENY_FILE_NAME + " file already in use");
				MessageArgs.add("Unable to set attribute erPosixCron for user " + userName + ". Either " + CRON_ALLOW_FILE_NAME + " or "
						+ CRON_DENY_FILE_NAME + " file already in use");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
				attributesInError++;
				return;
			}
			try
			{

				if (cronAllowFileExists)
				{
					if (attr.getValue().equalsIgnoreCase("1"))
					{
						StringBuffer catCmd = new StringBuffer();
						catCmd.append(CAT_CMD).append(" ").append(CRON_ALLOW_FILE_NAME).append(" | ").append(GREP_CMD).append(" ")
								.append(shellQuote("^" + userName + "$"));
						ProgramOutput pOut = executeCommand(catCmd.toString());
						if (pOut.getReturnCode() == 1)
						{
							StringBuffer teeCommand = new StringBuffer("echo " + shellQuote(userName) + " | " + TEE_CMD + " -a " + CRON_ALLOW_FILE_NAME);
							pOut = executeCommand(teeCommand.toString());

							if (pOut.getReturnCode() != 0)
							{
								logMessage("erPosixCron Attribute for " + userName + " could not be set");
								logMessage("Error : " + pOut.getStderr());
								MessageArgs.add("Error : " + pOut.getStderr());
								pResult.addAttribute(attr);
								pResult.setMessageArgs(MessageArgs);

								buserUpdate = false;
							}
						}
					}
					else
					{
						boolean bSuccess = deleteUserFromFile(CRON_ALLOW_FILE_NAME);
						if (!bSuccess)
						{
							logMessage("Could not be delete " + userName + " from " + CRON_ALLOW_FILE_NAME);
							MessageArgs.add("Could not be delete " + userName + " from " + CRON_ALLOW_FILE_NAME);
							pResult.addAttribute(attr);
							pResult.setMessageArgs(MessageArgs);
							buserUpdate = false;
						}
					}
				}
				if (cronDenyFileExists)
				{
					if (attr.getValue().equalsIgnoreCase("0"))
					{
						StringBuffer catCmd = new StringBuffer();
						catCmd.append(CAT_CMD).append(" ").append(CRON_DENY_FILE_NAME).append(" | ").append(GREP_CMD).append(" ")
								.append(shellQuote("^" + userName + "$"));
						ProgramOutput pOut = executeCommand(catCmd.toString());
						if (pOut.getReturnCode() == 1)
						{
							StringBuffer teeCommand = new StringBuffer("echo " + shellQuote(userName) + " | " + TEE_CMD + " -a " + CRON_DENY_FILE_NAME);
							pOut = executeCommand(teeCommand.toString());
							if (pOut.getReturnCode() != 0)
							{
								logMessage("erPosixCron Attribute for " + userName + " could not be set");
								logMessage("Error : " + pOut.getStderr());
								MessageArgs.add("Error : " + pOut.getStderr());
								pResult.addAttribute(attr);
								pResult.setMessageArgs(MessageArgs);
								buserUpdate = false;
							}
						}
					}
					else
					{
						boolean bSuccess = deleteUserFromFile(CRON_DENY_FILE_NAME);
						if (!bSuccess)
						{
							logMessage("Could not be delete " + userName + " from " + CRON_DENY_FILE_NAME);
							MessageArgs.add("Could not be delete " + userName + " from " + CRON_DENY_FILE_NAME);
							pResult.addAttribute(attr);
							pResult.setMessageArgs(MessageArgs);
							buserUpdate = false;
						}
					}
				}
			}
			catch (PosixException excep)
			{
				logMessage("PosixException occurred : " + excep.getMessage());
				removeLockDir();
				throw excep;
			}
			catch (Exception excep)
			{
				logMessage("Exception occurred : " + excep.getMessage());
			}
			if (!buserUpdate)
				attributesInError++;
			removeLockDir();
		}
	}

	/**
	 * Deletes the line equal to userName from a file with an interactive ed session: open, wait
	 * for output, send g/^name$/d and w, wait again, then Q to quit without further prompting. It
	 * returns false on any failure and destroys the session where it stalls. Names containing a
	 * newline or carriage return are refused before ed starts, since they would split the ed
	 * command.
	 */
	synchronized boolean deleteUserFromFile(String fileName) throws PosixException
	{
		String[] numtemp = new String[2];
		numtemp[0] = ".*\\d+$";
		// The second pattern matches any line, so any output at all counts as ed being ready.
		numtemp[1] = ".*";// TODO Check this part

		int retVal = -1;
		debugMessage("call to exec ");
		if (userName.indexOf('\n') != -1 || userName.indexOf('\r') != -1)
			return false;
		retVal = sshConn.exec(ED_CMD + fileName, false);
		if (retVal == 0)
		{
			int status = sshConn.waitForPattern(numtemp);
			debugMessage("Status returned after pattern matching: " + status);
			if (status == -1)
			{
				logMessage("The ed command for user failed.User deletion from file :" + fileName + "not successful");
				sshConn.destroy();
				return false;
			}
			debugMessage("Going to delete user " + userName + " from file " + fileName);
			sshConn.sendToExec("g/^" + edEscape(userName) + "$/d");
			sshConn.sendToExec("w");

			status = sshConn.waitForPattern(numtemp);
			debugMessage("Status returned after pattern matching: " + status);
			if (status == -1)
			{
				logMessage("The g/^ and $/d command are failed for user. User deletion from file : " + fileName + " not successful");
				sshConn.destroy();
				return false;
			}
			sshConn.sendToExec("Q");

			retVal = sshConn.waitForComplete();
			if (retVal == 0)
				debugMessage("deleted " + userName + " user entry from " + fileName);
			else
			{
				debugMessage("failed to delete " + userName + " user entry from " + fileName);
				return false;
			}
		}
		else
		{
			debugMessage("exec call is failed. user deletion not completed");
			sshConn.destroy();
			return false;
		}

		return true;
	}

	/**
	 * Sets mode 640 on a newly created allow file; a failure only marks the operation as partially
	 * successful.
	 */
	private void setCronAtFilePer(String cronAtFileName) throws PosixException
	{
		StringBuffer chmodCmd = new StringBuffer();
		chmodCmd.append(CHMOD_CMD).append(" 640 ").append(cronAtFileName);
		ProgramOutput pOut = executeCommand(chmodCmd.toString());
		if (pOut.getReturnCode() != 0)
		{
			partiallySuccessful = true;
			logMessage("Error setting permissions for: " + cronAtFileName);
			logMessage("Error: " + pOut.getStderr());
		}
	}

	// Create RECON_REMOTE_DIR+POSIXLCK directory on resource.
	public boolean createLockDir() throws PosixException
	{
		// mkdir fails when the directory already exists, so creating RECON_REMOTE_DIR plus
		// POSIXLCK works as a lock shared by every process using that directory. It makes five
		// attempts with 5-second sleeps between them (four sleeps, about 20 seconds) before
		// returning false; an interrupted sleep just moves on to the next attempt.
		StringBuffer mkdirCmd = new StringBuffer(MKDIR_CMD + " " + RECON_REMOTE_DIR + LOCK_DIR);
		int count = 1;
		while (true)
		{
			ProgramOutput pOut = executeCommand(mkdirCmd.toString());
			if (pOut.getReturnCode() == 0)
			{
				debugMessage("Lock directory created successfully ");
				return true;
			}
			else if (count >= 5)
			{
				debugMessage("Unable to get lock on AT/CRON files after retrying all attempts");
				return false;
			}
			else if (pOut.getReturnCode() != 0)
			{
				count++;
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					debugMessage("Interrupted Exception occurred");
				}
			}
		}
	}

	// Remove RECON_REMOTE_DIR+POSIXLCK directory on resource.
	public void removeLockDir() throws PosixException
	{
		try
		{
			// rm -rf removes the lock whatever it contains; a non-zero exit is only logged, while
			// a PosixException from the connection is rethrown to the caller.
			StringBuffer rmdirCmd = new StringBuffer(RMDIR_CMD + " " + RECON_REMOTE_DIR + LOCK_DIR);
			ProgramOutput pOut = executeCommand(rmdirCmd.toString());
			if (pOut.getReturnCode() != 0)
				debugMessage("Failed to delete lock directory " + RECON_REMOTE_DIR + LOCK_DIR + ". Remove " + RECON_REMOTE_DIR + LOCK_DIR
						+ " directory manually.");
			else
				debugMessage("Lock directory removed successfully");
		}
		catch (PosixException exep)
		{
			debugMessage("PosixException occurred: Failed to delete lock directory " + RECON_REMOTE_DIR + LOCK_DIR + ". Remove " + RECON_REMOTE_DIR
					+ LOCK_DIR + " directory manually.");
			throw exep;
		}
	}

	/**
	 * Compares each attribute name in the request, ignoring case, with the "name" attribute of
	 * every schema entry from getSchema(false); a name with no match counts one error and is
	 * returned in pResult as unsupported.
	 */
	protected void addUnSupportedAttributesToPResult(Entry userInfo, PosixResult pResult) throws PosixException
	{
		Attribute schemaVectorAttribute = new Attribute();
		Vector schemaVector = new Vector();

		String[] userInfoAttributeNames = userInfo.getAttributeNames();
		schemaVector = getSchema(false);

		for (int i = 0; i < userInfoAttributeNames.length; i++)
		{
			int j;
			for (j = 0; j < schemaVector.size(); j++)
			{
				Entry schemaVectorEntry = (Entry) schemaVector.elementAt(j);
				schemaVectorAttribute = schemaVectorEntry.getAttribute("name");

				if (schemaVectorAttribute.getValue().equalsIgnoreCase(userInfoAttributeNames[i]))
				{
					break;
				}
			}
			if (j == schemaVector.size())
			{
				attributesInError++;
				// Wrongly specified attribute.
				logMessage("Entry contains Attribute " + userInfoAttributeNames[i] + " which is not supported");
				MessageArgs.add("Entry contains Attribute " + userInfoAttributeNames[i] + " which is not supported");
				pResult.setMessageArgs(MessageArgs);
				pResult.addAttribute(userInfo.getAttribute(userInfoAttributeNames[i]));
			}
		}
	}

	/**
	 * Sets umask 077, uploads the script to RECON_REMOTE_DIR and sets mode 700 on it; permission
	 * failures only set partiallySuccessful. bremoveReconScript records that a copy exists for
	 * deleteReconScript.
	 */
	protected void putReconScript() throws PosixException
	{

		debugMessage("Copying file " + RECON_SCRIPT_NAME + "to " + RECON_REMOTE_DIR + RECON_SCRIPT_NAME);

		executeCommand("cd " + RECON_REMOTE_DIR);

		StringBuffer chmodCmd = new StringBuffer();

		chmodCmd.append(UMASK_CMD).append(" ").append("077");
		ProgramOutput pOut = executeCommand(chmodCmd.toString());
		if (pOut.getReturnCode() != 0)
		{
			partiallySuccessful = true;
			logMessage("Error setting umask for: " + RECON_SCRIPT_NAME);
			logMessage("Error: " + pOut.getStderr());
		}

		sshConn.putFile(RECON_SCRIPT_NAME, RECON_REMOTE_DIR + RECON_SCRIPT_NAME);
		// Change permission of the script
		chmodCmd = new StringBuffer();
		chmodCmd.append(CHMOD_CMD).append(" 700 ").append(RECON_REMOTE_DIR + RECON_SCRIPT_NAME);
		pOut = executeCommand(chmodCmd.toString());
		if (pOut.getReturnCode() != 0)
		{
			partiallySuccessful = true;
			logMessage("Error setting permissions for: " + RECON_SCRIPT_NAME);
			logMessage("Error: " + pOut.getStderr());
		}
		bremoveReconScript = true;
	}

	/**
	 * Reads the next chunk of output from the connection, splits it into lines in Entries and sets
	 * offset to initLines. While Entries holds no more than initLines lines it keeps reading and
	 * appending, throwing a CONNECTION_ERROR PosixException once MAX_CMD_TIMEOUT milliseconds have
	 * passed; a timeout of zero waits without limit.
	 */
	protected void getData(int initLines) throws IOException, PosixException
	{
		debugMessage("getting data from the resource.");

		String inputData = sshConn.getData();
		debugMessage("Data: " + inputData);
		Entries = inputData.split("\n");
		Date start = new Date();
		long startTime = start.getTime();
		while (initLines >= Entries.length)
		{
			Date end = new Date();
			long endTime = end.getTime();

			if (MAX_CMD_TIMEOUT != 0 && (endTime - startTime) > MAX_CMD_TIMEOUT)
			{
				Entry ent = new Entry();
				ent.setProperty("STATUSCODE", new Integer(2));
				ent.setProperty("REASONCODE", new Integer(101));
				ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
				Vector v = new Vector();
				v.add("Timed out trying to get data from the resource");
				ent.setProperty("REASON_MESSAGE_ARGS", v);
				throw new PosixException("Timed out trying to get data from the resource", ent);
			}
			String newData = sshConn.getData();
			inputData = inputData.concat(newData);
			Entries = inputData.split("\n");
		}
		offset = initLines;
	}

	/**
	 * Appends one schema Entry with name, syntax and, when given, size; existsInSchema and
	 * addUnSupportedAttributesToPResult later match request attributes against the name values.
	 */
	protected void addSchemaEntry(Vector aSchema, String aName, String aSyntax, Object aSize)
	{
		Entry entry = new Entry();
		entry.setAttribute(QSN_NAME, aName);
		entry.setAttribute(QSN_SYNTAX, aSyntax);
		if (aSize != null)
			entry.setAttribute(QSN_SIZE, aSize);
		aSchema.addElement(entry);
	}

	// Remove the user from the AT and CRON allow/deny files on the machine
	protected boolean removeUserFromAtCron() throws PosixException
	{

		boolean atAllowFileExists = false, atDenyFileExists = false, cronAllowFileExists = false, cronDenyFileExists = false;

		if (AT_ALLOW_FILE_NAME != null)
			atAllowFileExists = sshConn.exists(AT_ALLOW_FILE_NAME);
		if (AT_ALLOW_FILE_NAME != null)
			atDenyFileExists = sshConn.exists(AT_DENY_FILE_NAME);
		if (AT_ALLOW_FILE_NAME != null)
			cronAllowFileExists = sshConn.exists(CRON_ALLOW_FILE_NAME);
		if (AT_ALLOW_FILE_NAME != null)
			cronDenyFileExists = sshConn.exists(CRON_DENY_FILE_NAME);
		boolean bUpdateUser = true;
		boolean bSuccess = true;
		// With none of the four files present there is nothing to clean, and no lock is taken.
		if (!atAllowFileExists && !atDenyFileExists && !cronAllowFileExists && !cronDenyFileExists)
		{
			return true;
		}
		else
		{
			// If the lock cannot be taken within its retries the user stays listed, and false
			// makes loginDelete report a warning while still deleting the account.
			if (!createLockDir())
			{
				debugMessage("Unable to delete user " + userName + " from at/cron file. File already in use");
				MessageArgs.add("Unable to delete user " + userName + " from at/cron file. File already in use");
				return false;
			}
			try
			{
				if (atAllowFileExists)
				{
					StringBuffer catCmd = new StringBuffer();
					catCmd.append(CAT_CMD).append(" ").append(AT_ALLOW_FILE_NAME).append(" | ").append(GREP_CMD).append(" ")
							.append(shellQuote("^" + userName + "$"));
					ProgramOutput pOut = executeCommand(catCmd.toString());
					// grep exit 0 means the exact name is listed, so ed runs only on files that
					// contain it; a failure on one file is recorded and the remaining files are
					// still tried.
					if (pOut.getReturnCode() == 0)
					// if retrun code=0 i.e. success , then only we have to delete the record.
					{
						bUpdateUser = deleteUserFromFile(AT_ALLOW_FILE_NAME);
						if (!bUpdateUser)
						{
							MessageArgs.add("Unable to delete user " + userName + " from " + AT_ALLOW_FILE_NAME);
							bSuccess = false;
						}
					}

				}
				if (atDenyFileExists)
				{
					StringBuffer catCmd = new StringBuffer();
					catCmd.append(CAT_CMD).append(" ").append(AT_DENY_FILE_NAME).append(" | ").append(GREP_CMD).append(" ")
							.append(shellQuote("^" + userName + "$"));
					ProgramOutput pOut = executeCommand(catCmd.toString());
					if (pOut.getReturnCode() == 0)
					{
						bUpdateUser = deleteUserFromFile(AT_DENY_FILE_NAME);
						if (!bUpdateUser)
						{
							MessageArgs.add("Unable to delete user " + userName + " from " + AT_DENY_FILE_NAME);
							bSuccess = false;
						}
					}
				}
				if (cronAllowFileExists)
				{
					StringBuffer catCmd = new StringBuffer();
					catCmd.append(CAT_CMD).append(" ").append(CRON_ALLOW_FILE_NAME).append(" | ").append(GREP_CMD).append(" ")
							.append(shellQuote("^" + userName + "$"));
					ProgramOutput pOut = executeCommand(catCmd.toString());
					if (pOut.getReturnCode() == 0)
					{
						bUpdateUser = deleteUserFromFile(CRON_ALLOW_FILE_NAME);
						if (!bUpdateUser)
						{
							MessageArgs.add("Unable to delete user " + userName + " from " + CRON_ALLOW_FILE_NAME);
							bSuccess = false;
						}
					}
				}
				if (cronDenyFileExists)
				{
					StringBuffer catCmd = new StringBuffer();
					catCmd.append(CAT_CMD).append(" ").append(CRON_DENY_FILE_NAME).append(" | ").append(GREP_CMD).append(" ")
							.append(shellQuote("^" + userName + "$"));
					ProgramOutput pOut = executeCommand(catCmd.toString());
					if (pOut.getReturnCode() == 0)
					{
						bUpdateUser = deleteUserFromFile(CRON_DENY_FILE_NAME);
						if (!bUpdateUser)
						{
							MessageArgs.add("Unable to delete user " + userName + " from " + CRON_DENY_FILE_NAME);
							bSuccess = false;
						}
					}
				}
			}
			catch (PosixException excep)
			{
				logMessage("PosixException occurred : " + excep.getMessage());
				removeLockDir();
				throw excep;
			}
			catch (Exception excep)
			{
				logMessage("Exception occurred : " + excep.getMessage());
			}
			removeLockDir();
		}
		return bSuccess;
	}

	// Converts home dir permissions string to number format e.g. drwxrwxrwx to 777
	protected String toHomeDirPermsNumberFormat(String homeDirPerms)
	{
		// Converts an ls-style mode string to octal digits by adding 4 for r, 2 for w and 1 for x
		// in each triple after the type character: "drwxr-x---" gives "750". Null or fewer than
		// ten characters gives "".
		if (homeDirPerms == null || homeDirPerms.trim().length() < 10)
			return "";
		// 1-3
		String res1 = homeDirPerms.substring(1, 4);
		// 4-6
		String res2 = homeDirPerms.substring(4, 7);
		// 7-9
		String res3 = homeDirPerms.substring(7, 10);

		int i = 0;
		if (res1.charAt(0) == 'r')
			i = 4;
		if (res1.charAt(1) == 'w')
			i += 2;
		if (res1.charAt(2) == 'x')
			i += 1;
		String res = Integer.toString(i);

		i = 0;
		if (res2.charAt(0) == 'r')
			i = 4;
		if (res2.charAt(1) == 'w')
			i += 2;
		if (res2.charAt(2) == 'x')
			i += 1;
		res = res.concat(Integer.toString(i));

		i = 0;
		if (res3.charAt(0) == 'r')
			i = 4;
		if (res3.charAt(1) == 'w')
			i += 2;
		if (res3.charAt(2) == 'x')
			i += 1;
		res = res.concat(Integer.toString(i));

		return res;

	}

	// This function will check if the attribute value requested in
	// request is part of schema supported by the connector.
	protected boolean existsInSchema(String attrName)
	{
		// Looks up attrName, ignoring case, among the "name" values of getSchema(true).
		Vector schemaVector = new Vector();
		schemaVector = getSchema(true);
		for (int j = 0; j < schemaVector.size(); j++)
		{
			Entry schemaVectorEntry = (Entry) schemaVector.elementAt(j);

			if (schemaVectorEntry.getString("name").equalsIgnoreCase(attrName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the user's line from the shadow file (or the passwd file without shadow) and returns 1
	 * when the password field starts with '!', 0 otherwise, and 2 when the line cannot be read,
	 * after reporting the attribute as failed. For "ann:!x:..." the result is 1.
	 */
	protected int getAccountStatus(Attribute attr, PosixResult pResult) throws PosixException
	{
		StringBuffer getPasswdCmd = new StringBuffer();
		getPasswdCmd.append(CAT_CMD).append(" ");
		if (isShadowInstalled)
			getPasswdCmd.append(SHADOW_FILE_NAME).append(" ");
		else
			getPasswdCmd.append(PASSWD_FILE_NAME).append(" ");
		getPasswdCmd.append("| ").append(GREP_CMD).append(" ").append(shellQuote("^" + userName + ":"));
		ProgramOutput pOut = executeCommand(getPasswdCmd.toString());
		if (pOut.getReturnCode() != 0)
		{
			attributesInError++;
			logMessage("original value of erAccountStatus Attribute for " + userName + " could not be determined.");
			logMessage("Error: " + pOut.getStderr());
			MessageArgs.add("Error: " + pOut.getStderr());
			pResult.addAttribute(attr);
			pResult.setMessageArgs(MessageArgs);
			return 2;
		}
		// return only the line which we require
		String stat = pOut.getStdout();
		int index = stat.indexOf(":");
		// The character after the first colon is the first character of the password field.
		char bang = stat.charAt(index + 1);

		// 1 - locked (password starts with '!'), 0 - active
		if (bang == '!')
			return 1;
		else
			return 0;
	}

	public void terminate() throws PosixException
	{
		// Ends the SSH session held by sshConn.
		sshConn.endSession();
	}

	// This method will get the user from the identified resource
	// and convert the attributes so that they can be sent to
	// e-Role in a meaningful way.
	public abstract Entry getUser(Entry paramEntry) throws PosixException;

	protected void logMessage(String s)
	{
		// logMessage takes stack frame 2, the method that called logMessage's caller, while
		// debugMessage takes frame 1, its direct caller; without a connector the text goes to
		// standard output.
		Exception e = new Exception();
		StackTraceElement[] ste = e.getStackTrace();
		StackTraceElement caller = ste[2];

		if (con != null)
			con.logmsg(caller.getMethodName() + "():" + caller.getLineNumber() + " " + s);
		else
			System.out.println(caller.getMethodName() + "():" + caller.getLineNumber() + " " + s);
	}

	protected void debugMessage(String s)
	{
		Exception e = new Exception();
		StackTraceElement[] ste = e.getStackTrace();
		StackTraceElement caller = ste[1];

		if (con != null)
			con.debug(caller.getMethodName() + "():" + caller.getLineNumber() + " " + s);
		else
			System.out.println(caller.getMethodName() + "():" + caller.getLineNumber() + " " + s);
	}

	public void setLDAPFilter(String filter)
	{
		// Must be set before findUsers; a null or blank filter there means all accounts.
		LDAPFilter = filter;
	}

	// Convert a numeric umask to the bit string format e.g. 022 to '000010010'B
	public String convertUmaskResToTIM(String val)
	{
		// Turns up to four octal digits into the bit-string form by expanding each of the last
		// three digits to three bits: "022" gives '000010010'B, "0027" drops its first digit and
		// gives '000010111'B, and "22" is padded to "022". Longer input returns the default
		// '000010010'B, and a digit outside 0-7 expands to "000".
		String retval = new String("'000010010'B");
		debugMessage("Inside convertUmaskResToTIM: Value is " + val);
		int len = val.length();
		if (len > 4)
		{
			return retval;
		}
		if (len == 4) // get the last three digits / ignore the first
			val = val.substring(1, 4);
		if (len <= 2)
		{
			if (len == 2)
				val = "0" + val;
			else
				val = "00" + val;
		}
		// now val should have 3 digits. Time to work
		String user = val.substring(0, 1);
		String group = val.substring(1, 2);
		String exe = val.substring(2, 3);

		retval = "'" + getUmask(user);
		retval += getUmask(group);
		retval += getUmask(exe);

		retval += "'B";

		return retval;

	}

	/**
	 * Maps one octal digit string to its three-bit form, e.g. "5" to "101"; anything else gives
	 * "000".
	 */
	public String getUmask(String umask)
	{
		String str = "000";
		if (umask.equals("0"))
			str = "000";
		else if (umask.equals("1"))
			str = "001";
		else if (umask.equals("2"))
			str = "010";
		else if (umask.equals("3"))
			str = "011";
		else if (umask.equals("4"))
			str = "100";
		else if (umask.equals("5"))
			str = "101";
		else if (umask.equals("6"))
			str = "110";
		else if (umask.equals("7"))
			str = "111";
		else
			str = "000";
		return str;
	}

	/**
	 * Reverses the bit-string form: characters 1-3, 4-6 and 7-9 after the opening quote are parsed
	 * as binary and written as decimal digits, so '000010010'B becomes 0*100 + 2*10 + 2 = 22 and
	 * is returned as "22" without a leading zero. Non-binary characters keep the default "022";
	 * the input must have at least ten characters.
	 */
	public String convertTIMToUmaskRes(String val)
	{
		String retval = new String("022");

		logMessage("val=" + val);
		String user = val.substring(1, 4);
		String group = val.substring(4, 7);
		String exe = val.substring(7, 10);

		try
		{
			int u = Integer.parseInt(user, 2);
			u *= 100;
			int g = Integer.parseInt(group, 2);
			g *= 10;
			int e = Integer.parseInt(exe, 2);
			int umask = u + g + e;
			retval = Integer.toString(umask);
		}
		catch (NumberFormatException e)
		{
			logMessage("Error: while convertTIMToUmaskRes, Invalid characters in value");
		}
		return retval;
	}

	// In case of password set failure by the resource, we have to delete the user.
	// Returns true if the delete did not fail; pResult is then marked as failed.
	public boolean deleteUserOnPasswordFail(Entry userInfo, PosixResult pResult)
	{
		// Looks for a failed erPassword in pResult; when found, it deletes the just-added user
		// and, if that delete did not fail (status other than 2), marks pResult as failed with
		// reason 100 and returns true. A failed delete, or no password failure, returns false and
		// leaves pResult unchanged.
		Vector vAttrb = pResult.getAttributes();
		PosixResult pResultDelete = new PosixResult();

		for (int i = 0; i < vAttrb.size(); i++)
		{

			Attribute curr = (Attribute) vAttrb.elementAt(i);
			if (curr.getName().equalsIgnoreCase("erPassword"))
			{
				logMessage(" Password not set ..Going to delete the user ");
				try
				{
					// try to delete the user useradd with password failed
					pResultDelete = loginDelete(userInfo);
				}
				catch (PosixException pException)
				{
					logMessage("Error while retrieving secondary group information");
					pResultDelete.setStatus(2);
				}
				// A PosixException from loginDelete sets status 2 above, so it counts as a failed
				// delete here.
				if (pResultDelete.getStatus() != 2)
				{
					logMessage("Error:  Can not set the password useradd fail");
					pResult.setStatus(2);
					pResult.setReason(100);
					pResult.setMessage("Error: Can not set the password useradd fail");
					Vector v = new Vector();
					v.add("Error: Can not set the password useradd fail");
					pResult.setMessageArgs(v);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Builds the pipeline that prints field 6, the home directory, of the user's passwd line,
	 * anchoring the grep so only the exact login matches.
	 */
	public String getHomeDirCmdfunc()
	{
		StringBuffer getHomeDirCmd = new StringBuffer();
		getHomeDirCmd.append(CAT_CMD).append(" ").append(PASSWD_FILE_NAME).append(" | ").append(GREP_CMD).append(" ");
		getHomeDirCmd.append(shellQuote("^" + userName + ":")).append(" | ").append("cut -d: -f6");
		return getHomeDirCmd.toString();
	}

	// Get the recon full command filters added
	public String getUserReconCmdFilters() throws PosixException
	{
		// Builds the recon call as the script path, the filter in double quotes, and "true" or
		// "false" for sudo, with stderr discarded and a closing newline, e.g.
		// <RECON_REMOTE_DIR><script> "<filter>" false 2> /dev/null. With a configured remote
		// location the path comes from testReconScript, which may throw.
		String execCmd = "";
		if (!remoteScriptLocFlag)
			execCmd = RECON_REMOTE_DIR + RECON_SCRIPT_NAME;
		else
		{
			execCmd = testReconScript();
		}
		execCmd += " \"" + filter + "\" " + Boolean.valueOf(useSudo).toString() + " 2> /dev/null \n";
		debugMessage("going to execute recon command " + execCmd);
		return execCmd;

	}

	public String testReconScript() throws PosixException
	{
		// Resolves the configured script location: it must exist; when test -f succeeds it names
		// the script itself, otherwise it is treated as a directory and RECON_SCRIPT_NAME is
		// appended, adding a slash when missing. The final path must exist too, and every failure
		// is rethrown as a SRCH_FAILED PosixException naming the path tried.
		String execCmd = "";
		try
		{
			// Test whether recon script is available or not at the given path
			String isLocFile = TEST_CMD + remote_recon_script_location;
			if (!sshConn.exists(remote_recon_script_location))
				throw new PosixException("Recon script is not present at  given location " + remote_recon_script_location, null);

			ProgramOutput pOut = executeCommand(isLocFile);
			if (pOut.getReturnCode() != 0)
			{
				debugMessage("it is directory");
				// The added slash is kept in remote_recon_script_location, so later calls build
				// the same path.
				if (!remote_recon_script_location.endsWith("/"))
					remote_recon_script_location += "/";

				execCmd = remote_recon_script_location + RECON_SCRIPT_NAME;
				debugMessage("the full path is when recon script name is given" + execCmd);

			}
			else
			{
				debugMessage("it is file");
				execCmd = remote_recon_script_location;
			}
			if (!sshConn.exists(execCmd))
				throw new PosixException("Recon script is not present at given location " + execCmd, null);
			return execCmd;
		}
		catch (PosixException e)
		{
			debugMessage("Recon script is not present at " + execCmd + " Recon Operation is failed");
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
			Vector v = new Vector();
			v.add("Recon script is not present at given location " + execCmd);

			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException("Recon script is not present at given location " + execCmd, ent);
		}

	}

	// Kill active user process
	public void killSuspendedUserProcess(String userName) throws PosixException
	{
		// Expands to kill -9 `ps -u 'name' -o "pid="`, where pid= makes ps print bare PIDs with no
		// header. Exit code 1 is logged as no running processes, and no outcome raises an error.
		// The parameter hides the userName field.
		String execCmd = killCmd + " " + shellQuote(userName) + " " + "-o \"pid=\"`";
		logMessage("going to kill active user process");
		ProgramOutput pOut = executeCommand(execCmd);
		if (pOut.getReturnCode() == 0)
		{
			debugMessage("Successfully killed user processes");
		}
		else if (pOut.getReturnCode() == 1)
		{
			debugMessage("no active user processes are running");
		}
		else
		{
			debugMessage("Could not terminate active user processes");
		}
	}

	// Remove the recon script
	public void deleteReconScript() throws PosixException
	{
		// Removes the helper binary when bRemoveBinaryFile is set and, unless the script came from
		// a configured location, deletes the uploaded recon script, clearing bremoveReconScript
		// only when that succeeds.
		if (bRemoveBinaryFile)
		{
			delBinaryFileOnSolaris();
		}
		if (!remoteScriptLocFlag)
		{
			try
			{
				String FileName = "rm -rf " + RECON_REMOTE_DIR + RECON_SCRIPT_NAME;
				ProgramOutput pOut1 = executeCommand(FileName);
				if (pOut1.getReturnCode() == 0)
				{
					debugMessage("Recon script successfully deleted ");
					bremoveReconScript = false;
				}
				else
					debugMessage("Script can not be deleted from resource.");
			}
			catch (PosixException pe)
			{
				throw pe;
			}
		}
	}

	// Get the valid record
	public Entry getValidentry(Entry e) throws PosixException
	{
		try
		{
			// Reads the next user record with the same line-joining rules as getNextGroupAccount,
			// passes the split fields to the subclass getEntryFromCurrent, adds sudo privileges
			// when requested, and advances offset, refilling Entries at the end of a chunk. It
			// returns null for NO_SUPPORTDATA queries or at the ROOT_SHELL_PROMPT_STR line; the
			// Entry passed in is replaced.
			if (iFilter == NO_SUPPORTDATA)
				return null;
			debugMessage("value of Entry at Start is " + Entries[offset]);
			if (Entries[offset].length() == 0 || Entries[offset].equals("\n") || Entries[offset].equals(""))
				offset++;
			String temp = "";
			String[] current = Entries[offset].split(":");
			while (!current[current.length - 1].trim().equalsIgnoreCase("PosixConnectorRoot"))
			{
				if (Entries[offset].trim().equals(ROOT_SHELL_PROMPT_STR))
				{
					return null;
				}
				temp += Entries[offset];
				debugMessage("value of temp is " + temp);
				debugMessage("value of offset is " + offset);
				if (offset == Entries.length - 1)
					getData(0);
				else
				{
					offset++;
					if (temp.endsWith("\r"))
						temp = temp.substring(0, temp.length() - 1) + "\n";
				}
				current = (temp + Entries[offset]).split(":");
			}
			temp = "";
			e = getEntryFromCurrent(current);
			if (con.getReturnSudoPrivileges())
				updateUserWithSudoPrivileges(e);
			offset++;
			debugMessage("Offset value is : " + offset);
			debugMessage("Entries lenth value is : " + Entries.length);
			if (offset >= Entries.length)
				getData(0);
			return e;
		}
		catch (IOException e1)
		{
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e1.getMessage());
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException(e1.getMessage(), ent);
		}
	}

	// /Probe methods to get file from remote server

	public String getRemoteFile(String remoteFile) throws PosixException
	{
		// Reads the file through catRemoteFile, so a non-zero cat exit becomes a PosixException.
		return catRemoteFile(remoteFile);
	}
	
	public String streamRemoteFile(String remoteFile) throws PosixException
	{
		// The whole file content is written to the log.
		String fileContents = sshConn.streamRemoteFile(remoteFile);
		logMessage("File Contents:" + fileContents);
		return fileContents;
	}

	public String catRemoteFile(String remoteFile) throws PosixException
	{
		String catCmd = CAT_CMD;
		String command = new String(catCmd + " " + remoteFile);

		debugMessage("catRemoteFile: " + command);
		try
		{
			ProgramOutput pOutput = sshConn.runCommand(command);
			int rc = pOutput.getReturnCode();

			debugMessage("catRemoteFile: rc = " + pOutput.getReturnCode());
			debugMessage("catRemoteFile: stdout = " + pOutput.getStdout());
			debugMessage("catRemoteFile: stderr = " + pOutput.getStderr());
			// On a non-zero exit the stderr text is both the exception message and, as a plain
			// String rather than a Vector, the REASON_MESSAGE_ARGS property.
			if (rc != 0)
			{
				Entry ent = new Entry();
				ent.setProperty("STATUSCODE", new Integer(2));
				ent.setProperty("REASONCODE", new Integer(101));
				ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
				ent.setProperty("REASON_MESSAGE_ARGS", pOutput.getStderr());
				throw new PosixException(pOutput.getStderr(), ent);
			}
			else
				return pOutput.getStdout();
		}
		catch (PosixException e)
		{
			logMessage("catRemoteFile: exception " + e.getMessage());
			throw e;
		}
	}

	public String getRemoteHostname()
	{
		// Returns the first line of the remote hostname command's output, or null when it exits
		// non-zero or the connection throws.
		String cmd = HOSTNAME_CMD;
		String command = new String(cmd);

		debugMessage("getHostname: " + command);
		try
		{
			ProgramOutput pOutput = sshConn.runCommand(command);
			int rc = pOutput.getReturnCode();

			debugMessage("getHostname: rc = " + pOutput.getReturnCode());
			debugMessage("getHostname: stdout = " + pOutput.getStdout());
			debugMessage("getHostname: stderr = " + pOutput.getStderr());
			if (rc != 0)
			{
				return null;
			}
			else
			{
				String stdout = pOutput.getStdout();
				String hname = stdout;
				if (stdout.endsWith("\n"))
				{
					hname = stdout.substring(0, stdout.indexOf("\n"));
				}
				debugMessage("getHostname: return " + hname);
				return hname;
			}
		}
		catch (PosixException e)
		{
			logMessage("getHostname: exception " + e.getMessage());
			return null;
		}
	}

	public String getHostIP(String hostname)
	{
		String ipAddr = null;

		try
		{
			// Resolves the name with InetAddress on the connector's own host, not on the remote
			// system; an unknown host gives null.
			ipAddr = InetAddress.getByName(hostname).getHostAddress();
			return ipAddr;
		}
		catch (UnknownHostException e)
		{
			logMessage("Unknown Host: " + hostname);
			return null;
		}
	}

	/**
	 * In sudoers syntax "#" before a number names a user by UID, so UID 100 is looked up as "#100"
	 * alongside the login name.
	 */
	public void updateUserWithSudoPrivileges(Entry e) throws PosixException
	{
		con.debugMessage("updateUserWithSudoPrivileges");
		String userName = e.getString("eruid");
		String userId = e.getString("erPosixUid");
		String sudoUserId = new String("#" + userId);

		updateWithSudoPrivileges(userName, sudoUserId, e);
	}

	/**
	 * Groups are looked up as "%name" and "%#gid", the sudoers forms for a group by name and by
	 * GID; a missing name or GID is passed as null.
	 */
	public void updateGroupWithSudoPrivileges(Entry e) throws PosixException
	{
		con.debugMessage("updateGroupWithSudoPrivileges");
		String groupName = e.getString("erPosixGroupName");
		String groupId = e.getString("erPosixGroupId");
		String name = null;

		if (groupName != null)
			name = new String("%" + groupName);
		String id = null;
		if (groupId != null)
			id = new String("%#" + groupId);

		updateWithSudoPrivileges(name, id, e);
	}

	/**
	 * Asks the connector's sudoers parser for the privileges matching the name or id on the remote
	 * host name and on the IP of the configured host, then stores them in erPosixSudoPrivileges:
	 * the first value replaces the attribute and later ones are added. An empty list leaves the
	 * entry unchanged.
	 */
	public void updateWithSudoPrivileges(String name, String id, Entry e) throws PosixException
	{
		SudoParser sudoParser = con.getSudoParser();

		// Enable all debug components of the sudo parser
		sudoParser.setDebugComponents(15);
		String debugInfo = sudoParser.toString();
		con.debugMessage(debugInfo);

		String hostname = getRemoteHostname();
		String ip = getHostIP(con.getHostname());

		con.debugMessage("updateWithSudoPrivileges: name = " + name);
		con.debugMessage("updateWithSudoPrivileges: id = " + id);
		con.debugMessage("updateWithSudoPrivileges: hostname = " + hostname);
		con.debugMessage("updateWithSudoPrivileges: hostIP = " + ip);
		List privileges = sudoParser.getSudoPrivileges(name, id, hostname, ip);

		con.debugMessage("updateWithSudoPrivileges: privileges: ");
		boolean first = true;
		for (int i = 0; i < privileges.size(); i++)
		{
			String privilege = (String) privileges.get(i);
			con.logmsg("updateWithSudoPrivileges: " + privilege);
			if (first)
			{
				// Set the sudo privileges for the first
				con.logmsg("updateWithSudoPrivileges: add first privilege = " + privilege);
				e.setAttribute("erPosixSudoPrivileges", privilege);
				first = false;
			}
			else
			{
				// Add more values for next privileges
				con.logmsg("updateWithSudoPrivileges: add next privilege = " + privilege);
				e.addAttributeValue("erPosixSudoPrivileges", privilege);
			}
		}
	}

	/**
	 * Applies the same rollback as deleteUserOnPasswordFail, triggered by a failed
	 * erPosixNpAccount; here a PosixException from loginDelete is only logged and pResultDelete
	 * keeps the status it was created with.
	 */
	public boolean deleteUserOnNpAccountFail(Entry userInfo, PosixResult pResult)
	{

		Vector vAttrb = pResult.getAttributes();
		PosixResult pResultDelete = new PosixResult();

		for (int i = 0; i < vAttrb.size(); i++)
		{

			Attribute curr = (Attribute) vAttrb.elementAt(i);

			if (curr.getName().equalsIgnoreCase("erPosixNpAccount"))
			{

				logMessage(" Could not create as No Password Account ..Going to delete the user ");
				try
				{
					pResultDelete = loginDelete(userInfo); // on useradd with No Password fails then try to delete the user
				}
				catch (PosixException pException)
				{
					logMessage("Error while retrieving secondary group information");
				}

				if (pResultDelete.getStatus() != 2)
				{

					logMessage("Error:  Can not create as No Password Account useradd fail");
					pResult.setStatus(2);
					pResult.setReason(100);
					pResult.setMessage("Error: Can not create as No Password Account useradd fail");
					Vector v = new Vector();
					v.add("Error: Can not create as NP Account useradd fail");
					pResult.setMessageArgs(v);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Does nothing in this class; findUserAccounts calls it when CopyBinaryFileToSolaris is true.
	 */
	public void putBinaryFileOnSolaris() throws PosixException
	{

	}

	/**
	 * Does nothing in this class; deleteReconScript calls it when bRemoveBinaryFile is set.
	 */
	public void delBinaryFileOnSolaris() throws PosixException
	{

	}

	// //////////////////// OPERATING SYSTEMS /////////////////////////
	protected static final int SUNOS = 0;
	/**
	 * Operating system codes for osId; this class compares osId with AIX for the GID mapping and
	 * with SUNOS for the home directory exit code 12.
	 */
	protected static final int LINUX_SUSE9 = 1;
	protected static final int LINUX_SUSE8 = 2;
	protected static final int LINUX_REDHAT_RELEASE3 = 3;
	protected static final int LINUX_REDHAT_RELEASE4 = 4;
	protected static final int HPUX11 = 5;
	protected static final int TRUSTED_HPUX11 = 6;
	protected static final int AIX = 7;
	protected static final int LINUX_DEBIAN = 8;

	/**
	 * getGroupFromCurrent and setHomeDir compare this value with AIX and SUNOS.
	 */
	protected int osId;

	// //////////////////// CONSTANTS TO DESCRIBE QUERY TYPE /////////////////////////
	protected static final int ALL_ACCOUNTS = 0;
	/**
	 * Query types returned by generateFilter and kept in iFilter; they decide which listings
	 * findUsers and getNextUser run.
	 */
	protected static final int ALL_USERS = 1;
	protected static final int ALL_GROUPS = 2;
	protected static final int ALL_ROLES = 3;
	protected static final int ALL_GROUPS_AND_ROLES = 4;
	protected static final int NO_SUPPORTDATA = 5;

	protected static final int NONE = -1; // Non-existant query

	// //////////////////// SCHEMA ENTRY ATTRIBUTE NAMES /////////////////////////
	private static final String QSN_NAME = "name";
	private static final String QSN_SYNTAX = "syntax";
	private static final String QSN_SIZE = "size";
	/**
	 * Name of the lock directory that createLockDir makes under RECON_REMOTE_DIR.
	 */
	private static final String LOCK_DIR = "POSIXLCK";

	// //////////////////// GLOBAL VARIABLES /////////////////////////
	int MAX_CMD_TIMEOUT = 0;
	protected SSHConnectionThread sshConn;
	protected PosixConnector con;

	/**
	 * Entries holds the lines of the last output chunk read by getData, and offset indexes the
	 * next unread line; both are advanced by the record readers.
	 */
	protected String[] Entries;

	protected int offset;
	/**
	 * False while user records are being returned; true once the group phase has begun or when
	 * only groups were requested.
	 */
	protected boolean getGroups;
	/**
	 * Grep pipeline built by findUsers and generateFilter; it is passed to the recon script and
	 * appended to the group listing.
	 */
	protected StringBuffer filter;
	protected int iFilter;
	public boolean bFilter;
	protected String userName;
	/**
	 * Counts failed attributes across setters for the current request; MessageArgs collects their
	 * messages and is reset only in loginDelete.
	 */
	protected int attributesInError;
	/**
	 * Set when a permission or umask change fails while the main operation went ahead.
	 */
	protected boolean partiallySuccessful;
	protected boolean isShadowInstalled = true;
	protected boolean delHomeDirOnDel = true;
	protected String LDAPFilter;
	protected String POSIX_CONNETOR_ROOT;
	protected String USERADD_CMD;
	protected String USERMOD_CMD;
	protected String MODPRPW_CMD;
	protected String ROOT_SHELL_PROMPT;
	protected String ROOT_SHELL_PROMPT_STR;
	protected String OLD_ROOT_SHELL_PROMPT;
	protected String PASSWD_CMD;
	protected String PWDADM_CMD;
	protected String CHAGE_CMD;
	protected String CHMOD_CMD;
	protected String ECHO_CMD;
	protected String CAT_CMD;
	protected String GREP_CMD;
	protected String HOSTNAME_CMD;
	protected String RETURNSTAT_CMD;
	protected String LOGINS_CMD;
	protected String GETPRPW_CMD;
	protected String LSROLES_CMD;
	protected String RECON_CMD;
	protected String FAILLOG_CMD;
	protected String CP_CMD;
	protected String LS_CMD;
	protected String CHSEC_CMD;
	protected String MKDIR_CMD;
	protected String RMDIR_CMD;
	protected String TEE_CMD;
	protected String NEW_PASSWD_REGEX;
	protected String OLD_PASSWD_REGEX;
	protected String RETYPE_PASSWD_REGEX;
	protected String ENTER_CHOICE_REGEX;
	protected String USERDEL_CMD;
	protected String HOMEDIRPER_CMD;
	protected String RECON_SCRIPT_NAME;
	protected String RECON_REMOTE_DIR;
	protected String USERMODSAM_CMD;
	protected String PASSWD_SCRIPT_NAME;
	protected String PASSWD_REMOTE_DIR;
	protected String CRON_ALLOW_FILE_NAME;
	protected String CRON_DENY_FILE_NAME;
	protected String AT_ALLOW_FILE_NAME;
	protected String AT_DENY_FILE_NAME;
	protected String SHADOW_FILE_NAME;
	protected String PASSWD_FILE_NAME;
	protected String LSGROUP_CMD;
	protected String MV_CMD; // move command
	protected String REMOVE_FILE_CMD; // remove command
	protected String GROUPS_CMD;
	protected String ED_CMD;
	protected String UserAccount;
	protected String GroupsAccount;
	protected String RolesAccount;
	protected String CHPASSWD_CMD;
	protected String USERMODLOGIN_CMD;
	protected String UMASK_CMD;
	protected String killCmd;
	protected String remote_recon_script_location;
	protected String TEST_CMD;

	// Fields for Sudo support
	protected boolean useSudo;

	public int GROUP_ATTRIBUTE_LENGTH;
	public int MIN_GROUP_ATTRIBUTE_LENGTH;
	public int GROUP_NAME_LOC;
	public int GROUP_GID_LOC;
	/**
	 * 1 marks an account change request, for which setCommonAttributes reads the current secondary
	 * groups first.
	 */
	public int RequestType;
	/**
	 * True when the current secondary groups were read or no read was needed; false suppresses the
	 * -G change.
	 */
	public boolean bMultiAttrsFromRes;
	public HashMap h_mapAttrsToValues;
	public HashMap h_mapEnroleNameToResName;
	public Vector MessageArgs;
	protected boolean homeDirModified;
	/**
	 * bremoveReconScript is set after an upload and cleared when deleteReconScript succeeds;
	 * killProcessFlag and remoteScriptLocFlag come from connector parameters in the constructor.
	 */
	public boolean bremoveReconScript, bRemovePasswdScript, killProcessFlag, remoteScriptLocFlag;
	protected String SOLARIS_BINARY_FILE_NAME;
	protected boolean getLastAccessDateOnSolaris;
	protected boolean bRemoveBinaryFile;

	/**
	 * 86400000 is 24 × 60 × 60 × 1000, the number of milliseconds in a day.
	 */
	protected static final long DAYS_IN_SECONDS = 86400000;
}
