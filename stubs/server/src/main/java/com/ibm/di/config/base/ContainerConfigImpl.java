// Stands in for the integration server's class ContainerConfigImpl: an ordered list of configuration items.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;

import java.util.ArrayList;
import java.util.List;

public class ContainerConfigImpl extends BaseConfigurationImpl implements ContainerConfig {
    public ContainerConfigImpl() {
        super(TYPE_CONTAINER);
    }

    public int size() {
        return children.size();
    }

    public BaseConfiguration getConfig(int index) {
        return children.get(index);
    }

    public BaseConfiguration getConfig(String name) {
        return getChild(name);
    }

    /** A container is a list: an item is added at the end, also when one of its name is there. */
    public void addConfig(BaseConfiguration config) {
        config.setName(childName(config.getShortName()));
        config.setParent(this);
        children.add(config);
        changing = new Object[] { Integer.valueOf(children.size() - 1), config };
        try {
            setModified(true);
            fireChange(config.getShortName(), MetamergeConfigChange.ADD);
        } finally {
            changing = null;
        }
    }

    public void insertConfig(BaseConfiguration config, int index) {
        addConfig(config);
        moveConfig(config, index);
    }

    public void moveConfig(BaseConfiguration config, int index) {
        if (children.remove(config)) {
            children.add(Math.min(index, children.size()), config);
            setModified(true);
        }
    }

    public int indexOf(BaseConfiguration config) {
        return children.indexOf(config);
    }

    public void removeConfig(int index) {
        removeChild(children.get(index).getShortName());
    }

    public void removeConfig(BaseConfiguration config) {
        if (children.remove(config))
            setModified(true);
    }

    public void removeConfig(String name, boolean recursive) {
        if (removeChild(name) == null && recursive)
            for (BaseConfiguration child : children)
                if (child instanceof ContainerConfig)
                    ((ContainerConfig) child).removeConfig(name, true);
    }

    public boolean containsConfig(String name, boolean recursive) {
        if (getChild(name) != null)
            return true;
        if (recursive)
            for (BaseConfiguration child : children)
                if (child instanceof ContainerConfig && ((ContainerConfig) child).containsConfig(name, true))
                    return true;
        return false;
    }

    public List getConfigurations(List list) {
        if (list == null)
            list = new ArrayList();
        for (BaseConfiguration child : children) {
            list.add(child);
            if (child instanceof ContainerConfig)
                ((ContainerConfig) child).getConfigurations(list);
        }
        return list;
    }

    public List getInheritedConfigurations(List list) {
        BaseConfiguration from = getInheritsFrom();
        if (from instanceof ContainerConfig)
            ((ContainerConfig) from).getConfigurations(list);
        return list;
    }

    public BaseConfiguration getConfig(String name, boolean recursive) {
        BaseConfiguration c = getChild(name);
        if (c == null && recursive)
            for (int i = 0; c == null && i < children.size(); i++)
                if (children.get(i) instanceof ContainerConfig)
                    c = ((ContainerConfig) children.get(i)).getConfig(name, true);
        return c;
    }

    public void moveConfig(int index, boolean up) {
        moveConfig(children.get(index), up ? index - 1 : index + 1);
    }

    /** The item being added or removed, with its place, while its change is sent. */
    private transient Object[] changing;

    public BaseConfiguration removeChild(Object name) {
        BaseConfiguration child = getChild(name);
        changing = child == null ? null : new Object[] { Integer.valueOf(children.indexOf(child)), child };
        try {
            return super.removeChild(name);
        } finally {
            changing = null;
        }
    }

    /** A container's change carries the place and the item: { Integer index, item }. */
    protected Object changeUserObject(Object key) {
        if (changing != null)
            return changing;
        BaseConfiguration child = key == null ? null : getChild(key);
        return child == null ? null : new Object[] { Integer.valueOf(children.indexOf(child)), child };
    }
}
