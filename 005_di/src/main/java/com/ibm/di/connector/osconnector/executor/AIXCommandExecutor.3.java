package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class AIXCommandExecutor extends CommandExecutor
{
    @Override
    protected void setCommonAttributes(Entry userInfo, PosixResult pResult) throws PosixException
    {
		boolean backticksemicolonValueset = false;
	    StringBuffer  usermodCmd = new StringBuffer();
		usermodCmd.append(USERMOD_CMD).append(" ");
		Attribute attr;
		bMultiAttrsFromRes = true;
		
		if(RequestType == 1)
		{
			StringBuffer strMultiAttrs = new StringBuffer();			
			strMultiAttrs.append(LOGINS_CMD).append(" -a ");
			int iAttrCount	 = 0;
			String sOutputString = null;
			int iAttrInReqCount = 0;			
						
			//Construct the command string
			Set MapKeys = h_mapEnroleNameToResName.keySet();
			
			//Retrieve multi-valued attributes only if they have been set in entry
			Iterator It = MapKeys.iterator();
			while(It.hasNext())
			{
				String sAttrResName = (String)It.next();			
				if((attr = userInfo.getAttribute(h_mapEnroleNameToResName.get(sAttrResName))) != null)
				{
					strMultiAttrs.append(sAttrResName + " ");
					logMessage("Appending attribute to command " + sAttrResName);
					iAttrInReqCount++;	
				}				
			}			
						
			strMultiAttrs.append(userName);
			
			//Execute the command 
			ProgramOutput pOut = executeCommand(strMultiAttrs.toString());
			
			//If there's an error - First iterate thro' all entered attributes and see what the values
			//for them are.
			if(pOut.getReturnCode() != 0)
			{
				logMessage("Error while retrieving multivalued attributes from resource"); 
				logMessage("Error message...: " + pOut.getStderr()); 				
				bMultiAttrsFromRes = false;
								
				Iterator It1 = MapKeys.iterator();
				while(It1.hasNext())
				{
					String sAttrResName = (String)It1.next();
					Vector v = new Vector();
					
					if((attr = userInfo.getAttribute(h_mapEnroleNameToResName.get(sAttrResName))) != null)
					{
						Attribute UnmodifiedAttrib = new Attribute(h_mapEnroleNameToResName.get(sAttrResName).toString());
						logMessage("Failed attribute: " + UnmodifiedAttrib.getName());
						MessageArgs.add("Failed attribute: " + UnmodifiedAttrib.getName());
						Vector FailedAttrVals = new Vector();
						
						for(int i1=0;i1<attr.size();i1++)
						{
							FailedAttrVals.add(attr.getValue(i1));
							logMessage("Failed attributes values : " + attr.getValue(i1));					
						}
						UnmodifiedAttrib.setValues(FailedAttrVals);
						v.addElement(UnmodifiedAttrib);
						
						if(!v.isEmpty())
						{
						attributesInError ++;	
						MessageArgs.add("Error while retrieving multivalued attributes from resource" + pOut.getStderr());
						pResult.addAttributes(v);
						pResult.setMessageArgs(MessageArgs);
						}	
					}	
				}	
			}//end if errcode != 0
			
			else    //No Err code - so get the values from string
			{
				sOutputString = pOut.getStdout().trim();
				logMessage("Command string output: " + sOutputString);
				String[] sAttribute_Vals = sOutputString.split(" ");
						
				for(iAttrCount =1; iAttrCount < sAttribute_Vals.length; iAttrCount++) // Ignore "name" attr
				{
					String[] sAttrVals = null;	
					sAttrVals = sAttribute_Vals[iAttrCount].split("=");
				
					if(sAttrVals.length > 1)
					{
						//Check if the default values are present for any of the attributes.
						if(DefaultValuesPresentForAttribute(sAttrVals[0], sAttrVals[1]))
						{
							logMessage("Resetting value for " + sAttrVals[0] + " from " + sAttrVals[1] + " to empty");
							h_mapAttrsToValues.put(h_mapEnroleNameToResName.get(sAttrVals[0]), "");
						}
						else	
							h_mapAttrsToValues.put(h_mapEnroleNameToResName.get(sAttrVals[0]), sAttrVals[1]);					
					}
					else
					{
						//Put an empty entry for this attribute
						h_mapAttrsToValues.put(h_mapEnroleNameToResName.get(sAttrVals[0]), "");
					}
				}
			
				if(iAttrInReqCount != h_mapAttrsToValues.size())
				{
					logMessage("Request Count: Hashmap Size (Resource Count):" + h_mapAttrsToValues.size());
					
					Iterator It2 = MapKeys.iterator();
					while(It2.hasNext())
					{
						String sAttrResName = (String)It2.next();			
						if((attr = userInfo.getAttribute(h_mapEnroleNameToResName.get(sAttrResName))) != null)
						{
							try {
								if(attr.getName().equalsIgnoreCase(h_mapAttrsToValues.get(h_mapEnroleNameToResName.get(sAttrResName)).toString()))
								{}
							}
							catch(Exception e)
							{
								logMessage("Attribute not present in map, adding " + h_mapEnroleNameToResName.get(sAttrResName) + " to map");
								h_mapAttrsToValues.put(h_mapEnroleNameToResName.get(sAttrResName), "");	
							}						
						}	
					}//end while(..)	
				}//end if(req..)
			}//end else
			
			debugMessage("Setting PRIMARY_GROUP in modify");
			if ((attr = userInfo.getAttribute("erPosixPrimaryGroup")) != null) {

				if (attr.getOper() == 'd') {

					logMessage("erPosixPrimaryGroup Attribute for " + userName + " could not be set.");
					logMessage("Error: Cannot remove attribute value.");
					MessageArgs.add("Error: Cannot remove attribute value.");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
				} else {
					usermodCmd.append("pgrp=").append(shellQuote(attr.getValue())).append(" ");
					}
			}				
		}
		
		if(bMultiAttrsFromRes)
		{
			if((attr = userInfo.getAttribute("erPosixSecondGroup")) != null)
			{
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixSecondGroup", val);
				usermodCmd.append("groups=").append(shellQuote(val)).append(" ");
			}
		
			if((attr = userInfo.getAttribute("erPosixAdmGroups")) != null)
			{
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixAdmGroups", val);
				usermodCmd.append("admgroups=").append(shellQuote(val)).append(" ");
			}
		
			if((attr = userInfo.getAttribute("erPosixRoles")) != null)
			{
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixRoles", val);
				usermodCmd.append("roles=").append(shellQuote(val)).append(" ");
			}
		
			if((attr = userInfo.getAttribute("erPosixSuGroup")) != null)
			{
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixSuGroup", val);
				usermodCmd.append("sugroups=").append(shellQuote(val)).append(" ");
			}
		
			if((attr = userInfo.getAttribute("erPosixAuditClasses")) != null)
			{
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixAuditClasses", val);
					usermodCmd.append("auditclasses=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					backticksemicolonValueset = true;
					logMessage("erPosixAuditClasses Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixAuditClasses Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.setMessageArgs(MessageArgs);
				}
			}
		}

		if((attr = userInfo.getAttribute("erPosixShell")) != null)
	    {
			if (attr.getOper() == 'd') {
				logMessage("erPosixShell Attribute for " + userName + " could not be set.");
				logMessage("Error: Cannot remove attribute value.");
				MessageArgs.add("Error: Cannot remove attribute value.");
				pResult.addAttribute(attr);
				pResult.setMessageArgs(MessageArgs);
			} else {
				usermodCmd.append("shell=").append(shellQuote(attr.getValue())).append(" ");
			}
	    }

		if((attr = userInfo.getAttribute("erPosixGecos")) != null)
		{
			String val = attr.getValue();
			if (attr.getOper() == 'd') {
				usermodCmd.append("gecos=").append("'' ");
			} else {
					val = attr.getValue();
					if(val.indexOf("`") != -1)
					{
						attributesInError ++;
						logMessage("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
						backticksemicolonValueset = true;
						MessageArgs.add("erPosixGecos Attribute for " + userName + " could not be set. It has invalid chars");
						pResult.addAttribute(attr);
						pResult.setMessageArgs(MessageArgs);
					}
					else {
						usermodCmd.append("gecos=").append(shellQuote(val)).append(" ");
					}
				}
		}

		if((attr = userInfo.getAttribute("erPosixLoginAllowed")) != null) {
			if(attr.getValue().equalsIgnoreCase("1")) {
				usermodCmd.append("login=true ");
			}
			else {
				usermodCmd.append("login=false ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSuAllowed")) != null) {
			if(attr.getValue().equalsIgnoreCase("1")) {
				usermodCmd.append("su=true ");
			}
			else {
				usermodCmd.append("su=false ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixRLoginAllowed")) != null) {
			if(attr.getValue().equalsIgnoreCase("1")) {
				usermodCmd.append("rlogin=true ");
			}
			else {
				usermodCmd.append("rlogin=false ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixDaemonAllowed")) != null) {
			if(attr.getValue().equalsIgnoreCase("1"))
			{
				usermodCmd.append("daemon=true ");
			}
			else {
				usermodCmd.append("daemon=false ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixAdminUser")) != null) {
			if(attr.getValue().equalsIgnoreCase("1")) {
				usermodCmd.append("admin=true ");
			}
			else {
				usermodCmd.append("admin=false ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixTrustedPath")) != null) {
			 if (attr.getOper() == 'd') {
				 usermodCmd.append("tpath=").append("'' ");
			 } else {
			 usermodCmd.append("tpath=").append(shellQuote(attr.getValue())).append(" ");
			 }
		}
	
		if(bMultiAttrsFromRes)
		{
			if((attr = userInfo.getAttribute("erPosixAuth1")) != null) {
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixAuth1", val);
					usermodCmd.append("auth1=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					backticksemicolonValueset = true;
					logMessage("erPosixAuth1 Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixAuth1 Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);					
				}
			}
			if((attr = userInfo.getAttribute("erPosixAuth2")) != null) {
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixAuth2", val);
					usermodCmd.append("auth2=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					backticksemicolonValueset = true;
					logMessage("erPosixAuth2 Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixAuth2 Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);					
				}
			}
		}
	
		if((attr = userInfo.getAttribute("erPosixExpireDate")) != null)
		{
			if (attr.getOper() == 'd')
				usermodCmd.append("expires=").append("'' ");
			else {
				String temp = attr.getValue();
				if(temp.length() > 11) {
					String temp1 = temp.substring(4,6) + temp.substring(6,8) + temp.substring(8, 12) + temp.substring(2,4);
					usermodCmd.append("expires=").append(shellQuote(temp1)).append(" ");
				}
				else {
					usermodCmd.append("expires=").append(shellQuote(temp)).append(" ");
				}
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftFileSize")) != null){
			if (attr.getOper() == 'd') {
				usermodCmd.append("fsize=").append("'' ");
			} else {
				usermodCmd.append("fsize=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftCPU")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("cpu=").append("'' ");
			else {
				usermodCmd.append("cpu=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftData")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("data=").append("'' ");
			else {
				usermodCmd.append("data=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftStack")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("stack=").append("'' ");
			else {
				usermodCmd.append("stack=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftCore")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("core=").append("'' ");
			else {
				usermodCmd.append("core=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftRss")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("rss=").append("'' ");
			else {
				usermodCmd.append("rss=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixSoftNoFiles")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("nofiles=").append("'' ");
			else {
				usermodCmd.append("nofiles=").append(shellQuote(attr.getValue())).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixHardRss")) != null){
			if (attr.getOper() == 'd')
				 usermodCmd.append("rss_hard=").append("'' ");
			else
				 usermodCmd.append("rss_hard=").append(shellQuote(attr.getValue())).append(" ");
		}

		if((attr = userInfo.getAttribute("erPosixHardNoFiles")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("nofiles_hard=").append("'' ");
			else
				usermodCmd.append("nofiles_hard=").append(shellQuote(attr.getValue())).append(" ");
		}

		if((attr = userInfo.getAttribute("erPosixHardFileSize")) != null){
			if (attr.getOper() == 'd')
				 usermodCmd.append("fsize_hard=").append("'' ");
			else
				 usermodCmd.append("fsize_hard=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixHardCPU")) != null){
			if (attr.getOper() == 'd')
				 usermodCmd.append("cpu_hard=").append("'' ");
			else
				 usermodCmd.append("cpu_hard=").append(shellQuote(attr.getValue())).append(" ");
		}
		
		if((attr = userInfo.getAttribute("erPosixHardData")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("data_hard=").append("'' ");
			else
				usermodCmd.append("data_hard=").append(shellQuote(attr.getValue())).append(" ");
		}	

		if((attr = userInfo.getAttribute("erPosixHardStack")) != null){
			if (attr.getOper() == 'd')
				 usermodCmd.append("stack_hard=").append("'' ");
			else
				 usermodCmd.append("stack_hard=").append(shellQuote(attr.getValue())).append(" ");
		}
	
		if((attr = userInfo.getAttribute("erPosixHardCore")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("core_hard=").append("'' ");
			else
				usermodCmd.append("core_hard=").append(shellQuote(attr.getValue())).append(" ");
		}

		if((attr = userInfo.getAttribute("erPosixUmask")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("umask=").append("'' ");
			else
				usermodCmd.append("umask=").append(shellQuote(convertTIMToUmaskRes(attr.getValue()))).append(" ");
		}
		
		if(bMultiAttrsFromRes)
		{
			if((attr = userInfo.getAttribute("erPosixLoginTimes")) != null){
				String val = getCommaSeparatedAttribute(attr);
				h_mapAttrsToValues.put("erPosixLoginTimes", val);
				usermodCmd.append("logintimes=").append(shellQuote(val)).append(" ");
			}
		}

		if((attr = userInfo.getAttribute("erPosixLoginRetries")) != null){
				 if (attr.getOper() == 'd')
					 usermodCmd.append("loginretries=").append("'' ");
				 else {
					usermodCmd.append("loginretries=").append(shellQuote(attr.getValue())).append(" ");
				 }
		}

		if((attr = userInfo.getAttribute("erPosixMinPwdAge")) != null){
			 if (attr.getOper() == 'd')
				 usermodCmd.append("minage=").append("'' ");
			 else {
				 usermodCmd.append("minage=").append(shellQuote(attr.getValue())).append(" ");
			 }
		}

		if((attr = userInfo.getAttribute("erPosixMaxPwdAge")) != null){
			 if (attr.getOper() == 'd')
				 usermodCmd.append("maxage=").append("'' ");
			 else {
				 usermodCmd.append("maxage=").append(shellQuote(attr.getValue())).append(" ");
			 }
		}

		if((attr = userInfo.getAttribute("erPosixPwdMaxAge")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("maxexpired=").append("'' ");
			else
				usermodCmd.append("maxexpired=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdWarnAge")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("pwdwarntime=").append("'' ");
			else
				usermodCmd.append("pwdwarntime=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdMinAlphaChar")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("minalpha=").append("'' ");
			else
				usermodCmd.append("minalpha=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdMinOtherChar")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("minother=").append("'' ");
			else
				usermodCmd.append("minother=").append(shellQuote(attr.getValue())).append(" ");
		}
												
		if((attr = userInfo.getAttribute("erPosixPwdMinDiff")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("mindiff=").append("'' ");
			else
				usermodCmd.append("mindiff=").append(shellQuote(attr.getValue())).append(" ");
		}
												
		if((attr = userInfo.getAttribute("erPosixPwdMaxRepeats")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("maxrepeats=").append("'' ");
			else
				usermodCmd.append("maxrepeats=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdMinLen")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("minlen=").append("'' ");
			else
				usermodCmd.append("minlen=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if(bMultiAttrsFromRes)
		{	
			if((attr = userInfo.getAttribute("erPosixPwdCheck")) != null){
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixPwdCheck", val);
					usermodCmd.append("pwdchecks=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					logMessage("erPosixPwdCheck Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixPwdCheck Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.setMessageArgs(MessageArgs);
				}
			} else {
				logMessage("Pwd chcks was null ");
			}
			
			if((attr = userInfo.getAttribute("erPosixPwdDiction")) != null){
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixPwdDiction", val);
					usermodCmd.append("dictionlist=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					logMessage("erPosixPwdDiction Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixPwdDiction Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.setMessageArgs(MessageArgs);
				}
			}
		}
			
		if((attr = userInfo.getAttribute("erPosixPwdHistory")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("histsize=").append("'' ");
			else
				usermodCmd.append("histsize=").append(shellQuote(attr.getValue())).append(" ");
		}
				
		if((attr = userInfo.getAttribute("erPosixPwdHistoryExpire")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("histexpire=").append("'' ");
			else
				usermodCmd.append("histexpire=").append(shellQuote(attr.getValue())).append(" ");
		}
			
		if((attr = userInfo.getAttribute("erPosixAuthGrammar")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("SYSTEM=").append("'' ");
			else
				usermodCmd.append("SYSTEM=").append(shellQuote(attr.getValue())).append(" ");
				
		}
				
		if((attr = userInfo.getAttribute("erPosixRegistry")) != null){
			if (attr.getOper() == 'd')
				usermodCmd.append("registry=").append("'' ");
			else
				usermodCmd.append("registry=").append(shellQuote(attr.getValue())).append(" ");
				
		}
			
		if(bMultiAttrsFromRes)
		{	
			if((attr = userInfo.getAttribute("erPosixValidTtys")) != null){
				String val = getCommaSeparatedAttribute(attr);
				if (val.indexOf("`") == -1 && val.indexOf(";") == -1) {
					h_mapAttrsToValues.put("erPosixValidTtys", val);
					usermodCmd.append("ttys=").append(shellQuote(val)).append(" ");
				} else {
					attributesInError++;
					backticksemicolonValueset = true;
					logMessage("erPosixValidTtys Attribute for " + userName + " could not be set. It contained invalid char");
					MessageArgs.add("erPosixValidTtys Attribute for " + userName + " could not be set. It contained invalid char");
					pResult.addAttribute(attr);
					pResult.setMessageArgs(MessageArgs);
				}
			}		
		}

		if((attr = userInfo.getAttribute("erPosixHostsAllowedLogin")) != null) {
			StringBuffer  vals = new StringBuffer();

			if (attr.size() > 0) {
				vals.append((Object) attr.getValue(0));
				for (int i = 1; i < attr.size(); i++) {
					 vals.append(",").append((Object) attr.getValue(i));
				 }
			 }
			 usermodCmd.append("hostsallowedlogin=").append(shellQuote(vals.toString())).append(" ");
			}

		if((attr = userInfo.getAttribute("erPosixHostsDeniedLogin")) != null) {
			StringBuffer  vals = new StringBuffer();

			if (attr.size() > 0) {
				vals.append((Object) attr.getValue(0));
				for (int i = 1; i < attr.size(); i++) {
					 vals.append(",").append((Object) attr.getValue(i));
				 }
			 }
			 usermodCmd.append("hostsdeniedlogin=").append(shellQuote(vals.toString())).append(" ");
			}

		 if (usermodCmd.indexOf("=") == -1) {
			 //Nothing to modify
			 return;
		 } else {
			 usermodCmd.append(userName);
			 ProgramOutput pOut = executeCommand(usermodCmd.toString());
			 if(pOut.getReturnCode() != 0 || backticksemicolonValueset){ // if one or more attrs cannot be set or has bad backtick chars.
				 debugMessage("Error message: " + pOut.getStderr());
				 setCommonAttributesOneAtATime(userInfo, pResult);
			 }
		 }
		h_mapAttrsToValues.clear();//Clear the hashmap
	}

	private static String shellQuote(Object value)
	{
		String s = String.valueOf(value);
		return "'" + s.replace("'", "'\\''") + "'";
	}

}
