// Stands in for the integration server's interface TaskInterface: a running task (assembly line or event handler) and its components.
package com.ibm.di.server;

import com.ibm.di.entry.Entry;

public interface TaskInterface {
    AssemblyLineComponent getConnector(String name);

    Object getConfig(String name);

    Entry getWork();

    Entry getCurrentWork();

    Entry getResult();
}
