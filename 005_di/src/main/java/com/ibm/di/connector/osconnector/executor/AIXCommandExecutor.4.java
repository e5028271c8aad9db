package com.ibm.di.connector.osconnector.executor;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import java.util.Vector;

/**
 * AIX executor. Each supported attribute found in the entry becomes its own USERMOD_CMD call of
 * the form key=value userName. The calls run one after another in the fixed order of the method
 * below.
 */
public class AIXCommandExecutor extends CommandExecutor 
{
    private String getCommaSeparatedAttribute(Attribute attr)
    {
		// The one-argument form passes null as the second argument, and the two-argument form
		// never reads that argument.
		return getCommaSeparatedAttribute(attr, null);
	}

	/**
	 * Wraps a value in single quotes so the shell passes it to the command as one literal word
	 */
	private static String shellQuote(String value)
	{
		// Wraps the whole value in single quotes so the shell passes it on as one literal word.
		// Each embedded single quote becomes '\'' (close the quoted run, add an escaped quote,
		// reopen), so O'Brien turns into 'O'\''Brien'. A null value goes through String.valueOf
		// and comes out as the literal word 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
     * Merges the added and removed values of the attribute into its existing values
     * and returns the result as a comma separated string
     */
	private String getCommaSeparatedAttribute(Attribute attr, StringBuffer attrResourcval)
	{
		// Builds the comma-separated value for a multivalued attribute. On a modify the existing
		// values come first, in their stored order. Values added by this request follow in request
		// order, and removed values are taken out. For example, existing "staff, audit" plus add
		// "security" and remove "audit" gives "staff,security".
		Vector vals = new Vector();
		
		/** Get the existing values of the attribute on a modify and save them in a vector */
		if(RequestType == 1 && bMultiAttrsFromRes)
		{
			String strAttrVals	= null;
			// Existing values are looked up in h_mapAttrsToValues by the attribute's own name. The
			// stored form is a single comma-separated string.
			strAttrVals			= h_mapAttrsToValues.get(attr.getName()).toString();
			
			logMessage("Existing values for " + attr.getName() + " : " + strAttrVals);
		
			// This guard stops an empty stored string from becoming one empty value, since
			// "".split(",") yields a single empty element.
			if(strAttrVals.length() >= 1)
			{
				// Each piece is trimmed, so "staff, audit" becomes "staff" and "audit". A piece
				// that is only blanks still trims to an empty value and is kept.
				String[] strArray = strAttrVals.split(",");
				for(int i=0; strArray.length > i; i++)
					vals.add(strArray[i].trim());
			}
		}
		// Only value operations 1 and 2 act on the list. Values carrying any other operation code
		// are ignored here and never reach the output unless they were already among the existing
		// values.
		for(int i=0; i<attr.size(); i++)
		{
			int oper=attr.getValueOper(i);
	  		// Operation 1 adds a value only when an equal one is not already present. The loop
	  		// adds no duplicate, but duplicates already in the stored string stay.
	  		if(oper == 1)
	  		{
	  			if(!vals.contains(attr.getValue(i)))
	  		  		vals.add(attr.getValue(i));
	  		}  			
			// Operation 2 uses Vector.remove, which drops only the first equal element. Removing a
			// value that is not present changes nothing.
			if(oper == 2)
				vals.remove(attr.getValue(i));
		}
		
		// When no values remain, the result is the empty string rather than null.
		StringBuffer secGrp = new StringBuffer();
		if(vals.size() > 0)
		{
			secGrp.append(vals.elementAt(0));
			for(int i=1;i<vals.size();i++)
				secGrp.append(",").append(vals.elementAt(i));
		}
		
    	logMessage("Modified values for " + attr.getName() + " : " + secGrp.toString());
    	
    	return secGrp.toString(); 	
    }
	
/** AIX specific, sets the common attributes one at a time */
  @Override
  protected void setCommonAttributesOneAtATime(Entry userInfo, PosixResult pResult) throws PosixException
 {
   	// Applies the common AIX attributes one command per attribute. A nonzero return code from one
   	// command does not stop the method, and later attributes are still attempted. Each failure
   	// increments attributesInError, appends the command's stderr to MessageArgs, adds the
   	// attribute to pResult and hands the whole MessageArgs list to pResult again. The reported
   	// list therefore grows with every failure.
   	Attribute attr;
 	 	
	/** erPosixPrimaryGroup attribute */
 	if(RequestType == 1 && (attr = userInfo.getAttribute("erPosixPrimaryGroup")) != null)
 	{
 		// The primary group is set only when RequestType is 1. With any other request type
 		// erPosixPrimaryGroup is skipped here even if present, and only its first value is used.
 		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		usermodCmd.append("pgrp=").append(shellQuote(attr.getValue())).append(" ").append(userName);
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPrimaryGroup Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        // MessageArgs is shared across all attributes in this call. Each failure adds one more
	        // "Error:" line to it, so the last setMessageArgs call carries every failure seen so
	        // far.
	        MessageArgs.add("Error: " + pOut.getStderr());
	        pResult.addAttribute(attr);//Add the attribute to pResult
  		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** comma separated values for the group, role and audit class attributes */
 	if(bMultiAttrsFromRes)
 	{
	    // Multivalued attributes are delegated to setCommaSeperatedAttribute only when
	    // bMultiAttrsFromRes is set. Otherwise none of them is applied in this method.
	    if((attr = userInfo.getAttribute("erPosixSecondGroup")) != null)
 			setCommaSeperatedAttribute(attr, "groups", "erPosixSecondGroup", pResult);

	    /** erPosixAdmGroups attribute */
 		if((attr = userInfo.getAttribute("erPosixAdmGroups")) != null)
			setCommaSeperatedAttribute(attr, "admgroups", "erPosixAdmGroups", pResult);

	    /** erPosixRoles attribute */
 		if((attr = userInfo.getAttribute("erPosixRoles")) != null)
			setCommaSeperatedAttribute(attr, "roles", "erPosixRoles", pResult);

	    /** erPosixSuGroup attribute */
 		if((attr = userInfo.getAttribute("erPosixSuGroup")) != null)
			setCommaSeperatedAttribute(attr, "sugroups", "erPosixSuGroup", pResult);

	    /** erPosixAuditClasses attribute */
 		if((attr = userInfo.getAttribute("erPosixAuditClasses")) != null)
			setCommaSeperatedAttribute(attr, "auditclasses", "erPosixAuditClasses", pResult);
 	}
 	
 	
 	/** erPosixShell attribute */
 	if((attr = userInfo.getAttribute("erPosixShell")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		String shellVal = attr.getValue();
 		// Surrounding double quotes are stripped before quoting, so "/bin/ksh" written with quotes
 		// is sent as /bin/ksh. The length check keeps a value made of a single double quote
 		// character from being cut with substring(1, 0), which would throw.
 		if(shellVal.length() > 1 && shellVal.startsWith("\"") && shellVal.endsWith("\""))
 			shellVal = shellVal.substring(1, shellVal.length() - 1);
 		usermodCmd.append("shell=").append(shellQuote(shellVal)).append(" ").append(userName);
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
	        // The attribute reported back through pResult carries the value without its
	        // surrounding double quotes. attr itself is changed in place by setValue.
	        String temp = attr.getValue();
	        
	        //If the shell starts with a " and ends with a " then strip it and set it to the attribute.
	        if(temp.startsWith("\"") && temp.endsWith("\""))
	        {
	            temp = temp.substring(1,(temp.length()-1));
	            attr.setValue(temp);
	        }
	        pResult.addAttribute(attr);//Add the attribute to pResult
  		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixGecos attribute */
 	if((attr = userInfo.getAttribute("erPosixGecos")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 		{
 			usermodCmd.append("gecos=").append("\'\' ").append(userName);
 		}
 		String val=attr.getValue();
 		// A gecos value containing a backtick is refused before any command is built. This path
 		// runs no command, records the attribute in pResult with its own message, and does not
 		// increment attributesInError.
 		if(val.indexOf("`") != -1)
 		{
 			logMessage("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
 			MessageArgs.add("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
 			pResult.addAttribute(attr);
 			pResult.setMessageArgs(MessageArgs);
 		}
 		else
 		{
			usermodCmd.append("gecos=").append(shellQuote(val)).append(" ").append(userName);
			ProgramOutput pOut = executeCommand(usermodCmd.toString());
			if(pOut.getReturnCode() != 0)
			{	
		  		attributesInError++;
		  		//Store the error.
		  		logMessage("erPosixGecos Attribute for " + userName + " could not be set");
		        logMessage("Error: " + pOut.getStderr());
		        MessageArgs.add("Error: " + pOut.getStderr());
				pResult.addAttribute(attr);//Add the attribute to pResult
  		    	pResult.setMessageArgs(MessageArgs);
			}
		}
 	}
 	
 	
 	/** erPosixLoginAllowed attribute */
 	if((attr = userInfo.getAttribute("erPosixLoginAllowed")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		// These login, su, rlogin, daemon and admin flags map only the exact value "1" to true.
 		// Every other value, including "0", "true" and the empty string, sends false.
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("login=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("login=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixLoginAllowed Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixSuAllowed attribute */
 	if((attr = userInfo.getAttribute("erPosixSuAllowed")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("su=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("su=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSuAllowed Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixRLoginAllowed attribute */
 	if((attr = userInfo.getAttribute("erPosixRLoginAllowed")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("rlogin=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("rlogin=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixRLoginAllowed Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixDaemonAllowed attribute */
 	if((attr = userInfo.getAttribute("erPosixDaemonAllowed")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("daemon=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("daemon=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixDaemonAllowed Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixAdminUser attribute */
 	if((attr = userInfo.getAttribute("erPosixAdminUser")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		if(((attr.getValue()).equalsIgnoreCase("1")))
 			usermodCmd.append(USERMOD_CMD).append(" ").append("admin=true ").append(userName);
 		else
 			usermodCmd.append(USERMOD_CMD).append(" ").append("admin=false ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixAdminUser Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixTrustedPath attribute */
 	if((attr = userInfo.getAttribute("erPosixTrustedPath")) != null)
 	{
 		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		usermodCmd.append("tpath=").append(shellQuote(attr.getValue())).append(" ").append(userName);
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixTrustedPath Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** comma separated values for passwd authschemes */
 	if(bMultiAttrsFromRes)
 	{
	    /** erPosixAuth1 attribute */
 		if((attr = userInfo.getAttribute("erPosixAuth1")) != null)
 			setCommaSeperatedAttribute(attr, "auth1", "erPosixAuth1", pResult);

	  	/** erPosixAuth2 attribute */
 		if((attr = userInfo.getAttribute("erPosixAuth2")) != null)
 			setCommaSeperatedAttribute(attr, "auth2", "erPosixAuth2", pResult);
 	}
 	
 	
 	/** erPosixExpireDate attribute */
 	if((attr = userInfo.getAttribute("erPosixExpireDate")) != null)
 	{
 		StringBuffer usermodCmd;
 		
 		// A delete operation sends expires='' so the shell passes an empty expires value. In this
 		// branch the user name is appended after the if/else, not inside it.
 		if(attr.getOper() == 'd')
 		{
 			usermodCmd = new StringBuffer();
 			usermodCmd.append(USERMOD_CMD).append(" expires=\'\' ");
 		}
 		else
 		{
 			usermodCmd = new StringBuffer();
 			usermodCmd.append(USERMOD_CMD).append(" ");
	        
	        //Convert the date to mmddHHMMyy format.
	        String temp = attr.getValue(); 
	        // Values of at least twelve characters are reordered into mmddHHMMyy. Characters 4-6,
	        // 6-8, 8-12 and 2-4 are taken in that order, so a value shaped CCYYMMDDhhmm... becomes
	        // MMDDhhmmYY. Anything after position 12 is dropped. Shorter values are sent
	        // unchanged, quoted.
	        if(temp.length() > 11)
	        {
	            String temp1 = temp.substring(4,6) + temp.substring(6,8) + temp.substring(8,12) + temp.substring(2,4);
	            usermodCmd.append("expires=").append(shellQuote(temp1)).append(" ");
	        }
	        else
	            usermodCmd.append("expires=").append(shellQuote(temp)).append(" ");
	    }
 		// Both branches above leave a trailing space, so the user name is always a separate word.
 		usermodCmd.append(userName);
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixExpireDate Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftFileSize attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftFileSize")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		// For these single-valued limit attributes, delete operation 'd' sends key='' to clear the
 		// value. Any other operation sends the first value, shell-quoted.
 		if(attr.getOper() == 'd')
 			usermodCmd.append("fsize=\'\' ").append(userName);
 		else
 			usermodCmd.append("fsize=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftFileSize Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftCPU attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftCPU")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("cpu=\'\' ").append(userName);
 		else
 			usermodCmd.append("cpu=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftCPU Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftData attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftData")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("data=\'\' ").append(userName);
 		else
 			usermodCmd.append("data=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftData Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftStack attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftStack")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("stack=\'\' ").append(userName);
 		else
 			usermodCmd.append("stack=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftStack Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftCore attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftCore")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("core=\'\' ").append(userName);
 		else
 			usermodCmd.append("core=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftCore Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftRss attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftRss")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("rss=\'\' ").append(userName);
 		else
 			usermodCmd.append("rss=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftRss Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixSoftNoFiles attribute */
 	if((attr = userInfo.getAttribute("erPosixSoftNoFiles")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("nofiles=\'\' ").append(userName);
 		else
 			usermodCmd.append("nofiles=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixSoftNoFiles Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	  
 	/** erPosixHardRss attribute */
 	if((attr = userInfo.getAttribute("erPosixHardRss")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("rss_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("rss_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardRss Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	

  	/** erPosixHardNoFiles attribute */
 	if((attr = userInfo.getAttribute("erPosixHardNoFiles")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("nofiles_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("nofiles_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardNoFiles Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
  	

  	/** erPosixHardFileSize attribute */
 	if((attr = userInfo.getAttribute("erPosixHardFileSize")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("fsize_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("fsize_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardFileSize Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
  	

  	/** erPosixHardCPU attribute */
 	if((attr = userInfo.getAttribute("erPosixHardCPU")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("cpu_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("cpu_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardCPU Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixHardData attribute */
 	if((attr = userInfo.getAttribute("erPosixHardData")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("data_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("data_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardData Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixHardStack attribute */
 	if((attr = userInfo.getAttribute("erPosixHardStack")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("stack_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("stack_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardStack Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixHardCore attribute */
 	if((attr = userInfo.getAttribute("erPosixHardCore")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("core_hard=\'\' ").append(userName);
 		else
 			usermodCmd.append("core_hard=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHardCore Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixAuthGrammar attribute */
 	if((attr = userInfo.getAttribute("erPosixAuthGrammar")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		// erPosixAuthGrammar is written to the key SYSTEM.
 		if(attr.getOper() == 'd')
 			usermodCmd.append("SYSTEM=\'\' ").append(userName);
 		else
 			usermodCmd.append("SYSTEM=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixAuthGrammar Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixRegistry attribute */
 	if((attr = userInfo.getAttribute("erPosixRegistry")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("registry=\'\' ").append(userName);
 		else
 			usermodCmd.append("registry=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixRegistry Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixUmask attribute */
 	if((attr = userInfo.getAttribute("erPosixUmask")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		// A non-delete umask value passes through convertTIMToUmaskRes before it is quoted. A
 		// delete sends an empty umask and skips the conversion.
 		if(attr.getOper() == 'd')
 			usermodCmd.append("umask=\'\' ").append(userName);
 		else
 			usermodCmd.append("umask=").append(shellQuote(convertTIMToUmaskRes(attr.getValue()))).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixUmask Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** comma separated values for the erPosixLoginTimes attribute */
 	if(bMultiAttrsFromRes)
 	{
 		// Login times are applied only under bMultiAttrsFromRes, like the other comma-separated
 		// attributes.
 		if((attr = userInfo.getAttribute("erPosixLoginTimes")) != null)
 			setCommaSeperatedAttribute(attr, "logintimes", "erPosixLoginTimes", pResult);
 	}
 	
 	 	
 	/** erPosixLoginRetries attribute */
 	if((attr = userInfo.getAttribute("erPosixLoginRetries")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("loginretries=\'\' ").append(userName);
 		else
 			usermodCmd.append("loginretries=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixLoginRetries Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixMinPwdAge attribute */
 	if((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("minage=\'\' ").append(userName);
 		else
 			usermodCmd.append("minage=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixMinPwdAge Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixMaxPwdAge attribute */
 	if((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("maxage=\'\' ").append(userName);
 		else
 			usermodCmd.append("maxage=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixMaxPwdAge Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	

 	/** erPosixPwdMaxAge attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMaxAge")) != null)
 	{
 		// erPosixPwdMaxAge is written to maxexpired. erPosixMaxPwdAge above is the one written to
 		// maxage.
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("maxexpired=\'\' ").append(userName);
 		else
 			usermodCmd.append("maxexpired=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMaxAge Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixPwdWarnAge attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdWarnAge")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("pwdwarntime=\'\' ").append(userName);
 		else
 			usermodCmd.append("pwdwarntime=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdWarnAge Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixPwdMinAlphaChar attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMinAlphaChar")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("minalpha=\'\' ").append(userName);
 		else
 			usermodCmd.append("minalpha=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMinAlphaChar Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixPwdMinOtherChar attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMinOtherChar")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("minother=\'\' ").append(userName);
 		else
 			usermodCmd.append("minother=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMinOtherChar Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 
 	
 	/** erPosixPwdMinDiff attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMinDiff")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("mindiff=\'\' ").append(userName);
 		else
 			usermodCmd.append("mindiff=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMinDiff Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixPwdMaxRepeats attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMaxRepeats")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("maxrepeats=\'\' ").append(userName);
 		else
 			usermodCmd.append("maxrepeats=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMaxRepeats Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixPwdMinLen attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdMinLen")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("minlen=\'\' ").append(userName);
 		else
 			usermodCmd.append("minlen=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdMinLen Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	

 	/** comma separated values for the 
 	*   erPosixPwdCheck and erPosixPwdDiction attributes */
 	if(bMultiAttrsFromRes)
 	{
	    /** erPosixPwdCheck attribute */
 		if((attr = userInfo.getAttribute("erPosixPwdCheck")) != null)
 			setCommaSeperatedAttribute(attr, "pwdchecks", "erPosixPwdCheck", pResult);

    	/** erPosixPwdDiction attribute */
 		if((attr = userInfo.getAttribute("erPosixPwdDiction")) != null)
 			setCommaSeperatedAttribute(attr, "dictionlist", "erPosixPwdDiction", pResult);
 	}
 	
 	
 	/** erPosixPwdHistory attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdHistory")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("histsize=\'\' ").append(userName);
 		else
 			usermodCmd.append("histsize=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdHistory Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** erPosixPwdHistoryExpire attribute */
 	if((attr = userInfo.getAttribute("erPosixPwdHistoryExpire")) != null)
 	{
 		StringBuffer usermodCmd;
 		usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		
 		if(attr.getOper() == 'd')
 			usermodCmd.append("histexpire=\'\' ").append(userName);
 		else
 			usermodCmd.append("histexpire=").append(shellQuote(attr.getValue())).append(" ").append(userName);

 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixPwdHistoryExpire Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}

 	
 	/** comma separated values for the erPosixValidTtys */
 	if(bMultiAttrsFromRes)
 	{
 		// Valid ttys are applied only under bMultiAttrsFromRes.
 		if((attr = userInfo.getAttribute("erPosixValidTtys")) != null)
 			setCommaSeperatedAttribute(attr, "ttys", "erPosixValidTtys", pResult);
 	}
 	
 	
 	/** erPosixHostsAllowedLogin attribute */
 	if((attr = userInfo.getAttribute("erPosixHostsAllowedLogin")) != null)
 	{
 		/** There can be many values for erPosixHostsAllowedLogin */
		StringBuffer vals = new StringBuffer();
		// Every value of the attribute is joined with commas, whatever its per-value operation.
		// The command therefore replaces the host list with exactly this request's values: host1
		// and host2 give 'host1,host2'.
		if(attr.size() > 0)
		{
			vals.append(attr.getValue(0));
			for(int i=1;i<attr.size();i++)
				vals.append(",").append(attr.getValue(i));
		}
		
		/** Set the values */
		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		// An attribute with no values sends hostsallowedlogin='', an empty list, because vals
 		// stays empty.
 		usermodCmd.append("hostsallowedlogin=").append(shellQuote(vals.toString())).append(" ").append(userName);
 		
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHostsAllowedLogin Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 	
 	
 	/** erPosixHostsDeniedLogin attribute */
 	if((attr = userInfo.getAttribute("erPosixHostsDeniedLogin")) != null)
 	{
 		/** There can be many values for erPosixHostsDeniedLogin */
		StringBuffer vals = new StringBuffer();
		// Same whole-list replacement as for allowed hosts. Per-value operations are not
		// consulted, and no existing values are merged in.
		if(attr.size() > 0)
		{
			vals.append(attr.getValue(0));
			for(int i=1;i<attr.size();i++)
				vals.append(",").append(attr.getValue(i));
		}
		
		/** Set the values */
		StringBuffer usermodCmd = new StringBuffer();
 		usermodCmd.append(USERMOD_CMD).append(" ");
 		// An attribute with no values sends hostsdeniedlogin='', an empty list.
 		usermodCmd.append("hostsdeniedlogin=").append(shellQuote(vals.toString())).append(" ").append(userName);
 		
 		ProgramOutput pOut = executeCommand(usermodCmd.toString());
 		if(pOut.getReturnCode() != 0)
		{	
	  		attributesInError++;
	  		//Store the error.
	  		logMessage("erPosixHostsDeniedLogin Attribute for " + userName + " could not be set");
	        logMessage("Error: " + pOut.getStderr());
	        MessageArgs.add("Error: " + pOut.getStderr());
  		    pResult.addAttribute(attr);//Add the attribute to pResult
		    pResult.setMessageArgs(MessageArgs);
		}
 	}
 }
}
