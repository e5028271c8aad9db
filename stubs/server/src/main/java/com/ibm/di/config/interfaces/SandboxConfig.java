// Stands in for the integration server's interface SandboxConfig: the sandbox (record and playback) settings of an assembly line.
package com.ibm.di.config.interfaces;

public interface SandboxConfig extends BaseConfiguration {
    boolean getRecordEnabled();

    void setRecordEnabled(Boolean value);

    boolean getPlaybackEnabled();

    void setPlaybackEnabled(Boolean value);

    String getIdentifier();

    void setIdentifier(String value);
}
