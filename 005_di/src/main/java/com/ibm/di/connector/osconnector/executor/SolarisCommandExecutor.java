/*
 * Manages user accounts on a Solaris host by building shell commands (useradd, usermod, passwd,
 * logins, egrep) and running them through the inherited executeCommand. Add and modify requests go
 * through loginAdd and loginChange: each runs one main command, then a fixed sequence of
 * per-attribute setters, and finally turns the collected errors into a single status. The setters
 * shown here report problems in three places: they increment the inherited attributesInError
 * counter, append text to MessageArgs, and add the failing attribute to the PosixResult. Searches
 * and reconciliation turn an LDAP-style filter into an egrep expression held in the shared filter
 * field, and each returned record is mapped field by field back into an Entry. userName,
 * MessageArgs, attributesInError and partiallySuccessful are instance fields reset per request, so
 * requests on one executor must not overlap.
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
 * Solaris variant of the command executor. The constructor fixes the command names, the cron and
 * at file paths, and the password prompt patterns. The overrides supply the Solaris option
 * letters, such as passwd -x/-n/-w/-f/-N/-l/-u and usermod -e/-f/-l.
 */
public class SolarisCommandExecutor extends CommandExecutor {	

    /**
     * The prefixes are chosen once, here. Each command that changes or reads protected account
     * data gets a "sudo " prefix when useSudo is set, while echo and egrep stay unprefixed in both
     * modes.
     */
    public SolarisCommandExecutor( SSHConnectionThread sshConn, boolean delHomeDirOnDel, boolean shadowInstalled, boolean useSudo, int cmdTimeOut, String newPaaswordRegxstr, String retypePaaswordRegxstr, PosixConnector con)
    {
        super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo, cmdTimeOut, newPaaswordRegxstr , retypePaaswordRegxstr, con);

        if( !useSudo )
        {
          USERADD_CMD = "useradd";
          USERMOD_CMD = "usermod";
          PASSWD_CMD = "passwd";
          CHMOD_CMD = "chmod";
          USERDEL_CMD = "userdel";
          CAT_CMD = "cat";
          LOGINS_CMD = "logins";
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
            HOSTNAME_CMD = "sudo hostname";
        }

        ECHO_CMD = "echo";
        // The filters built in generateFilter and getUser name egrep directly as well, so they do
        // not go through this field.
        GREP_CMD = "egrep";

        // Solaris keeps the cron and at allow/deny lists under /etc/cron.d rather than directly
        // under /etc.
        CRON_ALLOW_FILE_NAME = "/etc/cron.d/cron.allow";
        CRON_DENY_FILE_NAME = "/etc/cron.d/cron.deny";
        AT_ALLOW_FILE_NAME = "/etc/cron.d/at.allow";
        AT_DENY_FILE_NAME = "/etc/cron.d/at.deny";

        OLD_ROOT_SHELL_PROMPT = "#PosixConnector#";

        // Get NEW_PASSWD_REGEX and RETYPE_PASSWD_REGEX
        // Use Default strings if  newPaaswordRegxstr and retypePaaswordRegxstr are null
        if( (newPaaswordRegxstr != null) && (newPaaswordRegxstr.trim().length() > 0)  ){
        	NEW_PASSWD_REGEX = newPaaswordRegxstr.trim();
        }else{
        	//Default regular expression string for matching "new password:" text
        	NEW_PASSWD_REGEX = ".*new password:$";
        }
        if( (retypePaaswordRegxstr != null) && (retypePaaswordRegxstr.trim().length() > 0)  ){
        	RETYPE_PASSWD_REGEX = retypePaaswordRegxstr.trim();
        }else{
        	//Default regular expression string for matching "re-enter new password:" text
        	RETYPE_PASSWD_REGEX = ".*re-enter new password:$";
        }
        debugMessage("NEW_PASSWD_REGEX Expression Used is " + NEW_PASSWD_REGEX);
        debugMessage("RETYPE_PASSWD_REGEX Expression Used is " + RETYPE_PASSWD_REGEX);

        // This script name is appended to RECON_REMOTE_DIR in getUserReconCmdFilters to form the
        // remote command.
        RECON_SCRIPT_NAME =  "SolarisPConnRes.sh";

        // These are the object class names that generateFilter compares objectclass values against
        // (ignoring case) and that getEntryFromCurrent stamps on every parsed record.
        UserAccount = "erPosixSolarisAccount";
        GroupsAccount = "erPosixSolarisGroup";
        osId = 0;
    
        // The last-access-date helper starts out neither requested nor uploaded.
        // putBinaryFileOnSolaris sets bRemoveBinaryFile after copying the file, and
        // delBinaryFileOnSolaris clears it after a successful removal.
        SOLARIS_BINARY_FILE_NAME = "LastAccessDateReader";
        this.getLastAccessDateOnSolaris = false;
        bRemoveBinaryFile = false;
    }


    /**
     * Builds the attribute list as (name, type, length) triples through addSchemaEntry; Boolean
     * entries carry no length. The password-aging and expiry attributes appear only when
     * isShadowInstalled is set. entireSchema adds values that generateFilter or
     * getEntryFromCurrent read but that loginAdd and loginChange here never set: last password
     * change, group name and id, and last access date.
     */
    @Override
    public Vector getSchema(boolean entireSchema) {

        Vector schema = new Vector();

        addSchemaEntry(schema, "eruid", "String", "255" );
        addSchemaEntry(schema, "erPassword", "String", "255" );
        addSchemaEntry(schema, "erPosixUid", "String", "255" );
        addSchemaEntry(schema, "erPosixDupUid", "Boolean", null );
        addSchemaEntry(schema, "erPosixGecos", "String", "255" );
        addSchemaEntry(schema, "erPosixPrimaryGroup", "String", "255" );
        addSchemaEntry(schema, "erPosixSecondGroup", "String", "255" );
        addSchemaEntry(schema, "erPosixHomeDir", "String", "255" );
        addSchemaEntry(schema, "erPosixPerHomeDir", "String", "255" );
        addSchemaEntry(schema, "erPosixShell", "String", "255" );
        addSchemaEntry(schema, "erPosixUmask", "String", "255" );
        addSchemaEntry(schema, "erPosixAT", "Boolean", null );
        addSchemaEntry(schema, "erPosixCron", "Boolean", null );
        addSchemaEntry(schema, "erAccountStatus", "Boolean", null );

        if (isShadowInstalled) {
          addSchemaEntry(schema, "erPosixForcePwdChange", "Boolean", null );
          addSchemaEntry(schema, "erPosixMaxPwdAge", "String", "255" );
          addSchemaEntry(schema, "erPosixMinPwdAge", "String", "255" );
          addSchemaEntry(schema, "erPosixPwdWarnAge", "String", "255" );
          addSchemaEntry(schema, "erPosixIdleDays", "String", "255" );
          addSchemaEntry(schema, "erPosixExpireDate", "String", "255" );
          // This check sits inside the shadow block, so erPosixPwdLastChange needs both
          // isShadowInstalled and entireSchema.
          if( entireSchema )
            addSchemaEntry(schema, "erPosixPwdLastChange", "String", "255" );
        }

        if( entireSchema ) {

          addSchemaEntry(schema, "erPosixGroupName", "String", "255" );
          addSchemaEntry(schema, "erPosixGroupId", "String", "255" );
          addSchemaEntry(schema, "erPosixLastAccessDate", "String", "255" );
        }

        // These trailing entries are listed whatever the two flags are.
        addSchemaEntry(schema, "preExec", "String", "255" );
        addSchemaEntry(schema, "postExec", "String", "255" );
        addSchemaEntry(schema, "erPosixDefaultHomeDir", "Boolean", null );
        addSchemaEntry(schema, "erPosixPreExecRunOption", "String", "255" );
        addSchemaEntry(schema, "erPosixPostExecRunOption", "String", "255" );
        addSchemaEntry(schema, "erPosixNpAccount", "Boolean", null );
        return schema;
    }

       /**
        * Creates the account in stages. It validates eruid, then runs one useradd carrying the
        * uid, duplicate-uid, home directory and primary group options, and classifies the exit
        * code. On an unrecognised failure it retries a bare useradd. It then sets either
        * no-password mode or the password, and finally runs the attribute setters. Failures before
        * the account exists return status 2. After the password step passes, per-attribute
        * problems only downgrade the final status to warning (3).
        */
       @Override
       public  PosixResult loginAdd(Entry userInfo ) throws PosixException {

            PosixResult pResult = new PosixResult();
            Attribute attr;
            StringBuffer useraddCmd = new StringBuffer("");
            Attribute homeDir;
            ProgramOutput pOut;
            int numOfAttributes=0;
            // Resets the per-request state that the setters write into. RequestType is 0 for add
            // here and 1 in loginChange.
            attributesInError = 0;
            partiallySuccessful = false;
            MessageArgs = new Vector<String>();
            RequestType = 0;
            // Without eruid no command can be built. The method returns status 2, reason 100, with
            // "eruid" as the only message argument.
            if ( userInfo.getAttribute( "eruid" ) == null ) {

               logMessage("Cannot add user without login name");

               pResult.setStatus(  2 );
               pResult.setReason(  100  );
               pResult.setMessage( "com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES" );
               Vector v = new Vector();
               v.add( "eruid" );
               pResult.setMessageArgs( v );
               return pResult;
            }

            userName = userInfo.getString( "eruid" );
            numOfAttributes = userInfo.size();
            if( userInfo.getAttribute("erPosixDupUid") != null)
            	numOfAttributes--;
            debugMessage( "Adding user " + userName);


            useraddCmd.append(USERADD_CMD).append(" ");

            // The uid, and with it the -o flag, is sent only when erPosixUid is present.
            // erPosixDupUid on its own is ignored, and any value other than exactly "1" keeps
            // duplicate uids disallowed.
            if( ( attr = userInfo.getAttribute( "erPosixUid" )) != null )
            {
                useraddCmd.append( "-u " ).append( shellQuote( attr.getValue() ) ).append( " ");

                // Check if we should allow duplicate UIDs or not
                // Only interpret this attribute if it is set to 1

                if( (attr = userInfo.getAttribute( "erPosixDupUid" ) ) != null )
                {
                    if( attr.getValue().equals( "1" ) ) {
                          useraddCmd.append( "-o " );
                    }
                }
            }


            // An explicit home directory takes precedence over erPosixDefaultHomeDir.
            // homeDirModified records whether -m was requested, so the failure path can tell
            // whether a retry without it could help.
            if ( ( homeDir = userInfo.getAttribute("erPosixHomeDir")) != null )
            {

                String val = homeDir.getValue();

                // A value containing a backquote or a semicolon is not passed to useradd at all.
                // The add continues without -d and -m, and the attribute counts as one error,
                // which turns the final result into a warning.
                if ((val.indexOf("`") == -1) && (val.indexOf(";") == -1)) {   // Just ensure it is not a back quote or a semicolon

                  useraddCmd.append( "-d " ).append( homeDirArg( val ) ).append(" -m ");
                  homeDirModified = true;

                  } else {
                    attributesInError++;
                    logMessage("erPosixHomeDir Attribute for " + userName + " could not be set");
                    logMessage("Error: Home directory contains invalid char.");
                    MessageArgs.add("Error: Home directory contains invalid char.");
                    pResult.addAttribute(homeDir);
                    pResult.setMessageArgs( MessageArgs );
                  } // end else

            } else /* allow DefaultHomeDir option */
               if ((userInfo.getAttribute("erPosixDefaultHomeDir") != null)
            	         && (userInfo.getAttribute("erPosixDefaultHomeDir").getValue().equals("1"))) {
                  useraddCmd.append(" -m ");
                  homeDirModified = true; }
               else homeDirModified = false; // end if

            // An empty string means no -g was sent. The failure path uses this, together with
            // homeDirModified, to decide whether a retry is worthwhile.
            String tempPrimaryGroupValue = "";
            // Read the erPosixPrimaryGroup Attribute, check for Exceptions
            // If this is not set , group is set to default group when user is added on os
            if( ( attr = userInfo.getAttribute("erPosixPrimaryGroup") ) != null )
            {
                useraddCmd.append( "-g " ).append( shellQuote( attr.getValue() ) ).append( " " );
                tempPrimaryGroupValue = attr.getValue();
            }
            // The login name is single-quoted, like the uid and the group, so the remote shell
            // receives it as one literal word.
            useraddCmd.append( shellQuote( userName ) );
            pOut = executeCommand(useraddCmd.toString());

           // Known exit codes each return status 2 at once, with no retry: 127 is reported as a
           // permission problem, 9 as an existing login (reason 111), and 4 as an existing uid
           // with stderr attached.
           if( pOut.getReturnCode() != 0 )
            {

               		if( pOut.getReturnCode() == 127 )
               		{
               			logMessage( "User does not have permissions to add an account." );
                       	pResult.setStatus( 2 );
                       	pResult.setReason( 100  );
                       	pResult.setMessage( "com.ibm.di.connector.ADD_FAILED_PERMISSION" );
                       	Vector v = new Vector();
                       	pResult.setMessageArgs( v );
                       	return pResult;
               		}

                        if (pOut.getReturnCode() == 9) {
                          logMessage("User " + userName + " already exists");
                          pResult.setStatus( 2 );
                          pResult.setReason( 111  );
                          pResult.setMessage( "com.ibm.di.connector.ADD_FAILED_USER_EXIST" );
                          Vector v = new Vector();
                          pResult.setMessageArgs( v );

                          return pResult;

                          } // end if

                        if (pOut.getReturnCode() == 4) {
                          logMessage("uid already exists");
                          pResult.setStatus( 2 );
                          pResult.setReason( 100  );
                          pResult.setMessage( "com.ibm.di.connector.ADD_FAILED" );
                          //concat stderr
                          Vector v = new Vector();
							  v.add(pOut.getStderr());                                    
                          pResult.setMessageArgs( v );
                          return pResult;
                          } // end if

                        if( pOut.getReturnCode() != 0 )
                        {
                            // When neither a home option nor -g was sent, a retry would repeat the
                            // same command. The unknown failure is therefore returned, with stderr
                            // as the message argument.
                            if (( homeDirModified == false) && (tempPrimaryGroupValue.equals(""))) {
                              logMessage("Unknown error");
                              logMessage("Error: " + pOut.getStderr() );
                              pResult.setStatus( 2 );
                              pResult.setReason( 100  );
                              pResult.setMessage( "com.ibm.di.connector.ADD_FAILED" );
                              //concat stderr
                              Vector v = new Vector();
								  v.add(pOut.getStderr());                              
                              pResult.setMessageArgs( v );
                              return pResult;

                              }else {  // just try again creating the account w/o home dir or pri grp...
                           	// The command is rebuilt from scratch with only the uid options and
                           	// the name, dropping -d, -m and -g. If this succeeds, the account
                           	// exists and each dropped attribute is reported as an error instead of
                           	// failing the add.
                           	useraddCmd = new StringBuffer();
                           	useraddCmd.append(USERADD_CMD).append(" ");
                                if( ( attr = userInfo.getAttribute( "erPosixUid" )) != null )
                                {
                                    useraddCmd.append( "-u " ).append( shellQuote( attr.getValue() ) ).append( " ");

                                    // Check if we should allow duplicate UIDs or not
                                    // Only interpret this attribute if it is set to 1

                                    if( (attr = userInfo.getAttribute( "erPosixDupUid" ) ) != null )
                                    {
                                        if( attr.getValue().equals( "1" ) ) {
                                              useraddCmd.append( "-o " );
                                             }
                                    }
                                }
                                useraddCmd.append( shellQuote( userName ) );
                                pOut = executeCommand(useraddCmd.toString());

                                if (pOut.getReturnCode() != 0) {
                                  logMessage("Unknown error");
                                  logMessage("Error: " + pOut.getStderr() );
                                  pResult.setStatus( 2 );
                                  pResult.setReason( 100  );
                                  pResult.setMessage( "com.ibm.di.connector.ADD_FAILED" );
                                  //concat stderr
                                  Vector v = new Vector();
									v.add(pOut.getStderr());                                  
                                  pResult.setMessageArgs( v );
                                  return pResult;
                                  }
                                // Before the home directory is reported, surrounding double quotes
                                // are stripped from the stored erPosixHomeDir value, so
                                // "\"/h/u1\"" becomes "/h/u1". homeDirModified is then cleared,
                                // because the command that succeeded did not include -m.
                                if (homeDirModified == true) {
                                	   // remove the extra quotes ..
                                	   Attribute attrb;
                                	   if( ( attrb = userInfo.getAttribute("erPosixHomeDir") ) != null ) {
                                	      if (homeDir.getValue().length() > 0) {
                                	         String temp = attrb.getValue();
                                	         if (temp.startsWith("\"") && temp.endsWith("\"")) {
                                	         	temp = temp.substring(1,temp.length()-1);
                                	         	userInfo.setAttribute("erPosixHomeDir", temp);
                                	      } // end if
                                	      } // end if
                                	   }
                           	   MessageArgs.add("erPosixHomeDir could not be set");
                        	   // When -m came from the default-home option, erPosixHomeDir is
                        	   // absent, so erPosixDefaultHomeDir is the attribute reported.
                        	   pResult.addAttribute(homeDir != null ? userInfo.getAttribute("erPosixHomeDir") : userInfo.getAttribute("erPosixDefaultHomeDir"));
                        	   pResult.setMessageArgs( MessageArgs );
                        	   attributesInError++;
                        	   homeDirModified = false;
                        	   } // end if
                                if (tempPrimaryGroupValue.equals("") != true) {
                        	   MessageArgs.add("erPosixPrimaryGroup could not be set");
                        	   pResult.addAttribute(userInfo.getAttribute("erPosixPrimaryGroup"));
                        	   pResult.setMessageArgs( MessageArgs );
                        	   attributesInError++;
                        	   } // end if
                              } // end else
                        }
            } //end if pOut.getReturnCode() != 0

              Attribute attrb;

              // A TRUE erPosixNpAccount (any case) replaces the password step. checkOSVersion
              // flattens the release, turning "5.9" into 59 and "5.10" into 510. A result of 59 or
              // less, including 0 when parsing fails, is refused with status 2 even though the
              // account already exists.
              if(( attrb = userInfo.getAttribute("erPosixNpAccount") ) != null && (attrb.getValue()).equalsIgnoreCase("TRUE") )
              {

                  long OSVersion = checkOSVersion();

                  if(OSVersion <= 59)
                  {
                      logMessage("No Password Accounts not supported on Solaris version below than 5.10");
                      attributesInError++;
                      pResult.addAttribute(attrb);
                      pResult.setStatus( 2 );
                      pResult.setReason( 100  );
                      pResult.setMessage( "com.ibm.di.connector.ADD_FAILED" );
                      Vector v = new Vector();
                      v.add("No Password Accounts not supported on Solaris version below than 5.10");
                      pResult.setMessageArgs(v);
                  }
                  else
                  {
                      setNPAccount(userInfo,pResult);
                  }

                  // When deleteUserOnNpAccountFail returns true, the add stops here and returns
                  // pResult as that call left it, skipping every later setter.
                  boolean isSuccess = deleteUserOnNpAccountFail(userInfo,pResult);

                  if(isSuccess)
                  {
                      return pResult;
                  }
              }
              else
              {
                  // The same rule applies to the password set by the inherited setPasswd: a true
                  // result from deleteUserOnPasswordFail ends the add here.
                  setPasswd(userInfo, pResult);
                  boolean isSuccess = deleteUserOnPasswordFail(userInfo,pResult);

                  if(isSuccess)
                  {
                      return pResult;
                  }
              }

          // The remaining attributes are applied one setter at a time against the now existing
          // account. Shadow aging and expiry are attempted only when isShadowInstalled is set.
          setCommonAttributes(userInfo, pResult);

        setHomeDirPermissions(userInfo, pResult);


        if( isShadowInstalled )
        {
          setShadowPasswdAgeAttributes(userInfo, pResult);
          setShadowAttributes(userInfo, pResult);
        }
        setUmask(userInfo, pResult);
        setCron(userInfo, pResult);
        setAt(userInfo, pResult );

        addUnSupportedAttributesToPResult( userInfo, pResult );
        
        // partiallySuccessful is checked before the error count, and both branches give status 3
        // with ADD_WARNING. With exactly one error, the detailed text already in MessageArgs is
        // reused. Otherwise one message lists every attribute in pResult as name:value; pairs, for
        // example "erPosixShell:/bin/x;erPosixUmask:9;".
        if( partiallySuccessful )
        {
            pResult.setStatus(  3 );
            pResult.setReason(  100  );
            pResult.setMessage( "com.ibm.di.connector.ADD_WARNING" );
            Vector v  = new Vector();
            
            if( attributesInError == 1 ) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";

				// The attributes come out in the order the setters added them to pResult.
				for (int i=0; i < pResult.getAttributes().size(); i++) {
					// Get name of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getName()).concat(":");
					// Get value of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getValue()).concat(";");
				}                
				v.add( "The following attributes could not be modified: " + attibuteNameValue);
			}             
            
            pResult.setMessageArgs( v );
            logMessage( "User: " + userName + " successfully created. However all values of some attributes could not be modified");
        }
        else if( attributesInError > 0 )
        {
            pResult.setStatus(  3 );
            pResult.setReason(  100  );
            pResult.setMessage( "com.ibm.di.connector.ADD_WARNING" );
            Vector v  = new Vector();
            
            if( attributesInError == 1 ) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";

				for (int i=0; i < pResult.getAttributes().size(); i++) {
					// Get name of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getName()).concat(":");
					// Get value of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getValue()).concat(";");
				}             
				v.add( "The following attributes could not be modified: " + attibuteNameValue);
			}               
            
            pResult.setMessageArgs( v );
            logMessage( "User: " + userName + " successfully created. Some attributes could not be modified");
        }
        else
        {
            // Status 1 marks full success; no message or arguments are set.
            pResult.setStatus( 1 );
            logMessage( "User: " + userName + ". Successfully created");
        }



        return pResult;
    }


    /**
     * Modifies an existing account named by the text after the first '=' in $dn, so "eruid=user1"
     * gives "user1"; with no '=', the whole $dn is used. The user must appear in the passwd file.
     * A different eruid renames the account first, and account status is applied next; a failure
     * in either ends the request. The remaining setters then run, and the error count is compared
     * with the number of requested attributes to choose success, warning or failure.
     */
    @Override
    public PosixResult loginChange( Entry userInfo ) throws PosixException  {

        Attribute attr;
	MessageArgs = new Vector<String>();
        StringBuffer usermodCmd = new StringBuffer();
        ProgramOutput pOut;
        int numOfAttributes = 0;
        attributesInError = 0;
        PosixResult pResult = new PosixResult();
        RequestType = 1;
        if( userInfo.getAttribute( "$dn" ) == null )
        {
           logMessage("Cannot modify user without login name");
           pResult.setStatus(  2 );
           pResult.setReason(  100 );
           pResult.setMessage( "com.ibm.di.connector.MOD_FAILED_NO_REQ_ATTRIBUTES" );
           Vector v = new Vector();
           v.add( "$dn" );
           pResult.setMessageArgs( v );

           return pResult;
        }

        // Read the Current USERNAME from $DN
        String currUserName = userInfo.getString( "$dn" );
        int beginIndex = currUserName.indexOf("=");
        currUserName = currUserName.substring(beginIndex +1 );
        
        // Check that the user exists in the passwd file
        StringBuffer getPasswdCmd = new StringBuffer();
        getPasswdCmd.append(CAT_CMD).append(" ");
        getPasswdCmd.append( PASSWD_FILE_NAME ).append( " " );
        // The anchored pattern '^name:' matches only a line whose first colon-separated field
        // equals the name, so a longer login that merely starts with it does not count. A non-zero
        // exit, including egrep finding no line, is reported as user not found with reason 107.
        getPasswdCmd.append( "| " ).append(  GREP_CMD ).append( " " ).append( shellQuote( "^" + currUserName + ":" ) );

        ProgramOutput passwdOut = executeCommand( getPasswdCmd.toString() );

        if (passwdOut.getReturnCode() != 0)
        {
           debugMessage( "User" + currUserName + " not found in /etc/passwd " );

           pResult.setStatus(  2 );
           pResult.setReason(  107  );
           pResult.setMessage( "com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND" );
           Vector v = new Vector();
           v.add( currUserName );
           pResult.setMessageArgs( v );

           return pResult;
        }
        
        // $dn is removed so that it is not counted in numOfAttributes below.
        userInfo.removeAttribute( "$dn" );
        partiallySuccessful = false;
         if( ( attr = userInfo.getAttribute("eruid") ) != null )
            userName = attr.getValue();
         else
            userName = currUserName;

         // numOfAttributes counts the changes the caller asked for. erPosixDupUid, and an
         // erPosixNpAccount with operation 'u', are subtracted so they do not count as changes of
         // their own. The total is compared with attributesInError at the end.
         numOfAttributes = userInfo.size();

         if(userInfo.getAttribute("erPosixDupUid") != null)
             numOfAttributes--;

         if( ( attr = userInfo.getAttribute("erPosixNpAccount") ) != null && attr.getOper() == 'u' )
             numOfAttributes--;

       debugMessage("Modifying user " + currUserName);

		// A different eruid renames the account with usermod -l new old before anything else, so
		// every later command addresses the user by userName, which is now the new name.
		if ( !currUserName.equals( userName ) ) {
			usermodCmd.append( USERMOD_CMD ).append( " -l " ).append( shellQuote( userName ) )
					.append( " " ).append( shellQuote( currUserName ) );

			pOut = executeCommand( usermodCmd.toString( ) );
			
			if ( pOut.getReturnCode( ) == 127 ) {
				logMessage( "User does not have permissions to add an account." );
				pResult.setStatus( 2 );
				pResult.setReason( 100 );
				pResult.setMessage( "com.ibm.di.connector.MOD_FAILED_PERMISSION" );
				
				Vector v = new Vector( );
				pResult.setMessageArgs( v );
				return pResult;
			}

			if ( pOut.getReturnCode( ) != 0 ) {
				logMessage( "Unknown error" );
				logMessage( "Error: " + pOut.getStderr( ) );
				pResult.setStatus( 2 );
				pResult.setReason( 100 );
				pResult.setMessage( "com.ibm.di.connector.MOD_FAILED" );
				Vector v = new Vector( );
				//concat stderr
				v.add(pOut.getStderr());
				pResult.setMessageArgs( v );
				return pResult;
			}
		}

		// Account status is applied before any other attribute. If getAccountStatus finds no such
		// user, or an unlock on a pre-5.10 release comes without a password, pResult gets status 2
		// and the request returns here. Ordinary lock or unlock failures only add an error and
		// processing continues.
		setAccountStatus( userInfo, pResult );

		if ( ( pResult.getStatus( ) == 2 )
				|| ( pResult.getStatus( ) == 3 ) ) {
			return pResult;
		}

		// Password handling depends on erPosixNpAccount. With TRUE and operation 'u', the password
		// change is refused. With TRUE and operation 'a' or 'r', the password is skipped and the
		// account is switched to no-password mode instead: one error for the skipped password,
		// plus one more on releases before 5.10. In all other cases setPasswd runs.
		if ( userInfo.getAttribute( "erPassword" ) != null ) {
			if ( ( ( attr = userInfo.getAttribute( "erPosixNpAccount" ) ) != null )
					&& ( ( attr.getValue( ) ).equalsIgnoreCase( "TRUE" ) )
					&& ( attr.getOper( ) == 'u' ) ) {
				attributesInError++;
				logMessage( "Error: Can't allow password change on No Password Accounts" );
				MessageArgs
						.add( "Error: Can't allow password change on No Password Accounts" );
				pResult.addAttribute( userInfo.getAttribute( "erPassword" ) );
				pResult.setMessageArgs( MessageArgs );
			} else if ( ( ( attr = userInfo.getAttribute( "erPosixNpAccount" ) ) != null )
					&& ( ( attr.getValue( ) ).equalsIgnoreCase( "TRUE" ) )
					&& ( ( attr.getOper( ) == 'a' ) || ( attr
							.getOper( ) == 'r' ) ) ) {
				//Do not alllow user to modify password to No Password Account
				attributesInError++;
				logMessage( "Not setting password for No Password Accounts" );
				MessageArgs
						.add( "Not setting password for No Password Accounts" );
				pResult.addAttribute( userInfo.getAttribute( "erPassword" ) );
				pResult.setMessageArgs( MessageArgs );

				// Validate Solaris Version and do not allow operation  for Solaris version < 5.10
				long OSVersion = checkOSVersion();
	
				if(OSVersion <= 59 )
				{
				
					attributesInError++;
					logMessage("No Password Accounts not supported on Solaris version below than 5.10");
					MessageArgs.add("No Password Accounts not supported on Solaris version below than 5.10");
					pResult.addAttribute(attr);
					pResult.setMessageArgs( MessageArgs );
				}
				else
				{ // Enabling No Password Account
					setNPAccount(userInfo,pResult);

				}

			} else {
				setPasswd( userInfo, pResult );
			}

		}
		else if ( userInfo.getAttribute( "erPassword" ) == null ) {
			// Without a password, TRUE with operation 'a' or 'r' enables no-password mode on 5.10
			// or later. FALSE with operation 'r' is refused, because turning the account back into
			// a password account needs erPassword in the same request.
			if ( ( ( attr = userInfo.getAttribute( "erPosixNpAccount" ) ) != null )
					&& ( ( attr.getValue( ) ).equalsIgnoreCase( "TRUE" ) )
					&& ( ( attr.getOper( ) == 'a' ) || ( attr
							.getOper( ) == 'r' ) ) ) {

				// Validate Solaris Version and do not allow operation  for Solaris version < 5.10
				long OSVersion = checkOSVersion();

				if(OSVersion <= 59 )
				{
				
					attributesInError++;
					logMessage("No Password Accounts not supported on Solaris version below than 5.10");
					MessageArgs.add("No Password Accounts not supported on Solaris version below than 5.10");
					pResult.addAttribute(attr);
					pResult.setMessageArgs( MessageArgs );
				}
				else
				{
					setNPAccount(userInfo,pResult);
				}
			} else 
				if ( ( ( attr = userInfo.getAttribute( "erPosixNpAccount" ) ) != null )
						&& ( ( attr.getValue( ) ).equalsIgnoreCase( "FALSE" ) )
						&& ( attr.getOper( ) == 'r' )) {
					attributesInError++;
					logMessage( "Error: Cannot set No Password Accounts to Password Accounts without password." );
					MessageArgs
							.add( "Error: Cannot set No Password Accounts to Password Accounts without password." );
					pResult.addAttribute( attr );
					pResult.setMessageArgs( MessageArgs );
			}
		}
		
        // Primary group, uid and home directory are changed only in this path, since loginAdd
        // passes them to useradd directly.
        setCommonAttributes(userInfo, pResult);
        setPrimaryGroup(userInfo, pResult);
        setUID(userInfo, pResult);
        setHomeDir(userInfo, pResult);

        setHomeDirPermissions(userInfo, pResult);

        if( isShadowInstalled )
        {
          setShadowPasswdAgeAttributes(userInfo, pResult);
          setShadowAttributes(userInfo, pResult);

        }
        setUmask(userInfo, pResult);
        setCron(userInfo, pResult);
        setAt(userInfo, pResult );
        addUnSupportedAttributesToPResult( userInfo, pResult );
        
        // partiallySuccessful gives a warning. Otherwise, if every counted attribute failed (2
        // requested, 2 errors), the result is MOD_FAILED with status 2. A smaller non-zero count
        // (2 requested, 1 error) is a warning, and zero errors is success. Both warning branches
        // append a pointer to the adapter logs after the attribute text.
        if( partiallySuccessful )
        {
            pResult.setStatus(  3 );
            pResult.setReason(  100  );
            pResult.setMessage( "com.ibm.di.connector.MOD_WARNING" );
            Vector v  = new Vector();
            
            if( attributesInError == 1 ) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";

				for (int i=0; i < pResult.getAttributes().size(); i++) {
					// Get name of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getName()).concat(":");
					// Get value of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getValue()).concat(";");
				}             
				v.add( "The following attributes could not be modified: " + attibuteNameValue);
			}           
            
            
            v.add( "Check Adapter logs for details" );
            pResult.setMessageArgs( v );
            logMessage( "User: " + userName + ". Successfully modified. However not all values of some attributes could be modified");
        }
        else if(( numOfAttributes > 0 ) && (numOfAttributes == attributesInError ))   // Means that all attribute modifications failed
        {
            pResult.setStatus(  2 );
            pResult.setReason(  100 );
           	pResult.setMessage( "com.ibm.di.connector.MOD_FAILED" );
            Vector v= new Vector();
            
            if( attributesInError == 1 ) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";

				for (int i=0; i < pResult.getAttributes().size(); i++) {
					// Get name of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getName()).concat(":");
					// Get value of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getValue()).concat(";");
				}             
				v.add( "The following attributes could not be modified: " + attibuteNameValue);
			} 
            pResult.setMessageArgs( v );
            logMessage( "Error modifying User: " + userName  );
        }
        else if( attributesInError > 0 )
        {
            pResult.setStatus(  3 );
            pResult.setReason(  100  );
            pResult.setMessage( "com.ibm.di.connector.MOD_WARNING" );
            Vector v = new Vector();
            
            if( attributesInError == 1 ) {
				v = pResult.getMessageArgs();
			} else {
				String attibuteNameValue = "";

				for (int i=0; i < pResult.getAttributes().size(); i++) {
					// Get name of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getName()).concat(":");
					// Get value of the element
					attibuteNameValue = attibuteNameValue.concat(((Attribute)pResult.getAttributes().get(i)).getValue()).concat(";");
				}             
				v.add( "The following attributes could not be modified: " + attibuteNameValue);
			} 
            
            v.add( "Check Adapter logs for details" );
            pResult.setMessageArgs( v );
            logMessage( "User: " + userName + " modified. Some attributes could not be modified");
        }
        else
        {
            pResult.setStatus( 1 );
            logMessage( "User: "+ userName + " successfully modified.") ;
        }

          return pResult;
    }

      /**
       * Sets password aging with passwd. Max age (-x), min age (-n) and warning days (-w) are
       * first combined into one call, so max 90 and min 7 give passwd -x '90' -n '7' 'user1'.
       * Removing any of them (operation 'd') is refused and counted as an error. If the combined
       * call fails, each option is retried alone, so only the ones that really fail are reported,
       * each with its own stderr.
       */
      private void setShadowPasswdAgeAttributes(Entry userInfo, PosixResult pResult)
            throws PosixException
    {
            Attribute attr;
            StringBuffer passwdCmd = new StringBuffer();
            passwdCmd.append(PASSWD_CMD).append(" ");
            int cnt = 0;
            ProgramOutput pOut;
            if( ( attr = userInfo.getAttribute("erPosixMaxPwdAge") ) != null )
            {
                if( attr.getOper() == 'd' )
                {
                    attributesInError++;
                    logMessage("erPosixMaxPwdAge Attribute for " + userName + " could not be set.");
                    logMessage("Error: Cannot remove attribute value.");
                    MessageArgs.add("Error: Cannot remove attribute value.");
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs( MessageArgs );
                }
                else
                {
                    passwdCmd.append("-x ").append(shellQuote(attr.getValue())).append(" ");
                    cnt++;
                }
            }

            if( ( attr = userInfo.getAttribute("erPosixMinPwdAge") ) != null )
            {
                if( attr.getOper() == 'd' )
                {
                    attributesInError++;
                    logMessage("erPosixMinPwdAge Attribute for " + userName + " could not be set.");
                    logMessage("Error: Cannot remove attribute value.");
                    MessageArgs.add("Error: Cannot remove attribute value.");
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs( MessageArgs );
                }
                else
                {
                    passwdCmd.append("-n ").append(shellQuote(attr.getValue())).append(" ");
                    cnt++;
                }
            }

            if( ( attr = userInfo.getAttribute("erPosixPwdWarnAge") ) != null )
            {
                if( attr.getOper() == 'd' )
                {
                    attributesInError++;
                    logMessage("erPosixPwdWarnAge Attribute for " + userName + " could not be set.");
                    logMessage("Error: Cannot remove attribute value.");
                    MessageArgs.add("Error: Cannot remove attribute value.");
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs( MessageArgs );
                }
                else
                {
                    passwdCmd.append("-w ").append(shellQuote(attr.getValue())).append(" ");
                    cnt++;
                }
            }


            // cnt counts the options appended. With none, no aging command runs and userName is
            // never appended.
            if( cnt > 0 )
            {
                passwdCmd.append(shellQuote(userName));
                pOut = executeCommand(passwdCmd.toString());
                if( pOut.getReturnCode() != 0 )
                {
                    logMessage("One of the attributes failed. Setting them individually.");

                    // Each retry starts a fresh buffer, so options from the failed combined call
                    // are not repeated.
                    passwdCmd = new StringBuffer();
                    passwdCmd.append(PASSWD_CMD).append(" ");
                    if( ( attr = userInfo.getAttribute("erPosixMaxPwdAge") ) != null && attr.getOper() != 'd' )
                    {
                        passwdCmd.append("-x ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
                        pOut = executeCommand(passwdCmd.toString());
                        if( pOut.getReturnCode() != 0 )
                    {
                            attributesInError++;
                            logMessage("erPosixMaxPwdAge Attribute for " + userName + " could not be set");
                            logMessage("Error: "+ pOut.getStderr()   );
                            MessageArgs.add("Error: "+ pOut.getStderr());
                            pResult.addAttribute(attr);
                            pResult.setMessageArgs( MessageArgs );
                    }
                    }

                    passwdCmd = new StringBuffer();
                    passwdCmd.append(PASSWD_CMD).append(" ");
                    if( ( attr = userInfo.getAttribute("erPosixMinPwdAge") ) != null && attr.getOper() != 'd' )
                {
                        passwdCmd.append("-n ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
                        pOut = executeCommand(passwdCmd.toString());
                        if( pOut.getReturnCode() != 0 )
                        {
                            attributesInError++;
                            logMessage("erPosixMinPwdAge Attribute for " + userName + " could not be set");
                            logMessage("Error: "+ pOut.getStderr()   );
                            MessageArgs.add("Error: "+ pOut.getStderr());
                            pResult.addAttribute(attr);
                            pResult.setMessageArgs( MessageArgs );
                    }
                    }

                    passwdCmd = new StringBuffer();
                    passwdCmd.append(PASSWD_CMD).append(" ");
                    if( ( attr = userInfo.getAttribute("erPosixPwdWarnAge") ) != null && attr.getOper() != 'd' )
                {
                        passwdCmd.append("-w ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
                        pOut = executeCommand(passwdCmd.toString());
                        if( pOut.getReturnCode() != 0 )
                    {
                            attributesInError++;
                            logMessage("erPosixPwdWarnAge Attribute for " + userName + " could not be set");
                            logMessage("Error: "+ pOut.getStderr()   );
                            MessageArgs.add("Error: "+ pOut.getStderr());
                            pResult.addAttribute(attr);
                            pResult.setMessageArgs( MessageArgs );
                        }
                    }
                }
                else
                  debugMessage("Password age attributes set.");
            }

            // Next Operation
            passwdCmd = new StringBuffer();
            passwdCmd.append(PASSWD_CMD).append(" ");
            // Forcing a password change is a separate passwd -f call, made only when
            // erPosixForcePwdChange is exactly "1". Any other value runs nothing, so this
            // attribute cannot clear a pending forced change.
            if( ( attr = userInfo.getAttribute( "erPosixForcePwdChange" ) ) != null && attr.getValue().equals( "1" ) )
            {
                passwdCmd.append("-f ").append(shellQuote(userName));
                pOut = executeCommand(passwdCmd.toString());
                if( pOut.getReturnCode() != 0 )
                {
                    attributesInError++;
                    logMessage("erPosixForcePwdChange Attribute for " + userName + " could not be set");
                    logMessage("Error: "+ pOut.getStderr()   );
                    MessageArgs.add("Error: "+ pOut.getStderr());
                    pResult.addAttribute(attr);
                    pResult.setMessageArgs( MessageArgs );
                }
            }
       }


    /**
     * Sets account expiry (usermod -e) and inactivity days (usermod -f) in one usermod call. If
     * that fails, it falls back to one call per option, as the aging setter does. Removing the
     * expiry date sends an empty -e value, whereas removing idle days is refused and counted as an
     * error.
     */
    protected void setShadowAttributes(Entry userInfo, PosixResult pResult)
    throws PosixException
  {
             StringBuffer usermodCmd = new StringBuffer();
             usermodCmd.append(USERMOD_CMD).append(" ");
             Attribute attr;
             int cnt = 0;
             ProgramOutput pOut;

             if( (attr = userInfo.getAttribute("erPosixExpireDate") ) != null )
             {
                  if( attr.getOper() == 'd' )
                   {
                       usermodCmd.append("-e ").append("''").append(" ");
                       cnt++;
                   }
                   else
                   {
                           String temp = attr.getValue();

                           // Values of eight or more characters are read as yyyyMMdd and reordered
                           // to MM/dd/yyyy, so "12345678" becomes "56/78/1234". Shorter values
                           // pass through unchanged in the combined call but are rejected in the
                           // per-option retry below.
                           if(temp.length() > 7) temp = temp.substring(4, 6) + "/" + temp.substring(6, 8) + "/" + temp.substring(0, 4);
                           usermodCmd.append("-e ").append(shellQuote(temp)).append(" ");
                           cnt++;
                   }

            }

             if( (attr = userInfo.getAttribute("erPosixIdleDays") ) != null )
             {
                  if( attr.getOper() == 'd' )
                   {
                       attributesInError++;
                       logMessage("erPosixIdleDays Attribute for " + userName + " could not be set.");
                       logMessage("Error: Cannot remove attribute value.");
                       MessageArgs.add("Error: Cannot remove attribute value");
                       pResult.addAttribute(attr);
                       pResult.setMessageArgs( MessageArgs );
                   }
                   else
                   {
                       usermodCmd.append("-f ").append(shellQuote(attr.getValue())).append(" ");
                       cnt++;
                   }

            }

             // With no option to send, no usermod runs at all.
             if( cnt == 0 )
                return;

             usermodCmd.append(shellQuote(userName));

          pOut = executeCommand(usermodCmd.toString());

             if( pOut.getReturnCode() !=0  )
             {
               debugMessage("Trying to set attributes individually");

               usermodCmd = new StringBuffer();
               usermodCmd.append(USERMOD_CMD).append(" ");

               // The retry reformats the expiry from the raw attribute value, because the
               // converted text from the combined attempt is not kept.
               if( ( attr = userInfo.getAttribute("erPosixExpireDate") ) != null )
            {
                   String temp = attr.getValue();

                   if(temp.length() > 7)
                   {
                       temp = temp.substring(4, 6) + "/" + temp.substring(6, 8) + "/" + temp.substring(0, 4);
                       usermodCmd.append("-e ").append(shellQuote(temp)).append(" ").append(shellQuote(userName));
                       pOut = executeCommand(usermodCmd.toString());
                       if( pOut.getReturnCode() != 0 )
                    {
                           attributesInError++;
                           logMessage("erPosixExpireDate Attribute for " + userName + " could not be set");
                           logMessage("Error: "+ pOut.getStderr()   );
                           MessageArgs.add("Error: "+ pOut.getStderr());
                           pResult.addAttribute(attr);
                           pResult.setMessageArgs( MessageArgs );
                    }
                   }
                   else
               {
                       attributesInError++;
                       logMessage("erPosixExpireDate Attribute for " + userName + " could not be set");
                       logMessage("Error: Did not get date in proper format");
                       MessageArgs.add("Error: Did not get date in proper format");
                 pResult.addAttribute(attr);
                       pResult.setMessageArgs( MessageArgs );
                   }
            }

               usermodCmd = new StringBuffer();
               usermodCmd.append(USERMOD_CMD).append(" ");
               if( (attr = userInfo.getAttribute("erPosixIdleDays") ) != null && attr.getOper() != 'd' )
            {
                   usermodCmd.append("-f ").append(shellQuote(attr.getValue())).append(" ").append(shellQuote(userName));
                   pOut = executeCommand(usermodCmd.toString());
                   if( pOut.getReturnCode() != 0 )
                {
                       attributesInError++;
                       logMessage("erPosixIdleDays Attribute for " + userName + " could not be set");
                       logMessage("Error: "+ pOut.getStderr()   );
                       MessageArgs.add("Error: "+ pOut.getStderr());
                       pResult.addAttribute(attr);
                       pResult.setMessageArgs( MessageArgs );
                }
             }

             }

      }


    /**
     * Locks the account (value "1", passwd -l) or unlocks it (value "0", passwd -u) after asking
     * getAccountStatus for the current state. A result of 2 means the state could not be read, and
     * the method stops. An account already in the requested state is left untouched. A successful
     * lock also kills the user's processes when killProcessFlag is set.
     */
    private void setAccountStatus(Entry userInfo, PosixResult pResult) throws PosixException
     {
           Attribute attr;

           if( ( attr = userInfo.getAttribute("erAccountStatus") ) != null )
           {
               StringBuffer passwdCmd = new StringBuffer();
               passwdCmd.append(PASSWD_CMD).append(" ");
               int origValue = getAccountStatus(attr, pResult);
               if( origValue == 2 )
                return;

               if( attr.getValue().equals("1" ) )
               {
                   if( origValue == 1 )
                   {
                       logMessage(userName +  " is already suspended");
                       if( killProcessFlag ) logMessage("It will not kill active process of user as account is already suspended");
                       return ;
                   }

                   passwdCmd.append("-l ").append(shellQuote(userName));
               }
               if(attr.getValue().equals("0"))
               {
                   if( origValue == 0 )
                   {
                       logMessage(userName +  " is already active");
                       return ;
                   }

                   // Unlocking needs release 5.10 or later. The OS name is reduced to digits as in
                   // checkOSVersion, so "5.9" becomes 59. On older releases no unlock runs, and
                   // without erPassword the request fails with status 2, which makes loginChange
                   // return. Unlike checkOSVersion, text that does not parse leads to an unlock
                   // attempt anyway.
                   String versiostr = "59";
                   debugMessage("Check OSName = " + con.getOSName());
                   versiostr = (con.getOSName()).replaceAll("[A-Za-z.,;-]","");
                   versiostr = versiostr.trim();
                   debugMessage("The OS version = "+ versiostr);

                   try  {
                          long releaseVersion = Long.parseLong(versiostr);

                          if(releaseVersion <= 59)
                          {

                              if( userInfo.getAttribute( "erPassword" ) == null)
                              {
                                  logMessage( "No password specified. Restore operation cannot proceed on Solaris version below than 5.10" );
                                  pResult.setStatus(  2 );
                                  pResult.setReason(  100  );
                                  pResult.setMessage( "com.ibm.di.connector.MOD_FAILED" );

                                  Vector v = new Vector();
                                  v.add( "No password specified. Restore operation cannot proceed on Solaris version below than 5.10" );
                                  pResult.setMessageArgs( v );
                              }

                              return ;
                          }
                          else passwdCmd.append("-u ").append(shellQuote(userName));
                      } catch(NumberFormatException nfe)
                      {
                         passwdCmd.append("-u ").append(shellQuote(userName));
                         debugMessage(" NumberFormatException occured.... initializing PASSWD command......");
                       }
               }

               ProgramOutput pOut = executeCommand(passwdCmd.toString());
               if( pOut.getReturnCode() != 0 )
            {
                   attributesInError++;
                   logMessage("erAccountStatus Attribute for " + userName + " could not be set");
                   logMessage("Error: "+ pOut.getStderr()  );
                   MessageArgs.add("Error: "+ pOut.getStderr());
                   pResult.addAttribute(attr);
                   pResult.setMessageArgs( MessageArgs );
               }

               // Processes are killed only after a lock that exited with 0, never after an unlock
               // or a failed command.
               if( pOut.getReturnCode() == 0 && attr.getValue().equals("1") && killProcessFlag ) killSuspendedUserProcess(userName);

           }
     }
    // end setAccountStatus
    
       @Override
       public Entry getUser( Entry userEntry ) throws PosixException {

         // Looks up accounts by exactly one attribute. The shared filter is swapped for an egrep
         // expression anchored on the matching colon-separated field, findUserAccounts runs with
         // it, and the original filter is restored. For example, eruid user1 gives "egrep ^user1:"
         // and erPosixUid 100 gives "egrep ^[^:]*:[^:]*:100:". A single match is returned. With
         // two or more, all of them go to con.addFindEntry and null is returned.
         StringBuffer origFilter = filter;
         filter = new StringBuffer();
           filter.append( "egrep " );
           String[] attrNames = userEntry.getAttributeNames();

           // Zero or several search attributes throw a PosixException whose entry carries
           // STATUSCODE 2, REASONCODE 100 and SRCH_FAILED.
           if( attrNames.length != 1 ) {
                 Entry ent = new Entry();
                 ent.setProperty( "STATUSCODE", new Integer(2) );
                 ent.setProperty( "REASONCODE", new Integer(100 ) );
                 ent.setProperty( "REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED" );
                 Vector v = new Vector();
                 v.add( "Doesnot support more than one search criteria" );
                 ent.setProperty( "REASON_MESSAGE_ARGS", v );
                 throw new PosixException("Doesnot support more than one search criteria",ent);
         }

           String changeAttr = userEntry.getString( attrNames[0] );
           // Field positions are counted from the line start: eruid is field 1, uid field 3, gecos
           // field 5, home field 6 and shell field 7. The shell pattern has no trailing colon, so
           // it also matches a value that merely starts with the search text.
           if(attrNames[0].equalsIgnoreCase( "eruid" ) )
           {
            filter.append("^").append(changeAttr).append(":");
           }
           else if(attrNames[0].equalsIgnoreCase( "erPosixUid" ) )
           {
            filter.append("^[^:]*:[^:]*:").append(changeAttr).append(":");
           }
           else if(attrNames[0].equalsIgnoreCase( "erPosixGecos" ) )
           {
            filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:").append(changeAttr).append(":");
           }
           else if(attrNames[0].equalsIgnoreCase( "erPosixHomeDir" ) )
           {
            filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(changeAttr).append(":");
           }
             else if(attrNames[0].equalsIgnoreCase( "erPosixShell" ) )
           {
            filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(changeAttr);
           }
           else
           {
                 // Any other attribute cannot be searched and throws with the same status
                 // properties, naming the attribute.
                 Entry ent = new Entry();
                 ent.setProperty( "STATUSCODE", new Integer(2) );
                 ent.setProperty( "REASONCODE", new Integer(100 ) );
                 ent.setProperty( "REASON_MESSAGE", "com.ibm.di.connector.SRCH_FAILED" );
                 Vector v = new Vector();
                 v.add( "Cannot support lookup on attribute " + attrNames[0] );
                 ent.setProperty( "REASON_MESSAGE_ARGS", v );
                 throw new PosixException("Cannot support lookup on attribute " + attrNames[0],ent);
           }
         
         // The temporary filter is in place only for this call; the original is restored before
         // the results are read.
         findUserAccounts();
           
            filter =  origFilter;
           // The method reads one entry ahead to learn whether a second match exists, before
           // choosing between returning the first entry and handing every match to the connector.
           Entry e = getNextUserAccount();
           Entry first = e;
           if( e != null ) e = getNextUserAccount();
           if( e != null ){ 
                con.addFindEntry( first );
                first = null;
           }
           while( e != null ) {
                con.addFindEntry( e );
                e = getNextUserAccount();
           }

           return( first );

    }

    /**
     * Turns the simple LDAPFilter into an egrep command in the given buffer and returns what to
     * enumerate: 1 for users, 2 for groups, 0 when no object class is selected, and -1 for an
     * attribute outside the schema. Compound or range filters (|, &, <, >) become "egrep :", which
     * keeps every line containing a colon, with bFilter cleared. For example, "(eruid=ab*)" splits
     * into "(eruid" and "ab*)", loses its parentheses, has * turned into [^:]*, and yields "egrep
     * ^ab[^:]*:" with result 1.
     */
    @Override
    protected int generateFilter( StringBuffer filter ) {

        if( LDAPFilter.indexOf( "|" ) >=0 || LDAPFilter.indexOf( "&" ) >=0 || LDAPFilter.indexOf( "<" ) >=0 || LDAPFilter.indexOf( ">" ) >=0) {
           filter.append( "egrep :");
           bFilter = false;
           return 0;
        }

        filter.append( "egrep " );
        if( LDAPFilter.indexOf( "!" ) >=0  )
        {
            filter.append( "-v " );
        }

        // ft[0] is the attribute with every '(' removed. ft[1] is the text after the first '=' and
        // before any second one, with every ')' and '!' removed.
        String[] ft = LDAPFilter.toString().split("=");
        StringBuffer b = new StringBuffer(ft[0]);
        int i;
        while((i = b.indexOf("(")) != -1)
        {
            b.deleteCharAt(i);
        }

        ft[0] = b.toString();
        ft[0] = ft[0].trim();

        b = new StringBuffer(ft[1]);
        while((i = b.indexOf(")")) != -1)
        {
            b.deleteCharAt(i);
        }

        while((i = b.indexOf("!")) != -1)
        {
            b.deleteCharAt(i);
        }

         ft[1] = b.toString();
         ft[1] = ft[1].trim();
         StringBuffer temp = new StringBuffer(ft[1]);
         int start = 0;

         // Each * becomes [^:]*, so a wildcard cannot run past a field boundary. start then skips
         // the five inserted characters so they are not scanned again.
         while( (start = temp.indexOf( "*", start) ) != -1 ) {
                        temp.replace( start, start+1, "[^:]*" );
                        start += 5;
         }
         ft[1] = temp.toString();

        // An objectclass test selects the kind of entry rather than filtering lines, so the
        // command is reset to the match-all form. A wildcard value returns 0 and leaves bFilter as
        // it was; any other unknown class clears bFilter.
        if (ft[0].equalsIgnoreCase("objectclass"))  {
           filter.replace(0,filter.length(),"egrep :");
           if(ft[1].equalsIgnoreCase(UserAccount))
             return 1;
           else if(ft[1].equalsIgnoreCase(GroupsAccount))
              return 2;
           else if(ft[1].equalsIgnoreCase("[^:]*") ) {
               return 0;
               } else {
             bFilter = false;
             return 0;
             }
        } else if (ft[0].equalsIgnoreCase("!objectclass")) {
               debugMessage("In support Data Recon");
               filter.replace(0,filter.length(),"egrep :");

               if(ft[1].equalsIgnoreCase(UserAccount))
              	return 2;
              	else if(ft[1].equalsIgnoreCase(GroupsAccount))
              		return 1;
               else {
             	bFilter = false;
             	return 0;
          	}
           } else if (LDAPFilter.indexOf( "!" ) >=0 ) {
               debugMessage("Filter contains !");
               filter.replace(0,filter.length(),"egrep :");
             	bFilter = false;
             	return 0;
        } else if (ft[0].equalsIgnoreCase("erPosixGroupName")) {
                filter.append( "\\^" ).append( ft[1] ).append( ":" );
                return 2;
        } else if (ft[0].equalsIgnoreCase("erPosixGroupId")) {
                filter.append( "\\^[\\^:]*:[\\^:]*:" ).append( ft[1] ).append( ":" );
                return 2;
        } else if (ft[0].equalsIgnoreCase("eruid"))  {
                filter.append("^").append(ft[1]).append(":");
        } else if (ft[0].equalsIgnoreCase("erPosixUid"))  {
                filter.append("^[^:]*:[^:]*:").append(ft[1]).append(":");
        } else if (ft[0].equalsIgnoreCase("erPosixGecos"))  {
                filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]).append(":");
        } else if (ft[0].equalsIgnoreCase("erPosixHomeDir"))  {
                filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]).append(":");
        } else if (ft[0].equalsIgnoreCase("erPosixShell"))  {
                filter.append("^[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:[^:]*:").append(ft[1]);
        } else if ( !existsInSchema(ft[0] )) return( -1 );
        else {
           bFilter = false;
           filter.append( ":" );
        }

            return 1;
    }

    /**
     * Maps one split record into a user Entry. Fields 0-2 are login, uid and primary group, field
     * 3 is skipped, and field 4 is the gecos text, taken untrimmed. From field 5 on, values are
     * read as name/number pairs of secondary groups for as long as the following field is all
     * digits. The first value not followed by digits is the home directory, and the fixed fields
     * follow it in order: shell, status, last change, min, max, warn, idle, expiry, home
     * permissions, umask, at, cron, last access, and the no-password marker.
     */
    @Override
    protected Entry getEntryFromCurrent( String[] current ) {
     Entry e = new Entry();
     try {
      e.setAttribute( "objectclass", UserAccount );
          e.setAttribute("eruid", current[0].trim() );
          e.setAttribute("erPosixUid", current[1].trim() );

          if( current[2].trim().length() > 0 )
            e.setAttribute("erPosixPrimaryGroup", current[2].trim() );
          String priGrp = current[2].trim();
          String secGroups = "";
          e.setAttribute("erPosixGecos", current[4] );
          int i = 5;
          // this is in order to avoid path like: "/export/home/blah ." to be set as home dir
          Pattern pattern = Pattern.compile("\\d+", Pattern.DOTALL);
          // For example, take fields 5-8 as "staff", "10", "/h/u1", "/bin/sh". Field 6 is all
          // digits, so staff becomes a secondary group. Field 8 is not, so field 7 is the home
          // directory and field 8 the shell.
          Matcher matcher = pattern.matcher(current[i+1].trim());
          boolean match = matcher.matches();
          // The primary group is left out of the secondary list even when the record repeats it
          // among the pairs.
          if (match && !priGrp.equals(current[i].trim())) secGroups = current[i].trim();
          while (match)  {
          	i+=2;
          	matcher = pattern.matcher(current[i+1].trim());
         	match = matcher.matches();
         	if (match) {
         		if(!priGrp.equals(current[i].trim())) {
         			  secGroups += (secGroups.length() > 0 ? "," : "") + current[i].trim();
       	  	} // end if
          } // end if
          } // end while
          // The comma-joined list is split again. The first name replaces any existing value, and
          // later names are added as extra values of the same attribute.
          if( secGroups.length() > 0 ) {
                    String segrp[] = secGroups.split(",");
                    int j;
                    for( j = 0; j < segrp.length; j++ ) {
                                 if(j == 0) {
                                        e.setAttribute("erPosixSecondGroup",  segrp[j]);
                                 } else {
                                        e.addAttributeValue("erPosixSecondGroup", segrp[j]);
                                 } // end else if
                                 
                        } //end for 
              } //end if

          if( current[i].trim().length() > 0 ) e.setAttribute("erPosixHomeDir", current[i].trim() );
          if( current[++i].trim().length() > 0 ) e.setAttribute("erPosixShell", current[i].trim() );
          if( current[++i].trim().length() > 0 )
          {
            String stat = current[i].trim();
            // Only PS and NL map to "0". Any other non-empty status maps to "1", the value
            // setAccountStatus treats as a lock request.
            if( stat.equalsIgnoreCase("PS") || stat.equalsIgnoreCase("NL") )
                e.setAttribute("erAccountStatus", "0" );
            else
                e.setAttribute("erAccountStatus", "1" );
            }
          if( current[++i].trim().length() > 0 )
          {
            String cdate = current[i];

            if( cdate.equalsIgnoreCase("0") )
              e.setAttribute("erPosixPwdLastChange", "0" );
            else
              e.setAttribute("erPosixPwdLastChange", cdate.substring(0, 2) + cdate.substring(2, 4) + cdate.substring(4));
          }

                  if( current[++i].trim().length() > 0 ) e.setAttribute("erPosixMinPwdAge", current[i].trim() );
                  if( current[++i].trim().length() > 0 ) e.setAttribute("erPosixMaxPwdAge", current[i].trim() );
                  if( current[++i].trim().length() > 0 ) e.setAttribute("erPosixPwdWarnAge", current[i].trim() );
                  if( current[++i].trim().length() > 0 ) e.setAttribute("erPosixIdleDays", current[i].trim() );
          if( current[++i].trim().length() > 0 )
          {
            String cdate = current[i];

            // An expiry of 0 sets no attribute. A non-zero value shorter than six characters gets
            // one leading zero, so "12345" becomes "012345".
            if( !cdate.equalsIgnoreCase("0") )
            {
                // Pad short expiry dates with a leading zero
                if( cdate.trim().length() < 6 )
                {
                    cdate = "0";
                    cdate += current[i].trim();
                }
              e.setAttribute("erPosixExpireDate", cdate.substring(0, 2) + cdate.substring(2, 4) + cdate.substring(4));
            }

                 }


          if( current[++i].trim().length() > 0 ) 
          {  
        	  		// Home-directory permissions are first turned into number form, then converted
        	  		// like the umask below, before being stored.
        	  		String ConvUMask = convertUmaskResToTIM (toHomeDirPermsNumberFormat(current[i].trim()));
          	  		e.setAttribute("erPosixPerHomeDir", ConvUMask);          	  		
          	  } // end if
          if( current[++i].trim().length() > 0 )
          {
          		String ConvUMask = convertUmaskResToTIM (current[i].trim());
          	  	e.setAttribute("erPosixUmask", ConvUMask);
          	  	
          	  } //end if          	  

          if( current[++i].trim().length() > 0 ) e.setAttribute("erPosixAT", current[i].trim() );
          if( current[++i].trim().length() > 0 ) e.setAttribute("erPosixCron", current[i].trim() );
          if( current[++i].trim().length() > 0 ) e.setAttribute("erPosixLastAccessDate", current[i].trim() );
          // Any non-empty last field marks a no-password account and an empty one gives FALSE, so
          // a fully parsed record always carries this attribute.
          if( current[++i].trim().length() > 0 ) e.setAttribute("erPosixNpAccount", "TRUE");
          else e.setAttribute("erPosixNpAccount", "FALSE");

         e.setProperty( "STATUSCODE", new Integer( 1 ) );
     } catch( ArrayIndexOutOfBoundsException ae ) {
           logMessage(" ***** ArrayIndexOutOfBoundsException ocurred because of invalid data **** ");
                e.setProperty( "STATUSCODE", new Integer( 3 ) );
                e.setProperty( "REASONCODE", new Integer( 100 ) );
     }

    return( e );
    }

    /**
     * Reads the current lock state with logins -oxl, which prints colon-separated output, with
     * stderr discarded. Returns 2 when the state cannot be known: a non-zero exit (counted as an
     * attribute error) or empty output (user not found, status 2, reason 107). Otherwise the fifth
     * field from the end decides: "LK" gives 1, anything else 0. In a 12-field line that is index
     * 7. String.split drops trailing empty fields, so the count starts from the last non-empty
     * one.
     */
    @Override
    protected int getAccountStatus(Attribute attr, PosixResult pResult) throws PosixException {

       StringBuffer loginsCmd = new StringBuffer();
       loginsCmd.append( LOGINS_CMD ).append( " -oxl " ).append( shellQuote( userName ) ).append( " 2> /dev/null" );
       ProgramOutput pOut = executeCommand(loginsCmd.toString());

       if( pOut.getReturnCode() != 0 )
       {
             attributesInError++;
             logMessage("original value of erAccountStatus Attribute for " + userName + " could not be determined.");
             logMessage("Error: " + pOut.getStderr()   );
             pResult.addAttribute(attr);
             MessageArgs.add("Error: "+ pOut.getStderr()  );
           pResult.setMessageArgs( MessageArgs );
             return 2;
       }

       // Empty output means the user does not exist.
        if(pOut.getStdout().length() == 0)
        {
       	attributesInError++;
       	logMessage( "No such user" );
       	pResult.setStatus(  2 );
       	pResult.setReason(  107  );
       	pResult.setMessage( "com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND" );
       	Vector v = new Vector();

       	v.add( userName );
       	pResult.setMessageArgs( v );
       	return 2;
        }

      String status = pOut.getStdout();
      String[] stat = status.split(":");
      int index = stat.length - 5;
      if(stat[index].equals("LK"))
      {
          return 1;
      }
      else
      {
          return 0;
      }

 }

    /**
     * Uploads the last-access-date helper into RECON_REMOTE_DIR. It runs umask 077 first, copies
     * the file over SSH, then makes it owner-only with chmod 700. A failing umask or chmod only
     * sets partiallySuccessful and is logged; bRemoveBinaryFile is still set, and
     * delBinaryFileOnSolaris clears it after removing the file.
     */
    @Override
    public void putBinaryFileOnSolaris() throws PosixException {
    
    	debugMessage( "Copying file " +SOLARIS_BINARY_FILE_NAME + "to " +RECON_REMOTE_DIR + SOLARIS_BINARY_FILE_NAME);
    	StringBuffer chmodCommand = new StringBuffer();
   	// Despite the buffer's name, this first command is umask, not chmod.
   	chmodCommand.append( UMASK_CMD ).append( " " ).append( "077");
   	ProgramOutput pOut = executeCommand( chmodCommand.toString() );
   	
   	if(pOut.getReturnCode() != 0)
   	{
      	partiallySuccessful = true;
      	logMessage("Error setting umask for: "+ RECON_REMOTE_DIR + SOLARIS_BINARY_FILE_NAME);
      	logMessage("Error: "+ pOut.getStderr()   );
   	}
    
    	sshConn.putFile(SOLARIS_BINARY_FILE_NAME, RECON_REMOTE_DIR + SOLARIS_BINARY_FILE_NAME);
    	chmodCommand = new StringBuffer();
    	chmodCommand.append( CHMOD_CMD ).append( " 700 " ).append( RECON_REMOTE_DIR + SOLARIS_BINARY_FILE_NAME);
 	pOut = executeCommand( chmodCommand.toString() );
 	
 	if(pOut.getReturnCode() != 0)
 	{
 		partiallySuccessful = true;
      		logMessage("Error setting permissions for: "+ RECON_REMOTE_DIR + SOLARIS_BINARY_FILE_NAME);
      		logMessage("Error: "+ pOut.getStderr()   );
        } //end if   		
 				
      bRemoveBinaryFile = true;
    }
    
    /**
     * Removes the helper with rm -rf, without any sudo prefix. Only a zero exit clears
     * bRemoveBinaryFile; on failure the flag stays set and the failure is only logged at debug
     * level. A PosixException from executeCommand propagates unchanged.
     */
    @Override
    public void delBinaryFileOnSolaris() throws PosixException {
	
	try {
        	String FileName = "rm -rf "+ RECON_REMOTE_DIR + SOLARIS_BINARY_FILE_NAME;
        	ProgramOutput pOut = executeCommand( FileName );
        	
        	if (pOut.getReturnCode() == 0 ) {
        		debugMessage( "Binary File successfully deleted  from Solaris" );
        		bRemoveBinaryFile = false;}
        	else
        	   debugMessage( "Binary File can not be deleted from Solaris resource." );
           }
        catch ( PosixException pe )   {
        	throw pe;
        } // end of catch(PosixException)
    }

    /**
     * Builds one shell line for the reconciliation script. The line holds the script path
     * (RECON_REMOTE_DIR plus RECON_SCRIPT_NAME, or what testReconScript returns when
     * remoteScriptLocFlag is set), then the filter in double quotes, the sudo and last-access
     * flags as true or false, and the remote directory. Stderr is discarded and the line ends with
     * a newline. For example, filter egrep ^ab: with both flags off gives <dir>SolarisPConnRes.sh
     * "egrep ^ab:" false false <dir> 2> /dev/null.
     */
    @Override
    public String getUserReconCmdFilters() throws PosixException {
    
    String execCmd = "";
    if(! remoteScriptLocFlag ) {
               execCmd = RECON_REMOTE_DIR + RECON_SCRIPT_NAME;
           } else execCmd = testReconScript();
    // The filter is escaped rather than single-quoted because it sits inside double quotes.
    // Backslash, double quote, $ and backquote are the characters still special there.
    execCmd += (" \"" + escapeDoubleQuoted( filter.toString() ) + "\" ") + Boolean.valueOf( useSudo ).toString() +" " +
    					 Boolean.valueOf( getLastAccessDateOnSolaris ).toString() + " " + RECON_REMOTE_DIR + " 2> /dev/null \n";
    debugMessage( "going to execute recon command " + execCmd  );
    return execCmd;
    }

    /**
     * Turns the account into a no-password account with passwd -N. A non-zero exit is recorded
     * against erPosixNpAccount, and the caller carries on.
     */
    public void setNPAccount(Entry userInfo, PosixResult pResult) throws PosixException
    {
    	debugMessage("Setting as No Password Account for  " +userName);
    	StringBuffer passwd_cmd = new StringBuffer();
        passwd_cmd.append( PASSWD_CMD ).append( " " ).append( "-N ");
        passwd_cmd.append(shellQuote(userName));
        ProgramOutput pOut = executeCommand( passwd_cmd.toString( ) );

        if(pOut.getReturnCode() != 0)
        {
            attributesInError++;
            logMessage("erPosixNpAccount Attribute for " + userName + " could not be set");
            logMessage("Error: "+ pOut.getStderr() );
            MessageArgs.add("Error: "+ pOut.getStderr() );
            pResult.addAttribute(userInfo.getAttribute("erPosixNpAccount"));
            pResult.setMessageArgs( MessageArgs );
        }

    }

    /**
     * Turns the connector's OS name into a number by deleting letters and the characters . , ; -
     * and then trimming: "SunOS 5.10" gives 510 and "SunOS 5.9" gives 59, which callers compare
     * with 59. Text that still fails to parse, such as one with an inner space left over, returns
     * 0, which the callers treat as a release before 5.10.
     */
    public long checkOSVersion() throws PosixException{

        String versiostr = "59";
        long releaseVersion=0;
		debugMessage("Check OSName = " + con.getOSName());
		versiostr = (con.getOSName()).replaceAll("[A-Za-z.,;-]","");
		versiostr = versiostr.trim();
		debugMessage("The OS version = "+ versiostr);

		try  {
		          releaseVersion = Long.parseLong(versiostr);
		         return releaseVersion;
		     }
		   catch(NumberFormatException nfe)
		    {
			debugMessage(" NumberFormatException occured.... Returning O.S version......");
			return releaseVersion;
		    }

    }

    /**
     * Wraps a value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so the shell reads the value as one literal word; it's becomes 'it'\''s'. A
     * null value throws NullPointerException.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Puts a backslash before each \, ", $ and ` so the text stays literal inside a double-quoted
     * shell argument; a"$b becomes a\"\$b. All other characters are copied unchanged.
     */
    private static String escapeDoubleQuoted(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            if (c == '\\' || c == '"' || c == '$' || c == '`') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
 }
