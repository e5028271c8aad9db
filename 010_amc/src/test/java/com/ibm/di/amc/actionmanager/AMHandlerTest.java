/*
 * Boots the action manager inside the test JVM once for the whole class and drives it end to end.
 * start writes a configuration of five assembly lines, runs RS.main with it on a daemon thread,
 * starts a GreenMail SMTP server, creates the console's tables in an in-memory Derby database,
 * inserts rules 1 to 19 with their triggers and actions, then runs AMHandler.main and waits until
 * it reports RUNNING and its RMI API is bound. All fields are static and shared, so every test
 * acts on one running manager: it fires a trigger through the server session, a table update or
 * the manager's API, then polls AM_LOGS, files or the mail server for the effect.
 */
package com.ibm.di.amc.actionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.amc.actionmanager.api.AMService;
import com.ibm.di.amc.actionmanager.api.remote.AMRulesManager;
import com.ibm.di.amc.actionmanager.api.remote.AMSession;
import com.ibm.di.amc.actionmanager.api.remote.AMSessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;
import com.ibm.di.server.RS;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.LogManager;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the action manager as its main does, against the server stand-in (RS with the remote
 * API), an in-memory Derby database holding the console's tables and a local SMTP server, with
 * the rules below; each test makes a trigger fire and checks what its actions did.
 */
public class AMHandlerTest {

	/**
	 * Deleted after the last test; it holds the configuration, the property and logging files, the
	 * logs and the files the commands touch.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * An in-memory database lives as long as the JVM, so the test's connections and the manager's,
	 * given this same URL, see the same tables; create=true makes the first connection create it.
	 */
	static final String DB = "jdbc:derby:memory:amtest;create=true";
	static File dir;
	/**
	 * The configuration file's path, used as the -c argument, as CONFIG_ID in the view rows and as
	 * the id passed to session.getConfigInstance.
	 */
	static String configID;
	static int serverPort;
	static int apiPort;
	static Session session;
	static GreenMail mail;

	@BeforeClass
	public static void start() throws Exception {
		dir = folder.getRoot();
		System.setProperty("derby.system.home", dir.getPath());
		// The server stand-in, with a configuration of five assembly lines and a property store.
		File config = new File(dir, "am.xml");
		write(config, "<MetamergeConfig>\n"
				+ "<Folder name=\"AssemblyLines\">\n"
				+ "<AssemblyLine name=\"Count\"><Script name=\"count\"><parameter name=\"script\">work.setAttribute(\"count\", \"7\")</parameter></Script></AssemblyLine>\n"
				+ "<AssemblyLine name=\"Slow\"><Script name=\"size\"><parameter name=\"script\">java.lang.Thread.sleep(500); work.setAttribute(\"size\", \"12\")</parameter></Script></AssemblyLine>\n"
				+ "<AssemblyLine name=\"Health\"><Script name=\"check\"><parameter name=\"script\">java.lang.Thread.sleep(500); work.setAttribute(\"healthAL.result\", \"OK\"); work.setAttribute(\"healthAL.status\", \"all fine\")</parameter></Script></AssemblyLine>\n"
				+ "<AssemblyLine name=\"Long\"><Script name=\"wait\"><parameter name=\"script\">java.lang.Thread.sleep(30000)</parameter></Script></AssemblyLine>\n"
				+ "<AssemblyLine name=\"Fail\"><Script name=\"fail\"><parameter name=\"script\">java.lang.Thread.sleep(500); throw \"disk full\"</parameter></Script></AssemblyLine>\n"
				+ "</Folder>\n"
				+ "<Folder name=\"PropertyStores\"><PropertyStore name=\"Counters\"><Connection name=\"Connection\"><parameter name=\"collection\">counters.properties</parameter></Connection></PropertyStore></Folder>\n"
				+ "</MetamergeConfig>\n");
		// count starts at 1, so rule 2 adding 2 gives the 3.0 checked later, and flag starts off,
		// so rule 10 waits for the test to set it on.
		write(new File(dir, "counters.properties"), "count=1\ncopy=0\nflag=off\n");
		write(new File(dir, "other.xml"), "<MetamergeConfig/>\n");
		configID = config.getPath();
		serverPort = freePort();
		System.setProperty("api.remote.on", "true");
		System.setProperty("api.remote.naming.port", String.valueOf(serverPort));
		// Standard RMI property: stubs exported in this JVM name localhost as their host.
		System.setProperty("java.rmi.server.hostname", "localhost");
		// Exceptions from the thread are only printed, so a failed start shows up as the lookup
		// loop below timing out.
		daemon(() -> RS.main(new String[] { "-c" + configID }));
		// Retries every 100 ms; the failure at i = 101, the 102nd attempt, is rethrown after about
		// ten seconds of sleep.
		for (int i = 0; session == null; i++) {
			try {
				session = ((SessionFactory) Naming.lookup("rmi://localhost:" + serverPort + "/SessionFactory")).createSession();
			} catch (Exception e) {
				if (i > 100)
					throw e;
				Thread.sleep(100);
			}
		}

		// Started on a free port before am_config.properties is written, which takes smtp.port
		// from it.
		mail = new GreenMail(new ServerSetup(freePort(), "localhost", "smtp"));
		mail.start();

		// The console's tables, then the action manager's own, then the rules.
		apiPort = freePort();
		File amProps = new File(dir, "am_config.properties");
		// am.api.port is the port the tests look the session factory up on, and the database is
		// the same in-memory URL as DB.
		write(amProps, "am.db.type=DERBY\n"
				+ "com.ibm.di.amc.am.jdbc.driver=org.apache.derby.jdbc.EmbeddedDriver\n"
				+ "com.ibm.di.amc.am.jdbc.database=" + DB + "\n"
				+ "com.ibm.di.amc.am.jdbc.user=am\ncom.ibm.di.amc.am.jdbc.password=am\n"
				+ "smtp.host=localhost\nsmtp.port=" + mail.getSmtp().getPort() + "\nsmtp.user=\nsmtp.password=\n"
				+ "am.api.port=" + apiPort + "\n"
				+ "com.ibm.di.amc.am.statusUpdate.interval.time=1\n");
		File logging = new File(dir, "am_logging.properties");
		// With count=2 and no %g in the pattern, FileHandler appends the generation, so the first
		// log file is am.log.0, the name the mail attachment is checked against.
		write(logging, "handlers=java.util.logging.FileHandler\n"
				+ "java.util.logging.FileHandler.pattern=" + new File(dir, "am.log").getPath().replace('\\', '/') + "\n"
				+ "java.util.logging.FileHandler.count=2\n"
				+ "java.util.logging.FileHandler.formatter=java.util.logging.SimpleFormatter\n");
		System.setProperty("action.manager.prop.file", amProps.getPath());
		System.setProperty("java.util.logging.config.file", logging.getPath());
		// Re-reads the logging settings now that the system property points at the new file;
		// otherwise the LogManager keeps what it loaded at JVM start.
		LogManager.getLogManager().readConfiguration();

		// Connects as app, so the console's unqualified table names land in schema APP; the script
		// is split on semicolons and each piece runs as one statement.
		try (Connection conn = DriverManager.getConnection(DB, "app", "app");
				InputStream in = AMHandlerTest.class.getResourceAsStream("/console_tables.sql");
				Scanner ddl = new Scanner(in, "UTF-8").useDelimiter(";")) {
			while (ddl.hasNext())
				conn.createStatement().executeUpdate(ddl.next());
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(amProps)) {
			props.load(in);
		}
		DBConnectionFactory.initialize(props);
		// Local is the first server row and gets SERVER_ID 1, and View the first view and gets id
		// 1; the server and view ids used below rely on that.
		sql("INSERT INTO APP.TDI_SERVER_MASTER (NAME, HOST, PORT, AUTH_TYPE) VALUES ('Local', 'localhost', ?, 'D')", serverPort);
		sql("INSERT INTO CONFIG_VIEW_MASTER (CV_NAME, SERVER_ID, CONFIG_ID) VALUES ('View', 1, ?)", configID);
		// ticks starts at 0; Ticker adds 1 per second, so AtThree fires after about three ticks.
		sql("INSERT INTO LOCAL_AM_VARIABLES_DETAILS VALUES ('ticks', 0)");

		// 1 OnCountEnd: when Count ends, log the event.
		rule(1, "OnCountEnd", "AL_TERMINATE", "E");
		sql("INSERT INTO APP.AM_TRIGGER_DETAILS_AL_TERMINATE VALUES (1, 'Count')");
		writeLog(1, 1, "N", "INFO", "ended %Event_Data%");

		// 2 OnPing: on the event custom.ping with data "hello", add 2 to Counters count, copy it to
		// copy, mail it with the log attached and run a command here.
		rule(2, "OnPing", "EVENT_RECEIVE", "E");
		sql("INSERT INTO APP.AM_TRIGGER_DETAILS_EVENT_RECEIVE VALUES (2, 'custom.ping', '', 'hello')");
		// Action ids run across rules: rule 1's log took id 1, so this action gets 2, matching the
		// id argument.
		action(2, 2, 1, "PROPERTY_MODIFY", "N");
		// Increments count by 2: 1 becomes 3.0, the decimal form the test expects.
		sql("INSERT INTO APP.AM_ACTION_DETAILS_PROPERTY_MODIFY VALUES (2, 2, 'Counters$$$count', 'I', '2')");
		action(2, 3, 2, "COPY_PROPERTY", "N");
		// Order 2 after the increment at order 1, so the copy reads the new count, 3.0.
		sql("INSERT INTO APP.AM_ACTION_DETAILS_COPY_PROPERTY VALUES (2, 3, 'Counters$$$count', 'Counters$$$copy')");
		action(2, 4, 3, "SEND_EMAIL", "N");
		// Two recipients give two received messages; the body is stored as a serialized Java
		// String with %Event_Data% in it.
		sql("INSERT INTO AM_ACTION_DETAILS_SEND_EMAIL VALUES (2, 4, 'ops@localhost,dev@localhost', 'am@localhost', 'Y', 'Ping', ?)",
				serialize("Received: %Event_Data%"));
		action(2, 5, 4, "EXECUTE_COMMAND", "N");
		// The last action by order; the test waits for the pinged file as the sign that the
		// earlier ones have run.
		sql("INSERT INTO AM_EXECUTE_COMMAND (AM_RULE_ID, ACTION_ID, PROTOCOL, COMMAND) VALUES (2, 5, 'LOCAL', ?)",
				"touch " + new File(dir, "pinged").getPath());

		// 3 Ticker: every second, add 1 to the local variable ticks. 4 AtThree: when ticks is 3,
		// disable Ticker and log.
		rule(3, "Ticker", "TIMER", "E");
		sql("INSERT INTO AM_TRG_TIMER VALUES (3, 1, 's')");
		action(3, 6, 1, "AM_LOCAL_VAR", "N");
		sql("INSERT INTO AM_LOCAL_AM_VARIABLE VALUES (3, 6, 'ticks', 'I', '1')");
		rule(4, "AtThree", "LOCAL_AM_VARIABLE", "E");
		sql("INSERT INTO AM_TGR_LOCAL_VARIABLES VALUES (4, 'ticks', 3)");
		action(4, 7, 1, "DISABLE_RULE", "N");
		// Target rule 3: AtThree disables Ticker at order 1 and logs at order 8.
		sql("INSERT INTO AM_ACTION_DETAILS_RULE VALUES (4, 7, 3)");
		writeLog(4, 8, "N", "INFO", "ticks reached 3");

		// 5 Recover: run by the remote API; starting an unknown assembly line fails, so only the
		// action run on error follows.
		rule(5, "Recover", "TIMER", "D");
		// Missing is not among the configuration's assembly lines, so this first action fails; log
		// 10 is then skipped and log 11, flagged to run on error, writes recovered.
		action(5, 9, 1, "START_AL", "N");
		sql("INSERT INTO AM_ACTION_DETAILS_AL (AM_RULE_ID, ACTION_ID, AL_NAME, CONFIG_ID, SERVER_ID) VALUES (5, 9, 'Missing', ?, 1)", configID);
		writeLog(5, 10, "N", "INFO", "not after an error");
		writeLog(5, 11, "Y", "WARNING", "recovered");

		// 6 SlowStarted: when Slow starts, send the event custom.started; 7 OnStarted logs it.
		rule(6, "SlowStarted", "ON_AL_START", "E");
		sql("INSERT INTO AM_TGR_AL_START VALUES (6, 'Slow')");
		action(6, 12, 1, "NOTIFY_EVENT", "N");
		// custom.started is the event rule 7 listens for, so starting Slow fires two rules in a
		// chain.
		sql("INSERT INTO AM_ACTION_DETAILS_NOTIFY_EVENT VALUES (6, 12, 'custom.started', 'am', 'Slow')");
		rule(7, "OnStarted", "EVENT_RECEIVE", "E");
		sql("INSERT INTO APP.AM_TRIGGER_DETAILS_EVENT_RECEIVE VALUES (7, 'custom.started', '', '')");
		writeLog(7, 13, "N", "INFO", "notified");

		// 8 SizeOver10: every second Slow runs; a size over 10 is logged.
		rule(8, "SizeOver10", "QUERY_AL_RESULT", "E");
		// Slow sets size to 12, so GT 10 holds on each poll; the polling interval below is 1
		// second.
		sql("INSERT INTO APP.AM_TRIGGER_DETAILS_QUERY_AL_RESULT VALUES (8, 'Slow', 'size', 'GT', '10')");
		sql("INSERT INTO AM_TGR_POLLING_INTERVAL VALUES (8, 1, 's')");
		writeLog(8, 14, "N", "INFO", "size %size%");

		// 9 FailCaught: Fail ending with an error that holds "disk full" is logged.
		rule(9, "FailCaught", "INSPECT_AL_EXIT_CODE", "E");
		// Matches a Fail run whose error contains disk full, the text its script throws.
		sql("INSERT INTO AM_TGR_INSPECT_AL_EXIT_CODE VALUES (9, 'Fail', '', '', 'disk full', 'Y')");
		writeLog(9, 15, "N", "SEVERE", "%Event_Data%");

		// 10 FlagOn: Counters flag set to "on" is logged; 11 and 12: other.xml loaded and stopped.
		rule(10, "FlagOn", "PROPERTY_VALUE", "E");
		sql("INSERT INTO APP.AM_TRIGGER_DETAILS_PROP_VAL_LISTEN VALUES (10, 'Counters$$$flag', 'EQ', 'on')");
		sql("INSERT INTO AM_TGR_POLLING_INTERVAL VALUES (10, 1, 's')");
		writeLog(10, 16, "N", "INFO", "flag on");
		rule(11, "OtherLoaded", "ON_CONFIG_LOAD", "E");
		sql("INSERT INTO AM_TGR_CONFIG_LOAD VALUES (11, 'other.xml')");
		writeLog(11, 17, "N", "INFO", "loaded");
		rule(12, "OtherUnloaded", "ON_CONFIG_UNLOAD", "E");
		sql("INSERT INTO AM_TGR_CONFIG_UNLOAD VALUES (12, 'other.xml')");
		writeLog(12, 18, "N", "INFO", "unloaded");

		// 13 CountIdle: Count has not run again for a second after it ran.
		rule(13, "CountIdle", "SINCE_LAST_EXEC", "E");
		sql("INSERT INTO APP.AM_TRIGGER_DETAILS_SINCE_LAST_EXEC VALUES (13, 'Count', 1, 's')");
		writeLog(13, 19, "N", "WARNING", "Count idle");

		// After Recover's actions: a command through the remote-access stand-in, then rule 14 run,
		// which logs and enables itself.
		rule(14, "Nested", "TIMER", "D");
		// Rule 14 was inserted just above, before these actions; action ids 20 and 21 follow log
		// action 19, and orders 20 and 21 put them after Recover's logs.
		action(5, 20, 20, "EXECUTE_COMMAND", "N");
		sql("INSERT INTO AM_EXECUTE_COMMAND (AM_RULE_ID, ACTION_ID, HOST_MACHINE, PORT, USER_NAME, PROTOCOL, COMMAND) VALUES (5, 20, '127.0.0.2', '514', ?, 'RSH', ?)",
				System.getProperty("user.name"), "touch " + new File(dir, "remote").getPath());
		action(5, 21, 21, "EXECUTE_RULE", "N");
		sql("INSERT INTO AM_ACTION_DETAILS_RULE VALUES (5, 21, 14)");
		// Rule 14 is disabled yet runs through EXECUTE_RULE; its ENABLE_RULE targets itself, so
		// its status becomes E, which the test checks.
		writeLog(14, 22, "N", "INFO", "nested");
		action(14, 23, 23, "ENABLE_RULE", "N");
		sql("INSERT INTO AM_ACTION_DETAILS_RULE VALUES (14, 23, 14)");

		// 15 ServerDown: the server of config view 2 does not answer (checked every second).
		sql("INSERT INTO APP.TDI_SERVER_MASTER (NAME, HOST, PORT, AUTH_TYPE) VALUES ('Second', 'localhost', ?, 'D')", serverPort);
		// Server 2 uses the same port as server 1, so the rule stays quiet until
		// unreachableServerFiresItsRule moves that port.
		sql("INSERT INTO CONFIG_VIEW_MASTER (CV_NAME, SERVER_ID, CONFIG_ID) VALUES ('Second view', 2, ?)", configID);
		// Inserted directly because rule always uses view 1; it still takes id 15 by insert order.
		sql("INSERT INTO AM_RULES_MASTER (NAME, TRIGGER_TYPE, STATUS, CV_ID) VALUES ('ServerDown', 'SERVER_API_FAILURE', 'E', 2)");
		sql("INSERT INTO AM_TGR_SERVER_API_FAILURE VALUES (15, 1, 's')");
		writeLog(15, 24, "N", "SEVERE", "server down");

		// 16 StopLong: run by the remote API, stops the assembly line Long.
		rule(16, "StopLong", "TIMER", "D");
		action(16, 25, 1, "STOP_AL", "N");
		sql("INSERT INTO AM_ACTION_DETAILS_AL (AM_RULE_ID, ACTION_ID, AL_NAME, CONFIG_ID, SERVER_ID) VALUES (16, 25, 'Long', ?, 1)", configID);

		// 17 CommandFails: run by the remote API, a command here that fails after a second, so only
		// the action run on error follows.
		rule(17, "CommandFails", "TIMER", "D");
		action(17, 26, 1, "EXECUTE_COMMAND", "N");
		// timeout ends sleep after one second with a non-zero exit, so the on-error log 28 runs
		// and log 27 does not.
		sql("INSERT INTO AM_EXECUTE_COMMAND (AM_RULE_ID, ACTION_ID, PROTOCOL, COMMAND) VALUES (17, 26, 'LOCAL', 'timeout 1 sleep 10')");
		writeLog(17, 27, "N", "INFO", "command ran");
		writeLog(17, 28, "Y", "WARNING", "command failed");

		// 18 OnPrice: the event custom.price is logged with its data.
		rule(18, "OnPrice", "EVENT_RECEIVE", "E");
		sql("INSERT INTO APP.AM_TRIGGER_DETAILS_EVENT_RECEIVE VALUES (18, 'custom.price', '', '')");
		// The data must be logged as sent, so text with a dollar sign and a backslash has to come
		// through unchanged.
		writeLog(18, 29, "N", "INFO", "price %Event_Data%");

		// 19 Loop: run by the remote API, runs itself, then logs.
		rule(19, "Loop", "TIMER", "D");
		action(19, 30, 1, "EXECUTE_RULE", "N");
		// Loop runs itself; the test expects the call to return and looped to be logged.
		sql("INSERT INTO AM_ACTION_DETAILS_RULE VALUES (19, 30, 19)");
		writeLog(19, 31, "N", "INFO", "looped");

		// The health assembly line of config view 1.
		sql("INSERT INTO APP.CONFIG_VIEW_HEALTH_AL_DETAILS VALUES (1, 'Health')");

		// Started only after every rule row exists; ruleMadeByTheConsoleAfterStartFires covers
		// rows added later.
		daemon(() -> AMHandler.main(new String[0]));
		// Waits up to 600 polls of 100 ms, about a minute, for AM_STATUS RUNNING in FLAG_HOLDER
		// and a non-zero boot time.
		for (int i = 0; !"RUNNING".equals(query("SELECT FH_VALUE FROM FLAG_HOLDER WHERE FH_KEY='AM_STATUS'")) || AMHandler.getInstance().getBootTime() == 0; i++) {
			assertTrue("action manager did not start", i < 600);
			Thread.sleep(100);
		}
		// The remote API starts after the boot time is taken.
		for (int i = 0;; i++) {
			try {
				// Succeeds only once the session factory is bound on apiPort; failures retry up to
				// 600 times.
				Naming.lookup("rmi://localhost:" + apiPort + "/" + AMService.SESSION_FACTORY_NAME);
				break;
			} catch (Exception e) {
				assertTrue("remote API did not start", i < 600);
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stop() {
		// The other threads are daemons and end with the JVM; only the mail server is stopped.
		mail.stop();
	}

	@Test
	public void startsOneListenerPerEnabledRuleAndServesItsApi() throws Exception {
		// The holder is keyed by rule id as a string; rule 5 is disabled, so it has no entry.
		assertTrue(AMHandler.getInstance().getM_AMThreadHolder().containsKey("1"));
		assertTrue(AMHandler.getInstance().getM_AMThreadHolder().containsKey("2"));
		assertFalse(AMHandler.getInstance().getM_AMThreadHolder().containsKey("5"));
		AMSessionFactory factory = (AMSessionFactory) Naming.lookup("rmi://localhost:" + apiPort + "/" + AMService.SESSION_FACTORY_NAME);
		AMSession amSession = factory.createSession("AMC_7.2.0.0");
		assertEquals(AMHandler.getInstance().getBootTime(), amSession.getAMInfo().getBootTime());
		// At least four rather than an exact count, since AMInfoImpl leaves out holder entries
		// that are not AMThread instances or fail while read.
		assertTrue(amSession.getAMInfo().getThreadStatistics().length >= 4);
	}

	@Test
	public void sessionFreedWithCustomCredentialsIsReusedOnlyWithTheSameCredentials() throws Exception {
		TDISessionGenerator pool = TDISessionGenerator.getInstance();
		Session alice = pool.getSession("localhost", serverPort, "alice", "secret");
		// Freed with a custom user and password, the session is handed out again only for that
		// same pair: default credentials and another pair each get a different session.
		pool.freeSession(alice, "localhost", String.valueOf(serverPort), "alice", "secret");
		assertFalse(alice == pool.getSession("localhost", serverPort));
		assertFalse(alice == pool.getSession("localhost", serverPort, "bob", "other"));
		assertTrue(alice == pool.getSession("localhost", serverPort, "alice", "secret"));
	}

	@Test
	public void assemblyLineEndFiresItsRule() throws Exception {
		session.getConfigInstance(configID).startAssemblyLine("Count");
		String message = waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=1");
		// The event data carries the di.al.stop event and the assembly line's full name,
		// AssemblyLines/Count.
		assertTrue(message, message.startsWith("ended ") && message.contains("di.al.stop") && message.contains("AssemblyLines/Count"));
	}

	@Test
	public void eventRunsItsActionsInOrder() throws Exception {
		session.sendCustomNotification("custom.ping", "test", "hello");
		File done = new File(dir, "pinged");
		// Waits up to 100 polls of 100 ms for the file touched by the last action.
		for (int i = 0; !done.exists(); i++) {
			assertTrue("command not run", i < 100);
			Thread.sleep(100);
		}
		Properties counters = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, "counters.properties"))) {
			counters.load(in);
		}
		assertEquals("3.0", counters.getProperty("count"));
		assertEquals("3.0", counters.getProperty("copy"));
		MimeMessage[] received = mail.getReceivedMessages();
		// One message per address of the action's two recipients.
		assertEquals(2, received.length);
		assertEquals("Ping", received[0].getSubject());
		MimeMultipart parts = (MimeMultipart) received[0].getContent();
		assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith("Received: "));
		assertEquals("am.log.0", parts.getBodyPart(1).getFileName());
	}

	@Test
	public void localVariableReachesItsValue() throws Exception {
		assertEquals("ticks reached 3", waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=4"));
		assertEquals("D", query("SELECT STATUS FROM AM_RULES_MASTER WHERE AM_RULE_ID=3"));
		// Disabling Ticker also records an UPDATE change row for it.
		assertEquals("UPDATE", query("SELECT CHANGE_TYPE FROM AM_UPDATE_DETAILS WHERE AM_RULE_ID=3"));
		// AtThree's listener stopped as the pass over AM_UPDATE_DETAILS stops a disabled rule's:
		// ticks at 3 again no longer fires it.
		((AMListenerInterface) AMHandler.getInstance().getM_AMThreadHolder().remove("4")).killAMThread();
		// ticks set to 3 again directly; with AtThree's listener killed, the count of its logs
		// stays 1.
		AMHandler.getDefinedLocalAMVariables().get("ticks").setAmVar(3);
		assertEquals("1", query("SELECT COUNT(*) FROM AM_LOGS WHERE AM_RULE_ID=4"));
	}

	@Test
	public void remoteApiRunsRuleAndActionsOnError() throws Exception {
		AMSessionFactory factory = (AMSessionFactory) Naming.lookup("rmi://localhost:" + apiPort + "/" + AMService.SESSION_FACTORY_NAME);
		AMRulesManager rules = factory.createSession().getRulesManager();
		assertTrue(rules.executeRule("Recover", "View"));
		assertFalse(rules.executeRule("NoSuchRule", "View"));
		// Action types by execution order 1, 10, 11, 20, 21.
		assertEquals("START_AL WRITE_LOG WRITE_LOG EXECUTE_COMMAND EXECUTE_RULE", String.join(" ", rules.getActionsForRule(5)));
		List<String> logged = new ArrayList<String>();
		try (Connection conn = DriverManager.getConnection(DB, "app", "app");
				ResultSet rs = conn.createStatement().executeQuery("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=5")) {
			while (rs.next())
				logged.add(rs.getString(1));
		}
		// Only the on-error log, so the failed START_AL stopped the normal flow.
		assertEquals("[recovered]", logged.toString());
		// Checked without polling: the rule's actions, nested rule 14 included, are expected to be
		// done when executeRule returns.
		assertTrue(new File(dir, "remote").exists());
		assertEquals("nested", query("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=14"));
		assertEquals("E", query("SELECT STATUS FROM AM_RULES_MASTER WHERE AM_RULE_ID=14"));
	}

	@Test
	public void ruleMadeByTheConsoleAfterStartFires() throws Exception {
		// The console's own INSERTs without a column list, on its tables, after the action manager
		// applied its schema.
		try (Connection conn = DriverManager.getConnection(DB, "app", "app")) {
			// No column lists and DEFAULT for identity columns, on the caller's app connection, so
			// the names resolve in schema APP.
			console(conn, "INSERT INTO TDI_SERVER_MASTER VALUES (DEFAULT, ?, ?, ? , ? , null,null)", "Console", "localhost", 1099, "D");
			console(conn, "Insert into CONFIG_VIEW_HEALTH_AL_DETAILS VALUES (?,?)", 1, "Health");
			console(conn, "Insert into AM_RULES_MASTER values (DEFAULT,?,?,?,?,?)", "FromConsole", "", "QUERY_AL_RESULT", "D", 1);
			// Identity values are read back rather than assumed, since rows from start already
			// hold the lower ids.
			String rule = query("SELECT AM_RULE_ID FROM AM_RULES_MASTER WHERE NAME='FromConsole'");
			console(conn, "Insert into AM_TRIGGER_DETAILS_QUERY_AL_RESULT values (?,?,?,?,?)", rule, "Slow", "size", "GT", "10");
			console(conn, "Insert into AM_TRIGGER_DETAILS_PROP_VAL_LISTEN values (?,?,?,?)", rule, "Counters$$$flag", "EQ", "on");
			console(conn, "Insert into AM_ACTION_DETAILS values (?,DEFAULT,?,?)", rule, 1, "WRITE_LOG");
			String action = query("SELECT ACTION_ID FROM AM_ACTION_DETAILS WHERE AM_RULE_ID=" + rule);
			console(conn, "Insert into AM_ACTION_DETAILS_WRITE_LOG values (?,?,?,?,?)", rule, action, "INFO", "made in the console", "");
			AMSessionFactory factory = (AMSessionFactory) Naming.lookup("rmi://localhost:" + apiPort + "/" + AMService.SESSION_FACTORY_NAME);
			// The new rule is run by name through the API, so the manager must read rules made
			// after its start.
			assertTrue(factory.createSession().getRulesManager().executeRule("FromConsole", "View"));
			assertEquals("made in the console", query("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=" + rule));
		}
	}

	@Test
	public void assemblyLineStartSendsAnEvent() throws Exception {
		session.getConfigInstance(configID).startAssemblyLine("Slow");
		// Starting Slow fires rule 6, whose event fires rule 7.
		assertEquals("notified", waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=7"));
	}

	@Test
	public void assemblyLineResultsAreQueriedAndInspected() throws Exception {
		// Nothing is started here: rule 8 runs Slow itself every second.
		assertEquals("size 12", waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=8"));
		session.getConfigInstance(configID).startAssemblyLine("Fail");
		String error = waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=9");
		assertTrue(error, error.contains("disk full"));
	}

	@Test
	public void propertyValueConfigurationLoadAndUnloadAndIdleAssemblyLine() throws Exception {
		com.ibm.di.api.remote.TDIProperties properties = session.getConfigInstance(configID).getTDIProperties();
		properties.setProperty("Counters", "flag", "on", false);
		// commit applies the change, which rule 10 sees on its one-second poll.
		properties.commit();
		assertEquals("flag on", waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=10"));
		session.startConfigInstance("other.xml");
		assertEquals("loaded", waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=11"));
		session.getConfigInstance("other.xml").stop();
		assertEquals("unloaded", waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=12"));
		session.getConfigInstance(configID).startAssemblyLine("Count");
		// Fires once Count has gone a second without running again after this start.
		assertEquals("Count idle", waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=13"));
	}

	@Test
	public void healthAssemblyLineResultIsStored() throws Exception {
		// The stored result and description are the two attributes Health's script sets.
		assertEquals("OK all fine", waitFor("SELECT HEALTH_AL_RESULT || ' ' || HEALTH_AL_STATUS_DESC FROM CONFIG_VIEW_HEALTH_STATUS WHERE CV_ID=1"));
	}

	@Test
	public void unreachableServerFiresItsRule() throws Exception {
		// Moves server 2 to a port that was free a moment ago, so its API checks fail.
		sql("UPDATE APP.TDI_SERVER_MASTER SET PORT=? WHERE SERVER_ID=2", freePort());
		assertEquals("server down", waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=15"));
	}

	@Test
	public void runningAssemblyLineIsStopped() throws Exception {
		session.getConfigInstance(configID).startAssemblyLine("Long");
		// Checked straight after the start; Long sleeps 30 seconds, so it is still listed.
		assertTrue(running("AssemblyLines/Long"));
		AMSessionFactory factory = (AMSessionFactory) Naming.lookup("rmi://localhost:" + apiPort + "/" + AMService.SESSION_FACTORY_NAME);
		// The id-based call: rule 16, its name and config view 1.
		assertTrue(factory.createSession().getRulesManager().executeRule(16, "StopLong", 1));
		// Up to 50 polls of 100 ms for Long to leave the list.
		for (int i = 0; running("AssemblyLines/Long"); i++) {
			assertTrue("Long still runs", i < 50);
			Thread.sleep(100);
		}
	}

	@Test
	public void failingCommandRunsTheActionOnError() throws Exception {
		AMSessionFactory factory = (AMSessionFactory) Naming.lookup("rmi://localhost:" + apiPort + "/" + AMService.SESSION_FACTORY_NAME);
		assertTrue(factory.createSession().getRulesManager().executeRule("CommandFails", "View"));
		assertEquals("command failed", query("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=17"));
		// Exactly one row, so command ran, which is not flagged for errors, was skipped.
		assertEquals("1", query("SELECT COUNT(*) FROM AM_LOGS WHERE AM_RULE_ID=17"));
	}

	@Test
	public void eventDataIsLoggedAsItIs() throws Exception {
		// The backslash is escaped in Java source; the data sent is costs $1 \ item.
		session.sendCustomNotification("custom.price", "test", "costs $1 \\ item");
		String message = waitFor("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=18");
		assertTrue(message, message.startsWith("price ") && message.endsWith("costs $1 \\ item"));
	}

	@Test
	public void ruleThatRunsItselfStops() throws Exception {
		AMSessionFactory factory = (AMSessionFactory) Naming.lookup("rmi://localhost:" + apiPort + "/" + AMService.SESSION_FACTORY_NAME);
		assertTrue(factory.createSession().getRulesManager().executeRule("Loop", "View"));
		assertEquals("looped", query("SELECT MESSAGE FROM AM_LOGS WHERE AM_RULE_ID=19"));
	}

	static boolean running(String name) throws Exception {
		for (com.ibm.di.api.remote.AssemblyLine al : session.getConfigInstance(configID).getAssemblyLines())
			if (al.getName().equals(name))
				return true;
		return false;
	}

	// Rule and action ids are the identity values the inserts get, in the order of the inserts.
	static void rule(int id, String name, String trigger, String status) throws Exception {
		// Every rule made here gets view 1; its id comes from the identity column, so calls must
		// follow increasing id.
		sql("INSERT INTO AM_RULES_MASTER (NAME, TRIGGER_TYPE, STATUS, CV_ID) VALUES (?, ?, ?, 1)", name, trigger, status);
	}

	static void action(int rule, int id, int order, String type, String onError) throws Exception {
		// The action id comes from the identity column; the id argument is used only for the
		// on-error row, which must name that same action.
		sql("INSERT INTO APP.AM_ACTION_DETAILS (AM_RULE_ID, EXECUTION_ORDER, ACTION_TYPE) VALUES (?, ?, ?)", rule, order, type);
		if (onError.equals("Y"))
			sql("INSERT INTO AM_ACTION_EXECUTE_ON_ERROR VALUES (?, 'Y')", id);
	}

	static void writeLog(int rule, int id, String onError, String severity, String message) throws Exception {
		// id also serves as execution order, so a log action runs after any action with a lower
		// order in its rule.
		action(rule, id, id, "WRITE_LOG", onError);
		sql("INSERT INTO AM_ACTION_DETAILS_WRITE_LOG VALUES (?, ?, ?, ?, 'test')", rule, id, severity, message);
	}

	static void console(Connection conn, String sql, Object... values) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
		}
	}

	// As the action manager's user (schema AM); the console's tables are in schema APP.
	static void sql(String sql, Object... values) throws Exception {
		// Each call opens its own connection, and with JDBC's default autocommit the row is
		// visible to the manager as soon as the call returns.
		try (Connection conn = DriverManager.getConnection(DB, "am", "am"); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
		}
	}

	static String query(String sql) throws Exception {
		try (Connection conn = DriverManager.getConnection(DB, "am", "am"); ResultSet rs = conn.createStatement().executeQuery(sql)) {
			// Returns the first column of the first row as a string, or null with no rows;
			// COUNT(*) always gives a row, so it yields strings such as 1.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static String waitFor(String sql) throws Exception {
		// Polls up to 100 times, 100 ms apart, about ten seconds, treating null as not yet.
		for (int i = 0; i < 100; i++) {
			String value = query(sql);
			if (value != null)
				return value;
			Thread.sleep(100);
		}
		throw new AssertionError("nothing for " + sql);
	}

	/**
	 * Standard Java serialization of the object, the form the mail body is stored in.
	 */
	static byte[] serialize(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		return bytes.toByteArray();
	}

	static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	static int freePort() throws Exception {
		// The socket is closed on return, so the port is only likely still free when used.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	interface Task {
		/**
		 * Unlike Runnable, run may throw checked exceptions, so main methods fit as lambdas.
		 */
		void run() throws Exception;
	}

	static void daemon(Task task) {
		Thread t = new Thread(() -> {
			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so a thread still running never keeps the JVM from exiting after the tests.
		t.setDaemon(true);
		t.start();
	}
}
