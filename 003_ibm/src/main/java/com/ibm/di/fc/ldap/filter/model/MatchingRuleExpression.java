/*
 * Holds an extensible-match term made of an attribute type, an optional rule identifier and a
 * value. It can be printed back in filter syntax but cannot be evaluated.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * Represents a matching rule expression, ie. (sn:DaCRuLe:=jill)
 */
public class MatchingRuleExpression extends FilterExpression {
	public String ruleOID;
    
    /**
     * Leaves ruleOID null, so toString prints, for example, '(sn:null:=jill)'.
     */
    public MatchingRuleExpression(String type, String value) {
        super(type, value);
    }
	        
	public MatchingRuleExpression(String type, String value, String ruleOID) {
		super(type, value);
		this.ruleOID = ruleOID;
	}
	         
    /**
     * Throws an unchecked exception, so callers that catch only FilterEvaluationException do not
     * intercept it.
     */
    public boolean evaluate(Entry entry) throws FilterEvaluationException {
        throw new UnsupportedOperationException("Matching Rule filter evaluation is not implemented.");
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("("+name+":"+ruleOID+":="+value+")");
        return buf.toString();
    }
}
