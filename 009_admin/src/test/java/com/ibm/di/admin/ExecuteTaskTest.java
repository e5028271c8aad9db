package com.ibm.di.admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.admin.ui.AttributeMapItemUI;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.naming.Context;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Process.Run: the run window starts the server (the stand-in's IDILoader.jar in the install folder) on the
 * configuration the editor holds, and shows its output.
 */
public class ExecuteTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The text of the window's panes: the server's output, and the debugger's messages when debugging. */
	private static String text(Container c) {
		String text = "";
		for (Component child : c.getComponents()) {
			if (child instanceof JTextComponent)
				text += ((JTextComponent) child).getText();
			else if (child instanceof Container)
				text += text((Container) child);
		}
		return text;
	}

	/** A configuration with the assembly line Count. */
	private MetamergeConfig countConfig() throws Exception {
		return config("<MetamergeConfig><Folder name=\"AssemblyLines\"><AssemblyLine name=\"Count\">"
				+ "<Script name=\"count\"><parameter name=\"script\">var n = 0; for (var i = 1; i &lt;= 10; i++) n += i;"
				+ " work.setAttribute(\"sum\", String(n));</parameter></Script></AssemblyLine></Folder></MetamergeConfig>");
	}

	/** The install folder and store settings the editor runs with; the configuration of a file holding the XML. */
	private MetamergeConfig config(String xml) throws Exception {
		String install = new File("../stubs/server/target").getAbsolutePath();
		System.setProperty("com.ibm.di.installdir", install);
		System.setProperty("IDILoader.jars", install);
		// the run window shuts the embedded store engine down; its log goes to the build folder
		System.setProperty("derby.system.home", new File("target").getAbsolutePath());
		// the install folder's store settings: a network server, here on a port where none runs
		System.setProperty("com.ibm.di.store.jdbc.driver", "org.apache.derby.jdbc.ClientDriver");
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("com.ibm.di.store.port", String.valueOf(s.getLocalPort()));
		}
		File file = tmp.newFile("count.xml");
		Files.write(file.toPath(), xml.getBytes());
		Hashtable env = new Hashtable();
		env.put(Context.PROVIDER_URL, file.getPath());
		return MetamergeConfigFactory.getInstance(env);
	}

	/** The run window of the assembly line Count, run once. */
	private static ExecuteTask run(MetamergeConfig mc) throws Exception {
		ExecuteTask task = new ExecuteTask("AL", "AssemblyLines/Count", mc, 0);
		task.addTitledPanelBar(new JPanel());
		task.run();
		return task;
	}

	@Test
	public void runsTheAssemblyLineOfTheConfigurationInMemoryAndRunsItAgain() throws Exception {
		MetamergeConfig mc = countConfig();
		// a change not yet saved runs too: the run window hands the configuration to the server on its input
		mc.getAssemblyLine("Count").getChild("count").setParameter("script", "work.setAttribute(\"sum\", String(6 * 7));");

		ExecuteTask task = run(mc);
		String out = text(task);
		assertTrue(out, out.contains("\"sum\": 42"));
		assertTrue(out, out.contains("Process exit code = 0"));
		assertFalse(task.isRunning());

		task.runAgain("AssemblyLines/Count", mc);
		task.run();
		out = text(task);
		assertTrue(out, out.contains("\"sum\": 42"));
		assertTrue(task.getRunAgainButton().isEnabled());
	}

	@Test
	public void aScriptAddedThroughDataFlowRunsAndAFailingOneGivesExitCodeOne() throws Exception {
		MetamergeConfig mc = countConfig();
		// as the assembly line's Data Flow > Add > Add Script does: a connector in mode Script
		ConnectorConfig added = Util.createScriptConnector(mc, "added");
		added.setParameter("connectorScript", "work.setAttribute(\"added\", task.getName());");
		mc.getAssemblyLine("Count").addComponent(added);

		ExecuteTask task = run(mc);
		String out = text(task);
		assertTrue(out, out.contains("\"added\": Count"));
		assertTrue(out, out.contains("Process exit code = 0"));

		added.setParameter("connectorScript", "throw \"broken\";");
		task.runAgain("AssemblyLines/Count", mc);
		task.run();
		assertTrue(text(task), text(task).contains("Process exit code = 1"));
	}

	@Test
	public void aComponentThatInheritsALibraryConnectorRuns() throws Exception {
		// the component has nothing of its own: its mode and script are the library connector's
		MetamergeConfig mc = config("<MetamergeConfig><Folder name=\"AssemblyLines\"><AssemblyLine name=\"Count\"><Container name=\"DataFlow\">"
				+ "<Connector name=\"total\"><parameter name=\"inheritsFrom\">/Connectors/Sum</parameter></Connector></Container></AssemblyLine></Folder>"
				+ "<Folder name=\"Connectors\"><Connector name=\"Sum\"><parameter name=\"mode\">Script</parameter>"
				+ "<parameter name=\"connectorScript\">work.setAttribute(\"sum\", String(6 * 7));</parameter></Connector></Folder></MetamergeConfig>");

		ExecuteTask task = run(mc);
		String out = text(task);
		assertTrue(out, out.contains("\"sum\": 42"));
		assertTrue(out, out.contains("Process exit code = 0"));
	}

	@Test
	public void mapScriptsSeeWorkAndConnAndGiveRetValueOrTheirOwnValue() throws Exception {
		// a function component echoes its input: the output map feeds it from the work entry, the input map reads its
		// result as conn
		MetamergeConfig mc = config("<MetamergeConfig><Folder name=\"AssemblyLines\"><AssemblyLine name=\"Count\"><Container name=\"DataFlow\">"
				+ "<Script name=\"seed\"><parameter name=\"script\">work.setAttribute(\"a\", \"hello\");</parameter></Script>"
				+ "<Function name=\"echo\"><parameter name=\"javaclass\">com.ibm.di.fc.Function</parameter>"
				+ "<AttributeMap name=\"OutputMap\"><AttributeMapItem name=\"a\"><parameter name=\"simple\">a</parameter></AttributeMapItem>"
				+ "<AttributeMapItem name=\"b\"><parameter name=\"script\">work.getString(\"a\") + \"!\"</parameter></AttributeMapItem></AttributeMap>"
				+ "<AttributeMap name=\"InputMap\"><AttributeMapItem name=\"b\"><parameter name=\"simple\">b</parameter></AttributeMapItem>"
				+ "<AttributeMapItem name=\"c\"><parameter name=\"script\">\"fixed\"</parameter></AttributeMapItem>"
				+ "<AttributeMapItem name=\"d\"><parameter name=\"script\">ret.value = conn.nothere;</parameter></AttributeMapItem></AttributeMap>"
				+ "</Function></Container></AssemblyLine></Folder></MetamergeConfig>");
		// Settings > Advanced on the simple items: the editor's default scripts, ret.value = work.getAttribute("a") in
		// the output map and ret.value = conn.getAttribute("b") in the input map
		FunctionConfig echo = (FunctionConfig) mc.getAssemblyLine("Count").getComponent("echo");
		combo(new AttributeMapItemUI(echo, null, echo.getAttributeMap(false).getAttributeMapItem("a"), null, true)).setSelectedIndex(1);
		combo(new AttributeMapItemUI(echo, null, echo.getAttributeMap(true).getAttributeMapItem("b"), null, false)).setSelectedIndex(1);

		String out = text(run(mc));
		assertTrue(out, out.contains("\"a\": hello") && out.contains("\"b\": hello!") && out.contains("\"c\": fixed"));
		// a script naming nothing that is there gives no value
		assertFalse(out, out.contains("\"d\""));
		assertTrue(out, out.contains("Process exit code = 0"));
	}

	/** The first combo box: on a map item's screen, its Settings (Simple, Advanced, Substitute). */
	private static JComboBox combo(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox)
				return (JComboBox) child;
			if (child instanceof Container) {
				JComboBox b = combo((Container) child);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static JButton button(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && label.equals(((JButton) child).getText()))
				return (JButton) child;
			if (child instanceof Container) {
				JButton b = button((Container) child, label);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	public void theDebuggerStopsBeforeTheComponentUntilContinue() throws Exception {
		// Run with Debugger: the window listens on the debug port (the editor's is 9987; here a free one) and the
		// server, given it with -Q, steps through it
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ExecuteTask task = new ExecuteTask("AL-debug", "AssemblyLines/Count", countConfig(), port);
		task.addTitledPanelBar(new JPanel());
		Thread run = new Thread(task);
		run.start();
		JButton cont = button(task, "Continue");
		for (int i = 0; i < 200 && !(text(task).contains("Remote Task Name") && cont.isEnabled()); i++)
			Thread.sleep(50);
		// stopped at the break before the component: nothing has run yet
		assertFalse(text(task).contains("\"sum\""));
		cont.doClick();
		run.join(20000);
		String out = text(task);
		assertTrue(out, out.contains("Remote Task Name: AssemblyLines/Count"));
		assertTrue(out, out.contains("\"sum\": 55"));
		assertTrue(out, out.contains("*** Task is quitting"));
	}

	/** Set when an object of the class below has been read. */
	static boolean otherRead;

	/** A serializable class that the task does not send. */
	public static class Other implements Serializable {
		private void readObject(ObjectInputStream in) throws Exception {
			in.defaultReadObject();
			otherRead = true;
		}
	}

	@Test
	public void theDebuggerReadsOnlyWhatTheTaskSends() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		DebuggerPanel debugger = new DebuggerPanel(null);
		debugger.startDebugger(port);
		Socket socket = null;
		for (int i = 0; i < 100 && socket == null; i++) {
			try {
				socket = new Socket(InetAddress.getLocalHost(), port);
			} catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		in.readObject(); // the window's greeting
		out.writeObject("helo");
		out.writeObject("AssemblyLines/Count");
		out.writeObject("entry");
		out.writeObject(new Other());
		out.writeObject("quit");
		out.writeObject("");
		out.flush();
		// the window closes the connection when it is done
		assertTrue(in.read() == -1);
		String text = text(debugger);
		assertTrue(text, text.contains("Remote Task Name: AssemblyLines/Count"));
		assertFalse(otherRead);
	}
}
