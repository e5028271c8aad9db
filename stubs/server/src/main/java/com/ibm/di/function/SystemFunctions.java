// Stands in for the integration server's class SystemFunctions: loads components by their configuration, for a program that plays the server's part.
package com.ibm.di.function;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.connector.ConnectorInterface;
import com.ibm.di.fc.FunctionInterface;
import com.ibm.di.server.RSInterface;

public class SystemFunctions {
    private static RSInterface server;

    /** The server that loaded components may ask for configurations. */
    public static void setServer(RSInterface rs) {
        server = rs;
    }

    public static RSInterface getServer() {
        return server;
    }

    /** A new instance of the class the configuration (or its connection) names, given the configuration. */
    private static Object load(BaseConfiguration config) throws Exception {
        String className = config.getJavaClass();
        BaseConfiguration connection = config.getChild("Connection");
        if (className == null && connection != null)
            className = connection.getJavaClass();
        if (className == null)
            throw new Exception(config.getName() + " names no class");
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return Class.forName(className, true, loader == null ? SystemFunctions.class.getClassLoader() : loader)
                .getDeclaredConstructor().newInstance();
    }

    public static ConnectorInterface loadConnector(BaseConfiguration config) throws Exception {
        return loadConnector(config, null);
    }

    /** The connector of the configuration, not yet initialized; the name is its name when given. */
    public static ConnectorInterface loadConnector(BaseConfiguration config, String name) throws Exception {
        ConnectorInterface c = (ConnectorInterface) load(config);
        c.setConfiguration(config);
        c.setName(name == null ? config.getShortName() : name);
        return c;
    }

    /** The function component of the configuration, not yet initialized. */
    public static FunctionInterface loadFunction(FunctionConfig config) throws Exception {
        FunctionInterface f = (FunctionInterface) load(config);
        f.setConfiguration(config);
        return f;
    }
}
