package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.di.admin.event.FolderActionEvent;
import com.ibm.di.config.base.BranchingConfigImpl;
import com.ibm.di.config.base.LoopConfigImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BranchingConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.junit.Assume;
import org.junit.Test;

/**
 * The assembly line's component tree: a component added to the flow, or inside a loop, is drawn and
 * selected at once; a dragged component is drawn once, in its new place; a library connector dropped
 * on it lands where its mode allows; a condition added to a branch is no component of it; the popup's
 * Enabled item disables a connector and enables it again.
 */
public class ConnectorTreeUITest {
	@Test
	public void addedScriptComponentIsShownAndSelectedInTheTree() throws Exception {
		AssemblyLineConfig al = AssemblyLineUITest.copyUsers();
		MetamergeConfig config = al.getMetamergeConfig();
		ConnectorTreeUI tree = new ConnectorTreeUI(al);
		JTree list = list(tree);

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
		AssemblyLineConfig al = AssemblyLineUITest.copyUsers();
		MetamergeConfig config = al.getMetamergeConfig();
		ConnectorTreeUI tree = new ConnectorTreeUI(al);

		// the library's UserQueue (AddOnly) dropped onto the Feeds row, as the tree's drop hands it on
		list(tree).setSelectionRow(0);
		tree.new AddConnector(Collections.singletonList(new GlobalRef((ConnectorConfig) config.lookup("Connectors/UserQueue"))), al, tree, new Point()).run();

		ConnectorConfig queue = al.getConnector("UserQueue");
		assertEquals("AddOnly", queue.getMode());
		assertSame(al.getDataFlowComponents(), queue.getParent());
	}

	@Test
	public void movedComponentsAreShownOnceInTheirNewPlaces() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		MetamergeConfig config = config("accounts.xml");
		AssemblyLineConfig al = (AssemblyLineConfig) config.lookup("AssemblyLines/Accounts");
		ContainerConfig flow = al.getDataFlowComponents();
		flow.addConfig(Util.createScriptConnector(config, "S1"));
		flow.addConfig(Util.createScriptConnector(config, "S2"));
		LoopConfigImpl loop = new LoopConfigImpl();
		loop.setName("L");
		flow.addConfig(loop);
		loop.addConfig(Util.createScriptConnector(config, "InL"));
		ConnectorTreeUI tree = new ConnectorTreeUI(al);
		JTree list = list(tree);
		for (int i = 0; i < list.getRowCount(); i++)
			list.expandRow(i);

		// a drop goes before the row under it, which the drag has selected: S2 onto S1, the
		// feed's Iterator onto S2, the loop's script onto S1
		select(list, "S1");
		tree.moveOneComponent("S2", new Point(), true);
		select(list, "S2");
		tree.moveOneComponent("ReadAccounts", new Point(), true);
		select(list, "S1");
		tree.moveOneComponent("InL", new Point(), true);

		assertEquals(Arrays.asList("EntryFeed", "DataFlow", "DataFlow/ReadAccounts", "DataFlow/S2", "DataFlow/InL",
				"DataFlow/S1", "DataFlow/L"), rows(list));
	}

	@Test
	public void scriptAddedInsideAnOpenLoopIsShownUnderIt() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		MetamergeConfig config = config("accounts.xml");
		AssemblyLineConfig al = (AssemblyLineConfig) config.lookup("AssemblyLines/Accounts");
		// as the assembly line's Add Loop does; the loop's screen makes its connector
		LoopConfigImpl loop = new LoopConfigImpl();
		loop.setName("L");
		al.getDataFlowComponents().addConfig(loop);
		loop.getLoopConnector();
		ConnectorTreeUI tree = new ConnectorTreeUI(al);
		JTree list = list(tree);
		select(list, "L");
		list.expandPath(list.getSelectionPath());

		// as Add Script does, into the selected container
		ConnectorConfig script = Util.createScriptConnector(config, "InL");
		tree.selectedContainer().addConfig(script);

		assertEquals(Arrays.asList("EntryFeed", "EntryFeed/ReadAccounts", "DataFlow", "DataFlow/L", "DataFlow/L/InL"),
				rows(list));
		assertSame(script, tree.getSelectedItem());
	}

	@Test
	public void conditionAddedToABranchLeavesTheBranchSelected() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		AssemblyLineConfig al = (AssemblyLineConfig) config("accounts.xml").lookup("AssemblyLines/Accounts");
		ConnectorTreeUI tree = new ConnectorTreeUI(al);
		// as the assembly line's Add Branch does; the new branch is selected
		BranchingConfig branch = new BranchingConfigImpl();
		branch.setName("IfAdmin");
		al.getDataFlowComponents().addConfig(branch);

		// as the Branch screen's Add does
		branch.getConditions().addConfig(branch.newCondition());

		assertSame(branch, tree.getSelectedItem());
	}

	@Test
	public void renameOntoAFeedsNameWrittenWithAFolderIsRefusedAndOneWithNoNameAfterItsFolderIgnored() throws Exception {
		AssemblyLineConfig al = AssemblyLineUITest.copyUsers();
		ConnectorConfig greet = al.getConnector("Greet");
		ConnectorTreeUI tree = new ConnectorTreeUI(al);
		// the main window the message shows over
		new JFrame().add(tree);
		JTree list = list(tree);
		// the flow's Greet renamed in its cell to the feed's name, written with a folder: the rename keeps the last part
		select(list, "Greet");
		List<Object> shown = BranchingConfigUITest.firstButton(() -> list.getModel().valueForPathChanged(list.getSelectionPath(), "x/ReadUsers"));
		assertEquals(Arrays.asList("The name x/ReadUsers is used already"), shown);
		assertEquals("Greet", greet.getShortName());
		// and to a name with a folder part and nothing after it: ignored, as a blank name is
		list.getModel().valueForPathChanged(list.getSelectionPath(), "x/ ");
		assertEquals("Greet", greet.getShortName());
	}

	@Test
	public void popupDisablesAConnectorAndEnablesItAgain() throws Exception {
		AssemblyLineConfig al = AssemblyLineUITest.copyUsers();
		ConnectorConfig reader = al.getConnector("ReadUsers");
		ConnectorTreeUI tree = new ConnectorTreeUI(al);
		select(list(tree), "ReadUsers");

		JCheckBoxMenuItem enabled = enabledItem(tree, reader);
		assertTrue(enabled.isSelected());
		enabled.doClick();
		assertEquals("Disabled", reader.getState());

		// the next right click makes a new popup, which shows the connector disabled
		enabled = enabledItem(tree, reader);
		assertFalse(enabled.isSelected());
		enabled.doClick();
		assertEquals("Enabled", reader.getState());
	}

	@Test
	public void aComponentSelectedWithoutTheMouseIsShownToTheListeners() throws Exception {
		AssemblyLineConfig al = AssemblyLineUITest.copyUsers();
		ConnectorTreeUI tree = new ConnectorTreeUI(al);
		List<Object> shown = new ArrayList<Object>();
		tree.addActionListener(e -> shown.add(((FolderActionEvent) e).getObject()));

		// as the arrow keys do
		select(list(tree), "ReadUsers");
		assertEquals(Collections.singletonList(al.getConnector("ReadUsers")), shown);
	}

	/** The Enabled item of a component's popup, as a right click on its row adds it. */
	private static JCheckBoxMenuItem enabledItem(ConnectorTreeUI tree, Object component) {
		JPopupMenu menu = new JPopupMenu();
		tree.addEnabledCB(menu, component);
		return (JCheckBoxMenuItem) menu.getComponent(0);
	}

	private MetamergeConfig config(String file) throws Exception {
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", getClass().getResourceAsStream("/" + file));
		return new MetamergeConfigXML(env);
	}

	private static JTree list(ConnectorTreeUI tree) {
		return (JTree) ((JScrollPane) tree.getComponent(0)).getViewport().getView();
	}

	/** Selects the row of the named component, as dragging over it does. */
	private static void select(JTree list, String name) {
		for (int i = 0; i < list.getRowCount(); i++)
			if (name.equals(list.getPathForRow(i).getLastPathComponent().toString()))
				list.setSelectionRow(i);
	}

	/** The tree's rows, each as its path below the hidden root: "DataFlow/L/InL". */
	private static List<String> rows(JTree list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getRowCount(); i++) {
			Object[] path = list.getPathForRow(i).getPath();
			StringBuilder row = new StringBuilder(path[1].toString());
			for (int j = 2; j < path.length; j++)
				row.append('/').append(path[j]);
			rows.add(row.toString());
		}
		return rows;
	}
}
