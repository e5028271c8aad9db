package com.ibm.di.admin.ui;

import static org.junit.Assert.assertTrue;

import com.ibm.di.config.interfaces.ExternalPropertiesConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The external properties screen: a value edited in its table can be saved.
 */
public class ExternalPropertiesUITest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void editedValueEnablesSave() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		File file = tmp.newFile("ext.properties");
		FileWriter out = new FileWriter(file);
		out.write("a=1\n");
		out.close();
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", getClass().getResourceAsStream("/sample.xml"));
		MetamergeConfig config = new MetamergeConfigXML(env);
		ExternalPropertiesConfig props = (ExternalPropertiesConfig) config.getExternalProperties();
		props.setFilePath(file.getPath());
		ExternalPropertiesUI ui = new ExternalPropertiesUI(props);
		JPanel bar = new JPanel();
		ui.addTitledPanelBar(bar);

		// as the table's cell editor does
		((JTable) ((JScrollPane) ui.getComponent(0)).getViewport().getView()).setValueAt("11", 0, 1);

		AbstractButton save = null;
		for (Component c : ((JToolBar) bar.getComponent(0)).getComponents())
			if (c instanceof AbstractButton && "Save".equals(((AbstractButton) c).getText()))
				save = (AbstractButton) c;
		assertTrue(save.isEnabled());
	}
}
