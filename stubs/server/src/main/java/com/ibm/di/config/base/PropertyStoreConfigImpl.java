// Stands in for the integration server's class PropertyStoreConfigImpl: a property store.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.PropertyStoreConfig;

public class PropertyStoreConfigImpl extends BaseConfigurationImpl implements PropertyStoreConfig {
    public PropertyStoreConfigImpl() {
        super(TYPE_PROPERTYSTORE);
    }
}
