// Stands in for the integration server's class ALMappingConfigImpl: an attribute map component of an assembly line.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;

public class ALMappingConfigImpl extends ConnectorConfigImpl implements ALMappingConfig {
    public ALMappingConfigImpl() {
        type = "ALMappingConfig";
        defaultMode = TYPE_ATTRIBUTEMAP;
    }

    public AttributeMapConfig getAttributeMap() {
        return (AttributeMapConfig) getOrCreateChild(TYPE_ATTRIBUTEMAP, "AttributeMap");
    }

    public void init() {
        setupInheritanceChain();
    }

    public void setAttributeMap(AttributeMapConfig map, boolean inherit) {
        if (!inherit)
            map.setInheritsFromRef(null);
        map.setName("AttributeMap");
        addChild(map);
    }
}
