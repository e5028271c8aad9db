/*
 * Checks two product beans through one wizard service over a shared variable map: a command run
 * from a directory at the times its runtime selects, and files copied to an OS/400 system path and
 * removed again by a new bean at uninstall.
 */
package com.ibm.rtpwid.ismp.product.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.actions.SourceFile;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The product beans: the command run from a directory and the files copied to an OS/400 system.
 */
public class ProductActionsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Shared by both beans' wizards and the product action support, so variables put in a test
     * reach the beans.
     */
    private Map<String, String> variables = new HashMap<String, String>();
    private WizardServicesImpl services = new WizardServicesImpl(variables);
    private ProductActionSupport support = new ProductActionSupport(services);

    @Test
    public void execActionFromDirectoryPARunsAtTheTimesItsRuntimeSelects() throws Exception {
        File log = new File(temp.getRoot(), "run.log");
        ExecActionFromDirectoryPA bean = new ExecActionFromDirectoryPA();
        bean.setWizard(new Wizard(services, null));
        bean.setExecuteDirectory(temp.getRoot().getPath());
        bean.setCommand("/bin/sh");
        // Each run appends the working directory to run.log, so the line count is the number of
        // runs.
        bean.setArguments(new String[] {"-c", "pwd>>run.log"});

        // This runtime skips install, while uninstall and replace each run once, giving two lines.
        bean.setRuntime(ExecActionFromDirectoryPA.UNINSTALLANDREPLACETIME);
        bean.install(support);
        assertFalse(log.exists());
        bean.uninstall(support);
        bean.replace(bean, support);
        assertEquals(2, Files.readAllLines(log.toPath()).size());

        // At install time install runs and uninstall does not, adding a third line, which must be
        // the execute directory in canonical form.
        bean.setRuntime(ExecActionFromDirectoryPA.INSTALLTIME);
        bean.install(support);
        bean.uninstall(support);
        assertEquals(temp.getRoot().getCanonicalPath(), Files.readAllLines(log.toPath()).get(2));
        assertEquals(3, Files.readAllLines(log.toPath()).size());

        // An argument containing a space stays one argument, so the folder My App/logs appears.
        bean.setCommand("/bin/mkdir");
        bean.setArguments(new String[] {"-p", temp.getRoot() + "/My App/logs"});
        bean.install(support);
        assertTrue(new File(temp.getRoot(), "My App/logs").isDirectory());
    }

    @Test
    public void externalFiles400CopiesToTheSystemAndRemovesAtUninstall() throws Exception {
        System.setProperty("as400.home", temp.newFolder("as400").getPath());
        File source = temp.newFolder("pkg");
        new File(source, "lib").mkdir();
        Files.write(new File(source, "lib/a.jar").toPath(), "a".getBytes());
        variables.put("os400SystemName", "SYS1");
        // The copy for SYS1 lands under as400.home/SYS1 followed by the install location; its
        // trailing slash adds no empty element.
        variables.put("absoluteInstallLocation", "/QIBM/ProdData/App/");
        variables.put("servicesHome", temp.getRoot() + "/uninst");
        ExternalFiles400 bean = new ExternalFiles400();
        bean.setWizard(new Wizard(services, null));
        bean.setBeanId("files");
        bean.setFiles(new SourceFile[] {new SourceFile(source.getPath())});
        File copy = new File(temp.getRoot(), "as400/SYS1/QIBM/ProdData/App/lib/a.jar");

        bean.install(support);
        // Saving the uninstaller resources under servicesHome lets a new bean with the same bean
        // id, and no file list, find and remove the copy.
        support.saveUninstallerResources();
        assertTrue(copy.exists());

        ExternalFiles400 uninstaller = new ExternalFiles400();
        uninstaller.setWizard(new Wizard(services, null));
        uninstaller.setBeanId("files");
        uninstaller.uninstall(support);
        assertFalse(copy.exists());
    }
}
