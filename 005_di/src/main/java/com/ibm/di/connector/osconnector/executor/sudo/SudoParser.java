/*
 * Works out which sudoers rules apply to one user on one host and rewrites each into a normalised
 * privilege string. importSudoers must run first: it loads the merged sudoers lines into contents
 * and builds the alias manager, and getSudoPrivileges and toString both read them.
 * getSudoPrivileges walks the rule lines through the inner LineReader. It keeps the rules whose
 * user field and host field both match, with alias, network and "!" negation handling, and passes
 * each to resolvePrivilege. That splits the command part on top-level commas and rebuilds each
 * entry as runas list, tags and command, expanding Runas and Cmnd aliases; the defaultRunas field
 * carries a runas list from one command to the next within a rule.
 */
package com.ibm.di.connector.osconnector.executor.sudo;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.connector.osconnector.executor.CommandExecutor;

import java.util.ArrayList;
import java.util.List;


public class SudoParser {

    /**
     * Keyword matched literally; a user or host field that is exactly "ALL" short-circuits to a
     * match, as does a single token equal to it.
     */
    private static final String DEF_ALL                   = "ALL";
    /**
     * Bit flags for setDebugComponents, combined with OR; DEBUG_ALL is 1|2|4|8 and turns on every
     * component.
     */
    public static final int DEBUG_ALL                 = 15;
    public static final int DEBUG_NONE                = 0;
    public static final int DEBUG_FILE_READER         = 1;
    public static final int DEBUG_ALIAS_MANAGER       = 2;
    public static final int DEBUG_LINE_RETRIEVER      = 4;
    public static final int DEBUG_PARSER              = 8;

    /**
     * Mirrors the DEBUG_PARSER bit and guards most of this class's logging.
     */
    private boolean   debug = false;
    private int       debugComponents = DEBUG_NONE;
    private CommandExecutor ce;
    private PosixConnector con;
    private ParseUtils utils;
    /**
     * Runas list given to commands that have no "(...)" prefix of their own; resolvePrivilege
     * resets it to "root" at the start of each rule, and it is replaced whenever a command names
     * its own runas list.
     */
    private String defaultRunas;

    /**
     * Merged sudoers lines and the alias manager built from them; both stay null until
     * importSudoers runs.
     */
    List contents;
    SudoAliasManager aliasManager;

    public SudoParser(CommandExecutor ce, PosixConnector con) {
	debugComponents = DEBUG_NONE;
	this.ce = ce;
        this.con = con;
	this.utils = new ParseUtils(con);
    }

    /**
     * The flags take effect at different times. The parser bit reaches this class and utils now.
     * The alias-manager bit reaches an existing manager here and is applied again when
     * importSudoers creates one. The file-reader and line-retriever bits are read only when
     * importSudoers or getSudoPrivileges builds its helper. For example 10 (8|2) enables parser
     * and alias-manager logging only.
     */
    public void setDebugComponents(int components) {
	debugComponents = components;
	debug = (debugComponents & DEBUG_PARSER) != 0;
	utils.enableDebug(debug);

	if (aliasManager != null) {
	    aliasManager.enableDebug((debugComponents & DEBUG_ALIAS_MANAGER) != 0);
        }
    }

    public void importSudoers(String sudoerFile) throws PosixException {
	SudoersReader sudoersReader = new SudoersReader(ce, con);
	sudoersReader.enableDebug((debugComponents & DEBUG_FILE_READER) != 0);

	// The reader has already spliced in included files and passed the lines through
	// mergeLineContinuation.
	contents = sudoersReader.getAllSudoers(sudoerFile);

	aliasManager = new SudoAliasManager(con);
	aliasManager.enableDebug((debugComponents & DEBUG_ALIAS_MANAGER) != 0);
	// Aliases must be processed before getSudoPrivileges, because LineReader asks the manager to
	// skip alias definition lines and the matchers ask it to expand aliases.
	aliasManager.processAliases(contents); 
   }

    /**
     * Requires importSudoers to have run; lists every stored line, then the alias manager's own
     * text.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
	
	sb.append("sudoers contents:\n");
	for (int i = 0; i < contents.size(); ++i) {
	    String line = (String) (contents.get(i));
	    sb.append(line);
	    sb.append("\n");
        }
	sb.append("\n");
	sb.append("aliases:\n");
	String alias = aliasManager.toString();
	sb.append(alias);

	return sb.toString();
    }

    /**
     * Returns one resolved string per applicable rule, in file order; each call builds a new
     * LineReader, so repeated calls rescan from the first line.
     */
    public List getSudoPrivileges(String userName,
            String userId, String hostName, String ip) {
	List sudoPrivileges = new ArrayList();
	LineReader lineReader = new LineReader(contents, (debugComponents & DEBUG_LINE_RETRIEVER) != 0);

	String userSpec;
	for (userSpec = lineReader.getNextLine(); 
	    userSpec != null;
	    userSpec = lineReader.getNextLine()) {

	    if (debug) {
	        logdbg("Process user spec: " + userSpec);
	    }
	    // A rule applies only when both its user field and its host field match.
	    if (doesApply(userName, userId, hostName, ip, userSpec)) {
	        String resolveLine = resolvePrivilege(userSpec);
	        sudoPrivileges.add(resolveLine);
	    }
	}
	return sudoPrivileges;
    }

    private boolean doesApply(String userName, String userId,
            String hostName, String ip, String lineIn) {
        
	boolean applies = true;
	
	if (checkUser(userName, userId, lineIn) && checkHost(hostName, ip, lineIn)) {
	    applies = true;
	} else {
	    applies = false;
        }
	
	if (debug) {	    
	   logdbg("Applies=" + (applies ? "true" : "false") + " userName=" + userName + " userId=" + userId +
		" hostName=" + hostName + " ip=" + ip + " userspec=" + lineIn);
	}
	return applies;
    }

    /**
     * Splits a rule's command part on commas, except commas inside a runas "(...)" group, which
     * stay with their command. For "(root, ops) /bin/ls, /bin/cat" the result is "(root, ops)
     * /bin/ls" and " /bin/cat"; pieces are not trimmed here, and at least one piece, possibly
     * empty, is always returned.
     */
    private List splitCommands(String line) {
	String origLine = line.trim();
	ArrayList commands = new ArrayList();
	StringBuffer command = new StringBuffer();
	boolean processingRunas = false;
	char buf[] = new char[origLine.length()];
	origLine.getChars(0, origLine.length(), buf, 0);
	for (int i = 0; i < buf.length; ++i) {
	    char c = buf[i];
	    // Inside parentheses every character, commas included, is copied until the closing
	    // bracket.
	    if (processingRunas) {
	        if (c == ')') {
		    processingRunas = false;
		}
	        command.append(c);
	    } else if (c == ',') {
	        commands.add(command.toString());
	        command = new StringBuffer();
	    } else if (c == '('){
		processingRunas = true;
		command.append(c);
            } else {
	        command.append(c);
	    }
        }
	// The last piece has no trailing comma, so it is added after the loop.
	commands.add(command.toString());
	
	if (debug) {
	    logdbg("splitCommands: origLine=" + line);
	    for (int i = 0; i < commands.size(); ++i) {
	        String theCommand = (String) (commands.get(i));
	        logdbg("split commands: command=" + theCommand);
	    }
	}

	return commands;
    }

    /**
     * Only the text between the first and any second "=" is used as the command part; for "alice
     * ALL = (ops) NOPASSWD: /bin/ls, /bin/cat" that is "(ops) NOPASSWD: /bin/ls, /bin/cat".
     */
    private String resolvePrivilege(String lineIn) {
	String parts[] = lineIn.split("=");
	String commands = parts[1].trim();
	
	// Reset per rule so that a runas list from an earlier rule never carries into this one;
	// commands before any "(...)" default to root.
	defaultRunas = new String("root");
	// Commands must be resolved in order because resolveRunasComponent updates defaultRunas; in
	// the example above " /bin/cat" inherits the list resolved for "(ops)".
	List commandList = splitCommands(commands);

	StringBuffer sb =  new StringBuffer();
	for (int i = 0; i < commandList.size(); ++i) {
	    String command = (String) (commandList.get(i));
	    String resolveLine = resolveCommand(command);
	    if (sb.length() != 0) {
		sb.append(", ");
	    }
	    sb.append(resolveLine);
	}
    
	return sb.toString();
    }

    /**
     * Builds "(runas) tags: command" and leaves out the tag part and its space when there are no
     * tags; "(ops) NOPASSWD: /bin/ls" keeps all three parts, while " /bin/cat" becomes the
     * inherited runas plus "/bin/cat".
     */
    private String resolveCommand(String lineIn) {
	String runasSpec = resolveRunasComponent(lineIn);
	String tagSpec = resolveTagComponent(lineIn);
	String commandSpec = resolveCommandComponent(lineIn);

	StringBuffer sb = new StringBuffer();
	sb.append(runasSpec).append(" ");
	if (tagSpec.length() > 0) {
	    sb.append(tagSpec).append(" ");
        }
	sb.append(commandSpec);

	if (debug) {	    
	   logdbg("resolvePrivilege " + lineIn + " to " + sb.toString());
	}

	return sb.toString();
    }

   /**
    * Tokens are checked left to right and each matching token overwrites the result, so the last
    * match wins. With "ALL,!bob", user bob ends false and alice ends true; a list in which nothing
    * matches gives false.
    */
   private boolean checkUser(String userName, String userId, String lineIn) {
	boolean value   = false;
	boolean negator = false;
	String userList;
	String users = utils.getUsers(lineIn);
	if (users.equals(DEF_ALL)) {
	    value = true;
	    logdbg("checkUser: userList=" + users + " userName=" + userName + " userId=" + userId + " applies=true");
	    return value;
        }
	    
	String[] lines = users.split(",");
	for (int i = 0; i < lines.length; ++i) {
	    String origLine = lines[i];

	    if (debug) {
		logdbg("userToken=" + origLine);
	    }

	    // Only the leading "!" is stripped, and the rest is matched as usual, so "!ADMINS" checks
	    // membership of ADMINS and then inverts.
	    if (origLine.startsWith("!")) {
		int index = origLine.indexOf('!');
		userList = origLine.substring(index + 1);
		negator = true;
            } else {
		userList = origLine;
		negator = false;
	    }
	    if (isUserMatch(userName, userId, userList)) {
		if (negator) {
		    value = false;
		} else {
		    value = true;
                }
	    }
	}
	if (debug) {
	    	logdbg("checkUser: userList=" + users + " userName=" + userName + " userId=" + userId + " applies=" + (value ? "true" : "false"));
	}

	return value;
   }

   /**
    * Checks in order: the ALL keyword, then a user alias (membership tested by name, then by id),
    * then a literal match against either name or id.
    */
   private boolean isUserMatch(String userName, String userId, String userToken) {
	boolean userMatch = false;

	if (userToken.equals(DEF_ALL)) {
	    if (debug) {
	        logdbg("userToken is ALL alias");
	    }
	    userMatch = true;
	} else if (aliasManager.isUserAlias(userToken)) {
	    userMatch = aliasManager.isUserAliasMember(userToken, userName);
	    if (!userMatch) {
	        userMatch = aliasManager.isUserAliasMember(userToken, userId);		    
	    }
	} else if (userToken.equals(userName) || userToken.equals(userId)) {
	    userMatch = true;
        } else {
	    userMatch = false;
	}
	return userMatch;
    }

    /**
     * Applies the same last-match-wins negation rule as checkUser to the host field, using
     * hostname and ip.
     */
    private boolean checkHost(String hostName, String ip, String lineIn) {
        boolean value   = false;
	boolean negator = false;
	String hostList;

        String hosts = utils.getHosts(lineIn); 	
	if (hosts.equals(DEF_ALL)) {
	    if (debug) {
	        logdbg("checkHost: hostList=" + hosts + " hostname=" + hostName + " ip=" + ip + " applies=true");
	    }
	    value = true;
	    return value;
        }
	    
	String[] lines = hosts.split(",");
	for (int i = 0; i < lines.length; ++i) {
	    String hostToken = lines[i];
            if (debug) {
	        logdbg("hostToken=" + hostToken);
	    }

            if (hostToken.startsWith("!")) {
                int index = hostToken.indexOf('!');
                hostList = hostToken.substring(index + 1);
                negator = true;
            } else {
                hostList = hostToken;
		negator = false;
	    }

	    if (isHostMatch(hostName, ip, hostList)) {
                if (negator) {
		    value = false;
                } else {
		    value = true;
                }
            }
        }
        if (debug) {
            logdbg("checkHost: hostList=" + hosts + " hostname=" + hostName + " ip=" + ip + " applies=" + (value ? "true" : "false"));
        }

        return value;
    }

    /**
     * Checks in order: ALL, then a host alias (membership by hostname, then by ip), then a network
     * token, then a literal match against hostname or ip.
     */
    private boolean isHostMatch(String hostname, String ip, String hostToken) {
        boolean match = false;

        if (hostToken.equals(DEF_ALL)) {
            if (debug) {
                logdbg("hostToken is ALL alias"); 
            }
            match = true;
        } else if (aliasManager.isHostAlias(hostToken)) {
            if (debug) {
	        logdbg("hostToken is an alias"); 
	    }
            match = aliasManager.isHostAliasMember(hostToken, hostname);
	    if (!match) {
		match = aliasManager.isHostAliasMember(hostToken, ip);
	    }
	} else if (utils.isNetwork(hostToken)) {
            if (debug) {
	        logdbg("hostToken is a network");
	    }
	    String[] parts = hostToken.split("/");
	    String nwaddr = parts[0];
	    String mask = parts[1];
	    String subnetMask;
	    if (mask.length() > 2) {
		subnetMask = mask;
	    } else {
	    	subnetMask = utils.getMask(mask);
	    }
	    match = utils.isSameNetwork(ip, nwaddr, subnetMask);
	} else {
	    if (debug) {
		logdbg("try to match hostToken.  hostToken=" + hostToken + ", hostname=" + hostname + ", ip=" + ip);		
	    }    
	    if (hostToken.equals(hostname)) {
	        if (debug) {
	            logdbg("hostToken and hostname match");
    	    	}
  	        match = true;
	    } else if (hostToken.equals(ip)) {
                if (debug) {
                    logdbg("hostToken and ip match");
                }
                match = true;
	    } else {
	        if (debug) {
		    logdbg("neither hostname nor ip match.");
		}
		match = false;	
        	}
	}
	if (debug) {
	    logdbg("host match=" + (match ? "true" : "false"));
        }
	return match;
    }
	
    /**
     * Returns the text from the first "(" through the first ")" inclusive; the only caller reaches
     * it after the line has matched "(...)".
     */
    private String getRunasSpec(String s) {
	int start = s.indexOf("(");
	int end = s.indexOf(")");
	return s.substring(start, end + 1);
    }
	
    /**
     * Applies only when the trimmed command starts with "(" and has a ")" later. Each
     * comma-separated name is trimmed and either replaced by its runas alias members or kept as
     * is, and constructString joins the result.
     */
    private String resolveRunasComponent(String origLine) {
        String runasCheck = origLine.trim();
	String resolveRunas = null;
        if (runasCheck.matches("^\\(.*\\).*")) {
            String runasSpec = getRunasSpec(runasCheck);
	    if (debug) {
		logdbg("runas spec: " + runasSpec);
	    }
	    int start = runasSpec.indexOf('(');
	    int end = runasSpec.indexOf(')');
	    String names = runasSpec.substring(start + 1, end);
	    if (debug) {
		logdbg("runas names = " + names);
	    }
	    List runasResolvedNames = new ArrayList();
	    String[] runasNames = names.trim().split(",");
	    for (int i = 0; i < runasNames.length; ++i) {
		String runas = runasNames[i];
		if (aliasManager.isRunasAlias(runas.trim())) {
	            List members = aliasManager.getRunasAliasMembers(runas.trim());
	    	    utils.addListMembers(runasResolvedNames, members);
	
	        } else {
	    	    utils.addListMember(runasResolvedNames, runas.trim());
		}
	    }
	    resolveRunas = utils.constructString(runasResolvedNames);
	    // Remembered so that later commands in the same rule that have no group of their own reuse
	    // this list.
	    defaultRunas = resolveRunas;
	} else {
	    if (debug) {
	        logdbg("No runas found: " + runasCheck);
	    }
	    // This command has no group, so it inherits the rule's current list, which is "root" if no
	    // list has been given yet.
	    resolveRunas = defaultRunas;
	}
	String newRunas = new String("(" + resolveRunas +")");
	if (debug) {
	    logdbg("Resolve runas to: " + newRunas);
	}
	return newRunas ;
	
    }
    
    /**
     * Tags are the text between the runas group (or the start) and the last colon. For "(ops)
     * NOPASSWD:SETENV: /bin/ls" the slice is " NOPASSWD:SETENV", which is split, trimmed and
     * rebuilt as "NOPASSWD: SETENV:"; without a colon the result is empty.
     */
    private String resolveTagComponent(String origLine) {
	String findTag = origLine.trim();
	boolean hasTags = false;
	int start = 0;
	String tag = "";

	int end = findTag.lastIndexOf(":");
	if (end >= 0) {
	    hasTags = true;
	    if (findTag.matches("^\\(.*\\).*")) {
	        start = findTag.indexOf(")") + 1;
	    }
            tag = findTag.substring(start, end);
	}
	if (debug) {
	    logdbg("Tags = " + tag);
	}

	StringBuffer sb = new StringBuffer();
	if (hasTags) {
	    String[] tagItems = tag.trim().split(":");
	    for (int i = 0; i < tagItems.length; ++i) {
	        String item = tagItems[i];
	        if (sb.length() > 0) {
		    sb.append(" ");
	        }
	        sb.append(item.trim());
	        sb.append(":");
	    }
	}
	return sb.toString();
    }  
	
    /**
     * The command starts after the last ":", else after the last ")", else after the last "=",
     * else at the beginning; " /bin/cat" has none of these, so the whole trimmed text is used. The
     * remainder is treated as one name: a command alias is expanded to its members, and anything
     * else is kept as is.
     */
    private String resolveCommandComponent(String origLine) {
  	int index = -1;
	int start = 0;
	index = origLine.lastIndexOf(":");
	if (index < 0) {
	    index = origLine.lastIndexOf(")");
	    if (index < 0) {
	       index = origLine.lastIndexOf("=");
 	    }
	}
	if (index >= 0) {
	    start = index + 1;
	}
	String cmnds = origLine.substring(start).trim();
			
	List commandNames = new ArrayList();
	if (aliasManager.isCmndAlias(cmnds)) {
	     List members = aliasManager.getCmndAliasMembers(cmnds);
	     utils.addListMembers(commandNames, members);
	 } else {
	     utils.addListMember(commandNames, cmnds);
   	 }
	 String resolveCmnds = utils.constructString(commandNames);

	 if (debug) {
	     logdbg("commands = " + resolveCmnds);
	 }
	 return resolveCmnds;
     }


    /**
     * Forward-only cursor over contents that yields user specification lines; lastRead is the
     * index of the next unread entry.
     */
    private class LineReader {
	List contents;
	int lastRead;

	private boolean debug = false;

	public LineReader(List fileContents, boolean debug) {
	    this.debug = debug;
	    contents = fileContents;
            lastRead = 0;
        }

        /**
         * Skips comment lines, include lines, zero-length lines and alias definitions, and returns
         * null once the list is used up; a line of only spaces has nonzero length and is returned.
         */
        public String getNextLine() {
            String nextLine;

            if (!moreToRead()) {
                return null;
            }
	
            nextLine = (String) (contents.get(lastRead++));
            while (nextLine != null) {
            	if (debug) {
                    logdbg("Check line to return: " + nextLine);
                }
                if (utils.isLineComment(nextLine)) {
                    if (!moreToRead()) {
                        return null;
                    }
                    nextLine = (String) (contents.get(lastRead++));
                    continue;
                }

                if (utils.isLineInclude(nextLine) ||
                    (nextLine.length() == 0) ||
                    (isLineAlias(nextLine))) {
                    if (!moreToRead()) {
                        return null;
                    }
                    nextLine = (String) (contents.get(lastRead++));
                    continue;
                }
                break;
            }
            if (debug) {
                logdbg("Return user spec: " + nextLine);
            }
            return nextLine;
        }

        private boolean moreToRead() {
            if (lastRead < contents.size()) {
                return true;
            }
            return false;
        }

        private boolean isLineAlias(String lineIn) {
            return aliasManager.isAlias(lineIn);
        }
    }
    /**
     * Sends messages to the connector's debug log, or to standard output when there is no
     * connector.
     */
    public void logdbg(String message) {
        if (con != null) {
            con.debugMessage(message);
        } else {
            System.out.println(message);
        }
    }

	/**
	 * Runs a full import and match with a new parser that has no executor and no connector, so
	 * files are read locally and its logging goes to standard output. The summary lines here go
	 * through this instance's logdbg instead. Any exception is printed and not rethrown.
	 */
	public void driver(String sudoFile, String userName, String userId, String hostName, String ip, int debugComponents) {
                SudoParser parser = new SudoParser(null, null);
                parser.setDebugComponents(debugComponents);
		try {
		   parser.importSudoers(sudoFile);
		
		   List newLines = parser.getSudoPrivileges(userName, userId, hostName, ip);
		  
		   logdbg("\nNumber of privileges = " + newLines.size());
		   for (int i = 0; i < newLines.size(); ++i) {
		      String privilege = (String) (newLines.get(i));
		   	 logdbg("" + privilege);
		   }
		} catch (Exception e) {
		        e.printStackTrace();
		}
	}
	
}
