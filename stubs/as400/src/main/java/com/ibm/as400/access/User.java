/*
 * Stand-in for the AS/400 toolbox's User: host properties user.NAME.specialAuthority (comma
 * separated) and user.NAME.passwordExpired.
 */
package com.ibm.as400.access;

import java.io.IOException;

public class User {

    private AS400 system;
    private String name;

    public User(AS400 system, String name) {
        this.system = system;
        this.name = name.toUpperCase();
    }

    public String[] getSpecialAuthority() throws IOException {
        String value = system.getHostProperties().getProperty("user." + name + ".specialAuthority", "");
        return value.length() == 0 ? new String[0] : value.split(",");
    }

    public boolean isPasswordSetExpire() throws IOException {
        return Boolean.parseBoolean(system.getHostProperties().getProperty("user." + name + ".passwordExpired"));
    }
}
