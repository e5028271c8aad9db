/*
 * Stand-in for the second installer program's build support of product beans: a resource is put
 * into the services home under its resource name; a class must be loadable.
 */
package com.installshield.product;

import com.installshield.util.LogUtils;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ProductBuilderSupport {

    private WizardServices services;

    public ProductBuilderSupport(WizardServices services) {
        this.services = services;
    }

    public void putClass(String className) throws IOException {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IOException("class " + className + " not found");
        }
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
