// Stands in for the integration server's class HookConfigImpl: one hook: its script, enabled flag and debug break.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.HookConfig;

public class HookConfigImpl extends BaseConfigurationImpl implements HookConfig {
    public HookConfigImpl() {
        super("HookConfig");
    }

    public boolean getDebugBreak(boolean defaultValue) {
        return getBooleanParameter("debugBreak", defaultValue);
    }

    public void setDebugBreak(boolean value) {
        setBooleanParameter("debugBreak", value);
    }
}
