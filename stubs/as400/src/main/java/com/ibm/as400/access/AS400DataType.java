/*
 * Stand-in for the AS/400 toolbox's AS400DataType: converts between Java objects and host bytes.
 */
package com.ibm.as400.access;

public interface AS400DataType {

    int getByteLength();

    byte[] toBytes(Object value);

    Object toObject(byte[] data, int offset);
}
