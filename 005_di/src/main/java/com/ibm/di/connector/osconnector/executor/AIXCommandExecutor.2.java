package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import java.util.Vector;

// Login change flow for AIX users: applies each requested attribute change
// and builds the final result.
public class AIXCommandExecutor extends CommandExecutor {
	/**
	 * boolean member variables giving us some flow control mechanism
	 */
	protected boolean pwdAttrPresent = false;
	protected boolean forcePwdAttrPresent = false;
	protected boolean unsuccessfulCountIsReset;

	/**
	 * Changes the login configuration for a user by modifying his attributes.
	 * This method calls methods setLoginName(), setPasswd(),
	 * setAccountStatus(), saveFlags(), setHomeDir(), setHomeDirPermissions(),
	 * setCron() and setAt() to do appropriate changes. The outcome and a
	 * message describing it are stored in the returned PosixResult object.
	 */
	@Override
	public PosixResult loginChange(Entry userInfo) throws PosixException {
		// A fresh vector per call, since setLoginName appends error text to MessageArgs and reuses
		// it as the result's message args.
		MessageArgs = new Vector();
		// These per-request counters are fields, so they must be reset on every call before any
		// step adds to them.
		unsuccessfulCountIsReset = false;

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

		String currUserName = userInfo.getString("$dn");

		// look up the user to make sure we are modifying an account that
		// indeed exists on the managed resource
		int beginIndex = currUserName.indexOf("=");
		// Keeps the text after the first "=", so "eruid=jdoe" becomes "jdoe"; with no "=" indexOf
		// gives -1 and the whole string is kept.
		currUserName = currUserName.substring(beginIndex + 1);
		StringBuffer getPasswdCmd = new StringBuffer(getUserDetailCmd(currUserName));

		ProgramOutput userDetailOutput = executeCommand(getPasswdCmd.toString());

		// if the lookup fails, the account doesnt exist and thus it can't be
		// modified
		if (userDetailOutput.getReturnCode() != 0) {
			// Any nonzero return code from the lookup is treated as the user not existing.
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
			pwdAttrPresent = true;
		}

		boolean forcePwdAttrUnchecked = false;

		if (userInfo.getAttribute("erPosixForcePwdChange") != null) {
			// Values other than "1" or "0" set neither flag.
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
			// The condition is true when exactly one of password and forced change is requested,
			// or the forced change is explicitly "0". It runs before the account status and
			// password are changed.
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
			Vector attrs = new Vector();
			attrs = pResult.getAttributes();
			int found = 0;

			// if could not modify password, needn't reset number of
			// unsuccessful logins, so set "found" variable as 'found'
			// found is 0 otherwise
			for (int i = 0; i < attrs.size(); i++) {
				Attribute attr = (Attribute) attrs.elementAt(i);
				if (attr.getName().equalsIgnoreCase("erPassword")) {
					found = 1;
					break;
				}
			}
			// The password step counts as successful only when erPassword is absent from the
			// result's failed attributes; only then is the unsuccessful login count reset, and
			// only once per request.
			if (found == 0) {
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
			// Partial success is checked first, so it wins over the all-failed branch even when
			// every attribute is in error.
			pResult.setStatus(3);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_WARNING");
			Vector args = new Vector();
			// With a single failure, the args gathered by the failing step (such as its stderr)
			// are reused; otherwise every failed attribute is listed as "name:value;", e.g.
			// "eruid:jdoe2;".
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
			logMessage("User: " + userName
					+ ". Successfully modified. However not all values of some attributes could be modified");
		} else if (numOfAttributes > 0 && numOfAttributes == attributesInError) {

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
			// Some attributes failed but not all, so the result is a warning rather than a
			// failure.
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
			// Also reached when the request held no attributes besides $dn.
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
			String newUserName = attr.getValue();

			// change the login only if the new name and old name are not
			// identical (ignoring case)
			if (!(userName.equalsIgnoreCase(newUserName))) {
				StringBuffer usermodCmd = new StringBuffer();
				usermodCmd.append(USERMODLOGIN_CMD).append(" -l ").append(shellQuote(newUserName)).append(" ")
						.append(shellQuote(userName));

				ProgramOutput modOutput = executeCommand(usermodCmd.toString());

				// On failure userName keeps the old login, so later steps still act on the account
				// that exists.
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

	// wraps a value in single quotes so the shell passes it as one literal
	// argument
	private static String shellQuote(String value) {
		// Closes the quote, emits an escaped quote and reopens, so O'Brien becomes 'O'\''Brien'
		// and reaches the command as a single argument.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	// true if the value is the default for the given attribute
	protected boolean DefaultValuesPresentForAttribute(String sString1, String sString2) {
		// Only these three name/value pairs count as defaults, all compared ignoring case; any
		// other attribute gives false.
		if (sString1.equalsIgnoreCase("sugroups")&&sString2.equalsIgnoreCase("ALL")
			|| (sString1.equalsIgnoreCase("ttys")&&sString2.equalsIgnoreCase("ALL")
			|| (sString1.equalsIgnoreCase("auth2")&&sString2.equalsIgnoreCase("NONE"))))
			{
				return true;
			}
		else return false;	
	}


}
