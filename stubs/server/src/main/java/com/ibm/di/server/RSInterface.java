// Stands in for the integration server's interface RSInterface: what components call on the server that hosts them.
package com.ibm.di.server;

import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;

public interface RSInterface {
    /** Starts an assembly line; the argument is its TaskCallBlock or its initial work entry. */
    AssemblyLine startAL(String name, Object tcbOrEntry) throws Exception;

    ConnectorConfig getConnector(String name);

    MetamergeConfig getMetamergeConfig();

    void logmsg(String msg);
}
