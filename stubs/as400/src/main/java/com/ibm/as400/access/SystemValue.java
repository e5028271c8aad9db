/*
 * Stand-in for the AS/400 toolbox's SystemValue: host property sysval.NAME, a string value.
 */
package com.ibm.as400.access;

import java.io.IOException;

public class SystemValue {

    private AS400 system;
    private String name;

    public SystemValue(AS400 system, String name) {
        this.system = system;
        this.name = name;
    }

    /**
     * This is always 1, whatever the value, while the toolbox reports each system value's own
     * type.
     */
    public int getType() {
        return 1;
    }

    public Object getValue() throws IOException {
        String value = system.getHostProperties().getProperty("sysval." + name);
        if (value == null) {
            throw new IOException("System value " + name + " not found.");
        }
        return value;
    }
}
