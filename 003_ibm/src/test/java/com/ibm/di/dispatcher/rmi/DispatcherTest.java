/*
 * Runs RS.main on a daemon thread with system properties that make it start the RMI dispatcher on
 * a free port under the name TestDispatcher, and waits until a registry lookup returns the
 * dispatcher. All tests share that one remote object, so they run in name order and the full
 * shutdown test comes last. Requests are built from TaskCallBlocks with an OPERATION, a requestID
 * and an optional eruid, and the tests check status codes, reason codes and messages, entry pages
 * and the exceptions thrown for unknown, closed or shut-down targets.
 */
package com.ibm.di.dispatcher.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.dispatcher.remote.RMILoadRequest;
import com.ibm.di.dispatcher.remote.RMISearchRequest;
import com.ibm.di.dispatcher.remote.RMIShutdownRequest;
import com.ibm.di.dispatcher.remote.exception.ALLoadException;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The dispatcher as the server stand-in starts it (setting com.ibm.di.dispatcher.start), called
 * over RMI as a provisioning server calls it. The shutdown request comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DispatcherTest {

	/**
	 * Classpath resource used both as the server configuration and as the XML loaded under a new
	 * name in the load test.
	 */
	private static final String CONFIG = "dispatcher-test.xml";

	private static DispatcherInt dispatcher;

	/**
	 * Set by the overridden shutdownServer; the two shutdown tests read it.
	 */
	private static boolean serverShutdown;

	@BeforeClass
	public static void startServer() throws Exception {
		// ITDI_HOME points here; SearchResultSetSize=2 sets the page size that the search test
		// expects when the request gives none.
		File home = Files.createTempDirectory("dispatcher").toFile();
		FileWriter settings = new FileWriter(new File(home, "itim_listener.properties"));
		settings.write("ALShutdownTimeout=0\nSearchResultSetSize=2\n");
		settings.close();
		// Binding port 0 makes the system choose a free port; closing the socket frees it for the
		// dispatcher's registry.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		System.setProperty("ITDI_HOME", home.getPath());
		System.setProperty("com.ibm.di.dispatcher.start", "true");
		System.setProperty("com.ibm.di.dispatcher.registryPort", String.valueOf(port));
		System.setProperty("com.ibm.di.dispatcher.bindName", "TestDispatcher");
		// The version that the jar manifest gives; classes outside a jar have none.
		RMIDispatcherImpl.VERSION_INFO = "1.0";
		// The shutdown request ends the server; here it only records that.
		RS.gRS = new RS(new MetamergeConfigXML()) {
			public void shutdownServer() {
				serverShutdown = true;
			}
		};
		final String config = new File(DispatcherTest.class.getResource("/" + CONFIG).toURI()).getPath();
		Thread server = new Thread() {
			public void run() {
				try {
					RS.main(new String[] {"-c" + config});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// As a daemon thread, the server does not keep the JVM running once the tests end.
		server.setDaemon(true);
		server.start();
		// Retries the lookup every 100 ms for at most 101 attempts, about ten seconds, and
		// rethrows the last failure.
		for (int i = 0; dispatcher == null; i++) {
			try {
				dispatcher = (DispatcherInt) LocateRegistry.getRegistry("localhost", port).lookup("TestDispatcher");
			} catch (Exception e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/**
	 * The request id joins operation and user, for example add-alice; with a null user no eruid is
	 * set and the id ends in null.
	 */
	private static TaskCallBlock tcb(String operation, String user) {
		TaskCallBlock tcb = new TaskCallBlock();
		tcb.setProperty("OPERATION", operation);
		tcb.setProperty("requestID", operation + "-" + user);
		Entry work = new Entry();
		if (user != null) {
			work.setAttribute("eruid", user);
		}
		tcb.setInitialWorkEntry(work);
		return tcb;
	}

	private static AdapterExecStatus execute(String alName, String operation, String user) throws Exception {
		RMIExecRequest request = new RMIExecRequest(tcb(operation, user), alName);
		request.setAgentID("localhost");
		return dispatcher.executeALRequest(request);
	}

	@Test
	public void aStartBindsTheDispatcher() throws Exception {
		assertTrue(dispatcher.initializeALDispatcher());
		// A second initialization call is also expected to return true.
		assertTrue(dispatcher.initializeALDispatcher());
	}

	@Test
	public void bEmptyTimeoutSettingUsesTheDefault() throws Exception {
		RMIExecRequest request = new RMIExecRequest(tcb("add", "erin"), "Users");
		// An empty timeout setting must not fail the request; the add still returns status 1.
		request.getTaskCallBlock().setALSetting("AddRequestTimeout", "");
		request.setAgentID("localhost");
		assertEquals("1", dispatcher.executeALRequest(request).getStatusCode());
	}

	@Test
	public void bRequestStatusComesFromTheAssemblyLine() throws Exception {
		AdapterExecStatus status = execute("Users", "add", "alice");
		assertEquals("1", status.getStatusCode());
		assertEquals("", status.getReasonMessage());
		// Without eruid, the assembly line's failure gives status 2, reason code 100 and its
		// message.
		status = execute("Users", "add", null);
		assertEquals("2", status.getStatusCode());
		assertEquals("100", status.getReasonCode());
		assertEquals("eruid is missing", status.getReasonMessage());
		assertEquals("1", execute("Users", "delete", "alice").getStatusCode());
		// a test that succeeds over a connection without SSL is a warning
		status = execute("Users", "test", "alice");
		assertEquals("3", status.getStatusCode());
		assertEquals("com.ibm.itim.itdiProvider.FAIL_CONNECT_SSL_ITDI", status.getReasonMessage());
	}

	@Test
	public void cLoadALBindsTheAssemblyLineOfTheBytes() throws Exception {
		// Before the load, the name Loaded is unknown, so the execute call must throw
		// ALNotFoundException.
		try {
			execute("Loaded", "add", "bob");
			fail();
		} catch (ALNotFoundException e) {
			// not loaded yet
		}
		String xml = new String(Files.readAllBytes(Paths.get(DispatcherTest.class.getResource("/" + CONFIG).toURI())), "UTF-8");
		// Replaces the quoted name Users in the configuration text, so the loaded bytes define an
		// assembly line called Loaded.
		assertTrue(dispatcher.loadAL(new RMILoadRequest("Loaded", xml.replace("\"Users\"", "\"Loaded\"").getBytes("UTF-8"))));
		assertEquals("1", execute("Loaded", "add", "bob").getStatusCode());
		try {
			// An unclosed root element is not a configuration, so the load throws ALLoadException.
			dispatcher.loadAL(new RMILoadRequest("Loaded", "<MetamergeConfig>".getBytes("UTF-8")));
			fail();
		} catch (ALLoadException e) {
			// not a configuration
		}
	}

	@Test
	public void dSearchReturnsFilteredPages() throws Exception {
		TaskCallBlock tcb = tcb("search", null);
		// Of the five users, the filter keeps u1, u2 and u3; with a page size of 2 the first page
		// is u1 and u2 and the next page holds only u3 and reports the search finished.
		tcb.setALSetting("users", "u1,x1,u2,u3,x2");
		tcb.setProperty("searchFilter", "(eruid=u*)");
		RMISearchRequest request = new RMISearchRequest(tcb, "Users");
		request.setAgentID("localhost");
		// no result set size: the page size of itim_listener.properties applies
		AdapterSearchStatus page = dispatcher.executeALSearchStart(request);
		assertEquals("1", page.getStatusCode());
		assertEquals("[u1, u2]", users(page.getEntryList()));
		assertFalse(page.isSearchFinished());
		String handle = page.getAssemblyLineHandle();
		page = dispatcher.executeALSearchNext(handle);
		assertEquals("[u3]", users(page.getEntryList()));
		assertTrue(page.isSearchFinished());
		// After the close, the handle is no longer known and searchNext throws
		// UnknownALHandleException.
		dispatcher.executeALSearchClose(handle);
		try {
			dispatcher.executeALSearchNext(handle);
			fail();
		} catch (UnknownALHandleException e) {
			// closed
		}
	}

	@Test
	public void eSearchWithABadFilterFails() throws Exception {
		TaskCallBlock tcb = tcb("search", null);
		tcb.setALSetting("users", "u1");
		// The filter is missing its closing parenthesis, so the search start returns status 2 with
		// reason code 108 instead of throwing.
		tcb.setProperty("searchFilter", "(eruid=u*");
		AdapterSearchStatus page = dispatcher.executeALSearchStart(new RMISearchRequest(tcb, "Users"));
		assertEquals("2", page.getStatusCode());
		assertEquals("108", page.getReasonCode());
		assertEquals("com.ibm.di.adapter.SRCH_FAILED_INVALID_FILTER", page.getReasonMessage());
		assertTrue(page.didErrorOccur());
	}

	/**
	 * Collects eruid values in page order, so a page can be compared with a list string like [u1,
	 * u2].
	 */
	private static String users(Vector entries) {
		Vector<String> users = new Vector<String>();
		for (Object entry : entries) {
			users.add(((Entry) entry).getString("eruid"));
		}
		return users.toString();
	}

	/**
	 * Runs before the z test because of name ordering; a connector-pool shutdown must not call
	 * shutdownServer.
	 */
	@Test
	public void yConnectorPoolShutdownKeepsTheServer() throws Exception {
		RMIShutdownRequest request = new RMIShutdownRequest();
		request.setShutdownStatus(RMIShutdownRequest.RMI_SHUTDOWN_REQUEST_CONNECTOR_POOL);
		dispatcher.shutdownDispatcher(request);
		assertFalse(serverShutdown);
	}

	@Test
	public void zShutdownStopsRequestsAndTheServer() throws Exception {
		// A request with no shutdown status set shuts down the whole server, after which any new
		// request throws DispatcherShutdownException.
		dispatcher.shutdownDispatcher(new RMIShutdownRequest());
		assertTrue(serverShutdown);
		try {
			execute("Users", "add", "carol");
			fail();
		} catch (DispatcherShutdownException e) {
			// the dispatcher is being shut down
		}
	}
}
