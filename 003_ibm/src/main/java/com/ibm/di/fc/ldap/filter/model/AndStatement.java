/*
 * Combines filter parts with logical AND. It checks every direct expression and then every nested
 * statement, and stops at the first one that is false.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * And statement.
 */
public class AndStatement extends FilterStatement {
	/**
	 * @see com.ibm.di.fc.ldap.filter.model.FilterStatement#evaluate(com.ibm.di.entry.Entry)
	 */
	public boolean evaluate(Entry entry) throws FilterEvaluationException {
        
        for(int i = 0; i < this.expressions.size(); i++) {
            FilterExpression exp = (FilterExpression) this.expressions.elementAt(i);
            // Each direct expression takes this statement's case flag just before it is evaluated,
            // while nested statements keep their own flag.
            exp.bCaseInSensitiveFilter = this.bCaseInSensitiveFilter;
            if(!exp.evaluate(entry)) {
                return false;
            }
        }
        
        for(int i = 0; i < this.statements.size(); i++) {
            FilterStatement stmt = (FilterStatement) this.statements.elementAt(i);
            if(!stmt.evaluate(entry)) {
                return false;
            }
        }
        // An empty statement, with no expressions and no statements, evaluates to true.
        return true;
	}
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("(&");
        // Vector's toString adds brackets, so two expressions print as '(&[(a=1), (b=2)][])'.
        buf.append(this.expressions.toString());
        buf.append(this.statements.toString());
        buf.append(")");
        return buf.toString();
    }
}
