// Stands in for the integration server's class HookConfigImpl: one hook: its script, enabled flag and debug break.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.HookConfig;

public class HookConfigImpl extends BaseConfigurationImpl implements HookConfig {
    public HookConfigImpl() {
        super("HookConfig");
    }

    /** Enabled as set; a hook without the flag is enabled when it has a script. */
    public boolean getEnabled() {
        return getBooleanParameter("enabled", getScript() != null);
    }

    public boolean getDebugBreak(boolean defaultValue) {
        return getBooleanParameter("debugBreak", defaultValue);
    }

    public void setDebugBreak(boolean value) {
        setBooleanParameter("debugBreak", value);
    }
}
