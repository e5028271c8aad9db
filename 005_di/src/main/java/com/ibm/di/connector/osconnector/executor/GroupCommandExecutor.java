/*
 * Runs group add, change and delete requests by turning an Entry's group attributes into groupadd,
 * groupmod or groupdel command lines and passing them to executeCommand. Each result's exit code
 * becomes a PosixResult status, reason, message key and message arguments. Each public operation
 * first checks for required and unsupported attributes. It then builds the command with every
 * request value wrapped by shellQuote and runs it. It tests specific exit codes before a catch-all
 * non-zero branch. After a successful add, the group file is read back to report the stored name
 * and GID. The groupName field is shared state that each operation overwrites.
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

/*****************************************************************************<br>
* 
* GroupCommandExecutor - Abstract class for unix command executors. It will execute unix
* group based commands
*
****************************************************************************/

public abstract class GroupCommandExecutor extends CommandExecutor {

  /**
   * Set by each operation before its command is built: loginAdd and loginDelete copy
   * erPosixGroupName, and loginChange stores the new name or, when none is given, the current one.
   * It therefore reflects only the latest call on this instance.
   */
  protected String groupName;

  /**
   * The command prefixes are filled in by the constructor, and each builder appends a space, then
   * options, then single-quoted operands.
   */
  protected String GROUPADD_CMD;

  protected String GROUPMOD_CMD;

  protected String GROUPDEL_CMD;

  protected String GROUPLIST_CMD;

  protected String GROUP_FILE_NAME = "/etc/group"; // The name/location of the group file

  // Command return codes
  protected int RETURN_CODE_GROUP_EXIST = 9;

  /**
   * These named codes are compared with the exit code from executeCommand. loginAdd tests
   * permission, GID-not-unique and exists. loginChange tests permission, exists, GID-not-unique
   * and not-found. loginDelete tests only not-found. In each method they are tested before the
   * generic non-zero check.
   */
  protected int RETURN_CODE_GROUP_NOT_FOUND = 6;

  protected int RETURN_CODE_GROUP_GID_NOT_UNIQUE = 4;

  protected int RETURN_CODE_GROUP_NO_PERMISSION = 10;

  protected int RETURN_CODE_NON_ZERO_GROUP_PROCESSING_ERROR;

  /**
   * Zero is the only exit code that any of the three operations treats as success; every other
   * code ends in a result with status 2.
   */
  protected int RETURN_CODE_ZERO_GROUP_OPERATION_SUCCESSFUL = 0;


  public GroupCommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel,
      boolean shadowInstalled, boolean useSudo, int maxCmdTimeOut,
      String newPaaswordRegxstr, String retypePaaswordRegxstr, PosixConnector con) {
    super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo, maxCmdTimeOut,
        newPaaswordRegxstr, retypePaaswordRegxstr, con);

    // The superclass has already received every argument. Here useSudo only picks the command
    // strings: the three group commands and cat gain a sudo prefix, while GREP_CMD is the same in
    // both branches.
    if (!(useSudo)) {
      GROUPADD_CMD = "groupadd";
      GROUPDEL_CMD = "groupdel";
      GROUPMOD_CMD = "groupmod";
      CAT_CMD = "cat";
      GREP_CMD = "grep -e";
    } else {
      GROUPADD_CMD = "sudo groupadd";
      GROUPDEL_CMD = "sudo groupdel";
      GROUPMOD_CMD = "sudo groupmod";
      CAT_CMD = "sudo cat";
      GREP_CMD = "grep -e";
    }

  }

  /**
   * Quotes a value so that the remote shell treats it as a single literal word.
   */
  private static String shellQuote(String value) {
    // Each embedded single quote becomes '\'' (close quote, escaped quote, reopen), so ab'c is
    // returned as 'ab'\''c'. String.valueOf turns a null value into the text null, giving 'null'.
    return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
  }


  /**
   * Implementation of abstract method for LoginAdd. This method checks the
   * request for unsupported attributes, verifies required attributes and then
   * builds the command using the attributes and executes it.
   * 
   * @param userInfo
   * @return PosixResult
   */
  public PosixResult loginAdd(Entry userInfo) throws PosixException {
    PosixResult pResult = new PosixResult();
    // The value 0 equals PosixGroupInfo.GROUP_ADD and PosixAccountInfo.ADD.
    this.RequestType = 0;
    logMessage("IN GroupCommandExecutor ");

    // This method checks if unsupported attributes are set in the request; if unsupported attributes are found then the unsupported is added to the presult object
    addUnSupportedAttributesToPResult(userInfo,pResult);
    
    // returns pResult with account status = 2 if unsupported attributes are set
    if (pResult.getAttributes().size() > 0) {
      
      logMessage("Attribute Not supported  ");			
  		// Reason 106 distinguishes this rejection from the missing-name case below, which uses
  		// reason 100. No command runs on the host until both checks pass.
  		pResult.setStatus(2);
  		pResult.setReason(106);
  		pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED");
  		
  		Vector<String> v = new Vector<String>();
  		v.add("The following attributes could not be set: " + pResult.getAttributes().toString());
  		pResult.setMessageArgs(v);
  		
  		return pResult;
		}

    // check if required attributes to add an group are present

    // required attributes "erPosixGroupName"
    if (userInfo.getAttribute(PosixGroupInfo.GROUP_NAME) == null) {
      logMessage("Cannot add group without group name");
      pResult.setStatus(2);
      pResult.setReason(100);
      pResult.setMessage("com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES");
      Vector<String> v = new Vector<String>();
      v.add(PosixGroupInfo.GROUP_NAME);
      pResult.setMessageArgs(v);
      return pResult;
    }
    groupName = userInfo.getString(PosixGroupInfo.GROUP_NAME);
    logMessage("Adding Group " + groupName);

    

    // Options always precede the quoted name. With gid 500, dup flag "1" and name dev, the result
    // is groupadd -g '500' -o 'dev'. With no gid the line is just groupadd 'dev'.
    StringBuffer groupAddCmd = new StringBuffer(GROUPADD_CMD).append(" ");
	//gid
    Attribute attr;
    if ((attr = userInfo.getAttribute(PosixGroupInfo.GID)) != null) {
      String val = attr.getValue();
      groupAddCmd.append("-g ").append(shellQuote(val)).append(" ");
      Attribute allowDupGid = userInfo.getAttribute(PosixGroupInfo.GROUP_IS_DUP_GID_ALLOWED);
	  //dupgid
	  if ((allowDupGid = userInfo.getAttribute(PosixGroupInfo.GROUP_IS_DUP_GID_ALLOWED)) != null && allowDupGid.getValue().length() > 0) {
          	// -o is considered only when a gid was supplied, and it is added only for the exact
          	// value "1". The length test keeps an empty value away from equals, and values such as
          	// "0" or "yes" add nothing.
          	if (allowDupGid.getValue().equals("1")) {
            	groupAddCmd.append("-o ");
          	}

		}
	  } 
	 
    groupAddCmd.append(shellQuote(groupName));


    // Execute group add command
    ProgramOutput pOut = executeCommand(groupAddCmd.toString());
    

    // The order of these tests matters: any specific code not tested before the final non-zero
    // branch would be reported there as reason 100 with stderr as its argument.
    if (pOut.getReturnCode() == this.RETURN_CODE_GROUP_NO_PERMISSION) {
      logMessage("User does not have permissions to add group.");
      pResult.setStatus(2);
      pResult.setReason(100);
      pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED_PERMISSION");
    	Vector<String> v = new Vector<String>();
    	pResult.setMessageArgs(v);

    	return pResult;
    }

    // The message argument is the GID read again from the entry, not parsed from the command
    // output.
    if (pOut.getReturnCode() == this.RETURN_CODE_GROUP_GID_NOT_UNIQUE) {
      logMessage("GID " + userInfo.getString(PosixGroupInfo.GID) + " is not unique");
      pResult.setStatus(2);
      pResult.setReason(111);
		  pResult.setMessage("com.ibm.di.adapter.ADD_FAILED_GID_EXIST");
	  	Vector<String> v = new Vector<String>();
	  	v.add(userInfo.getString(PosixGroupInfo.GID));
		  pResult.setMessageArgs(v);
      return pResult;
    }
    
    if (pOut.getReturnCode() == this.RETURN_CODE_GROUP_EXIST) {
      logMessage("Group " + groupName + " already exists");
      pResult.setStatus(2);
      pResult.setReason(111);
		  pResult.setMessage("com.ibm.di.adapter.ADD_FAILED_GROUP_EXIST");
	  	Vector<String> v = new Vector<String>();
	  	v.add(groupName);
		  pResult.setMessageArgs(v);

      return pResult;
    }
    
    //handle case when command executed with non zero return code
    if (pOut.getReturnCode() != this.RETURN_CODE_ZERO_GROUP_OPERATION_SUCCESSFUL) {
      // Every other non-zero code lands here, with the command's stderr as the only message
      // argument.
      pResult.setStatus(2);
      pResult.setReason(100);
      pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED");
      logMessage("Group: " + groupName + " not created.");
  	  Vector<String> v = new Vector<String>();
  	  v.add(pOut.getStderr());
  	  pResult.setMessageArgs(v);
      return pResult;
    }
    
    //else succesfully created group
    pResult.setStatus(1);
    // The status is already 1 at this point, but the read-back below can still replace it with a
    // failure.
    logMessage("Group: " + groupName + " successfully created");

    //retrieve group information from the group file
    pOut = executeCommand("cat /etc/group | grep ^"
        + shellQuote(String.valueOf(groupName).replaceAll("[\\\\.\\[\\]*^$]", "\\\\$0")) + ":");
    // The group name had \ . [ ] * ^ $ each prefixed with a backslash before quoting, so app.x is
    // searched as ^'app\.x': and cannot match appzx. The trailing colon keeps dev from matching a
    // line for devops.
    String outputStr = pOut.getStdout();
    logMessage(outputStr);

    // A failed read-back returns status 2 even though groupadd has already exited with 0, so the
    // group exists on the host while the result reports ADD_GROUP_FAILED.
    if (pOut.getReturnCode() != 0) {
      pResult.setStatus(2);
      pResult.setReason(100);
      pResult.setMessage("com.ibm.di.adapter.ADD_GROUP_FAILED");
      Vector<String> v = new Vector<String>();
      v.add(pOut.getStderr());
      pResult.setMessageArgs(v);
      return pResult;
    }
    if (pOut.getReturnCode() == 0) {

      pResult.setStatus(1);
      
      //parse the output and create a new modified attribute
      String splitStr[] = outputStr.split(":");
      for (int i = 0; i < splitStr.length; i++) {
        logMessage(splitStr[i]);
      }

      // Group-file lines have the form name:password:GID:members. For staff:x:1001: the split
      // yields staff, x, 1001, because split drops trailing empty strings. Index 0 and index 2
      // become erPosixGroupName and erPosixGroupId, the same strings as PosixGroupInfo.GROUP_NAME
      // and GID.
      Attribute modifiedAttr;
      modifiedAttr = new Attribute();
      modifiedAttr.setName("erPosixGroupName");
      modifiedAttr.setValue(splitStr[0]);
      pResult.addModifiedAttribute(modifiedAttr);
      
      modifiedAttr = new Attribute();
      modifiedAttr.setName("erPosixGroupId");
      modifiedAttr.setValue(splitStr[2]);
      pResult.addModifiedAttribute(modifiedAttr);
    }

    return pResult;
  }

  /**
   * Implementation of abstract method for login change.
   * 
   * @param userInfo
   * @return PosixResult
   */
  public PosixResult loginChange(Entry userInfo) throws PosixException {
    PosixResult pResult = new PosixResult();
    // The value 1 equals PosixGroupInfo.GROUP_MODIFY and PosixAccountInfo.MODIFY.
    this.RequestType = 1;
    logMessage("IN GroupCommandExecutor LOGINCHANGE");

    // generate a modifyCommand for the connector
    // the command will consist of the same structure as the add command
    // the current group name is taken from the dn, which is required
    if (userInfo.getAttribute("$dn") == null) {
      logMessage("Cannot modify group without group name");
      pResult.setStatus(2);
      pResult.setReason(100);
      pResult.setMessage("com.ibm.di.connector.MOD_FAILED_NO_REQ_ATTRIBUTES");
      Vector<String> v = new Vector<String>();
      v.add("$dn");
      pResult.setMessageArgs(v);
      return pResult;
    }

    String currGroupName = userInfo.getString("$dn");
    // The dn is removed from the entry before addUnSupportedAttributesToPResult runs, so that
    // check sees only the remaining request attributes.
    userInfo.removeAttribute("$dn");
    // This method checks if unsupported attributes are set in the request; if unsupported attributes are found then the unsupported is added to the presult object
    addUnSupportedAttributesToPResult(userInfo,pResult);
    
    // returns pResult with account status = 2 if unsupported attributes are set
    if (pResult.getAttributes().size() > 0) {
      
      logMessage("Attribute Not supported  ");			
  		pResult.setStatus(2);
  		pResult.setReason(106);
  		pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED");
  		
  		Vector<String> v = new Vector<String>();
  		v.add("The following attributes could not be set: " + pResult.getAttributes().toString());
  		pResult.setMessageArgs(v);
  		
  		return pResult;
		}
    
    // strip everything up to the first "=" from the dn to get the current group name
    int beginIndex = currGroupName.indexOf("=");
    int endIndex = currGroupName.length();
    // A dn of x=dev yields dev. When there is no "=", indexOf returns -1, so the substring starts
    // at 0 and the whole dn is kept as the name.
    currGroupName = currGroupName.substring(beginIndex + 1, endIndex);

    Attribute attr;
    // Without a new name, groupName equals the current name and the -n option is skipped below, so
    // only the GID can change.
    if((attr=userInfo.getAttribute(PosixGroupInfo.GROUP_NAME)) != null) {
      groupName = attr.getValue();
    }
    else {
      groupName = currGroupName;
    }
    debugMessage("Modifying group " + currGroupName + " to " + groupName);

  	// Attribute verification
  	StringBuffer groupModCmd = new StringBuffer(GROUPMOD_CMD).append(" ");

  	// check for the attributes
  	
  	   // gid
    if ((attr = userInfo.getAttribute(PosixGroupInfo.GID)) != null) { 	
      String val = attr.getValue();
      groupModCmd.append("-g ").append(shellQuote(val)).append(" ");
      Attribute allowDupGid = userInfo.getAttribute(PosixGroupInfo.GROUP_IS_DUP_GID_ALLOWED);
    	// dupgid
      if ((allowDupGid = userInfo.getAttribute(PosixGroupInfo.GROUP_IS_DUP_GID_ALLOWED)) != null && allowDupGid.getValue().length() > 0)  {

  			if (allowDupGid.getValue().equals("1")) {
  				groupModCmd.append("-o ");
        }

  		}
    }

    //-n
    if(!currGroupName.equals(groupName))
    	groupModCmd.append("-n ").append(shellQuote(groupName)).append(" ");
    
    // The current name is always the last operand. For dn x=dev, new name ops and gid 500, the
    // command is groupmod -g '500' -n 'ops' 'dev'.
    groupModCmd.append(shellQuote(currGroupName));

    // Execute group modify command
    ProgramOutput pOut = executeCommand(groupModCmd.toString());


    if (pOut.getReturnCode() == this.RETURN_CODE_GROUP_NO_PERMISSION) {
      logMessage("User does not have permissions to add group.");
      pResult.setStatus(2);
      pResult.setReason(100);
      pResult.setMessage("com.ibm.di.adapter.MOD_GROUP_FAILED_PERMISSION");
    	Vector<String> v = new Vector<String>();
    	pResult.setMessageArgs(v);

    	return pResult;
    }

    // The exists code reports groupName, the requested name, as its argument; the not-found code
    // below reports currGroupName instead.
    if (pOut.getReturnCode() == this.RETURN_CODE_GROUP_EXIST) {
      logMessage("Group " + groupName + " already exists");
      pResult.setStatus(2);
      pResult.setReason(111);
		  pResult.setMessage("com.ibm.di.adapter.MOD_FAILED_GROUP_EXIST");
	  	Vector<String> v = new Vector<String>();
	  	v.add(groupName);
		  pResult.setMessageArgs(v);

      return pResult;
    }
    if (pOut.getReturnCode() == this.RETURN_CODE_GROUP_GID_NOT_UNIQUE) {
      logMessage("GID " + userInfo.getString(PosixGroupInfo.GID) + " is not unique");
      pResult.setStatus(2);
      pResult.setReason(111);
		  pResult.setMessage("com.ibm.di.adapter.MOD_FAILED_GID_EXIST");
	  	Vector<String> v = new Vector<String>();
	  	v.add(userInfo.getString(PosixGroupInfo.GID));
		  pResult.setMessageArgs(v);
      return pResult;
    }

    if (pOut.getReturnCode() == this.RETURN_CODE_GROUP_NOT_FOUND) {
      debugMessage("Group " + currGroupName + " not found ");
      pResult.setStatus(2);
      pResult.setReason(107);
      pResult.setMessage("com.ibm.di.adapter.MOD_FAILED_GROUP_NOT_FOUND");
	  	Vector<String> v = new Vector<String>();
	  	v.add(currGroupName);
		  pResult.setMessageArgs(v);
      return pResult;
    }

  	if (pOut.getReturnCode() != this.RETURN_CODE_ZERO_GROUP_OPERATION_SUCCESSFUL) {
    	debugMessage("PROCESSING ERROR");
    	pResult.setStatus(2);
    	pResult.setReason(100);
    	pResult.setMessage("com.ibm.di.connector.MOD_FAILED");
  	  Vector<String> v = new Vector<String>();
  	  v.add(pOut.getStderr());
	    pResult.setMessageArgs(v);
      return pResult;
    }

    // A successful change adds no modified attributes and, unlike loginAdd, does not read the
    // group file back.
    pResult.setStatus(1);
  	logMessage("Group: " + currGroupName + " successfully Modified");

    return pResult;
  }

  /**
   * Implementation of abstract method for login delete.
   * 
   * @param userInfo
   * @return PosixResult
   */
  public PosixResult loginDelete(Entry userInfo) throws PosixException {
    PosixResult pResult = new PosixResult();
    logMessage("IN GroupCommandExecutor loginDelete");

    // Delete takes the name from erPosixGroupName, not from the dn as loginChange does.
    if (userInfo.getAttribute(PosixGroupInfo.GROUP_NAME) == null) {
      logMessage("Cannot delete Group without Groupname");
      pResult.setStatus(2);
      pResult.setReason(100);
      pResult.setMessage("com.ibm.di.connector.DEL_FAILED_NO_REQ_ATTRIBUTES");
      Vector<String> v = new Vector<String>();
      v.add(PosixGroupInfo.GROUP_NAME);
      pResult.setMessageArgs(v);
      return pResult;
    }

    groupName = userInfo.getString(PosixGroupInfo.GROUP_NAME);

    // The command is GROUPDEL_CMD plus one quoted operand, for example groupdel 'dev' or sudo
    // groupdel 'dev'.
    StringBuffer deleteCmd = new StringBuffer(GROUPDEL_CMD);
    deleteCmd.append(" ").append(shellQuote(groupName));

    // Execute group delete command
    ProgramOutput pOut = executeCommand(deleteCmd.toString());

    // Only not-found gets its own message here; a permission code or any other non-zero code falls
    // through to the generic branch with stderr as its argument.
    if (pOut.getReturnCode() == this.RETURN_CODE_GROUP_NOT_FOUND) {
      logMessage("Group " + groupName + " doesnot exist");
      pResult.setStatus(2);
      pResult.setReason(107);
      pResult.setMessage("com.ibm.di.adapter.DEL_FAILED_GROUP_NOT_FOUND");
	  	Vector<String> v = new Vector<String>();
	  	v.add(groupName);
		  pResult.setMessageArgs(v);
      return pResult;
    }

  	if (pOut.getReturnCode() != this.RETURN_CODE_ZERO_GROUP_OPERATION_SUCCESSFUL) {
    	logMessage("processing error");
    	pResult.setStatus(2);
    	pResult.setReason(100);
    	pResult.setMessage("com.ibm.di.adapter.DEL_GROUP_FAILED");
  	  Vector<String> v = new Vector<String>();
  	  v.add(pOut.getStderr());
	    pResult.setMessageArgs(v);
      return pResult;
    }

    debugMessage("Group " + groupName + " successfully deleted");

    pResult.setStatus(1);
    return pResult;
  }

  public Vector getSchema(boolean entireSchema) {
    Vector schema = new Vector();

    // Each of the three entries is declared as String with 255 as the last argument, and they are
    // the same attribute names that loginAdd and loginChange read.
    addSchemaEntry(schema, PosixGroupInfo.GROUP_NAME, "String", "255");
    addSchemaEntry(schema, PosixGroupInfo.GID, "String", "255");
    addSchemaEntry(schema, PosixGroupInfo.GROUP_IS_DUP_GID_ALLOWED, "String", "255");

    return schema;
  }

  protected int generateFilter(StringBuffer filter) {
    return 0;
  }

  protected Entry getEntryFromCurrent(String[] curr) {
  	return null;
  }

  public Entry getUser(Entry user) throws PosixException {
  	return null;
  }
}
