/*
 * Stand-in for the AS/400 toolbox's AS400Bin4: a 4-byte big-endian integer.
 */
package com.ibm.as400.access;

import java.nio.ByteBuffer;

public class AS400Bin4 implements AS400DataType {

    public int getByteLength() {
        return 4;
    }

    public byte[] toBytes(Object value) {
        return ByteBuffer.allocate(4).putInt(((Integer) value).intValue()).array();
    }

    public Object toObject(byte[] data, int offset) {
        return Integer.valueOf(ByteBuffer.wrap(data, offset, 4).getInt());
    }
}
