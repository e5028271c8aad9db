/*
 * Stand-in for the native Windows helper's system calls: hands on to the JDK (file system roots
 * as fixed drives, usable space, uid 0 or the Administrators group, environment).
 */
package com.ibm.commerce.minimalitj;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class Jfile {

    public static Jfile getCPP() {
        return new Jfile();
    }

    public Vector getDrives() {
        Vector drives = new Vector();
        File[] roots = File.listRoots();
        for (int i = 0; i < roots.length; i++) {
            drives.add(new DriveObject(roots[i].getPath(), 3));
        }
        return drives;
    }

    public long getDiskFreeSpace(String drive) {
        return new File(drive).getUsableSpace();
    }

    public boolean isAdministrator() {
        if (System.getProperty("os.name").startsWith("Windows")) {
            return Arrays.asList(new com.sun.security.auth.module.NTSystem().getGroupIDs()).contains("S-1-5-32-544");
        }
        return new com.sun.security.auth.module.UnixSystem().getUid() == 0;
    }

    public String getEnvironmentVariable(String name) {
        return System.getenv(name);
    }
}
