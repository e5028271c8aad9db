package com.ibm.di.connector.osconnector.executor;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Entry;

import java.io.IOException;
import java.util.Vector;

public  class AIXCommandExecutor extends CommandExecutor
{
	private boolean getRoles = false;

	@Override
	public Entry getUser(Entry userInfo) throws PosixException
	{
		// The shared filter is swapped for a one-off grep and put back after the lookup, so a
		// reconciliation filter set by findUsers survives a single-user lookup.
		StringBuffer origFilter = filter;
		filter = new StringBuffer();
		filter.append("grep -e ");
		StringBuffer changeFilter = new StringBuffer();

		String[] attrNames = userInfo.getAttributeNames();

		// Exactly one search attribute is accepted; an entry with none is rejected here too.
		if (attrNames.length != 1)
		{
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
			Vector v = new Vector();
			v.add("Doesnot support more than one search criteria");
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException("Doesnot support more than one search criteria", ent);
		}

		String changeAttr = userInfo.getString(attrNames[0]);

		// Each pattern anchors the value to one colon-separated field of a passwd-style line. For
		// example, erPosixUid 204 gives grep -e '^[^:]*:[^:]*:204:', which matches the third field
		// only.
		if (attrNames[0].equalsIgnoreCase("eruid"))
		{
			filter.append(shellQuote("^" + changeAttr + ":"));
		}
		else if (attrNames[0].equalsIgnoreCase("erPosixUid"))
		{
			filter.append(shellQuote("^[^:]*:[^:]*:" + changeAttr + ":"));
		}
		else if (attrNames[0].equalsIgnoreCase("erPosixGecos"))
		{
			filter.append(shellQuote("^[^:]*:[^:]*:[^:]*:[^:]*:" + changeAttr + ":"));
		}
		else if (attrNames[0].equalsIgnoreCase("erPosixHomeDir"))
		{
			filter.append(shellQuote("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:" + changeAttr + ":"));
		}
		else if (attrNames[0].equalsIgnoreCase("erPosixShell"))
		{
			// The shell is the last field, so no trailing colon is required after the value.
			filter.append(shellQuote("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:" + changeAttr));
		}
		else
		{
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
			Vector v = new Vector();
			v.add("Cannot support lookup on attribute " + attrNames[0]);
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException("Cannot support lookup on attribute " + attrNames[0], ent);
		}

		findUserAccounts();

		filter = origFilter;

		Entry e = null;
		// A second read tells a single match from several. With no match, null is returned; with
		// exactly one, it is returned directly.
		Entry e1 = getNextUserAccount();

		if (e1 != null)
		{
			e = getNextUserAccount();
		}

		// More than one match: hand all of them to the connector and return none directly
		if (e != null)
		{
			con.addFindEntry(e1);

			e1 = null;
		}

		for (; e != null; e = getNextUserAccount())
		{
			con.addFindEntry(e);
		}

		return e1;
	}

	/**
	 * Wraps the text in single quotes so the shell passes it to grep literally. An embedded quote
	 * closes the quoting, adds an escaped quote and reopens it, so a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String s)
	{
		return "'" + s.replace("'", "'\\''") + "'";
	}

	@Override
	public Vector getSchema(boolean entireSchema)
	{
		Vector schema = new Vector();

		addSchemaEntry(schema, "eruid", "String", "255");
		addSchemaEntry(schema, "erPassword", "String", "255");
		addSchemaEntry(schema, "erPosixUid", "String", "255");
		addSchemaEntry(schema, "erPosixPrimaryGroup", "String", "255");
		addSchemaEntry(schema, "erPosixSecondGroup", "String", "255");
		addSchemaEntry(schema, "erPosixAdmGroups", "String", "255");
		addSchemaEntry(schema, "erPosixRoles", "String", "255");

		addSchemaEntry(schema, "erPosixSuGroup", "String", "255");
		addSchemaEntry(schema, "erPosixAuditClasses", "String", "255");
		addSchemaEntry(schema, "erPosixHomeDir", "String", "255");
		addSchemaEntry(schema, "erPosixPerHomeDir", "String", "255");
		addSchemaEntry(schema, "erPosixShell", "String", "255");
		addSchemaEntry(schema, "erPosixGecos", "String", "255");
		addSchemaEntry(schema, "erPosixLoginAllowed", "String", "255");
		addSchemaEntry(schema, "erPosixSuAllowed", "String", "255");
		addSchemaEntry(schema, "erPosixRLoginAllowed", "String", "255");
		addSchemaEntry(schema, "erPosixDaemonAllowed", "String", "255");
		addSchemaEntry(schema, "erPosixAdminUser", "String", "255");
		addSchemaEntry(schema, "erPosixTrustedPath", "String", "255");
		// This is the only Boolean attribute, so it has no length limit.
		addSchemaEntry(schema, "erPosixAuth1", "Boolean", null);
		addSchemaEntry(schema, "erPosixAuth2", "String", "255");
		addSchemaEntry(schema, "erPosixExpireDate", "String", "255");
		addSchemaEntry(schema, "erPosixSoftFileSize", "String", "255");
		addSchemaEntry(schema, "erPosixSoftCPU", "String", "255");
		addSchemaEntry(schema, "erPosixSoftData", "String", "255");
		addSchemaEntry(schema, "erPosixSoftStack", "String", "255");
		addSchemaEntry(schema, "erPosixSoftCore", "String", "255");
		addSchemaEntry(schema, "erPosixSoftRss", "String", "255");
		addSchemaEntry(schema, "erPosixSoftNoFiles", "String", "255");
		addSchemaEntry(schema, "erPosixHardFileSize", "String", "255");
		addSchemaEntry(schema, "erPosixHardCPU", "String", "255");
		addSchemaEntry(schema, "erPosixHardData", "String", "255");
		addSchemaEntry(schema, "erPosixHardStack", "String", "255");
		addSchemaEntry(schema, "erPosixHardCore", "String", "255");
		addSchemaEntry(schema, "erPosixHardRss", "String", "255");
		addSchemaEntry(schema, "erPosixHardNoFiles", "String", "255");
		addSchemaEntry(schema, "erPosixUmask", "String", "255");
		addSchemaEntry(schema, "erPosixLoginTimes", "String", "255");
		addSchemaEntry(schema, "erPosixLoginRetries", "String", "255");
		addSchemaEntry(schema, "erPosixMinPwdAge", "String", "255");
		addSchemaEntry(schema, "erPosixMaxPwdAge", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMaxAge", "String", "255");
		addSchemaEntry(schema, "erPosixPwdWarnAge", "String", "255");
		addSchemaEntry(schema, "erPosixForcePwdChange", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMinAlphaChar", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMinOtherChar", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMinDiff", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMaxRepeats", "String", "255");
		addSchemaEntry(schema, "erPosixPwdMinLen", "String", "255");
		addSchemaEntry(schema, "erPosixPwdCheck", "String", "255");
		addSchemaEntry(schema, "erPosixPwdDiction", "String", "255");
		addSchemaEntry(schema, "erPosixPwdHistory", "String", "255");
		addSchemaEntry(schema, "erPosixPwdHistoryExpire", "String", "255");
		addSchemaEntry(schema, "erPosixAuthGrammar", "String", "255");
		addSchemaEntry(schema, "erPosixRegistry", "String", "255");
		addSchemaEntry(schema, "erPosixValidTtys", "String", "255");
		addSchemaEntry(schema, "erPosixAT", "String", "255");
		addSchemaEntry(schema, "erPosixCron", "String", "255");
		addSchemaEntry(schema, "erAccountStatus", "String", "255");
		addSchemaEntry(schema, "preExec", "String", "255");
		addSchemaEntry(schema, "postExec", "String", "255");

		addSchemaEntry(schema, "erPosixHostsAllowedLogin", "String", "255");
		addSchemaEntry(schema, "erPosixHostsDeniedLogin", "String", "255");
		addSchemaEntry(schema, "erPosixPreExecRunOption", "String", "255");
		addSchemaEntry(schema, "erPosixPostExecRunOption", "String", "255");
		// Group and role attributes are only part of the full schema
		if (entireSchema)
		{
			addSchemaEntry(schema, "erPosixGroupName", "String", "255");
			addSchemaEntry(schema, "erPosixGroupId", "String", "255");
			addSchemaEntry(schema, "erPosixGroupAdmin", "String", "255");
			addSchemaEntry(schema, "erPosixGroupIsAdmGrp", "String", "255");
			addSchemaEntry(schema, "erPosixGroupProjects", "String", "255");
			addSchemaEntry(schema, "erPosixRoleName", "String", "255");
			addSchemaEntry(schema, "erPosixRoleAuthorizations", "String", "255");
			addSchemaEntry(schema, "erPosixRoleGroups", "String", "255");
			addSchemaEntry(schema, "erPosixRolelist", "String", "255");
			addSchemaEntry(schema, "erPosixRoleVisibility", "String", "255");
			addSchemaEntry(schema, "erPosixLastAccessDate", "String", "255");
			addSchemaEntry(schema, "erPosixPwdLastChange", "String", "255");
		}

		return schema;
	}

	@Override
	public void findUsers() throws PosixException
	{
		// Role and group flags are reset so that state from an earlier search cannot steer
		// getNextUser.
		LDAPFilter = con.getParam("ldapFilter");

		filter = new StringBuffer();

		getGroups = false;

		getRoles = false;

		debugMessage("Inside findUsers()");		

		if ((LDAPFilter != null) && (LDAPFilter.toString().trim().length() != 0))
		{
			debugMessage(" In findUsers() " + filter);
			
			iFilter = generateFilter(filter);
			
			debugMessage(" In findUsers() " + iFilter);
		}
		else
		{
			iFilter = 0;
			// With no LDAP filter, every line containing a colon is kept.
			filter.append("grep -e :");
		}

		if ((iFilter == 0) || (iFilter == 1))
		{
			findUserAccounts();

			getGroups = false;
		}
		else if (iFilter == 2)
		{
			getGroups = true;

			findGroupAccounts();

			getRoles = false;
		}
		else if (iFilter == 3)
		{
			getRoles = true;
			findRoles();
		}
		else if (iFilter == 4)
		{
			getGroups = true;
			findGroupAccounts();
			getRoles = false;
		}
	}
	private void findRoles() throws PosixException
	{
		try
		{
			int initLines = 0;
			String execCmd = LSROLES_CMD;
			// A missing filter or the match-all filter both reduce to grep :, so only
			// colon-bearing lines reach getData.
			if (!(filter.toString().equalsIgnoreCase("grep -e :")))
			{
				if (filter.toString().trim().length() == 0)
				{
					execCmd = execCmd + " | grep :";
				}
				else
				{
					execCmd = execCmd + " | " + filter;
				}
			}
			else
			{
				execCmd = execCmd + " | grep :";
			}

			int retVal = -1;
			debugMessage("call to exec ");
			retVal = sshConn.exec(execCmd, false);
			// A non-zero exit closes the connection without throwing, so the caller sees no role
			// data rather than an error.
			if (retVal == 0)
			{
				debugMessage("Executing command "+execCmd);
				getData(initLines);
			}
			else
			{
				debugMessage("exec call failed. Recon Operation failed");
				sshConn.destroy();
			}
		}
		catch (Exception e)
		{
			Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(100));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED");
			Vector v = new Vector();
			v.add(e.getMessage());
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException(e.getMessage(), ent);
		}
	}

	/**
	 * Returns users first, then groups, then roles. iFilter decides which stages run, and the two
	 * flags record which stage is current.
	 */
	@Override
	public Entry getNextUser() throws PosixException
	{
		if ((!(getGroups)) && (!(getRoles)))
		{
			Entry e;
			if ((e = getNextUserAccount()) != null)
			{
				return e;
			}

			// For iFilter 5 the search ends after the users.
			if (iFilter == 5)
			{

				return null;
			}

			// Runs once the user output is exhausted, before the next listing command is issued.
			deleteReconScript();

			if ((iFilter == 0) || (iFilter == 2))
			{
				findGroupAccounts();

				getGroups = true;
			}
			else if ((iFilter == 0) || (iFilter == 3))
			{
				findRoles();
				getRoles = true;
			}
			else if (iFilter == 4)
			{
				findGroupAccounts();

				getGroups = true;

				findRoles();
				getRoles = false;
			}
			else
			{
				return null;
			}
		}

		Entry e1 = new Entry();
		e1.setAttribute("objectclass", this.GroupsAccount);

		// Groups are handed out until they run out, then roles are loaded for iFilter 0, 3 and 4.
		if ((getGroups) && ((iFilter == 0) || (iFilter == 2) || (iFilter == 4)))
		{
			Entry e;
			if ((e = getNextGroupAccount()) != null)
			{
				return e;
			}
			if ((iFilter == 0) || (iFilter == 3) || (iFilter == 4))
			{
				findRoles();
				getRoles = true;
				getGroups = false;
			}
			else
			{
				return null;
			}
		}

		if (getRoles)
		{
			return getNextRoleAccount();
		}

		return null;
	}
	/**
	 * A role record may span several output lines. Lines are joined until the last colon field
	 * reads PosixConnectorRoot.
	 */
	private Entry getNextRoleAccount() throws PosixException
	{
		Entry e = new Entry();
		e.setAttribute("objectclass", this.RolesAccount);

		debugMessage("value of Entry at Start is " + this.Entries[this.offset]);
		// Skips at most one blank line before the record starts.
		if ((this.Entries[this.offset].length() == 0) || (this.Entries[this.offset].equals("\n")) || (this.Entries[this.offset].equals("")))
		{
			this.offset += 1;
		}

		String temp = "";
		String[] current = this.Entries[this.offset].split(":");
		int nStatusCode = 1;
    	try
        {
            // Collect lines until the record ends with the root marker field
            while(!(current[current.length-1].trim().equalsIgnoreCase("PosixConnectorRoot")))
            {
            	
                // Reaching the shell prompt means the output ended without a complete record, so
                // no role is returned.
                if(this.Entries[this.offset].trim().equals( ROOT_SHELL_PROMPT_STR ) )
                {
                	return null; 
                }// to break the infinite loop               	
                temp += this.Entries[this.offset];

                debugMessage("value of temp is " + temp);
                debugMessage("value of offset is " + this.offset);
                // On the last buffered line, getData(0) is called to read more output instead of
                // advancing offset.
                if(this.offset == Entries.length-1)
                {
                    getData(0);
                }
                else
                {
                    ++this.offset;
                    // A trailing carriage return becomes a newline so the joined lines do not run
                    // together.
                    if(temp.endsWith("\r"))
                    temp = temp.substring(0,temp.length()-1)+"\n";
                }
				current = (temp + this.Entries[this.offset]).split(":");
            }
            temp = "";
            e = getRoleAcctFromCurrent(current);
            ++this.offset;
            
            debugMessage("Offset value is : " + this.offset);
            debugMessage("Entries lenth value is : " + this.Entries.length) ;           
            // Steps past the record and reads more output when the buffer is used up, so the next
            // call starts on fresh data.
            if(this.offset >= this.Entries.length)
        	{
               getData(0);
        	}
            
            Object obj=e.getProperty("STATUSCODE");
            String strStatus = obj.toString();
            nStatusCode = Integer.parseInt(strStatus);
        }
        catch (IOException e1)
        {
            debugMessage("IOException Occured in getNextRoleAccount()");
            Entry ent = new Entry();
			ent.setProperty("STATUSCODE", new Integer(2));
			ent.setProperty("REASONCODE", new Integer(101));
			ent.setProperty("REASON_MESSAGE", "com.ibm.di.connector.CONNECTION_ERROR");
			Vector v = new Vector();
			v.add(e1.getMessage());
			ent.setProperty("REASON_MESSAGE_ARGS", v);
			throw new PosixException(e1.getMessage(), ent);
        }
        catch (NumberFormatException e2)
        {
            // If the status cannot be parsed, nStatusCode stays 1 and the role is kept.
            debugMessage("NumberFormatException Occured in getNextRoleAccount()");
        }
        
        // Bad records (status 3) are skipped, as are the default role and names beginning with +,
        // - or #. Each skip is a further nested call, one level per skipped role.
        if ((nStatusCode == 3) || (e.getString("erPosixRoleName").equalsIgnoreCase("default"))
        		                 || (e.getString("erPosixRoleName").startsWith("+")) || (e.getString("erPosixRoleName").startsWith("-"))
        		                 || (e.getString("erPosixRoleName").startsWith("#"))){
            debugMessage(" ****** Skipping Bad roles ******* "+e);
            return getNextRoleAccount();   
        }
		return e;
	}
	// Converts the current role record to an Entry
	protected Entry getRoleAcctFromCurrent(String[] current)
	{
		Entry e = new Entry();
		e.setAttribute("objectclass", this.RolesAccount);
		try
		{
			// An empty name is routed into the same catch as a short record, so it gets STATUSCODE
			// 3 and the caller skips it.
			if (current[0].equalsIgnoreCase(""))
			{
				debugMessage("Current Role entry is not valid Role Entry."+current[0].toString());
				throw new java.lang.ArrayIndexOutOfBoundsException();
			}logMessage(current[0]);
			e.setAttribute("erPosixRoleName",current[0]);

			for (int i = 1; i < current.length; i++)
			{
				String[] attributename = current[i].split("=");
				
				// A key with an empty value, such as groups=, splits into one element and is
				// skipped by the length check.
				if ((attributename[0].equals("authorizations")) && (attributename.length > 1))
				{
					// The first value replaces any existing one and the rest are appended. For
					// example, authorizations=a,b gives two values, a and b.
					String[] splitAuth = attributename[1].split(",");
					for (int k = 0; k < splitAuth.length; k++)
					{
						if (k == 0)
						{
							logMessage(splitAuth[k]);
							e.setAttribute("erPosixRoleAuthorizations", splitAuth[k]);
						}
						else
						{
							logMessage(splitAuth[k]);
							e.addAttributeValue("erPosixRoleAuthorizations", splitAuth[k]);
						}
					}
				}
				else if ((attributename[0].equals("groups")) && (attributename.length > 1) )
				{
					// Comma-separated groups become separate values, so groups=staff,system yields
					// staff and system.
					String[] splitGroup = attributename[1].split(",");
					for (int k = 0; k < splitGroup.length; k++)
					{
						if (k == 0)
						{
							logMessage(splitGroup[k]);
							e.setAttribute("erPosixRoleGroups", splitGroup[k]);
						}
						else
						{
							logMessage(splitGroup[k]);
							e.addAttributeValue("erPosixRoleGroups", splitGroup[k]);
						}
					}
				}
				else if ((attributename[0].equals("rolelist") ) && (attributename.length > 1))
				{
					String[] splitRoleList = attributename[1].split(",");
					for (int k = 0; k < splitRoleList.length; k++)
					{
						if (k == 0)
						{
							logMessage(splitRoleList[k]);
							e.setAttribute("erPosixRolelist", splitRoleList[k]);
						}
						else
						{
							logMessage(splitRoleList[k]);
							e.addAttributeValue("erPosixRolelist", splitRoleList[k]);
						}
					}
				}
				else if ((attributename[0].equals("visibility") ) && (attributename.length > 1))
				{
					// Visibility holds a single value, trimmed of surrounding whitespace.
					e.setAttribute("erPosixRoleVisibility", attributename[1].trim());
				}
				// Set only inside the loop, so a record with just a name field carries no
				// STATUSCODE.
				e.setProperty("STATUSCODE", new Integer(1));
			}
		}
		catch(ArrayIndexOutOfBoundsException ae)
        {
			debugMessage("********* ArrayIndexOutOfBoundsException Occured due to Bad Role Record. *************");
			// Status 3 marks the record as bad, and getNextRoleAccount drops it.
			e.setProperty("STATUSCODE", new Integer(3));
			e.setProperty("REASONCODE", new Integer(100));
        }
		return e;
	}
}
