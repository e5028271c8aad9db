/*
 * Stand-in for the second installer program's build support: a resource is put into the services
 * home under its resource name.
 */
package com.installshield.wizard;

import com.installshield.util.LogUtils;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class WizardBuilderSupport {

    private WizardServices services;

    public WizardBuilderSupport(WizardServices services) {
        this.services = services;
    }

    public void putRequiredService(String name) {
        logEvent(this, "dbg", "required service " + name);
    }

    public void putResource(String file, String name) throws IOException {
        File target = new File(services.getHome(), name);
        target.getParentFile().mkdirs();
        Files.copy(new File(file).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void logEvent(Object source, String type, Object message) {
        LogUtils.getLog().logEvent(source, type, message);
    }
}
