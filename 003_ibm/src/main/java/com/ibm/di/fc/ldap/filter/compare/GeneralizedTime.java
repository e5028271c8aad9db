/*
 * Orders generalized-time strings by the instant they denote, parsing both strings again on each
 * comparison. A string shorter than 12 characters throws IllegalArgumentException.
 */
package com.ibm.di.fc.ldap.filter.compare;

public class GeneralizedTime implements Comparable
{
	private String rawValue;
	
	public GeneralizedTime(String tmstr) {
		this.rawValue = tmstr;
	}

	public int compareTo(GeneralizedTime gt) {
		return (new AttributeDateValue(this.rawValue)).compareTo(
					new AttributeDateValue(gt.rawValue));
	}

	public int compareTo(Object o) {
		return this.compareTo((GeneralizedTime) o);
	}
	
}
//End of class GeneralizedTime
