// Stands in for the integration server's interface VersionInfoInterface: a component that reports its version.
package com.ibm.di.server;

public interface VersionInfoInterface {
    String getVersion();
}
