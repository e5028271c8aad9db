// Stands in for the integration server's interface NamespaceConfig: a namespace: a configuration read through a driver from a URL.
package com.ibm.di.config.interfaces;

public interface NamespaceConfig extends BaseConfiguration {
    String getDriver();

    void setDriver(String value);

    String getURL();

    void setURL(String value);
}
