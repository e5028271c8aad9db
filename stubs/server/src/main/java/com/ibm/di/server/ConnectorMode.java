// Stands in for the integration server's class ConnectorMode: a connector mode by number or name.
package com.ibm.di.server;

import com.ibm.di.connector.Connector;

public class ConnectorMode {
    private static final String[] NAMES = { Connector.MODE_ITERATOR, Connector.MODE_ADDONLY, Connector.MODE_UPDATE, Connector.MODE_DELETE,
            Connector.MODE_LOOKUP, Connector.MODE_CALLREPLY, Connector.MODE_SERVER };
    private int mode;

    public ConnectorMode(int mode) {
        this.mode = mode;
    }

    public ConnectorMode(String name) {
        for (int i = 0; i < NAMES.length; i++)
            if (NAMES[i].equalsIgnoreCase(name))
                mode = i;
    }

    public int getMode() {
        return mode;
    }

    public String toString() {
        return NAMES[mode];
    }
}
