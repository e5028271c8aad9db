/*
 * Opens the package screen on a package published from the sample's CopyUsers assembly line, with
 * an Info part added and the modified state cleared. It checks that Save starts disabled and
 * becomes enabled after one parameter of Info changes. The namespaces are registered before the
 * sample is read, and the screen and its button bar are built only after the package is ready.
 */
package com.ibm.di.admin.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.admin.Publish;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.loader.IDILoader;

import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The package screen on a package that already has its Info part, as a saved package file is opened.
 */
public class PackageUITest {
	@Test
	public void editOfAnOpenedPackageEnablesSave() throws Exception {
		MetamergeConfigFactory.registerNamespace("system", MetamergeConfigFactory.getCFGFileInstance(IDILoader.getSysConfig().getBytes()));
		// the editor's forms, as it registers them at its start
		MetamergeConfigFactory.registerNamespace("internal", MetamergeConfigFactory.getCFGFileInstance(Resource.getDocument("templates/standard_forms.cfg").getBytes()));
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", getClass().getResourceAsStream("/sample.xml"));
		MetamergeConfig source = new MetamergeConfigXML(env);
		// Publish returns a new configuration; the test then reaches the published container under
		// the name Package.
		MetamergeConfig pkg = Publish.publish(new BaseConfiguration[] { source.lookup("AssemblyLines/CopyUsers") }, "");
		ContainerConfig pack = (ContainerConfig) pkg.lookup("Package");
		BaseConfiguration info = new BaseConfigurationImpl();
		info.setName("Info");
		pack.addConfig(info);
		info.setParameter("packageid", "users");
		// Clearing the modified state after the setup edits makes the package look freshly read,
		// which is why Save must start disabled.
		pkg.setModified(false);

		PackageUI ui = new PackageUI();
		ui.setConfig(pack);
		ui.createUI();
		JPanel bar = new JPanel();
		ui.addTitledPanelBar(bar);
		// Save is taken as the bar's first component, so the order in which addTitledPanelBar adds
		// buttons matters to this cast.
		JButton save = (JButton) bar.getComponent(0);
		assertFalse(save.isEnabled());

		// The edit is on the Info child, not on pack itself, so the screen must follow changes
		// below the package to enable Save.
		info.setParameter("version", "1.1");
		assertTrue(save.isEnabled());
	}
}
