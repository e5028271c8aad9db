/*
 * Negates a group of filter parts. evaluate returns false as soon as any direct expression or
 * nested statement is true, and true otherwise, so several children behave as NOT(a OR b).
 * Expressions are checked before statements.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

import java.util.Vector;

/**
 * Not statement.
 */
public class NotStatement extends FilterStatement {
	/**
	 * Default constructor
	 * @see com.ibm.di.fc.ldap.filter.model.FilterStatement#FilterStatement()
	 */
	public NotStatement() {
		super();
	}
	
	/**
	 * Constructs a statement that negates its expressions
	 * 
	 * @see com.ibm.di.fc.ldap.filter.model.FilterStatement#FilterStatement(Vector)
	 */
	public NotStatement(Vector exprs) {
		super(exprs);
	}
	 

	/**
	 * @see com.ibm.di.fc.ldap.filter.model.FilterStatement#evaluate(com.ibm.di.entry.Entry)
	 */
	public boolean evaluate(Entry entry) throws FilterEvaluationException {
        // An empty statement yields true. Only direct expressions receive this statement's case
        // flag; nested statements keep their own.
        for(int i = 0; i < this.expressions.size(); i++) {
            FilterExpression exp = (FilterExpression) this.expressions.elementAt(i);
            exp.bCaseInSensitiveFilter = this.bCaseInSensitiveFilter;
            if(exp.evaluate(entry)) {
                return false;
            }
        }
        
        for(int i = 0; i < this.statements.size(); i++) {
            FilterStatement stmt = (FilterStatement) this.statements.elementAt(i);
            if(stmt.evaluate(entry)) {
                return false;
            }
        }
        return true;
	}
    
    /**
     * Prints the child vectors in Vector form, for example '(![(a=1)][])' for one expression and
     * no statements.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("(!");
        buf.append(this.expressions.toString());
        buf.append(this.statements.toString());
        buf.append(")");
        return buf.toString();
    }
}
