/*
 * Stand-in for the second installer program's install-time support of product beans. Uninstaller
 * resources are copied into the services home when the install ends (saveUninstallerResources).
 */
package com.installshield.product;

import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProductActionSupport {

    private WizardServices services;
    private MutableOperationState state = new MutableOperationState();
    private Map<String, String> uninstallerResources = new LinkedHashMap<String, String>();

    public ProductActionSupport(WizardServices services) {
        this.services = services;
    }

    public MutableOperationState getOperationState() {
        return state;
    }

    public void putUninstallerResource(String file, String name) {
        uninstallerResources.put(name, file);
    }

    public void removeUninstallerResourceExclusion(String name) {
    }

    public void putInstalledDirectory(String directory) {
    }

    public void saveUninstallerResources() throws IOException {
        for (Map.Entry<String, String> resource : uninstallerResources.entrySet()) {
            File target = new File(services.getHome(), resource.getKey());
            target.getParentFile().mkdirs();
            Files.copy(new File(resource.getValue()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
