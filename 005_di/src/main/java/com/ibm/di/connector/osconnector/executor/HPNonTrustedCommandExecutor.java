/*
 * Runs account-management commands on an HP-UX host through an SSH connection and turns the host's
 * account records back into entries. The constructor fixes every command string, with or without a
 * "sudo " prefix, plus file paths and password-prompt patterns. loginAdd and loginChange build
 * useradd, usermod and passwd command lines, then call the attribute setters in a fixed order.
 * Those setters share the per-request fields userName, MessageArgs, attributesInError and
 * partiallySuccessful, which both methods reset on entry, so requests on one instance must not
 * overlap. generateFilter and getUser turn a single-attribute search into a grep expression over
 * colon-separated records, and getEntryFromCurrent maps one split record to an entry.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclass of CommandExecutor that sets the inherited command and path fields for this host type
 * and overrides add, modify, lookup, schema and reconciliation. The shadow-only, umaxlntr and
 * lifetime setters are left empty.
 */
public class HPNonTrustedCommandExecutor extends CommandExecutor 
{
  /**
  * Initializes the fields of the class
  * @param sshConn 
     An instance of SSH Connection Thread.
  @param delHomeDirOnDel 
     A boolean value indicating whether the home directory has
         to be deleted on account deletion or not.
  @param shadowInstalled 
     A boolean value indicating whether the shadow is installed or not.
  @param useSudo
     A boolean value indicating whether the sudo is installed or not.
  @param cmdTimeOut
     command Time Out
  */
 
public HPNonTrustedCommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel, boolean shadowInstalled,
			boolean useSudo, int cmdTimeOut, String newPaaswordRegxstr, String retypePaaswordRegxstr, PosixConnector con) 
{
 	// The base constructor runs first. Every command and path field assigned below is set after
 	// it, so these are the values in effect once construction ends.
 	super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, con);
 	// Without sudo, each privileged command runs under the login account's own rights. With sudo,
 	// the same commands get a "sudo " prefix. Both branches assign the same ten fields, so neither
 	// leaves one unset.
 	if (!useSudo)
 	{
 	  USERADD_CMD = "useradd";
          USERMOD_CMD = "usermod";
          PASSWD_CMD = "passwd";
          CHMOD_CMD = "chmod";
          USERDEL_CMD = "userdel";
          CAT_CMD = "cat";
          LOGINS_CMD = "logins";
          // killSuspendedUserProcess appends space-separated process ids to this string, so the
          // signal option must stay inside it.
          killCmd = "kill -9";
          // Absolute path of the tool setNPAccount runs to mark an account as having no password.
          USERMODSAM_CMD = "/usr/sam/lbin/usermod.sam";
          HOSTNAME_CMD = "hostname";
         }
        else 
         {
	 USERADD_CMD = "sudo useradd"; 
         USERMOD_CMD = "sudo usermod";  
	 PASSWD_CMD = "sudo passwd"; 
         CHMOD_CMD = "sudo chmod"; 
         USERDEL_CMD = "sudo userdel";
	 CAT_CMD = "sudo cat";
	 LOGINS_CMD = "sudo logins"; 
         killCmd = "sudo kill -9";
         USERMODSAM_CMD = "sudo /usr/sam/lbin/usermod.sam";
         HOSTNAME_CMD = "sudo hostname"; 
	 }
	 
	 // echo and grep are never prefixed with sudo. "grep -e" makes the next word the pattern even
	 // when it begins with '-'.
	 ECHO_CMD = "echo";
         GREP_CMD = "grep -e";
	// Cron and at access-control files for this host type, kept in the inherited fields.
	CRON_ALLOW_FILE_NAME =  "/var/adm/cron/cron.allow";
	CRON_DENY_FILE_NAME = "/var/adm/cron/cron.deny";
        AT_ALLOW_FILE_NAME = "/var/adm/cron/at.allow";
        AT_DENY_FILE_NAME = "/var/adm/cron/at.deny";
        //Creating the shell i.e. "#PosixConnector#"
	OLD_ROOT_SHELL_PROMPT="#PosixConnector#";

 // Regular expressions for the password prompts, defaults used when none is configured
       if (newPaaswordRegxstr != null && newPaaswordRegxstr.trim().length() > 0)
           NEW_PASSWD_REGEX = newPaaswordRegxstr.trim();
       else
           NEW_PASSWD_REGEX=".*new password:$";

       // The same rule as for the new-password prompt applies here. A configured pattern is used
       // trimmed when it has any non-blank character. A null or whitespace-only value falls back
       // to the default, which matches output ending in "re-enter new password:".
       if (retypePaaswordRegxstr != null && retypePaaswordRegxstr.trim().length() > 0)
           RETYPE_PASSWD_REGEX = retypePaaswordRegxstr.trim();
       else
           RETYPE_PASSWD_REGEX=".*re-enter new password:$";

       // Logs the patterns actually in effect, whether configured or default.
       debugMessage("NEW_PASSWD_REGEX Expression Used is "+NEW_PASSWD_REGEX);
       debugMessage("RETYPE_PASSWD_REGEX Expression Used is "+RETYPE_PASSWD_REGEX);

        // The script name is appended to the remote directory in getUserReconCmdFilters.
        // generateFilter compares filter values against the two object-class names, and
        // getEntryFromCurrent stamps the user class on each entry.
        RECON_SCRIPT_NAME = "HPNTrustPConnRes.sh"; 
        UserAccount = "erPosixHpuxAccount";
        GroupsAccount = "erPosixHpuxGroup";
        osId = 5;
}

/**
* Creates a posix command that helps in adding a user account in a hpux host system.
* @param userInfo
     An Entry instance, containing user information.
* @exception PosixException
     If anything goes wrong during the add user operation.
* @see com.ibm.di.connector.osconnector.executor.CommandExecutor#loginAdd(Entry)
*/
@Override
public PosixResult loginAdd(Entry userInfo) throws PosixException 
{
	PosixResult pResult=new PosixResult();
        // A new message list is created for each request, so errors from an earlier request never
        // reach this result. RequestType is 0 here and 1 in loginChange.
        MessageArgs = new Vector();
        RequestType = 0;		
	// Without eruid, nothing runs on the host. The result is a failure with "eruid" as its only
	// message argument.
	if (userInfo.getAttribute("eruid") == null) 
        {
	  logMessage("Cannot add user without login name");
	  pResult.setStatus(2);
	  pResult.setReason(100);
	  pResult.setMessage("com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES");
	  Vector v=new Vector();
	  v.add("eruid");
	  pResult.setMessageArgs(v);
	  return pResult;
	}
	userName = userInfo.getString("eruid");
	
	StringBuffer useraddCmd = new StringBuffer("");
	int numOfAttributes = 0;
	// Setters called later increment attributesInError for each attribute they cannot apply. The
	// status chosen at the end of this method depends only on these two fields.
	attributesInError = 0;
	partiallySuccessful = false;

	numOfAttributes = userInfo.size();

	if (userInfo.getAttribute("erPosixDupUid") != null) 
        {
	 	numOfAttributes--;
     	}
	debugMessage("Adding user " + userName);

	//Building useradd Command

	useraddCmd.append(USERADD_CMD).append(" ");

	Attribute attr;
	
	//UID
	if ((attr = userInfo.getAttribute("erPosixUid")) != null) 
	{
		// Each value from the entry is passed through shellQuote, so spaces or quotes in it stay
		// inside one shell word.
		useraddCmd.append("-u ").append(shellQuote(attr.getValue())).append(" ");
		// "-o" is added only when a UID is also given and erPosixDupUid is exactly "1". A
		// duplicate flag without erPosixUid adds nothing.
		if ((attr = userInfo.getAttribute("erPosixDupUid")) != null) 
                {
                	if (attr.getValue().equals("1")) 
                        {
                    		useraddCmd.append("-o ");
                	}
            	}
        } 
	//HOME DIR
	if ((attr = userInfo.getAttribute("erPosixHomeDir")) != null) 
         {
                         String val = attr.getValue();
                         // A home directory containing a backquote or semicolon is not passed to
                         // useradd. It counts as one error and the user is still created. "-m"
                         // asks useradd to create the directory.
                         if ((val.indexOf("`") == -1) && (val.indexOf(";") == -1))
                         {
                         	useraddCmd.append("-d ").append(homeDirArg(val)).append(" -m ");
				homeDirModified = true;
                         }
                         else
                         {
                         attributesInError++;
                         logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
                         logMessage("Error: Home directory contains invalid char.");
                         homeDirModified = false;
                         MessageArgs.add("Error: Home directory contains invalid char.");
			 
			// added to remove the quotes from home directory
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
	 else if (userInfo.getAttribute("erPosixDefaultHomeDir") != null
	 		&& userInfo.getAttribute("erPosixDefaultHomeDir").getValue().equals("1"))
         {
                    useraddCmd.append(" -m ");
		    homeDirModified = true;
        }
        else
         {
          	// homeDirModified tells the failure handling below whether there are home-directory
          	// options that a retry could drop.
          	homeDirModified = false; 
        }
	
	useraddCmd.append(shellQuote(userName));
	// Per the messages logged, exit code 127 is handled as missing permission, 9 as an existing
	// user name and 4 as a UID already in use. Each ends the request as a failure with no retry.
	ProgramOutput pOut = executeCommand(useraddCmd.toString());
	if (pOut.getReturnCode() == 127) {
		logMessage("User does not have permissions to add an account.");
		pResult.setStatus(2);
		pResult.setReason(100);
		pResult.setMessage("com.ibm.di.connector.ADD_FAILED_PERMISSION");
		Vector v=new Vector();
		pResult.setMessageArgs(v);

		return pResult;
	}
	if (pOut.getReturnCode() == 9) {
		logMessage("User " + userName + " already exists");
		pResult.setStatus(2);
		pResult.setReason(111);
		pResult.setMessage("com.ibm.di.connector.ADD_FAILED_USER_EXIST");
		Vector v=new Vector();
		pResult.setMessageArgs(v);
		return pResult;
	}
	if (pOut.getReturnCode() == 4) {
			logMessage("uid already exists");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
			Vector v=new Vector();
			v.add(pOut.getStderr());
			pResult.setMessageArgs(v);
			return pResult;
	}
        // For any other non-zero code, a command without home-directory options is a final
        // failure. A command with them is retried once below with only the user name.
        if (pOut.getReturnCode() != 0) 
        {              
		if(!homeDirModified)
		{
		logMessage("Unknown error");
		logMessage("Error: " + pOut.getStderr());
		pResult.setStatus(2);
		pResult.setReason(100);
		pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
		Vector v=new Vector();
		v.add(pOut.getStderr());
		pResult.setMessageArgs(v);
		return pResult;
		}
		else if(pOut.getReturnCode() == 3)	
		{
			if (userInfo.getAttribute("erPosixDefaultHomeDir") != null) 
         		{
           			if (userInfo.getAttribute("erPosixDefaultHomeDir").getValue().equals("1")) 
                		{
                			logMessage("Failed to create Default Home Directory. A directory with the same name already exists");
					MessageArgs.add("Failed to set erPosixDefaultHomeDir attribute for "+userName);
					pResult.addAttribute(userInfo.getAttribute("erPosixDefaultHomeDir"));
                                	pResult.setMessageArgs(MessageArgs);
					attributesInError++;
					homeDirModified = false;
                		}
             		}
		}
		// retry without the home directory options
		useraddCmd = new StringBuffer();
        	useraddCmd.append(USERADD_CMD).append(" ").append(shellQuote(userName));
        	pOut = executeCommand(useraddCmd.toString());
		// If the bare useradd also fails, the request fails with that second command's stderr.
		if (pOut.getReturnCode() != 0) 
        	{
			logMessage("Unknown error");
			logMessage("Error: " + pOut.getStderr());
			MessageArgs.add("Error: "+pOut.getStderr());
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_FAILED");
			Vector v=new Vector();
			v.add(pOut.getStderr());
			pResult.setMessageArgs(v);
			return pResult;
		}
		Attribute attrb;
		// After a successful retry, a non-empty erPosixHomeDir is reported as not set, with
		// surrounding quotes removed first, and counted as one error.
		if ((attrb  = userInfo.getAttribute("erPosixHomeDir")) != null)
        	{
                        if((attr = userInfo.getAttribute("erPosixHomeDir")) != null && attr.getValue().length() > 0)
				{
					String temp = attrb.getValue();
					if (temp.startsWith("\"") && temp.endsWith("\""))
                           		{
                                   	temp = temp.substring(1, temp.length() - 1);
                                   	userInfo.setAttribute("erPosixHomeDir",temp);
                           		}
					MessageArgs.add("Failed to set erPosixHomeDir attribute for "+userName);
					pResult.addAttribute(userInfo.getAttribute("erPosixHomeDir"));
					pResult.setMessageArgs(MessageArgs);
					attributesInError++;
					homeDirModified = false;
				}
		}
	}
	//Adding NP value
        	if((attr = userInfo.getAttribute("erPosixNpAccount")) != null && attr.getValue().equalsIgnoreCase("TRUE"))
        	{
            	setNPAccount(userInfo, pResult);
		boolean isSuccess = deleteUserOnNpAccountFail(userInfo, pResult);
		if(isSuccess)
		{
			return pResult;
		}
        }
        else
        {
            	//Adding password for the account
            	setPasswd(userInfo, pResult);
	    	// Same early exit as the NP branch, driven by the password helper's outcome.
	    	boolean isSuccess = deleteUserOnPasswordFail(userInfo, pResult);
		if(isSuccess)
		{
			return pResult;
		}
        }

	//SETTING FULLNAME, ROOMNUMBER, WORKPHONE, HOMEPHONE
	setCommonAttributes(userInfo, pResult);		

	//PRIMARY GROUP
	setPrimaryGroup(userInfo, pResult);	

	//HOME DIR PERMISSIONS
	setHomeDirPermissions(userInfo, pResult);	

	//ATTRIBUTES SPECIFIC TO SHADOW MODE, i.e. NOT CONTROLLED BY ROOT

	if (isShadowInstalled) {
		
		
		// Setting the shadow password aging properties
		setShadowPasswdAgeAttributes(userInfo, pResult);
		
		// ShadowFunctionallity to be added
		setShadowAttributes(userInfo, pResult);

	}

	// ATTRIBUTES SPECIFIC TO UNIVERS MODE
	
	// setting the umaxlntr
	setUmaxlntr(userInfo, pResult);
		
	// lifetime
	setLifeTime(userInfo, pResult);

	//umask
	setUmask(userInfo, pResult);

	// cron
	setCron(userInfo, pResult);
		
	//at
	setAt(userInfo, pResult);

	// any other unsupported attributes
	addUnSupportedAttributesToPResult(userInfo, pResult);

	// Once useradd has succeeded, the add never ends with status 2. Any partial or per-attribute
	// failure gives status 3 with ADD_WARNING, and a clean run gives status 1.
	if (partiallySuccessful) 
	{
 		pResult.setStatus(3);
		pResult.setReason(100);
        	pResult.setMessage("com.ibm.di.connector.ADD_WARNING");
		Vector v=new Vector();
		// With exactly one error, the detailed message already on the result is reused. With more,
		// one summary is built from every attribute in the result as "name:value;" pairs. For
		// example, failed umask 022 and cron 1 give "erPosixUmask:022;erPosixCron:1;".
		if(attributesInError == 1)
				v=pResult.getMessageArgs();
			else
			{
				String attibuteNameValue="";
				for(int i=0;i<(pResult.getAttributes()).size();i++)
				{
				attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getName())).concat(":");
				attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getValue())).concat(";");
				}
			v.add("The following attributes could not be modified: " + attibuteNameValue);
			}	
		pResult.setMessageArgs(v);
        	logMessage("User: " + userName
                            + " successfully created. However all values of some attributes could not be modified");
	}
	else if (attributesInError > 0)
	{
		// Same message assembly as the partial-success branch, reached when no setter flagged
		// partial success but at least one attribute failed.
		pResult.setStatus(3);
                pResult.setReason(100);
                pResult.setMessage("com.ibm.di.connector.ADD_WARNING");
                Vector v=new Vector();
                if(attributesInError == 1)
                                v=pResult.getMessageArgs();
                        else
                        {
                                String attibuteNameValue="";
                                for(int i=0;i<(pResult.getAttributes()).size();i++)                                  {
                                attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getName())).concat(":");
                                attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getValue())).concat(";");
                                }
                        v.add("The following attributes could not be modified: " + attibuteNameValue);
                        }
                pResult.setMessageArgs(v);
                logMessage("User: " + userName
                            + " successfully created. Some attributes could not be modified");
        
	}
	else 
	{
		// Status 1 is set only when no setter counted an error or flagged partial success.
		pResult.setStatus(1);
        	logMessage("User: " + userName + " successfully created");
		
	}

	
	return pResult;

}

/**
* Creates a posix command to modify a user account in a hpux host sytem.
* @param userInfo
     An Entry instance, containing user information.
* @exception PosixException 
     If anything goes wrong during the modify user operation.
* @see com.ibm.di.connector.osconnector.executor.CommandExecutor#loginChange(Entry)
*/
@Override
public PosixResult loginChange(Entry userInfo) throws PosixException 
{
	// Per-request state is reset here exactly as in loginAdd, with RequestType 1 marking a modify.
	MessageArgs = new Vector();
        StringBuffer usermodCmd = new StringBuffer();
	int numOfAttributes = 0;
	attributesInError = 0;
	partiallySuccessful = false;
	RequestType = 1;
	PosixResult pResult=new PosixResult();

	// The current account is identified only by $dn. Without it, the request fails before any
	// command runs.
	if (userInfo.getAttribute("$dn") == null) {
		logMessage("Cannot modify user without login name");
		pResult.setStatus(2);
		pResult.setReason(100);
		pResult.setMessage("com.ibm.di.connector.MOD_FAILED_NO_REQ_ATTRIBUTES");
		Vector v=new Vector();
		v.add("$dn");
		pResult.setMessageArgs(v);
		return pResult;
	}

	// Everything after the first "=" is the current login name. For example, "eruid=jdoe" gives
	// "jdoe". With no "=", indexOf returns -1 and substring(0) keeps the whole string.
	String currUserName = userInfo.getString("$dn");
	int beginIndex = currUserName.indexOf("=");
	currUserName = currUserName.substring(beginIndex + 1);

	//CHECK IF USER EXISTS OR NOT.
	StringBuffer getPasswdCmd = new StringBuffer();
	getPasswdCmd.append(CAT_CMD).append(" ");
	getPasswdCmd.append(PASSWD_FILE_NAME).append(" ");
	// Existence check: the passwd file is piped into grep for lines starting with "name:". grep
	// exits non-zero when no line matches, which is reported as user-not-found with reason 107.
	getPasswdCmd.append("| ").append(GREP_CMD).append(" ").append(shellQuote("^" + currUserName + ":"));

	ProgramOutput pOut2 = executeCommand(getPasswdCmd.toString());
	if (pOut2.getReturnCode() != 0)
	{
		debugMessage("User" + currUserName + " not found in /etc/passwd ");
		pResult.setStatus(2);
		pResult.setReason(107);
		pResult.setMessage("com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND");
		Vector v=new Vector();
		v.add(currUserName);
		pResult.setMessageArgs(v);
        
		return pResult;
	}

	//REMOVING $DN to avoid hurdle in sending attributes.
	userInfo.removeAttribute("$dn");

	Attribute attr;
	// An eruid in the request is the new login name. Without one, the account keeps its current
	// name.
	if ((attr = userInfo.getAttribute("eruid")) != null)
		userName = attr.getValue();
	else userName = currUserName;

	//Building usermod Command

	numOfAttributes = userInfo.size();	

	// numOfAttributes is compared with attributesInError at the end to decide whether everything
	// failed. The duplicate-UID flag and an NP flag with operation 'u' are left out of that count.
	if (userInfo.getAttribute("erPosixDupUid") != null) 
	{
		numOfAttributes--;
	}

	if ((attr = userInfo.getAttribute("erPosixNpAccount")) != null) 
	{
		if (attr.getOper() == 'u') 
			numOfAttributes--;
	}

	debugMessage("Modifying user " + currUserName);
	// A rename runs "usermod -l new old" before anything else, so every later command uses the new
	// userName. Exit code 127 or any other non-zero code ends the request.
	if (!currUserName.equals(userName)) 
	{
        	usermodCmd.append(USERMOD_CMD).append(" -l ").append(shellQuote(userName)).append(" ").append(shellQuote(currUserName));
        	ProgramOutput pOut = executeCommand(usermodCmd.toString());
		if (pOut.getReturnCode() == 127) {
			logMessage("User does not have permissions to add an account.");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_FAILED_PERMISSION");
			Vector v=new Vector();
			v.add(pOut.getStderr());
			pResult.setMessageArgs(v);

        		return pResult;
		}
        	if (pOut.getReturnCode() != 0) 
        	{
			logMessage("Unknown error");
			logMessage("Error: " + pOut.getStderr());
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
			Vector v=new Vector();
			v.add(pOut.getStderr());
			pResult.setMessageArgs(v);
		
			return pResult;
		}
	}

	//SETTING ACCOUNT STATUS.
	setAccountStatus(userInfo, pResult);

	// The account-status step can already have set status 2, for example when logins returns no
	// output for the user. In that case, or with status 3, every remaining attribute is skipped.
	if ((pResult.getStatus() == 2) || 
		(pResult.getStatus() == 3))
	{
		return pResult;
	}
	else
	{
		
		// Setting the password	
		if (userInfo.getAttribute("erPassword") != null) 
		{
			// With erPosixNpAccount "TRUE" under operation 'u', a password change is refused and
			// counted as an error. Under 'a' or 'r', the password is reported as not set and the
			// account is switched to no-password instead.
			if((attr = userInfo.getAttribute("erPosixNpAccount")) != null && attr.getValue().equalsIgnoreCase("TRUE") && attr.getOper() == 'u')
			{
				attributesInError++;
	                         logMessage("Error: Can't allow password change on No Password Accounts");
	                         MessageArgs.add("Error: Can't allow password change on No Password Accounts");
				 pResult.addAttribute(userInfo.getAttribute("erPassword"));
                    		 pResult.setMessageArgs(MessageArgs);
			}
			else if((attr = userInfo.getAttribute("erPosixNpAccount")) != null && attr.getValue().equalsIgnoreCase("TRUE") && (attr.getOper() == 'a' || attr.getOper() == 'r'))
			{     
				attributesInError++;
                       		logMessage("Not setting password for No Password Accounts");
                       		MessageArgs.add("Not setting password for No Password Accounts");
                       		pResult.addAttribute(userInfo.getAttribute("erPassword"));
                       		pResult.setMessageArgs(MessageArgs);
                       		setNPAccount(userInfo, pResult);
			}
			else
				setPasswd(userInfo, pResult);
     		}
     		else if(userInfo.getAttribute("erPassword") == null)
      		{
			// Without a password, adding or replacing erPosixNpAccount with "TRUE" makes the
			// account NP. Replacing it with "FALSE" is refused, because the account would be left
			// with no password to set.
			if((attr = userInfo.getAttribute("erPosixNpAccount")) != null && attr.getValue().equalsIgnoreCase("TRUE") && (attr.getOper() == 'a' || attr.getOper() == 'r'))
			{
				setNPAccount(userInfo, pResult);
			}
			else if((attr = userInfo.getAttribute("erPosixNpAccount")) != null && attr.getValue().equalsIgnoreCase("FALSE") && attr.getOper() == 'r')
			{
				attributesInError++;
                                logMessage("Error: Cannot set No Password Accounts to Password Accounts without password.");
                                MessageArgs.add("Error: Cannot set No Password Accounts to Password Accounts without password.");
                                pResult.addAttribute(attr);
                                pResult.setMessageArgs(MessageArgs);
     	 		
			}
		}
	
	
		//SETTING FULLNAME, ROOMNUMBER, WORKPHONE, HOMEPHONE
		setCommonAttributes(userInfo, pResult);		

		//PRIMARY GROUP
		setPrimaryGroup(userInfo, pResult);
		
		//USERID.
		setUID(userInfo, pResult);

		//HOME DIR
		setHomeDir(userInfo, pResult);
		
		//HOME DIR PERMISSIONS
		setHomeDirPermissions(userInfo, pResult);	

		//ATTRIBUTES SPECIFIC TO SHADOW MODE, i.e. NOT CONTROLLED BY ROOT

		if (isShadowInstalled) {
		
		
			// Setting the shadow password aging properties
			setShadowPasswdAgeAttributes(userInfo, pResult);
		
			// ShadowFunctionallity to be added
			setShadowAttributes(userInfo, pResult);

		}

		// ATTRIBUTES SPECIFIC TO UNIVERS MODE
		// setting the umaxlntr
		setUmaxlntr(userInfo, pResult);
		
		// lifetime
		setLifeTime(userInfo, pResult);

		//umask
		setUmask(userInfo, pResult);

		// cron
		setCron(userInfo, pResult);
		
		// at
		setAt(userInfo, pResult);		

		// any other unsupported attributes
		addUnSupportedAttributesToPResult(userInfo, pResult);
		
		// partiallySuccessful takes precedence and gives status 3. Otherwise, when every counted
		// attribute failed, the status is 2. For example, with three attributes sent, three errors
		// give MOD_FAILED and two give MOD_WARNING. No errors give status 1.
		if (partiallySuccessful) 
        	{
			pResult.setStatus(3);
    			pResult.setReason(100);
                	pResult.setMessage("com.ibm.di.connector.MOD_WARNING");
			Vector v=new Vector();
			if(attributesInError == 1)
				v=pResult.getMessageArgs();
			else
			{
				String attibuteNameValue="";
				for(int i=0;i<(pResult.getAttributes()).size();i++)
				{
				attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getName())).concat(":");
				attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getValue())).concat(";");
				}
				v.add("The following attributes could not be modified: " + attibuteNameValue);
			}
			// Unlike loginAdd, modify warnings add a pointer to the logs after the summary.
			v.add("Check Adapter logs for details");
			pResult.setMessageArgs(v);
               		logMessage("User: " + userName + ". Successfully modified. However not all values of some attributes could be modified");
        		logMessage("User: " + userName + ". Successfully modified. However not all values of some attributes could be modified");
                }
		else if(numOfAttributes > 0 && numOfAttributes == attributesInError)
		{
                        pResult.setStatus(2);
                        pResult.setReason(100);
                        pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
                        Vector v=new Vector();
			// One error reuses the detailed message. Several errors list every attribute in the
			// result as "name:value;".
			if(attributesInError == 1)
				v=pResult.getMessageArgs();
			else
			{
				String attibuteNameValue="";
				for(int i=0;i<(pResult.getAttributes()).size();i++)
				{
				attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getName())).concat(":");
				attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getValue())).concat(";");
				}
			v.add("The following attributes could not be modified: " + attibuteNameValue);
			}
                        pResult.setMessageArgs(v);
                        logMessage("Error modifying User: " + userName);

                }
              else if(attributesInError > 0)
                {
                        pResult.setStatus(3);
                        pResult.setReason(100);
                        pResult.setMessage("com.ibm.di.connector.MOD_WARNING");
                        Vector v=new Vector();
                        if(attributesInError == 1)
                                v=pResult.getMessageArgs();
                        else
                        {
                                String attibuteNameValue="";
                                for(int i=0;i<(pResult.getAttributes()).size();i++)
                                {
                                attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getName())).concat(":");
                                attibuteNameValue=attibuteNameValue.concat((((Attribute)(pResult.getAttributes().get(i))).getValue())).concat(";");
                                }
                                v.add("The following attributes could not be modified: " + attibuteNameValue);
                        }
                        v.add("Check Adapter logs for details");
                        pResult.setMessageArgs(v);
                        logMessage("User: " + userName + " modified. Some attributes could not be modified");

                }
	        else 
	        {
                	pResult.setStatus(1);
                	logMessage("User: " + userName + " successfully modified.");

      	 	}
		return pResult;	
	}
}

/**
 * Locks or unlocks the account with passwd according to erAccountStatus. The current state is read
 * first so an account already in the target state gets no command.
 */
protected void setAccountStatus(Entry userInfo, PosixResult pResult)throws PosixException
{
	Attribute attr;
	if ((attr = userInfo.getAttribute("erAccountStatus")) != null) 
	{
 		StringBuffer passwdCmd = new StringBuffer();
		passwdCmd.append(PASSWD_CMD).append(" ");
		// getAccountStatus returns 1 for locked, 0 for not locked, and 2 when the state could not
		// be read. In the last case it has already recorded the error, so nothing more is done
		// here.
		int origValue = getAccountStatus(attr, pResult);
		if (origValue == 2)
			return;
		// "1" suspends the account with passwd -l. "0" reactivates it with passwd -d -f, which
		// deletes the password and forces a new one at next login.
		if (attr.getValue().equals("1")) 
		{
			if (origValue == 1) 
			{
				logMessage(userName + " is already suspended");
				// An account that is already locked is not locked again, and its processes are not
				// killed even when killProcessFlag is set.
				if(killProcessFlag)
                			logMessage("It will not kill active process of user as account is already suspended");
				return;
			}
			passwdCmd.append("-l ").append(shellQuote(userName));
		}
		if (attr.getValue().equals("0")) 
		{
			if (origValue == 0) 
			{
				logMessage(userName + " is already active");
				return;
			}
			passwdCmd.append("-d -f ").append(shellQuote(userName));
		}
		ProgramOutput pOut = executeCommand(passwdCmd.toString());
		if (pOut.getReturnCode() != 0) 
		{
			attributesInError++;
			logMessage("erAccountStatus Attribute for " + userName + " could not be set");
			logMessage("Error: " + pOut.getStderr());
			MessageArgs.add("Error: " + pOut.getStderr());
			pResult.addAttribute(attr);
			pResult.setMessageArgs(MessageArgs);
        }
		// Processes are killed only after a successful lock and only when killProcessFlag is set.
		// A failed lock leaves them running.
		if(pOut.getReturnCode() == 0)
		{
			if (attr.getValue().equals("1"))
			{	
			 	if(killProcessFlag)
			 	{
                                	killSuspendedUserProcess(userName);
                        	}
			}
                }
        }
}


@Override
public void killSuspendedUserProcess(String userName) throws PosixException
{
	// The first line of ps output is skipped. Each later line is trimmed and its first
	// space-separated token kept, so "  1234 ?  0:00 sh" yields 1234. Two processes give "kill -9
	// 1234 5678".
	String execCmd = "ps -u "+shellQuote(userName);
	ProgramOutput pOut = executeCommand(execCmd);
	String pid = pOut.getStdout();
	String [] pidArr = pid.split("\n");
	String seperatedPid = "";
	// first line of the ps output is the header
	for(int l=1;l<pidArr.length;l++)
	{
		pidArr[l] = pidArr[l].trim();
		String [] pidWithSpace = pidArr[l].split(" ");
		seperatedPid = seperatedPid+" "+pidWithSpace[0];
	}
	String execCmdToKill = killCmd + seperatedPid;
	debugMessage("going to kill user process");
	pOut = executeCommand(execCmdToKill);
	// Only the exit code of kill is inspected, and only for logging. Neither an error count nor an
	// exception results from a failed kill.
	if(pOut.getReturnCode() == 0)
		debugMessage("Successfully killed user processes");	
	else if (pOut.getReturnCode() == 1)
		debugMessage("no active user processes are running");
	else 
		debugMessage("Could not terminate active user processes");
}

/**
 * Does nothing for this host type, so shadow-only attributes handled here produce no command and
 * no error.
 */
protected void setShadowAttributes(Entry userInfo, PosixResult pResult) throws PosixException
{		
					
}

/**
 * Does nothing, so an umaxlntr attribute is neither applied nor counted as an error.
 */
protected void setUmaxlntr(Entry userInfo, PosixResult pResult) throws PosixException
{

}

/**
 * Does nothing, so a lifetime attribute is neither applied nor counted as an error.
 */
protected void setLifeTime(Entry userInfo, PosixResult pResult) throws PosixException
{

}

/**
 * Sets maximum and minimum password age with one passwd call when possible. For example, max 90
 * and min 7 give "passwd -x '90' -n '7' 'jdoe'". A delete operation on either attribute is
 * refused, because passwd has no option here to clear the value.
 */
protected void setShadowPasswdAgeAttributes(Entry userInfo, PosixResult pResult) throws PosixException
{
	StringBuffer passwdCmd = new StringBuffer();
	Attribute attr;
	passwdCmd.append(PASSWD_CMD).append(" ");
				
	// cnt counts the options actually appended. The combined command runs only when at least one
	// is present.
	int cnt = 0;
	if ((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null) 
	{
		if (attr.getOper() == 'd') 
		{
			attributesInError++;
			logMessage("erPosixMaxPwdAge Attribute for " + userName + " could not be set.");
			logMessage("Error: Cannot remove attribute value.");
                        MessageArgs.add("Error: Cannot remove attribute value.");
                        pResult.addAttribute(attr);
                        pResult.setMessageArgs(MessageArgs);
		}
		else 
		{
			passwdCmd.append("-x ").append(shellQuote(attr.getValue())).append(" ");
		    	cnt++;
        	}
	}
	if ((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null) 
	{
		if (attr.getOper() == 'd') 
		{
			attributesInError++;
			logMessage("erPosixMinPwdAge Attribute for " + userName + " could not be set.");
			logMessage("Error: Cannot remove attribute value.");
                       	MessageArgs.add("Error: Cannot remove attribute value.");
                       	pResult.addAttribute(attr);
                       	pResult.setMessageArgs(MessageArgs);
        	}
		else {
			passwdCmd.append("-n ").append(shellQuote(attr.getValue())).append(" ");
			cnt++;
		   }	
	}
	if (cnt > 0) 
	{
		passwdCmd.append(shellQuote(userName));
		ProgramOutput pOut = executeCommand(passwdCmd.toString());
		// When the combined call fails, each age attribute present is retried in its own passwd
		// call. A bad maximum then does not block the minimum, and each failure is counted
		// separately.
		if (pOut.getReturnCode() != 0) 
		{
			// combined command failed, set each value separately
			passwdCmd = new StringBuffer();
			passwdCmd.append(PASSWD_CMD).append(" ");
			if ((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null) 
			{
				passwdCmd.append("-x ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
				pOut = executeCommand(passwdCmd.toString());
                		if (pOut.getReturnCode() != 0) 
                 		{
					attributesInError++;
					logMessage("erPosixMaxPwdAge Attribute for " + userName + " could not be set");
					logMessage("Error: " + pOut.getStderr());
					MessageArgs.add("Error: " + pOut.getStderr());
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
                 		}
			}
			passwdCmd = new StringBuffer();
			passwdCmd.append(PASSWD_CMD).append(" ");
			if ((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null) 
			{
				passwdCmd.append("-n ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
				pOut = executeCommand(passwdCmd.toString());
				if (pOut.getReturnCode() != 0) 
				{
					attributesInError++;
					logMessage("erPosixMinPwdAge Attribute for " + userName + " could not be set");
					logMessage("Error: " + pOut.getStderr());
					MessageArgs.add("Error: " + pOut.getStderr());
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
				}
			}
        	}
        	else 
		{
			debugMessage("Password age attributes set.");
		}
     	}
     	// Forcing a password change is a separate passwd -f call, made only for the value "1". It
     	// runs whether or not the age options were set.
     	if ((attr = userInfo.getAttribute("erPosixForcePwdChange")) != null) 
      	{
		if (attr.getValue().equals("1")) 
		{
			passwdCmd = new StringBuffer();
		    	passwdCmd.append(PASSWD_CMD).append(" ");
		    	passwdCmd.append("-f ").append(shellQuote(userName));
		    	ProgramOutput pOut = executeCommand(passwdCmd.toString());
			if (pOut.getReturnCode() != 0) 
			{
				attributesInError++;
				logMessage("erPosixForcePwdChange Attribute for "
						+ userName + " could not be set");
				logMessage("Error: " + pOut.getStderr());
				MessageArgs.add("Error: " + pOut.getStderr());
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
      			}
      		}
   }

}


/**
 * Turns LDAPFilter into a grep command in filter. The return value is 1 for a user search, 2 for a
 * group search, 0 when the filter cannot be narrowed, and -1 for an attribute missing from the
 * schema. Filters containing |, &, < or > fall back to "grep -e :", which matches every record.
 */
@Override
protected int generateFilter(StringBuffer filter)
{
	if (LDAPFilter.indexOf("|") < 0 && LDAPFilter.indexOf("&") < 0 &&
		LDAPFilter.indexOf("<") < 0 && LDAPFilter.indexOf(">") < 0)
	{
		int i;
		filter.append("egrep ");

		// Any "!" makes the command "egrep -v", which inverts the match. Only the objectclass case
		// below gives negation its own handling; any other negated filter ends in the broad "egrep
		// :" branch.
		if (LDAPFilter.indexOf("!") >= 0)
		{
			filter.append("-v ");
		}

		// The filter is split on "=", and brackets and "!" are stripped. For example,
		// "(eruid=jd*)" gives name "eruid" and value "jd*". "(!(objectclass=x))" gives name
		// "!objectclass".
		String[] ft = LDAPFilter.toString().split("=");
		StringBuffer b = new StringBuffer(ft[0]);
		while ((i = b.indexOf("(")) != -1)
		{
			b.deleteCharAt(i);
		}
		ft[0] = b.toString();
		ft[0] = ft[0].trim();						
		b = new StringBuffer(ft[1]);
		while ((i = b.indexOf(")")) != -1)
		{
			b.deleteCharAt(i);
		}

		while ((i = b.indexOf("!")) != -1)
		{
			b.deleteCharAt(i);
		}

		ft[1] = b.toString();
		ft[1] = ft[1].trim();
		StringBuffer temp = new StringBuffer(ft[1]);
		int start = 0;						
		// Each "*" becomes "[^:]*" so a wildcard cannot cross into the next colon-separated field.
		// start moves past the five inserted characters so they are not scanned again.
		while ((start = temp.indexOf("*", start)) != -1)
		{
			temp.replace(start, start + 1, "[^:]*"); 	
			start = start + 5;
		}

		ft[1] = temp.toString();
		// An objectclass filter replaces the whole command with a match-all grep and only picks
		// the record type. The user class returns 1, the group class returns 2, "*" returns 0, and
		// any other class returns 0 with bFilter cleared.
		if (ft[0].equalsIgnoreCase("objectclass"))
		{
			filter.replace(0, filter.length(), "grep -e :");
			if (ft[1].equalsIgnoreCase(UserAccount))
				return 1;
			else if (ft[1].equalsIgnoreCase(GroupsAccount))
				return 2;
			else if (ft[1].equalsIgnoreCase("[^:]*"))
				return 0;
			else
			{
				bFilter = false;
				return 0;
			}
		}
		else if (ft[0].equalsIgnoreCase("!objectclass"))
		{
			debugMessage("In support Data Recon");
			filter.replace(0, filter.length(), "grep -e :");
			if (ft[1].equalsIgnoreCase(UserAccount))
				return 2;
			else if (ft[1].equalsIgnoreCase(GroupsAccount))
				return 1;
			else
			{
				bFilter = false;
				return 0;
			} 	
		}
		else if (LDAPFilter.indexOf("!") >= 0)
		{
			debugMessage("Filter contains !");
			filter.replace(0, filter.length(), "egrep :");
			bFilter = false;
			return 0;
		}
		else
		{
			// Each "[^:]*:" skips one colon-separated field, so the value is matched at its
			// position in the record. The group name is field one and the GID field three. In a
			// passwd-style record, the UID is field three, gecos five, home six and shell seven.
			// The shell has no trailing colon because it is the last field.
			if (ft[0].equalsIgnoreCase("erPosixGroupName"))
			{
				filter.append("^").append(ft[1]).append(":");
				return 2;
			}
			else if (ft[0].equalsIgnoreCase("erPosixGroupId"))
			{
				filter.append("^[^:]*:[^:]*:").append(ft[1]).append(":");
				return 2;
			}
			else if (ft[0].equalsIgnoreCase("eruid"))
			{
				filter.append("^").append(ft[1]).append(":");
			}
			else if (ft[0].equalsIgnoreCase("erPosixUid"))
			{
				filter.append("^[^:]*:[^:]*:").append(ft[1]).append(":");
			}
				else if (ft[0].equalsIgnoreCase("erPosixGecos"))
			{
				filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]).append(":");
			}
			else if (ft[0].equalsIgnoreCase("erPosixHomeDir"))
			{
				filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]).append(":");
			}
			else if (ft[0].equalsIgnoreCase("erPosixShell"))
			{
				filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]);
			}
			else
				// attribute has no field of its own in the grep expression, match all entries
			{
				// An attribute with no field of its own returns -1 if it is missing from the
				// schema. Otherwise every record is matched and bFilter is cleared.
				if (!existsInSchema(ft[0]))
					return -1;
				else
				{
					bFilter = false;
					filter.append(":");
				}
			}
			return 1;	
		} 	
	}
	else
	{
		filter.append("grep -e :");
		bFilter = false; 
		return 0;
	}
}

/**
 * current is one colon-split record from the reconciliation script. Fields are read by running
 * index, so the layout must match the script output exactly.
 */
@Override
protected Entry getEntryFromCurrent(String[] current)
{	
	Entry e = new Entry();
	try {
	// Setting the erPosixHpuxAccount property in RE
	e.setAttribute("objectclass", UserAccount);
	// Fixed positions: 0 is the login name, 1 the UID, 2 the primary group, 4 the gecos. Position
	// 3 is not read.
	e.setAttribute ("eruid", current[0].trim());
	e.setAttribute ("erPosixUid", current[1].trim());
	e.setAttribute ("erPosixPrimaryGroup", current[2].trim());

	String priGrp = current[2].trim();
	String secGroups = "";
	e.setAttribute ("erPosixGecos", current[4]);
	int i = 5;
	
	// The pattern has no dot, so DOTALL has no effect. matches() requires the whole trimmed field
	// to be digits.
	Pattern pattern = Pattern.compile("\\d+", Pattern.DOTALL);
		
	// Secondary groups appear as name/id pairs from position 5. A pair is taken while the field
	// after the name is all digits. For example, "dev","200","ops","201","/home/jd","/bin/sh"
	// yields dev and ops, and the loop stops with i at "/home/jd".
	Matcher matcher = pattern.matcher(current[i + 1].trim());

	boolean match = matcher.matches();	
			
	if (match)
	{
		secGroups = current[i].trim();
	}

	while (match)
	{
		i = i + 2;
		matcher = pattern.matcher(current[i + 1].trim());
		match = matcher.matches();	

		// Secondary groups after the first are skipped when they equal the primary group.
		if (match && !(priGrp.equals(current[i].trim())))
		{
			secGroups = secGroups + "," + current[i].trim();
		}
	}
	
	if (secGroups.length() > 0)
	{
		// The first group replaces any value and the rest are added, giving one multi-valued
		// erPosixSecondGroup.
		String[] segrp = secGroups.split(",");				

		for (int j = 0; j < segrp.length; j++)
		{
			if (j == 0)
			{
				e.setAttribute("erPosixSecondGroup", segrp[j]);
			}
			else 
			{
				e.addAttributeValue("erPosixSecondGroup", segrp[j]);
			}
		}
	}
	// The loop leaves i on the first field whose successor is not numeric, which is read as the
	// home directory. Without secondary groups that is position 5.
	if (current[i].trim().length() > 0)
	{
		e.setAttribute("erPosixHomeDir", current[i].trim());
	}
	i = i + 1;
	if (current[i].trim().length() > 0)
	{
		e.setAttribute("erPosixShell", current[i].trim());
	}
	i = i + 1;

	if (current[i].trim().length() > 0)
	{
		String stat = current[i].trim();
		// Any status other than "PS" (ignoring case) maps to erAccountStatus "1", and "PS" maps to
		// "0". An empty field sets no status.
		if (!stat.equalsIgnoreCase("PS"))
		{
			e.setAttribute("erAccountStatus", "1");
		}
		else
		{
			e.setAttribute("erAccountStatus", "0");
		}
	}
		
	i = i + 1;	
	if (isShadowInstalled)
	{
		// A date of four or more characters has its first two pairs swapped: "120524" becomes
		// "051224". Shorter values are stored unchanged.
		String cdate = current[i].trim();				
		if (cdate.length() < 4)
		{
			e.setAttribute("erPosixPwdLastChange", cdate);		
		}
		else 
		{ 
			e.setAttribute("erPosixPwdLastChange", cdate.substring(2,4) + cdate.substring(0, 2) + cdate.substring(4));	
		}			
		i = i + 1;
		if (current[i].trim().length() > 0)
		{
			e.setAttribute("erPosixMinPwdAge", current[i].trim());
		}
	
		i = i + 1;
		if (current[i].trim().length() > 0)
		{
			e.setAttribute("erPosixMaxPwdAge", current[i].trim());
		}
			
		// Both branches leave i six past the status field, so later fields are read at the same
		// positions with or without shadow data.
		i = i + 3;
	}
	else
	{
		i = i + 5;
	}

	i = i + 1;
	if (current[i].trim().length() > 0)
	{
		// The home-directory permission field is turned into a number and then converted with
		// convertUmaskResToTIM, both inherited helpers.
		String ConvUMask = convertUmaskResToTIM(toHomeDirPermsNumberFormat(current[i].trim()));
		e.setAttribute("erPosixPerHomeDir", ConvUMask);
	}

	i = i + 1;
	if (current[i].trim().length() > 0)
	{
		String ConvUMask = convertUmaskResToTIM(current[i].trim());
		e.setAttribute("erPosixUmask", ConvUMask);
	}
	i = i + 1;
	if (current[i].trim().length() > 0)
		e.setAttribute("erPosixAT", current[i].trim());
	
	i = i + 1;
	if (current[i].trim().length() > 0)
		e.setAttribute("erPosixCron", current[i].trim());
	i = i + 1;
	// Any non-empty final field marks a no-password account as "TRUE". An empty field gives
	// "FALSE".
	if (current[i].trim().length() > 0)
		e.setAttribute("erPosixNpAccount", "TRUE");
	else
		e.setAttribute("erPosixNpAccount", "FALSE");
	
	
	// STATUSCODE 1 means every field was read. A record too short for the indexes above ends in
	// the catch, which returns the partly filled entry with status 3 and reason 100.
	e.setProperty("STATUSCODE", new Integer(1));
	} catch(ArrayIndexOutOfBoundsException ae) {
		logMessage(" ***** ArrayIndexOutOfBoundsException ocurred because of invalid data **** ");
		e.setProperty("STATUSCODE", new Integer(3));
		e.setProperty("REASONCODE", new Integer(100));
	}
	return e;
}

/**
 * Looks up one account by a single attribute. findUserAccounts reads the shared filter field, so
 * the field is replaced for the search and restored before results are read.
 */
@Override
public Entry getUser(Entry userInfo) throws PosixException	
{

	//Set filter in the format egrep expr, so that we can invoke findUserAccounts
	StringBuffer origFilter = filter;
	filter = new StringBuffer();
	filter.append("egrep ");
	new StringBuffer();

	String[] attrNames = userInfo.getAttributeNames();
	// Exactly one search attribute is accepted. Anything else throws, with the status details
	// attached as properties of an entry.
	if(attrNames.length != 1)
	{
		Entry ent = new Entry();
		ent.setProperty("STATUSCODE",new Integer(2));
		ent.setProperty("REASONCODE",new Integer(100));
		ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
		Vector v=new Vector();
		v.add("Doesnot support more than one search criteria");
		ent.setProperty("REASON_MESSAGE_ARGS", v);
		throw new PosixException("Doesnot support more than one search criteria", ent);
				
	}
	
	String changeAttr = userInfo.getString(attrNames[0]);

	// The same field positions as in generateFilter. The value is appended without quoting, so
	// regex characters in it act as a pattern.
	if (attrNames[0].equalsIgnoreCase("eruid")) {
		filter.append("^").append(changeAttr).append(":");
	}
	else if (attrNames[0].equalsIgnoreCase("erPosixUid")) {
		filter.append("^[^:]*:[^:]*:").append(changeAttr).append(":");
	}
	else if (attrNames[0].equalsIgnoreCase("erPosixGecos")) {
		filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:").append(changeAttr).append(":");
	}
	else if (attrNames[0].equalsIgnoreCase("erPosixHomeDir")) {
		filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(changeAttr).append(":");
	}
	else if (attrNames[0].equalsIgnoreCase("erPosixShell")) {
		filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(changeAttr);
	}
	else
	{
		Entry ent = new Entry();
		ent.setProperty("STATUSCODE",new Integer(2));
		ent.setProperty("REASONCODE",new Integer(100));
		ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
		Vector v=new Vector();
		v.add("Cannot support lookup on attribute " + attrNames[0]);
		ent.setProperty("REASON_MESSAGE_ARGS", v);
		throw new PosixException("Cannot support lookup on attribute " + attrNames[0], ent);
				
	}

	findUserAccounts();

	//Get the correct filter back, 
	filter = origFilter;		

	// A single match is returned directly. When a second exists, every match, the first included,
	// goes to the connector's find list and null is returned. With no match, null is returned.
	Entry e = getNextUserAccount();
	Entry e1 = e;
	if (e != null)
	{
		e = getNextUserAccount();
	}

	// more than one match: all entries go to the connector's find list
	if (e != null)	
	{
		con.addFindEntry(e1);
		e1 = null;
	}

	while (e != null)
	{
		con.addFindEntry(e);
		e = getNextUserAccount();
        }	
	return e1;
}

/**
 * Builds the attribute list with types and a length of 255 for strings. erPosixPwdLastChange is
 * included only when shadow passwords are on and the entire schema is requested. The age
 * attributes are always listed.
 */
@Override
public Vector getSchema(boolean entireSchema) 
{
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
	addSchemaEntry(schema, "erPosixAT", "Boolean", null);
	addSchemaEntry(schema, "erPosixCron", "Boolean", null);
	addSchemaEntry(schema, "erAccountStatus", "Boolean", null);
	if (isShadowInstalled && entireSchema) 
	{
        	addSchemaEntry(schema, "erPosixPwdLastChange", "String", "255");
	}
	addSchemaEntry(schema, "erPosixMaxPwdAge", "String", "255");
	addSchemaEntry(schema, "erPosixMinPwdAge", "String", "255");
	addSchemaEntry(schema, "preExec", "String", "255");
	addSchemaEntry(schema, "postExec", "String", "255");
	addSchemaEntry(schema, "erPosixDefaultHomeDir", "Boolean", null);
	addSchemaEntry(schema, "erPosixPreExecRunOption", "String", "255");
	addSchemaEntry(schema, "erPosixPostExecRunOption", "String", "255");
	addSchemaEntry(schema, "erPosixNpAccount", "Boolean", null);
	return schema;
}

/**
 * Returns 1 for locked, 0 for not locked and 2 on failure. Both failure cases add one error, so
 * callers must not count them again.
 */
@Override
protected int getAccountStatus(Attribute attr, PosixResult pResult) throws PosixException
{
	StringBuffer loginsCmd = new StringBuffer();
	// stderr is discarded, so only the exit code and stdout are examined below.
	loginsCmd.append(LOGINS_CMD).append(" -oxl ").append(shellQuote(userName)).append(" 2> /dev/null");

	ProgramOutput pOut = executeCommand(loginsCmd.toString());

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
	// Empty output means the user is unknown. That sets status 2 with reason 107 on the result,
	// which makes loginChange stop after the status step.
	if(pOut.getStdout().length() == 0) {
		attributesInError++;
		logMessage("No such user");
		pResult.setStatus(2);
		pResult.setReason(107);
		pResult.setMessage("com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND");
		Vector v=new Vector();
		v.add(userName);
		pResult.setMessageArgs(v);
		return 2;
	}
	
	// the lock status is the fifth field from the end of the logins output
	String status = pOut.getStdout();
	String[] stat = status.split(":");

	// The lock flag is read from the fifth colon-separated field from the end. For example, with
	// ten fields, index 5 is compared with "LK".
	int index = stat.length - 5;
	if (stat[index].equals("LK"))
	{
		return 1;
	}
	else 
	{
		return 0;
	}
}

/**
 * Marks the account as having no password through usermod.sam. Any non-zero exit counts one error
 * against erPosixNpAccount. Code 8 is tested separately but handled the same way.
 */
protected void setNPAccount(Entry userInfo, PosixResult pResult)throws PosixException
{
		debugMessage("Setting as No Password Account for  "+userName);
                StringBuffer usermodsam_cmd = new StringBuffer();
                usermodsam_cmd.append(USERMODSAM_CMD).append(" -p NP ");
                usermodsam_cmd.append(shellQuote(userName));
           
                ProgramOutput pOut = executeCommand(usermodsam_cmd.toString());
        	if(pOut.getReturnCode() == 8)
                {
                	attributesInError++;
                        logMessage("erPosixNpAccount Attribute for " + userName + " could not be set");
			logMessage("Error: " + pOut.getStderr());
                        MessageArgs.add("Error: " + pOut.getStderr());
                        pResult.addAttribute(userInfo.getAttribute("erPosixNpAccount"));
                        pResult.setMessageArgs(MessageArgs);
		}
		else if(pOut.getReturnCode() != 0)
                {
                    attributesInError++;
                    logMessage("erPosixNpAccount Attribute for " + userName + " could not be set");
                    logMessage("Error: " + pOut.getStderr());
                    MessageArgs.add("Error: " + pOut.getStderr());
                    pResult.addAttribute(userInfo.getAttribute("erPosixNpAccount"));
                    pResult.setMessageArgs(MessageArgs);

                }
}

/**
 * Builds the reconciliation command line. The script path is the remote directory plus the script
 * name, unless remoteScriptLocFlag asks testReconScript for it. Then come the grep filter as one
 * double-quoted argument and the sudo and shadow flags as "true" or "false". stderr is discarded
 * and a newline ends the line.
 */
@Override
public String getUserReconCmdFilters() throws PosixException
{
	String execCmd = "";	
	if(remoteScriptLocFlag == false)
		execCmd = RECON_REMOTE_DIR+RECON_SCRIPT_NAME;
	else
		execCmd = testReconScript();
	// For a filter of egrep ^jd[^:]*:, the script receives "egrep ^jd[^:]*:" as its first
	// argument. Any $ or backquote in the filter is escaped first.
	execCmd += " \"" + escapeForDoubleQuotes(filter.toString()) + "\" " + Boolean.valueOf(useSudo).toString() + " " + Boolean.valueOf(isShadowInstalled).toString() + " 2> /dev/null \n";
	debugMessage("going to execute recon command " + execCmd);
	return execCmd;
}

/**
 * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped quote,
 * reopen). For example, it's becomes 'it'\''s', which the shell reads back as one word.
 */
private static String shellQuote(String value)
{
	return "'" + value.replace("'", "'\\''") + "'";
}

/**
 * Prefixes a backslash to the four characters the shell still treats specially inside double
 * quotes: \, ", $ and `. For example, a$b becomes a\$b.
 */
private static String escapeForDoubleQuotes(String value)
{
	StringBuffer sb = new StringBuffer();
	for (int k = 0; k < value.length(); k++)
	{
		char c = value.charAt(k);
		if (c == '\\' || c == '"' || c == '$' || c == '`')
		{
			sb.append('\\');
		}
		sb.append(c);
	}
	return sb.toString();
}
}
