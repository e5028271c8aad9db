// Stands in for the integration server's class SchemaConfigImpl: a schema, its attributes as children.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.SchemaItemConfig;

import java.util.List;

public class SchemaConfigImpl extends BaseConfigurationImpl implements SchemaConfig {
    public SchemaConfigImpl() {
        super(TYPE_SCHEMA);
    }

    public List<String> getItemNames() {
        return getChildNames();
    }

    /** An item as the editor looks for it, a parameter of the schema: whether it is set here, not only inherited. */
    public boolean hasParameter(String name) {
        return hasOwnItemOrParameter(name);
    }

    public SchemaItemConfig getItem(Object name) {
        return (SchemaItemConfig) getChild(name);
    }

    /** The schema's listeners (a map's Simple list) hear of a new attribute. */
    public SchemaItemConfig newItem(String name) {
        return (SchemaItemConfig) newChild(TYPE_SCHEMAITEM, name);
    }

    public void setItem(Object name, SchemaItemConfig item) {
        item.setName(String.valueOf(name));
        addChild(item);
    }

    public void removeItem(Object name) {
        removeChild(name);
    }

    public int size() {
        return children.size();
    }
}
