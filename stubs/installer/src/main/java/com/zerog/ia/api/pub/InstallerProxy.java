/*
 * Stand-in for the first installer program's installer proxy. abortInstallation records the exit
 * code; the runner stops after the running action.
 */
package com.zerog.ia.api.pub;

import java.util.Map;

public class InstallerProxy extends UninstallerProxy {

    private Integer abortCode;

    public InstallerProxy(Map<String, String> variables) {
        super(variables);
    }

    public void abortInstallation(int exitCode) {
        System.out.println("Installation aborted, exit code " + exitCode);
        abortCode = Integer.valueOf(exitCode);
    }

    public Integer getAbortCode() {
        return abortCode;
    }
}
