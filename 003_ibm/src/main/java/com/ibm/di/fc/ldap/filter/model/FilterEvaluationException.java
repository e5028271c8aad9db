/*
 * Checked exception that filter expressions and statements throw when evaluation cannot proceed,
 * with or without a message.
 */
package com.ibm.di.fc.ldap.filter.model;

public class FilterEvaluationException extends Exception {
	private static final long serialVersionUID = -2004171859112581419L;

	/**
	 * Default constructor
	 */
	public FilterEvaluationException() {
		super();
	}

	/**
	 * @param s
	 */
	public FilterEvaluationException(String s) {
		super(s);
	}
}
