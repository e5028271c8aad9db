/*
 * Runs each custom install action the way the installer does, through one string map: a test puts
 * inputs into variables, calls install or uninstall on a new action with a proxy over that map,
 * then reads the results from the same map, from the proxy's abort code, or from files under the
 * temporary folder. Steps inside a test run in order and share the map, so a later step still sees
 * values an earlier one set. Tests that need ps, or a system other than Windows, are skipped
 * elsewhere by assumptions.
 */
package com.ibm.itim.agents.installAnywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The custom code actions, run as the installer runs them: variables in, variables out.
 */
public class InstallActionsTest {

    /**
     * Gives every test a fresh root folder, deleted afterwards, so files written under the same
     * name never carry over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Map<String, String> variables = new HashMap<String, String>();
    /**
     * Built once over the map; the tests rely on values put into the map after this point still
     * reaching the actions.
     */
    private InstallerProxy proxy = new InstallerProxy(variables);

    /**
     * Creates missing parent folders and writes the text in the platform charset, replacing any
     * file of that name, which lets a test rewrite a file between two runs of an action.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(temp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /**
     * A silent install must end with abort code 0; in a GUI mode no abort code is set, so
     * getAbortCode stays null.
     */
    @Test
    public void abortSilentInstallationAbortsOnlyASilentInstall() throws Exception {
        variables.put("ABORTINSTALLTION_REASON", "no adapter");
        variables.put("INSTALLER_UI", "SILENT");
        new AbortSilentInstallation().install(proxy);
        assertEquals(Integer.valueOf(0), proxy.getAbortCode());

        // A fresh proxy, because the first one already holds abort code 0 and would hide whether
        // this run set one.
        InstallerProxy gui = new InstallerProxy(variables);
        variables.put("INSTALLER_UI", "swing");
        new AbortSilentInstallation().install(gui);
        assertNull(gui.getAbortCode());
    }

    @Test
    public void getAdapterVersionComparesTheInstalledJarsVersion() throws Exception {
        File source = write("src/adapter/Main.java", "package adapter; public class Main { public String getVersion() { return \"5.1.0.3\"; } }");
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", temp.getRoot().getPath(), source.getPath());
        File jar = new File(temp.getRoot(), "tdi/lib/adapter.jar");
        jar.getParentFile().mkdirs();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("adapter/Main.class"));
        out.write(Files.readAllBytes(new File(temp.getRoot(), "adapter/Main.class").toPath()));
        out.close();
        variables.put("USER_INSTALL_DIR", temp.getRoot() + "/tdi");
        // The jar path is relative to USER_INSTALL_DIR, so the action finds tdi/lib/adapter.jar by
        // joining the two, then loads the named class from it.
        variables.put("PROPERTY_FILE_PATH", write("adapter.properties", "adapterJarFilePath=/lib/adapter.jar\nadapterMainClassName=adapter.Main\n").getPath());

        variables.put("INSTALLING_ADAPTER_VERSION", "5.1.1.0");
        new GetAdapterVersion().install(proxy);
        assertEquals("false", variables.get("INSTALL_ADAPTER"));
        assertEquals("true", variables.get("UPGRADE_ADAPTER"));

        variables.put("INSTALLING_ADAPTER_VERSION", "5.0.9.9");
        new GetAdapterVersion().install(proxy);
        assertEquals("false", variables.get("UPGRADE_ADAPTER"));

        // No jar exists under this folder, so the adapter counts as not installed.
        variables.put("USER_INSTALL_DIR", temp.getRoot() + "/none");
        new GetAdapterVersion().install(proxy);
        assertEquals("true", variables.get("INSTALL_ADAPTER"));
    }

    @Test
    public void getITDISolDirTakesTheLastUncommentedEntry() throws Exception {
        // The commented line is skipped, the later of the two live entries wins, and its quotes
        // are removed and the blanks inside them trimmed, so " /sol " yields /sol.
        write("etc/global.properties", "#ADAPTER_SOLDIR=\"/old\"\nADAPTER_SOLDIR=\"/first\"\nADAPTER_SOLDIR=\" /sol \"\n");
        variables.put("USER_INSTALL_DIR", temp.getRoot().getPath());
        new GetITDISolDir().install(proxy);
        assertEquals("/sol", variables.get("SOLUTION_DIR_NAME"));
        assertEquals("true", variables.get("SOLUTION_DIR_FOUND"));

        // Leaves only a commented entry; USER_INSTALL_DIR is still set from above, and the
        // uninstall path must report the folder as not found.
        write("etc/global.properties", "# ADAPTER_SOLDIR=\"/sol\"\n");
        new GetITDISolDir().uninstall(new UninstallerProxy(variables));
        assertEquals("false", variables.get("SOLUTION_DIR_FOUND"));
    }

    @Test
    public void getITDIVersionReadsBuildProperties() throws Exception {
        // No etc/build.properties exists yet, so ITDI_VERSION must stay unset rather than become
        // empty.
        variables.put("USER_INSTALL_DIR", temp.getRoot().getPath());
        new GetITDIVersion().install(proxy);
        assertNull(variables.get("ITDI_VERSION"));

        write("etc/build.properties", "version=7.2.0.5\n");
        new GetITDIVersion().install(proxy);
        assertEquals("7.2.0.5", variables.get("ITDI_VERSION"));
    }

    @Test
    public void isWindowServiceExistFindsNoServiceOffWindows() throws Exception {
        assumeTrue(!System.getProperty("os.name").startsWith("Windows"));
        // The entered name is trimmed and prefixed, so " Adapter1 " becomes ibmdisrv-Adapter1.
        variables.put("USER_DISPATCHER_SERVICE_NAME", " Adapter1 ");
        new IsWindowServiceExist().install(proxy);
        assertEquals("false", variables.get("IS_DISPATCHER_SERVICE_EXIST"));
        assertEquals("ibmdisrv-Adapter1", variables.get("DISPATCHER_SERVICE_NAME"));

        // A blank name is expected to set IS_DISPATCHER_SERVICE_EXIST to true.
        variables.put("USER_DISPATCHER_SERVICE_NAME", " ");
        new IsWindowServiceExist().install(proxy);
        assertEquals("true", variables.get("IS_DISPATCHER_SERVICE_EXIST"));
    }

    @Test
    public void modifyTextfileReplacesThenDeletes() throws Exception {
        // The first line ends in CRLF and the others in LF; HOSTNAME shares its start with HOST.
        File file = write("settings.txt", "HOST=old.example\r\nPORT=1\nHOSTNAME=h1\n");
        variables.put("MODIFY_FILE_PATH", file.getPath());
        // OP_TYPE picks the operation and every other entry maps an old text to a new one; the
        // expected result has only LF endings and HOSTNAME untouched.
        variables.put("PROPERTY_FILE_PATH", write("replace.properties", "OP_TYPE=replace\nold.example=localhost\n").getPath());
        new ModifyTextfile().install(proxy);
        assertEquals("HOST=localhost\nPORT=1\nHOSTNAME=h1\n", new String(Files.readAllBytes(file.toPath())));

        // After the replace the file holds HOST=localhost, PORT=1 and HOSTNAME=h1; deleting with
        // key HOST must drop both lines beginning with HOST and keep only PORT=1.
        variables.put("PROPERTY_FILE_PATH", write("delete.properties", "OP_TYPE=delete\nHOST=\n").getPath());
        new ModifyTextfile().uninstall(new UninstallerProxy(variables));
        assertEquals("PORT=1\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void modifyTextfileKeepsTheFileWhenOpTypeIsMissing() throws Exception {
        File file = write("settings.txt", "HOST=old.example\n");
        variables.put("MODIFY_FILE_PATH", file.getPath());
        // Without an OP_TYPE entry the mapping is not applied and the file keeps its text.
        variables.put("PROPERTY_FILE_PATH", write("replace.properties", "old.example=localhost\n").getPath());
        new ModifyTextfile().install(proxy);
        assertEquals("HOST=old.example\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void removeDoubleQuotesStripsOneOuterPair() throws Exception {
        // Keys name the variables to clean; a key wrapped in $ signs, as $B$, names variable B.
        variables.put("PROPERTY_FILE_PATH", write("quotes.properties", "A=\n$B$=\nC=\n").getPath());
        // Traced: A is trimmed to ""x"" and loses one outer pair, leaving "x"; B loses its pair;
        // C, a pair with nothing inside, is expected to stay as it is.
        variables.put("A", " \"\"x\"\" ");
        variables.put("B", "\"/sol\"");
        variables.put("C", "\"\"");
        new RemoveDoubleQuotes().install(proxy);
        assertEquals("\"x\"", variables.get("A"));
        assertEquals("/sol", variables.get("B"));
        assertEquals("\"\"", variables.get("C"));
    }

    @Test
    public void silentUpdateValidatorNormalizesOrAborts() throws Exception {
        // Update is chosen through type 2 while type 1 is empty; the action must fix the capitals
        // of the choice and set its boolean to 1.
        variables.put("INSTALL_PATH_EXISTS", "true");
        variables.put("USER_INPUT_INSTALL_TYPE_1", "");
        variables.put("USER_INPUT_INSTALL_TYPE_2", "update installation");
        variables.put("USER_INPUT_INSTALL_TYPE_BOOLEAN_1", "0");
        variables.put("USER_INPUT_INSTALL_TYPE_BOOLEAN_2", "0");
        new SilentUpdateValidator().install(proxy);
        assertNull(proxy.getAbortCode());
        assertEquals("Update Installation", variables.get("USER_INPUT_INSTALL_TYPE_2"));
        assertEquals("1", variables.get("USER_INPUT_INSTALL_TYPE_BOOLEAN_2"));

        // Asking for an update where no install exists aborts with code 1.
        variables.put("INSTALL_PATH_EXISTS", "false");
        new SilentUpdateValidator().install(proxy);
        assertEquals(Integer.valueOf(1), proxy.getAbortCode());

        // A fresh proxy; INSTALL_PATH_EXISTS is still false here and type 1 is now set too, and
        // abort code 1 is expected again.
        InstallerProxy both = new InstallerProxy(variables);
        variables.put("USER_INPUT_INSTALL_TYPE_1", "Full Installation");
        new SilentUpdateValidator().install(both);
        assertEquals(Integer.valueOf(1), both.getAbortCode());
    }

    @Test
    public void startStopDispatcherServiceStopsARunningDispatcherAndStartsItAfter() throws Exception {
        assumeTrue(new File("/bin/ps").canExecute() || new File("/usr/bin/ps").canExecute());
        // folders with spaces, as an install location may have
        File install = temp.newFolder("tdi dir");
        File sol = temp.newFolder("sol dir");
        // ibmdisrv loops forever; ITIMAd start runs it in the background and saves its process id
        // in itimadpid, and stop kills it and deletes that file, so the file shows whether the
        // dispatcher runs.
        write("tdi dir/ibmdisrv", "while :; do sleep 1; done\n");
        File script = write("sol dir/ITIMAd", "case \"$1\" in\n start) /bin/sh \"" + install + "/ibmdisrv\" ITIM_RMI >/dev/null 2>&1 &\n echo $! > \""
                + sol + "/itimadpid\";;\n stop) kill $(cat \"" + sol + "/itimadpid\") && rm \"" + sol + "/itimadpid\";;\nesac\n");
        script.setExecutable(true);
        variables.put("USER_INSTALL_DIR", install.getPath());
        variables.put("SOLUTION_DIR_NAME", sol.getPath());
        try {
            new ProcessBuilder(script.getPath(), "start").start().waitFor();
            // With PRE_INSTALL unset the action must stop the running dispatcher and set
            // PRE_INSTALL to no.
            new StartStopDispatcherService().install(proxy);
            assertEquals("no", variables.get("PRE_INSTALL"));
            assertTrue(!new File(sol, "itimadpid").exists());

            // The second call, now with PRE_INSTALL no, must start the dispatcher again.
            new StartStopDispatcherService().install(proxy);
            assertTrue(new File(sol, "itimadpid").exists());
        } finally {
            // Stops any dispatcher the test left running, even after a failed assertion.
            if (new File(sol, "itimadpid").exists()) {
                new ProcessBuilder(script.getPath(), "stop").start().waitFor();
            }
        }

        // Back to the first stage with no dispatcher running: the state recorded is stop, and the
        // next call must not start it.
        variables.remove("PRE_INSTALL");
        new StartStopDispatcherService().install(proxy);
        assertEquals("stop", variables.get("Dispatcher_service_state"));
        new StartStopDispatcherService().install(proxy);
        assertTrue(!new File(sol, "itimadpid").exists());
    }

    @Test(timeout = 10000)
    public void startStopDispatcherServiceRunsAScriptThatWritesMuchOutput() throws Exception {
        File sol = temp.newFolder("sol");
        // Prints 5000 lines on standard output and as many on standard error before writing its
        // argument to done; the timeout fails the test if the action stalls while that output is
        // produced.
        File script = write("sol/ITIMAd", "i=0; while [ $i -lt 5000 ]; do echo \"$1 step $i\"; echo \"note $i\" >&2; i=$((i+1)); done\n"
                + "echo $1 > " + sol + "/done\n");
        script.setExecutable(true);
        variables.put("SOLUTION_DIR_NAME", sol.getPath());
        // PRE_INSTALL no together with the force flag makes the action run the script with start.
        variables.put("PRE_INSTALL", "no");
        variables.put("FORCE_DISPATCHER_SERVICE_START_ONINSTALL", "yes");
        new StartStopDispatcherService().install(proxy);
        assertEquals("start", Files.readAllLines(new File(sol, "done").toPath()).get(0));
    }

    @Test
    public void validatePortBindsTheEnteredPort() throws Exception {
        // Port 0 takes a free port, held open so the action cannot bind it.
        ServerSocket taken = new ServerSocket(0);
        try {
            // The number is entered inside double quotes, which the action must drop.
            variables.put("USER_INPUT_PORTNUMBER", "\"" + taken.getLocalPort() + "\"");
            new ValidatePort().install(proxy);
            assertEquals("false", variables.get("IS_PORTAVAILABLE"));
        } finally {
            taken.close();
        }
        // The same port, now released, must bind.
        new ValidatePort().install(proxy);
        assertEquals("true", variables.get("IS_PORTAVAILABLE"));

        // A blank entry counts as not available.
        variables.put("USER_INPUT_PORTNUMBER", " ");
        new ValidatePort().install(proxy);
        assertEquals("false", variables.get("IS_PORTAVAILABLE"));
    }

    @Test
    public void waitSleepsTheGivenMilliseconds() throws Exception {
        // The value is trimmed before parsing; the check accepts a longer sleep, never a shorter
        // one.
        variables.put("TIME_MILI_SECOND", " 300 ");
        long start = System.currentTimeMillis();
        new Wait().install(proxy);
        assertTrue(System.currentTimeMillis() - start >= 300);
    }
}
