package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.config.xml.MetamergeConfigXML;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The external properties screen, opened from the tree as miadmin opens it, shows the properties
 * file as it is, not the copy the configuration file keeps; Save follows the edits.
 */
public class ExternalPropertiesUITest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JTable table;
	private JPanel bar;

	/** Reads a configuration whose external properties name file and keep a copy b=old, gone=x, and opens the screen on them as miadmin does. */
	private void open(File file) throws Exception {
		String text = "<MetamergeConfig><ExternalPropertiesConfig name=\"ExternalProperties\"><parameter name=\"filePath\">"
			+ file.getPath() + "</parameter><parameter name=\"b\">old</parameter><parameter name=\"gone\">x</parameter></ExternalPropertiesConfig></MetamergeConfig>";
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", text.getBytes("UTF-8"));
		ExternalPropertiesUI ui = new ExternalPropertiesUI();
		ui.setConfig(new MetamergeConfigXML(env).getExternalProperties());
		ui.createUI();
		bar = new JPanel();
		ui.addTitledPanelBar(bar);
		table = ConnectorSchemaUITest.all(ui, JTable.class).get(0);
	}

	/** The table's rows, by name. */
	private String rows() {
		TreeMap rows = new TreeMap();
		for (int i = 0; i < table.getRowCount(); i++)
			rows.put(table.getValueAt(i, 0), table.getValueAt(i, 1));
		return rows.toString();
	}

	private AbstractButton button(String label) {
		for (AbstractButton b : ConnectorSchemaUITest.all(bar, AbstractButton.class))
			if (label.equals(b.getText()))
				return b;
		return null;
	}

	private static File write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	@Test
	public void showsTheFilesValuesAndSavesOnlyAfterAnEdit() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		File file = write(tmp.newFile("ext.properties"), "b=new\nc=3\n");
		open(file);
		assertEquals("{b=new, c=3}", rows());
		assertFalse(button("Save").isEnabled());
		assertTrue(button("Add").isEnabled());

		// as the table's cell editor does
		for (int i = 0; i < table.getRowCount(); i++)
			if ("b".equals(table.getValueAt(i, 0)))
				table.setValueAt("newer", i, 1);
		assertTrue(button("Save").isEnabled());
		button("Save").doClick();
		Properties saved = new Properties();
		saved.load(new FileReader(file));
		assertEquals("{b=newer, c=3}", new TreeMap(saved).toString());

		// a file Properties cannot read (a Windows path in a value) leaves the copy, and the configuration opens
		open(write(tmp.newFile("bad.properties"), "b=new\ndir=C:\\users\\me\n"));
		assertEquals("{b=old, gone=x}", rows());
		assertFalse(button("Save").isEnabled());
	}
}
