package com.ibm.di.dispatcher.rmi;

import com.ibm.di.entry.Entry;
import com.ibm.di.exception.ITDIAgentException;
import com.ibm.di.fc.ldap.filter.LdapFilterInterpreter;
import com.ibm.di.fc.ldap.filter.model.FilterEvaluationException;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterRecognitionException;

import java.util.ListIterator;
import java.util.Vector;

/**
 * Builds the LdapFilterInterpreter lazily from filterStr on first use, so a bad filter only fails
 * when the first entry is checked.
 */
public class Filter {
	
	
	public static final String version  = "$Id: Filter.java,v 1.1 2010/03/07 22:46:32 builder Exp $";

    protected LdapFilterInterpreter filter = null;
    protected String filterStr = null; 
    private boolean bCaseInSensitiveFilter;
    

    // disable filter if set to true
    protected boolean filterDisabled = false;
    
    public Filter(String filterStr, boolean bCaseInSensitiveFilter){
    	this.filterStr = filterStr;
    	this.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
    	
    }
    
    /**
	 * Returns true if entry matches the specified filter or if no filter is set
	 * on the adapter.
	 *  
	 * @param entry
	 * @return true if entry passes the filter
	 * @throws ITDIAgentException 
	 * @throws FilterEvaluationException 
	 */
	public boolean matches(Entry entry) throws FilterEvaluationException, ITDIAgentException {
		boolean result = false;
		// A null entry or null filter string rejects the entry. A blank filter accepts every
		// entry.
		if(entry == null || filterStr == null){
			RMIDispatcherImpl.logMessage("DEBUG","entry=" + entry + ", filterStr=" + filterStr);
			return result;
		}
		if(filterStr.trim().length() == 0){
			RMIDispatcherImpl.logMessage("DEBUG","filterStr is empty");
			return true;
		}
		
		// A DO_NOT_FILTER property sets filterDisabled for this call and every later one on this
		// Filter, until another entry carries the property. Boolean.valueOf gives true only for
		// "true", in any case.
		String doNotFilterString = (String) entry.getProperty("DO_NOT_FILTER");
		if (doNotFilterString != null) {
			filterDisabled = Boolean.valueOf(doNotFilterString).booleanValue();
			RMIDispatcherImpl.logMessage("DEBUG","Set filterDisabled=" + filterDisabled);
		}
				
		
	    if(!filterDisabled)
	    {	
	    	try {
	    		// On the first call filter is null, and the resulting NullPointerException
	    		// triggers construction. An NPE raised while filter is set is rethrown.
	    		result = filter.match(entry);
	    		
	    	} catch (NullPointerException e){
	    		if (filter != null){
	    			 throw e;
	    		}
	    		// if filter hasn't been initialized with str yet, do it when we have first entry 
			     
				try { // 	the constructor can throw exception which we'll have to catch here:
					filter = new LdapFilterInterpreter(filterStr, bCaseInSensitiveFilter);
					
					RMIDispatcherImpl.logMessage("DEBUG","Initialized ldapFilterInterpreter for filter " + filterStr + " on " + e);
					result = filter.match(entry);			    			
					RMIDispatcherImpl.logMessage("DEBUG","Entry " + entry + " passed as " + result);
				}
				catch (LdapFilterRecognitionException le) {
					// A filter that will not parse is reported with STATUSCODE 2 and REASONCODE
					// 108, and the parser's message is the only argument.
					ITDIAgentException iae = new ITDIAgentException("com.ibm.di.dispatcher.AL_INVALID_FILTER");
					Vector vec = new Vector();
					vec.add(le.toString());
					
					Entry statusEntry = new Entry();
					statusEntry.setProperty("STATUSCODE", new Integer(2));
					statusEntry.setProperty("REASONCODE", new Integer(108));
					statusEntry.setProperty("REASON_MESSAGE",
					"com.ibm.di.adapter.SRCH_FAILED_INVALID_FILTER");
					statusEntry.setProperty("REASON_MESSAGE_ARGS", vec);
					
					iae.setEntry(statusEntry);
					throw iae;
				}	    		
	    	}
	    } else {
	    	result = true;
	    }
	    return result;
    }
    
    /**
     * Removes non-matching entries from v in place and returns the same vector. A null v gives
     * null.
     */
    private Vector filter(Vector v) throws LdapFilterRecognitionException, FilterEvaluationException{
    	if (v == null)
    		return null;
    		
    	int originalSize = v.size();
    	
    	// we'll filter elements by iterating and removing the un-filtered elements
    	
	 	ListIterator it = v.listIterator();
		while (it.hasNext()) {
			Entry entry = (Entry) it.next();
			
			String doNotFilterString = (String) entry.getProperty("DO_NOT_FILTER");
			if (doNotFilterString != null) {
				filterDisabled = Boolean.valueOf(doNotFilterString).booleanValue();
				RMIDispatcherImpl.logMessage("DEBUG","Set filterDisabled=" + filterDisabled);
			}

	    	//if filter disabled, just leave entry in vec, else only leave it in if it matches filter:
	    	if (! this.filterDisabled){
			
				try {
					boolean matches = filter.match(entry);
															
					if (!matches){					
						RMIDispatcherImpl.logMessage("DEBUG",entry + "Does not match" + filterStr);
						it.remove(); // removes the last element returned
					}
	
				}
				catch (NullPointerException e){
					// if filter hasn't been initialized with str yet, do it when we have first entry 
					// and step back so the same entry is evaluated again
					if (filter == null){
						// the constructor can throw LdapFilterRecognitionException:
						filter = new LdapFilterInterpreter(filterStr, bCaseInSensitiveFilter);
						it.previous();
					} 
					else   
						throw e;
					}
				} // end if filterDisabled
    	}// next entry in v
    	// Example: 5 entries in and 3 left logs Filtered=2.
    	RMIDispatcherImpl.logMessage("DEBUG","Filtered=" + (originalSize - v.size()));
    	return v;	// entries that match filterStr or if filtering is disabled
    }
    
    
}
