package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.LoopConfigImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.LogConfig;
import com.ibm.di.config.interfaces.LogConfigItem;
import com.ibm.di.config.interfaces.LoopConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.loader.IDILoader;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Test;

/**
 * The assembly line screen: a connector whose mode the user changes moves between the feeds and
 * the flow; a loop's own connector stays the loop's, and takes the Connection of the base its screen gives it; Copy to Library puts a copy in the library
 * folder under the name typed, and leaves the line as it was; a filter component's screen sets its
 * filter.
 */
public class AssemblyLineUITest {
	/** sample.xml's line CopyUsers, with the namespaces the editor registers at its start. */
	static AssemblyLineConfig copyUsers() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		MetamergeConfigFactory.registerNamespace("system", MetamergeConfigFactory.getCFGFileInstance(IDILoader.getSysConfig().getBytes()));
		// the editor's forms, as it registers them at its start
		MetamergeConfigFactory.registerNamespace("internal", MetamergeConfigFactory.getCFGFileInstance(Resource.getDocument("templates/standard_forms.cfg").getBytes()));
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", AssemblyLineUITest.class.getResourceAsStream("/sample.xml"));
		return (AssemblyLineConfig) new MetamergeConfigXML(env).lookup("AssemblyLines/CopyUsers");
	}

	@Test
	public void aFilterComponentsScreenSetsItsFilter() throws Exception {
		AssemblyLineConfig al = copyUsers();
		// Add Function with the system's FilterComponent, as the line's tree makes it
		FunctionConfig filter = Util.createInheritedFunction(al.getMetamergeConfig(), (FunctionConfig) MetamergeConfigFactory.lookup(null, "system:/Functions/FilterComponent"));
		// its class is the server's, not on this class path: the error shown is answered
		FunctionConfigUI[] screen = new FunctionConfigUI[1];
		BranchingConfigUITest.firstButton(() -> screen[0] = new FunctionConfigUI(filter, null));
		JTextField field = ConnectorSchemaUITest.all(ConnectorSchemaUITest.all(screen[0], FormUI.class).get(0), JTextField.class).get(0);
		field.setText("(uid=alice)");
		field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		assertEquals("(uid=alice)", filter.getFunctionConfig().getStringParameter("filter"));
		// of the screen's buttons, only help goes to the screen: it takes no other command
		for (JButton button : ConnectorSchemaUITest.all(screen[0], JButton.class))
			if (Arrays.asList(button.getActionListeners()).contains(screen[0]))
				assertEquals("miadmin.icon.help", button.getActionCommand());
	}

	@Test
	public void modeChangeMovesTheConnectorBetweenFeedsAndFlow() throws Exception {
		AssemblyLineConfig al = copyUsers();
		ConnectorConfig reader = al.getConnector("ReadUsers");
		// a loop in the flow, as the editor's Add Loop makes it
		LoopConfig loop = new LoopConfigImpl();
		loop.setName("Each");
		al.getDataFlowComponents().addConfig(loop);
		AssemblyLineUI ui = new AssemblyLineUI(al);

		// as the user picks a mode in the connector screen's mode box
		ui.showConnector(reader);
		ComboBoxUI mode = modeBox(ui, reader);
		mode.setSelectedItem("Lookup");
		assertSame(al.getDataFlowComponents(), reader.getParent());

		mode.setSelectedItem("Iterator");
		assertSame(al.getEntryFeedComponents(), reader.getParent());
		// shown, renamed, and moved to the flow on the screen shown for its new name: a new base of the Connection leaves it
		// Lookup
		ui.showConnector(reader);
		reader.setName("Readers");
		ui.actionPerformed(new ActionEvent(ui, ActionEvent.ACTION_PERFORMED, "renamed:ReadUsers"));
		ui.showConnector(reader);
		modeBox(shownScreen(ui), reader).setSelectedItem("Lookup");
		reader.getConnectionConfig().setInheritsFromRef("system:/Connectors/ibmdi.Properties");
		assertEquals("Lookup", reader.getMode());
		assertSame(al.getDataFlowComponents(), reader.getParent());
		ui.showConnector(reader);
		// a class offering Server only, then the account connector's, which has none: each screen takes the mode the class
		// gives (the message that the mode is not supported answered)
		BranchingConfigUITest.firstButton(() -> {
			reader.getConnectionConfig().setParameter("javaclass", "com.ibm.di.connector.WSReceiverServerConnector.WSReceiverServerConnector");
			assertEquals("Server", reader.getMode());
			reader.getConnectionConfig().setParameter("javaclass", "com.ibm.di.connector.osconnector.PosixConnector");
		});
		assertEquals("AddOnly", reader.getMode());
		assertSame(al.getDataFlowComponents(), reader.getParent());

		// the new loop's screen is built whole: its cards and, above them, the choice of what it loops over
		assertEquals(2, new LoopConfigUI(loop, ui).getComponentCount());
		// a loop over a connector, as a saved line holds it: its connector, set on the loop's screen, stays the loop's
		loop = new LoopConfigImpl();
		loop.setName("Over");
		ConnectorConfig each = loop.getLoopConnector();
		each.updateInheritsFrom("system:/Connectors/JMSConnector");
		al.getDataFlowComponents().addConfig(loop);
		ComboBoxUI eachMode = modeBox(new LoopConfigUI(loop, ui), each);
		eachMode.setSelectedItem("Lookup");
		eachMode.setSelectedItem("Iterator");
		assertSame(loop, each.getParent());
	}

	@Test
	public void aConnectorMovedByItsModeOrRenamedLeavesNoScreenOfItsEarlierPlacesOrNames() throws Exception {
		AssemblyLineConfig al = copyUsers();
		ConnectorConfig reader = al.getConnector("ReadUsers");
		AssemblyLineUI ui = new AssemblyLineUI(al);
		// moved to the flow and back twice, and shown after each move
		List<ConnectorUI> shown = new ArrayList<ConnectorUI>();
		ui.showConnector(reader);
		for (String mode : new String[] { "Lookup", "Iterator", "Lookup", "Iterator" }) {
			shown.add(shownScreen(ui));
			reader.setMode(mode);
			ui.showConnector(reader);
		}
		// then selected in the line's tree and renamed there twice, its cell edited, and shown after each rename; the first
		// name in quotes, which its full name holds escaped
		JTree tree = ConnectorSchemaUITest.all(ui, JTree.class).get(0);
		for (String name : new String[] { "\"Readers1\"", "Readers2" }) {
			shown.add(shownScreen(ui));
			TreePath path = new TreePath(new Object[] { tree.getModel().getRoot(), al.getEntryFeedComponents(), reader });
			tree.setSelectionPath(path);
			tree.getModel().valueForPathChanged(path, name);
			ui.showConnector(reader);
		}
		// a change of its state reaches the screen it is shown with only, not the screens of its earlier places and names
		reader.setState("Disabled");
		for (ConnectorUI screen : shown)
			for (ComboBoxUI box : ConnectorSchemaUITest.all(screen, ComboBoxUI.class))
				assertFalse("Disabled".equals(box.getSelectedItem()));
		// deleted, and a new connector of an earlier name where it was shown with it, in the feeds and in the flow, is shown
		// with a screen of its own
		al.removeComponent(reader);
		for (String[] nameAndMode : new String[][] { { "\"Readers1\"", "Iterator" }, { "ReadUsers", "AddOnly" } }) {
			ConnectorConfig other = Util.createInheritedConnector((ConnectorConfig) MetamergeConfigFactory.lookup(null, "system:/Connectors/JMSConnector"));
			other.setName(nameAndMode[0]);
			other.setMode(nameAndMode[1]);
			al.addComponent(other);
			ui.showConnector(other);
			assertSame(other, shownScreen(ui).getConfig());
		}
	}

	@Test
	public void aLoopsConnectorGivenABaseOnItsScreenTakesItsConnection() throws Exception {
		AssemblyLineConfig al = copyUsers();
		LoopConfig loop = new LoopConfigImpl();
		loop.setName("Over");
		loop.setLoopType(1);
		al.getDataFlowComponents().addConfig(loop);
		// the screen opened makes the loop's connector and its Connection; its connector chooser then names the library connector
		LoopConfigUI ui = new LoopConfigUI(loop, new AssemblyLineUI(al));
		Field chooser = ConfigChooser.class.getDeclaredField("config");
		chooser.setAccessible(true);
		((GSConfig) chooser.get(ConnectorSchemaUITest.all(ui, ConfigChooser.class).get(0))).setValue("Connectors/UserQueue");
		assertEquals("com.ibm.di.connector.JMSConnector", loop.getLoopConnector().getConnectionConfig().getJavaClass());
		for (JLabel label : ConnectorSchemaUITest.all(ui, JLabel.class))
			assertFalse(Resource.getString("LoopConfigUI.unsupportive.connector").equals(label.getText()));
		// the modes a loop can use are offered at once
		assertEquals(2, modeBox(ui, loop.getLoopConnector()).getItemCount());
	}

	@Test
	public void copyToLibraryBindsTheCopyInTheLibraryFolder() throws Exception {
		AssemblyLineConfig al = copyUsers();
		ConnectorConfig reader = al.getConnector("ReadUsers");
		ConnectorConfig greet = al.getConnector("Greet");
		AssemblyLineUI ui = new AssemblyLineUI(al);
		// the main window the prompts show over
		new JFrame().add(ui);
		ConnectorTreeUI tree = ConnectorSchemaUITest.all(ui, ConnectorTreeUI.class).get(0);
		JTree rows = ConnectorSchemaUITest.all(tree, JTree.class).get(0);
		// the name prompts answered: for ReadUsers a name in use (UserQueue), then a new one; for
		// the script connector Greet one more; "used already" answered OK
		List<String> answers = new ArrayList<String>(Arrays.asList("UserQueue", "Users2", "Greeting"));
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof InputForm && w.isVisible()) {
					JTextField name = ConnectorSchemaUITest.all(w, JTextField.class).get(0);
					name.setText(answers.isEmpty() ? "" : answers.remove(0));
					// OK, or Cancel when no answer is left
					ConnectorSchemaUITest.all(w, JButton.class).get(name.getText().isEmpty() ? 1 : 0).doClick();
				} else if (w instanceof JDialog && w.isVisible()) {
					JOptionPane used = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					used.setValue(used.getOptions()[0]);
				}
		});
		answer.start();

		// each row selected as a right click selects it, then the menu item Copy to Library
		for (ConnectorConfig row : Arrays.asList(reader, greet)) {
			for (int r = 0; r < rows.getRowCount(); r++)
				if (rows.getPathForRow(r).getLastPathComponent() == row)
					rows.setSelectionRow(r);
			tree.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "general.copytolibrary"));
		}
		answer.stop();

		assertTrue(answers.isEmpty());
		MetamergeConfig config = al.getMetamergeConfig();
		ConnectorConfig copy = (ConnectorConfig) config.lookup("Connectors/Users2");
		assertEquals("users", copy.getConnectionConfig().getStringParameter("jms.topic"));
		assertEquals("AddOnly", config.getConnector("UserQueue").getMode());
		assertEquals("task.logmsg(\"hello\")", config.lookup("Scripts/Greeting").getScript());
		// the line keeps its components, named as before, and nothing else
		assertSame(reader, al.getConnector("ReadUsers"));
		assertEquals("AssemblyLines/CopyUsers/EntryFeed/ReadUsers", reader.getName().toString());
		assertEquals("AssemblyLines/CopyUsers/DataFlow/Greet", greet.getName().toString());
		assertEquals(1, al.getEntryFeedComponents().size());
		assertEquals(1, al.getDataFlowComponents().size());
	}

	/** The connector screen the line shows. */
	private static ConnectorUI shownScreen(AssemblyLineUI ui) {
		ConnectorUI shown = null;
		for (ConnectorUI screen : ConnectorSchemaUITest.all(ui, ConnectorUI.class))
			if (screen.isVisible())
				shown = screen;
		return shown;
	}

	/** The mode box of the connector's screen: the combo box showing its mode. */
	private static ComboBoxUI modeBox(Container screen, ConnectorConfig connector) {
		for (ComboBoxUI box : ConnectorSchemaUITest.all(screen, ComboBoxUI.class))
			if (connector.getMode().equals(box.getSelectedItem()))
				return box;
		return null;
	}
	@Test
	public void deleteInTheLoggingTabRemovesTheAppenderOfTheSelectedTab() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		LogConfig log = copyUsers().getLogConfig();
		log.newItem(); // no appender: no tab, its error is shown (OK)
		for (String appender : new String[] { "ConsoleAppender", "FileAppender" })
			log.newItem().setParameter("com.ibm.di.log.appender", appender);
		JFrame frame = new JFrame(); // the main window the questions show over
		LogConfigUI[] ui = new LogConfigUI[1];
		BranchingConfigUITest.firstButton(() -> frame.add(ui[0] = new LogConfigUI(log)));
		// the last tab added, FileAppender's, is selected: Delete, Yes
		BranchingConfigUITest.firstButton(() -> ui[0].actionPerformed(new ActionEvent(ui[0], 0, "LogConfigUI.Delete")));
		assertEquals(2, log.getItems().size());
		assertEquals("ConsoleAppender", ((LogConfigItem) log.getItems().get(1)).getStringParameter("com.ibm.di.log.appender"));
	}

	@Test
	public void anOperationMadeUnderARenamedOnesNameShowsItsOwnPage() throws Exception {
		AssemblyLineConfig al = copyUsers();
		TaskCallBlockUI ui = new TaskCallBlockUI(al, null);
		javax.swing.JTable list = ConnectorSchemaUITest.all(ui, javax.swing.JTable.class).get(0);
		al.createOperation("lookup");
		((javax.swing.table.AbstractTableModel) list.getModel()).fireTableDataChanged();
		list.setRowSelectionInterval(0, 0);
		// the operation renamed in the table, then a new one made under its old name and selected
		list.setValueAt("find", 0, 0);
		al.createOperation("lookup");
		((javax.swing.table.AbstractTableModel) list.getModel()).fireTableDataChanged();
		list.setRowSelectionInterval(1, 1);
		assertEquals("lookup", list.getValueAt(1, 0));
		Object shown = null;
		for (TaskCallBlockUI.OperationPage page : ConnectorSchemaUITest.all(ui, TaskCallBlockUI.OperationPage.class))
			if (page.isVisible())
				shown = page.getConfig();
		assertSame(al.getOperations().getConfig(1), shown);
	}
}
