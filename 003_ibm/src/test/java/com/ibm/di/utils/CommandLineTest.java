/*
 * Runs three command-line mains on files made in temporary directories and checks what they write:
 * IDIConfigHelper splits a configuration into one file per assembly line, ClassFromTMS prints a
 * Java interface with one constant per message key, and RMIExecRequest prints a request that was
 * serialized to a file. write creates the inputs, and output captures what a main prints by
 * swapping System.out for the length of the call.
 */
package com.ibm.di.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.naming.Context;

import org.junit.Test;

/**
 * The command-line mains, on input made here.
 */
public class CommandLineTest {

	/**
	 * FileWriter uses the platform's default encoding; the texts written are plain ASCII.
	 */
	private static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * System.out is restored in finally, so a main that throws does not leave later output
	 * captured; the stream flushes on each println so nothing is lost before the bytes are read.
	 */
	private static String output(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	public void idiConfigHelperWritesOneFilePerAssemblyLine() throws Exception {
		File dir = Files.createTempDirectory("config").toFile();
		File config = write(dir, "config.xml", "<MetamergeConfig><Folder name=\"AssemblyLines\">"
			+ "<AssemblyLine name=\"AddUser\"><Script name=\"s\"><parameter name=\"script\">1</parameter></Script></AssemblyLine>"
			+ "<AssemblyLine name=\"DeleteUser\"/><AssemblyLine name=\"TestAL\"/></Folder>"
			+ "<Folder name=\"Connectors\"><Connector name=\"Accounts\"/></Folder></MetamergeConfig>");
		File out = new File(dir, "out");
		out.mkdir();
		// The third argument excludes assembly lines whose names match it, so TestAL, matching
		// ^Test, gets no file.
		IDIConfigHelper.main(new String[] {config.getPath(), out.getPath(), "^Test"});
		assertFalse(new File(out, "TestAL.xml").exists());
		for (String al : new String[] {"AddUser", "DeleteUser"}) {
			// Each written file is read back through MetamergeConfigXML with PROVIDER_URL naming
			// it, and must hold only its own assembly line yet still the shared Accounts
			// connector.
			Hashtable env = new Hashtable();
			env.put(Context.PROVIDER_URL, new File(out, al + ".xml").getPath());
			MetamergeConfigXML written = new MetamergeConfigXML(env);
			assertArrayEquals(new String[] {al}, written.getAssemblyLinesNames());
			assertNotNull(written.getConnector("Accounts"));
		}
	}

	@Test
	public void classFromTMSPrintsAConstantPerMessage() throws Exception {
		File dir = Files.createTempDirectory("tms").toFile();
		// The comment line must produce nothing, spaces around the first '=' are trimmed, and in
		// plain=Text=more only the first '=' splits key from value.
		final File messages = write(dir, "messages.properties", "# comment\nmsg.error.notFound = Not found: {0}\nplain=Text=more\n");
		String out = output(new Runnable() {
			public void run() {
				try {
					ClassFromTMS.main(new String[] {messages.getPath(), "Messages", "com.example"});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(out, out.startsWith("package com.example;"));
		assertTrue(out, out.contains("public interface Messages{"));
		// The key msg.error.notFound gives the constant ERROR_notFound while the dotless key plain
		// keeps its name; the message text becomes the constant's javadoc and the key its value.
		assertTrue(out, out.contains("/** Not found: {0} */\npublic static final String ERROR_notFound=\"msg.error.notFound\";"));
		assertTrue(out, out.contains("/** Text=more */\npublic static final String plain=\"plain\";"));
		assertFalse(out, out.contains("comment"));
		assertTrue(out, out.trim().endsWith("}"));
	}

	@Test
	public void rmiExecRequestDumpsASerializedRequest() throws Exception {
		TaskCallBlock tcb = new TaskCallBlock();
		tcb.setAssemblyLineName("Accounts");
		tcb.setProperty("OPERATION", "add");
		tcb.setProperty("erServicePassword", "hidden");
		Entry work = new Entry();
		work.setAttribute("eruid", "alice");
		work.setAttribute("erpassword", "secret");
		tcb.setInitialWorkEntry(work);
		tcb.setConnectorParameter("Accounts", "host", "localhost");
		tcb.getConnectorParameters("Accounts").setProperty("ldapPassword", "hidden");
		tcb.setALSetting("AccountFile", "accounts.properties");
		RMIExecRequest request = new RMIExecRequest(tcb, "Accounts");
		request.setAgentID("service1");
		// serialize writes to CLASS_NAME plus the request's hashCode plus .txt in the working
		// directory, the name rebuilt below for main to read and for the finally block to delete.
		request.serialize();
		final File file = new File(RMIExecRequest.CLASS_NAME + request.hashCode() + ".txt");
		try {
			String out = output(new Runnable() {
				public void run() {
					RMIExecRequest.main(new String[] {file.getPath()});
				}
			});
			assertTrue(out, out.contains("agentID: service1"));
			assertTrue(out, out.contains("assemblylineName: Accounts"));
			assertTrue(out, out.contains("S_ATT:OPERATION:S_VALUE:add"));
			// Properties named as passwords must not appear in the dump, and erpassword is shown
			// as ****.
			assertFalse(out, out.contains("hidden"));
			// Each work attribute prints as name, operation, value and opcode, followed by a comma
			// and a space.
			assertTrue(out, out.contains("eruid:replace:alice:S_OPCODE:UNCHANGED, "));
			assertTrue(out, out.contains("erpassword:replace:****:S_OPCODE:UNCHANGED, "));
			assertTrue(out, out.contains("S_CONN:Accounts:S_ATT[0]: host = localhost"));
			assertTrue(out, out.contains("AccountFile:accounts.properties"));
		} finally {
			file.delete();
		}
	}
}
