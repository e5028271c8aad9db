/*
 * Hands out OIDs through one shared instance, built when the class loads, whose constructor
 * installs a time-based generator. createOID and createStringOID both delegate to that generator,
 * the latter returning the OID's hexadecimal string form. Callers reach the instance only through
 * singleton().
 */
package com.ibm.di.utils;

import java.security.SecureRandom;

public class UniversalOIDManager {
	private static final String BI = "$Revision: 1.1 $";

	// constants
	public static final int DCE_TIME_BASED_VERSION = 1;
	public static final int DCE_SECURITY_VERSION = 2;

	private static final long OFFSET_BETWEEN_EPOCH_AND_GREGORIAN =
		122192928000000000L;
	private static final int MINUTES_PER_HOUR = 60;
	private static final int SECONDS_PER_MINUTE = 60;
	private static final int MILLISECONDS_PER_SECOND = 1000;
	private static final int MILLISECONDS_PER_HOUR =
		MINUTES_PER_HOUR * SECONDS_PER_MINUTE * MILLISECONDS_PER_SECOND;

	// static data, the only instance
	private static UniversalOIDManager singleton = new UniversalOIDManager();

	private volatile UniversalOID lastOID;

	private volatile long lastNodeID = 0L;
	private volatile char clockSequence;

	private UniversalOIDGenerator generator;
	private SecureRandom secureRandomizer = new SecureRandom();

	/**
	 * Private, so the static singleton field is the only place an instance is created.
	 */
	private UniversalOIDManager() {
		setGenerator(new UniversalOIDGeneratorTimeBased());
	}

	public final UniversalOID createOID() {
		return getGenerator().createOID();
	}

	public final String createStringOID() {
		// Each call asks the generator for a new OID rather than reusing one returned by
		// createOID.
		return getGenerator().createOID().toString();
	}

	/**
	 * @return the generator
	 */
	public final UniversalOIDGenerator getGenerator() {
		return generator;
	}

	/**
	 * Returns the given string unchanged, without parsing or checking it.
	 */
	public String reInitialize(String oldUuid) {
		return oldUuid;
	}

	/**
	 * @param generator the generator to set
	 */
	private void setGenerator(UniversalOIDGenerator generator) {
		this.generator = generator;
	}

	/**
	 * @return the singleton
	 */
	public static final UniversalOIDManager singleton() {
		return singleton;
	}
}
