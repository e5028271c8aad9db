/*
 * Stand-in for the second installer program's Windows service helper. On Windows it hands on to
 * the sc command; on any other system every call fails with a ServiceException.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.platform.win32.win32service.NTServiceStatus;
import com.installshield.wizard.service.ServiceException;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Win32Service {

    public static final String NAME = "win32Service";

    public boolean serviceExists(String serviceName) throws ServiceException {
        return run("sc", "query", serviceName)[0].equals("0");
    }

    public NTServiceStatus queryNTServiceStatus(String serviceName) throws ServiceException {
        Matcher m = Pattern.compile("STATE\\s*:\\s*(\\d+)").matcher(run("sc", "query", serviceName)[1]);
        if (!m.find()) {
            throw new ServiceException(2, "no such service " + serviceName);
        }
        return new NTServiceStatus(Integer.parseInt(m.group(1)));
    }

    public void startNTService(String serviceName, String[] arguments) throws ServiceException {
        // The arguments are dropped here; the library passes them to the starting service.
        check(run("sc", "start", serviceName), serviceName);
    }

    /**
     * Control code 1 stops the service.
     */
    public void controlNTService(String serviceName, int control) throws ServiceException {
        // Codes other than 1 run sc control with no code, so only stop works here, unlike the
        // library, which sends any given control code.
        check(run("sc", control == 1 ? "stop" : "control", serviceName), serviceName);
    }

    public String getShortPath(String path) throws ServiceException {
        String[] result = run("cmd", "/c", "for %A in (\"" + path + "\") do @echo %~sA");
        check(result, path);
        return result[1].trim();
    }

    private void check(String[] result, String name) throws ServiceException {
        if (!result[0].equals("0")) {
            throw new ServiceException(Integer.parseInt(result[0]), name + ": " + result[1]);
        }
    }

    private String[] run(String... command) throws ServiceException {
        if (!System.getProperty("os.name").startsWith("Windows")) {
            throw new ServiceException(1, "Windows services are not available on " + System.getProperty("os.name"));
        }
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            p.getInputStream().transferTo(out);
            return new String[] {String.valueOf(p.waitFor()), out.toString()};
        } catch (Exception e) {
            throw new ServiceException(2, e.toString());
        }
    }
}
