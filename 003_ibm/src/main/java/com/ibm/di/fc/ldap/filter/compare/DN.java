/*
 * Compares distinguished-name strings without regard to case: both sides are lowercased and then
 * compared character by character.
 */
package com.ibm.di.fc.ldap.filter.compare;

public class DN implements Comparable {
	
	String rawValue;

	public DN(String dnval) {
		rawValue = dnval.toLowerCase();
	}

	public int compareTo(DN dn) {
		return (rawValue.compareTo(dn.rawValue.toLowerCase()));
	}
	
	public int compareTo(Object o) {
		return this.compareTo((DN) o);
	}
	
}
//End of class DN
