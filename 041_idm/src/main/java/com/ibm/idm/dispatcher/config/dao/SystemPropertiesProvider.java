/*
 * Supplies configuration properties by returning the JVM's own system properties.
 */
package com.ibm.idm.dispatcher.config.dao;

import java.util.Properties;

final class SystemPropertiesProvider implements ConfigPropertyProvider {

    public Properties getProperties() {
        // The live system property set is returned, so any change a caller makes to it applies
        // JVM-wide.
        return System.getProperties();
    }
    
}
