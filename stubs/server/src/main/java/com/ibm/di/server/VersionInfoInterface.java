// Stands in for the integration server's interface VersionInfoInterface: a component that reports its version.
package com.ibm.di.server;

public interface VersionInfoInterface {
    /** The version of the server stand-in that holds the component. */
    default String getVersion() {
        return Version.version();
    }
}
