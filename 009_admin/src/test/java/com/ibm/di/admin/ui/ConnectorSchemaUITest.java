package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;

import com.ibm.di.admin.ConnectorThread;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.swing.JLabel;

import org.junit.Assume;
import org.junit.Test;

/**
 * The attribute map's schema list: Connect, Next and Discover run 005_di's account connector on this
 * machine (its accounts, read through the shell) in the connector thread, on accounts.xml.
 */
public class ConnectorSchemaUITest {
	private final Semaphore finished = new Semaphore(0);

	/** Presses a toolbar button and waits until the connector thread's listeners, the screen first, heard the end. */
	private void press(ConnectorSchemaUI ui, JLabel status, String button, String done) throws Exception {
		ui.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ConnectorSchema.toolbar." + button));
		finished.tryAcquire(30, TimeUnit.SECONDS);
		assertEquals(done, status.getText());
	}

	private static ConnectorThread worker(Container c) {
		for (Component k : c.getComponents()) {
			ConnectorThread t = k instanceof ConnectorThread ? (ConnectorThread) k : k instanceof Container ? worker((Container) k) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	@Test(timeout = 60000)
	public void connectNextAndDiscoverFillTheSchema() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		Hashtable env = new Hashtable();
		env.put(Context.PROVIDER_URL, getClass().getResource("/accounts.xml").toString());
		AssemblyLineConfig al = (AssemblyLineConfig) new MetamergeConfigXML(env).lookup("AssemblyLines/Accounts");
		ConnectorConfig connector = al.getConnector("ReadAccounts");
		JLabel status = new JLabel();
		ConnectorSchemaUI ui = new ConnectorSchemaUI(connector, true, status);
		SchemaConfig schema = connector.getSchema(true);
		worker(ui).addActionListener(e -> finished.release());

		press(ui, status, "Next", "Not connected");
		press(ui, status, "Connect", "Connected");
		// the first Next selects the accounts of the filter and reads root's entry from /etc/passwd
		press(ui, status, "Next", "Entry read");
		assertEquals("root", String.valueOf(schema.getItem("eruid").getSample()));
		assertEquals("/root", String.valueOf(schema.getItem("erPosixHomeDir").getSample()));
		press(ui, status, "Next", "No more entries");
		// the connector's schema adds the attributes no entry had, with their syntax
		assertEquals(null, schema.getItem("erPassword"));
		press(ui, status, "Discover", "Schema read");
		assertNotNull(schema.getItem("erPassword"));
		assertEquals("String", schema.getItem("erPassword").getExternalSyntax());
		press(ui, status, "Close", "Closed");
		press(ui, status, "Discover", "Not connected");
	}
}
