// Stands in for the integration server's class Function: the base of function components, holding parameters and log.
package com.ibm.di.fc;

import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.base.FunctionConfigImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.server.Log;
import com.ibm.di.server.Version;
import com.ibm.di.server.VersionInfoInterface;

public class Function implements FunctionInterface, VersionInfoInterface {
    protected Log logger = new Log("Function");
    private BaseConfiguration configuration;
    private boolean initialized;

    public Function() {
    }

    public void initialize(Object o) throws Exception {
        if (o instanceof BaseConfiguration)
            setConfiguration((BaseConfiguration) o);
        initialized = true;
    }

    public Object perform(Object input) throws Exception {
        return input;
    }

    public void terminate() throws Exception {
        initialized = false;
    }

    public void verifyInitialized() throws Exception {
        if (!initialized)
            throw new Exception(getClass().getName() + " is not initialized");
    }

    public BaseConfiguration getConfiguration() {
        if (configuration == null)
            configuration = new FunctionConfigImpl();
        return configuration;
    }

    public void setConfiguration(BaseConfiguration config) {
        configuration = config;
    }

    /** A parameter of the function item, else of its connection. */
    public Object getParam(String name) {
        BaseConfiguration config = getConfiguration();
        Object value = config.getParameter(name);
        BaseConfiguration connection = config.getChild("Connection");
        if (value == null && connection != null)
            value = connection.getParameter(name);
        return value;
    }

    public void setParam(String name, String value) {
        getConfiguration().setParameter(name, value);
    }

    public Log getLog() {
        return logger;
    }

    public void setLog(Log log) {
        logger = log;
    }

    public boolean getDebug() {
        return logger.getDebug() || getConfiguration().getDebug(false);
    }

    public void debug(String msg) {
        if (getDebug())
            logger.logmsg("DEBUG", msg);
    }

    public void logmsg(String msg) {
        logger.logmsg(msg);
    }

    public String getVersion() {
        return Version.version();
    }

    /** No editor of its own: the form is used. */
    public java.awt.Component getUI() {
        return null;
    }

    /** The base component knows no schema: the configuration's stays as it is. */
    public void updateSchema(FunctionConfig config) throws Exception {
    }
}
