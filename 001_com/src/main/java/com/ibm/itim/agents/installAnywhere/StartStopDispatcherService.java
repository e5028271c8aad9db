/*
 * Installer custom action that stops the dispatcher before the install writes files and starts it
 * again afterwards, carrying its earlier state between two runs in installer variables. The first
 * run, where $PRE_INSTALL$ is not "no", records in $Dispatcher_service_state$ whether the
 * dispatcher was running and stops it. It then sets $PRE_INSTALL$ to "no", so the next run takes
 * the start branch, which restarts only if the saved state is not "stop" or the force flag is
 * "yes". On Windows the Win32 service helpers do the work through the shared dispatcherService
 * field, which must be fetched before they are called; elsewhere runCommand invokes the ITIMAd
 * script in the solution folder. uninstall follows the same pattern with its own variables.
 */
package com.ibm.itim.agents.installAnywhere;

import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.platform.win32.win32service.NTServiceStatus;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Starts/stops the Dispatcher Service depending upon the installation_type selected
 * 
 * During post install, Start the Dispatcher
 * During pre install, if Dispatcher is running already stop it and set it to "start" again.
 * if its stopped , just proceed with the installation and will revert back to "stop" state again
 * 
 */
public class StartStopDispatcherService extends CustomCodeAction {

    /**
     * Win32 service handle shared by the three Windows helpers; it stays null until install or
     * uninstall fetches it from the proxy, so those helpers must run only after that.
     */
    private Win32Service dispatcherService = null;
    /**
     * Name of the process-id file whose presence on Solaris counts as a running dispatcher; the
     * Solaris branches prefix "/" to this field itself, so its value changes with each such call.
     */
    private String fileName = "itimadpid";

    @Override
    public void install(final InstallerProxy proxy) throws InstallException {
        // Any exception from the steps below is caught and dropped, so this method never throws
        // InstallException.
        try {
            CustomError logger = null;
            String command = null;

            StringBuffer buffer = new StringBuffer();
            StringBuffer errorbuff = new StringBuffer();
            int nReturnCode = 1;

            logger = (CustomError) proxy.getService(CustomError.class);
            logger.appendMessage("************************************* Start StartStopDispatcherService ************************************* : install()");
            logger.log();

            final String itdiInstallLocation = proxy.substitute("$USER_INSTALL_DIR$");
            final String adaptersolDir = proxy.substitute("$SOLUTION_DIR_NAME$");

            // Picks the phase: "no" in any case means the post-install start, and anything else,
            // including null, means the pre-install stop.
            String installationType = proxy.substitute("$PRE_INSTALL$");
            // Written by the pre-install run: "start" if the dispatcher was found running, "stop"
            // if not.
            String dispatcherstarted = proxy.substitute("$Dispatcher_service_state$");
            String forcestartdispatcherstr = proxy.substitute("$FORCE_DISPATCHER_SERVICE_START_ONINSTALL$");
            String serviceName = null;

            String operatingSystemName = System.getProperty("os.name");
            logger.appendMessage("Osname is:" + operatingSystemName);
            logger.log();

            logger.appendMessage("$FORCE_DISPATCHER_SERVICE_START_ONINSTALL$ is:" + forcestartdispatcherstr);
            logger.log();

            if ( (installationType != null) && (installationType.equalsIgnoreCase("no"))) {

                // On AIX the script takes the startsrc and stopsrc verbs, and on other Unix
                // systems start and stop; only the script step below uses the verb.
                if (operatingSystemName.contains("AIX")) {
                    command = "startsrc";
                } else {
                    command = "start";
                }
                logger.appendMessage("In PostInstall");
                logger.log();
                serviceName = proxy.substitute("$DISPATCHER_SERVICE_NAME$");

                // Skips the restart when the dispatcher was not running before (state null or
                // "stop") unless force-start is "yes". For example, state "stop" with force "yes"
                // still restarts, and state "start" with force null also restarts.
                if ( ( (dispatcherstarted == null) || (dispatcherstarted.equalsIgnoreCase("stop")))
                        && ( (forcestartdispatcherstr == null) || ( !forcestartdispatcherstr.equalsIgnoreCase("yes")))) {

                    logger.appendMessage("Exit PostInstallation");
                    logger.log();
                    return;
                }

                // On Windows the service is started directly and the script step below is skipped;
                // other systems fall through to the script with the start verb. The name was read
                // before this from $DISPATCHER_SERVICE_NAME$, which the pre-install Windows branch
                // fills through setDispatcherServiceName.
                if (operatingSystemName.indexOf("Win") != -1) {
                    dispatcherService = (Win32Service) proxy.getService(Win32Service.class);
                    if ( startWindowsService(serviceName)) {
                        logger.appendMessage("The SERVICE:" + serviceName + " is started");
                        logger.log();
                    }
                }

            } else {
                if (operatingSystemName.contains("AIX")) {
                    command = "stopsrc";
                } else {
                    command = "stop";
                }
                logger.appendMessage("In PreInstall");
                logger.log();

                if (operatingSystemName.indexOf("Win") != -1) {

                    dispatcherService = (Win32Service) proxy.getService(Win32Service.class);

                    // Reads servicename from ibmdiservice.props and stores it in the proxy
                    // variables before the substitute on the next line, so that line sees the new
                    // name.
                    setDispatcherServiceName(true, proxy);
                    serviceName = proxy.substitute("$DISPATCHER_SERVICE_NAME$");
                    //checking if dispatcher service is started or not.
                    if ( (Boolean) isWindowsServiceStarted(serviceName) == false) {
                        // The dispatcher is already stopped: this switches to the post-install
                        // phase and records "stop" so the later run leaves it stopped; returning
                        // here also skips the script step.
                        proxy.setVariable("$PRE_INSTALL$", "no");
                        proxy.setVariable("$Dispatcher_service_state$", "stop");
                        logger.appendMessage("Exit PreInstallation");
                        logger.log();
                        logger.appendMessage("The dispatcher SERVICE:" + serviceName + " is in stop Mode");
                        logger.log();
                        return;
                    }

                    logger.appendMessage("SERVICE:" + serviceName + " is in start Mode");
                    logger.log();
                    // The state is recorded before the stop call, so the post-install run restarts
                    // the service even when stopping fails.
                    proxy.setVariable("$Dispatcher_service_state$", "start");
                    if ( stopWindowsService(serviceName)) {
                        logger.appendMessage("SERVICE:" + serviceName + " is successfully stopped");
                        logger.log();
                    }

                } else if (operatingSystemName.contains("Solaris") || operatingSystemName.contains("SunOS")) {

                    FileService fileService = (FileService) proxy.getService(FileService.class);

                    // Joins the folder and file name with exactly one slash; for example
                    // "/opt/sol" gives "/opt/sol/itimadpid".
                    if ( !adaptersolDir.endsWith("/"))
                        fileName = "/" + fileName;

                    logger.appendMessage("Dispatcher process Id file path is:" + adaptersolDir + fileName);
                    logger.log();

                    // No pid file means the dispatcher is treated as not running. When the file
                    // exists, control goes on to the script step with the stop verb, and no state
                    // variable is set on this path.
                    if ( !fileService.fileExists(adaptersolDir + fileName)) {
                        proxy.setVariable("$PRE_INSTALL$", "no");
                        proxy.setVariable("$Dispatcher_service_state$", "stop");
                        logger.appendMessage("itimadpid file was not found in adapter solution folder under ITDI installation");
                        logger.log();
                        logger.appendMessage("Exit PreInstallation");
                        logger.log();
                        return;
                    }
                } else {
                    // Lists processes, keeps lines naming <install dir>/ibmdisrv together with
                    // ITIM_RMI, drops the grep lines themselves and prints the PID column. The
                    // install dir is passed as $1, so spaces in it stay intact inside the quotes.
                    final String dispatcherstatuscommand = "ps -ef | grep \"$1\""
                            + "/ibmdisrv | grep -v grep | grep ITIM_RMI | awk '{print $2}'";
                    logger.appendMessage("Command is : " + dispatcherstatuscommand);
                    logger.log();
                    nReturnCode = runCommand(dispatcherstatuscommand, buffer, errorbuff, itdiInstallLocation);
                    logger.appendMessage("Command ReturnCode : " + nReturnCode);
                    logger.log();
                    logger.appendMessage("Dispatcher Service Status:" + buffer.toString());
                    logger.log();
                    logger.appendMessage("Dispatcher Error Status: " + errorbuff.toString());
                    logger.log();
                    //checking if dispatcher service is started or not.
                    if ( (buffer.toString().trim().equalsIgnoreCase(""))) {
                        proxy.setVariable("$PRE_INSTALL$", "no");
                        proxy.setVariable("$Dispatcher_service_state$", "stop");
                        logger.appendMessage("Exit PreInstallation");
                        logger.log();
                        return;
                    }
                    // Fresh buffers, so the script step's output is not appended after the ps
                    // output.
                    buffer = new StringBuffer();
                    errorbuff = new StringBuffer();
                }

            }

            // Only non-Windows systems reach the script step. For example, "/opt/sol" with
            // "stopsrc" runs "/opt/sol/ITIMAd stopsrc"; the folder is passed to the shell as $1.
            if (operatingSystemName.indexOf("Win") != -1) {

            } else {
                // Only a trailing slash on the folder decides whether a "/" is added; the path
                // itself is never written into the command text and reaches the shell only as $1.
                if (adaptersolDir.endsWith("/")) {
                    command = "\"$1\"ITIMAd " + command;
                } else {
                    command = "\"$1\"/ITIMAd " + command;
                }

                logger.appendMessage("adaptersolDir path is: " + adaptersolDir);
                logger.log();

                logger.appendMessage("Command is : " + command);
                logger.log();

                // Runs the script with the solution folder as $1. Its exit code and output are
                // only logged, and the phase is switched below whatever the result.
                nReturnCode = runCommand(command, buffer, errorbuff, adaptersolDir);

                logger.appendMessage("Command ReturnCode : " + nReturnCode);
                logger.log();
                logger.appendMessage("Dispatcher Script Output: " + buffer.toString());
                logger.log();

                logger.appendMessage("Dispatcher Error Status: " + errorbuff.toString());
                logger.log();

            }

            // Hands over to the post-install run; every path that does not return early reaches
            // this line, including the Windows paths.
            proxy.setVariable("$PRE_INSTALL$", "no");
            logger.appendMessage("************************************* End StartStopDispatcherService ************************************* : install()");
            logger.log();

        } catch (Exception e) {
        }
    }

    /**
     * Runs the command through "/bin/sh -c" so pipes and quotes inside it work; args are its $1,
     * $2 ..., each kept whole. Each stdout line is appended to buffer followed by "\n", read while
     * the command runs. Stderr is discarded; errorbuff only receives an interrupt message. Returns
     * the process exit code.
     */
    public int runCommand(String command, StringBuffer buffer, StringBuffer errorbuff, String... args) throws IOException {

        // The "sh" entry becomes $0, so the first element of args maps to $1; for example args
        // {"/opt/di"} makes "$1" expand to /opt/di.
        List<String> shellCommand = new ArrayList<String>(Arrays.asList("/bin/sh", "-c", command, "sh"));
        shellCommand.addAll(Arrays.asList(args));
        // With stderr discarded only stdout can fill a pipe, and it is drained below before
        // waitFor, so the child cannot block on a full stderr pipe.
        Process proc = new ProcessBuilder(shellCommand).redirectError(ProcessBuilder.Redirect.DISCARD).start();

        InputStream inputstream = proc.getInputStream();
        InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
        BufferedReader bufferedreader = new BufferedReader(inputstreamreader);

        String line;
        // Reads until the child closes its stdout, which normally happens when it exits; this call
        // blocks for as long as the command runs.
        while ( (line = bufferedreader.readLine()) != null) {
            buffer.append(line).append("\n");
        }
        // Stays 1 if waitFor is interrupted, so callers then see a nonzero code.
        int Returcode = 1;
        try {
            if ( (Returcode = proc.waitFor()) != 0) {
                System.err.println("exit value = " + proc.exitValue());
            }

        } catch (InterruptedException e) {
            System.err.println(e);
            errorbuff.append("exception occured = " + e);
            errorbuff.append("\n");
        }
        // After waitFor has returned, closing the stream and destroying the process only releases
        // resources.
        proc.getInputStream().close();
        proc.destroy();
        proc = null;

        return Returcode;

    }

    /**
     * Same two-run pattern as install, driven by $PRE_UNINSTALL$,
     * $Dispatcher_service_state_uninstall$ and $FORCE_DISPATCHER_SERVICE_START_ONUNINSTALL$, and
     * it logs to standard output instead of the installer log.
     */
    @Override
    public void uninstall(final UninstallerProxy uninstallerproxy) throws InstallException {
        try {
            String command = null;

            System.out.println("************************************* Start StartStopDispatcherService ************************************* : uninstall()");

            String adaptersolDir = uninstallerproxy.substitute("$SOLUTION_DIR_NAME$");
            int nReturnCode = 1;

            System.out.println("adaptersolDir path is: " + adaptersolDir);

            String installationType = uninstallerproxy.substitute("$PRE_UNINSTALL$");
            String itdiInstallLocation = uninstallerproxy.substitute("$USER_INSTALL_DIR$");
            String dispatcherstarted = uninstallerproxy.substitute("$Dispatcher_service_state_uninstall$");
            String forcestartdispatcherstr = uninstallerproxy.substitute("$FORCE_DISPATCHER_SERVICE_START_ONUNINSTALL$");
            String serviceName = null;

            String operatingSystemName = System.getProperty("os.name");
            System.out.println("Osname is:" + operatingSystemName);
            System.out.println("$FORCE_DISPATCHER_SERVICE_START_ONUNINSTALL$ is:" + forcestartdispatcherstr);

            StringBuffer buffer = new StringBuffer();
            StringBuffer errorbuff = new StringBuffer();

            // "no" in any case selects the post-uninstall start; anything else, including null,
            // selects the pre-uninstall stop.
            if ( (installationType != null) && (installationType.equalsIgnoreCase("no"))) {

                if (operatingSystemName.contains("AIX")) {
                    command = "startsrc";
                } else {
                    command = "start";
                }
                System.out.println("In PostUninstall");

                // The same skip rule as install: no restart when the saved state is null or
                // "stop", unless force-start is "yes".
                if ( ( (dispatcherstarted == null) || (dispatcherstarted.equalsIgnoreCase("stop")))
                        && ( (forcestartdispatcherstr == null) || ( !forcestartdispatcherstr.equalsIgnoreCase("yes")))) {

                    System.out.println("Exit PostUnInstallation");
                    return;
                }
                // Here the service name is read before the service handle is fetched;
                // startWindowsService needs only the handle to be set by the time it runs.
                if (operatingSystemName.indexOf("Win") != -1) {
                    serviceName = uninstallerproxy.substitute("$DISPATCHER_SERVICE_NAME$");
                    dispatcherService = (Win32Service) uninstallerproxy.getService(Win32Service.class);
                    if ( startWindowsService(serviceName)) {
                        System.out.println("The SERVICE:" + serviceName + " is started");
                    }
                }

            } else {
                if (operatingSystemName.contains("AIX")) {
                    command = "stopsrc";
                } else {
                    command = "stop";
                }
                System.out.println("In PreUninstall");

                if (operatingSystemName.indexOf("Win") != -1) {

                    dispatcherService = (Win32Service) uninstallerproxy.getService(Win32Service.class);

                    // false makes setDispatcherServiceName cast the proxy to UninstallerProxy,
                    // which matches the object passed here.
                    setDispatcherServiceName(false, uninstallerproxy);
                    serviceName = uninstallerproxy.substitute("$DISPATCHER_SERVICE_NAME$");

                    //checking if dispatcher service is started or not.
                    if ( (Boolean) isWindowsServiceStarted(serviceName) == false) {
                        // The dispatcher is already stopped: this switches to the post-uninstall
                        // phase, records "stop" and returns before the script step.
                        uninstallerproxy.setVariable("$PRE_UNINSTALL$", "no");
                        uninstallerproxy.setVariable("$Dispatcher_service_state_uninstall$", "stop");
                        System.out.println("The dispatcher SERVICE:" + serviceName + " is in stop Mode");
                        System.out.println("Exit PreUnInstallation");
                        return;
                    }

                    System.out.println("SERVICE:" + serviceName + " is in start Mode");
                    uninstallerproxy.setVariable("$Dispatcher_service_state_uninstall$", "start");
                    if ( stopWindowsService(serviceName)) {
                        System.out.println("SERVICE:" + serviceName + " is successfully stopped");
                    }

                } else if (operatingSystemName.contains("Solaris") || operatingSystemName.contains("SunOS")) {

                    FileService fileService = (FileService) uninstallerproxy.getService(FileService.class);

                    // As in install, this prefixes the shared fileName field.
                    if ( !adaptersolDir.endsWith("/"))
                        fileName = "/" + fileName;

                    System.out.println("Dispatcher process Id file path is:" + adaptersolDir + fileName);

                    if ( !fileService.fileExists(adaptersolDir + fileName)) {
                        uninstallerproxy.setVariable("$PRE_UNINSTALL$", "no");
                        uninstallerproxy.setVariable("$Dispatcher_service_state_uninstall$", "stop");
                        System.out.println("itimadpid file was not found in adapter solution folder under ITDI installation");
                        System.out.println("Exit PreUninstallation");
                        return;
                    }
                } else {
                    final String dispatcherstatuscommand = "ps -ef | grep \"$1\""
                            + "/ibmdisrv | grep -v grep | grep ITIM_RMI | awk '{print $2}'";
                    System.out.println("Command is : " + dispatcherstatuscommand);
                    nReturnCode = runCommand(dispatcherstatuscommand, buffer, errorbuff, itdiInstallLocation);
                    System.out.println("Command ReturnCode : " + nReturnCode);
                    System.out.println("Dispatcher Service Status:" + buffer.toString());
                    System.out.println("Dispatcher Error Status: " + errorbuff.toString());
                    System.out.println("Dispatcher Status: " + buffer.toString());

                    //checking if dispatcher service is started or not.
                    if ( (buffer.toString().trim().equalsIgnoreCase(""))) {
                        System.out.println("Exit PreUninstallation");
                        uninstallerproxy.setVariable("$PRE_UNINSTALL$", "no");
                        uninstallerproxy.setVariable("$Dispatcher_service_state_uninstall$", "stop");
                        return;
                    }
                    buffer = new StringBuffer();
                    errorbuff = new StringBuffer();
                }

            }

            if (operatingSystemName.indexOf("Win") != -1) {

            } else {
                if (adaptersolDir.endsWith("/")) {
                    command = "\"$1\"ITIMAd " + command;
                } else {
                    command = "\"$1\"/ITIMAd " + command;
                }

                System.out.println("Command is : " + command);

                // Runs ITIMAd with the stop or start verb and the solution folder as $1; the
                // result is only printed.
                nReturnCode = runCommand(command, buffer, errorbuff, adaptersolDir);

                System.out.println("Command ReturnCode : " + nReturnCode);
                System.out.println("Dispatcher Script Output: " + buffer.toString());
                System.out.println("Dispatcher Error Status: " + errorbuff.toString());

            }
            // Switches the next run to the post-uninstall start branch.
            uninstallerproxy.setVariable("$PRE_UNINSTALL$", "no");
            System.out.println("************************************* End StartStopDispatcherService ************************************* : uninstall()");

        } catch (Exception e) {
        }

    }

    /**
     * No status text is shown for this action during install.
     */
    @Override
    public String getInstallStatusMessage() {
        return "";
    }

    /**
     * No status text is shown for this action during uninstall.
     */
    @Override
    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * Builds <solution dir>/ibmdiservice.props with the platform separator, reads its servicename
     * property and trims it. It writes that value to $USER_DISPATCHER_SERVICE_NAME$ and, with
     * "ibmdisrv-" in front, to $DISPATCHER_SERVICE_NAME$ on the proxy chosen by isInstall; for
     * example servicename= "Adp1 " gives "ibmdisrv-Adp1". A missing file or a read error is
     * printed and leaves both variables unchanged.
     */
    public void setDispatcherServiceName(Boolean isInstall, Object IAProxy) {

        String path = null;
        StringBuffer propFilepath = new StringBuffer();
        InstallerProxy installerproxy = null;
        UninstallerProxy uninstallerProxy = null;
        if (isInstall) {
            installerproxy = (InstallerProxy) IAProxy;
            path = installerproxy.substitute("$SOLUTION_DIR_NAME$");
        } else {
            uninstallerProxy = (UninstallerProxy) IAProxy;
            path = uninstallerProxy.substitute("$SOLUTION_DIR_NAME$");
        }

        propFilepath.append(path);
        // Adds a separator only when the path lacks one; for example "C:\sol" becomes
        // "C:\sol\ibmdiservice.props", while "C:\sol\" gets nothing added.
        if ( !path.endsWith(File.separator)) {
            propFilepath.append(File.separator);
        }
        propFilepath.append("ibmdiservice.props");
        FileInputStream fstream = null;
        try {
            File propertiesFile = new File(propFilepath.toString());
            if ( !propertiesFile.exists()) {
                throw new FileNotFoundException("File not found : " + propFilepath.toString());
            }
            Properties p = new Properties();
            String serviceName = null;
            String serviceName_PropertyFile;
            fstream = new FileInputStream(propFilepath.toString());
            p.load(fstream);
            serviceName_PropertyFile = p.getProperty("servicename");
            serviceName_PropertyFile = serviceName_PropertyFile.trim();
            if (isInstall) {
                installerproxy = (InstallerProxy) IAProxy;
                String serviceNamePrepend = "ibmdisrv-";
                serviceName = serviceNamePrepend + serviceName_PropertyFile;
                installerproxy.setVariable("$DISPATCHER_SERVICE_NAME$", serviceName);
                installerproxy.setVariable("$USER_DISPATCHER_SERVICE_NAME$", serviceName_PropertyFile);
            } else {
                uninstallerProxy = (UninstallerProxy) IAProxy;
                String serviceNamePrepend = "ibmdisrv-";
                serviceName = serviceNamePrepend + serviceName_PropertyFile;
                uninstallerProxy.setVariable("$DISPATCHER_SERVICE_NAME$", serviceName);
                uninstallerProxy.setVariable("$USER_DISPATCHER_SERVICE_NAME$", serviceName_PropertyFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, and any failure while closing is ignored.
            try {
                if (fstream != null) {
                    fstream.close();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns true only when the queried current state code equals 4. A ServiceException is
     * printed and gives false, which the callers treat as a stopped service.
     */
    public boolean isWindowsServiceStarted(String serviceName) {
        Boolean isServiceStarted = false;
        NTServiceStatus serviceStatus = null;
        try {
            serviceStatus = dispatcherService.queryNTServiceStatus(serviceName);
            if (4 == serviceStatus.getCurrentState()) {
                isServiceStarted = true;
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return isServiceStarted;
    }

    /**
     * Returns false if the start call throws ServiceException and true otherwise; callers use the
     * result only to decide whether to log a success.
     */
    public Boolean startWindowsService(String serviceName) {
        try {
            dispatcherService.startNTService(serviceName, null);

        } catch (ServiceException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Sends control code 1 to the named service and returns true unless a ServiceException is
     * thrown, in which case it prints the exception and returns false.
     */
    public Boolean stopWindowsService(String serviceName) {
        try {
            dispatcherService.controlNTService(serviceName, 1);
        } catch (ServiceException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
