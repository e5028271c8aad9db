// Stands in for the integration server's class HooksConfigImpl: the hooks of a component or assembly line, one child per hook name.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.HookConfig;
import com.ibm.di.config.interfaces.HooksConfig;

import java.util.ArrayList;
import java.util.List;

public class HooksConfigImpl extends BaseConfigurationImpl implements HooksConfig {
    public HooksConfigImpl() {
        super("HooksConfig");
    }

    public HookConfig getHook(Object name) {
        return (HookConfig) getOrCreateChild("HookConfig", String.valueOf(name));
    }

    /** A hook as the editor looks for it, a parameter of the hooks: the hook when it is set here or inherited. */
    public Object getParameter(String name) {
        BaseConfiguration hook = getChild(name);
        return hook != null && isSet(hook, true) ? hook : super.getParameter(name);
    }

    /** Whether the hook is set here, not only inherited. */
    public boolean hasParameter(String name) {
        BaseConfiguration hook = getChild(name);
        return hook != null ? isSet(hook, false) : super.hasParameter(name);
    }

    public boolean isParameterLocal(Object name) {
        return getChild(String.valueOf(name)) != null ? hasParameter(String.valueOf(name)) : super.isParameterLocal(name);
    }

    /** The hooks that are set: one getHook made and nobody set is not written. */
    public List<BaseConfiguration> getChildren() {
        List<BaseConfiguration> set = new ArrayList<BaseConfiguration>();
        for (BaseConfiguration hook : children)
            if (isSet(hook, true))
                set.add(hook);
        return set;
    }

    public void removeHook(Object name) {
        removeChild(String.valueOf(name));
    }

    public boolean couldInherit(String name) {
        BaseConfiguration from = getInheritsFrom();
        return from != null && from.getChild(name) != null;
    }
}
