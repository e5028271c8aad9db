// Stands in for the integration server's class ServerConstants: names of the delta behaviours, null behaviours and component types.
package com.ibm.di.server;

import java.util.Arrays;

public class ServerConstants {
    /** Delta behaviours, by number. */
    public static final String[] DELTA_BEHAVIOR = { "None", "Add", "Modify", "Delete" };

    /** Null value behaviours. */
    public static final String[] NVB_BEHAVIOR = { "Empty String", "Null", "Remove Attribute", "Value" };

    /** Null value definitions. */
    public static final String[] NVD_DEFINITION = { "Undefined", "Empty String", "Value" };

    /** Component types, by number. */
    private static final String[] TYPES = { "Connector", "Script", "Function", "AttributeMap", "Branch", "Loop", "Switch", "Case" };

    /** The number of a delta behaviour, or -1. */
    public static int getDeltaType(String name) {
        return Arrays.asList(DELTA_BEHAVIOR).indexOf(name);
    }

    /** Connector modes, by number (the editor enables a connector's maps by them: 0, 2, 3 input, 5 both, others output). */
    private static final String[] MODES = { "Iterator", "AddOnly", "Lookup", "Delete", "Update", "CallReply" };

    /** The number of a connector mode, else of a component type, or -1. */
    public static int getType(String name) {
        int mode = Arrays.asList(MODES).indexOf(name);
        return mode >= 0 ? mode : Arrays.asList(TYPES).indexOf(name);
    }

    public static String getTypeString(int type) {
        return type >= 0 && type < TYPES.length ? TYPES[type] : String.valueOf(type);
    }
}
