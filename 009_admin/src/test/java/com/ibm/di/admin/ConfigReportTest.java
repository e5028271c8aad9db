/*
 * Drives the editor's Reports action from start to finish: loads a copy of the sample
 * configuration, selects the CopyUsers assembly line and fires the menu action on its own thread.
 * While that thread waits in dialogs, the test thread answers the template chooser and the browser
 * question on the event thread. After the action ends, exactly one summary report must exist under
 * Reports, and it is deleted along with the folder.
 */
package com.ibm.di.admin;

import static org.junit.Assert.assertTrue;

import com.ibm.di.config.interfaces.MetamergeConfig;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Object.Reports: the template chosen under installdir/XSLT/ConfigReports is run on the item's configuration.
 */
public class ConfigReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void reportOfAnAssemblyLineIsWrittenFromTheShippedTemplate() throws Exception {
		// Skips the test when there is no display, since it opens real windows.
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		// the module folder is the install folder: it holds XSLT/ConfigReports
		System.setProperty("com.ibm.di.installdir", new File(".").getAbsolutePath());
		// Points the home folder at a temporary one, so the loaded preferences start from there.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		File source = tmp.newFile("sample.xml");
		Files.copy(getClass().getResourceAsStream("/sample.xml"), source.toPath(), StandardCopyOption.REPLACE_EXISTING);
		UserPreferences.getDefaultInstance().loadPreferences();
		miadmin ui = new miadmin();
		ui.run(new String[] { source.getPath() });
		MetamergeConfig config = (MetamergeConfig) ui.getConfigEditorTree().getAllConfigs().get(0);
		ui.getConfigEditorTree().selectConfigObject(config.lookup("AssemblyLines/CopyUsers"));

		// Object.Reports on the selected assembly line
		Thread create = new Thread(() -> {
			try {
				ui.doActionEvent(new ActionEvent(ui, ActionEvent.ACTION_PERFORMED, "miadmin.menu.Object.Reports"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		create.start();
		// the user picks summary.xsl in the template chooser, then declines to locate a browser
		JFileChooser chooser = find(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), "summary.xsl"));
			chooser.approveSelection();
		});
		JOptionPane browser = find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> browser.setValue(JOptionPane.NO_OPTION));
		// Waits for the action to finish before the report file is looked for.
		create.join();
		ui.dispose();

		File[] reports = new File("Reports").listFiles((dir, name) -> name.startsWith("summary_CopyUsers_"));
		try {
			assertTrue(reports.length == 1);
			String html = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
			assertTrue(html.contains("AssemblyLine: CopyUsers"));
			assertTrue(html.contains("task.logmsg(\"hello\")"));
		} finally {
			for (File f : reports)
				f.delete();
			new File("Reports").delete();
		}
	}

	/**
	 * Polls every 100 ms for a showing window that holds a component of the kind, with no limit of
	 * its own; the test's 30 second timeout ends the wait.
	 */
	public static <T> T find(Class<T> kind) throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows())
				if (w.isShowing()) {
					T found = find(kind, w);
					if (found != null)
						return found;
				}
			Thread.sleep(100);
		}
	}

	/**
	 * Checks the container itself first, then searches its children depth first, returning the
	 * first match or null.
	 */
	static <T> T find(Class<T> kind, Container c) {
		if (kind.isInstance(c))
			return kind.cast(c);
		for (int i = 0; i < c.getComponentCount(); i++)
			if (c.getComponent(i) instanceof Container) {
				T found = find(kind, (Container) c.getComponent(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
