// Stands in for the integration server's class SandboxConfigImpl: the sandbox (record and playback) settings of an assembly line.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.SandboxConfig;

public class SandboxConfigImpl extends BaseConfigurationImpl implements SandboxConfig {
    public SandboxConfigImpl() {
        super("SandboxConfig");
    }

    public boolean getRecordEnabled() {
        return getBooleanParameter("recordEnabled", false);
    }

    public void setRecordEnabled(Boolean value) {
        setParameter("recordEnabled", value == null ? null : value.toString());
    }

    public boolean getPlaybackEnabled() {
        return getBooleanParameter("playbackEnabled", false);
    }

    public void setPlaybackEnabled(Boolean value) {
        setParameter("playbackEnabled", value == null ? null : value.toString());
    }

    public String getIdentifier() {
        return getStringParameter("identifier");
    }

    public void setIdentifier(String value) {
        setParameter("identifier", value);
    }
}
