/*
 * Wraps a single expression, delegating evaluate and toString to the first entry of the expression
 * vector.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * Single statement.
 */
public class SingleStatement extends FilterStatement {
	public boolean evaluate(Entry entry) throws FilterEvaluationException {
        // An empty vector throws ArrayIndexOutOfBoundsException, and this statement's case flag is
        // not passed down.
        return ((FilterExpression) this.expressions.elementAt(0)).evaluate(entry);
	}
    
    public String toString() {
        return ((FilterExpression) this.expressions.get(0)).toString();
    }
}
