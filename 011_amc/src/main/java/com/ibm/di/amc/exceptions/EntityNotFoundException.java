package com.ibm.di.amc.exceptions;

/**
 * Thrown when the user or group named does not exist.
 */
public class EntityNotFoundException extends Exception {

	public EntityNotFoundException() {
		super();
	}
}
