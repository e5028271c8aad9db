// Stands in for the integration server's class NamespaceConfigImpl: a namespace: a configuration read through a driver from a URL.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.NamespaceConfig;

public class NamespaceConfigImpl extends BaseConfigurationImpl implements NamespaceConfig {
    public NamespaceConfigImpl() {
        super("NamespaceConfig");
    }

    public String getDriver() {
        return getStringParameter("driver");
    }

    public void setDriver(String value) {
        setParameter("driver", value);
    }

    public String getURL() {
        return getStringParameter("url");
    }

    public void setURL(String value) {
        setParameter("url", value);
    }
}
