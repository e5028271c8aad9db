/*
 * Stand-in for the second installer program's registry service (vital product data). The
 * registry is the file named by the variable vpdFile (default vpd.properties in the working
 * directory), one entry a line:
 * uid|instance|version|installLocation|installStatus|displayName|productNumber|description|uninstaller
 */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RegistryService {

    public static final String NAME = "registryService";

    private WizardServicesImpl services;

    public RegistryService(WizardServicesImpl services) {
        this.services = services;
    }

    public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
        List<SoftwareObject> found = new ArrayList<SoftwareObject>();
        String name = services.getVariables().getOrDefault("vpdFile", "vpd.properties");
        try {
            if (new File(name).exists()) {
                for (String line : Files.readAllLines(new File(name).toPath())) {
                    String[] f = line.split("\\|", -1);
                    if (f.length == 9 && f[0].equals(uid)) {
                        found.add(new SoftwareObject(new SoftwareObjectKey(f[0], new SoftwareVersion(f[2]), Integer.parseInt(f[1])),
                                f[3], Integer.parseInt(f[4]), f[5], f[6], f[7], f[8]));
                    }
                }
            }
        } catch (IOException e) {
            throw new ServiceException(2, "cannot read " + name + ": " + e);
        }
        return found.toArray(new SoftwareObject[0]);
    }

    public SoftwareObject getNewestSoftwareObject(String uid) throws ServiceException {
        SoftwareObject newest = null;
        for (SoftwareObject swo : getSoftwareObjects(uid)) {
            if (newest == null || swo.getKey().getVersion().compareTo(newest.getKey().getVersion()) > 0) {
                newest = swo;
            }
        }
        return newest;
    }

    public SoftwareObject getSoftwareObject(String uid, String installLocation) throws ServiceException {
        for (SoftwareObject swo : getSoftwareObjects(uid)) {
            if (swo.getInstallLocation().equals(installLocation)) {
                return swo;
            }
        }
        return null;
    }
}
