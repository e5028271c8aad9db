/*
 * Stand-in for the remote-access library's OSInfo: the target's OS name and release.
 */
package com.ibm.tivoli.remoteaccess;

public class OSInfo {

    private final String name;
    private final String version;

    OSInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getFreeformOSName() {
        return name;
    }

    public String getVersionString() {
        return version;
    }
}
