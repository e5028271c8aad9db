// Stands in for the integration server's interface PropertyStoreConfig: a property store.
package com.ibm.di.config.interfaces;

public interface PropertyStoreConfig extends BaseConfiguration {

    RawConnectorConfig getConnectionConfig();

    ParserConfig getParserConfig();

    void setInitialLoad(boolean initialLoad);

    void setKeyAttribute(String name);

    void setValueAttribute(String name);
}
