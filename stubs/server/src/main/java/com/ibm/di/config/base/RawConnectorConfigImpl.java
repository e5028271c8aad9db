// Stands in for the integration server's class RawConnectorConfigImpl: the connection parameters of a component.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.RawConnectorConfig;

public class RawConnectorConfigImpl extends BaseConfigurationImpl implements RawConnectorConfig {
    public RawConnectorConfigImpl() {
        super(TYPE_CONNECTION);
    }

    public void setJavaClass(String className) {
        setParameter("javaclass", className);
    }

    public int getParserOption() {
        return getIntegerParameter("parserOption", 0);
    }
}
