/*
 * Tests one Entry against an LDAP-style filter string and passes it on only when it matches. The
 * filter comes from the constructor or, once initialize runs, from the configuration. On each
 * perform call the filter is parsed and evaluated against the entry. Input that is not an Entry,
 * an empty filter, and a filter that cannot be parsed or evaluated all end in an exception.
 */
package com.ibm.di.fc;

import com.ibm.di.entry.Entry;
import com.ibm.di.fc.ldap.filter.LdapFilterInterpreter;
import com.ibm.di.fc.ldap.filter.model.FilterEvaluationException;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterRecognitionException;

public class FilterComponent extends Function{
	private String filter;
	private boolean detailLogEnabled = false;
	
	public FilterComponent(){
		super();
		this.filter = "";
	}

	
	public FilterComponent(String filter){
		super();
		this.filter = filter;
	}

	public void initialize(Object fcc) throws Exception {
		// Overwrites any filter given to the constructor with the "filter" configuration
		// parameter.
		filter = getConfiguration().getStringParameter("filter");
		logmsg("Found filter " + filter);
	}
	
	private Entry createEntry(){
		Entry en = new Entry();
		en.addAttributeValue("$dn","eruid=alice");
		en.addAttributeValue("eruid","alice");
		en.addAttributeValue("mail","mail1");
		en.addAttributeValue("mail","mail2");
		en.addAttributeValue("sn","sample");
		en.addAttributeValue("givenname","alice");
		en.addAttributeValue("description","idi");
		return(en);		
	}

	/**
	 * Returns the entry on a match and null on no match. If the filter cannot be parsed or
	 * evaluated, the error is printed and an exception is thrown. Non-Entry input
	 * throws.
	 */
	public Object perform(Object data) throws Exception {
		if (data instanceof Entry) {
			
			// data is an Entry
			Entry entry = (Entry) data;

			// Check for filter criteria.
			if ("".equals(filter) || filter == null) {
				String em = "Missing filter criteria.";
				throw new Exception(em);                
			}
			
			
			debug("Processing filter.." + filter);
			
			if (entry == null) {
				String em = "Null Entry supplied to the component.";
				throw new Exception(em);                
			}
			
		    
		    try {
		    	// The filter is parsed again on every call, and false selects case-sensitive
		    	// matching.
		    	LdapFilterInterpreter lfi = new LdapFilterInterpreter(filter,false);
						
				if(lfi.match(entry)){
					logmsg("Entry matches filter criteria");
					return(entry);
				}else{
					debug("Entry does not match filter criteria.");
					return(null);
				}
		    } catch(LdapFilterRecognitionException e) {
		    	e.printStackTrace();
		    } catch(FilterEvaluationException e) {
		    	e.printStackTrace();
		    }
		    // Reached only after a parse or evaluation error has been printed, so both kinds of
		    // error surface to the caller as this one generic exception.
		    throw new Exception("Filter could not be applied to the entry: " + filter);
		} else {
			
			String em = "Non-Entry objects are not supported.";
			
            throw new Exception(em);
            
		}
	}

	/**
	 * Returns a fixed string that does not depend on any configuration.
	 */
	public String getVersion() {
		return "1.0.0.0";	
	}
}
//End of FilterComponent class
