// Stands in for the integration server's interface FunctionInterface: what the server calls on a function component.
package com.ibm.di.fc;

import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;

public interface FunctionInterface {
    void initialize(Object o) throws Exception;

    Object perform(Object input) throws Exception;

    void terminate() throws Exception;

    BaseConfiguration getConfiguration();

    void setConfiguration(BaseConfiguration config);

    Object getParam(String name);

    void setParam(String name, String value);

    String getVersion();

    /** The component's own editor, or null when a form is used. */
    java.awt.Component getUI();

    /** Fills the schema of the component's configuration. */
    void updateSchema(FunctionConfig config) throws Exception;
}
