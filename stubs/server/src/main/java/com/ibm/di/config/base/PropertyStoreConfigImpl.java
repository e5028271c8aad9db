// Stands in for the integration server's class PropertyStoreConfigImpl: a property store.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.PropertyStoreConfig;

public class PropertyStoreConfigImpl extends BaseConfigurationImpl implements PropertyStoreConfig {
    public PropertyStoreConfigImpl() {
        super(TYPE_PROPERTYSTORE);
    }

    public RawConnectorConfig getConnectionConfig() {
        return (RawConnectorConfig) getOrCreateChild(TYPE_CONNECTION, "Connection");
    }

    public ParserConfig getParserConfig() {
        return (ParserConfig) getOrCreateChild(TYPE_PARSER, "Parser");
    }

    public void setInitialLoad(boolean initialLoad) {
        setBooleanParameter("initialLoad", initialLoad);
    }

    public void setKeyAttribute(String name) {
        setParameter("keyAttribute", name);
    }

    public void setValueAttribute(String name) {
        setParameter("valueAttribute", name);
    }

    /** The name shown for the store. */
    public void setDisplayString(String display) {
        setParameter("displayString", display);
    }
}
