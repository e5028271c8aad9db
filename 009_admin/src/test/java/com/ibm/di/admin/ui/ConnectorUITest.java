package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.admin.ConfigReportTest;
import com.ibm.di.admin.ui.hooks.HooksTreeCellRenderer;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.HookConfig;
import com.ibm.di.config.interfaces.InheritanceLoopException;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/**
 * The connector screen on sample.xml's ReadUsers (Iterator, a JMS connector from the system
 * configuration): editing one part leaves the screens of the others as they are; an attribute
 * added to its schema by hand is a change and is saved; a map item is of the kind last chosen, also
 * one with a script and no source attribute and one inherited; a parameter's link to a property is saved and read
 * back, shows the external property's value, and a blank property or Parameter Info's Use Inherited Value drops it; a hook
 * never set is off and not saved, and one inherited from a library connector is marked so and can
 * be restored after an edit; only the map items, schema attributes and link criteria rows inherited, not set here, are in
 * italics, and link criteria that inherit from a library connector show its rows; a part named to a library connector
 * takes its part, and one named otherwise drops what the earlier gave; a loop of bases is refused.
 */
public class ConnectorUITest {
	private ConnectorConfig connector;

	@Before
	public void readUsers() throws Exception {
		connector = AssemblyLineUITest.copyUsers().getConnector("ReadUsers");
	}

	@Test
	public void aKeyTypedInTheConnectionFormStaysInItsField() throws Exception {
		ConnectorUI ui = new ConnectorUI(connector, null);
		TextFieldUI topic = field(ui, "jms.topic");

		// a key typed at the end of the Topic field
		topic.getDocument().insertString(topic.getDocument().getLength(), "2", null);
		assertEquals("users2", connector.getConnectionConfig().getStringParameter("jms.topic"));
		// the form is not built anew under the typing hand
		assertTrue(ConnectorSchemaUITest.all(ui, TextFieldUI.class).contains(topic));
	}

	@Test
	public void aNegativeNumberIsTypedKeyByKeyInTheConnectionForm() throws Exception {
		TextFieldUI wait = field(new ConnectorUI(connector, null), "jms.getnextTimeout");
		wait.getDocument().insertString(0, "-", null);
		wait.getDocument().insertString(1, "1", null);
		assertEquals("-1", connector.getConnectionConfig().getStringParameter("jms.getnextTimeout"));
	}

	@Test(timeout = 60000)
	public void inheritanceConfirmedUnchangedKeepsTheOwnLinkCriteria() throws Exception {
		// link criteria of its own: an advanced script, as the Link Criteria tab's Advanced box keeps it
		connector.getLinkCriteria().setAdvancedLinkMode(true);
		connector.getLinkCriteria().setAdvancedLinkCriteria("ret.filter = \"(uid=\" + work.uid + \")\";");
		ConnectorUI ui = new ConnectorUI(connector, null);
		new JFrame("Connector").getContentPane().add(ui);

		// Inheritance..., its form confirmed with OK as it shows
		Thread inheritance = new Thread(() -> ui.actionPerformed(new ActionEvent(ui, ActionEvent.ACTION_PERFORMED, "ConnectorUI.toolbar.ConfigureInheritance")));
		inheritance.start();
		InputForm form = ConfigReportTest.find(InputForm.class);
		SwingUtilities.invokeAndWait(() -> form.getRootPane().getDefaultButton().doClick());
		inheritance.join();
		assertTrue(connector.getLinkCriteria().getAdvancedLinkMode());
		assertEquals("ret.filter = \"(uid=\" + work.uid + \")\";", connector.getLinkCriteria().getAdvancedLinkCriteria());
	}

	@Test
	public void aMapItemRenamedInItsTableKeepsItsAssignment() throws Exception {
		AttributeMapUI maps = new AttributeMapUI(connector, null, "Input");
		maps.addAttributeMap("uid");
		// the main window an error shows over
		new JFrame().add(maps);
		JTable table = ConnectorSchemaUITest.all(maps, JTable.class).get(0);

		// the name typed over in the table's first column
		table.setValueAt("fullName", 0, 0);
		assertEquals("[fullName]", connector.getAttributeMap(true).getAttributeNames().toString());
		assertEquals("uid", connector.getAttributeMap(true).getAttributeMapItem("fullName").getSimple());
		assertEquals("fullName", table.getValueAt(0, 0).toString());

		// a second item given the first's name: the library's error is shown (OK), and both items keep name and assignment
		maps.addAttributeMap("mail");
		assertEquals("[fullName]", BranchingConfigUITest.firstButton(() -> table.setValueAt("fullName", 1, 0)).toString());
		assertEquals("[fullName, mail]", connector.getAttributeMap(true).getAttributeNames().toString());
		assertEquals("uid", connector.getAttributeMap(true).getAttributeMapItem("fullName").getSimple());
		assertEquals("mail", connector.getAttributeMap(true).getAttributeMapItem("mail").getSimple());
		assertEquals("mail", table.getValueAt(1, 0).toString());
	}

	@Test
	public void aMapItemIsOfTheKindLastChosenInItsTableAndReopened() throws Exception {
		AttributeMapUI maps = new AttributeMapUI(connector, null, "Input");
		maps.addAttributeMap(Arrays.asList("uid", "mail"));
		JTable table = ConnectorSchemaUITest.all(maps, JTable.class).get(0);
		// uid chosen in the table, its kind box set to Advanced, then Substitution; mail to Substitution
		table.setRowSelectionInterval(0, 0);
		JComboBox kind = ConnectorSchemaUITest.all(maps, JComboBox.class).get(0);
		kind.setSelectedIndex(1);
		kind.setSelectedIndex(2);
		table.setRowSelectionInterval(1, 1);
		kind.setSelectedIndex(2);
		// mail's value typed in the expanded table
		((AttributeMapUI.AttributeMapModel) table.getModel()).setExpanded(true);
		table.setValueAt("{conn.mail}!", 1, 1);
		assertEquals("mail", connector.getAttributeMap(true).getAttributeMapItem("mail").getSimple());

		// saved and reopened, each shows as Substitution with its text
		MetamergeConfig reopened = MetamergeConfigFactory.getCFGFileInstance(((MetamergeConfigXML) connector.getMetamergeConfig()).toBytes());
		maps = new AttributeMapUI(((AssemblyLineConfig) reopened.lookup("AssemblyLines/CopyUsers")).getConnector("ReadUsers"), null, "Input");
		table = ConnectorSchemaUITest.all(maps, JTable.class).get(0);
		((AttributeMapUI.AttributeMapModel) table.getModel()).setExpanded(true);
		for (int row = 0; row < 2; row++) {
			table.setRowSelectionInterval(row, row);
			assertEquals(2, ConnectorSchemaUITest.all(maps, JComboBox.class).get(0).getSelectedIndex());
		}
		assertEquals("ret.value = conn.getAttribute(\"uid\");", table.getValueAt(0, 1));
		assertEquals("{conn.mail}!", table.getValueAt(1, 1));
	}

	@Test
	public void aScriptItemWithoutSourceSwitchesToSubstitutionAndSimple() throws Exception {
		// an item as written by hand: a script, no source attribute
		AttributeMapItem shell = connector.getAttributeMap(true).newAttributeMapItem("shell");
		shell.setScript("ret.value = conn.getString(\"loginShell\");");
		shell.removeParameter("simple");
		AttributeMapUI maps = new AttributeMapUI(connector, null, "Input");
		JTable table = ConnectorSchemaUITest.all(maps, JTable.class).get(0);
		table.setRowSelectionInterval(0, 0);
		JComboBox kind = ConnectorSchemaUITest.all(maps, JComboBox.class).get(0);
		kind.setSelectedIndex(2);
		kind.setSelectedIndex(0);
		// Simple maps the attribute of its own name, in its table too
		assertTrue(shell.isSimple());
		((AttributeMapUI.AttributeMapModel) table.getModel()).setExpanded(true);
		assertEquals("shell", table.getValueAt(0, 1));
	}

	@Test
	public void inheritedAdvancedItemsSwitchedToSimpleAreSimpleWhenReopened() throws Exception {
		// ReadUsers inherits a library connector whose items cn and mail are Advanced, and uid Simple from login
		for (String name : Arrays.asList("cn", "mail"))
			connector.getMetamergeConfig().getConnector("UserQueue").getAttributeMap(true).newAttributeMapItem(name).setScript("ret.value = \"lib:\" + conn.getString(\"uid\");");
		connector.getMetamergeConfig().getConnector("UserQueue").getAttributeMap(true).newAttributeMapItem("uid").setSimple("login");
		connector.updateInheritsFrom("Connectors/UserQueue");
		AttributeMapUI maps = new AttributeMapUI(connector, null, "Input");
		JTable table = ConnectorSchemaUITest.all(maps, JTable.class).get(0);
		// cn and mail set to Simple in their kind box, uid to Advanced; cn's source typed in the expanded table, mail's left
		for (int row = 0; row < 3; row++) {
			table.setRowSelectionInterval(row, row);
			ConnectorSchemaUITest.all(maps, JComboBox.class).get(0).setSelectedIndex(row / 2);
		}
		((AttributeMapUI.AttributeMapModel) table.getModel()).setExpanded(true);
		table.setValueAt("fullName", 0, 1);

		// saved and reopened: cn and mail Simple, with their sources; uid set back to Simple maps the library's source
		maps = new AttributeMapUI(reopened(), null, "Input");
		table = ConnectorSchemaUITest.all(maps, JTable.class).get(0);
		for (int row = 0; row < 3; row++) {
			table.setRowSelectionInterval(row, row);
			assertEquals(row / 2, ConnectorSchemaUITest.all(maps, JComboBox.class).get(0).getSelectedIndex());
		}
		ConnectorSchemaUITest.all(maps, JComboBox.class).get(0).setSelectedIndex(0);
		((AttributeMapUI.AttributeMapModel) table.getModel()).setExpanded(true);
		assertEquals("fullName", table.getValueAt(0, 1));
		assertEquals("mail", table.getValueAt(1, 1));
		assertEquals("login", table.getValueAt(2, 1));
	}

	@Test
	public void onlyInheritedMapItemsSchemaAttributesAndLinkCriteriaAreItalic() throws Exception {
		// the library connector's map items, schema attributes and link criteria uid and cn, inherited; cn's source and criterion set here, mail added here
		ConnectorConfig queue = connector.getMetamergeConfig().getConnector("UserQueue");
		for (String name : Arrays.asList("uid", "cn")) {
			queue.getAttributeMap(true).newAttributeMapItem(name);
			queue.getSchema(true).newItem(name);
			queue.getLinkCriteria().newCriteria(name).setAttribute(name);
		}
		connector.updateInheritsFrom("Connectors/UserQueue");
		connector.getAttributeMap(true).getAttributeMapItem("cn").setSimple("uid");
		connector.getAttributeMap(true).newAttributeMapItem("mail");
		connector.getSchema(true).newItem("mail");
		connector.getLinkCriteria().getCriteria("cn").setValue("$uid");
		connector.getLinkCriteria().newCriteria("mail").setAttribute("mail");
		assertEquals("[]", italics(queue));
		assertEquals("[uid, uid, cn, uid]", italics(connector));
	}

	@Test
	public void linkCriteriaInheritingFromALibraryConnectorShowItsRowsAndWithoutItOnlyTheirOwn() throws Exception {
		// the Link Criteria tab's Inherit From, on a connector that inherits nothing, names the library connector: its rows are shown inherited at once
		for (String name : Arrays.asList("uid", "cn"))
			connector.getMetamergeConfig().getConnector("UserQueue").getLinkCriteria().newCriteria(name).setAttribute(name);
		connector.setInheritsFromRef((String) null);
		JTable table = ConnectorSchemaUITest.all(new LinkCriteriaUI(connector), JTable.class).get(0);
		connector.getLinkCriteria().updateInheritsFrom("Connectors/UserQueue");
		assertEquals(Arrays.asList("uid", "cn"), cells(table, true));
		// cn edited here and mail added here stay when the Inherit From is [no inheritance]; uid goes
		connector.getLinkCriteria().getCriteria("cn").setValue("$uid");
		connector.getLinkCriteria().newCriteria("mail").setAttribute("mail");
		connector.getLinkCriteria().updateInheritsFrom("[no inheritance]");
		assertEquals(Arrays.asList("cn", "mail"), connector.getLinkCriteria().getCriteriaNames());
		assertEquals(2, table.getRowCount());
	}

	@Test
	public void aConnectorGivenAnotherBaseShowsOnlyItsRowsAndItemsAtOnce() throws Exception {
		// library connectors UserQueue (link criterion and input map item uid) and OtherQueue (mail); the open tabs of a connector that inherits the first, then the second
		MetamergeConfig config = connector.getMetamergeConfig();
		ConnectorConfig other = (ConnectorConfig) config.getConnector("UserQueue").getClone();
		other.setName("OtherQueue");
		config.getFolder("Connectors").addChild(other);
		for (ConnectorConfig base : Arrays.asList(config.getConnector("UserQueue"), other)) {
			String name = base == other ? "mail" : "uid";
			base.getLinkCriteria().newCriteria(name).setAttribute(name);
			base.getAttributeMap(true).newAttributeMapItem(name);
		}
		// its mode inherited too: the screens read it while they are told
		connector.removeParameter("mode");
		connector.updateInheritsFrom("Connectors/UserQueue");
		JTable criteria = ConnectorSchemaUITest.all(new LinkCriteriaUI(connector), JTable.class).get(0);
		JTable map = ConnectorSchemaUITest.all(new AttributeMapUI(connector, null, "Input"), JTable.class).get(0);
		assertEquals(Arrays.asList("uid"), cells(criteria, false));
		connector.updateInheritsFrom("Connectors/OtherQueue");
		assertEquals(Arrays.asList("mail"), cells(criteria, false));
		assertEquals(Arrays.asList("mail"), cells(map, false));
		// no base: the mode the earlier base gave is the connector's own
		connector.updateInheritsFrom("[no inheritance]");
		assertEquals(Arrays.asList(), cells(criteria, false));
		assertEquals("AddOnly", connector.getMode());
	}

	@Test
	public void partsNamedToALibraryConnectorTakeItsPartsAndTheirTabsAreBuiltAgain() throws Exception {
		ConnectorConfig queue = connector.getMetamergeConfig().getConnector("UserQueue");
		queue.getAttributeMap(true).newAttributeMapItem("uid");
		queue.getConnectionConfig().setParameter("jms.topic", "queue");
		queue.getReconnectConfig().setParameter("numberOfRetries", "7");
		queue.getDeltaConfig().setParameter("uniqueAttribute", "uid");
		ConnectorUI ui = new ConnectorUI(connector, null);
		ReconnectConfigUI reconnect = new ReconnectConfigUI(connector);
		DeltaConfigUI delta = new DeltaConfigUI(connector);
		JFrame frame = new JFrame();
		frame.add(delta);
		frame.pack();
		JTable map = ConnectorSchemaUITest.all(new AttributeMapUI(connector, null, "Input"), JTable.class).get(0);
		// the Input Map tab's Inherit From: the library connector's map items, inherited
		connector.getAttributeMap(true).updateInheritsFrom("/Connectors/UserQueue");
		assertEquals(Arrays.asList("uid"), cells(map, true));
		// the Connection tab's: its settings, shown at once
		connector.getConnectionConfig().removeParameter("jms.topic");
		connector.getConnectionConfig().updateInheritsFrom("/Connectors/UserQueue");
		assertEquals("queue", field(ui, "jms.topic").getText());
		// the Reconnect tab's, and back to [no inheritance]
		connector.getReconnectConfig().updateInheritsFrom("/Connectors/UserQueue");
		assertEquals("7", field(reconnect, "numberOfRetries").getText());
		connector.getReconnectConfig().updateInheritsFrom("[no inheritance]");
		assertEquals("", field(reconnect, "numberOfRetries").getText());
		// the Delta tab's, laid out at once: on the event thread, as the chooser does, so that nothing lays it out between
		boolean[] laidOut = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			connector.getDeltaConfig().updateInheritsFrom("/Connectors/UserQueue");
			laidOut[0] = delta.isValid();
		});
		assertTrue(laidOut[0]);
		assertEquals("uid", field(delta, "uniqueAttribute").getText());
		frame.dispose();
	}

	@Test
	public void aPartsReferenceStoredAsTheInheritanceFormDoesDropsWhatTheEarlierGaveAndALoopIsRefused() throws Exception {
		ConnectorConfig queue = connector.getMetamergeConfig().getConnector("UserQueue");
		queue.getAttributeMap(true).newAttributeMapItem("uid");
		connector.updateInheritsFrom("Connectors/UserQueue");
		connector.getAttributeMap(true).newAttributeMapItem("mail");
		// the form's Input map [no inheritance]: the reference stored, then the chain set up
		connector.getAttributeMap(true).setInheritsFromRef("[no inheritance]");
		connector.setupInheritanceChain();
		assertEquals(Arrays.asList("mail"), connector.getAttributeMap(true).getAttributeNames());
		// the library connector given as its base the connector that inherits it
		try {
			queue.updateInheritsFrom("AssemblyLines/CopyUsers/EntryFeed/ReadUsers");
			fail();
		} catch (InheritanceLoopException e) {
			assertEquals("system:/Connectors/JMSConnector", queue.getInheritsFromRef());
		}
	}

	@Test(timeout = 60000)
	public void theMapToolbarsInheritFromFormNamingALibraryConnectorShowsItsMapItemsAtOnce() throws Exception {
		// the library connector's input map item uid; the connector, inheriting nothing, has its own item mail
		connector.getMetamergeConfig().getConnector("UserQueue").getAttributeMap(true).newAttributeMapItem("uid");
		connector.setInheritsFromRef((String) null);
		connector.getAttributeMap(true).newAttributeMapItem("mail");
		AttributeMapUI maps = new AttributeMapUI(connector, null, "Input");
		new JFrame("Connector").getContentPane().add(maps);
		JTable table = ConnectorSchemaUITest.all(maps, JTable.class).get(0);

		// the map toolbar's Inherit From..., its form's Attribute map set to the library connector: its map's item is shown at once, inherited
		Thread inheritFrom = new Thread(() -> maps.actionPerformed(new ActionEvent(maps, ActionEvent.ACTION_PERFORMED, "AttributeMap.toolbar.InheritFrom")));
		inheritFrom.start();
		InputForm form = ConfigReportTest.find(InputForm.class);
		JComboBox box = ConnectorSchemaUITest.all(form, JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> box.setSelectedItem("/Connectors/UserQueue"));
		assertEquals(Arrays.asList("mail", "uid"), cells(table, false));
		assertFalse(connector.getAttributeMap(true).hasParameter("uid"));
		// set back to none (the form's blank value): only the own item
		SwingUtilities.invokeAndWait(() -> box.setSelectedItem(""));
		assertEquals(Arrays.asList("mail"), cells(table, false));
		SwingUtilities.invokeAndWait(() -> form.getRootPane().getDefaultButton().doClick());
		inheritFrom.join();
		assertEquals("[mail]", connector.getAttributeMap(true).getAttributeNames().toString());
	}

	/** The screen's field of the parameter, as the screen is now. */
	static TextFieldUI field(java.awt.Container ui, String name) {
		for (TextFieldUI field : ConnectorSchemaUITest.all(ui, TextFieldUI.class))
			if (name.equals(field.getName()))
				return field;
		throw new AssertionError("no field " + name);
	}

	/** The names in italics in the Input Map tab's map table, then in its schema table, then in the Link Criteria tab's table. */
	private static String italics(ConnectorConfig connector) {
		AttributeMapUI maps = new AttributeMapUI(connector, null, "Input");
		List<String> italic = new ArrayList<String>();
		for (JTable table : Arrays.asList(ConnectorSchemaUITest.all(maps, JTable.class).get(0), ConnectorSchemaUITest.all(ConnectorSchemaUITest.all(maps, ConnectorSchemaUI.class).get(0), JTable.class).get(0), ConnectorSchemaUITest.all(new LinkCriteriaUI(connector), JTable.class).get(0)))
			italic.addAll(cells(table, true));
		return italic.toString();
	}

	/** The first column's texts as the table draws them, with italics only those in italics. */
	private static List<String> cells(JTable table, boolean italics) {
		List<String> cells = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			java.awt.Component cell = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
			if (!italics || cell.getFont().isItalic())
				cells.add(((JLabel) cell).getText());
		}
		return cells;
	}

	@Test(timeout = 60000)
	public void anAttributeAddedByHandIsSavedAndAChange() throws Exception {
		ConnectorSchemaUI schema = ConnectorSchemaUITest.all(new AttributeMapUI(connector, null, "Input"), ConnectorSchemaUI.class).get(0);
		MetamergeConfig config = connector.getMetamergeConfig();

		// the schema's Add, a name typed into its prompt and confirmed with OK
		Thread add = new Thread(() -> schema.actionPerformed(new ActionEvent(schema, ActionEvent.ACTION_PERFORMED, "ConnectorSchema.toolbar.Add")));
		add.start();
		InputForm prompt = ConfigReportTest.find(InputForm.class);
		SwingUtilities.invokeAndWait(() -> {
			ConnectorSchemaUITest.all(prompt, JTextField.class).get(0).setText("mail");
			prompt.getRootPane().getDefaultButton().doClick();
		});
		add.join();
		// Close asks to save the change, and the saved file holds the attribute
		assertTrue(config.getModified());
		assertTrue(new String(((MetamergeConfigXML) config).toBytes(), "UTF-8").contains("<SchemaItem name=\"mail\"/>"));
	}

	/** The connection form of the connector's screen. */
	private static FormUI connectionForm(ConnectorConfig connector) {
		for (FormUI f : ConnectorSchemaUITest.all(new ConnectorUI(connector, null), FormUI.class))
			if (f.getConfigObject() == connector.getConnectionConfig())
				return f;
		return null;
	}

	/** Parameter Info on the connection form's jms.topic, answered on the event thread by the action given; gives the form. */
	private static FormUI parameterInfo(ConnectorConfig connector, Consumer<InputForm> answer) throws Exception {
		FormUI connection = connectionForm(connector);
		Thread info = new Thread(() -> connection.showParamInfo("jms.topic"));
		info.start();
		InputForm dialog = ConfigReportTest.find(InputForm.class);
		SwingUtilities.invokeAndWait(() -> answer.accept(dialog));
		info.join();
		return connection;
	}

	/** Parameter Info with its Property set to the text given, with OK; gives the Property it showed. */
	private static Object parameterInfo(ConnectorConfig connector, String property) throws Exception {
		Object[] shown = new Object[1];
		parameterInfo(connector, dialog -> {
			ComboBoxUI box = ConnectorSchemaUITest.all(dialog, ComboBoxUI.class).get(0);
			shown[0] = box.getSelectedItem();
			box.setSelectedItem(property);
			dialog.getRootPane().getDefaultButton().doClick();
		});
		return shown[0];
	}

	/** The connector as the saved text gives it back. */
	private ConnectorConfig reopened() throws Exception {
		Hashtable env = new Hashtable();
		env.put("java.naming.provider.url", ((MetamergeConfigXML) connector.getMetamergeConfig()).toBytes());
		return ((AssemblyLineConfig) new MetamergeConfigXML(env).lookup("AssemblyLines/CopyUsers")).getConnector("ReadUsers");
	}

	@Test(timeout = 60000)
	public void aParameterLinkedToAPropertyIsSavedAndBlankingDropsIt() throws Exception {
		parameterInfo(connector, "myapp.topic");
		// saved and read back: Parameter Info shows the link again, and the value stays
		connector = reopened();
		assertEquals("users", connector.getConnectionConfig().getStringParameter("jms.topic"));
		assertEquals("myapp.topic", parameterInfo(connector, ""));
		// blanked, saved and read back: no link
		assertEquals("", parameterInfo(reopened(), "myapp.topic"));
	}

	@Test(timeout = 60000)
	public void aParameterLinkedToAnExternalPropertyShowsItsValue() throws Exception {
		connector.getMetamergeConfig().getExternalProperties().setParameter("myapp.topic", "orders");
		connector.getDeltaConfig().setParameter("commit", "No autocommit");
		connector.getDeltaConfig().setParameterPropertySource("commit", "{property.myapp.commit}");
		// linked to a property that is there, then to one that is not: the file keeps the own value; reopened, the field shows the property's under a black label, or none under a red one
		for (String[] link : new String[][] { { "{property.myapp.topic}", "orders" }, { "{property.myapp.nothere}", "" } }) {
			parameterInfo(connector, link[0]);
			assertTrue(new String(((MetamergeConfigXML) connector.getMetamergeConfig()).toBytes(), "UTF-8").contains("property=\"" + link[0] + "\">users<"));
			FormUI form = connectionForm(connector = reopened());
			assertEquals(link[1], ((JTextField) form.getControl("jms.topic")).getText());
			assertEquals(link[1].isEmpty() ? Color.red : Color.black, ConnectorSchemaUITest.all(form, HyperLabel.class).stream().filter(l -> l.getFont().isBold()).findFirst().get().getForeground());
		}
		// the screens shown do not write a value into a parameter linked to a property: the Delta form's Commit list, whose property is not there, leaves the own value
		assertTrue(new String(((MetamergeConfigXML) connector.getMetamergeConfig()).toBytes(), "UTF-8").contains("property=\"{property.myapp.commit}\">No autocommit<"));
	}

	@Test(timeout = 60000)
	public void parameterInfoShowsTheInheritedValueAndUsesIt() throws Exception {
		connector.getMetamergeConfig().getConnector("UserQueue").getConnectionConfig().setParameter("jms.topic", "queued");
		connector.updateInheritsFrom("Connectors/UserQueue");
		connector.getConnectionConfig().setParameterPropertySource("jms.topic", "myapp.topic");
		boolean[] shown = new boolean[1];
		// the inherited value shown, then Use Inherited Value
		FormUI form = parameterInfo(connector, dialog -> {
			shown[0] = ConnectorSchemaUITest.all(dialog, JTextField.class).stream().anyMatch(f -> "queued".equals(f.getText()));
			for (JButton b : ConnectorSchemaUITest.all(dialog, JButton.class))
				if ("Use Inherited Value".equals(b.getText()))
					b.doClick();
			dialog.dispose();
		});
		assertTrue(shown[0]);
		// the field shows the inherited value at once
		assertEquals("queued", ((JTextField) form.getControl("jms.topic")).getText());
		assertFalse(connector.getConnectionConfig().isParameterLocal("jms.topic"));
		assertEquals(null, connector.getConnectionConfig().getParameterPropertySource("jms.topic"));
	}

	@Test(timeout = 60000)
	public void hooksNeverSetAreOffAndAnEditedInheritedHookIsRestored() throws Exception {
		MetamergeConfig config = connector.getMetamergeConfig();
		// an Update connector with no hook set: no hook is said to be overridden, none is on, none is saved
		ConnectorConfig greet = ((AssemblyLineConfig) connector.getParent().getParent()).getConnector("Greet");
		greet.setMode("Update");
		HooksUI screen = new HooksUI(greet);
		assertEquals("", ConnectorSchemaUITest.all(show(screen, "before_modify"), JLabel.class).get(0).getText());
		assertFalse(((HooksTreeCellRenderer) tree(screen).getCellRenderer()).isHookEnabled("override_update"));
		assertFalse(new String(((MetamergeConfigXML) config).toBytes(), "UTF-8").contains("HookConfig"));

		// a hook of the library connector this one inherits from: marked inherited, without a button
		HookConfig queued = config.getConnector("UserQueue").getHooks().getHook("before_add");
		queued.setScript("task.logmsg(\"queued\")");
		queued.setEnabled(true);
		connector.updateInheritsFrom("Connectors/UserQueue");
		connector.setMode("Update");
		screen = new HooksUI(connector);
		new JFrame().add(screen);
		assertTrue(((HooksTreeCellRenderer) tree(screen).getCellRenderer()).isHookInherited("before_add"));
		HookItemUI add = show(screen, "before_add");
		assertEquals("[]", buttons(add).toString());
		// a key typed in its script: the hook is its own, Restore shows, and Restore (confirmed) brings the library's script back
		ConnectorSchemaUITest.all(add, EditorUI.class).get(0).getTextPane().append(";");
		assertEquals("[Restore]", buttons(add).toString());
		assertFalse(((HooksTreeCellRenderer) tree(screen).getCellRenderer()).isHookInherited("before_add"));
		BranchingConfigUITest.firstButton(() -> ConnectorSchemaUITest.all(add, JButton.class).stream().filter(b -> "Restore".equals(b.getText())).findFirst().get().doClick());
		assertEquals("task.logmsg(\"queued\")", connector.getHooks().getHook("before_add").getScript());
		assertEquals("[]", buttons(add).toString());
		assertTrue(((HooksTreeCellRenderer) tree(screen).getCellRenderer()).isHookInherited("before_add"));
	}

	@Test(timeout = 60000)
	public void anOpenHookShowsWhatTheHooksHoldAfterAnotherBase() throws Exception {
		MetamergeConfig config = connector.getMetamergeConfig();
		HookConfig queued = config.getConnector("UserQueue").getHooks().getHook("before_add");
		queued.setScript("task.logmsg(\"queued\")");
		queued.setEnabled(true);
		connector.setMode("Update");
		HooksUI screen = new HooksUI(connector);
		new JFrame().add(screen);
		// the hooks named to the library connector, as the Hooks chooser or the Inheritance form's Hooks field names it
		connector.getHooks().updateInheritsFrom("/Connectors/UserQueue");
		HookItemUI add = show(screen, "before_add");
		assertEquals("task.logmsg(\"queued\")", ConnectorSchemaUITest.all(add, EditorUI.class).get(0).getTextPane().getText());
		// the Inheritance form's Hooks field set to [no inheritance] while the hook is shown: its screen shows it gone
		connector.getHooks().setInheritsFromRef("[no inheritance]");
		assertFalse(connector.getHooks().getHook("before_add").getEnabled());
		assertEquals("", ConnectorSchemaUITest.all(add, EditorUI.class).get(0).getTextPane().getText());
		assertFalse(ConnectorSchemaUITest.all(add, javax.swing.JCheckBox.class).get(0).isSelected());
	}

	private static JTree tree(HooksUI screen) {
		return ConnectorSchemaUITest.all(screen, JTree.class).get(0);
	}

	/** The hook's screen, as a click on the hook in the tree shows it. */
	private static HookItemUI show(HooksUI screen, String hook) {
		tree(screen).setSelectionPath(new TreePath(new Object[] { tree(screen).getModel().getRoot(), hook }));
		return ConnectorSchemaUITest.all(screen, HookItemUI.class).stream().filter(HookItemUI::isVisible).findFirst().get();
	}

	/** The Delete or Restore button of a hook's screen, if any. */
	private static List<String> buttons(HookItemUI hook) {
		List<String> texts = new ArrayList<String>();
		for (JButton b : ConnectorSchemaUITest.all(hook, JButton.class))
			if ("Delete".equals(b.getText()) || "Restore".equals(b.getText()))
				texts.add(b.getText());
		return texts;
	}
}
