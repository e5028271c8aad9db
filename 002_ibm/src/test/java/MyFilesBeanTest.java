/*
 * Checks a fix pack files bean driven through a wizard whose only variable is the install
 * location: installing copies the source tree over it after saving each file it replaces under
 * backup_FP3, and uninstalling puts the saved files back and removes files the pack added.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.installshield.product.ProductActionSupport;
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
 * The fix pack files bean: backup of replaced files at install, restore at uninstall.
 */
public class MyFilesBeanTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private File write(String name, String text) throws Exception {
        File file = new File(temp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void installBacksUpReplacedFilesAndUninstallRestoresThem() throws Exception {
        // a.txt exists beforehand and gets replaced; b.txt is new, so it has nothing to back up.
        File installed = write("app/lib/a.txt", "old");
        write("fp/lib/a.txt", "new");
        write("fp/lib/b.txt", "added");
        Map<String, String> variables = new HashMap<String, String>();
        variables.put("absoluteInstallLocation", temp.getRoot() + "/app");
        WizardServicesImpl services = new WizardServicesImpl(variables);
        MyFilesBean bean = new MyFilesBean();
        bean.setWizard(new Wizard(services, null));
        bean.setSource(temp.getRoot() + "/fp");
        bean.setLogFile(temp.getRoot() + "/backup.log");

        // Expected: a.txt holds the new text, its old text sits under backup_FP3/lib, and no
        // backup of b.txt exists.
        bean.install(new ProductActionSupport(services));
        assertEquals("new", read(installed));
        assertEquals("old", read(new File(temp.getRoot(), "app/backup_FP3/lib/a.txt")));
        assertFalse(new File(temp.getRoot(), "app/backup_FP3/lib/b.txt").exists());

        // Uninstall brings the backup back: a.txt returns to old, and b.txt is gone from the
        // install.
        bean.uninstall(new ProductActionSupport(services));
        assertEquals("old", read(installed));
        assertFalse(new File(temp.getRoot(), "app/lib/b.txt").exists());
    }
}
