/*
 * Helpers for reading sudoers-style text: sorting out which "#" lines are comments, joining
 * backslash-continued lines, taking the user and host fields off the front of a user
 * specification, appending to lists without duplicates, and doing IPv4 address, CIDR mask and
 * subnet arithmetic on 32-bit ints. Apart from the debug flag and the connector used by logdbg,
 * the methods keep no state.
 */
package com.ibm.di.connector.osconnector.executor.sudo;

import com.ibm.di.connector.osconnector.PosixConnector;

import java.util.ArrayList;
import java.util.List;

public class ParseUtils {
	
	/**
	 * Compared against the first whitespace-separated token only, so "#includedir" does not match.
	 */
	public static final String DEF_INCLUDE = "#include";
	
	private PosixConnector con;
	private boolean debug;

	public ParseUtils(PosixConnector con) {
		this.con = con;
		debug = false;
	}

	public void enableDebug(boolean enabled) {
		debug = enabled;
	}

	/**
	 * A "#" line is a comment unless its first token is "#" followed only by digits or is exactly
	 * "#include"; a line with leading whitespace is never a comment.
	 */
	public boolean isLineComment(String line) {
		if (line.startsWith("#")) {
			if (isLineUserId(line)) {
				return false;
			} else if (isLineInclude(line)) {
				return false;
			} else {
				return true;
			}			
		}
		return false;
	}

	public boolean isLineUserId(String line) {
		String[] parts = line.split("\\s+");
		String token = parts[0];
		if (token.matches("#[0-9]+")) {
			return true;
		}
		return false;
	}
	
	public boolean isLineInclude(String line) {
		String[] parts = line.split("\\s+");
		// split returns an empty array for a line of only whitespace, so index 0 must be guarded.
		if (parts.length == 0) {
			return false;
		}
		String token = parts[0];
		if (token.equals(DEF_INCLUDE)) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps one pending line: while it ends with a backslash and is not a comment, the next line
	 * is joined onto it; otherwise it is flushed. Chains work, so ["a\", "b\", "c", "d"] gives
	 * ["abc", "d"], and empty input gives an empty list.
	 */
	public List mergeLineContinuation(List lines) {
		List returnLines = new ArrayList();
		String addLine = null;

		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			if (addLine == null) {
				addLine = line;

			} else if (addLine.endsWith("\\") && !isLineComment(addLine)) {
				addLine = joinLines(addLine, line);

			} else {
				if (debug) {
					logdbg("Merged line = " + addLine);
				}
				returnLines.add(addLine);
				addLine = line;

			}
		}
		
		if (addLine != null) {
			if (debug) {
				logdbg("Merged line = " + addLine);
			}
			returnLines.add(addLine);
		}
		
		return returnLines;
	}

	public String joinLines(String line1, String line2) {
		if (debug) {
			logdbg("Join line1=[" + line1 + "] line2=[" + line2 + "]");
		}
		StringBuffer join = new StringBuffer();

		// Cuts at the last backslash and keeps line2's leading whitespace: "x, \" plus "  y" gives
		// "x,   y".
		int chopIndex = line1.lastIndexOf('\\');
		join.append(line1.substring(0, chopIndex));
		join.append(line2);
		return join.toString();
	}

	/**
	 * Mutates and returns currentMembers; contains is checked after each add, so duplicates inside
	 * newMembers are dropped too.
	 */
	public List addListMembers(List currentMembers, List newMembers) {
		for (int i = 0; i < newMembers.size(); i++) {
			String newMember = (String) newMembers.get(i);
			if (!currentMembers.contains(newMember)) {
				currentMembers.add(newMember);
			}
		}
		return currentMembers;
	}

	public List addListMember(List currentMembers, String newMember) {
		if (!currentMembers.contains(newMember)) {
			currentMembers.add(newMember);
		}
		return currentMembers;
	}

	/**
	 * Takes tokens from the start while the text so far ends with a comma or the next token starts
	 * with one, joined without spaces: "alice, bob ALL = ALL" gives "alice,bob". A leading blank
	 * yields an empty first token that leaves the buffer empty, so the next token still counts as
	 * first.
	 */
	public String getUsers(String userSpec) {
		String[] parts = userSpec.split("\\s+");

		StringBuffer users = new StringBuffer();

		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (users.length() == 0) { // first part
				users.append(part);

			} else if (users.toString().endsWith(",")) { // last part ends with comma
				users.append(part);

			} else if (part.startsWith(",")) {
				users.append(part);
			} else {
				break;
			}
		}

		if (debug) {
			logdbg("Users = " + users.toString());
		}
		return users.toString();
	}

	/**
	 * Uses only the text before the first "=", skips the user list by the rule in getUsers, and
	 * appends the remaining tokens with their whitespace removed: "alice, bob web1, web2 = ALL"
	 * gives "web1,web2".
	 */
	public String getHosts(String userSpec) {
		String[] halves = userSpec.split("=");

		String userPart = halves[0];

		String[] parts = userPart.split("\\s+");

		boolean processingUsers = true;

		StringBuffer users = new StringBuffer();
		StringBuffer hosts = new StringBuffer();
		
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			
			if (processingUsers) { 
				
				if (users.length() == 0) { // first part
					users.append(part);

				} else if (users.toString().endsWith(",")) { // last part ends with comma
					users.append(part);

				} else if (part.startsWith(",")) {
					users.append(part);

				} else {
					processingUsers = false;
					hosts.append(part);
				}

			} else {
				hosts.append(part);
			}
		}

		if (debug) {
			logdbg("Hosts = " + hosts.toString());
		}
		return hosts.toString();
	}


	public String constructString(List items) {

		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < items.size(); i++) {
			String item = (String) items.get(i);
			if (buffer.length() > 0) {
				buffer.append(", ");
			}
			buffer.append(item);
		}

		return buffer.toString();
	}

	public int ip4ToInt(String ipAddr) {
		String[] parts = ipAddr.split("\\.");

		int ipInt = (Integer.parseInt(parts[0]) * (int) Math.pow(2, 24)) +
				(Integer.parseInt(parts[1]) * (int) Math.pow(2, 16)) +
				(Integer.parseInt(parts[2]) * (int) Math.pow(2, 8)) +
				Integer.parseInt(parts[3]);
		if (debug) {
			logdbg("Convert ipaddr string " + ipAddr + " to " + Integer.toString(ipInt));
		}

		return ipInt;
	}

	/**
	 * Converts an IPV4 address in Integer form to an IPV4 address in string form.
	 */
	public String intToIp4(int ipAddr) {

		// Convert int to unsigned ints
		int octet1 = (ipAddr >> 24) & 0x000000FF;
		int octet2 = (ipAddr >> 16) & 0x000000FF;
		int octet3 = (ipAddr >> 8) & 0x000000FF;
		int octet4 = ipAddr & 0x000000FF;

		String addr = new String(Integer.toString(octet1) + "." +
				Integer.toString(octet2) + "." +
				Integer.toString(octet3) + "." +
				Integer.toString(octet4));

		if (debug) {
			logdbg("Convert ipaddr int " + ipAddr + " to " + addr);
		}


		return addr;
	}

	public boolean isSameNetwork(int ipaddr, int nwaddr, int mask) {

		boolean isSame = false;

		isSame = ((ipaddr & mask) == nwaddr);

		return isSame;
	}

	public boolean isSameNetwork(String ipaddr, String nwaddr, String mask) {

		int ipAddrInt = ip4ToInt(ipaddr);
		int nwAddrInt = ip4ToInt(nwaddr);
		int maskInt = ip4ToInt(mask);

		boolean isSame = isSameNetwork(ipAddrInt, nwAddrInt, maskInt);

		if (debug) {
			logdbg("isSameNetwork: ipAddr=" + ipaddr + ", mask=" + mask + ", nwaddr=" + nwaddr + ", return=" + ((isSame) ? "true" : "false"));
		}

		return isSame;
	}

	public int getMask(int numBits) {
		// Shifting a 64-bit value and keeping its low 32 bits makes 0 bits give mask 0, where an
		// int shift by 32 would not shift at all; 24 gives 0xFFFFFF00 and 32 gives -1.
		int mask = (int) (0xffffffffL << (32 - numBits));

		return mask;
	}

	public String getMask(String numBits) {

		int mask = getMask(Integer.parseInt(numBits));

		String ipMask = intToIp4(mask);

		if (debug) {
			logdbg("Convert cidr " + numBits + " to " + ipMask);
		}

		return ipMask;
	}

	public boolean isNetwork(String hostSpec) {
		int index = hostSpec.indexOf("/");
		if (index >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends to the connector's debug output when one was given, otherwise to standard output.
	 */
	public void logdbg(String message) {
		if (con != null) {
			con.debugMessage(message);
		} else {
			System.out.println(message);
		}
	}

}
