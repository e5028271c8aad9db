package com.ibm.di.amc.exceptions;

/**
 * Thrown when a user or group of the same name already exists.
 */
public class EntityAlreadyExistsException extends Exception {

	public EntityAlreadyExistsException() {
		super();
	}
}
