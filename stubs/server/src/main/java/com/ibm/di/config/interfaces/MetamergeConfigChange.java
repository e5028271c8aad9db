// Stands in for the integration server's class MetamergeConfigChange: one change to a configuration item.
package com.ibm.di.config.interfaces;

public class MetamergeConfigChange extends java.util.EventObject {
    /** The operation codes, as the editor's listeners compare them. A child item removed. */
    public static final int REMOVE = 1;
    /** A child item added. */
    public static final int ADD = 2;
    /** An item bound in a configuration's names (the configuration's own listeners). */
    public static final int BIND = 3;
    /** An item renamed in a configuration (the configuration's own listeners). */
    public static final int RENAME = 4;
    /** An item unbound from a configuration's names (the configuration's own listeners). */
    public static final int UNBIND = 5;
    /** A parameter set, or the item otherwise changed. */
    public static final int MODIFY = 6;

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
