/*
 * Drives the console end to end. The class setup writes two server configurations, starts a server
 * process and points the console's database at an in-memory Derby URL, then starts the console and
 * registers that server as "Users". Each test feeds a panel a list of steps through run, then
 * reads the returned UserTaskManager's tables, the messages and the printed output, the database
 * through query, or the server through serverConfigs. All tests share one database, one server and
 * the static output, so users, views and passwords one test leaves behind are seen by the others.
 * Any output or message check must follow the run it inspects.
 */
package com.ibm.di.amc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.StringEncrDecr;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;
import com.ibm.di.console.utils.UserSecurityWriter;
import com.ibm.ui.application.ConsoleRunner;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's jobs through the console runner, as a user performs them: the console is started
 * as the runner starts it (its database in memory), against the server stand-in running in its own
 * JVM on a free port. Each test checks what the panels show and what the database or the server
 * holds after.
 */
public class ConsoleJobsTest {

	/**
	 * Created once for the class; it holds the configurations, the properties, the password file
	 * and the logs.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Root of the temporary folder; every file the tests write or read lives here.
	 */
	static File dir;
	/**
	 * RMI naming port of the "Users" server.
	 */
	static int port;
	/**
	 * Every server Process started, so stop can end each one.
	 */
	static List servers = new ArrayList();

	@BeforeClass
	public static void start() throws Exception {
		dir = folder.getRoot();
		// The CopyUsers script writes "count=" plus the work entry's count attribute to copied.txt
		// and then sleeps 5000 ms, which keeps the assembly line Running long enough for job 5 to
		// see and stop it. Backslashes become forward slashes so a Windows path stays a valid
		// script string. ReportUsers has the single connector readUsers in Iterator mode.
		write("users.xml", "<MetamergeConfig><Folder name=\"AssemblyLines\">\n"
				+ "<AssemblyLine name=\"CopyUsers\">"
				+ "<Container name=\"Operations\"><Operation name=\"copy\"><Schema name=\"InputSchema\"><SchemaItem name=\"count\"/></Schema></Operation></Container>"
				+ "<Script name=\"copy\"><parameter name=\"script\">var w = new java.io.FileWriter(\""
				+ new File(dir, "copied.txt").getPath().replace('\\', '/')
				+ "\"); w.write(\"count=\" + work.getString(\"count\")); w.close(); java.lang.Thread.sleep(5000)</parameter></Script>"
				+ "</AssemblyLine>\n"
				+ "<AssemblyLine name=\"ReportUsers\"><Connector name=\"readUsers\"><parameter name=\"mode\">Iterator</parameter></Connector></AssemblyLine>\n"
				+ "</Folder></MetamergeConfig>\n");
		// Not loaded by the main server; job 4 loads it, and the spare server of job 1 runs it.
		write("groups.xml", "<MetamergeConfig><Folder name=\"AssemblyLines\"><AssemblyLine name=\"SyncGroups\"/></Folder></MetamergeConfig>\n");
		// startServer picks users.xml here because it exists.
		port = startServer(dir);

		// Copies the shipped properties but swaps the database name for an in-memory Derby URL
		// with create=true, so the console builds a fresh database inside this JVM.
		write("amc.properties", new String(Files.readAllBytes(new File("src/main/resources/amc.properties").toPath()), "UTF-8")
				.replace("com.ibm.di.amc.jdbc.database=amcdb", "com.ibm.di.amc.jdbc.database=jdbc:derby:memory:amctest;create=true"));
		// The super administrator's password, which job 7 changes and then restores.
		write("console_passwd", "superadmin=secret\n");
		// Keeps Derby's log inside the temporary folder.
		System.setProperty("derby.stream.error.file", new File(dir, "derby.log").getPath());
		java.util.logging.Logger.getLogger("com.ibm.di.amc").setLevel(java.util.logging.Level.SEVERE);
		System.setProperty("amc.props.path", new File(dir, "amc.properties").getPath());
		System.setProperty("console.home", dir.getPath());
		// Must come after the properties file and both system properties are set, since the
		// console is started from them.
		ConsoleRunner.start();

		// Every later test refers to this server by the name "Users".
		UserTaskManager utm = run("com.ibm.di.amc.consoleadm.ManageTDIServersPanel", "superadmin", "secret",
				"ContextMenu1.AddMenuOption", "TDIServerName=Users", "Hostname=localhost", "Port=" + port, "COMPLETE");
		assertEquals("Users", cell(utm, "TDIServersTable", 1, 0));
	}

	@AfterClass
	public static void stop() {
		// Also ends a spare server left running when job 1 fails before its shutdown.
		for (int i = 0; i < servers.size(); i++) {
			((Process) servers.get(i)).destroy();
		}
	}

	/** Job 1: the server list with status and version; add (a duplicate is refused), test, edit, delete, shut down. */
	@Test
	public void job1ManageServers() throws Exception {
		// The spare folder has only groups.xml, so its server runs that configuration.
		File spareDir = folder.newFolder("spare");
		Files.copy(new File(dir, "groups.xml").toPath(), new File(spareDir, "groups.xml").toPath());
		int sparePort = startServer(spareDir);
		// startServer appended the spare process last.
		Process spare = (Process) servers.get(servers.size() - 1);

		// The first add repeats the name "Users" and is refused, so CANCEL leaves it; the second
		// adds "Spare", presses Button4 and completes, and the two asserts below check the refusal
		// and the connected status.
		UserTaskManager utm = run("com.ibm.di.amc.consoleadm.ManageTDIServersPanel", "superadmin", "secret",
				"ContextMenu1.AddMenuOption", "TDIServerName=Users", "Port=" + port, "COMPLETE", "CANCEL",
				"ContextMenu1.AddMenuOption", "TDIServerName=Spare", "Port=" + sparePort, "Button4", "COMPLETE");
		assertMessage("Server add failed");
		assertMessage("Server status connected");
		int users = rowOf(utm, "TDIServersTable", "Users");
		// Column 3 holds the status and column 2 the version.
		assertEquals("Running", cell(utm, "TDIServersTable", users, 3));
		assertEquals("1.0", cell(utm, "TDIServersTable", users, 2));

		utm = run("com.ibm.di.amc.consoleadm.ManageTDIServersPanel", "superadmin", "secret",
				"TDIServerTable[]=" + rowOf(utm, "TDIServersTable", "Spare"), "ContextMenu1.EditMenuOption",
				"TDIServerName=Spare server", "COMPLETE");
		int row = rowOf(utm, "TDIServersTable", "Spare server");
		// The PORT column comes back as a Double, so the int port is compared boxed that way.
		assertEquals(Double.valueOf(sparePort), query("SELECT PORT FROM TDI_SERVER_MASTER WHERE NAME=?", "Spare server"));

		// A rename to another server's name is not saved, and the edit panel stays open.
		utm = run("com.ibm.di.amc.consoleadm.ManageTDIServersPanel", "superadmin", "secret",
				"TDIServerTable[]=" + row, "ContextMenu1.EditMenuOption", "TDIServerName=Users", "COMPLETE", "CANCEL");
		// The runner prints this line when COMPLETE does not close the panel.
		assertTrue(output.indexOf("refused: the panel stays open") >= 0);
		row = rowOf(utm, "TDIServersTable", "Spare server");
		assertEquals(Double.valueOf(sparePort), query("SELECT PORT FROM TDI_SERVER_MASTER WHERE NAME=?", "Spare server"));

		utm = run("com.ibm.di.amc.consoleadm.ManageTDIServersPanel", "superadmin", "secret",
				"TDIServerTable[]=" + row, "ContextMenu1.ShutdownServerOption");
		// waitFor has no timeout, so a shutdown that does not end the spare JVM hangs the test
		// here.
		spare.waitFor();
		assertEquals("Stopped", cell(utm, "TDIServersTable", row, 3));

		utm = run("com.ibm.di.amc.consoleadm.ManageTDIServersPanel", "superadmin", "secret",
				"TDIServerTable[]=" + row, "ContextMenu1.DeleteMenuOption");
		// No row left for the name, so query returns null.
		assertEquals(null, query("SELECT PORT FROM TDI_SERVER_MASTER WHERE NAME=?", "Spare server"));

		// Only the super administrator changes the server list.
		addUser("alice", "pw");
		// alice is not the super administrator, so the delete option is disabled and the "Users"
		// row must survive.
		utm = run("com.ibm.di.amc.consoleadm.ManageTDIServersPanel", "alice", "pw",
				"TDIServerTable[]=" + rowOf(utm, "TDIServersTable", "Users"), "ContextMenu1.DeleteMenuOption");
		assertTrue(output.indexOf("disabled: ContextMenu1.DeleteMenuOption") >= 0);
		assertEquals(Double.valueOf(port), query("SELECT PORT FROM TDI_SERVER_MASTER WHERE NAME=?", "Users"));
	}

	/** Job 2: the console properties are shown and saved; a key store password needs a key store. */
	@Test
	public void job2ConsoleProperties() throws Exception {
		// The same file amc.props.path points at, so the panel saves back into it.
		File saved = new File(dir, "amc.properties");
		// The first COMPLETE has a key store password but no key store and is refused; the second,
		// after the key store and log rotation are set, saves.
		UserTaskManager utm = run("com.ibm.di.amc.consoleadm.WebAdminPropertiesPanel", "superadmin", "secret",
				"sslKeyStPasswd=storepw", "COMPLETE", "sslKeyStore=C:\\keys\\console.jks", "amLogRotate=7", "COMPLETE");
		assertMessage("Ssl key store not entered");
		assertEquals("app", utm.getValue("jdbcUser"));
		Properties props = new Properties();
		props.load(new FileInputStream(saved));
		// The backslashes entered are stored as forward slashes.
		assertEquals("C:/keys/console.jks", props.getProperty("javax.net.ssl.keyStore"));
		assertEquals("7", props.getProperty("am.logrotate"));
		// Passwords are saved with the {encr} prefix; decryptProperty gives back the plain text.
		assertTrue(props.getProperty("javax.net.ssl.keyStorePassword").startsWith("{encr}"));
		assertEquals("storepw", StringEncrDecr.decryptProperty(props.getProperty("javax.net.ssl.keyStorePassword")));
		assertEquals("app", StringEncrDecr.decryptProperty(props.getProperty("com.ibm.di.amc.jdbc.password")));
	}

	/** Job 3: a config view through the wizard (a taken name is refused), edited, its ACLs, deleted. */
	@Test
	public void job3ConfigViews() throws Exception {
		// Selects only row 1 of the assembly line table, ReportUsers as the asserts below show.
		createView("Audit", 1);
		// A taken name is refused at NEXT, and CANCEL leaves the wizard.
		UserTaskManager utm = run("com.ibm.di.amc.configadm.ManageConfigViewsPanel", "superadmin", "secret",
				"ContextMenu1.Item4", "ConfigViewName=Audit", "NEXT", "CANCEL");
		assertMessage("Cv already exists: Audit");
		int row = rowOf(utm, "ConfigViewsTable", "Audit");
		Integer id = (Integer) query("SELECT CV_ID FROM CONFIG_VIEW_MASTER WHERE CV_NAME=?", "Audit");
		// COUNT(*) comes back as an Integer.
		assertEquals(Integer.valueOf(1), query("SELECT COUNT(*) FROM CONFIG_VIEW_AL_DETAILS WHERE CV_ID=?", id));
		assertEquals("ReportUsers", query("SELECT AL_NAME FROM CONFIG_VIEW_AL_DETAILS WHERE CV_ID=?", id));
		assertEquals("ReportUsers", query("SELECT HEALTH_AL FROM CONFIG_VIEW_HEALTH_AL_DETAILS WHERE CV_ID=?", id));

		// Clearing the assembly line selection makes the first NEXT fail; row 0 is then chosen.
		// The health page clears the no-health choice and picks row 0 of the available health
		// lines, which the asserts show is CopyUsers, while the view still holds one assembly
		// line.
		run("com.ibm.di.amc.configadm.ManageConfigViewsPanel", "superadmin", "secret",
				"ConfigViewTable[]=" + row, "ContextMenu1.Item2", "AssemblyLines[]=", "NEXT", "AssemblyLines[]=0", "NEXT", "NEXT",
				"NoHealthALSelection[]=", "Include3.ButtonGroup2[]=", "AvailableHealthAL[]=0", "FINISH");
		assertMessage("Edit cv assemblyline select mandatory");
		assertEquals(Integer.valueOf(1), query("SELECT COUNT(*) FROM CONFIG_VIEW_AL_DETAILS WHERE CV_ID=?", id));
		assertEquals("CopyUsers", query("SELECT HEALTH_AL FROM CONFIG_VIEW_HEALTH_AL_DETAILS WHERE CV_ID=?", id));

		addUser("carol", "pw");
		addGroup("viewers");
		// carol is added without a role, so Button4 is refused, then given the execute role and
		// saved; the group viewers gets the read role; finally row 0 of the role table is removed,
		// which the null result for carol shows was her entry.
		utm = run("com.ibm.di.amc.configadm.ManageConfigViewsPanel", "superadmin", "secret",
				"ConfigViewTable[]=" + row, "ContextMenu1.Item1",
				"ContextMenu2.Item1", "UserID=carol", "Button4", "RoleGroup[]=ExecuteRoleButton", "Button4", "COMPLETE",
				"ContextMenu2.Item2", "GroupID=viewers", "RoleGroup[]=ReadRoleButton", "COMPLETE",
				"RoleTable[]=0", "ContextMenu2.Item3", "CANCEL");
		assertMessage("Role not selected user acl");
		assertEquals(null, query("SELECT ROLE FROM CONFIG_VIEW_ACL WHERE CV_ID=? AND USER_GROUP_ID=?", id, "carol"));
		assertEquals("READ", query("SELECT ROLE FROM CONFIG_VIEW_ACL WHERE CV_ID=? AND USER_GROUP_ID=?", id, "viewers"));

		// Item3 deletes the selected view.
		run("com.ibm.di.amc.configadm.ManageConfigViewsPanel", "superadmin", "secret", "ConfigViewTable[]=" + row, "ContextMenu1.Item3");
		assertEquals(null, query("SELECT CV_ID FROM CONFIG_VIEW_MASTER WHERE CV_NAME=?", "Audit"));
	}

	/** Job 4: configurations started, reloaded and stopped on the server; stopping a stopped one is refused. */
	@Test
	public void job4LoadReload() throws Exception {
		// The server was started with users.xml, so groups.xml shows as not loaded; configurations
		// are listed by file path.
		UserTaskManager utm = run("com.ibm.di.amc.configadm.LoadReloadPanel", "superadmin", "secret", "Servers=Users");
		int groups = rowOf(utm, "ConfigTable", new File(dir, "groups.xml").getPath());
		assertEquals("Config not loaded on server", cell(utm, "ConfigTable", groups, 1));
		// Starting loads groups.xml on the server, which serverConfigs then lists by the same
		// path.
		utm = run("com.ibm.di.amc.configadm.LoadReloadPanel", "superadmin", "secret", "Servers=Users",
				"ConfigTable[]=" + groups, "ContextMenu1.StartMenuOptoin");
		assertEquals("Config loaded on server", cell(utm, "ConfigTable", groups, 1));
		assertTrue(serverConfigs().contains(new File(dir, "groups.xml").getPath()));

		// Reload, then stop, then stop again: the second stop hits an unloaded configuration and
		// is refused; the refresh updates the table for the assert.
		utm = run("com.ibm.di.amc.configadm.LoadReloadPanel", "superadmin", "secret", "Servers=Users",
				"ConfigTable[]=" + groups, "ContextMenu1.ReloadMenuOption", "ContextMenu1.StopMenuOption",
				"ContextMenu1.StopMenuOption", "ContextMenu1.RefreshOption");
		assertMessage("Lr config reload success: " + new File(dir, "groups.xml").getPath());
		assertMessage("Lr err stopping unloaded ci: " + new File(dir, "groups.xml").getPath());
		assertEquals("Config not loaded on server", cell(utm, "ConfigTable", groups, 1));
		assertFalse(serverConfigs().contains(new File(dir, "groups.xml").getPath()));
	}

	/** Job 5: the report, the connectors of an assembly line, a start with operation input, a stop. */
	@Test
	public void job5ConfigViewReport() throws Exception {
		// Both assembly lines: row 0 is CopyUsers and row 1 ReportUsers, as the asserts show.
		createView("Report", 0, 1);
		// ViewConnectors_1 opens the connectors of row 1, and SHOW prints them into output.
		UserTaskManager utm = run("com.ibm.di.amc.configadm.ConfigViewReportPanel", "superadmin", "secret",
				"ConfigViews=Report", "ShowReportBtn", "ALDetailsTable[]=1", "ViewConnectors_1", "SHOW", "COMPLETE");
		assertEquals("Stopped", cell(utm, "AssemblyLinesList", 0, 1));
		assertTrue(output.indexOf("readUsers | Conn enabled yes | - | Iterator") >= 0);

		// Starting with no row selected is refused.
		run("com.ibm.di.amc.configadm.ConfigViewReportPanel", "superadmin", "secret",
				"ConfigViews=Report", "ShowReportBtn", "StartAL_XX_copy_YY_0");
		assertMessage("Select al to start");

		// Cell [0][1] of the operation table sets the count attribute to 5, which the script
		// writes into copied.txt.
		utm = run("com.ibm.di.amc.configadm.ConfigViewReportPanel", "superadmin", "secret",
				"ConfigViews=Report", "ShowReportBtn", "ALDetailsTable[]=0", "StartAL_XX_copy_YY_0",
				"OperationAttributeTable[0][1]=5", "COMPLETE", "ShowReportBtn");
		// The returned UserTaskManager is a snapshot, so the panel is rerun to see a new status;
		// at most 50 tries of 100 ms, about 5 s.
		for (int i = 0; i < 50 && !"Running".equals(cell(utm, "AssemblyLinesList", 0, 1)); i++) {
			Thread.sleep(100);
			utm = run("com.ibm.di.amc.configadm.ConfigViewReportPanel", "superadmin", "secret", "ConfigViews=Report", "ShowReportBtn");
		}
		assertEquals("Running", cell(utm, "AssemblyLinesList", 0, 1));
		utm = run("com.ibm.di.amc.configadm.ConfigViewReportPanel", "superadmin", "secret",
				"ConfigViews=Report", "ShowReportBtn", "ALDetailsTable[]=0", "StopAL_XX_0");
		// The stop asks for confirmation and is answered Ok.
		assertMessage("Al stop warning: CopyUsers -> Ok");
		for (int i = 0; i < 50 && !"Stopped".equals(cell(utm, "AssemblyLinesList", 0, 1)); i++) {
			Thread.sleep(100);
			utm = run("com.ibm.di.amc.configadm.ConfigViewReportPanel", "superadmin", "secret", "ConfigViews=Report", "ShowReportBtn");
		}
		assertEquals("Stopped", cell(utm, "AssemblyLinesList", 0, 1));
		// The script writes the file before its sleep, so a stop during the sleep still leaves
		// "count=5".
		assertEquals("count=5", new String(Files.readAllBytes(new File(dir, "copied.txt").toPath()), "UTF-8"));
	}

	/** Job 6: users added (a duplicate is refused), edited (passwords must match), deleted; groups and members. */
	@Test
	public void job6UsersAndGroups() throws Exception {
		addUser("dave", "pw1");
		addUser("erin", "pw2");
		// A duplicate user id is refused on COMPLETE, and CANCEL leaves the add panel.
		UserTaskManager utm = run("com.ibm.di.amc.usrgrp.UserManagementPanel", "superadmin", "secret",
				"ContextMenu1.Item1", "userID=dave", "password=x", "confirmPassword=x", "COMPLETE", "CANCEL");
		assertMessage("User already exists: dave");
		int dave = rowOf(utm, "m_userList", "dave");
		// The first COMPLETE has mismatched passwords and is refused; the second, after the
		// confirmation matches, saves.
		run("com.ibm.di.amc.usrgrp.UserManagementPanel", "superadmin", "secret", "Table1[]=" + dave, "ContextMenu1.Item2",
				"m_newDescription=Auditor", "m_newPassword=new", "m_newConfirmPassword=other", "COMPLETE",
				"m_newConfirmPassword=new", "COMPLETE");
		assertMessage("User edit password mismatch");
		assertEquals("Auditor", query("SELECT DESCRIPTION FROM USER_MASTER WHERE USER_ID=?", "dave"));
		// The password column holds the new password as entered.
		assertEquals("new", query("SELECT PASSWORD FROM USER_MASTER WHERE USER_ID=?", "dave"));

		addGroup("ops");
		// A duplicate group name is refused, and CANCEL leaves the panel.
		utm = run("com.ibm.di.amc.usrgrp.GroupManagementPanel", "superadmin", "secret",
				"ContextMenu1.Item2", "GroupName=ops", "COMPLETE", "CANCEL");
		assertMessage("Group already exists: ops");
		int ops = rowOf(utm, "GroupTable", "ops");
		// SHOW prints the non-member list that indexOf reads; CANCEL leaves the member picker and
		// COMPLETE saves only the description.
		run("com.ibm.di.amc.usrgrp.GroupManagementPanel", "superadmin", "secret", "GroupTable[]=" + ops, "ContextMenu1.Item1",
				"GroupDescription=Operators", "MembersMenu.AddOption", "SHOW", "CANCEL", "COMPLETE");
		// Row numbers as printed by that SHOW, not fixed positions.
		int daveRow = indexOf("dave");
		int erinRow = indexOf("erin");
		// Adds dave and erin, then removes members row 0, so one member remains.
		run("com.ibm.di.amc.usrgrp.GroupManagementPanel", "superadmin", "secret", "GroupTable[]=" + ops, "ContextMenu1.Item1",
				"MembersMenu.AddOption", "NonMembersTable[]=" + daveRow + "," + erinRow, "COMPLETE",
				"MembersTable[]=0", "MembersMenu.RemoveOption", "COMPLETE");
		assertEquals("Operators", query("SELECT DESCRIPTION FROM GROUP_MASTER WHERE GROUP_ID=?", "ops"));
		assertEquals(Integer.valueOf(1), query("SELECT COUNT(*) FROM GROUP_DETAILS WHERE GROUP_ID=?", "ops"));

		// Deletes the selected user, then the selected group.
		run("com.ibm.di.amc.usrgrp.UserManagementPanel", "superadmin", "secret", "Table1[]=" + dave, "ContextMenu1.Item3");
		assertEquals(null, query("SELECT USER_ID FROM USER_MASTER WHERE USER_ID=?", "dave"));
		run("com.ibm.di.amc.usrgrp.GroupManagementPanel", "superadmin", "secret", "GroupTable[]=" + ops, "ContextMenu1.Item3");
		assertEquals(null, query("SELECT GROUP_ID FROM GROUP_MASTER WHERE GROUP_ID=?", "ops"));
	}

	/** Job 7: passwords of a database user and of superadmin (the current one must be right), preferred views. */
	@Test
	public void job7PasswordAndPreferredViews() throws Exception {
		addUser("frank", "pw1");
		// The first COMPLETE gives a wrong current password and is refused; the second saves pw2.
		run("com.ibm.di.amc.userpref.ChangePasswordPanel", "frank", "pw1",
				"CurrentPassword=wrong", "NewPassword=pw2", "ConfirmPassword=pw2", "COMPLETE", "CurrentPassword=pw1", "COMPLETE");
		assertMessage("Current password incorrect: frank");
		assertEquals("pw2", query("SELECT PASSWORD FROM USER_MASTER WHERE USER_ID=?", "frank"));

		// Mismatched new passwords are refused first; the matching retry writes s2 into
		// console_passwd.
		run("com.ibm.di.amc.userpref.ChangePasswordPanel", "superadmin", "secret",
				"CurrentPassword=secret", "NewPassword=s2", "ConfirmPassword=s3", "COMPLETE", "ConfirmPassword=s2", "COMPLETE");
		assertMessage("New password mismatch");
		assertEquals("s2", UserSecurityWriter.read(new File(dir, "console_passwd").getPath()).getProperty("superadmin"));
		// Restores "secret", since every other run logs in as superadmin with it and the test
		// order is not fixed.
		new UserSecurityWriter(new File(dir, "console_passwd").getPath()).write("superadmin", "secret");

		createView("Preferred", 0);
		UserTaskManager utm = run("com.ibm.di.amc.userpref.PreferredConfigViewsPanel", "superadmin", "secret");
		int row = rowOf(utm, "ConfigViewsTable", "Preferred");
		// Selecting the row and completing stores it as superadmin's preferred view.
		run("com.ibm.di.amc.userpref.PreferredConfigViewsPanel", "superadmin", "secret", "ConfigViewsTable[]=" + row, "COMPLETE");
		assertMessage("User pref save cv success -> Ok");
		assertEquals(query("SELECT CV_ID FROM CONFIG_VIEW_MASTER WHERE CV_NAME=?", "Preferred"),
				query("SELECT CV_ID FROM PREFERRED_CONFIG_VIEW WHERE USER_ID=?", "superadmin"));

		// A preferred view that the user can no longer see selects no other row.
		createView("Hidden", 0);
		// frank gets a read ACL on Preferred only and a preferred entry pointing at Hidden, which
		// he has no ACL for.
		Connection conn = DBConnectionFactory.getInstance().getConnection();
		PreparedStatement st = conn.prepareStatement("INSERT INTO CONFIG_VIEW_ACL VALUES (?,'frank','READ','N')");
		st.setObject(1, query("SELECT CV_ID FROM CONFIG_VIEW_MASTER WHERE CV_NAME=?", "Preferred"));
		st.executeUpdate();
		st = conn.prepareStatement("INSERT INTO PREFERRED_CONFIG_VIEW VALUES ('frank',?)");
		st.setObject(1, query("SELECT CV_ID FROM CONFIG_VIEW_MASTER WHERE CV_NAME=?", "Hidden"));
		st.executeUpdate();
		// Commits the inserts before closing so the console's own connections see them.
		conn.commit();
		conn.close();
		// Completing with no row selected leaves frank with no preferred view at all.
		run("com.ibm.di.amc.userpref.PreferredConfigViewsPanel", "frank", "pw2", "COMPLETE");
		assertEquals(Integer.valueOf(0), query("SELECT COUNT(*) FROM PREFERRED_CONFIG_VIEW WHERE USER_ID=?", "frank"));
	}

	/**
	 * A freed session with custom credentials comes back only for the same host, port, user and
	 * password; the two-argument call and other credentials each get another session.
	 */
	@Test
	public void sessionFreedWithCustomCredentialsIsReusedOnlyWithTheSameCredentials() throws Exception {
		TDISessionFactory pool = TDISessionFactory.getInstance();
		Session alice = pool.getSession("localhost", port, "alice", "secret");
		// freeSession takes the port as a String, unlike getSession.
		pool.freeSession(alice, "localhost", String.valueOf(port), "alice", "secret");
		assertFalse(alice == pool.getSession("localhost", port));
		assertFalse(alice == pool.getSession("localhost", port, "bob", "other"));
		assertTrue(alice == pool.getSession("localhost", port, "alice", "secret"));
	}

	// helpers

	static String output;

	/**
	 * Sends the runner's printed output to a buffer for this one run, keeps it in output for the
	 * later checks and echoes it to the console. Each call overwrites output, and the returned
	 * manager holds the panel's elements after the last step.
	 */
	static UserTaskManager run(String panel, String user, String password, String... steps) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UserTaskManager.setOut(new PrintStream(out, true, "UTF-8"));
		UserTaskManager utm = ConsoleRunner.run(panel, user, password, Arrays.asList(steps));
		output = out.toString("UTF-8");
		System.out.print(output);
		return utm;
	}

	/** One of the messages the last run showed ends with the text. */
	static void assertMessage(String text) {
		// Messages are matched by suffix, so any prefix before the text is ignored; on failure
		// every message is listed.
		List messages = UserTaskManager.getMessages();
		for (int i = 0; i < messages.size(); i++) {
			if (((TaskInformation) messages.get(i)).getMessage().endsWith(text)) {
				return;
			}
		}
		throw new AssertionError(text + " not in " + messages);
	}

	/**
	 * Each row of a table element is an ItemDescriptor array, one entry per column.
	 */
	static List rows(UserTaskManager utm, String table) {
		return (List) utm.getElement(table);
	}

	static String cell(UserTaskManager utm, String table, int row, int column) {
		// A row or column out of range throws instead of failing an assert.
		return ((ItemDescriptor[]) rows(utm, table).get(row))[column].getTitle();
	}

	/**
	 * Returns the first row whose column 0 equals the text exactly.
	 */
	static int rowOf(UserTaskManager utm, String table, String first) {
		List rows = rows(utm, table);
		for (int i = 0; i < rows.size(); i++) {
			if (first.equals(((ItemDescriptor[]) rows.get(i))[0].getTitle())) {
				return i;
			}
		}
		throw new AssertionError(first + " not in " + table);
	}

	/** The row of the user in the table the last run's SHOW printed. */
	static int indexOf(String user) {
		// Matches a line of four spaces, the row number, a colon, a space, the user and a space;
		// from "    2: dave x" it returns 2.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?m)^    (\\d+): " + user + " ").matcher(output);
		assertTrue(user + " not shown", m.find());
		return Integer.parseInt(m.group(1));
	}

	static void createView(String name, int... assemblyLines) throws Exception {
		// Joins the indexes with commas: (0, 1) gives "0,1", and no indexes give "", which selects
		// no row.
		StringBuffer selection = new StringBuffer();
		for (int i = 0; i < assemblyLines.length; i++) {
			selection.append(i == 0 ? "" : ",").append(assemblyLines[i]);
		}
		// The wizard names the view, describes it as "<name> view", takes users.xml on the "Users"
		// server, selects the given assembly lines, passes one page and picks health row 0.
		run("com.ibm.di.amc.configadm.ManageConfigViewsPanel", "superadmin", "secret",
				"ContextMenu1.Item4", "ConfigViewName=" + name, "ConfigViewDesc=" + name + " view", "NEXT",
				"TDIServers=Users", "RunningConfigs=" + new File(dir, "users.xml").getPath(), "NEXT",
				"AssemblyLineTable[]=" + selection, "NEXT", "NEXT", "SelectHealthALTable[]=0", "FINISH");
	}

	static void addUser(String user, String password) throws Exception {
		run("com.ibm.di.amc.usrgrp.UserManagementPanel", "superadmin", "secret", "ContextMenu1.Item1",
				"userID=" + user, "password=" + password, "confirmPassword=" + password, "COMPLETE");
	}

	static void addGroup(String group) throws Exception {
		run("com.ibm.di.amc.usrgrp.GroupManagementPanel", "superadmin", "secret", "ContextMenu1.Item2",
				"GroupName=" + group, "COMPLETE");
	}

	/**
	 * Opens a new session on the server and collects its running configuration ids, which are the
	 * file paths job 4 compares.
	 */
	static List serverConfigs() throws Exception {
		com.ibm.di.api.remote.ConfigInstance[] configs = ((SessionFactory) Naming.lookup("rmi://localhost:" + port + "/SessionFactory"))
				.createSession().getConfigInstances();
		List ids = new ArrayList();
		for (int i = 0; i < configs.length; i++) {
			ids.add(configs[i].getConfigId());
		}
		return ids;
	}

	/**
	 * Returns the first column of the first row, or null when there is none, as the type the
	 * driver gives (Integer for COUNT, Double for PORT). Parameters bind from index 1 in order.
	 */
	static Object query(String sql, Object... params) throws Exception {
		Connection conn = DBConnectionFactory.getInstance().getConnection();
		try {
			PreparedStatement st = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			// Commits even after a read and then closes, in the finally block, so an exception
			// still releases the connection.
			conn.commit();
			conn.close();
		}
	}

	/**
	 * FileWriter writes in the platform's default encoding.
	 */
	static void write(String name, String text) throws Exception {
		FileWriter w = new FileWriter(new File(dir, name));
		w.write(text);
		w.close();
	}

	/** Starts the server stand-in in its own JVM (a shutdown ends that JVM) on the first configuration of the folder. */
	static int startServer(File folder) throws Exception {
		int p;
		// Binding port 0 lets the system choose a free port, which is then closed so the server
		// can bind it.
		ServerSocket socket = new ServerSocket(0);
		p = socket.getLocalPort();
		socket.close();
		// Prefers users.xml and falls back to groups.xml.
		String config = new File(folder, new File(folder, "users.xml").exists() ? "users.xml" : "groups.xml").getPath();
		// The child JVM uses this JVM's java and class path, turns on the remote API with p as its
		// naming port and binds RMI to localhost; the -c option is joined to the configuration
		// path.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dapi.remote.on=true", "-Dapi.remote.naming.port=" + p,
				"-Djava.rmi.server.hostname=localhost", "com.ibm.di.server.RS", "-c" + config);
		// Runs in the given folder, with stdout and stderr both going to rs.log.
		pb.directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "rs.log"));
		servers.add(pb.start());
		// Polls the RMI lookup every 100 ms; once i passes 150, after 152 failed attempts or about
		// 15 s, the last exception is thrown.
		for (int i = 0;; i++) {
			try {
				Naming.lookup("rmi://localhost:" + p + "/SessionFactory");
				return p;
			} catch (Exception e) {
				if (i > 150) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}
}
