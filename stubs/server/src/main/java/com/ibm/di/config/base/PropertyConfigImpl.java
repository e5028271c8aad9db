// Stands in for the integration server's class PropertyConfigImpl: a property of a configuration.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.PropertyConfig;

public class PropertyConfigImpl extends BaseConfigurationImpl implements PropertyConfig {
    public PropertyConfigImpl() {
        super("PropertyConfig");
    }
}
