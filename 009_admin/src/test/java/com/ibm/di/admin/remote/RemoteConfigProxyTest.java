package com.ibm.di.admin.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.di.admin.ExecuteTask;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.RemoteVersionTable;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.admin.ui.VersionTable;
import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.local.Session;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.config.base.RemoteConfigURL;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.server.Version;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.naming.Context;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Remote configurations: open (check out), check in, run and undo the check-out against the server's remote API,
 * served on a free port on this machine.
 */
public class RemoteConfigProxyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void collect(Container c, Class type, List found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				collect((Container) child, type, found);
		}
	}

	/** Plays the user of the first dialog of the given class that shows: acts on it, then presses OK. */
	private static void answer(final Class type, final Consumer<JDialog> act) {
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 200; i++) {
						for (final Window w : Window.getWindows()) {
							if (type.isInstance(w) && w.isShowing()) {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										act.accept((JDialog) w);
										List buttons = new ArrayList();
										collect((JDialog) w, JButton.class, buttons);
										for (Object b : buttons)
											if ("OK".equals(((JButton) b).getText()))
												((JButton) b).doClick();
									}
								});
								return;
							}
						}
						Thread.sleep(50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Plays the user of the Open Remote form (port, file), or of the Remote Server form (port, user name): types the second and third fields. */
	private static void answerForm(final String port, final String file) {
		answer(JDialog.class, d -> {
			List fields = new ArrayList();
			collect(d, JTextField.class, fields);
			((JTextField) fields.get(1)).setText(port);
			((JTextField) fields.get(2)).setText(file);
		});
	}

	/** Reads the text of the Component Versions dialog, once it shows, into the given buffer and closes it. */
	private static void readVersions(final StringBuilder text) {
		answer(VersionTable.class, d -> {
			List panes = new ArrayList();
			collect(d, JEditorPane.class, panes);
			Document doc = ((JEditorPane) panes.get(0)).getDocument();
			try {
				text.append(doc.getText(0, doc.getLength()));
			} catch (BadLocationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void opensChecksInRunsAndUndoesTheCheckOutOfARemoteConfiguration() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File file = tmp.newFile("users.xml");
		Files.write(file.toPath(), ("<MetamergeConfig><Folder name=\"AssemblyLines\"><AssemblyLine name=\"Count\">"
				+ "<Script name=\"count\"><parameter name=\"script\">work.setAttribute(\"sum\", String(1 + 2));</parameter>"
				+ "</Script></AssemblyLine></Folder></MetamergeConfig>").getBytes());
		System.setProperty("api.remote.on", "true");
		System.setProperty("api.remote.naming.port", String.valueOf(port));
		System.setProperty("api.config.folder", tmp.getRoot().getPath());
		System.setProperty("api.log.folder", tmp.newFolder("logs").getPath());
		APIEngine.startRemoteAPI();

		// as the editor's start: its forms, and its main window, which owns the form
		MetamergeConfigFactory.registerNamespace("internal",
				MetamergeConfigFactory.getCFGFileInstance(Resource.getDocument("templates/standard_forms.cfg").getBytes()));
		new JFrame();
		RemoteConfigProxy proxy = new RemoteConfigProxy();
		answerForm(String.valueOf(port), "users.xml");
		MetamergeConfig mc = proxy.openRemote();
		assertNotNull(mc.getAssemblyLine("Count"));
		assertEquals("rmi://localhost:" + port + "/users.xml", mc.getName().get(0));
		// nothing changed yet: a Run asks nothing (ExecuteTask saves first only a modified configuration), an edit asks
		assertFalse(mc.getModified());

		mc.getAssemblyLine("Count").getChild("count").setParameter("script", "work.setAttribute(\"sum\", String(20 + 22));");
		assertTrue(mc.getModified());
		assertTrue(proxy.saveRemote(mc, false));
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("20 + 22"));

		ExecuteTask task = new ExecuteTask("AL", "AssemblyLines/Count", mc, 0);
		task.addTitledPanelBar(new JPanel());
		new RemoteConfigProxy((RemoteConfigURL) mc.getDriverParameter(Context.PROVIDER_URL)).runRemoteTask(task, "AL", "AssemblyLines/Count");
		List panes = new ArrayList();
		collect(task, JTextPane.class, panes);
		JTextPane out = (JTextPane) panes.get(0);
		for (int i = 0; i < 200 && !out.getText().contains("sum"); i++)
			Thread.sleep(50);
		assertTrue(out.getText(), out.getText().contains("\"sum\": 42"));

		// Run Again, where the line's stop event reaches the editor before the run's code: the server tells it while
		// it is still answering the start
		final Session local = APIEngine.getLocalSession();
		DIEventListener stopAtStart = (DIEvent start) -> local.fireEvent(
				new DIEvent("di.al.stop", start.getId(), start.getConfigInstanceId(), start.getData()));
		local.addEventListener(stopAtStart, "di.al.start", "*");
		task.run();
		local.removeEventListener(stopAtStart);
		assertFalse(task.isRunning());
		assertFalse(task.getKillButton().isEnabled());
		assertTrue(task.getRunAgainButton().isEnabled());

		assertTrue(proxy.undoCheckOutConfig());

		// Help > Remote Component Versions, closed, then Help > Component Versions: the editor's own table again
		StringBuilder remote = new StringBuilder(), mine = new StringBuilder();
		answerForm(String.valueOf(port), "");
		readVersions(remote);
		new RemoteVersionTable();
		readVersions(mine);
		new VersionTable(Util.getMainFrame());
		assertTrue(remote.toString(), remote.toString().contains(InetAddress.getLocalHost().getHostName()));
		assertTrue(mine.toString(), mine.toString().contains("Server: " + Version.version() + " "));
	}
}
