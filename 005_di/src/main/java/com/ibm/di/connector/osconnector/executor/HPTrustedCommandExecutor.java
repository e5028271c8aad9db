/*
 * Manages user accounts on a remote host whose accounts are kept in a protected password database,
 * by building shell commands and running them over the inherited SSH session. It keeps the parent
 * executor's flow and replaces the command paths, the reconciliation record parser, the schema and
 * the handlers for password, deletion, lock status, password aging, login retries, lifetime and
 * no-password accounts. Setters read attributes from the request Entry and single-quote values
 * with shellQuote. They record a failed step by incrementing attributesInError and listing the
 * attribute on the PosixResult instead of throwing. All handlers share userName, which must name
 * the target account before any of them run.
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
 * Inherits the session, command runner, logging and shared fields from
 * HPNonTrustedCommandExecutor. It overrides the handlers whose commands differ for accounts held
 * in the protected database.
 */
public class HPTrustedCommandExecutor extends HPNonTrustedCommandExecutor {

    /**
     * Passes true to the parent for the shadow flag whatever shadowInstalled holds. The
     * assignments below then replace the command strings and prompt patterns the parent
     * constructor set up.
     */
    public HPTrustedCommandExecutor(SSHConnectionThread sshConn,
            boolean delHomeDirOnDel, boolean shadowInstalled, boolean useSudo, int cmdTimeOut,
            String newPaaswordRegxstr, String retypePaaswordRegxstr, PosixConnector con) {

        super(sshConn, delHomeDirOnDel, true, useSudo, cmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, con);

        // Without sudo the tools are invoked by their paths. With sudo each privileged command is
        // prefixed with sudo, so the remote account must be allowed to run them that way.
        if (useSudo == false) {
            USERMOD_CMD = "/usr/sbin/usermod";
            MODPRPW_CMD = "/usr/lbin/modprpw";
            GETPRPW_CMD = "/usr/lbin/getprpw";
            USERMODSAM_CMD = "/usr/sam/lbin/usermod.sam";
            CAT_CMD = "cat";
            GREP_CMD = "grep -e";
            HOSTNAME_CMD = "hostname";
        } else {
            USERMOD_CMD = "sudo /usr/sbin/usermod";
            MODPRPW_CMD = "sudo /usr/lbin/modprpw";
            GETPRPW_CMD = "sudo /usr/lbin/getprpw";
            USERMODSAM_CMD = "sudo /usr/sam/lbin/usermod.sam";
            CAT_CMD = "sudo cat";
            HOSTNAME_CMD = "sudo hostname";
        }
        // A blank or whitespace-only pattern from configuration falls back to the default, and a
        // non-blank one is trimmed before use. Both defaults end in $, anchoring them at the end
        // of the text they are matched against.
        if (newPaaswordRegxstr != null && newPaaswordRegxstr.trim().length() > 0) {
            NEW_PASSWD_REGEX = newPaaswordRegxstr.trim();
        } else {
            NEW_PASSWD_REGEX = ".*new password:$";
        }
        if (retypePaaswordRegxstr != null && retypePaaswordRegxstr.trim().length() > 0) {
            RETYPE_PASSWD_REGEX = retypePaaswordRegxstr.trim();
        } else {
            RETYPE_PASSWD_REGEX = ".*re-enter new password:$";
        }
        debugMessage("NEW_PASSWD_REGEX Expression Used is " + NEW_PASSWD_REGEX);
        debugMessage("RETYPE_PASSWD_REGEX Expression Used is " + RETYPE_PASSWD_REGEX);
        // ENTER_CHOICE_REGEX is the first prompt the interactive branch of setPasswd may see.
        // RECON_SCRIPT_NAME is the script getUserReconCmdFilters runs, and PASSWD_SCRIPT_NAME is
        // the helper putPasswdScript uploads. bRemovePasswdScript starts false because nothing has
        // been uploaded yet.
        ENTER_CHOICE_REGEX = ".*enter choice here:$";
        RECON_SCRIPT_NAME = "HPTrustPConnRes.sh";
        PASSWD_SCRIPT_NAME = "CryptPwd";
        bRemovePasswdScript = false;
        osId = 6;
    }

    /**
     * Builds an account Entry from one split record of the reconciliation output. A fixed head is
     * followed by a variable run of secondary-group pairs, and then a fixed tail read by stepping
     * i forward one field at a time.
     */
    @Override
    protected Entry getEntryFromCurrent(String current[]) {
        Entry e = new Entry();
        try {
            // objectclass takes the inherited UserAccount value. The name, uid and primary group
            // are trimmed copies of fields 0 to 2, and field 3 is never read.
            e.setAttribute("objectclass", UserAccount);
            e.setAttribute("eruid", current[0].trim());
            e.setAttribute("erPosixUid", current[1].trim());
            e.setAttribute("erPosixPrimaryGroup", current[2].trim());
            String priGrp = current[2].trim();

            // The gecos field is stored untrimmed, unlike the other fields.
            e.setAttribute("erPosixGecos", current[4]);
            String secGroups = "";
            // A field at i counts as a group name only if the field after it is all digits;
            // matches() needs the whole trimmed string to fit \d+. Without secondary groups,
            // current[6] is the shell and fails the test, so i stays at 5, the home directory.
            int i = 5;
            Pattern pattern = Pattern.compile("\\d+", Pattern.DOTALL);
            Matcher matcher = pattern.matcher(current[i + 1].trim());
            boolean match = matcher.matches();

            // The first pair's name is taken without comparing it to the primary group. Only later
            // pairs skip a name equal to it.
            if (match) {
                secGroups = current[i].trim();
            }

            // Example: with current[5..10] = grpA, 200, grpB, 300, /home/u, /bin/sh, the check at
            // 6 matches and secGroups is grpA. At i=7 the check at 8 matches, giving grpA,grpB. At
            // i=9 the check at 10 fails, so the loop ends with i at /home/u.
            while (match) {
                i = i + 2;
                matcher = pattern.matcher(current[i + 1].trim());
                match = matcher.matches();
                if (match && !priGrp.equals(current[i].trim())) {
                    secGroups = secGroups + "," + current[i].trim();
                }
            }

            // The comma list becomes a multi-valued attribute. The first value replaces any
            // existing one and the rest are appended.
            if (secGroups.length() > 0) {
                String[] segrp = secGroups.split(",");
                for (int j = 0; j < segrp.length; j++) {
                    if (j == 0) {
                        e.setAttribute("erPosixSecondGroup", segrp[j]);
                    } else {
                        e.addAttributeValue("erPosixSecondGroup", segrp[j]);
                    }
                }
            }

            if (current[i].trim().length() > 0) {
                e.setAttribute("erPosixHomeDir", current[i].trim());
            }
            // From here each attribute uses the next field. Example: with the home directory at 9,
            // the shell is 10, field 11 is skipped, last change is 12, and the tail ends with the
            // no-password flag at 25.
            i++;
            if (current[i].trim().length() > 0) {
                e.setAttribute("erPosixShell", current[i].trim());
            }
            // Two increments here skip one field of the record, which is never read.
            i++;
            i++;
            // The literal 000000 stands for no value in the last-change and idle fields. The
            // comparison uses the untrimmed field, so a padded 000000 is still stored.
            if (!current[i].equalsIgnoreCase("000000")) {
                e.setAttribute("erPosixPwdLastChange", current[i].trim());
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
            if (!current[i].equalsIgnoreCase("000000")) {
                e.setAttribute("erPosixIdleDays", current[i].trim());
            }
            i++;
            if (current[i].trim().length() > 0) {
                e.setAttribute("erPosixExpireDate", current[i].trim());
            }
            i++;
            if (current[i].trim().length() > 0) {
                // The home directory permission field goes through toHomeDirPermsNumberFormat
                // first, then the same conversion the umask field uses below.
                String ConvUMask = convertUmaskResToTIM(toHomeDirPermsNumberFormat(current[i].trim()));
                e.setAttribute("erPosixPerHomeDir", ConvUMask);
            }
            i++;
            if (current[i].trim().length() > 0) {
                String ConvUMask = convertUmaskResToTIM(current[i].trim());
                e.setAttribute("erPosixUmask", ConvUMask);
            }
            i++;
            if (current[i].trim().length() > 0) {
                e.setAttribute("erPosixAT", current[i].trim());
            }
            i++;
            if (current[i].trim().length() > 0) {
                e.setAttribute("erPosixCron", current[i].trim());
            }
            i++;
            if (current[i].trim().length() > 0) {
                // Any '1' anywhere in the status field maps to 1, and other non-empty text maps to
                // 0. An empty field leaves erAccountStatus unset.
                String stat = current[i].trim();
                if (stat.indexOf("1") > -1) {
                    e.setAttribute("erAccountStatus", "1");
                } else {
                    e.setAttribute("erAccountStatus", "0");
                }
            }
            i++;
            // Unlike its neighbours, this field is stored even when it is empty.
            e.setAttribute("erPosixPwdMaxAge", current[i].trim());
            i++;
            if (current[i].trim().length() > 0) {
                e.setAttribute("erPosixLoginRetries", current[i].trim());
            }

            i++;
            // Any non-empty text in the last field marks a no-password account; an empty field
            // gives FALSE.
            if (current[i].trim().length() > 0) {
                e.setAttribute("erPosixNpAccount", "TRUE");
            } else {
                e.setAttribute("erPosixNpAccount", "FALSE");
            }

            // STATUSCODE 1 is set only when every index above was in range.
            e.setProperty("STATUSCODE", new Integer(1));
        } catch (ArrayIndexOutOfBoundsException ae) {
            logMessage(" ***** ArrayIndexOutOfBoundsException ocurred because of invalid data **** ");
            e.setProperty("STATUSCODE", new Integer(3));
            e.setProperty("REASONCODE", new Integer(100));
        }
        return e;
    }

    /**
     * Lists the exposed attributes with type and length; Boolean entries carry no length.
     * erPosixPwdLastChange, which getEntryFromCurrent can fill, is included only when entireSchema
     * is true. The entries after it include control values such as preExec and postExec alongside
     * erPosixNpAccount.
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
        addSchemaEntry(schema, "erPosixAT", "Boolean", null);
        addSchemaEntry(schema, "erPosixCron", "Boolean", null);
        addSchemaEntry(schema, "erAccountStatus", "Boolean", null);
        addSchemaEntry(schema, "erPosixMaxPwdAge", "String", "255");
        addSchemaEntry(schema, "erPosixMinPwdAge", "String", "255");
        addSchemaEntry(schema, "erPosixPwdWarnAge", "String", "255");
        addSchemaEntry(schema, "erPosixPwdMaxAge", "String", "255");
        addSchemaEntry(schema, "erPosixIdleDays", "String", "255");
        addSchemaEntry(schema, "erPosixExpireDate", "String", "255");
        addSchemaEntry(schema, "erPosixLoginRetries", "String", "255");
        if (entireSchema) {
            addSchemaEntry(schema, "erPosixPwdLastChange", "String", "255");
        }

        addSchemaEntry(schema, "preExec", "String", "255");
        addSchemaEntry(schema, "postExec", "String", "255");
        addSchemaEntry(schema, "erPosixDefaultHomeDir", "Boolean", null);
        addSchemaEntry(schema, "erPosixPreExecRunOption", "String", "255");
        addSchemaEntry(schema, "erPosixPostExecRunOption", "String", "255");
        addSchemaEntry(schema, "erPosixNpAccount", "Boolean", null);
        return schema;
    }


    /**
     * Sets erPassword for userName, which must already hold the target account. The account's uid
     * picks the route: uid 0 gets an encrypted value written with usermod.sam, and any other uid
     * goes through an interactive passwd dialogue. Failures are recorded on pResult rather than
     * thrown.
     */
    @Override
    protected void setPasswd(Entry userInfo, PosixResult pResult)
            throws PosixException {

        Attribute attr;
        // Without erPassword there is nothing to change, and pResult is left untouched.
        if ((attr = userInfo.getAttribute("erPassword")) == null) {
            debugMessage("No password specified");
            return;
        }

        //check if user is root
        StringBuffer UIDCmdStr = new StringBuffer();
        // Builds cat <passwd file> | grep -e '^name:' | cut -d: -f3. The anchored pattern with its
        // trailing colon matches only this exact name, and field 3 of a passwd line is the numeric
        // uid.
        UIDCmdStr.append(CAT_CMD).append(" ").append(PASSWD_FILE_NAME).append(" | ").append(GREP_CMD).append(" ");
        UIDCmdStr.append(shellQuote("^" + userName + ":")).append(" | ").append("cut -d: -f3");
        ProgramOutput pOutUIDCmdStr = executeCommand(UIDCmdStr.toString());
        debugMessage("UID of the user is " + pOutUIDCmdStr.getStdout());

        // In a standard shell the pipeline's return code is that of cut, the last command. A
        // non-zero code ends the method with status 2, reason 100 and MOD_FAILED carrying the user
        // name.
        if (pOutUIDCmdStr.getReturnCode() != 0) {
            logMessage("Could not get value of UID");
            logMessage("Error: " + pOutUIDCmdStr.getStderr());
            pResult.setStatus(2);
            pResult.setReason(100);
            pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
            Vector v = new Vector();
            v.add(userName);
            pResult.setMessageArgs(v);
            attributesInError++;
            pResult.addAttribute(attr);
            return;
        } else {
            String UID = pOutUIDCmdStr.getStdout();

            // The trim removes the newline cut prints. Output that is not exactly 0, including
            // empty output from no matching line, takes the interactive branch.
            if (UID.trim().equalsIgnoreCase("0")) {
                //generate password in encrypted form using script

                //put encrypt script on the resource
                putPasswdScript();

                // The helper is uploaded just above, before it runs. It is deleted again only when
                // all three commands below succeed; each early return leaves it in place with
                // bRemovePasswdScript still true.
                String passwordStr = userInfo.getString("erPassword");
                //since the passwd script will run on Remote system we need to quote
                //some special characters
                char[] toParse = passwordStr.toCharArray();
                StringBuffer formatedPassStr = new StringBuffer();
                // Inside the double quotes used below, backslash, dollar, double quote and
                // backtick are the characters the shell still interprets, so each gets a leading
                // backslash. Every case falls through to the shared append. Example: pa$s becomes
                // pa\$s, so the remote script receives pa$s.
                for (int i = 0; i < toParse.length; i++) {
                    switch (toParse[i]) {
                        case '\\':
                        case '$':
                        case '"':
                        case '`':
                            formatedPassStr.append("\\");
                        default:
                    }
                    formatedPassStr.append(toParse[i]);
                }

                //executing encryption script
                StringBuffer exePassScriptCmdStr = new StringBuffer();
                // The helper's standard output is read as the encrypted password and passed on
                // below.
                exePassScriptCmdStr.append(RECON_REMOTE_DIR + PASSWD_SCRIPT_NAME).append(" ").append("\"").append(formatedPassStr).append("\"");
                ProgramOutput pOutExePassScriptCmdStr = executeCommand(exePassScriptCmdStr.toString(), "Password Script");
                if (pOutExePassScriptCmdStr.getReturnCode() != 0) {
                    logMessage("Could not get value of UID");
                    logMessage("Error: " + pOutExePassScriptCmdStr.getStderr());
                    pResult.setStatus(2);
                    pResult.setReason(100);
                    pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
                    Vector v = new Vector();
                    v.add(userName);
                    pResult.setMessageArgs(v);
                    attributesInError++;
                    pResult.addAttribute(attr);
                    return;
                } else {

                    String encryptedPasswd = pOutExePassScriptCmdStr.getStdout();

                    //setting password
                    StringBuffer userModCmdStr = new StringBuffer();
                    // The trimmed script output, free of its trailing newline, and the trimmed
                    // user name are each single-quoted through shellQuote.
                    userModCmdStr.append(USERMODSAM_CMD).append(" -F -p ");
                    userModCmdStr.append(shellQuote(encryptedPasswd.trim()));
                    userModCmdStr.append(" ").append(shellQuote(userName.trim()));
                    debugMessage("Changing password for user " + userName);
                    ProgramOutput pOutUserModCmdStr = executeCommand(userModCmdStr.toString(), "usermod.sam command");
                    if (pOutUserModCmdStr.getReturnCode() != 0) {
                        logMessage("Failed to set password");
                        logMessage("Error: " + pOutUserModCmdStr.getStderr());
                        pResult.setStatus(2);
                        pResult.setReason(100);
                        pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
                        Vector v = new Vector();
                        v.add(userName);
                        pResult.setMessageArgs(v);
                        attributesInError++;
                        pResult.addAttribute(attr);
                        return;
                    } else {
                        debugMessage("User password changed successfully");
                        //refreshing protected database
                        debugMessage("Going to refresh protected database");
                        StringBuffer refreshPasswdCmd = new StringBuffer();
                        // modprpw -v runs only after usermod.sam succeeded. Its failure is still
                        // reported as MOD_FAILED, although the new password was already written.
                        refreshPasswdCmd.append(MODPRPW_CMD).append(" -v ");
                        refreshPasswdCmd.append(shellQuote(userName));
                        ProgramOutput pOutRefreshPasswdCmd = executeCommand(refreshPasswdCmd.toString());
                        if (pOutRefreshPasswdCmd.getReturnCode() != 0) {
                            logMessage("Failed to refresh protected database");
                            logMessage("User may be asked to change the password at next login");
                            logMessage("Error: " + pOutRefreshPasswdCmd.getStderr());
                            pResult.setStatus(2);
                            pResult.setReason(100);
                            pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
                            Vector v = new Vector();
                            v.add(userName);
                            pResult.setMessageArgs(v);
                            attributesInError++;
                            pResult.addAttribute(attr);
                            return;
                        }
                    }
                }
                //Remove Passwd script
                deletePasswdScript();

            } else {
                //not root use normal passwd command
                StringBuffer passwd_cmd = new StringBuffer();
                // Interactive route: the command is started with exec, and the dialogue is driven
                // by matching prompts. The trailing newline submits the command, and the password
                // gets a newline too, so each send is entered as a line.
                passwd_cmd.append(PASSWD_CMD).append(" ");
                passwd_cmd.append(shellQuote(userName)).append("\n");
                String passwordStr = userInfo.getString("erPassword") + "\n";
                // temp lists the prompts accepted first, and newTemp the prompts accepted after
                // the first password. The code reads waitForPattern's result as the index of the
                // matched entry. Reaching ROOT_SHELL_PROMPT in either list therefore counts as
                // failure.
                String temp[] = new String[3];
                temp[0] = ENTER_CHOICE_REGEX;
                temp[1] = NEW_PASSWD_REGEX;
                temp[2] = ROOT_SHELL_PROMPT;
                String newTemp[] = new String[3];
                newTemp[0] = RETYPE_PASSWD_REGEX;
                newTemp[1] = ROOT_SHELL_PROMPT;
                newTemp[2] = NEW_PASSWD_REGEX;
                debugMessage("Changing password for user " + userName);
                int retVal = -1;
                debugMessage("call to exec ");
                // A non-zero exec result ends the attempt. The session is destroyed, and only a
                // message argument and the attribute are added, leaving pResult's status as it
                // was.
                retVal = sshConn.exec(passwd_cmd.toString(), true);
                if (retVal != 0) {
                    debugMessage("exec call failed. Password change Operation failed");
                    sshConn.destroy();
                    ++attributesInError;
                    MessageArgs.add("exec call failed. Password change Operation failed");
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs(MessageArgs);
                    return;
                }
                debugMessage("wait for pattern  option ");
                int waitForPatternRetValue = sshConn.waitForPattern(temp);

                // Index 0 means a menu prompt came first; it is answered with p before the
                // new-password prompt. Index 1 means the new-password prompt came directly. Both
                // cases then share the send below.
                if (waitForPatternRetValue == 0 || waitForPatternRetValue == 1) {

                    if (waitForPatternRetValue == 0) {
                        debugMessage("After getting choice Prompt");
                        debugMessage("sending Choice 'p'");

                        sshConn.sendToExec("p");
                        debugMessage(" after sending Choice 'p'");

                        temp = new String[2];
                        temp[0] = NEW_PASSWD_REGEX;
                        temp[1] = ROOT_SHELL_PROMPT;
                        debugMessage("before  New Password Prompt ");

                        // After the menu choice, only index 0, the new-password prompt, lets the
                        // dialogue continue.
                        if (sshConn.waitForPattern(temp) != 0) {
                            ++attributesInError;
                            sshConn.destroy();
                            MessageArgs.add("Error : before  New Password Prompt");
                            pResult.addAttribute(attr);
                            pResult.setMessageArgs(MessageArgs);
                            return;
                        }
                    } else {
                        debugMessage("**** Did not get ENTER CHOICE option ****");
                    }

                    debugMessage("after getting new Password prompt ");

                    debugMessage("Sending New Password String ");
                    sshConn.sendToExec(passwordStr);
                    debugMessage("after Sending New Password String ");

                    //wait for (root) RETYPE NEW PASSWD prompt
                    debugMessage("before Retype New Password Prompt ");
                    // Only the retype prompt, index 0 of newTemp, continues. Seeing the shell
                    // prompt or the new-password prompt again is treated as failure.
                    if (sshConn.waitForPattern(newTemp) != 0) {
                        sshConn.destroy();
                        ++attributesInError;
                        MessageArgs.add("Error : while wait for retype new passwd prompt");
                        pResult.addAttribute(attr);
                        pResult.setMessageArgs(MessageArgs);
                        return;
                    }

                    debugMessage("After Retype New Password Prompt ");
                    //send the password again to confirm it
                    debugMessage("Sending Retype Password String ");
                    sshConn.sendToExec(passwordStr);

                    debugMessage("After Sending Retype Password String ");


                    //check results; a non-zero return code means the change failed
                    logMessage(" going to complete whole operation");

                    // Only a result of 0 counts as success. Any other value destroys the session
                    // and is reported with that value in the message.
                    retVal = sshConn.waitForComplete();
                    logMessage(" after completion of whole operation");
                    if (retVal != 0) {
                        sshConn.destroy();
                        ++attributesInError;
                        pResult.addAttribute(attr);
                        logMessage("Password could not be changed. Return code is : " + retVal);
                        MessageArgs.add("Password could not be changed. Return code is : " + retVal);
                        pResult.setMessageArgs(MessageArgs);
                        return;
                    }
                } else {
                    // Any index other than 0 or 1, including the shell prompt at 2, means the
                    // dialogue never reached a password prompt.
                    ++attributesInError;
                    sshConn.destroy();
                    MessageArgs.add("Error while wait for choice option");
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs(MessageArgs);
                    return;
                }
            }
        }
        debugMessage("Changed password for user " + userName);
    }

    /**
     * Deletes the account named by eruid. When delHomeDirOnDel is set, it first checks, before
     * anything is removed, that the home directory can be found and is owned by the account. Any
     * problem there becomes a DEL_WARNING with status 3, and the parent then deletes the account
     * without the home directory.
     */
    @Override
    public PosixResult loginDelete(Entry userInfo) throws PosixException {

        PosixResult pResult = new PosixResult();
        // MessageArgs is replaced so messages from an earlier request do not carry over. userName
        // is set from eruid below for this request.
        MessageArgs = new Vector();

        // Without eruid nothing runs: the result is status 2, reason 100,
        // DEL_FAILED_NO_REQ_ATTRIBUTES, with the attribute name as argument.
        if (userInfo.getAttribute("eruid") == null) {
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

        if (delHomeDirOnDel) {
            //get the home directory
            StringBuffer getHomeDirCmd = new StringBuffer();
            getHomeDirCmd.append(CAT_CMD).append(" ").append(PASSWD_FILE_NAME).append(" | ").append(GREP_CMD).append(" ");
            getHomeDirCmd.append(shellQuote("^" + userName + ":"));
            ProgramOutput pOut = executeCommand(getHomeDirCmd.toString());
            // grep exits with 1 when no line matched, which is read as the account not existing.
            // Deletion stops here with reason 107, and the parent is never called.
            if (pOut.getReturnCode() == 1) {
                logMessage("User does not exist");
                logMessage("Error: " + pOut.getStderr());
                pResult.setStatus(2);
                pResult.setReason(107);
                pResult.setMessage("com.ibm.di.connector.DEL_FAILED_USER_NOT_FOUND");
                Vector v = new Vector();
                v.add(userName);
                pResult.setMessageArgs(v);

                return pResult;
            }

            String homeDir = "";
            // Other non-zero codes are only logged. homeDir stays empty and leads to the warning
            // below.
            if (pOut.getReturnCode() != 0) {
                logMessage(pOut.getStderr());
            } else {
                homeDir = pOut.getStdout();
                // The home directory is the sixth passwd field, between the last two colons.
                // Example: in u:x:100:20:Name:/home/u:/bin/sh, endIndex is the colon before
                // /bin/sh and beginIndex the one before /home/u, so homeDir is /home/u. The
                // trailing newline lies after endIndex and is dropped.
                int endIndex = homeDir.lastIndexOf(":");
                int beginIndex = homeDir.lastIndexOf(":", endIndex - 1);
                homeDir = homeDir.substring(beginIndex + 1, endIndex);
            }

            // An empty home field, or the failed lookup above, gives a warning and skips the owner
            // check.
            if (homeDir.length() <= 0) {
                logMessage("Could not get Home Directory");
                pResult.setStatus(3);
                pResult.setReason(100);
                pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
                Vector v = new Vector();
                v.add("Could not get the home directory to delete");
                pResult.setMessageArgs(v);
                
            } else {
                //check if the owner of the home directory
                //is not same as account being deleted
                //don't delete if it's not the owner
                StringBuffer getOwnerCmd = new StringBuffer();
                // ls -ld lists the directory itself, and awk prints the third space-separated
                // column, the owner. The return code is awk's, so a missing directory shows up as
                // empty output rather than as a failure.
                getOwnerCmd.append("ls -ld ").append(shellQuote(homeDir)).append(" | awk -F ' ' '{print $3}'");
                pOut = executeCommand(getOwnerCmd.toString());

                if (pOut.getReturnCode() != 0) {
                    logMessage("Error: " + pOut.getStderr());
                    pResult.setStatus(3);
                    pResult.setReason(100);
                    pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
                    Vector v = new Vector();
                    v.add("Could not remove or otherwise modify the home directory");
                    pResult.setMessageArgs(v);
                    
                } else {
                    // Empty output is taken as the directory not existing, which is not a warning.
                    // The parent then runs with delHomeDirOnDel still true.
                    if (pOut.getStdout().length() == 0) {
                        debugMessage("Home directory does not exist.");
                    } else {
                        // The owner must equal the account name exactly after trimming. Any other
                        // owner, or a numeric uid that ls prints when it finds no name, produces
                        // the warning and keeps the directory.
                        if (!(pOut.getStdout().trim()).equals(userName)) {
                            logMessage("User not owner of home directory" + homeDir + ". Cannot delete home directory.");
                            pResult.setStatus(3);
                            pResult.setReason(100);
                            pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
                            Vector v = new Vector();
                            v.add("Could not remove the home directory");
                            pResult.setMessageArgs(v);
                            
                        }
                    }
                }
            }
        }
        // The account deletion itself is done by the parent implementation. After a home directory
        // warning it runs without removing the home directory, and the warning is returned unless
        // the deletion fails.
        if (pResult.getStatus() != 3) {
            return super.loginDelete(userInfo);
        }
        // The flag is cleared only for this parent call, so the parent skips the home directory.
        // finally restores it to true even if the call throws; true was its value here, because
        // the warning path runs only when the flag was set.
        delHomeDirOnDel = false;
        try {
            PosixResult delResult = super.loginDelete(userInfo);
            return delResult.getStatus() == 2 ? delResult : pResult;
        } finally {
            delHomeDirOnDel = true;
        }
    }

    /**
     * Applies erAccountStatus: 1 locks the account with modprpw -m alock=YES, and 0 runs modprpw
     * -k. The current state is read first, so a request that matches it runs nothing. A lookup
     * result of 2 means a problem was already recorded, or no lockout field was found, and the
     * method stops.
     */
    @Override
    protected void setAccountStatus(Entry userInfo, PosixResult pResult)
            throws PosixException {

        Attribute attr;
        if ((attr = userInfo.getAttribute("erAccountStatus")) == null) {
            return;
        }

        StringBuffer modprpwCmd = new StringBuffer();
        modprpwCmd.append(MODPRPW_CMD).append(" ");

        //get the original value of the erAccountStatus Attribute
        //check if  required status is not same as original.

        int origValue = getAccountStatus(attr, pResult);
        if (origValue == 2) {
            return;
        }
        if (attr.getValue().equals("1")) {
            if (origValue == 1) {
                logMessage(userName + " is already suspended");
                // An account that is already locked has none of its processes killed, even when
                // killing is enabled.
                if (killProcessFlag == true) {
                    logMessage("It will not kill active process of user as account is already suspended");
                }
                return;
            }
            modprpwCmd.append("-m alock=YES ").append(shellQuote(userName));
        }
        if (attr.getValue().equals("0")) {
            if (origValue == 0) {
                logMessage(userName + " is already active");
                return;
            }
            modprpwCmd.append("-k ").append(shellQuote(userName));
        }

        ProgramOutput pOut = executeCommand(modprpwCmd.toString());
        if (pOut.getReturnCode() != 0) {
            ++attributesInError;
            logMessage("erAccountStatus Attribute for " + userName +
                    " could not be set");
            logMessage("Error: " + pOut.getStderr());
            MessageArgs.add("Error: " + pOut.getStderr());
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
        }
        //kill process of user if enabled and if the request status is SUSPENDED
        //i.e. modprpw action above is successful.
        if ((pOut.getReturnCode() == 0) && (attr.getValue().equals("1")) &&
                (killProcessFlag == true)) {
            killSuspendedUserProcess(userName);
        }
    }

    /**
     * Handles erPosixExpireDate and erPosixIdleDays with one command each. A failure of one is
     * recorded, and the other still runs.
     */
    @Override
    protected void setShadowAttributes(Entry userInfo,
            PosixResult pResult)
            throws PosixException {
        StringBuffer usermodCmd = new StringBuffer();
        Attribute attr;
        int cnt = 0;

        if ((attr = userInfo.getAttribute("erPosixExpireDate")) != null) {
            // A delete operation clears the expiry through modprpw with acctexp=-1 instead of
            // usermod.
            if (attr.getOper() == 'd') {
                usermodCmd.append(MODPRPW_CMD).append(" -m acctexp=-1 ").append(" ").append(shellQuote(userName));
                cnt = cnt + 1;
                ProgramOutput pOut = executeCommand(usermodCmd.toString());
                if (pOut.getReturnCode() != 0) {
                    ++attributesInError;
                    logMessage("erPosixExpireDate Attribute for " + userName +
                            " could not be set");
                    logMessage("Error: " + pOut.getStderr());
                    MessageArgs.add("Error: " + pOut.getStderr());
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs(MessageArgs);
                }
            } else {
                String temp = attr.getValue();
                debugMessage("Expire date received is " + temp);
                // Values of eight or more characters are reordered from fixed positions:
                // characters 4-5, 6-7 and 2-3 are joined by slashes, so ABCDEFGH becomes EF/GH/CD.
                // Characters from index 8 on are ignored, and shorter values are rejected without
                // running anything.
                if (temp.length() > 7) {
                    temp = temp.substring(4, 6) + "/" + temp.substring(6, 8) + "/" + temp.substring(2, 4);
                    usermodCmd.append(USERMOD_CMD).append(" -e ").append(shellQuote(temp)).append(" ").append(shellQuote(userName));
                    cnt = cnt + 1;
                    ProgramOutput pOut = executeCommand(usermodCmd.toString());
                    if (pOut.getReturnCode() != 0) {
                        ++attributesInError;
                        logMessage("erPosixExpireDate Attribute for " + userName +
                                " could not be set");
                        logMessage("Error: " + pOut.getStderr());
                        MessageArgs.add("Error: " + pOut.getStderr());
                        pResult.addAttribute(attr);
                        pResult.setMessageArgs(MessageArgs);
                    }
                } else {
                    ++attributesInError;
                    logMessage("erPosixExpireDate Attribute for " + userName +
                            " could not be set");
                    logMessage("Error: Did not get date in proper format");
                    MessageArgs.add("Error: Did not get date in proper format");
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs(MessageArgs);
                }
            }
        }
        if ((attr = userInfo.getAttribute("erPosixIdleDays")) != null) {
            usermodCmd = new StringBuffer();
            usermodCmd.append(USERMOD_CMD).append(" -f ");
            // A delete operation passes -1 unquoted; any other value is quoted as given.
            if (attr.getOper() == 'd') {
                usermodCmd.append("-1 ");
                logMessage("Setting default value for Idle days");
            } else {
                usermodCmd.append(shellQuote(attr.getValue())).append(" ");
            }
            usermodCmd.append(shellQuote(userName));
            cnt = cnt + 1;
            ProgramOutput pOut = executeCommand(usermodCmd.toString());
            if (pOut.getReturnCode() != 0) {
                ++attributesInError;
                logMessage("erPosixIdleDays Attribute for " + userName +
                        " could not be set");
                logMessage("Error: " + pOut.getStderr());
                MessageArgs.add("Error: " + pOut.getStderr());
                pResult.addAttribute(attr);
                pResult.setMessageArgs(MessageArgs);
            }
        }
        if (cnt == 0) {
            return;
        }
    }

    /**
     * Sets maximum, minimum and warning password age with passwd -x, -n and -w, then
     * erPosixForcePwdChange with passwd -f. For a no-password account none of these run, and every
     * one of the four attributes present is reported as failed instead.
     */
    @Override
    protected void setShadowPasswdAgeAttributes(Entry userInfo,
            PosixResult pResult)
            throws PosixException {

        Attribute attr;
        if ((attr = userInfo.getAttribute("erPosixNpAccount")) != null) {
            if (attr.getValue().equalsIgnoreCase("TRUE")) {
                addShadowAgeAttrtoPResult(userInfo, pResult);
                return;
            } else {
                // An erPosixNpAccount of FALSE that is already listed in pResult, meaning it
                // failed earlier in this request, is handled the same as TRUE.
                if (pResult.getAttributes().contains(attr)) {
                    addShadowAgeAttrtoPResult(userInfo, pResult);
                    return;
                }
            }
        }

        StringBuffer passwdCmd = new StringBuffer();
        passwdCmd.append(PASSWD_CMD).append(" ");

        int cnt = 0;
        // All age options present are first combined into one passwd call. Example: with only max
        // and warn present, the call is passwd -x '90' -w '7' 'name'.
        if ((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null) {
            passwdCmd.append("-x ").append(shellQuote(attr.getValue())).append(" ");
            cnt = cnt + 1;
        }
        if ((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null) {
            passwdCmd.append("-n ").append(shellQuote(attr.getValue())).append(" ");
            cnt = cnt + 1;
        }
        if ((attr = userInfo.getAttribute("erPosixPwdWarnAge")) != null) {
            passwdCmd.append("-w ").append(shellQuote(attr.getValue())).append(" ");
            cnt = cnt + 1;
        }
        if (cnt > 0) {
            passwdCmd.append(shellQuote(userName));

            ProgramOutput pOut = executeCommand(passwdCmd.toString());
            // If the combined call fails, each option is retried alone, so only those that still
            // fail are added to pResult. Options that succeed on their own are not reported.
            if (pOut.getReturnCode() != 0) {

                passwdCmd = new StringBuffer();
                passwdCmd.append(PASSWD_CMD).append(" ");
                if ((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null) {
                    passwdCmd.append("-x ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
                    pOut = executeCommand(passwdCmd.toString());
                    if (pOut.getReturnCode() != 0) {
                        ++attributesInError;
                        logMessage("erPosixMaxPwdAge Attribute for " +
                                userName + " could not be set");
                        logMessage("Error: " + pOut.getStderr());
                        MessageArgs.add("Error: " + pOut.getStderr());
                        pResult.addAttribute(attr);
                        pResult.setMessageArgs(MessageArgs);
                    }
                }

                passwdCmd = new StringBuffer();
                passwdCmd.append(PASSWD_CMD).append(" ");
                if ((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null) {
                    passwdCmd.append("-n ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
                    pOut = executeCommand(passwdCmd.toString());
                    if (pOut.getReturnCode() != 0) {
                        ++attributesInError;
                        logMessage("erPosixMinPwdAge Attribute for " +
                                userName + " could not be set");
                        logMessage("Error: " + pOut.getStderr());
                        MessageArgs.add("Error: " + pOut.getStderr());
                        pResult.addAttribute(attr);
                        pResult.setMessageArgs(MessageArgs);
                    }
                }

                passwdCmd = new StringBuffer();
                passwdCmd.append(PASSWD_CMD).append(" ");
                if ((attr = userInfo.getAttribute("erPosixPwdWarnAge")) != null) {
                    passwdCmd.append("-w ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
                    pOut = executeCommand(passwdCmd.toString());
                    if (pOut.getReturnCode() != 0) {
                        ++attributesInError;
                        logMessage("erPosixPwdWarnAge Attribute for " +
                                userName + " could not be set");
                        logMessage("Error: " + pOut.getStderr());
                        MessageArgs.add("Error: " + pOut.getStderr());
                        pResult.addAttribute(attr);
                        pResult.setMessageArgs(MessageArgs);
                    }
                }
            } else {
                debugMessage("Password age attributes set.");
            }
        }

        passwdCmd = new StringBuffer();
        passwdCmd.append(PASSWD_CMD).append(" ");

        //the passwd command for -f is always executed last
        if ((attr = userInfo.getAttribute("erPosixForcePwdChange")) != null) {
            // Only the value 1 forces a change; any other value is ignored without error. This
            // step runs whether or not the age options succeeded.
            if (attr.getValue().equals("1")) {
                passwdCmd.append("-f ").append(shellQuote(userName));
                ProgramOutput pOut = executeCommand(passwdCmd.toString());
                if (pOut.getReturnCode() != 0) {
                    ++attributesInError;
                    logMessage("erPosixForcePwdChange Attribute for " +
                            userName + " could not be set");
                    logMessage("Error: " + pOut.getStderr());
                    MessageArgs.add("Error: " + pOut.getStderr());
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs(MessageArgs);
                }
            }
        }
    }

    /**
     * Sets erPosixLoginRetries as the umaxlntr field through modprpw, and a delete operation
     * writes -1. Failure details go to the debug log rather than logMessage, but they are still
     * added to MessageArgs and pResult.
     */
    @Override
    protected void setUmaxlntr(Entry userInfo, PosixResult pResult)
            throws PosixException {

        Attribute attr;
        if ((attr = userInfo.getAttribute("erPosixLoginRetries")) == null) {
            return;
        }
        StringBuffer usermodCmd = new StringBuffer();
        usermodCmd.append(MODPRPW_CMD).append(" -m umaxlntr=");
        if (attr.getOper() == 'd') {
            usermodCmd.append("-1 ");
            logMessage("Setting default value for umaxlntr");
        } else {
            usermodCmd.append(shellQuote(attr.getValue())).append(" ");
        }
        if (usermodCmd.indexOf("=") == -1) {
            return;
        }

        usermodCmd.append(shellQuote(userName));
        ProgramOutput pOut = executeCommand(usermodCmd.toString());
        if (pOut.getReturnCode() != 0) {
            ++attributesInError;
            debugMessage("erPosixLoginRetries Attribute for " + userName +
                    " could not be set");
            debugMessage("Error message: " + pOut.getStderr());
            MessageArgs.add("Error: " + pOut.getStderr());
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
        }
    }

    /**
     * Sets erPosixPwdMaxAge as the lftm field through modprpw. An absent or empty value does
     * nothing. For a no-password account, or one whose erPosixNpAccount is already listed in
     * pResult, the attribute is reported as failed and no command runs.
     */
    @Override
    protected void setLifeTime(Entry userInfo, PosixResult pResult)
            throws PosixException {
        Attribute attr;

        if (((attr = userInfo.getAttribute("erPosixPwdMaxAge")) == null) ||
                (attr.getValue().length() == 0)) {
            return;
        } else {
            if ((attr = userInfo.getAttribute("erPosixNpAccount")) != null) {
                if (attr.getValue().equalsIgnoreCase("TRUE")) {
                    attributesInError++;
                    logMessage("erPosixPwdMaxAge Attribute for " +
                            userName + " could not be set for Np Accounts.");
                    MessageArgs.add("Error: Cannot set password aging attribute for No Password Accounts.");
                    pResult.addAttribute(userInfo.getAttribute("erPosixPwdMaxAge"));
                    pResult.setMessageArgs(MessageArgs);
                    return;
                } else {
                    if (pResult.getAttributes().contains(attr)) {
                        attributesInError++;
                        logMessage("erPosixPwdMaxAge Attribute for " +
                                userName + " could not be set for Np Accounts.");
                        MessageArgs.add("Error: Cannot set password aging attribute for No Password Accounts.");
                        pResult.addAttribute(userInfo.getAttribute("erPosixPwdMaxAge"));
                        pResult.setMessageArgs(MessageArgs);
                        return;
                    }
                }
            }
        }

        // Fetched again because attr was reused for erPosixNpAccount above.
        attr = userInfo.getAttribute("erPosixPwdMaxAge");
        StringBuffer modprpwCmd = new StringBuffer();
        modprpwCmd.append(MODPRPW_CMD).append(" -m lftm=");
        // A delete operation writes -1. Since empty values returned earlier, this branch is
        // reached only with a non-empty value.
        if (attr.getOper() == 'd') {
            modprpwCmd.append("-1 ");
            logMessage("Setting default value for Lifetime");
        } else {
            modprpwCmd.append(shellQuote(attr.getValue())).append(" ");
        }
        modprpwCmd.append(shellQuote(userName));
        ProgramOutput pOut = executeCommand(modprpwCmd.toString());
        if (pOut.getReturnCode() != 0) {
            ++attributesInError;
            logMessage("erPosixPwdMaxAge Attribute for " + userName +
                    " could not be set");
            logMessage("Error: " + pOut.getStderr());
            MessageArgs.add("Error: " + pOut.getStderr());
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
        }
    }

    /**
     * Reads the account's record with getprpw and returns 1 when locked, 0 when not, and 2 when
     * the state cannot be read. A failing command, or empty output recorded as user not found with
     * status 2 and reason 107, is noted on pResult. A record without a lockout field returns 2
     * without recording anything.
     */
    @Override
    protected int getAccountStatus(Attribute attr, PosixResult pResult)
            throws PosixException {

        //get the required information
        StringBuffer getprpwCmd = new StringBuffer();
        getprpwCmd.append(GETPRPW_CMD).append(" ").append(shellQuote(userName));
        ProgramOutput pOut = executeCommand(getprpwCmd.toString());

        if (pOut.getReturnCode() != 0) {
            ++attributesInError;
            logMessage("original value of erAccountStatus Attribute for " +
                    userName + " could not be determined.");
            logMessage("Error: " + pOut.getStderr());
            MessageArgs.add("Error: " + pOut.getStderr());
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
            return 2;
        }
        if (pOut.getStdout().length() == 0) {
            ++attributesInError;
            logMessage("No such user");
            pResult.setStatus(2);
            pResult.setReason(107);
            pResult.setMessage("com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND");
            Vector v = new Vector();
            v.add(userName);
            pResult.setMessageArgs(v);
            return 2;
        }

        int indexoflockout = -1;
        // The seven characters after lockout= are checked for any 1. Example: lockout=0000100
        // yields 0000100, which contains a 1, so 1 is returned; lockout=0000000 yields 0.
        if ((indexoflockout = pOut.getStdout().indexOf("lockout=")) > -1) {
            String stat = pOut.getStdout().substring(indexoflockout + 8, indexoflockout + 15);
            if (stat.indexOf("1") > -1) {
                return 1;
            } else {
                return 0;
            }
        }
        return 2;
    }

    /**
     * Uploads the password helper into RECON_REMOTE_DIR and sets mode 700, so only its owner can
     * read, write or run it. A failing umask or chmod only sets partiallySuccessful and logs.
     * bRemovePasswdScript is set true at the end, marking the helper as uploaded.
     */
    protected void putPasswdScript() throws PosixException {
        debugMessage("Copying file " + PASSWD_SCRIPT_NAME + "to " + RECON_REMOTE_DIR + PASSWD_SCRIPT_NAME);
        //umask 077
        StringBuffer chmodCmd = new StringBuffer();
        chmodCmd.append(UMASK_CMD).append(" ").append("077");

        ProgramOutput pOut = executeCommand(chmodCmd.toString());
        if (pOut.getReturnCode() != 0) {
            partiallySuccessful = true;
            logMessage("Error setting umask for: " + RECON_REMOTE_DIR + PASSWD_SCRIPT_NAME);
            logMessage("Error: " + pOut.getStderr());
        }

        sshConn.putFile(PASSWD_SCRIPT_NAME, RECON_REMOTE_DIR + PASSWD_SCRIPT_NAME);

        chmodCmd = new StringBuffer();
        chmodCmd.append(CHMOD_CMD).append(" 700 ").append(RECON_REMOTE_DIR + PASSWD_SCRIPT_NAME);
        pOut = executeCommand(chmodCmd.toString());
        if (pOut.getReturnCode() != 0) {
            partiallySuccessful = true;
            logMessage("Error setting permissions for: " + RECON_REMOTE_DIR + PASSWD_SCRIPT_NAME);
            logMessage("Error: " + pOut.getStderr());
        }
        bRemovePasswdScript = true;
    }

    /**
     * Removes the helper with rm -rf and clears bRemovePasswdScript only when that succeeds. A
     * failed removal is logged at debug level, and the flag stays true. A PosixException from
     * executeCommand reaches the caller.
     */
    public void deletePasswdScript() throws PosixException {
        try {
            String FileName = "rm -rf " + RECON_REMOTE_DIR + PASSWD_SCRIPT_NAME;
            ProgramOutput pOut1 = executeCommand(FileName);
            if (pOut1.getReturnCode() == 0) {
                debugMessage("Passwd script successfully deleted ");
                bRemovePasswdScript = false;
            } else {
                debugMessage("Passwd Script can not be deleted from resource.");
            }
        } catch (PosixException pe) {
            throw pe;
        }

    }

    /**
     * Makes userName a no-password account in three steps, each run only if the previous one
     * returned 0. It runs usermod.sam -p NP, then modprpw setting nullpw=NO with expwarn, exptm,
     * mintm and lftm at 0, then modprpw -k, the form setAccountStatus uses for status 0. Any
     * failure adds erPosixNpAccount to pResult, which the aging and lifetime setters check for.
     */
    @Override
    protected void setNPAccount(Entry userInfo, PosixResult pResult)
            throws PosixException {
        debugMessage("Setting as No Password Account for  " + userName);

        StringBuffer usermodsam_cmd = new StringBuffer();
        usermodsam_cmd.append(USERMODSAM_CMD).append(" -p NP ");
        usermodsam_cmd.append(shellQuote(userName));
        ProgramOutput pOut = executeCommand(usermodsam_cmd.toString());
        // Return code 8 and every other non-zero code are handled the same way.
        if (pOut.getReturnCode() == 8) {
            ++attributesInError;
            logMessage("erPosixNpAccount Attribute for " + userName +
                    " could not be set");
            logMessage("Error: " + pOut.getStderr());
            MessageArgs.add("Error: " + pOut.getStderr());
            pResult.addAttribute(userInfo.getAttribute("erPosixNpAccount"));
            pResult.setMessageArgs(MessageArgs);
        } else if (pOut.getReturnCode() != 0) {
            ++attributesInError;
            logMessage("erPosixNpAccount Attribute for " + userName +
                    " could not be set");
            logMessage("Error: " + pOut.getStderr());
            MessageArgs.add("Error: " + pOut.getStderr());
            pResult.addAttribute(userInfo.getAttribute("erPosixNpAccount"));
            pResult.setMessageArgs(MessageArgs);
        } else {
            StringBuffer modprpw_cmd = new StringBuffer();
            modprpw_cmd.append(MODPRPW_CMD).append(" -m nullpw=NO,expwarn=0,exptm=0,mintm=0,lftm=0 -v ");
            modprpw_cmd.append(shellQuote(userName));
            pOut = executeCommand(modprpw_cmd.toString());
            if (pOut.getReturnCode() != 0) {
                ++attributesInError;
                logMessage("erPosixNpAccount Attribute for " + userName +
                        " could not be set");
                logMessage("Error: " + pOut.getStderr());
                MessageArgs.add("Error: " + pOut.getStderr());
                pResult.addAttribute(userInfo.getAttribute("erPosixNpAccount"));
                pResult.setMessageArgs(MessageArgs);
            } else {
                modprpw_cmd = new StringBuffer();
                modprpw_cmd.append(MODPRPW_CMD).append(" -k ");
                modprpw_cmd.append(shellQuote(userName));
                pOut = executeCommand(modprpw_cmd.toString());
                if (pOut.getReturnCode() != 0) {
                    ++attributesInError;
                    logMessage("erPosixNpAccount Attribute for " + userName +
                            " could not be set");
                    logMessage("Error: " + pOut.getStderr());
                    MessageArgs.add("Error: " + pOut.getStderr());
                    pResult.addAttribute(userInfo.getAttribute("erPosixNpAccount"));
                    pResult.setMessageArgs(MessageArgs);
                }
            }
        }
    }

    /**
     * Builds the reconciliation command line: the script path, the single-quoted filter, and
     * useSudo as true or false, with standard error discarded and a newline to submit it. The path
     * is RECON_REMOTE_DIR plus the script name, or whatever testReconScript returns when
     * remoteScriptLocFlag is set. Example: filter x with sudo off gives <path> 'x' false 2>
     * /dev/null.
     */
    @Override
    public String getUserReconCmdFilters()
            throws PosixException {
        String execCmd = "";

        if (remoteScriptLocFlag == false) {
            execCmd = RECON_REMOTE_DIR + RECON_SCRIPT_NAME;
        } else {
            execCmd = testReconScript();
        }
        execCmd = execCmd + " " + shellQuote(filter) + " " + (new Boolean(useSudo)).toString() + " 2> /dev/null \n";
        debugMessage("going to execute recon command " + execCmd);
        return execCmd;
    }

    /**
     * Reports each of the four aging attributes present in the request as failed for a no-password
     * account, without running anything. Each one adds one to attributesInError and one message to
     * MessageArgs, so three present attributes give three entries.
     */
    protected void addShadowAgeAttrtoPResult(Entry userInfo,
            PosixResult pResult)
            throws PosixException {
        Attribute attr;

        if ((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null) {
            attributesInError++;
            logMessage("erPosixMaxPwdAge Attribute for " +
                    userName + " could not be set for Np Accounts.");
            MessageArgs.add("Error: Cannot set password aging attribute for No Password Accounts.");
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
        }
        if ((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null) {
            attributesInError++;
            logMessage("erPosixMinPwdAge Attribute for " +
                    userName + " could not be set for Np Accounts.");
            MessageArgs.add("Error: Cannot set password aging attribute for No Password Accounts.");
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
        }
        if ((attr = userInfo.getAttribute("erPosixPwdWarnAge")) != null) {
            attributesInError++;
            logMessage("erPosixPwdWarnAge Attribute for " +
                    userName + " could not be set for Np Accounts.");
            MessageArgs.add("Error: Cannot set password aging attribute for No Password Accounts.");
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
        }
        if ((attr = userInfo.getAttribute("erPosixForcePwdChange")) != null) {
            attributesInError++;
            logMessage("erPosixForcePwdChange Attribute for " +
                    userName + " could not be set for Np Accounts.");
            MessageArgs.add("Error: Cannot set password aging attribute for No Password Accounts.");
            pResult.addAttribute(attr);
            pResult.setMessageArgs(MessageArgs);
        }
    }

    /**
     * Wraps the value in single quotes so the shell takes it literally. Each embedded single quote
     * becomes '\'' (close, escaped quote, reopen); for example, it's becomes 'it'\''s'. A null
     * becomes the text null through String.valueOf.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
