/*
 * Stand-in for the second installer program's security service: an administrator is uid 0 on
 * Unix and a member of the Administrators group (S-1-5-32-544) on Windows.
 */
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;

import java.util.Arrays;

public class SecurityService {

    public static final String NAME = "securityService";

    public boolean isCurrentUserAdmin() throws ServiceException {
        if (System.getProperty("os.name").startsWith("Windows")) {
            return Arrays.asList(new com.sun.security.auth.module.NTSystem().getGroupIDs()).contains("S-1-5-32-544");
        }
        return new com.sun.security.auth.module.UnixSystem().getUid() == 0;
    }
}
