/*
 * Exercises ProvisioningSoapService against a dispatcher started in-process by RS.main, using the
 * Users service type from the test resources. startServer points the dispatcher at a free registry
 * port and the resource directory, starts the server on a daemon thread, and waits until the
 * dispatcher reports its version. The tests then check the status lines and entry texts the
 * provision, test, search and getObject operations return, that two cached adds still write to
 * separate files, and the errors for a connector without a pool id, an unknown service type and an
 * unsupported operation.
 */
package com.ibm.idm.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.server.RS;
import com.ibm.idm.dispatcher.servicetypes.tdi.OperationDefinitionType;
import com.ibm.idm.dispatcher.servicetypes.tdi.ServiceTransException;
import com.ibm.www.itim.schema.Attribute;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The web service's operations called as Axis2 calls them, in the server stand-in that runs the
 * dispatcher (setting com.ibm.di.dispatcher.start), on the service type "Users" of the test
 * resources (servicetypes/Users: service.def and its assembly line users.xml). In name order: for 30
 * seconds after a test operation the dispatcher caches no assembly line of the service.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProvisioningSoapServiceTest {

	/**
	 * Passed as the service attributes on each call; the user search finds u1 and u2 from this
	 * list but not x1.
	 */
	private static final Attribute[] USERS = { attribute("userList", "u1,x1,u2") };

	private final ProvisioningSoapService service = new ProvisioningSoapService();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is closed again so that the dispatcher's
		// registry can bind it.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("com.ibm.di.dispatcher.registryPort", String.valueOf(socket.getLocalPort()));
		socket.close();
		// The resource directory is found from where dispatcher-test.xml sits on the class path,
		// and serves as the solution directory.
		File resources = new File(ProvisioningSoapServiceTest.class.getResource("/dispatcher-test.xml").toURI()).getParentFile();
		System.setProperty("ADAPTER_SOLDIR", resources.getPath());
		// the dispatcher's settings shipped with the part (assembly line cache on)
		System.setProperty("ITDI_HOME", new File(ProvisioningSoapServiceTest.class.getResource("/itim_listener.properties").toURI()).getParent());
		System.setProperty("com.ibm.di.dispatcher.start", "true");
		// The version that the jar manifest gives; classes outside a jar have none.
		RMIDispatcherImpl.VERSION_INFO = "1.0";
		final String config = new File(resources, "dispatcher-test.xml").getPath();
		Thread server = new Thread() {
			public void run() {
				try {
					RS.main(new String[] {"-c" + config});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A daemon thread does not keep the JVM alive after the tests end.
		server.setDaemon(true);
		server.start();
		// Polls every 100 ms and fails after 100 tries, about 10 seconds, if the dispatcher has
		// not come up.
		for (int i = 0; RMIDispatcherImpl.getDispatcherVersion() == null; i++) {
			assertTrue(i < 100);
			Thread.sleep(100);
		}
	}

	private static Attribute attribute(String name, String value) {
		Attribute attribute = new Attribute();
		attribute.setName(name);
		attribute.setValue(value);
		return attribute;
	}

	@Test
	public void operationsAnswerWithTheStatusOfTheAssemblyLine() throws Exception {
		// answer[0] is the status line and answer[1] the returned entry as text, here with eruid
		// and $dn built from the user id u1.
		String[] answer = service.provision("Users", USERS, "add", "", "u1", new Attribute[] { attribute("cn", "User One") });
		assertEquals("Status code: '0', Reason code: '100', Reason message: ''", answer[0]);
		assertEquals("u1 eruid=u1 ObjectClass= cn=User One $dn=eruid=u1", answer[1]);
		// Deleting an unknown user does not throw; the assembly line's failure comes back as
		// status 1 with its reason message.
		answer = service.provision("Users", USERS, "delete", "", "nobody", null);
		assertEquals("Status code: '1', Reason code: '100', Reason message: 'no user nobody'", answer[0]);

		answer = service.test("Users", USERS);
		assertTrue(answer[0], answer[0].startsWith("Status code: '0'"));
		// The version reported here is the "1.0" set in startServer.
		assertTrue(answer[0], answer[0].contains("eradapterdispatcherversion=eradapterdispatcherversion (0)=[1.0 (3)]"));

		// With 1 as the last argument the first answer carries one entry, status 3 and a search
		// handle; searchNext returns u2 and "Is finished: 'true'", and searchClose ends the search
		// with status 0.
		answer = service.search("Users", USERS, "(eruid=u*)", 1);
		assertTrue(answer[0], answer[0].startsWith("Status code: '3'"));
		assertEquals("u1", answer[1].split(" ")[0]);
		String handle = answer[0].replaceAll(".*Search handle: '([^']*)'.*", "$1");
		answer = service.searchNext(handle);
		assertTrue(answer[0], answer[0].endsWith("Is finished: 'true'"));
		assertEquals("u2", answer[1].split(" ")[0]);
		assertEquals(2, answer.length);
		assertEquals("Status code: '0', Reason code: '', Reason message: ''", service.searchClose(handle)[0]);

		answer = service.getObject("Users", USERS, "", "u2");
		assertTrue(answer[0], answer[0].startsWith("Status code: '0'"));
		assertEquals("u2", answer[1].split(" ")[0]);
	}

	@Test
	public void addsNamingTwoFilesLandEachInItsOwn() throws Exception {
		// the first add's assembly line stays in the dispatcher's cache
		File north = File.createTempFile("north", ".txt");
		File south = File.createTempFile("south", ".txt");
		north.deleteOnExit();
		south.deleteOnExit();
		// Two adds name different userFile values; each file must hold only its own user, so the
		// cached assembly line must not keep the first add's file.
		service.provision("Users", new Attribute[] { USERS[0], attribute("userFile", north.getPath()) }, "add", "", "u1", null);
		service.provision("Users", new Attribute[] { USERS[0], attribute("userFile", south.getPath()) }, "add", "", "u2", null);
		assertEquals("u1\n", new String(Files.readAllBytes(north.toPath())));
		assertEquals("u2\n", new String(Files.readAllBytes(south.toPath())));
	}

	@Test
	public void connectorWithoutPoolIdIsRefused() throws Exception {
		try {
			// The connector maps a dispatcherParameter but names no pool, so parsing must fail
			// with the POOLID_NOT_SPECIFIED_FOR_CONNECTOR type.
			new OperationDefinitionType().parse("<operation cn=\"Users\"><name>add</name><assemblyLine>users.xml</assemblyLine>"
					+ "<connector name=\"c1\"><dispatcherParameter name=\"mode\" source=\"userList\"/></connector></operation>");
			fail();
		} catch (ServiceTransException e) {
			assertEquals(ServiceTransException.POOLID_NOT_SPECIFIED_FOR_CONNECTOR, e.getType());
		}
	}

	@Test
	public void unknownTypesAndOperationsFail() throws Exception {
		try {
			// An unknown service type throws, with the type name as the message, while an
			// unsupported operation on a known type comes back as status 1 with the exception in
			// the reason message.
			service.test("Groups", USERS);
			fail();
		} catch (NoSuchServiceTypeException e) {
			assertEquals("Groups", e.getMessage());
		}
		String[] answer = service.provision("Users", USERS, "suspend", "", "u1", null);
		assertTrue(answer[0], answer[0].startsWith("Status code: '1'"));
		assertTrue(answer[0], answer[0].contains("Reason message: 'com.ibm.idm.dispatcher.UnsupportedProvisioningOperationException: suspend'"));
	}
}
