package com.ibm.di.utils;

/**
 * An object identified by a universal OID.
 */
public interface UniversalOIDOwner {

    /**
     * Returns the OID of this object.
     */
    UniversalOID getOID();
}
