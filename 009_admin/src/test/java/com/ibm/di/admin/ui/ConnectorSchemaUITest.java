package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.LinkCriteriaItem;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;

import com.ibm.di.admin.ConnectorThread;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Test;

/**
 * The Input Map's schema list: Connect, Next and Discover run 005_di's account connector on this
 * machine (its accounts, read through the shell) in the connector thread, on accounts.xml; a map
 * item's Simple list shows the attributes found; a Lookup reusing its connection runs with it.
 */
public class ConnectorSchemaUITest {
	private final Semaphore finished = new Semaphore(0);

	/** Presses a toolbar button and waits until the connector thread's listeners, the screen first, heard the end. */
	private void press(ConnectorSchemaUI ui, JLabel status, String button, String done) throws Exception {
		ui.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ConnectorSchema.toolbar." + button));
		finished.tryAcquire(30, TimeUnit.SECONDS);
		assertEquals(done, status.getText());
	}

	/** The components of the given class inside c, in the order of the screen's tree. */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				found.addAll(all((Container) k, type));
		}
		return found;
	}

	private static List<String> names(AttributeMapSimpleUI simple) {
		List<String> names = new ArrayList<String>();
		for (JCheckBox box : all(simple, JCheckBox.class))
			names.add(box.getText());
		return names;
	}

	@Test(timeout = 60000)
	public void connectNextAndDiscoverFillTheSchemaAndTheSimpleList() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		Hashtable env = new Hashtable();
		env.put(Context.PROVIDER_URL, getClass().getResource("/accounts.xml").toString());
		AssemblyLineConfig al = (AssemblyLineConfig) new MetamergeConfigXML(env).lookup("AssemblyLines/Accounts");
		ConnectorConfig connector = al.getConnector("ReadAccounts");
		AttributeMapUI maps = new AttributeMapUI(connector, null, "Input");
		ConnectorSchemaUI ui = all(maps, ConnectorSchemaUI.class).get(0);
		JLabel status = (JLabel) ((Container) maps.getComponent(2)).getComponent(0);
		SchemaConfig schema = connector.getSchema(true);
		List<String> heard = new Vector<String>();
		all(ui, ConnectorThread.class).get(0).addActionListener(e -> { heard.add(e.getActionCommand()); finished.release(); });
		// a map item, selected: its Simple list shows the schema's attributes
		maps.addAttributeMap("uid");
		all(maps, JTable.class).get(0).setRowSelectionInterval(0, 0);
		AttributeMapSimpleUI simple = all(maps, AttributeMapSimpleUI.class).get(0);

		press(ui, status, "Next", "Not connected");
		press(ui, status, "Connect", "Connected");
		// the first Next selects the accounts of the filter and reads root's entry from /etc/passwd
		press(ui, status, "Next", "Entry read");
		assertEquals("root", String.valueOf(schema.getItem("eruid").getSample()));
		assertEquals("/root", String.valueOf(schema.getItem("erPosixHomeDir").getSample()));
		assertTrue(names(simple).toString(), names(simple).contains("eruid"));
		press(ui, status, "Next", "No more entries");
		// the connector's schema adds the attributes no entry had, with their syntax
		assertEquals(null, schema.getItem("erPassword"));
		press(ui, status, "Discover", "Schema read");
		assertNotNull(schema.getItem("erPassword"));
		assertEquals("String", schema.getItem("erPassword").getExternalSyntax());
		press(ui, status, "Close", "Closed");
		press(ui, status, "Discover", "Not connected");
		// Next pressed while Connect still runs interrupts it and waits for its end; each is reported under its own command
		heard.clear();
		ui.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ConnectorSchema.toolbar.Connect"));
		ui.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ConnectorSchema.toolbar.Next"));
		finished.tryAcquire(2, 30, TimeUnit.SECONDS);
		assertEquals("[connect, next]", heard.toString());
	}

	@Test(timeout = 60000)
	public void theAccountConnectorsConnectionTabShowsItsSettings() throws Exception {
		// the namespaces the editor registers at its start, with the system's forms
		AssemblyLineUITest.copyUsers();
		Hashtable env = new Hashtable();
		env.put(Context.PROVIDER_URL, getClass().getResource("/accounts.xml").toString());
		ConnectorConfig connector = ((AssemblyLineConfig) new MetamergeConfigXML(env).lookup("AssemblyLines/Accounts")).getConnector("ReadAccounts");
		ConnectorUI[] ui = new ConnectorUI[1];
		assertEquals("[]", BranchingConfigUITest.firstButton(() -> ui[0] = new ConnectorUI(connector, null)).toString());
		assertEquals("(eruid=root)", ConnectorUITest.field(ui[0], "ldapFilter").getText());
		assertEquals("localhost", ConnectorUITest.field(ui[0], "hostName").getText());
		// the remote access timeout that initialize reads too
		ConnectorUITest.field(ui[0], "RXATimeoutValue");
	}

	@Test(timeout = 60000)
	public void aLookupReusingTheIteratorsConnectionRunsAndFindsTheAccountItsCriteriaName() throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.PROVIDER_URL, getClass().getResource("/accounts.xml").toString());
		AssemblyLineConfig al = (AssemblyLineConfig) new MetamergeConfigXML(env).lookup("AssemblyLines/Accounts");
		// the line's Add Connector, "Reuse the connection of ReadAccounts", as a Lookup named Find
		Method reuse = Util.class.getDeclaredMethod("createReusedConnector", MetamergeConfig.class, AssemblyLineConfig.class, String.class);
		reuse.setAccessible(true);
		ConnectorConfig find = (ConnectorConfig) reuse.invoke(null, al.getMetamergeConfig(), al, "ReadAccounts");
		find.setName("Find");
		find.setMode("Lookup");
		al.addComponent(find);
		// its own criterion, the account the work entry names, and its own map item
		LinkCriteriaItem row = find.getLinkCriteria().newCriteria(null);
		row.setAttribute("eruid");
		row.setOper("equals");
		row.setValue("$eruid");
		find.getAttributeMap(true).newAttributeMapItem("home").setSimple("erPosixHomeDir");

		AssemblyLine run = new RS(al.getMetamergeConfig()).startAL("Accounts", new TaskCallBlock());
		run.join();
		assertEquals(null, run.getStats().getError());
		assertEquals("/root", run.getResult().getString("home"));
	}
}
