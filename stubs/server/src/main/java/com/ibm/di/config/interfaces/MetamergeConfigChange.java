// Stands in for the integration server's class MetamergeConfigChange: one change to a configuration item.
package com.ibm.di.config.interfaces;

public class MetamergeConfigChange extends java.util.EventObject {
    /** The operation codes, as the editor compares them. */
    public static final int REMOVE = 1;
    public static final int MODIFY = 2;
    public static final int ADD = 3;
    public static final int RENAME = 4;
    /** An item unbound from a configuration's names (the configuration's own listeners; ADD for a bind). */
    public static final int UNBIND = 5;
    /** A parameter set. */
    public static final int SET = 6;

    private Object key;
    private int operation;
    private Object userObject;

    public MetamergeConfigChange(Object source, Object key, int operation) {
        super(source);
        this.key = key;
        this.operation = operation;
    }

    public Object getKey() {
        return key;
    }

    public int getOperation() {
        return operation;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }
}
