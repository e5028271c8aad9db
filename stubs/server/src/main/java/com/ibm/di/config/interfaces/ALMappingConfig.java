// Stands in for the integration server's interface ALMappingConfig: an attribute map component of an assembly line.
package com.ibm.di.config.interfaces;

public interface ALMappingConfig extends ConnectorConfig {
    AttributeMapConfig getAttributeMap();

    void init();

    /** Replaces the map; inherit keeps the given map's inheritsFrom. */
    void setAttributeMap(AttributeMapConfig map, boolean inherit);
}
