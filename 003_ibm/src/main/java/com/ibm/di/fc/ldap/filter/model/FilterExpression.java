package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

import java.util.Vector;

/**
 * Abstract class for all the expressions
 */
public abstract class FilterExpression {
	public String name;
	public Object value;
    
    /**
     * Sub-expressions added through addExpression. CustomExpression passes them on to the
     * expression it builds.
     */
    Vector expressions;
    
    /**
     * Starts as false. The enclosing statements overwrite it on each expression just before
     * evaluating it.
     */
    public boolean bCaseInSensitiveFilter;
	
	/**
     * Expression constructor
     * 
	 * @param name name of the attribute to evaluate on
	 * @param value the expected value from the attribute
	 */
	public FilterExpression(String name, Object value) {
        this.expressions = new Vector();
		this.name = name;
		this.value = value;
        this.bCaseInSensitiveFilter = false;
	}
    
    public void addExpression(FilterExpression exp) {
        this.expressions.add(exp);
    }

	/**
	 * Called when evaluation happens.  Returns a boolean denoting whether the entry passed the specified
     * expression checks or not.
     * 
	 * @param entry Entry to test
	 * @return true if the entry passes the evaluation
     * @throws FilterEvaluationException if an error occurs during evalation
	 */
	public abstract boolean evaluate(Entry entry) throws FilterEvaluationException;
}
