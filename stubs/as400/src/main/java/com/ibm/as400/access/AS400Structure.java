/*
 * Stand-in for the AS/400 toolbox's AS400Structure: a sequence of fields read one after another.
 */
package com.ibm.as400.access;

public class AS400Structure {

    private AS400DataType[] members;

    public AS400Structure(AS400DataType[] members) {
        this.members = members;
    }

    public Object toObject(byte[] data, int offset) {
        Object[] values = new Object[members.length];
        for (int i = 0; i < members.length; i++) {
            values[i] = members[i].toObject(data, offset);
            offset += members[i].getByteLength();
        }
        return values;
    }
}
