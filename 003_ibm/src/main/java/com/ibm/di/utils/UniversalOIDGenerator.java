package com.ibm.di.utils;

/**
 * Creates universal OIDs.
 */
public interface UniversalOIDGenerator {

    /**
     * Returns a new OID.
     */
    UniversalOID createOID();
}
