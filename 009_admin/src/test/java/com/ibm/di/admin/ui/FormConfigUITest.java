package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.FormConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Test;

/**
 * The form screen on sample.xml's Form1: its tabs, and its table of items.
 */
public class FormConfigUITest {
	private static JTable table(Container c) {
		for (Component k : c.getComponents()) {
			JTable t = k instanceof JTable ? (JTable) k : k instanceof Container ? table((Container) k) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** Form1 of sample.xml in its screen. */
	FormConfigUI form1UI() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		// the editor's forms, as it registers them at its start
		MetamergeConfigFactory.registerNamespace("internal", MetamergeConfigFactory.getCFGFileInstance(Resource.getDocument("templates/standard_forms.cfg").getBytes()));
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", getClass().getResourceAsStream("/sample.xml"));
		FormConfigUI ui = new FormConfigUI();
		ui.setConfig((FormConfig) new MetamergeConfigXML(env).lookup("Config/Form1"));
		ui.createUI();
		// the main window an error shows over
		new JFrame().add(ui);
		return ui;
	}

	@Test
	public void itemsAddedAndRenamedShowInTheTable() throws Exception {
		FormConfigUI ui = form1UI();
		FormConfig form = (FormConfig) ui.getConfig();
		JTable items = table(ui);
		// the tabs: the form's event script, then its items
		JTabbedPane tabs = ConnectorSchemaUITest.all(ui, JTabbedPane.class).get(0);
		assertEquals("Script", tabs.getTitleAt(1));
		assertEquals("Items", tabs.getTitleAt(2));

		ui.addFormItem("field1");
		ui.addFormItem("field2");
		assertEquals(2, items.getRowCount());
		// the first item's name typed over in the table
		items.setValueAt("name", 0, 0);
		assertEquals("[name, field2]", form.getFormItemNames().toString());
		assertEquals("name", items.getValueAt(0, 0));

		// the second typed over with the first's name: the library's error is shown (OK), and both keep name and label
		form.getFormItem("field2").setLabel("Second");
		assertEquals("[name]", BranchingConfigUITest.firstButton(() -> items.setValueAt("name", 1, 0)).toString());
		assertEquals("[name, field2]", form.getFormItemNames().toString());
		assertEquals("field2", items.getValueAt(1, 0));
		assertEquals("Second", form.getFormItem("field2").getLabel());
	}

	@Test
	public void aRemovedItemLeavesTheTableAndItsNameTakesANewForm() throws Exception {
		FormConfigUI ui = form1UI();
		FormConfig form = (FormConfig) ui.getConfig();
		JTable items = table(ui);
		ui.addFormItem("field1");
		ui.addFormItem("field2");
		items.setRowSelectionInterval(0, 0);

		// Remove, Yes to the question: the row goes
		BranchingConfigUITest.firstButton(() -> ui.removeSelectedAttributes());
		assertEquals("[field2]", form.getFormItemNames().toString());
		assertEquals(1, items.getRowCount());
		assertEquals("field2", items.getValueAt(0, 0));

		// the same name added again and selected: its form edits the new item
		ui.addFormItem("field1");
		items.setRowSelectionInterval(1, 1);
		FormUI shown = null;
		for (FormUI f : ConnectorSchemaUITest.all(ui, FormUI.class))
			if (f.isVisible() && f.getConfigObject() instanceof com.ibm.di.config.interfaces.FormItemConfig)
				shown = f;
		assertEquals(form.getFormItem("field1"), shown.getConfigObject());
	}
}
