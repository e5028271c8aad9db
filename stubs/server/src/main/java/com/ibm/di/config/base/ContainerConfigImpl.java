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
        return components().size();
    }

    public BaseConfiguration getConfig(int index) {
        return components().get(index);
    }

    /** The items the list holds: all the children, unless a part (a branch's conditions) is no item of it. */
    protected List<BaseConfiguration> components() {
        return children;
    }

    public BaseConfiguration getConfig(String name) {
        return getChild(name);
    }

    /** A container is a list: an item is added at the end, also when one of its name is there. */
    public void addConfig(BaseConfiguration config) {
        insertConfig(config, -1);
    }

    /** The item goes before the one at the index, or at the end for an index below 0 or past the last. */
    public void insertConfig(BaseConfiguration config, int index) {
        config.setName(childName(config.getShortName()));
        config.setParent(this);
        List<BaseConfiguration> list = components();
        children.add(index < 0 || index >= list.size() ? children.size() : children.indexOf(list.get(index)), config);
        fireChange(config, indexOf(config), MetamergeConfigChange.ADD);
    }

    /** Taken out, then put in at the index, as the editor's tree hears it. */
    public void moveConfig(BaseConfiguration config, int index) {
        if (indexOf(config) >= 0) {
            removeConfig(config);
            insertConfig(config, index);
        }
    }

    public int indexOf(BaseConfiguration config) {
        return components().indexOf(config);
    }

    public void removeConfig(int index) {
        removeConfig(getConfig(index));
    }

    public void removeConfig(BaseConfiguration config) {
        int index = indexOf(config);
        if (children.remove(config))
            fireChange(config, index, MetamergeConfigChange.REMOVE);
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
        moveConfig(getConfig(index), up ? index - 1 : index + 1);
    }

    /** The item being added or removed, with its place, while its change is sent. */
    private transient Object[] changing;

    private void fireChange(BaseConfiguration config, int index, int operation) {
        changing = new Object[] { Integer.valueOf(index), config };
        try {
            setModified(true);
            fireChange(config.getShortName(), operation);
        } finally {
            changing = null;
        }
    }

    public BaseConfiguration removeChild(Object name) {
        BaseConfiguration child = getChild(name);
        if (child != null)
            removeConfig(child);
        return child;
    }

    /** A list of components (an assembly line's feed or flow, a branch, a loop) tells the place and the item: { Integer index, item }; a branch's conditions or a connector's operations are no components. */
    protected Object changeUserObject(Object key) {
        if (!(this instanceof com.ibm.di.config.interfaces.BranchingConfig || getParent() instanceof com.ibm.di.config.interfaces.AssemblyLineConfig))
            return null;
        if (changing != null)
            return changing;
        BaseConfiguration child = key == null ? null : getChild(key);
        return child == null ? null : new Object[] { Integer.valueOf(indexOf(child)), child };
    }
}
