package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.di.admin.ConfigReportTest;
import com.ibm.di.store.StoreFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Browse Store: the system store's tables, read from a Derby network server on a free port on this machine.
 */
public class StoreUITest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Component find(Container c, Class type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits until the server answers (it starts in the background). */
	private static void waitFor(NetworkServerControl server) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try {
				server.ping();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	@Test(timeout = 60000)
	public void opensTheSystemStoreAndShowsItsTables() throws Exception {
		int port, other;
		try (ServerSocket s = new ServerSocket(0); ServerSocket t = new ServerSocket(0)) {
			port = s.getLocalPort();
			other = t.getLocalPort();
		}
		// the server's log goes to the build folder, its database to a temporary folder
		System.setProperty("derby.system.home", new File("target").getAbsolutePath());
		String database = new File(tmp.getRoot(), "SysStore").getPath();
		String url = "jdbc:derby://localhost:" + port + "/" + database;
		NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), port);
		// in this process, as Store Servers and Store Server Properties start it
		StoreFactory.startCloudscapeServer("localhost", String.valueOf(port), false);
		try {
			waitFor(server);
			// a second server, started after the first and stopped as Store Servers' Stop does
			StoreFactory.startCloudscapeServer("localhost", String.valueOf(other), false);
			NetworkServerControl second = new NetworkServerControl(InetAddress.getByName("localhost"), other);
			waitFor(second);
			second.shutdown();
			// the store settings, as the install folder's global.properties gives them
			System.setProperty("com.ibm.di.store.jdbc.driver", "org.apache.derby.jdbc.ClientDriver");
			System.setProperty("com.ibm.di.store.hostname", "localhost");
			System.setProperty("com.ibm.di.store.port", String.valueOf(port));
			System.setProperty("com.ibm.di.store.database", database);
			try (Connection conn = DriverManager.getConnection(url + ";create=true")) {
				Statement st = conn.createStatement();
				st.execute("CREATE TABLE IDI_PS_DEFAULT (ID VARCHAR(40), VAL VARCHAR(40))");
				st.execute("CREATE TABLE IDI_CP_COPYUSERS (ID VARCHAR(40))");
				st.execute("CREATE TABLE IDI_DELTA_SYSTABLE (ID VARCHAR(40), SEQUENCEID INT)");
				st.execute("INSERT INTO IDI_DELTA_SYSTABLE VALUES ('ACCOUNTS', 2)");
				st.execute("CREATE TABLE IDI_DS_ACCOUNTS (ID VARCHAR(40))");
				PreparedStatement ps = conn.prepareStatement("INSERT INTO IDI_PS_DEFAULT VALUES (?, ?)");
				ps.setString(1, "color");
				ps.setString(2, "green");
				ps.execute();
			}

			StoreUI ui = new StoreUI();
			ui.createUI();
			ui.actionPerformed(new ActionEvent(ui, 0, "StoreUI.Open"));
			TreeNode root = (TreeNode) ((JTree) find(ui, JTree.class)).getModel().getRoot();
			// checkpoint tables (named without their prefix), delta tables, the property store
			assertEquals(3, root.getChildCount());
			assertEquals("COPYUSERS", root.getChildAt(0).getChildAt(0).toString());
			ui.showTable("IDI_PS_DEFAULT");
			JTable table = (JTable) find(ui, JTable.class);
			assertEquals(1, table.getRowCount());
			assertEquals("green", table.getValueAt(0, 1));

			// Delete Table on the delta table, Close, Open: it is not listed
			JTree tree = (JTree) find(ui, JTree.class);
			tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(1).getChildAt(0)).getPath()));
			// in a window, as StoreUI's main and the editor show it (the question needs one)
			new JFrame("StoreUI").getContentPane().add(ui);
			Thread delete = new Thread(() -> ui.actionPerformed(new ActionEvent(ui, 0, "StoreUI.DeleteTable")));
			delete.start();
			JOptionPane ask = ConfigReportTest.find(JOptionPane.class);
			SwingUtilities.invokeAndWait(() -> ask.setValue(ask.getOptions()[0]));
			delete.join();
			ui.actionPerformed(new ActionEvent(ui, 0, "StoreUI.Close"));
			ui.actionPerformed(new ActionEvent(ui, 0, "StoreUI.Open"));
			assertEquals(0, ((TreeNode) tree.getModel().getRoot()).getChildAt(1).getChildCount());
			ui.actionPerformed(new ActionEvent(ui, 0, "StoreUI.Close"));
			assertTrue(((JTree) find(ui, JTree.class)).getModel().getRoot() == null);
			// the first server still answers: closing left the engine under it running
			try (Connection conn = DriverManager.getConnection(url)) {
				assertTrue(conn.createStatement().executeQuery("SELECT * FROM IDI_PS_DEFAULT").next());
			}
		} finally {
			server.shutdown();
		}
	}

	@Test
	public void theStoreServersListOffersTheConfiguredDatabase() throws Exception {
		System.setProperty("com.ibm.di.store.jdbc.urlprefix", "jdbc:derby://localhost:1527/");
		System.setProperty("com.ibm.di.store.database", "SysStore");
		MultipleStoreUI ui = new MultipleStoreUI();
		ui.createUI();
		List combos = new ArrayList();
		collect(ui, JComboBox.class, combos);
		boolean offered = false;
		for (Object c : combos) {
			ComboBoxModel model = ((JComboBox) c).getModel();
			for (int i = 0; i < model.getSize(); i++) {
				assertNotNull(model.getElementAt(i));
				offered |= "SysStore".equals(model.getElementAt(i));
			}
		}
		assertTrue(offered);
	}

	private static void collect(Container c, Class type, List found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				collect((Container) child, type, found);
		}
	}
}
