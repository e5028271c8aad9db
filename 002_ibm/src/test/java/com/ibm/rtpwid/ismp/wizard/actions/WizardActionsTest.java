/*
 * Exercises two wizard beans against files in a temporary folder: GetInfoFromVPDPropertiesFile,
 * which reads the pipe-separated registry file named by the wizard variable vpdFile, and
 * ExecActionFromDirectory, which runs a command with its directory and arguments given through
 * $V(...) references. Every bean is attached to one Wizard whose services are built on the
 * variables map, so entries put into the map before execute are the values the bean resolves. Each
 * step sets bean properties, calls execute with a new WizardBeanEvent, and then checks either the
 * bean's getters or the files the command wrote.
 */
package com.ibm.rtpwid.ismp.wizard.actions;

import static org.junit.Assert.assertEquals;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The product registry lookup and the command run from a directory.
 */
public class WizardActionsTest {

    /**
     * JUnit gives each test its own temporary root and deletes it afterwards, so files from one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * JUnit 4 builds a new test instance for every test method, so this map, and the wizard that
     * reads it, start out empty in each test.
     */
    private Map<String, String> variables = new HashMap<String, String>();
    private Wizard wizard = new Wizard(new WizardServicesImpl(variables), null);

    /**
     * Builds a new bean for every lookup, so results never carry over between calls; only the
     * registry file and the variables map are shared.
     */
    private GetInfoFromVPDPropertiesFile lookup(int action, String uid, String input1) {
        GetInfoFromVPDPropertiesFile bean = new GetInfoFromVPDPropertiesFile();
        bean.setWizard(wizard);
        bean.setAction(action);
        bean.setUid(uid);
        bean.setInput1(input1);
        bean.execute(new WizardBeanEvent());
        return bean;
    }

    @Test
    public void getInfoFromVPDPropertiesFileAnswersEachAction() throws Exception {
        File vpd = temp.newFile("vpd.properties");
        Files.write(vpd.toPath(), ("app|1|5.1.0.3|/opt/app|3|App|P1|First|/opt/app/uninstall\n"
                + "app|2|5.2.0.0|/opt/app2|5|App|P1|Second|/opt/app2/uninstall\n").getBytes());
        variables.put("vpdFile", vpd.getPath());

        // With two matching rows the test expects instance count 2, status FAILED and an empty
        // location rather than a single installed instance.
        GetInfoFromVPDPropertiesFile bean = lookup(GetInfoFromVPDPropertiesFile.ISKEYINSTALLED, "app", "");
        assertEquals(2, bean.getUidInstance());
        assertEquals("FAILED", bean.getInstallStatus());
        assertEquals("", bean.getInstallLocation());

        bean = lookup(GetInfoFromVPDPropertiesFile.GETNEWESTKEYINFO, "app", "");
        assertEquals("/opt/app2 5.2.0.0 5 2 Second", bean.getInstallLocation() + " " + bean.getProductVersion() + " "
                + bean.getProductMajorVersion() + " " + bean.getProductMinorVersion() + " " + bean.getDescription());

        File out = new File(temp.getRoot(), "instances.txt");
        // For GETINFO_UID, input1 names a report file to write; output1 holds the instance count
        // and output2 holds every location, each followed by a semicolon.
        bean = lookup(GetInfoFromVPDPropertiesFile.GETINFO_UID, "app", out.getPath());
        assertEquals("2", bean.getOutput1());
        assertEquals("/opt/app;/opt/app2;", bean.getOutput2());
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(16, lines.size());
        assertEquals("installStatus = INSTALLED", lines.get(3));

        // For GETINFO_UIDLOC, input1 is a location, which narrows the lookup to the row at
        // /opt/app and so to instance 1 and its uninstall command.
        bean = lookup(GetInfoFromVPDPropertiesFile.GETINFO_UIDLOC, "app", "/opt/app");
        assertEquals("1 INSTALLED /opt/app/uninstall", bean.getUidInstance() + " " + bean.getInstallStatus() + " " + bean.getUninstallCmd());

        // An unknown uid gives NOT FOUND, and with an empty input1 the GETINFO_UID count is "0".
        assertEquals("NOT FOUND", lookup(GetInfoFromVPDPropertiesFile.ISKEYINSTALLED, "other", "").getInstallStatus());
        assertEquals("0", lookup(GetInfoFromVPDPropertiesFile.GETINFO_UID, "other", "").getOutput1());
    }

    @Test
    public void execActionFromDirectoryRunsTheCommandInItsDirectory() throws Exception {
        // Every run below writes its standard output to this file, which the test reads back after
        // each execute.
        File out = new File(temp.getRoot(), "out.txt");
        variables.put("dir", temp.getRoot().getPath());
        ExecActionFromDirectory bean = new ExecActionFromDirectory();
        bean.setWizard(wizard);
        bean.setExecuteDirectory("$V(dir)");
        bean.setOneLineCommand("/bin/pwd");
        bean.setStdoutDestination(out.getPath());
        bean.execute(new WizardBeanEvent());
        // The output is compared with the canonical path because /bin/pwd prints the resolved
        // directory, which can differ from the temporary root's path when that path goes through a
        // symbolic link.
        assertEquals(temp.getRoot().getCanonicalPath(), Files.readAllLines(out.toPath()).get(0));

        // Clearing the one-line command makes the bean run command plus arguments instead; the
        // expected single line out.txt shows the empty first argument adds nothing to the call.
        bean.setOneLineCommand("");
        bean.setCommand("/bin/ls");
        bean.setArguments(new String[] {"", "$V(name)"});
        // The variable is put in only after setArguments, so the $V(name) reference is resolved
        // when execute runs, not when it is set.
        variables.put("name", "out.txt");
        bean.execute(new WizardBeanEvent());
        assertEquals("out.txt", Files.readAllLines(out.toPath()).get(0));

        File app = temp.newFolder("My App");
        new File(app, "a.txt").createNewFile();
        variables.put("app", app.getPath());
        // The folder name contains a space; the expected listing [a.txt] shows the resolved path
        // reaches ls as a single argument.
        bean.setArguments(new String[] {"-1", "$V(app)"});
        bean.execute(new WizardBeanEvent());
        assertEquals("[a.txt]", Files.readAllLines(out.toPath()).toString());

        out.delete();
        // With the runtime set to UNINSTALLTIME, execute during this run does not start the
        // command, so the deleted output file stays absent.
        bean.setRuntime(ExecActionFromDirectory.UNINSTALLTIME);
        bean.execute(new WizardBeanEvent());
        assertEquals(false, out.exists());
    }

    /**
     * The test passes only if execute returns within 10000 ms when waitForCompletion is false and
     * the command cannot be started.
     */
    @Test(timeout = 10000)
    public void execActionFromDirectoryInTheBackgroundReturnsWhenTheCommandCannotStart() throws Exception {
        ExecActionFromDirectory bean = new ExecActionFromDirectory();
        bean.setWizard(wizard);
        bean.setOneLineCommand(temp.getRoot() + "/missing");
        bean.setWaitForCompletion(false);
        bean.execute(new WizardBeanEvent());
    }
}
