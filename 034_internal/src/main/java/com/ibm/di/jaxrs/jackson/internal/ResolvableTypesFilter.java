package com.ibm.di.jaxrs.jackson.internal;

import org.codehaus.jackson.type.JavaType;

/**
 * This interface enables identifying what types the Jackson provider can assume can
 * be bound generically.
 */
public interface ResolvableTypesFilter {
	/**
	 * Answers if a given type can be assumed as generically resolvable.
	 * @param type Java type of what is to be resolved
	 * @return true if type can be bound generically, false otherwise.
	 */
	public boolean isTypeResolvable(JavaType type);
}
