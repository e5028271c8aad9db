package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

import java.util.Vector;

/**
 * Abstract class for all statements.
 *
 */
public abstract class FilterStatement {
	/**
	 * Vectors passed to the constructors are stored as they are, and the getters return the same
	 * objects. Changes made outside therefore affect evaluation.
	 */
	Vector expressions;
	Vector statements;
    
    /**
     * Subclasses copy this flag onto their direct expressions before evaluating them.
     */
    public boolean bCaseInSensitiveFilter;
	
	/**
	 * Default constructor
	 */
	public FilterStatement() {
		super();
        this.expressions = new Vector();
        this.statements = new Vector();
	}
	
	/**
     * Constructs a filter statement
     * 
	 * @param exprs expressions to include into the statement (doesn't clone)
	 */
	public FilterStatement(Vector exprs) {
		super();
		this.expressions = exprs;
        this.statements = new Vector();
	}
	
	/**
     * Constructs a filter statement
     * 
	 * @param exprs expressions to include into the statement (doesn't clone)
	 * @param stmnts statements to include into the statement (doesn't clone)
	 */
	public FilterStatement(Vector exprs, Vector stmnts) {
		super();
		this.expressions = exprs;
		this.statements = stmnts;
	}
    
    /**
     * Adds an expression to the statement
     * 
     * @param exp expression to add to the statement
     */
    public void addExpression(FilterExpression exp) {
        this.expressions.add(exp);
    }
    
    /**
     * Adds a statement to the statement
     * 
     * @param stmt statement to add to the statement
     */
    public void addStatement(FilterStatement stmt) {
        this.statements.add(stmt);
    }
	
    public Vector getStatements() {
        return this.statements;
    }
    
    public Vector getExpressions() {
        return this.expressions;
    }
    
	public abstract boolean evaluate(Entry entry) throws FilterEvaluationException;
}
