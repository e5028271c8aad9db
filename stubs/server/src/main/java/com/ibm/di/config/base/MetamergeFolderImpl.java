// Stands in for the integration server's class MetamergeFolderImpl: a folder of configuration items.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeFolder;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.Binding;

public class MetamergeFolderImpl extends BaseConfigurationImpl implements MetamergeFolder {
    public MetamergeFolderImpl() {
        super(TYPE_FOLDER);
    }

    public String[] getNames() {
        return getChildNames().toArray(new String[0]);
    }

    public Enumeration list() {
        Vector<Binding> bindings = new Vector<Binding>();
        for (BaseConfiguration child : children)
            bindings.add(new Binding(child.getShortName(), child.getClass().getName(), child));
        return bindings.elements();
    }

    /** An item bound in a folder is a top item: no parent, it belongs to the folder's configuration. */
    public void addChild(BaseConfiguration child) {
        super.addChild(child);
        if (!(child instanceof MetamergeFolder)) {
            child.setParent(null);
            // a clone of another configuration's item keeps answering that one (Publish looks up its references there)
            if (child.getMetamergeConfig() == null || child.getMetamergeConfig() == getMetamergeConfig())
                child.setMetamergeConfig(getMetamergeConfig());
        }
    }

    public MetamergeFolder createFolder(String name) {
        boolean exists = getChild(name) != null;
        MetamergeFolder folder = (MetamergeFolder) getOrCreateChild(TYPE_FOLDER, name);
        // the configuration's listeners (the editor's tree) hear of a new folder by its full name, as of a bind
        if (!exists && getMetamergeConfig() instanceof MetamergeConfigImpl)
            ((MetamergeConfigImpl) getMetamergeConfig()).fireChange(folder.getName(), com.ibm.di.config.interfaces.MetamergeConfigChange.BIND);
        return folder;
    }
}
