/*
 * Stand-in for the second installer program's wizard services: it holds the installer variables,
 * resolves $V(name), $P(name), $L(bundle,key) and $N(path) in strings, and creates the services
 * by name. Its home, where uninstaller resources are kept, is the variable servicesHome (default
 * <working directory>/_uninst). getCurrent() gives the services of the running installer.
 */
package com.installshield.wizard.service;

import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WizardServicesImpl implements WizardServices {

    private static final Pattern REFERENCE = Pattern.compile("\\$([VPLN])\\(([^)]*)\\)");

    private static WizardServicesImpl current;

    private Map<String, String> variables;

    public WizardServicesImpl(Map<String, String> variables) {
        this.variables = variables;
        current = this;
    }

    public static WizardServicesImpl getCurrent() {
        return current;
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public String getHome() {
        String home = variables.get("servicesHome");
        return home != null ? home : System.getProperty("user.dir") + File.separator + "_uninst";
    }

    public Object getService(String name) throws ServiceException {
        if (name.equals(FileService.NAME)) {
            return new FileService();
        }
        if (name.equals(SecurityService.NAME)) {
            return new SecurityService();
        }
        if (name.equals(RegistryService.NAME)) {
            return new RegistryService(this);
        }
        if (name.equals(ProductService.NAME)) {
            return new ProductService();
        }
        if (name.equals(Win32Service.NAME)) {
            return new Win32Service();
        }
        if (name.equals(OS400Service.NAME)) {
            return new OS400Service(this);
        }
        throw new ServiceException(1, "No service " + name);
    }

    public String resolveString(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = REFERENCE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            String argument = m.group(2).trim();
            String value;
            if (m.group(1).equals("L")) {
                String[] parts = argument.split(",");
                value = LocalizedStringResolver.resolve(parts[0].trim(), parts[1].trim());
            } else if (m.group(1).equals("N")) {
                value = FileUtils.normalizeFileName(argument);
            } else {
                // $P is read from the variable map like $V here, whereas the library resolves it
                // as a product bean property.
                value = variables.get(argument);
            }
            m.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(result);
        return result.toString();
    }
}
