// Stands in for the integration server's class VersionInformation: the server's version numbers.
package com.ibm.di.util;

import com.ibm.di.server.Version;

public class VersionInformation {
    /** The version and the date of the server's jar. */
    public static Object[] getVersionNumbers() {
        java.net.URL jar = Version.class.getProtectionDomain().getCodeSource().getLocation();
        return new Object[] { Version.version(), new java.util.Date(new java.io.File(jar.getPath()).lastModified()).toString() };
    }
}
