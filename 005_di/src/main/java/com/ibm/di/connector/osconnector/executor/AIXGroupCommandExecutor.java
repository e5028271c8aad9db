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

public class AIXGroupCommandExecutor extends GroupCommandExecutor {

	boolean isAttributeSupported;
	/**
	 * Maps schema attribute name to the comma-separated values it has on the resource, filled on
	 * modify.
	 */
	public HashMap h_mapAttrsToValues;

	// maps AIX attribute names to the schema attribute names
	public HashMap h_mapITIMToResourceName;

	/**
	 * Constructor for AIXGroupCommandExecutor.
	 *
	 * @param sshConn SSH connection used to run the commands
	 * @param delHomeDirOnDel boolean indicating whether or not to delete home
	 * directory upon deletion
	 * @param shadowInstalled boolean indicating whether or not shadow file is
	 * being used
	 * @param useSudo boolean indicating whether or not to use 'sudo' command
	 * for command executions
	 * @param maxCmdTimeOut indicates maximum time to wait for a
	 * command to complete
	 * @param newPaaswordRegxstr Regular expression pattern expected for new
	 * password prompt
	 * @param retypePaaswordRegxstr Regular expression pattern expected for
	 * retype password prompt
	 */
	public AIXGroupCommandExecutor(SSHConnectionThread sshConn,
			boolean delHomeDirOnDel, boolean shadowInstalled, boolean useSudo,
			int maxCmdTimeOut, String newPaaswordRegxstr,
			String retypePaaswordRegxstr, PosixConnector con) {

		super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo, maxCmdTimeOut,
				newPaaswordRegxstr, retypePaaswordRegxstr, con);

		logMessage("IN AIXGroupCommandExecutor ");

		h_mapAttrsToValues = new HashMap();
		h_mapITIMToResourceName = new HashMap();

		// Keys are AIX attribute names and values are schema names. Only these two attributes are
		// treated as multivalued.
		h_mapITIMToResourceName.put("adms", "erPosixGroupAdmin");
		h_mapITIMToResourceName.put("projects", "erPosixGroupProjects");

		// With sudo, every command gets the sudo prefix. GROUPLIST_CMD keeps a trailing space,
		// unlike the others.
		if (!useSudo) {
			GROUPADD_CMD = "mkgroup";
			GROUPDEL_CMD = "rmgroup";
			GROUPMOD_CMD = "chgroup";
			GROUPLIST_CMD = "lsgroup ";
		} else {
			GROUPADD_CMD = "sudo mkgroup";
			GROUPDEL_CMD = "sudo rmgroup";
			GROUPMOD_CMD = "sudo chgroup";
			GROUPLIST_CMD = "sudo lsgroup ";
		}

	}

	/**
	* Adds group account to system.
	* @param userInfo Entry object containing information received from ITIM
	* @return PosixResult object containing information received from the system
	*/
	public PosixResult loginAdd(Entry userInfo) throws PosixException {
		PosixResult pResult = new PosixResult();
		// Type 0 means no values are fetched, so multivalued attributes are built only from the
		// values added in this request.
		RequestType = 0; // add request

		// Check if the supplied attributes are supported in this resource or not
		addUnSupportedAttributesToPResult(userInfo, pResult);

		// Any attribute listed in pResult here was reported as unsupported. The request is
		// rejected before any command runs.
		if (pResult.getAttributes().size() > 0) {
			logMessage("Attribute Not supported  ");
			pResult.setStatus(2);
			pResult.setReason(106);
			pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED");
			Vector v = new Vector();
			v.add("The following attributes could not be set: "
					+ pResult.getAttributes().toString());
			pResult.setMessageArgs(v);
			return pResult;
		}

		// Checked before the command is built, because the group name is the last argument of
		// mkgroup.
		if (userInfo.getAttribute("erPosixGroupName") == null) {
			// cannot add group without group name
			logMessage("Cannot add group without group name");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES");
			Vector v = new Vector();
			v.add("erPosixGroupName");
			pResult.setMessageArgs(v);
			return pResult;
		}

		groupName = userInfo.getString("erPosixGroupName");
		logMessage("Adding Group " + groupName);
		StringBuffer groupAddCmd = new StringBuffer(GROUPADD_CMD).append(" ");
		Attribute attr;

		if ((attr = userInfo.getAttribute("erPosixGroupId")) != null) {
			String val = attr.getValue();
			groupAddCmd.append("id=\"").append(escapeForDoubleQuotes(val)).append("\" ");
		}
		if ((attr = userInfo.getAttribute("erPosixGroupIsAdmGrp")) != null) {
			String val = attr.getValue();
			groupAddCmd.append("admin=\"").append(escapeForDoubleQuotes(val)).append("\" ");
		}

		//Start -For handling Multivalued Attributes
		if ((attr = userInfo.getAttribute("erPosixGroupAdmin")) != null) {
			String val = getCommaSeparatedAttribute(attr);
			groupAddCmd.append("adms=\"").append(escapeForDoubleQuotes(val)).append("\" ");
		}

		if ((attr = userInfo.getAttribute("erPosixGroupProjects")) != null) {
			String val = getCommaSeparatedAttribute(attr);
			groupAddCmd.append("projects=\"").append(escapeForDoubleQuotes(val)).append("\" ");
		}

		//End - For handling Multivalued Attributes

		groupAddCmd.append("\"").append(escapeForDoubleQuotes(groupName)).append("\"");
		ProgramOutput pOut = executeCommand(groupAddCmd.toString());

		// The log messages give the meaning of each return code. Any other nonzero code returns
		// stderr as the message argument.
		if (pOut.getReturnCode() == 127) {
			logMessage("User does not have permissions to add group.");
			pResult.setStatus(2);
            pResult.setReason(100);
            pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED_PERMISSION");
            Vector v = new Vector();
            pResult.setMessageArgs(v);
            return pResult;
		}

	   else if (pOut.getReturnCode() == 17) {
			logMessage("Group " + groupName + " already exists");
			pResult.setStatus(2);
			pResult.setReason(111);
			pResult.setMessage("com.ibm.di.adapter.ADD_FAILED_GROUP_EXIST");
			Vector v = new Vector();
			v.add(groupName);
			pResult.setMessageArgs(v);
			return pResult;
		} else if (pOut.getReturnCode() == 86) {
			logMessage("GroupName " + groupName + " too long");
			pResult.setStatus(2);
			pResult.setReason(104);
			pResult.setMessage("com.ibm.di.adapter.ADD_FAILED_NAME_TOO_LONG");
			Vector v = new Vector();
			v.add(groupName);
			pResult.setMessageArgs(v);
			return pResult;
		} else if (pOut.getReturnCode() != 0) {
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED");
			logMessage("Group: " + groupName + " not created. Some attributes could not be set");
			Vector v = new Vector();
			v.add(pOut.getStderr());
			pResult.setMessageArgs(v);
			return pResult;
		} else {
			logMessage("Group: " + groupName + " successfully created");
		}

		// Now read back the attributes of the created group
		StringBuffer groupnameInQuotes = new StringBuffer("\"").append(escapeForDoubleQuotes(groupName)).append("\"");
		// The pipeline turns each space into a colon and appends ":PosixConnectorRoot" at the line
		// end. For example, "grp id=200 admin=false adms=u1,u2" becomes
		// "grp:id=200:admin=false:adms=u1,u2:PosixConnectorRoot".
		pOut = executeCommand(GROUPLIST_CMD + "-a id adms admin projects " +
				groupnameInQuotes+ " |tr ' ' "+":"+ " | sed -e 's/$/:PosixConnectorRoot/g'");

		String outputStr = pOut.getStdout();
		logMessage(outputStr);

		// The group already exists at this point. A failed read-back still reports status 2.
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
			String[] splitStr = outputStr.split(":");
			for(int i=0; i < splitStr.length; i++){
				logMessage(splitStr[i]);
			}

			Attribute setAttribute1 = new Attribute();
			setAttribute1.setName("erPosixGroupName");
			setAttribute1.setValue(splitStr[0]);
		    pResult.addModifiedAttribute(setAttribute1);
			// Index 0 is the group name. The appended PosixConnectorRoot token has no "=", so it
			// matches no branch and is dropped.
			for(int i = 1; i< splitStr.length; i++){
				String[] attribute = splitStr[i].split("=");
				Attribute setAttribute = new Attribute();
				// The length check skips attributes printed with an empty value. For example,
				// "projects=" splits to just ["projects"], because split drops trailing empty
				// strings.
				if(attribute[0].equals("id") && attribute.length > 1){
					setAttribute.setName("erPosixGroupId");
					setAttribute.setValue(attribute[1]);
					pResult.addModifiedAttribute(setAttribute);
				}else if(attribute[0].equals("admin") && attribute.length > 1 ){
					setAttribute.setName("erPosixGroupIsAdmGrp");
					setAttribute.setValue(attribute[1]);
					pResult.addModifiedAttribute(setAttribute);

				}
				else if(attribute[0].equals("adms") && attribute.length > 1 ){
					String[] groupAdmins = attribute[1].split(",");
					setAttribute = new Attribute();
					setAttribute.setName("erPosixGroupAdmin");
					for(int k = 0; k<groupAdmins.length;k++){

						logMessage(groupAdmins[k]);
						if (k == 0) {
						setAttribute.setValue(groupAdmins[k]);
						} else {
						setAttribute.addValue(groupAdmins[k]);
						}
					}

					pResult.addModifiedAttribute(setAttribute);
				}else if(attribute[0].equals("projects") && attribute.length > 1 ){
					String[] groupProjects = attribute[1].split(",");
					setAttribute = new Attribute();
					setAttribute.setName("erPosixGroupProjects");

					for(int k = 0; k<groupProjects.length;k++){
						logMessage(groupProjects[k]);
						if (k == 0) {
						setAttribute.setValue(groupProjects[k]);
						} else {
						setAttribute.addValue(groupProjects[k]);
						}
					}

					pResult.addModifiedAttribute(setAttribute);
				}
			}
		}

		return pResult;
	}

	/**
	* Modifies group account attributes on system.
	* @param userInfo Entry object containing information received from ITIM
	* @return PosixResult object containing information received from the system
	*/
	public PosixResult loginChange(Entry userInfo) throws PosixException {
		PosixResult pResult = new PosixResult();
		// Type 1 makes setMultiValuedAttributes fetch the current values and
		// getCommaSeparatedAttribute merge with them.
		RequestType = 1; // modify request

		if (userInfo.getAttribute("$dn") == null) {
			// cannot modify group without group DN
			logMessage("Cannot modify group without name");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.MOD_FAILED_NO_REQ_ATTRIBUTES");
			Vector v = new Vector();
			v.add("$dn");
			pResult.setMessageArgs(v);
			return pResult;
		}

		String currgroupName = userInfo.getString("$dn");
		int beginIndex = currgroupName.indexOf("=");
		// Everything after the first "=" is taken as the group name. For example,
		// "erPosixGroupName=staff" gives "staff". Without an "=", indexOf is -1 and the whole
		// string is used.
		groupName = currgroupName.substring(beginIndex + 1);
		// $dn is removed before the support check and the command build, which only look at the
		// remaining attributes.
		userInfo.removeAttribute("$dn");

		// Check if the supplied attributes are supported in this resource or not
		addUnSupportedAttributesToPResult(userInfo, pResult);

		if (pResult.getAttributes().size() > 0) {
			logMessage("Attribute Not supported  ");
			pResult.setStatus(2);
			pResult.setReason(106);
			pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED");
			Vector v = new Vector();
			v.add("The following attributes could not be set: "
					+ pResult.getAttributes().toString());
			pResult.setMessageArgs(v);
			return pResult;
		}

		// fetch the values the multivalued attributes already have on the resource
		boolean isSuccessful = setMultiValuedAttributes(userInfo, pResult);
		if (isSuccessful) {
			StringBuffer groupModCmd = new StringBuffer(GROUPMOD_CMD).append(" ");

			Attribute attr;

			if ((attr = userInfo.getAttribute("erPosixGroupId")) != null) {
				String val = attr.getValue();
				groupModCmd.append("id=\"").append(escapeForDoubleQuotes(val)).append("\" ");
			}
			if ((attr = userInfo.getAttribute("erPosixGroupIsAdmGrp")) != null) {
				String val = attr.getValue();
				groupModCmd.append("admin=\"").append(escapeForDoubleQuotes(val)).append("\" ");
			}

			//Start -For handling Multivalued Attributes
			if ((attr = userInfo.getAttribute("erPosixGroupAdmin")) != null) {
				String val = getCommaSeparatedAttribute(attr);
				groupModCmd.append("adms=\"").append(escapeForDoubleQuotes(val)).append("\" ");
			}

			if ((attr = userInfo.getAttribute("erPosixGroupProjects")) != null) {
				String val = getCommaSeparatedAttribute(attr);
				groupModCmd.append("projects=\"").append(escapeForDoubleQuotes(val)).append("\" ");
			}

			groupModCmd.append("\"").append(escapeForDoubleQuotes(groupName)).append("\"");

			ProgramOutput pOut2 = executeCommand(groupModCmd.toString());
			// These return codes are handled as in loginAdd, except that 17 is reported as a
			// duplicate GID and 2 as a missing group.
			if (pOut2.getReturnCode() == 127) {
				logMessage("User does not have permissions to add group.");
				pResult.setStatus(2);
	            pResult.setReason(100);
	            pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED_PERMISSION");
	            Vector v = new Vector();
	            pResult.setMessageArgs(v);
	            return pResult;
			}
			else if (pOut2.getReturnCode() == 17) {
				logMessage("GID " + userInfo.getString("erPosixGroupId") + " is not unique");
				pResult.setStatus(2);
				pResult.setReason(111);
				pResult.setMessage("com.ibm.di.adapter.MOD_FAILED_GID_EXIST");
				Vector v = new Vector();
				v.add(userInfo.getString("erPosixGroupId"));
				pResult.setMessageArgs(v);
				return pResult;
			} else if (pOut2.getReturnCode() == 2) {
				logMessage("Group " + groupName + " not found");
				pResult.setStatus(2);
				pResult.setReason(107);
				pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED");
				Vector v = new Vector();
				v.add(pOut2.getStderr());
				pResult.setMessageArgs(v);
				return pResult;
			}

			else if (pOut2.getReturnCode() != 0) {
				pResult.setStatus(2);
				pResult.setReason(100);
				pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED");
				logMessage("Group: " + groupName + " not Modified");
				Vector v = new Vector();
				v.add(pOut2.getStderr());
				pResult.setMessageArgs(v);
				return pResult;
			} else {
				pResult.setStatus(1);
				logMessage("Group: " + groupName + " successfully Modified");
			}
		}//if
		return pResult;

	}

	/**
	* Set schema attributes supported by this adapter
	* @param entireSchema boolean defining whether or not to return entire
	* schema.
	* @return Vector object containing schema lines
	*/
	public Vector getSchema(boolean entireSchema) {
		// The same five entries are returned whatever entireSchema is.
		Vector schema = new Vector();
		addSchemaEntry(schema, "erPosixGroupName", "String", "255");
		addSchemaEntry(schema, "erPosixGroupId", "String", "255");
		addSchemaEntry(schema, "erPosixGroupAdmin", "String", "255");
		addSchemaEntry(schema, "erPosixGroupIsAdmGrp", "String", "255");
		addSchemaEntry(schema, "erPosixGroupProjects", "String", "255");
		return schema;
	}

	/**
	* Deletes group account from system.
	* @param userInfo Entry object containing information received from ITIM
	* @return PosixResult object containing information received from the system
	*/
	public PosixResult loginDelete(Entry userInfo) throws PosixException {
		PosixResult pResult = new PosixResult();
		if (userInfo.getAttribute("erPosixGroupName") == null) {
			logMessage("Cannot delete Group without Groupname");
			pResult.setStatus(2);
			pResult.setReason(100);
			pResult.setMessage("com.ibm.di.connector.DEL_FAILED_NO_REQ_ATTRIBUTES");
			Vector v = new Vector();
			v.add("erPosixGroupName");
			pResult.setMessageArgs(v);
			return pResult;
		}

		groupName = userInfo.getString("erPosixGroupName");

		StringBuffer deleteCmd = new StringBuffer(GROUPDEL_CMD);
		deleteCmd.append(" ").append("\"").append(escapeForDoubleQuotes(groupName)).append("\"");
		ProgramOutput pOut = executeCommand(deleteCmd.toString());
		// Only code 0 sets status 1. Code 2 reports the group as missing, and any other code
		// passes stderr on.
		switch (pOut.getReturnCode()) {

		case 0:
			logMessage("Group " + groupName + " successfully deleted");
			pResult.setStatus(1);
			break;

		case 2:
			logMessage("Group " + groupName + " doesnot exist");
			pResult.setStatus(2);
			pResult.setReason(107);
			pResult.setMessage("com.ibm.di.adapter.DEL_FAILED_GROUP_NOT_FOUND");
			Vector v = new Vector();
			v.add(groupName);
			pResult.setMessageArgs(v);
			break;

		default:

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

	// reads the values the requested multivalued attributes already have on the resource
	protected boolean setMultiValuedAttributes(Entry userInfo, PosixResult pResult)throws PosixException{

		// Add requests skip the fetch and always return true.
		if (RequestType == 1) { /* fetch only for modify requests */

			/* builds: lsgroup -a <attr> <attr> "<group>"
			 * output: <group> <attr>=<values> <attr>=<values> */

			StringBuffer strMultiAttrs = new StringBuffer();
			// GROUPLIST_CMD already ends in a space, so the command holds two spaces before -a,
			// which the shell ignores.
			strMultiAttrs.append(GROUPLIST_CMD).append(" -a ");

			Set MapKeys = h_mapITIMToResourceName.keySet(); // Geting keys from map
			Iterator It = MapKeys.iterator(); // iterator to iterate all the keys in set

			int iAttrInReqCount = 0;

			// The HashMap iteration order is not fixed. This is harmless, because the output is
			// parsed by attribute name, not by position.
			while (It.hasNext()) {
				String sAttrResName = (String) It.next();   // Asssign the key to string

				Attribute attr;
				if (((attr = userInfo.getAttribute((String) h_mapITIMToResourceName.get(sAttrResName))) != null)) 
				{
					strMultiAttrs.append(sAttrResName + " ");
					logMessage("Appending attribute to command " + sAttrResName);
					iAttrInReqCount++;

				}//if

			}//while

			strMultiAttrs.append("\"").append(escapeForDoubleQuotes(groupName)).append("\"");

			// The lsgroup command is only run when the request carries a multivalued attribute.
			// With none, nothing is fetched.
			if (iAttrInReqCount != 0) {
				/* Fetch values only if a multivalued attribute is in the request */
				ProgramOutput pOut1 = executeCommand(strMultiAttrs.toString());

				if (pOut1.getReturnCode() == 2) {  
					logMessage("Group " + groupName + " not found");
					pResult.setStatus(2);
					pResult.setReason(107);
					pResult.setMessage("com.ibm.di.adapter.MOD_FAILED_GROUP_NOT_FOUND");
					Vector v = new Vector();
					v.add(groupName);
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
					/* split the output and store the values per attribute */
					String sOutputString = pOut1.getStdout().trim();
					logMessage("Command string output: " + sOutputString);

					// The output is split on single spaces, so each token after the group name is
					// one name=value pair. For example, "grp adms=u1,u2 projects=" gives adms
					// mapped to "u1,u2", and projects gets no entry.
					String[] sAttribute_Vals = sOutputString.split(" ");
					h_mapAttrsToValues.clear();

					for (int iAttrCount=1; iAttrCount < sAttribute_Vals.length; iAttrCount++) { // start from index 1 to skip the group name
						String [] sAttrVals = null;
						sAttrVals = sAttribute_Vals[iAttrCount].split("=");

						if(sAttrVals.length > 1 )/* only attributes that have a value */ {
							// The map key is the schema name looked up from the resource name. For
							// example, adms is stored under erPosixGroupAdmin, which is the key
							// getCommaSeparatedAttribute reads with attr.getName().
							h_mapAttrsToValues.put(h_mapITIMToResourceName.get(sAttrVals[0]), sAttrVals[1]);
						}//if
					}//for

					// A requested attribute with no value on the resource gets no entry above.
					// Without the empty-string entry added below, getCommaSeparatedAttribute would
					// call toString on null.
					if(iAttrInReqCount != h_mapAttrsToValues.size())/* some requested attributes have no value on the resource */
					{
						logMessage("Request Count: Hashmap Size (Resource Count):" + h_mapAttrsToValues.size());
						Iterator It2 = MapKeys.iterator(); // iterator to iterate all the keys in set

						while (It2.hasNext()) { /* add requested attributes missing from h_mapAttrsToValues with an empty value */
							String sAttrResName = (String) It2.next();   // Asssign the key to string
							Attribute attr; 

							if (((attr=userInfo.getAttribute((String) h_mapITIMToResourceName.get(sAttrResName)))) != null)/* if the attribute is in the request */ {
								
								try{
								// throws when the attribute has no entry in the map
								if(attr.getName().equalsIgnoreCase(h_mapAttrsToValues.get(h_mapITIMToResourceName.get(sAttrResName)).toString())) {}
								}//try
								catch(Exception e){
									logMessage("Attribute not present in map, adding " + 
											h_mapITIMToResourceName.get(sAttrResName) + " to map");
									h_mapAttrsToValues.put(h_mapITIMToResourceName.get(sAttrResName), "");
								}//catch
							}//if
						}//while

					}//if
				}

			}

		}//if
		return true;
	}

	// merges the existing values (on modify) with the added and removed values of the attribute
	private String getCommaSeparatedAttribute(Attribute attr) {

		Vector vals = new Vector();
		logMessage("attr in getCS " + attr.getValue());

		/* on modify, start from the values already on the resource */

		if (RequestType == 1) {
			logMessage("h_mapAttrsToValues contains " + h_mapAttrsToValues.toString());
			String strAttrVals = null;

			// Precondition: on modify, the map must already hold an entry for this schema name,
			// filled by setMultiValuedAttributes. Otherwise toString throws.
			strAttrVals = h_mapAttrsToValues.get(attr.getName()).toString();
			logMessage("Existing values for " + attr.getName() + " : " + strAttrVals);

			// An empty existing value adds nothing, so a group with no current values starts from
			// an empty list.
			if (strAttrVals.length() >= 1) {
				String [] strArray = strAttrVals.split(",");
				for (int i = 0; strArray.length > i; i++) {
					vals.add(strArray[i].trim());
				}//for
			}//if
		}//if

		// add other values to this new Vector
		for (int i=0; i < attr.size(); i++) {
			int oper = attr.getValueOper(i);

			// Duplicates are skipped. For example, existing "u1,u2", add u3 and remove u1 gives
			// "u2,u3".
			if (oper == 1) {/* add value only if it is not already there */
				if(!vals.contains(attr.getValue(i)))
					vals.add(attr.getValue(i));
			}

			if (oper == 2) {
				// remove value
				vals.remove(attr.getValue(i));
			}

		}

		// create the final comma separated values
		StringBuffer finalStringvalue = new StringBuffer();

		// When every value is removed, the result is "". The command then carries adms="" or
		// projects="".
		if (vals.size() > 0) {
			finalStringvalue.append(vals.elementAt(0));
			for (int i=1; i < vals.size(); i++) {
				finalStringvalue.append(",").append(vals.elementAt(i));
			}
		}

		logMessage ("Modified values for " + attr.getName() + " : " + finalStringvalue.toString());
		return (finalStringvalue.toString());
	}

	// escapes the characters the shell still interprets inside double quotes
	private static String escapeForDoubleQuotes(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes must be doubled first, or the backslashes added for the other characters
		// would be doubled again. For example, a"b$c becomes a\"b\$c, which the shell reads back
		// as a"b$c inside double quotes.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
	}

}
