/*
 * Holds an approximate-match term that prints as '(name~=value)'. Its evaluate always throws
 * UnsupportedOperationException, which is unchecked and is not a FilterEvaluationException.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * Approximate expression.
 */
public class ApproximateExpression extends FilterExpression {
    public ApproximateExpression(String name, Object value) {
        super(name, value);
    }
    
    public boolean evaluate(Entry entry) throws FilterEvaluationException {
        throw new UnsupportedOperationException("Approximate filter evaluation not implemented.");
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("("+name+"~="+value+")");
        return buf.toString();
    }
}
