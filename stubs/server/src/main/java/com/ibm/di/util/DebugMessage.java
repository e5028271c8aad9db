// Stands in for the integration server's class DebugMessage: a named message of the debug protocol, with a default value and properties.
package com.ibm.di.util;

import java.util.Hashtable;

public class DebugMessage implements java.io.Serializable {
    private String name;
    private Object defaultValue;
    private Hashtable props = new Hashtable();

    public DebugMessage(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public Object getDefault() {
        return defaultValue;
    }

    public Object getProp(String key) {
        return props.get(key);
    }

    public void setProp(String key, Object value) {
        props.put(key, value);
    }
}
