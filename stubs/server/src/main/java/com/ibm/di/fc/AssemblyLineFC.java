// Stands in for the integration server's function component AssemblyLineFC: calls an assembly line, here or on a server reached over the remote API.
package com.ibm.di.fc;

import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.SchemaConfig;

import java.rmi.Naming;

public class AssemblyLineFC extends Function {
    /** A session with the server at the RMI URL (its SessionFactory), or null for an empty name: the local configuration is used. */
    public Session connectServer(String server) throws Exception {
        if (server == null || server.length() == 0 || server.equals("null"))
            return null;
        return ((SessionFactory) Naming.lookup(server)).createSession();
    }

    /** The assembly line the component calls: parameter "assemblyLine" of its configuration's configuration. */
    private AssemblyLineConfig assemblyLine(BaseConfiguration component) {
        String name = getConfiguration() == null ? null : getConfiguration().getStringParameter("assemblyLine");
        if (name == null || component.getMetamergeConfig() == null)
            return null;
        try {
            BaseConfiguration al = component.getMetamergeConfig().lookup(name.indexOf('/') < 0 ? "AssemblyLines/" + name : name);
            return al instanceof AssemblyLineConfig ? (AssemblyLineConfig) al : null;
        } catch (javax.naming.NamingException e) {
            return null;
        }
    }

    /** The assembly line's published parameters become the input schema of the component. */
    private void updateSchema(BaseConfiguration component, SchemaConfig schema) {
        AssemblyLineConfig al = assemblyLine(component);
        if (al == null)
            return;
        for (String name : al.getPublishedInitParams().getItemNames())
            if (schema.getItem(name) == null)
                schema.newItem(name);
    }

    public void updateSchema(FunctionConfig config) {
        updateSchema(config, config.getSchema(true));
    }

    public void updateSchemaConnector(ConnectorConfig config) {
        updateSchema(config, config.getSchema(true));
    }
}
