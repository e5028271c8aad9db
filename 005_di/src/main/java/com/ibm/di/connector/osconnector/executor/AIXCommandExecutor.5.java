package com.ibm.di.connector.osconnector.executor;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import java.util.Vector;

/** This class is used to execute all the incoming ENROLE Commands. */
public class AIXCommandExecutor extends CommandExecutor {
    protected String flagString = "";
    protected boolean flagsNotSaved = false;

    protected boolean unsuccessfulCountIsReset = false;

    /** Sets a comma separated attribute. */
    private void setCommaSeperatedAttribute(Attribute commaSeperatedAttribute, String attrName, String attrErName,
            PosixResult pResult) throws PosixException {

        Vector v = new Vector();
        Attribute UnmodifiedAttrib = null;
        ProgramOutput pOut = null;

        String values = h_mapAttrsToValues.get(h_mapEnroleNameToResName.get(attrName)).toString();

        StringBuffer usermodCmd = new StringBuffer();
        usermodCmd.append(USERMOD_CMD).append(" ");
        usermodCmd.append(attrName).append("=").append("\"" + values + "\"").append(" ").append(userName);

        pOut = executeCommand(usermodCmd.toString());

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

            if (!v.isEmpty()) {
                attributesInError++;
                pResult.addAttributes(v);
                pResult.setMessageArgs(MessageArgs);
            }
        }
    }

    private void saveFlags() throws PosixException {
        StringBuffer getFlagsCmd = new StringBuffer();

        getFlagsCmd.append(PWDADM_CMD).append(" -q ").append(userName).append(" | awk '/flags/' | cut -f 3 -d ' '");
        ProgramOutput pOut = executeCommand(getFlagsCmd.toString());
        if (pOut.getReturnCode() == 0) {
            flagString = pOut.getStdout().trim();
            logMessage("attributes fetched are " + flagString);
        } else {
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
        StringBuffer usermodCmd = new StringBuffer();
        homeDirModified = false;
        Attribute attr;

        if ((attr = userInfo.getAttribute("erPosixHomeDir")) != null) {
            if (attr.getValue().length() == 0)
                return;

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
            if (containsShellControlChar(val)) {
                attributesInError++;
                debugMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
                debugMessage("Error: Home directory contains invalid char.");
                MessageArgs.add("Error: Home directory contains invalid char.");

                String temp = attr.getValue();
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
            String homeDir = getHomeDirValue((pOut.getStdout()).trim());
            homeDir = escapeDoubleQuotes(homeDir);
            debugMessage("after changes done on profile path is " + homeDir);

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

            if (!sshConn.exists(attr.getValue())) {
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
            usermodCmd.append("home=").append(attr.getValue()).append(" ").append(userName);

            pOut = executeCommand(usermodCmd.toString());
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

        getOwnerCmd.append(LS_CMD).append(oldHomeDir).append(" | awk -F ' ' '{print $3}'");

        ProgramOutput pOut = executeCommand(getOwnerCmd.toString());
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

        if (oldHomeDir.equals("\\")) {
            logMessage("Cannot move ROOT directory to other location");
        }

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

        Attribute attr;
        if ((attr = userInfo.getAttribute("erAccountStatus")) != null) {
            StringBuffer usermodCmd = new StringBuffer();
            int origValue = getAccountStatus(attr, pResult);

            /* this failure was already logged */
            if (origValue == 2)
                return;

            /* account is to be suspended */
            if (attr.getValue().equals("1")) {
                /* account is already suspended */
                if (origValue == 1) {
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

            ProgramOutput pOut = executeCommand(usermodCmd.toString());

            if (pOut.getReturnCode() == 0) {
                if (attr.getValue().equals("0")) {
                    unsuccessfulCountIsReset = true;
                    resetUnsuccessfulLoginsCount();
                }
            }

            else {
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
        StringBuffer chsecCmd = new StringBuffer();
        chsecCmd.append(CHSEC_CMD);
        chsecCmd.append("-f /etc/security/lastlog -s ").append(userName);
        chsecCmd.append(" -a unsuccessful_login_count=0");

        ProgramOutput pOut = executeCommand(chsecCmd.toString());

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
        Attribute attr;
        if ((attr = userInfo.getAttribute("erPosixUid")) != null) {
            StringBuffer usermodCmd = new StringBuffer();
            usermodCmd = new StringBuffer();
            usermodCmd.append(USERMOD_CMD).append(" ");
            usermodCmd.append("id=").append(attr.getValue()).append(" ").append(userName);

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
        if (LDAPFilter.indexOf("|") >= 0 || LDAPFilter.indexOf("&") >= 0 || LDAPFilter.indexOf("<") >= 0
                || LDAPFilter.indexOf(">") >= 0) {
            filter.append("grep -e :"); // short-circuit
            bFilter = false;
            return 0;
        }
        filter.append("grep ");
        if (LDAPFilter.indexOf("!") >= 0)
            filter.append("-v ");
        filter.append("-e ");
        // split the filter into attribute name and value
        String[] ft = LDAPFilter.toString().split("=");
        StringBuffer b = new StringBuffer(ft[0]);
        int i;
        while ((i = b.indexOf("(")) != -1)
            b.deleteCharAt(i);
        ft[0] = b.toString();
        ft[0] = ft[0].trim();
        b = new StringBuffer(ft[1]);
        while ((i = b.indexOf(")")) != -1)
            b.deleteCharAt(i);
        while ((i = b.indexOf("!")) != -1)
            b.deleteCharAt(i);
        ft[1] = b.toString();
        ft[1] = ft[1].trim();
        StringBuffer temp = new StringBuffer(ft[1]);
        for (int start = 0; (start = temp.indexOf("*", start)) != -1; start += 5)
            temp.replace(start, start + 1, "[^:]*"); // skip past the inserted pattern
        ft[1] = temp.toString(); // * as wildcard
        if (ft[0].equalsIgnoreCase("objectclass")) {
            filter.replace(0, filter.length(), "grep -e :"); // short-circuit
            if (ft[1].equalsIgnoreCase(UserAccount))
                return 1;
            else if (ft[1].equalsIgnoreCase(GroupsAccount))
                return 2;
            else if (ft[1].equalsIgnoreCase(RolesAccount))
                return 3;
            else if (ft[1].equalsIgnoreCase("[^:]*"))
                return 0; /* full wildcard: any object class accepted */
            else {
                bFilter = false; /* do not use just client-side if one attr is not recognized */
                return 0;
            }
        } else if (ft[0].equalsIgnoreCase("!objectclass")) {
            debugMessage("In support Data Recon");
            filter.replace(0, filter.length(), "grep -e :"); // short-circuit
            if (ft[1].equalsIgnoreCase(UserAccount))
                return 4;
            else {
                bFilter = false; /* do not use just client-side if negation */
                return 0;
            }
        } else if (LDAPFilter.indexOf("!") >= 0) {
            debugMessage("Filter contains !");
            filter.replace(0, filter.length(), "grep -e :"); // short-circuit
            bFilter = false; /* do not use just client-side if negation */
            return 0;
        } else if (ft[0].equalsIgnoreCase("erPosixGroupName")) {
            filter.append("^").append(ft[1]).append(":");
            return 2;
        } else if (ft[0].equalsIgnoreCase("erPosixGroupId")) {
            filter.append("^[^:]*:[^:]*:").append(ft[1]).append(":");
            return 2;
        } else if (ft[0].equalsIgnoreCase("erPosixRoleName")) {
            filter.append("^").append(ft[1]).append(":");
            return 3;
        } else if (ft[0].equalsIgnoreCase("eruid"))
            filter.append("^").append(ft[1]).append(":");
        else if (ft[0].equalsIgnoreCase("erPosixUid"))
            filter.append("^[^:]*:[^:]*:").append(ft[1]).append(":");
        else if (ft[0].equalsIgnoreCase("erPosixGecos"))
            filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]).append(":");
        else if (ft[0].equalsIgnoreCase("erPosixHomeDir"))
            filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]).append(":");
        else if (ft[0].equalsIgnoreCase("erPosixShell"))
            filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]);
        else if (existsInSchema(ft[0])) {
            bFilter = false; /* do not use just client-side if one attr is in schema */
            filter.append(":");
        } else
            return -1; /* searching on non-existent attribute */
        return 1;
    }
}
