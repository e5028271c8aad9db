package com.ibm.di.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.di.admin.ui.FormUI;
import com.ibm.di.admin.ui.InputForm;
import com.ibm.di.admin.ui.TitledPanel;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.entry.Entry;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's start and its configuration files, through miadmin as the program runs it.
 */
public class MiadminTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs the editor's main in a new JVM with the arguments; returns its output. */
	private String runMain(String... args) throws Exception {
		String[] cmd = new String[args.length + 4];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "com.ibm.di.admin.miadmin";
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).directory(tmp.getRoot()).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		for (int b = in.read(); b >= 0; b = in.read())
			out.write(b);
		assertEquals(0, p.waitFor());
		return out.toString();
	}

	@Test
	public void versionAndUsageArePrintedAndTheEditorStops() throws Exception {
		String version = runMain("-v");
		// the licence service refuses; the editor only prints that
		assertTrue(version, version.contains("Licence refused"));
		assertTrue(version, version.contains("Server version"));
		assertTrue(version, version.contains("Configuration editor"));
		String usage = runMain("-?");
		assertTrue(usage, usage.contains("Usage: miadmin"));
	}

	/** As main does: the user's preferences (under user.home), then the window on the files. */
	private miadmin editor(File... files) throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		UserPreferences.getDefaultInstance().loadPreferences();
		miadmin ui = new miadmin();
		String[] args = new String[files.length];
		for (int i = 0; i < files.length; i++)
			args[i] = files[i].getPath();
		ui.run(args);
		return ui;
	}

	/** A configuration file of the temporary folder holding the XML. */
	private File file(String name, String xml) throws Exception {
		File file = tmp.newFile(name);
		Files.write(file.toPath(), xml.getBytes());
		return file;
	}

	/** A copy of the test configuration sample.xml. */
	private File sample() throws Exception {
		File source = tmp.newFile("sample.xml");
		Files.copy(getClass().getResourceAsStream("/sample.xml"), source.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return source;
	}

	private MetamergeConfig configOf(miadmin ui, File file) {
		Vector configs = ui.getConfigEditorTree().getAllConfigs();
		for (int i = 0; i < configs.size(); i++) {
			MetamergeConfig mc = (MetamergeConfig) configs.get(i);
			if (file.getAbsolutePath().equals(new File("" + mc.getDriverParameter("java.naming.provider.url")).getAbsolutePath()))
				return mc;
		}
		return null;
	}

	@Test(timeout = 60000)
	public void itemsCopiedToAnotherFileAreSavedAndOpenedAgain() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		File source = sample();
		File target = file("target.xml", "<MetamergeConfig/>");

		miadmin ui = editor(source, target);
		MetamergeConfig from = configOf(ui, source);
		MetamergeConfig to = configOf(ui, target);
		assertNotNull(from);
		assertNotNull(to);

		// Edit.Copy puts the selected assembly line on the clipboard, Edit.Paste adds it to the selected configuration
		ui.getConfigEditorTree().selectConfigObject(from.lookup("AssemblyLines/CopyUsers"));
		ui.doActionEvent(new ActionEvent(ui, ActionEvent.ACTION_PERFORMED, "miadmin.menu.Edit.Copy"));
		ui.getConfigEditorTree().selectConfigObject(to);
		ui.doActionEvent(new ActionEvent(ui, ActionEvent.ACTION_PERFORMED, "miadmin.menu.Edit.Paste"));
		ui.doSaveAll();
		ui.dispose();

		miadmin again = new miadmin();
		again.run(new String[] { target.getPath() });
		MetamergeConfig reopened = configOf(again, target);
		again.dispose();
		BaseConfiguration al = reopened.lookup("AssemblyLines/CopyUsers");
		assertTrue(al instanceof AssemblyLineConfig);
		assertEquals("ReadUsers", ((AssemblyLineConfig) al).getEntryFeedComponents().getConfig(0).getShortName());
		assertEquals("Iterator", ((AssemblyLineConfig) al).getConnector("ReadUsers").getMode());
		assertEquals("task.logmsg(\"hello\")", ((AssemblyLineConfig) al).getConnector("Greet").getStringParameter("connectorScript"));
	}

	@Test(timeout = 60000)
	public void renamesAndANewPropertyStoreReachTheTreeAndTheOpenScreens() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		File file = file("two.xml", "<MetamergeConfig><Folder name=\"AssemblyLines\"><AssemblyLine name=\"A\"/><AssemblyLine name=\"B\"/></Folder></MetamergeConfig>");
		miadmin ui = editor(file);
		MetamergeConfig mc = configOf(ui, file);
		BaseConfiguration a = mc.lookup("AssemblyLines/A");
		ui.openItem(a);
		TitledPanel tab = ui.getPanelManager().getCurrentPanel();
		FolderTree.TreeObjectModel tree = (FolderTree.TreeObjectModel) ui.getConfigEditorTree().tree.getModel();
		TreePath path = tree.getPathForObject(a);

		// renaming A onto B in the tree shows an error (closed here) and keeps A
		Thread rename = new Thread(() -> tree.valueForPathChanged(path, "B"));
		rename.start();
		JOptionPane error = ConfigReportTest.find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.CLOSED_OPTION));
		rename.join();
		assertSame(a, mc.lookup("AssemblyLines/A"));
		// a free name: A's open tab shows it
		tree.valueForPathChanged(path, "C");
		JTabbedPane tabs = (JTabbedPane) tab.getParent();
		assertEquals("C", tabs.getTitleAt(tabs.indexOfComponent(tab)));

		// Object.New Property Store, named in its dialog: the stores screen lists it at once
		named(ui, "miadmin.menu.Object.NewPropertyStore", "Accounts").join();
		JComboBox stores = (JComboBox) ((JPanel) ui.getPanelManager().getCurrentPanel().getContent().getComponent(0)).getComponent(1);
		assertEquals("Accounts", stores.getItemAt(stores.getItemCount() - 1).toString());
		ui.dispose();
	}

	@Test(timeout = 60000)
	public void aNewPropertyStoreLoadsTheFileItsCollectionNames() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		File file = file("one.xml", "<MetamergeConfig/>");
		file("k1.properties", "k1.a=1\nk1.b=2\n");
		miadmin ui = editor(file);
		// Object.New Property Store opens it on its Connector tab, with no Collection yet; Collection typed (a name relative to the configuration's folder), then the Editor tab's Load (its first button)
		named(ui, "miadmin.menu.Object.NewPropertyStore", "K1Store").join();
		JTabbedPane tabs = ConfigReportTest.find(JTabbedPane.class, ui.getPanelManager().getCurrentPanel());
		Container editor = (Container) tabs.getComponentAt(2);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) ConfigReportTest.find(FormUI.class, (Container) tabs.getComponentAt(1)).getControl("collection")).setText("k1.properties");
			ConfigReportTest.find(JButton.class, editor).doClick();
		});
		// the Editor tab shows the file's keys and values
		JTable table = ConfigReportTest.find(JTable.class, editor);
		assertEquals(2, table.getRowCount());
		assertEquals("k1.b", ((Entry) table.getValueAt(1, 0)).getString("key"));
		assertEquals("2", ((Entry) table.getValueAt(1, 2)).getString("value"));
		ui.dispose();
	}

	/** A menu command, run in a thread of its own, with the text typed in the name dialog it opens; the thread. */
	private static Thread named(miadmin ui, String command, String text) throws Exception {
		Thread thread = new Thread(() -> {
			try {
				ui.doActionEvent(new ActionEvent(ui, ActionEvent.ACTION_PERFORMED, command));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		thread.start();
		InputForm name = ConfigReportTest.find(InputForm.class);
		SwingUtilities.invokeAndWait(() -> {
			ConfigReportTest.find(JTextField.class, name).setText(text);
			name.getRootPane().getDefaultButton().doClick();
		});
		return thread;
	}

	/** File.Save As of the configuration, the file name typed in its dialog; the thread that runs it. */
	private static Thread saveAs(miadmin ui, MetamergeConfig mc, File file) throws Exception {
		ui.getConfigEditorTree().selectConfigObject(mc);
		return named(ui, "miadmin.menu.File.SaveConfigAs", file.getPath());
	}

	@Test(timeout = 60000)
	public void saveAsOntoAnOpenFileIsRefusedAndOntoItsOwnNameSaves() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		File source = sample();
		File other = file("other.xml", "<MetamergeConfig/>");
		miadmin ui = editor(source, other);
		MetamergeConfig mc = configOf(ui, source);

		// onto the other open file: the editor says it is open, and the file stays as it was
		Thread save = saveAs(ui, mc, other);
		JOptionPane error = ConfigReportTest.find(JOptionPane.class);
		assertTrue(String.valueOf(error.getMessage()), String.valueOf(error.getMessage()).contains("open already"));
		SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.CLOSED_OPTION));
		save.join();
		assertEquals("<MetamergeConfig/>", new String(Files.readAllBytes(other.toPath())));

		// onto its own name: saved, without asking to overwrite and without a second copy in the tree
		mc.lookup("AssemblyLines/CopyUsers").setParameter("userComment", "saved as");
		saveAs(ui, mc, source).join(10000);
		assertTrue(new String(Files.readAllBytes(source.toPath())).contains("saved as"));
		assertEquals(2, ui.getConfigEditorTree().getAllConfigs().size());
		ui.dispose();
	}

	@Test(timeout = 60000)
	public void anItemDeletedInAFolderNeverOpenedLeavesTheTree() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		File file = file("one.xml", "<MetamergeConfig><Folder name=\"AssemblyLines\"><Folder name=\"Sub\">"
				+ "<AssemblyLine name=\"A\"/></Folder></Folder></MetamergeConfig>");
		miadmin ui = editor(file);
		MetamergeConfig mc = configOf(ui, file);
		// Sub was never expanded, so its entries were never listed; deleting A (as Delete does) updates the tree
		ui.deleteConfigItem(mc.lookup("AssemblyLines/Sub/A"));
		FolderTree.TreeObjectModel tree = (FolderTree.TreeObjectModel) ui.getConfigEditorTree().tree.getModel();
		assertEquals(0, tree.getChildCount(tree.getPathForObject(mc.lookup("AssemblyLines/Sub")).getLastPathComponent()));
		ui.dispose();
	}
}
