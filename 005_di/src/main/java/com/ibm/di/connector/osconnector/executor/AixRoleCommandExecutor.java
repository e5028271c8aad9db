/*
 * Creates, changes, reads back and deletes AIX roles by building `mkrole`, `chrole`, `lsrole` and
 * `rmrole` command lines and running them through the inherited `executeCommand`. Each exit code
 * and each output line becomes a status, reason code and message key in a `PosixResult`. The role
 * name is kept in the inherited `roleName` field, and `RequestType` is set at the start of add (3)
 * and modify (4). Modify must call `setMultiValuedAttributes` before `getCommaSeparatedAttribute`,
 * because the merge reads the current values that the first call stores in
 * `h_RolemapAttrsToValues`. Every value put on a command line goes through `shellQuote`.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class AixRoleCommandExecutor extends RoleCommandExecutor {

    /**
     * Maps each `lsrole`/`chrole` keyword to the entry attribute that carries it;
     * `setMultiValuedAttributes` walks its keys to decide which keywords to ask the resource for.
     */
    public HashMap h_RolemapITIMToResourceName;
    /**
     * Holds the comma-separated values that the resource currently has, keyed by entry attribute
     * name, for the role being modified; it is cleared and refilled for each modify that names a
     * multivalued attribute.
     */
    public HashMap h_RolemapAttrsToValues;

    public AixRoleCommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel, boolean shadowInstalled, boolean useSudo1,
            int maxCmdTimeOut, String newPaaswordRegxstr, String retypePaaswordRegxstr, PosixConnector con) {
        super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo1, maxCmdTimeOut, newPaaswordRegxstr, retypePaaswordRegxstr, con);

        logMessage("IN AIXRoleCommandExecutor ");

        // Without sudo the plain commands are used; with sudo every role command and `cat` gain a
        // `sudo ` prefix, while `GREP_CMD` is the same in both branches.
        if (!useSudo1) {
            ROLEADD_CMD = "mkrole";
            ROLEDEL_CMD = "rmrole";
            ROLEMOD_CMD = "chrole";
            CAT_CMD = "cat";
            GREP_CMD = "grep -e";
            ROLELIST_CMD = "lsrole";
        } else {
            ROLEADD_CMD = "sudo mkrole";
            ROLEDEL_CMD = "sudo rmrole";
            ROLEMOD_CMD = "sudo chrole";
            CAT_CMD = "sudo cat";
            GREP_CMD = "grep -e";
            ROLELIST_CMD = "sudo lsrole";
        }

        this.h_RolemapAttrsToValues = new HashMap();
        this.h_RolemapITIMToResourceName = new HashMap();
        // Visibility is not mapped here, so it is never read from the resource before a change; it
        // is sent exactly as given in the request.
        this.h_RolemapITIMToResourceName.put("groups", "erPosixRoleGroups");
        this.h_RolemapITIMToResourceName.put("rolelist", "erPosixRolelist");
        this.h_RolemapITIMToResourceName.put("authorizations", "erPosixRoleAuthorizations");
    }

    /**
     * Returns 0 and leaves the buffer untouched.
     */
    @Override
    protected int generateFilter(StringBuffer filter) {
        return 0;
    }

    @Override
    public Entry getUser(Entry user) throws PosixException {
        return null;
    }

    @Override
    public PosixResult loginAdd(Entry userInfo) throws PosixException {
        PosixResult pResult = new PosixResult();
        // Request type 3 tells `getCommaSeparatedAttribute` not to merge with existing resource
        // values, so only the requested values are sent.
        this.RequestType = 3;
        // Any attribute that is collected as unsupported fails the whole add with reason 106
        // before any command runs.
        addUnSupportedAttributesToPResult(userInfo, pResult);
        if (pResult.getAttributes().size() > 0) {
            logMessage("Attribute Not supported  ");
            pResult.setStatus(2);
            pResult.setReason(106);
            pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED");
            Vector v = new Vector();
            v.add("The following attributes could not be set: " + pResult.getAttributes().toString());
            pResult.setMessageArgs(v);
            return pResult;
        }
        if (userInfo.getAttribute("erPosixRoleName") == null) {
            logMessage("Cannot add role without role name");
            pResult.setStatus(2);
            pResult.setReason(100);
            pResult.setMessage("com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES");
            Vector v = new Vector();
            v.add("erPosixRoleName");
            pResult.setMessageArgs(v);
            return pResult;
        } else {
            roleName = userInfo.getString("erPosixRoleName");
            logMessage("Adding role " + roleName);

            // The command has the form `mkrole key='v1,v2' ... 'name'`. For example, two
            // authorization values a and b that both carry operation 1, visibility 1 and name r
            // give `mkrole authorizations='a,b' visibility='1' 'r'`; attributes absent from the
            // entry are left off.
            StringBuffer roleAddCmd = new StringBuffer(ROLEADD_CMD);
            Attribute attr;
            roleAddCmd.append(" ");

            if ((attr = userInfo.getAttribute("erPosixRoleAuthorizations")) != null) {
                String val = getCommaSeparatedAttribute(attr);
                roleAddCmd.append("authorizations=").append(shellQuote(val)).append(" ");
            }
            if ((attr = userInfo.getAttribute("erPosixRoleGroups")) != null) {
                String val = getCommaSeparatedAttribute(attr);
                roleAddCmd.append("groups=").append(shellQuote(val)).append(" ");
            }
            if ((attr = userInfo.getAttribute("erPosixRolelist")) != null) {
                String val = getCommaSeparatedAttribute(attr);
                roleAddCmd.append("rolelist=").append(shellQuote(val)).append(" ");
            }
            if ((attr = userInfo.getAttribute("erPosixRoleVisibility")) != null) {
                // Visibility is single-valued: only the first value is used, and it is cast to
                // String.
                String val = (String) attr.getValue();
                roleAddCmd.append("visibility=").append(shellQuote(val)).append(" ");
            }
            roleAddCmd.append(shellQuote(roleName));
            ProgramOutput pOut = executeCommand(roleAddCmd.toString());

            // Exit 127 is reported as a permission failure, 17 as an existing role (reason 111)
            // and any other non-zero code as a general failure carrying stderr.
            if (pOut.getReturnCode() == 127) {
                logMessage("User does not have permissions to add role.");
                pResult.setStatus(2);
                pResult.setReason(100);
                pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED_PERMISSION");
                Vector v = new Vector();
                pResult.setMessageArgs(v);
                return pResult;
            }
            if (pOut.getReturnCode() == 17) {
                logMessage("role " + roleName + " already exists");
                pResult.setStatus(2);
                pResult.setReason(111);
                pResult.setMessage("com.ibm.di.adapter.ADD_FAILED_GROUP_EXIST");
                Vector v = new Vector();
                v.add(roleName);
                pResult.setMessageArgs(v);
                return pResult;
            } else if (pOut.getReturnCode() != 0) {
                pResult.setStatus(2);
                pResult.setReason(100);
                pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED");
                logMessage("role: " + roleName + " not created. Some attributes could not be set");
                Vector v = new Vector();
                v.add(pOut.getStderr());
                pResult.setMessageArgs(v);
                return pResult;
            } else {
                logMessage("role: " + roleName + " successfully created");

                // After creation the role is read back, so that the values the resource actually
                // holds are returned as modified attributes.
                StringBuffer roleNameInQuotes = new StringBuffer(shellQuote(roleName));

                // Read back the created role as a single ':'-separated line
                pOut = executeCommand(ROLELIST_CMD + " -a authorizations groups rolelist visibility " + roleNameInQuotes
                        + " |tr " + "' '" + " " + ":" + " | sed -e 's/$/:PosixConnectorRoot/g'");
                // The pipeline turns spaces into ':' and appends a marker, so `r
                // authorizations=a,b groups=` becomes
                // `r:authorizations=a,b:groups=:PosixConnectorRoot`.
                String outputStr = pOut.getStdout();
                logMessage(outputStr);

                // A failed read-back reports the add as failed even though `mkrole` has already
                // succeeded.
                if (pOut.getReturnCode() != 0) {
                    pResult.setStatus(2);
                    pResult.setReason(100);
                    pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED");
                    Vector v = new Vector();
                    v.add(pOut.getStderr());
                    pResult.setMessageArgs(v);
                    return pResult;
                } else if (pOut.getReturnCode() == 0) {
                    pResult.setStatus(1);
                    // Element 0 is the role name; each later element is a `keyword=value` pair, or
                    // the trailing marker, which matches no branch below.
                    String[] roleSplitStr = outputStr.split(":");

                    int i;
                    for (i = 0; i < roleSplitStr.length; i++) {
                        logMessage(roleSplitStr[i]);
                    }

                    String[] attribute;
                    String[] roleAuth;
                    String[] roleGroup;
                    String[] roleList;
                    Attribute setAttribute1 = new Attribute();
                    logMessage("setting name");
                    setAttribute1.setName("erPosixRoleName");
                    setAttribute1.setValue(roleSplitStr[0]);
                    pResult.addModifiedAttribute(setAttribute1);
                    // A keyword with no value, such as `groups=`, splits into one element because
                    // trailing empty strings are dropped, so the `length > 1` checks skip it.
                    for (i = 1; i < roleSplitStr.length; i++) {
                        attribute = roleSplitStr[i].split("=");
                        Attribute setRoleAttribute = new Attribute();
                        // The value list is split on commas; the first piece sets the value and
                        // the rest are added, giving one multivalued attribute.
                        if (attribute[0].equals("authorizations") && attribute.length > 1) {
                            roleAuth = attribute[1].split(",");
                            setRoleAttribute = new Attribute();
                            setRoleAttribute.setName("erPosixRoleAuthorizations");
                            for (int k = 0; k < roleAuth.length; k++) {
                                logMessage(roleAuth[k]);
                                if (k == 0) {
                                    setRoleAttribute.setValue(roleAuth[k]);
                                } else {
                                    setRoleAttribute.addValue(roleAuth[k]);
                                }
                            }
                            pResult.addModifiedAttribute(setRoleAttribute);
                        } else if (attribute[0].equals("groups") && attribute.length > 1) {
                            roleGroup = attribute[1].split(",");
                            setRoleAttribute = new Attribute();
                            setRoleAttribute.setName("erPosixRoleGroups");
                            for (int k = 0; k < roleGroup.length; k++) {
                                logMessage(roleGroup[k]);
                                if (k == 0) {
                                    setRoleAttribute.setValue(roleGroup[k]);
                                } else {
                                    setRoleAttribute.addValue(roleGroup[k]);
                                }
                            }
                            pResult.addModifiedAttribute(setRoleAttribute);
                        } else if (attribute[0].equals("rolelist") && attribute.length > 1) {
                            roleList = attribute[1].split(",");
                            setRoleAttribute = new Attribute();
                            setRoleAttribute.setName("erPosixRolelist");
                            for (int k = 0; k < roleList.length; k++) {
                                logMessage(roleList[k]);
                                if (k == 0) {
                                    setRoleAttribute.setValue(roleList[k]);
                                } else {
                                    setRoleAttribute.addValue(roleList[k]);
                                }
                            }
                            pResult.addModifiedAttribute(setRoleAttribute);
                        } else if (attribute[0].equals("visibility") && attribute.length > 1) {
                            // Visibility reuses the Attribute created at the top of the loop and
                            // keeps its whole value unsplit.
                            setRoleAttribute.setName("erPosixRoleVisibility");
                            setRoleAttribute.setValue(attribute[1]);
                            pResult.addModifiedAttribute(setRoleAttribute);
                        }
                    }
                }
            }
            return pResult;
        }
    }

    @Override
    public PosixResult loginChange(Entry userInfo) throws PosixException {
        PosixResult pResult = new PosixResult();
        // Request type 4 makes `getCommaSeparatedAttribute` start from the values read by
        // `setMultiValuedAttributes`.
        this.RequestType = 4;
        if (userInfo.getAttribute("$dn") == null) {
            logMessage("Cannot modify role without name");
            pResult.setStatus(2);
            pResult.setReason(100);
            pResult.setMessage("com.ibm.di.connector.MOD_FAILED_NO_REQ_ATTRIBUTES");
            Vector v = new Vector();
            v.add("$dn");
            pResult.setMessageArgs(v);
            return pResult;
        }

        // The name is the text after the first '=', so `erPosixRoleName=r` gives r; with no '='
        // the index is -1 and the whole string is used.
        String currRoleName = userInfo.getString("$dn");
        int beginIndex = currRoleName.indexOf("=");
        roleName = currRoleName.substring(beginIndex + 1);
        // The DN is taken out of the entry before the remaining attributes are checked and turned
        // into command arguments.
        userInfo.removeAttribute("$dn");

        addUnSupportedAttributesToPResult(userInfo, pResult);
        if (pResult.getAttributes().size() > 0) {
            logMessage("Attribute Not supported  ");
            pResult.setStatus(2);
            pResult.setReason(106);
            pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED");
            Vector v = new Vector();
            v.add("The following attributes could not be set: " + pResult.getAttributes().toString());
            pResult.setMessageArgs(v);
            return pResult;
        }

        // This read has to come first, because every merged value below is built on the map it
        // fills; when it returns false, `pResult` already holds the failure and is returned
        // unchanged.
        boolean isSuccessful = setMultiValuedAttributes(userInfo, pResult);
        if (isSuccessful) {
            // For example, if the resource has groups `staff,sys` and the request adds audit
            // (operation 1) and removes sys (operation 2), the command becomes `chrole
            // groups='staff,audit' 'r'`.
            StringBuffer roleModCmd = new StringBuffer(ROLEMOD_CMD);
            Attribute attr;
            roleModCmd.append(" ");

            if ((attr = userInfo.getAttribute("erPosixRoleAuthorizations")) != null) {
                String val = getCommaSeparatedAttribute(attr);
                roleModCmd.append("authorizations=").append(shellQuote(val)).append(" ");
            }
            if ((attr = userInfo.getAttribute("erPosixRoleGroups")) != null) {
                String val = getCommaSeparatedAttribute(attr);
                roleModCmd.append("groups=").append(shellQuote(val)).append(" ");
            }
            if ((attr = userInfo.getAttribute("erPosixRolelist")) != null) {
                String val = getCommaSeparatedAttribute(attr);
                roleModCmd.append("rolelist=").append(shellQuote(val)).append(" ");
            }
            if ((attr = userInfo.getAttribute("erPosixRoleVisibility")) != null) {
                String val = (String) attr.getValue();
                roleModCmd.append("visibility=").append(shellQuote(val)).append(" ");
            }
            roleModCmd.append(shellQuote(roleName));
            ProgramOutput pOut2 = executeCommand(roleModCmd.toString());

            // Exit codes map as follows: 127 is a permission failure, 17 gives reason 111, 2 is
            // role not found (reason 107), any other non-zero code gives reason 100 with stderr,
            // and only 0 sets success.
            if (pOut2.getReturnCode() == 127) {
                logMessage("User does not have permissions to add role.");
                pResult.setStatus(2);
                pResult.setReason(100);
                pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED_PERMISSION");
                Vector v = new Vector();
                pResult.setMessageArgs(v);
                return pResult;
            }
            if (pOut2.getReturnCode() == 17) {
                logMessage("Role " + roleName + " already exists");
                pResult.setStatus(2);
                pResult.setReason(111);
                pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED");
                Vector v = new Vector();
                v.add(roleName);
                pResult.setMessageArgs(v);
                return pResult;
            } else if (pOut2.getReturnCode() == 2) {
                logMessage("Role " + roleName + " not found");
                pResult.setStatus(2);
                pResult.setReason(107);
                pResult.setMessage("com.ibm.di.adapter.MOD_FAILED_GROUP_NOT_FOUND");
                Vector v = new Vector();
                v.add(roleName);
                pResult.setMessageArgs(v);
                return pResult;
            } else if (pOut2.getReturnCode() != 0) {
                pResult.setStatus(2);
                pResult.setReason(100);
                pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED");
                logMessage("Role: " + roleName + " not Modified");
                Vector v = new Vector();
                v.add(pOut2.getStderr());
                pResult.setMessageArgs(v);
                return pResult;
            } else {
                pResult.setStatus(1);
                logMessage("Role: " + roleName + " successfully Modified");
            }
        }
        return pResult;
    }

    @Override
    public Vector getSchema(boolean entireSchema) {
        Vector schema = new Vector();

        addSchemaEntry(schema, "erPosixRoleAuthorizations", "String", "255");
        addSchemaEntry(schema, "erPosixRoleGroups", "String", "255");
        addSchemaEntry(schema, "erPosixRolelist", "String", "255");
        addSchemaEntry(schema, "erPosixRoleName", "String", "255");
        addSchemaEntry(schema, "erPosixRoleVisibility", "String", "255");

        logMessage("Schema for role " + schema);
        return schema;
    }

    @Override
    protected Entry getEntryFromCurrent(String[] curr) {
        return null;
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into `'\''` (close, escaped
     * quote, reopen). For example, `O'Neil` becomes `'O'\''Neil'`, and null becomes `''`.
     */
    private static String shellQuote(String value) {
        String s = (value == null) ? "" : value;
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Builds the comma-joined value for one attribute. On modify it starts from the resource's
     * current list; the request's operations are then applied in order.
     */
    private String getCommaSeparatedAttribute(Attribute attr) {
        Vector vals = new Vector();
        logMessage("attr in getCS " + attr.getValue());

        // On modify, start from the values currently set on the resource
        if (RequestType == 4) {
            logMessage("h_RolemapAttrsToValues contains " + h_RolemapAttrsToValues.toString());
            String strAttrVals = null;

            // This relies on `setMultiValuedAttributes` having put an entry, at least an empty
            // string, for every requested multivalued attribute.
            strAttrVals = h_RolemapAttrsToValues.get(attr.getName()).toString();
            logMessage("Existing values for " + attr.getName() + " : " + strAttrVals);

            // An empty stored string adds no starting values; otherwise each comma-separated piece
            // is trimmed.
            if (strAttrVals.length() >= 1) {
                String[] strArray = strAttrVals.split(",");
                for (int i = 0; strArray.length > i; ++i) {
                    vals.add(strArray[i].trim());
                }
            }
        }

        // Operation 1 appends a value unless it is already present, so no duplicates are added.
        // Operation 2 removes the first equal value. Other operation codes are ignored.
        for (int i = 0; i < attr.size(); ++i) {
            int oper = attr.getValueOper(i);
            if (oper == 1 && !vals.contains(attr.getValue(i))) {
                vals.add(attr.getValue(i));
            }
            if (oper == 2) {
                Object o = attr.getValue(i);
                vals.remove(o);
            }
        }

        // Values are joined with commas and no spaces; an empty list gives an empty string, which
        // the callers then quote as `''`.
        StringBuffer finalStringvalue = new StringBuffer();
        if (vals.size() > 0) {
            finalStringvalue.append(vals.elementAt(0));
            for (int i = 1; i < vals.size(); i++) {
                finalStringvalue.append(",").append(vals.elementAt(i));
            }
        }
        logMessage("Modified values for " + attr.getName() + " : " + finalStringvalue.toString());
        return finalStringvalue.toString();
    }

    /**
     * Only modify requests read the resource; for any other request type it returns true at once.
     */
    protected boolean setMultiValuedAttributes(Entry userInfo, PosixResult pResult) throws PosixException {
        if (this.RequestType == 4) {
            StringBuffer strMultiAttrs = new StringBuffer();
            // The command names only the keywords whose entry attribute is present, for example
            // `lsrole -a groups rolelist 'r'`. If none are present, no command runs and true is
            // returned.
            strMultiAttrs.append(ROLELIST_CMD).append(" -a ");
            Set MapKeys = this.h_RolemapITIMToResourceName.keySet();
            Iterator It = MapKeys.iterator();

            int iAttrInReqCount = 0;
            Attribute attr;
            String sAttrResName;
            while (It.hasNext()) {
                sAttrResName = (String) It.next();
                if ((attr = userInfo.getAttribute((String) this.h_RolemapITIMToResourceName.get(sAttrResName))) != null) {
                    strMultiAttrs.append(sAttrResName + " ");
                    logMessage("Appending attribute to command " + sAttrResName);
                    iAttrInReqCount++;
                }
            }

            strMultiAttrs.append(shellQuote(roleName));
            if (iAttrInReqCount != 0) {
                // The map is emptied before reading, so it only ever holds values for the role in
                // this request.
                this.h_RolemapAttrsToValues.clear();
                ProgramOutput pOut1 = executeCommand(strMultiAttrs.toString());
                int iAttrCount;
                // Exit 2 means the role was not found (reason 107); any other non-zero code is a
                // general failure with stderr. Both return false, so the caller skips `chrole`.
                if (pOut1.getReturnCode() == 2) {
                    logMessage("Role " + roleName + " not found");
                    pResult.setStatus(2);
                    pResult.setReason(107);
                    pResult.setMessage("com.ibm.di.adapter.MOD_FAILED_GROUP_NOT_FOUND");
                    Vector v = new Vector();
                    v.add(roleName);
                    pResult.setMessageArgs(v);
                    return false;
                } else if (pOut1.getReturnCode() != 0) {
                    logMessage("Error while retrieving multivalued attributes from resource");
                    logMessage("Error message...: " + pOut1.getStderr());
                    pResult.setStatus(2);
                    pResult.setReason(100);
                    pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED");
                    Vector v = new Vector();
                    v.add(pOut1.getStderr());
                    pResult.setMessageArgs(v);
                    return false;
                } else {
                    String sOutputString = pOut1.getStdout().trim();
                    logMessage("Command string output: " + sOutputString);
                    // The output is split on single spaces. Element 0 is the role name and is
                    // skipped. For example, `r groups=staff,sys rolelist=` stores `staff,sys`
                    // under `erPosixRoleGroups`, while the empty `rolelist=` is not stored.
                    String[] sAttribute_Vals = sOutputString.split(" ");

                    for (iAttrCount = 1; iAttrCount < sAttribute_Vals.length; ++iAttrCount) {
                        String[] sAttrVals = null;
                        sAttrVals = sAttribute_Vals[iAttrCount].split("=");
                        if (sAttrVals.length > 1) {
                            this.h_RolemapAttrsToValues.put((String) this.h_RolemapITIMToResourceName.get(sAttrVals[0]), sAttrVals[1]);
                        }
                    }

                    // Requested attributes with no value on the resource get an empty entry
                    if (iAttrInReqCount != this.h_RolemapAttrsToValues.size()) {
                        logMessage("Request Count: Hashmap Size (Resource Count):" + this.h_RolemapAttrsToValues.size());
                        Iterator It2 = MapKeys.iterator();

                        while (It2.hasNext()) {
                            sAttrResName = (String) It2.next();
                            if ((attr = userInfo.getAttribute((String) this.h_RolemapITIMToResourceName.get(sAttrResName))) != null) {
                                // For a requested attribute with no map entry, `get` returns null
                                // and `toString` throws; the catch then stores an empty string.
                                // For attributes that are present, the comparison has no effect.
                                try {
                                    if (attr.getName().equalsIgnoreCase(this.h_RolemapAttrsToValues.get(
                                            this.h_RolemapITIMToResourceName.get(sAttrResName)).toString())) {
                                        ;
                                    }
                                } catch (Exception e) {
                                    logMessage("Attribute not present in map, adding " + (String) this.h_RolemapITIMToResourceName.get(sAttrResName) + " to map");
                                    this.h_RolemapAttrsToValues.put((String) this.h_RolemapITIMToResourceName.get(sAttrResName), "");
                                }
                            }
                        }
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public PosixResult loginDelete(Entry userInfo) throws PosixException {
        PosixResult pResult = new PosixResult();
        if (userInfo.getAttribute("erPosixRoleName") == null) {
            logMessage("Cannot delete Role without Rolename");
            pResult.setStatus(2);
            pResult.setReason(100);
            pResult.setMessage("com.ibm.di.connector.DEL_FAILED_NO_REQ_ATTRIBUTES");
            Vector v = new Vector();
            v.add("erPosixRoleName");
            pResult.setMessageArgs(v);
            return pResult;
        }
        roleName = userInfo.getString("erPosixRoleName");

        StringBuffer deleteCmd = new StringBuffer(ROLEDEL_CMD);
        // The command is `rmrole 'name'`. Exit 0 is success, 2 is role not found (reason 107), and
        // any other code fails with reason 100 and stderr.
        deleteCmd.append(" ").append(shellQuote(roleName));

        ProgramOutput pOut = executeCommand(deleteCmd.toString());
        switch (pOut.getReturnCode()) {
            case 0: /* Successful */
                logMessage("Role " + roleName + " successfully deleted");
                pResult.setStatus(1);
                break;
            case 2: /* Role Does not exist */
                logMessage("Role" + roleName + " doesnot exist");
                pResult.setStatus(2);
                pResult.setReason(107);
                pResult.setMessage("com.ibm.di.adapter.DEL_FAILED_GROUP_NOT_FOUND");
                Vector v = new Vector();
                v.add(roleName);
                pResult.setMessageArgs(v);
                break;
            default: /* Neither Successful nor Role does not exist*/
                logMessage("Processing Error");
                pResult.setStatus(2);
                pResult.setReason(100);
                pResult.setMessage("com.ibm.di.adapter.DEL_GROUP_FAILED");
                Vector v1 = new Vector();
                v1.add(pOut.getStderr());
                pResult.setMessageArgs(v1);
                break;
        }
        return pResult;
    }

}
