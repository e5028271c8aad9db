// Stands in for the integration server's class Version: the server's version string.
package com.ibm.di.server;

public class Version {
    public static String version() {
        String v = Version.class.getPackage().getImplementationVersion();
        return v == null ? "1.0" : v;
    }
}
