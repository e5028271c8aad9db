package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.Collections;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.junit.Assume;
import org.junit.Test;

/**
 * The assembly line's component tree: a component added to the flow is drawn and selected at once;
 * a library connector dropped on it lands where its mode allows.
 */
public class ConnectorTreeUITest {
	@Test
	public void addedScriptComponentIsShownAndSelectedInTheTree() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", getClass().getResourceAsStream("/sample.xml"));
		MetamergeConfig config = new MetamergeConfigXML(env);
		AssemblyLineConfig al = (AssemblyLineConfig) config.lookup("AssemblyLines/CopyUsers");
		ConnectorTreeUI tree = new ConnectorTreeUI(al);
		JTree list = (JTree) ((JScrollPane) tree.getComponent(0)).getViewport().getView();

		// as the assembly line's Add Script does
		ConnectorConfig script = Util.createScriptConnector(config, "Count");
		al.getDataFlowComponents().addConfig(script);

		assertSame(script, tree.getSelectedItem());
		// the selected path is the tree's own: a row under the flow
		int row = list.getRowForPath(list.getSelectionPath());
		assertTrue(row >= 0);
		assertSame(al.getDataFlowComponents(), list.getPathForRow(row).getParentPath().getLastPathComponent());
	}

	@Test
	public void libraryConnectorThatFeedsNothingDroppedOnTheFeedsGoesToTheFlow() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", getClass().getResourceAsStream("/sample.xml"));
		MetamergeConfig config = new MetamergeConfigXML(env);
		AssemblyLineConfig al = (AssemblyLineConfig) config.lookup("AssemblyLines/CopyUsers");
		ConnectorTreeUI tree = new ConnectorTreeUI(al);
		JTree list = (JTree) ((JScrollPane) tree.getComponent(0)).getViewport().getView();

		// the library's UserQueue (AddOnly) dropped onto the Feeds row, as the tree's drop hands it on
		list.setSelectionRow(0);
		tree.new AddConnector(Collections.singletonList(new GlobalRef((ConnectorConfig) config.lookup("Connectors/UserQueue"))), al, tree, new Point()).run();

		ConnectorConfig queue = al.getConnector("UserQueue");
		assertEquals("AddOnly", queue.getMode());
		assertSame(al.getDataFlowComponents(), queue.getParent());
	}
}
