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

    public MetamergeFolder createFolder(String name) {
        return (MetamergeFolder) getOrCreateChild(TYPE_FOLDER, name);
    }
}
