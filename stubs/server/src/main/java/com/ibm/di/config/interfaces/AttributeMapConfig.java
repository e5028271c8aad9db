// Stands in for the integration server's interface AttributeMapConfig: an attribute map, one item per target attribute.
package com.ibm.di.config.interfaces;

import java.util.List;

public interface AttributeMapConfig extends BaseConfiguration {
    List<String> getAttributeNames();

    AttributeMapItem getAttributeMapItem(Object name);

    boolean hasAttributeMapItem(Object name);

    AttributeMapItem newAttributeMapItem(Object name);

    void setAttributeMapItem(AttributeMapItem item);

    void removeAttributeMapItem(Object name);

    int size();

    /** Binds the item under a new name in place of the old one. */
    void renameAttributeMapItem(Object newName, AttributeMapItem item) throws javax.naming.NamingException;

    /** Sets the item inherited from and takes over its values. */
    void updateInheritsFrom(String ref);
}
