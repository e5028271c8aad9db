package com.ibm.di.admin.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.config.base.BranchingConfigImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BranchingConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.awt.GraphicsEnvironment;
import java.util.Hashtable;

import javax.swing.JSplitPane;

import org.junit.Assume;
import org.junit.Test;

/**
 * The Branch screen: an ELSE branch shows no conditions and no script.
 */
public class BranchingConfigUITest {
	@Test
	public void branchTurnedElseLosesItsConditionsAndScript() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", getClass().getResourceAsStream("/sample.xml"));
		AssemblyLineConfig al = (AssemblyLineConfig) new MetamergeConfigXML(env).lookup("AssemblyLines/CopyUsers");
		BranchingConfig branch = new BranchingConfigImpl();
		branch.setName("IfAdmin");
		al.getDataFlowComponents().addConfig(branch);
		BranchingConfigUI ui = new BranchingConfigUI(branch, null);
		// conditions above the script
		assertTrue(ui.getComponent(0) instanceof JSplitPane);

		// as the Branch type box does for ELSE
		branch.setBranchType(2);

		assertFalse(ui.getComponent(0) instanceof JSplitPane);
	}
}
