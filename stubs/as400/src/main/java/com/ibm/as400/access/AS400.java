/*
 * Stand-in for the AS/400 toolbox's AS400 system object. A system is the local folder
 * <as400.home>/<system name> (as400.home defaults to <java.io.tmpdir>/as400): it holds the
 * system's IFS and a host.properties file with its release, users, products, system values,
 * jobs and PTF groups.
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AS400 {

    private String systemName;
    private String userId;

    public AS400() {
        this(System.getProperty("as400.system", "localhost"), System.getProperty("user.name"), null);
    }

    /**
     * The password argument is ignored here, while the toolbox's AS400 keeps it for signing on to
     * the host.
     */
    public AS400(String systemName, String userId, String password) {
        this.systemName = systemName;
        this.userId = userId == null ? null : userId.toUpperCase();
    }

    public String getSystemName() {
        return systemName;
    }

    public String getUserId() {
        return userId;
    }

    public int getVersion() throws AS400SecurityException, IOException {
        return releasePart('V', 'R');
    }

    public int getRelease() throws AS400SecurityException, IOException {
        return releasePart('R', 'M');
    }

    /**
     * The user profile's password is the host property user.NAME.password.
     */
    public boolean authenticate(String user, String password) throws AS400SecurityException, IOException {
        String stored = getHostProperties().getProperty("user." + user.toUpperCase() + ".password");
        if (stored == null) {
            throw new AS400SecurityException("User profile " + user + " does not exist on " + systemName);
        }
        return stored.equals(password);
    }

    /**
     * Unlike the toolbox, which asks the host, the value is cut from the local release property
     * between two letters, so V7R4M0 gives version 7 and release 4.
     */
    private int releasePart(char from, char to) throws IOException {
        String release = getHostProperties().getProperty("release");
        if (release == null) {
            throw new IOException("No release recorded for " + systemName);
        }
        return Integer.parseInt(release.substring(release.indexOf(from) + 1, release.indexOf(to)));
    }

    File getRoot() {
        String home = System.getProperty("as400.home", System.getProperty("java.io.tmpdir") + File.separator + "as400");
        return new File(home, systemName);
    }

    File toLocal(String path) {
        return new File(getRoot(), path);
    }

    Properties getHostProperties() throws IOException {
        Properties host = new Properties();
        File file = new File(getRoot(), "host.properties");
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                host.load(in);
            } finally {
                in.close();
            }
        }
        return host;
    }
}
