/*
 * Combines filter parts with logical OR. It checks every direct expression and then every nested
 * statement, and returns true at the first match.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * Either or statement.
 */
public class EitherOrStatement extends FilterStatement {
	/**
	 * @see com.ibm.di.fc.ldap.filter.model.FilterStatement#evaluate(com.ibm.di.entry.Entry)
	 */
	public boolean evaluate(Entry entry) throws FilterEvaluationException {
        for(int i = 0; i < this.expressions.size(); i++) {
            FilterExpression exp = (FilterExpression) this.expressions.elementAt(i);
            // Each direct expression takes this statement's case flag before evaluation, while
            // nested statements keep their own flag.
            exp.bCaseInSensitiveFilter = this.bCaseInSensitiveFilter;
            if(exp.evaluate(entry)) {
                return true;
            }
        }
        
        for(int i = 0; i < this.statements.size(); i++) {
            FilterStatement stmt = (FilterStatement) this.statements.elementAt(i);
            if(stmt.evaluate(entry)) {
                return true;
            }
        }
        // An empty statement evaluates to false, as does one where no child matched.
        return false;
	}
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("(|");
        // Vector's toString adds brackets, so two expressions print as '(|[(a=1), (b=2)][])'.
        buf.append(this.expressions.toString());
        buf.append(this.statements.toString());
        buf.append(")");
        return buf.toString(); 
    }
}
