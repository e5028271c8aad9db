// Stands in for the integration server's class AttributeMapConfigImpl: an attribute map, one item per target attribute.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;

import java.util.List;

public class AttributeMapConfigImpl extends BaseConfigurationImpl implements AttributeMapConfig {
    public AttributeMapConfigImpl() {
        super(TYPE_ATTRIBUTEMAP);
    }

    public List<String> getAttributeNames() {
        return getChildNames();
    }

    /** An item as the editor looks for it, a parameter of the map: whether it is set here, not only inherited. */
    public boolean hasParameter(String name) {
        return hasOwnItemOrParameter(name);
    }

    public AttributeMapItem getAttributeMapItem(Object name) {
        return (AttributeMapItem) getChild(name);
    }

    public boolean hasAttributeMapItem(Object name) {
        return getChild(name) != null;
    }

    /** A new item mapping the attribute of the same name. */
    public AttributeMapItem newAttributeMapItem(Object name) {
        AttributeMapItem item = (AttributeMapItem) getOrCreateChild(TYPE_ATTRIBUTEMAPITEM, String.valueOf(name));
        item.setSimple(String.valueOf(name));
        return item;
    }

    public void setAttributeMapItem(AttributeMapItem item) {
        addChild(item);
    }

    public void removeAttributeMapItem(Object name) {
        removeChild(name);
    }

    public int size() {
        return children.size();
    }

    /** The editor gives the new name, then the item; a name in use is refused. */
    public void renameAttributeMapItem(Object newName, AttributeMapItem item) throws javax.naming.NamingException {
        refuseUsed(newName);
        removeChild(item.getShortName());
        item.setName(String.valueOf(newName));
        addChild(item);
    }
}
