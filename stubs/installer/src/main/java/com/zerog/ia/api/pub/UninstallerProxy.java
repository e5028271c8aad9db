/*
 * Stand-in for the first installer program's uninstaller proxy: holds the installer variables,
 * substitutes $NAME$ references (an unknown variable gives "") and hands out the services.
 */
package com.zerog.ia.api.pub;

import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.file.FileService;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UninstallerProxy {

    private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_]*)\\$");

    private Map<String, String> variables;
    private CustomError log = new CustomError();

    public UninstallerProxy(Map<String, String> variables) {
        this.variables = variables;
    }

    public String substitute(String text) {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            String value = variables.get(m.group(1));
            m.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(result);
        return result.toString();
    }

    public void setVariable(String name, Object value) {
        variables.put(name.replace("$", ""), value == null ? null : value.toString());
    }

    public Object getService(Class type) {
        if (type == CustomError.class) {
            return log;
        }
        if (type == FileService.class) {
            return new FileService();
        }
        if (type == Win32Service.class) {
            return new Win32Service();
        }
        return null;
    }
}
