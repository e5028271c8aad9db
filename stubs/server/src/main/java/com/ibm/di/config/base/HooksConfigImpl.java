// Stands in for the integration server's class HooksConfigImpl: the hooks of a component or assembly line, one child per hook name.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.HookConfig;
import com.ibm.di.config.interfaces.HooksConfig;

public class HooksConfigImpl extends BaseConfigurationImpl implements HooksConfig {
    public HooksConfigImpl() {
        super("HooksConfig");
    }

    public HookConfig getHook(Object name) {
        return (HookConfig) getOrCreateChild("HookConfig", String.valueOf(name));
    }

    public void removeHook(Object name) {
        removeChild(String.valueOf(name));
    }

    public boolean couldInherit(String name) {
        BaseConfiguration from = getInheritsFrom();
        return from != null && from.getChild(name) != null;
    }
}
