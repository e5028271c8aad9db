/*
 * Runs a FilterComponent against a sample Entry and prints what perform returns: the entry on a
 * match, or "null" when it does not match.
 */
package com.ibm.di.fc;

import com.ibm.di.entry.Entry;

public class FCTest {

	public FCTest() {
		super();
	}

	public static void main(String[] args) throws Exception {
		FilterComponent fc = new FilterComponent("(&(eruid=alice)(description=none)(mail=mail1))");
		
		Entry en = new Entry();
		en.addAttributeValue("$dn","eruid=alice");
		en.addAttributeValue("eruid","alice");
		en.addAttributeValue("mail","mail1");
		en.addAttributeValue("mail","mail2");
		en.addAttributeValue("sn","sample");
		en.addAttributeValue("givenname","alice");
		en.addAttributeValue("description","idi");
		// The entry holds every value the filter names, including "none" as the second of its two
		// description values.
		en.addAttributeValue("description","none");

		Entry m = (Entry) fc.perform(en);
		System.out.println("Entry is:" + m);
		
		
	}
}
//End of FCTest class
