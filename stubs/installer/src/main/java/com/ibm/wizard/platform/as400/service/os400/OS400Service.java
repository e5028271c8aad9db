/*
 * Stand-in for the OS/400 installer platform pack's service. The install type is 2 (remote
 * OS/400 install) when the variable os400SystemName names the target system, 1 when the installer
 * runs on OS/400, else 0. Files are copied into the target system of the AS/400 stand-in, signed
 * on with the variables os400UserId and os400Password.
 */
package com.ibm.wizard.platform.as400.service.os400;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSJavaFile;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class OS400Service {

    public static final String NAME = "os400Service";

    private Map<String, String> variables;

    public OS400Service(WizardServicesImpl services) {
        this.variables = services.getVariables();
    }

    public int installType() throws ServiceException {
        if (variables.get("os400SystemName") != null) {
            return 2;
        }
        return System.getProperty("os.name").equals("OS/400") ? 1 : 0;
    }

    public AS400 getAS400() {
        return new AS400(variables.get("os400SystemName"), variables.get("os400UserId"), variables.get("os400Password"));
    }

    public void copyLocalToOS400(String source, String target) throws ServiceException {
        int slash = target.lastIndexOf('/');
        File file = new IFSJavaFile(getAS400(), target.substring(0, slash + 1), target.substring(slash + 1));
        try {
            file.getParentFile().mkdirs();
            Files.copy(new File(source).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ServiceException(2, "cannot copy " + source + " to " + target + ": " + e);
        }
    }

    public void copyLocalToOS400(String[] sources, String[] targets) throws ServiceException {
        for (int i = 0; i < sources.length; i++) {
            copyLocalToOS400(sources[i], targets[i]);
        }
    }
}
