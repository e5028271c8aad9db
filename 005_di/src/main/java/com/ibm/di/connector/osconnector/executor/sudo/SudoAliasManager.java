/*
 * Parses sudoers-style alias definition lines of four kinds into per-kind maps from alias name to
 * member list, then builds a flattened copy of each map in which members naming another alias of
 * the same kind are replaced by that alias's members. processAliases(List) must run before any
 * query; it rebuilds all eight maps from the given lines, and each definition is read from a
 * single line. Existence checks use the raw maps, while membership and member lookups use the
 * flattened ones. Debug tracing goes to the connector when present, otherwise to standard output.
 */
package com.ibm.di.connector.osconnector.executor.sudo;

import com.ibm.di.connector.osconnector.PosixConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//////////////////////////////////////////////////////////////////////////////////////////
// Class Alias Manager
//
//

public class SudoAliasManager {
	
	public static final String USER_ALIAS = "User_Alias";
	public static final String RUNAS_ALIAS = "Runas_Alias";
	public static final String HOST_ALIAS = "Host_Alias";
	public static final String CMND_ALIAS = "Cmnd_Alias";

	private PosixConnector con;
	private ParseUtils utils;
	
	private boolean debug;

	/**
	 * Raw and flattened maps per kind, each from alias name to a List of member strings;
	 * processAliases replaces each map outright.
	 */
	Map userAliases;
	Map flattenedUserAliases;
	
	Map runasAliases;
	Map flattenedRunasAliases;
	
	Map hostAliases;
	Map flattenedHostAliases;
	
	Map cmndAliases;
	Map flattenedCmndAliases;


	public SudoAliasManager(PosixConnector con) {
		this.con = con;
		
		debug = false;
		utils = new ParseUtils(con);
		
		userAliases = new HashMap();
		runasAliases = new HashMap();
		hostAliases = new HashMap();
		cmndAliases = new HashMap();
		
		flattenedUserAliases = new HashMap();
		flattenedRunasAliases = new HashMap();
		flattenedHostAliases = new HashMap();
		flattenedCmndAliases = new HashMap();
	}

	/**
	 * Also switches tracing in the shared ParseUtils instance.
	 */
	public void enableDebug(boolean enabled) {
		debug = enabled;
		utils.enableDebug(enabled);
	}

	/**
	 * A second call replaces earlier results rather than merging; the four kinds are handled
	 * independently, so their order here does not matter.
	 */
	public void processAliases(List lines) {

		processUserAliases(lines);

		processRunasAliases(lines);

		processHostAliases(lines);

		processCmndAliases(lines);

		if (debug) {
			logdbg(toString());
		}
	}

	/**
	 * The is...Alias wrappers check names against the raw maps, the is...AliasMember ones against
	 * the flattened maps.
	 */
	public boolean isUserAlias(String aliasName) {
		return isAlias(SudoAliasManager.USER_ALIAS, aliasName);
	}

	public boolean isRunasAlias(String aliasName) {
		return isAlias(SudoAliasManager.RUNAS_ALIAS, aliasName);
	}

	public boolean isHostAlias(String aliasName) {
		return isAlias(SudoAliasManager.HOST_ALIAS, aliasName);
	}

	public boolean isCmndAlias(String aliasName) {
		return isAlias(SudoAliasManager.CMND_ALIAS, aliasName);
	}

	public boolean isUserAliasMember(String aliasName, String memberName) {
		return isAliasMember(SudoAliasManager.USER_ALIAS, aliasName, memberName);
	}

	public boolean isRunasAliasMember(String aliasName, String memberName) {
		return isAliasMember(SudoAliasManager.RUNAS_ALIAS, aliasName, memberName);
	}

	public boolean isHostAliasMember(String aliasName, String memberName) {
		return isAliasMember(SudoAliasManager.HOST_ALIAS, aliasName, memberName);
	}

	public boolean isCmndAliasMember(String aliasName, String memberName) {
		return isAliasMember(SudoAliasManager.CMND_ALIAS, aliasName, memberName);
	}

	/**
	 * The get...AliasMembers wrappers return de-duplicated flattened member lists.
	 */
	public List getUserAliasMembers(String aliasName) {
		return getAliasMembers(SudoAliasManager.USER_ALIAS, aliasName);
	}

	public List getHostAliasMembers(String aliasName) {
		return getAliasMembers(SudoAliasManager.HOST_ALIAS, aliasName);
	}

	public List getRunasAliasMembers(String aliasName) {
		return getAliasMembers(SudoAliasManager.RUNAS_ALIAS, aliasName);
	}

	public List getCmndAliasMembers(String aliasName) {
		return getAliasMembers(SudoAliasManager.CMND_ALIAS, aliasName);
	}

	/**
	 * Lists each kind's raw aliases followed by its flattened ones, in HashMap order.
	 */
	@Override
	public String toString() {

		String outUserAliases = printAliases(SudoAliasManager.USER_ALIAS, userAliases);
		String outFlattenedUserAliases = printAliases("Flattened - User_Alias", flattenedUserAliases);

		String outRunasAliases = printAliases(SudoAliasManager.RUNAS_ALIAS, runasAliases);
		String outFlattenedRunasAliases = printAliases("Flattened - Runas_Alias", flattenedRunasAliases);

		String outHostAliases = printAliases(SudoAliasManager.HOST_ALIAS, hostAliases);
		String outFlattenedHostAliases = printAliases("Flattened - Host_Alias", flattenedHostAliases);

		String outCmndAliases = printAliases(SudoAliasManager.CMND_ALIAS, cmndAliases);
		String outFlattenedCmndAliases = printAliases("Flattened - Cmnd_Alias", flattenedCmndAliases);

		String returnString = new String(outUserAliases + outFlattenedUserAliases +
				outRunasAliases + outFlattenedRunasAliases +
				outHostAliases + outFlattenedHostAliases +
				outCmndAliases + outFlattenedCmndAliases);

		return returnString;
	}


	//////////////////////////////////////////////////////////////////////
	// Private implementation
	//////////////////////////////////////////////////////////////////////

	private void processUserAliases(List lines) {

		userAliases = processAliases(SudoAliasManager.USER_ALIAS, lines);

		flattenedUserAliases = flattenAliases(userAliases);
	}

	private void processRunasAliases(List lines) {

		runasAliases = processAliases(SudoAliasManager.RUNAS_ALIAS, lines);

		flattenedRunasAliases = flattenAliases(runasAliases);
	}

	private void processHostAliases(List lines) {

		hostAliases = processAliases(SudoAliasManager.HOST_ALIAS, lines);

		flattenedHostAliases = flattenAliases(hostAliases);
	}

	private void processCmndAliases(List lines) {

		cmndAliases = processAliases(SudoAliasManager.CMND_ALIAS, lines);

		flattenedCmndAliases = flattenAliases(cmndAliases);
	}

	/**
	 * Picks lines that start with the type word at column 0, strips it, and splits the rest on ":"
	 * into definitions, each split on its first "=" into a name and comma-separated trimmed
	 * members: "Host_Alias WEB = w1, w2 : DB = d1" gives WEB=[w1, w2] and DB=[d1]. A later
	 * definition of the same name replaces an earlier one; a definition without "=" throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Map processAliases(String type, List lines) {

		if (debug) {
			logdbg("processAliases, type=" + type);
		}

		Map returnAliases = new HashMap();

		for (int i = 0; i < lines.size(); i++) {

			String line = (String) lines.get(i);

			if (line.startsWith(type)) {

				String aliases = line.substring(type.length()).trim();
				if (debug) {
					logdbg("Alias definition: [" + aliases + "]");
				}
				String[] aliasDefs = aliases.split(":");
				for (int j=0; j<aliasDefs.length; j++) {
					String aliasDef = aliasDefs[j];
					String alias = aliasDef.trim();

					String[] aliasSplit = alias.split("=", 2);
					String aliasName = aliasSplit[0].trim();
					String[] aliasMembers = aliasSplit[1].split(",");
					List memberList = new ArrayList();
					for (int k=0; k<aliasMembers.length; k++) {
						String member = aliasMembers[k];
						memberList.add(member.trim());
					}

					returnAliases.put(aliasName, memberList);
				}
			}
		}

		return returnAliases;
	}


	/**
	 * Resolves in passes: each pass substitutes members that already have a flattened entry, and
	 * moves an alias to flattenedAliases once none of its members is still an unresolved alias
	 * name. The partly substituted list is stored back, so later passes build on it. Passes stop
	 * when all aliases are resolved or a pass moves none, which happens only when the remaining
	 * aliases depend on each other in a cycle.
	 */
	private Map flattenAliases(Map aliases) {
		Map flattenedAliases = new HashMap();

		Map nestedAliases = new HashMap();
		nestedAliases.putAll(aliases);


		// flatten all nested members

		boolean continueChecking = true;
		while (!nestedAliases.isEmpty() && continueChecking) {
			continueChecking = false;

			Set nestedAliasNames = nestedAliases.keySet();
			List checkNames = new ArrayList();
			// checkNames copies the names so nestedAliases can change while looping.
			checkNames.addAll(nestedAliasNames);
			for (int i = 0; i < checkNames.size(); i++) {
				String checkName = (String) checkNames.get(i);
				List members = (List) nestedAliases.get(checkName);
				boolean containsUnresolvedAlias = false;
				List newMemberList = new ArrayList();
				for (int j = 0; j < members.size(); j++) {
					String member = (String) members.get(j);
					if (flattenedAliases.containsKey(member)) {
						List aliasMembers = (List) flattenedAliases.get(member);
						for (int k = 0; k < aliasMembers.size(); k++) {
							String aliasMember = (String) aliasMembers.get(k);
							newMemberList.add(aliasMember);
						}
					} else {
						newMemberList.add(member);
						if (nestedAliasNames.contains(member)) {
							containsUnresolvedAlias = true;
						}
					}
				}

				// For A=[B, x] and B=[y], if A is checked first it stays unresolved while B
				// resolves to [y]; the next pass turns A into [y, x].
				if (!containsUnresolvedAlias) {
					nestedAliases.remove(checkName);
					flattenedAliases.put(checkName, newMemberList);
					continueChecking = true;
				} else {
					nestedAliases.put(checkName, newMemberList);
				}

			}
		}

		if (!nestedAliases.isEmpty()) {
			// Logged even when debug is off.
			logdbg("Loop detected in alias dependencies.");
		}

		// Copy unresolved aliases to flattened aliases
		if (!nestedAliases.isEmpty()) {
			// Aliases caught in a cycle get one level of substitution from the other unresolved
			// aliases and are stored as they are, so their lists can still hold alias names:
			// A=[B], B=[A] yields A=[A] and B=[B].
			Set nestedAliasNames = nestedAliases.keySet();
			List checkNames = new ArrayList();
			checkNames.addAll(nestedAliasNames);
			for (int i = 0; i < checkNames.size(); i++) {
				String checkName = (String) checkNames.get(i);
				List members = (List) nestedAliases.get(checkName);
				List newMemberList = new ArrayList();
				for (int j = 0; j < members.size(); j++) {
					String member = (String) members.get(j);
					if (nestedAliases.containsKey(member)) {
						List aliasMembers = (List) nestedAliases.get(member);
						for (int k = 0; k < aliasMembers.size(); k++) {
							String aliasMember = (String) aliasMembers.get(k);
							newMemberList.add(aliasMember);
						}
					} else {
						newMemberList.add(member);
					}
				}
				flattenedAliases.put(checkName, newMemberList);
			}
		}

		return flattenedAliases;
	}

	/**
	 * Answers from the raw maps; an unknown type gives false.
	 */
	private boolean isAlias(String type, String aliasName) {

		boolean found = false;

		if (type.equals(SudoAliasManager.USER_ALIAS)) {

			if (userAliases.containsKey(aliasName)) {
				found = true;
			}
		} else if (type.equals(SudoAliasManager.RUNAS_ALIAS)) {

			if (runasAliases.containsKey(aliasName)) {
				found = true;
			}
		} else if (type.equals(SudoAliasManager.HOST_ALIAS)) {

			if (hostAliases.containsKey(aliasName)) {
				found = true;
			}
		} else if (type.equals(SudoAliasManager.CMND_ALIAS)) {

			if (cmndAliases.containsKey(aliasName)) {
				found = true;
			}
		}
		if (debug) {
			logdbg("isAlias: type=" + type + ", aliasName=" + 
								aliasName + ", return=" + ((found) ? "true" : "false"));
		}

		return found;
	}

	/**
	 * Matches exact strings against the flattened list, so members of nested aliases count.
	 * aliasName must be a defined alias of that type, or the lookup returns null and contains
	 * throws NullPointerException.
	 */
	private boolean isAliasMember(String type, String aliasName, String memberName) {

		boolean found = false;

		Map aliasList = getAliasList(type);

		List members = (List) aliasList.get(aliasName);

		if (members.contains(memberName)) {
			found = true;
		}
		if (debug) {
			logdbg("isAliasMember: type=" + type + ", aliasName=" +
								aliasName + ", memberName=" + memberName + ", return=" + ((found) ? "true" : "false"));
		}

		return found;
	}

	/**
	 * Returns null for an unrecognized type.
	 */
	private Map getAliasList(String type) {

		if (type.equals(SudoAliasManager.USER_ALIAS)) {
			return flattenedUserAliases;
		} else if (type.equals(SudoAliasManager.RUNAS_ALIAS)) {
			return flattenedRunasAliases;
		} else if (type.equals(SudoAliasManager.HOST_ALIAS)) {
			return flattenedHostAliases;
		} else if (type.equals(SudoAliasManager.CMND_ALIAS)) {
			return flattenedCmndAliases;
		}
		return null;

	}

	/**
	 * One line per alias, as "type name= m1 m2".
	 */
	private String printAliases(String type, Map aliases) {
		StringBuffer outAliases = new StringBuffer();
		Set aliasKeys = aliases.keySet();
		Iterator iter = aliasKeys.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			outAliases.append(type +" " + key);
			outAliases.append("=");

			List members = (List) aliases.get(key);
			for (int i=0; i<members.size(); i++) {
				String member = (String) members.get(i);
				outAliases.append(" " + member);
			}

			outAliases.append("\n");
		}

		return new String(outAliases.toString());
	}

	/**
	 * Package-private prefix test telling whether a line begins any of the four alias definitions.
	 */
	boolean isAlias(String line) {
		if (line.startsWith(SudoAliasManager.USER_ALIAS )) {
			return true;
		}
		if (line.startsWith(SudoAliasManager.RUNAS_ALIAS)) {
			return true;
		}
		if (line.startsWith(SudoAliasManager.HOST_ALIAS)) {
			return true;
		}
		if (line.startsWith(SudoAliasManager.CMND_ALIAS)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new de-duplicated list, so callers cannot alter the stored map: A=[B, C], B=[x],
	 * C=[x] gives [x]. An unknown type returns an empty list; an undefined alias of a known type
	 * leaves members null, and addListMembers then throws NullPointerException.
	 */
	private List getAliasMembers(String type, String aliasName) {

		List members = new ArrayList();

		if (type.equals(SudoAliasManager.USER_ALIAS)) {
			members = (List) flattenedUserAliases.get(aliasName);
		} else if (type.equals(SudoAliasManager.HOST_ALIAS)) {
			members = (List) flattenedHostAliases.get(aliasName);
		} else if (type.equals(SudoAliasManager.RUNAS_ALIAS)) {
			members = (List) flattenedRunasAliases.get(aliasName);
		} else if (type.equals(SudoAliasManager.CMND_ALIAS)) {
			members = (List) flattenedCmndAliases.get(aliasName);
		}

		List uniqueMembers = new ArrayList();

		utils.addListMembers(uniqueMembers, members);

		return uniqueMembers;
	}

	/**
	 * Same routing as ParseUtils.logdbg.
	 */
	public void logdbg(String message) {
		if (con != null) {
			con.debugMessage(message);
		} else {
			System.out.println(message);
		}
	}
}
