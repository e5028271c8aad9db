// Stands in for the integration server's interface HookConfig: one hook: its script, enabled flag and debug break.
package com.ibm.di.config.interfaces;

public interface HookConfig extends BaseConfiguration {
    boolean getDebugBreak(boolean defaultValue);

    void setDebugBreak(boolean value);
}
