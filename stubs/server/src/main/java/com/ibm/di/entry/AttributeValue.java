// Stands in for the integration server's class AttributeValue: one attribute value with its operation.
package com.ibm.di.entry;

import java.io.Serializable;

public class AttributeValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object value;
    private int oper;

    public AttributeValue(Object value, int oper) {
        this.value = value;
        this.oper = oper;
    }

    public Object getValue() {
        return value;
    }

    public int getOper() {
        return oper;
    }
}
