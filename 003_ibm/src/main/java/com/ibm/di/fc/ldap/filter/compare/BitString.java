package com.ibm.di.fc.ldap.filter.compare;

public class BitString implements Comparable {
	// 11. Using a syntax of
	//          'B' BinaryDigit BinaryDigit*
	//     and a case insensitive string matching rule supporting substrings and ordering. 
	/*
	bitstring = "'" *binary-digit "'B"

	binary-digit = "0" / "1"
	*/

	String rawValue;
	
	/**
	 * Constructor
	 * @param binval A bit string in the form '0101'B
	 */
	public BitString(String binval) {
		// Keeps only the digits, e.g. "'0101'B" becomes "0101".
		rawValue = bitsOnly(binval);
	}
	
	public int compareTo(BitString bs) {
		return (new java.math.BigInteger("0" + rawValue, 2)).compareTo(new java.math.BigInteger("0" + bs.rawValue, 2));
	}
	
	public int compareTo(Object o) {
		return this.compareTo((BitString) o);
	}

	private String bitsOnly(BitString bs) {
		return this.bitsOnly(bs.rawValue);
	}
	
	// ignore the quotes and the B at end
	private String bitsOnly(String bs) {
		// Drops the first character and the last two. Input shorter than three characters throws.
		StringBuffer rtn = new StringBuffer(bs.substring(1, bs.length() - 2));
		return rtn.toString();
	}
	
}
//End of class BitString
