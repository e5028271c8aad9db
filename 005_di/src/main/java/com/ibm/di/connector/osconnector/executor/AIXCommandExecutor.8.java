package com.ibm.di.connector.osconnector.executor;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import java.util.Vector;

/**
 * AIXCommandExecutor class provides the concrete implementations of the abstract
 * method of CommandExecutor abstract class,
 * for performing the Posix commands for AIX Operating system.
 */
public class AIXCommandExecutor extends CommandExecutor {

    protected String flagString = "";
    protected boolean pwdAttrPresent = false;
    protected boolean forcePwdAttrPresent = false;
    protected boolean flagsNotSaved = false;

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
        for (int count = 0; count < MessageArgs.size(); count++){
            strFailedMesg.append(";");
            strFailedMesg.append(MessageArgs.get(count));
        }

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
            StringBuffer getHomeDirCmd = new StringBuffer(
                getUserDetailCmd(userName));
            ProgramOutput pOut = executeCommand(getHomeDirCmd.toString());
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
            if (pOut.getReturnCode() == 0) {
                homeDir = pOut.getStdout();
                homeDir = getHomeDirValue(homeDir).trim();
                homeDir = escapeDoubleQuotes(homeDir);
                debugMessage("after changes done on profile path is " + homeDir);
            }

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
                getOwnerCmd.append(LS_CMD).append(
                    homeDir).append(" | awk -F ' ' '{print $3}'");

                // execute the command to get owner of home directory
                pOut = executeCommand(getOwnerCmd.toString());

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
        deleteCmd.append(" -p ").append(shellQuote(userName));

        // execute the delete command
        ProgramOutput pOut = executeCommand(deleteCmd.toString());

        switch (pOut.getReturnCode()) {
        case 0:
            debugMessage("User " + userName + " successfully deleted");
            break;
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
        int loginRetries = 0;
        int unsuccessful_login_count = 0;
        String account_locked = "";
        loginsCmd.append(LOGINS_CMD).append(
                " -a loginretries account_locked unsuccessful_login_count ").append(
                shellQuote(userName));

        ProgramOutput pOut = executeCommand(loginsCmd.toString());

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

        String trial[] = status.split(" ");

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
            int retValue = Integer.parseInt(attr.getValue()); // get erAccountStatus value
            if (retValue == 1) {
                return 0;
            }
            return 1;
        }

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
            passwd_cmd.append("' | ").append(
                    CHPASSWD_CMD);

            // execute the passwd_cmd
            ProgramOutput pOut = executePasswdCommand(passwd_cmd.toString());

            // If could not change password then raise attribute error
            if (pOut.getReturnCode() == 1) {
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
            // if command was not found
            // then fall back to the generic password change
            else if (pOut.getReturnCode() == 127) {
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

        ProgramOutput pOutput = null;

        debugMessage("Executing command: echo " + userName + ":*****" + " | "
                + CHPASSWD_CMD);
        pOutput = sshConn.runCommand(command);
        debugMessage("Return Code: " + pOutput.getReturnCode());

        return pOutput;
    }

    private void setPasswdForceChange(Entry userInfo, PosixResult pResult)
            throws PosixException {

        Attribute attr = userInfo
                .getAttribute("erPosixForcePwdChange");

        // build the pwdadm command
        StringBuffer pwdadmCmd = new StringBuffer();
        pwdadmCmd.append(PWDADM_CMD).append(" ");

        // if non default flags could not be saved
        if (flagsNotSaved) {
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

        boolean noCommand = true;

        // restore the saved flags
        if (pwdAttrPresent) {
            if (!forcePwdAttrPresent) {
                noCommand = false;
            }
            if (flagString.length() == 0) {
                pwdadmCmd.append("-c").append(" ").append(shellQuote(userName));
            } else {
                pwdadmCmd.append("-f ").append(flagString).append(" ").append(
                        shellQuote(userName));
            }

        }

        // otherwise add or remove the ADMCHG flag
        if (!pwdAttrPresent) {
            noCommand = false;

            if (!forcePwdAttrPresent) {
                noCommand = true;

                if (flagString.indexOf("ADMCHG") != -1) {
                    noCommand = false;
                    String[] flagarray = flagString.split(",");
                    if (flagarray.length == 1) {
                        pwdadmCmd.append("-c ").append(" ").append(shellQuote(userName));
                    } else {
                        String newFlagstring = "";
                        int k = 0;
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
                if (flagString.indexOf("ADMCHG") != -1) {
                    noCommand = true;
                } else {
                    if (flagString.length() == 0) {
                        flagString = "ADMCHG";
                    } else {
                        flagString = flagString + ",ADMCHG";
                    }
                }

                pwdadmCmd.append("-f ").append(flagString).append(" ").append(
                        shellQuote(userName));
            }
        }
        if (noCommand) {
            logMessage("ForcePasswordChange flag successfully changed.");
        } else {
            // execute the pwadm command
            ProgramOutput pOut = executeCommand(pwdadmCmd.toString());

            // If could not change pwadmCmd then raise attribute error
            if (pOut.getReturnCode() != 0) {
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

        forcePwdAttrPresent = false;

    }

    // helper method to get users details
    public String getUserDetailCmd(String currUserName) {

        StringBuffer getPasswdCmd = new StringBuffer();
        getPasswdCmd.append(CAT_CMD).append(" ");
        getPasswdCmd.append(PASSWD_FILE_NAME).append(" ");
        getPasswdCmd.append("| ").append(GREP_CMD).append(
                " ").append(shellQuote("^" + currUserName + ":"));

        return getPasswdCmd.toString();
    }

    // wraps a value in single quotes so the shell treats it as one word
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    // extract the Home Dir Value from output of getUserDetailCmd
    public String getHomeDirValue(String cmdOutput) {
        int endIndex = cmdOutput.lastIndexOf(":"); // last ":" in a line
        int beginIndex = cmdOutput.lastIndexOf(":", endIndex - 1); // 2nd last

        // ":" in a line
        cmdOutput = cmdOutput.substring(beginIndex + 1, endIndex);

        return cmdOutput;
    }
    
    public void createHomeDir(Attribute attr, PosixResult pResult)
    {
        // nothing to do on AIX
    }

    // Builds a group entry from the fields of a group record
    @Override
    protected Entry getGroupFromCurrent(String current[]) {
        Entry e = new Entry();
        e.setAttribute("objectclass", GroupsAccount);
        logMessage("In AIXCommandExecutor : method getGroupFromCurrent()");
        try {
            e.setAttribute("erPosixGroupName", current[0]);
            debugMessage("Group Name: " + current[GROUP_NAME_LOC]);
            debugMessage("OS is " + ": " + " " + osId);
            logMessage("Group Entry Length is : " + current.length);
            for (int i = 1; i < current.length; i++) {
                String attributename[] = current[i].split("=");
                if (attributename[0].equals("id") && attributename.length > 1) {

                    Long maxRange = new Long("4294967296");
                    Long tmpUID = new Long(attributename[1].trim());
                    if (tmpUID < Integer.MAX_VALUE) {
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
                    e.setAttribute("erPosixGroupIsAdmGrp",
                            attributename[1]);
                } else if (attributename[0].equals("adms")
                        && attributename.length > 1) {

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
