/*
 * Runs the console's panels end to end as a user would. Class setup writes a configuration with
 * two assembly lines and five property stores into a temporary folder, starts a second Java
 * process as the server on a free port, and gives the console an in-memory database. It then
 * registers that server and a config view named Monitor. Each test replays a scripted list of
 * steps through run, which keeps the printed text in output, and checks that text, the console's
 * messages, files in the folder and database rows. Tests run in name order and share all of this
 * state, so later jobs rely on rules, logs, store entries and files left by earlier ones.
 */
package com.ibm.di.amc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.ui.application.ConsoleRunner;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The console's monitor, property store, action manager rule and log cleanup jobs through the
 * console runner, as a user performs them, against the server stand-in in its own JVM on a free
 * port and the console's database in memory.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonitorJobsTest {

	/**
	 * Created before start and removed after the last test; every configuration, property file,
	 * log and server output file lives in it.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Root of the temporary folder, used to build every path the steps and assertions name.
	 */
	static File dir;
	/**
	 * Naming port chosen in startServer; the console registers the server with it, and job9 looks
	 * for it in the server information.
	 */
	static int port;
	/**
	 * Handle on the server process, killed in stop and awaited in job9 after the shutdown.
	 */
	static Process server;
	/**
	 * Text printed by the latest run call only; each run replaces it, so output checks always
	 * refer to the run just before them.
	 */
	static String output;

	/**
	 * Order matters here: the files are written first, the server is up before the console is told
	 * its port, and the view built from its running config comes last.
	 */
	@BeforeClass
	public static void start() throws Exception {
		// Set once, before any file or path is built.
		dir = folder.getRoot();
		// CopyUsers' copy operation takes an input item count, and its script writes count=<value>
		// to copied.txt before sleeping 3 seconds, long enough for job1 to see it Running and stop
		// it. Backslashes become forward slashes so a Windows path stays valid inside the script's
		// string literal.
		write("users.xml", "<MetamergeConfig><Folder name=\"AssemblyLines\">\n"
				+ "<AssemblyLine name=\"CopyUsers\">"
				+ "<Container name=\"Operations\"><Operation name=\"copy\"><Schema name=\"InputSchema\"><SchemaItem name=\"count\"/></Schema></Operation></Container>"
				+ "<Script name=\"copy\"><parameter name=\"script\">var w = new java.io.FileWriter(\""
				+ new File(dir, "copied.txt").getPath().replace('\\', '/')
				+ "\"); w.write(\"count=\" + work.getString(\"count\")); w.close(); java.lang.Thread.sleep(3000)</parameter></Script>"
				+ "</AssemblyLine>\n"
				+ "<AssemblyLine name=\"ReportUsers\"/>\n"
				+ "</Folder><Folder name=\"PropertyStores\">\n"
				+ "<PropertyStore name=\"Global-Properties\"><Connection name=\"Connection\"><parameter name=\"collection\">global.properties</parameter></Connection></PropertyStore>\n"
				+ "<PropertyStore name=\"Solution-Properties\"><Connection name=\"Connection\"><parameter name=\"collection\">solution.properties</parameter></Connection></PropertyStore>\n"
				+ "<PropertyStore name=\"System-Properties\"><Connection name=\"Connection\"><parameter name=\"collection\">system.properties</parameter></Connection></PropertyStore>\n"
				+ "<PropertyStore name=\"Accounts\"><Connection name=\"Connection\"><parameter name=\"collection\">accounts.properties</parameter></Connection></PropertyStore>\n"
				+ "<PropertyStore name=\"Teams\"><Connection name=\"Connection\"><parameter name=\"collection\">teams.properties</parameter></Connection></PropertyStore>\n"
				+ "</Folder></MetamergeConfig>\n");
		// Seed entries: region must survive job2's edits, owner must survive the Teams edits, and
		// lead is the row job2SecondUserStore deletes.
		write("global.properties", "region=north\n");
		write("accounts.properties", "owner=alice\n");
		write("teams.properties", "lead=bob\n");
		// The server must be listening before the console steps below name its port.
		port = startServer();
		// Copies the shipped console properties and swaps only the database setting for an
		// in-memory URL with create=true, so each JVM starts from empty tables.
		write("amc.properties", new String(Files.readAllBytes(new File("src/main/resources/amc.properties").toPath()), "UTF-8")
				.replace("com.ibm.di.amc.jdbc.database=amcdb", "com.ibm.di.amc.jdbc.database=jdbc:derby:memory:amcmonitor;create=true"));
		// Gives the superadmin/secret login that every run call uses.
		write("console_passwd", "superadmin=secret\n");
		// Set before ConsoleRunner.start, together with console.home, so the console starts with
		// this folder's files.
		System.setProperty("amc.props.path", new File(dir, "amc.properties").getPath());
		System.setProperty("console.home", dir.getPath());
		ConsoleRunner.start();
		// Registers the server as Users on localhost and the chosen port.
		run("com.ibm.di.amc.consoleadm.ManageTDIServersPanel", "superadmin", "secret",
				"ContextMenu1.AddMenuOption", "TDIServerName=Users", "Hostname=localhost", "Port=" + port, "COMPLETE");
		// Creates the view Monitor on server Users with users.xml as its running config, selects
		// both assembly lines (rows 0 and 1) and marks row 1 as the health line.
		run("com.ibm.di.amc.configadm.ManageConfigViewsPanel", "superadmin", "secret",
				"ContextMenu1.Item4", "ConfigViewName=Monitor", "ConfigViewDesc=Monitor view", "NEXT",
				"TDIServers=Users", "RunningConfigs=" + new File(dir, "users.xml").getPath(), "NEXT",
				"AssemblyLineTable[]=0,1", "NEXT", "NEXT", "SelectHealthALTable[]=1", "FINISH");
		// Edits view row 0 to add the Accounts store; job2SecondUserStore repeats these steps for
		// Teams.
		run("com.ibm.di.amc.configadm.ManageConfigViewsPanel", "superadmin", "secret", "ConfigViewTable[]=0", "ContextMenu1.Item2",
				"NEXT", "PropertyStores=Accounts", "PropertyListTable[]=0", "NEXT", "AvailableHealthAL[]=1", "FINISH");
	}

	@AfterClass
	public static void stop() {
		// Kills the server even if job9 failed before its shutdown step.
		server.destroy();
	}

	/** Job 1: the monitor shows each config view's status; an assembly line is started with an operation and its input and stopped; its tombstones and logs. */
	@Test
	public void job1Monitor() throws Exception {
		// Opens Monitor's details, selects CopyUsers (row 0), starts it with operation copy from
		// row 0's menu and sets the first input row's value column to 7.
		UserTaskManager utm = run("com.ibm.di.amc.opstatus.ViewMonitorPanel", "superadmin", "secret",
				"MonitorTable[]=0", "ContextMenu1.ViewDetailsOption", "ALTable[]=0", "StartAL_XX_copy_YY_0",
				"OperationAttributeTable[0][1]=7", "COMPLETE", "CANCEL", "SHOW");
		// The first column of the first monitor row holds the view name.
		assertEquals("Monitor", cell(utm, "MonitorTable", 0, 0));
		File copied = new File(dir, "copied.txt");
		// Polls up to 100 times at 100 ms, about 10 seconds, until the script has written its file
		// and is inside its 3 second sleep.
		for (int i = 0; i < 100 && !copied.exists(); i++) {
			Thread.sleep(100);
		}
		// Shows the line while it sleeps, stops it, then tries to stop ReportUsers, which is not
		// running.
		utm = run("com.ibm.di.amc.opstatus.ViewMonitorPanel", "superadmin", "secret",
				"MonitorTable[]=0", "ContextMenu1.ViewDetailsOption", "ALTable[]=0", "SHOW", "StopAL_XX_0", "SHOW",
				"ALTable[]=1", "StopAL_XX_1");
		// Printed by the first SHOW of this run, before the stop, so the row still offers StopAL.
		assertTrue(output.indexOf("0: CopyUsers[ALAction0[StopAL_0],[ViewTombstones_0],[ViewLogs_0]] | Running") >= 0);
		// Messages 0 and 1 follow the order in which the two stops were issued.
		assertTrue(message(0).endsWith("Al stop warning: CopyUsers -> Ok"));
		assertTrue(message(1).endsWith("Al already stopped: ReportUsers"));
		// The value 7 entered in the operation's input reached the script's work entry.
		assertEquals("count=7", new String(Files.readAllBytes(copied.toPath()), "UTF-8"));
		// The stop acts in the server process; this pause comes before its tombstone and log are
		// read.
		Thread.sleep(500);
		// Shows tombstones, cancels, then opens the first log file from the log list's menu.
		utm = run("com.ibm.di.amc.opstatus.ViewMonitorPanel", "superadmin", "secret",
				"MonitorTable[]=0", "ContextMenu1.ViewDetailsOption", "ALTable[]=0", "SHOW",
				"ViewTombstones_0", "SHOW", "CANCEL", "ViewLogs_0", "LogFileTable[]=0", "ContextMenu1.Item1", "SHOW");
		assertTrue(output.indexOf("0: CopyUsers[ALAction0[StartAL_XX_copy_YY_0],[ViewTombstones_0],[ViewLogs_0]] | Stopped") >= 0);
		assertTrue(output.indexOf("TombstoneTable (1 rows)") >= 0);
		assertTrue(output.indexOf("2: {} error: java.lang.Exception: Wrapped java.lang.InterruptedException") >= 0);
	}

	/** Job 1: an assembly line started with an operation from its row's menu while no row is selected. */
	@Test
	public void job1StartWithoutSelection() throws Exception {
		// No ALTable row is selected, so the start is refused with a message instead of running.
		run("com.ibm.di.amc.opstatus.ViewMonitorPanel", "superadmin", "secret",
				"MonitorTable[]=0", "ContextMenu1.ViewDetailsOption", "StartAL_XX_copy_YY_0");
		assertTrue(message(0).endsWith("Select al to start"));
	}

	/** Job 2: properties of each store of the configuration listed, added, edited and deleted on the server. */
	@Test
	public void job2PropertyStores() throws Exception {
		// Global gets city and zone, city is edited to Bergen and zone (row 1) is deleted. System
		// gets tmp, which is then deleted. The password add is expected to fail. Accounts, added
		// to the view in start, gets team=blue.
		UserTaskManager utm = run("com.ibm.di.amc.propstore.ManagePropertyStorePanel", "superadmin", "secret",
				"Select_Config.ConfigViewList=Monitor", "Select_Config.Set_Button",
				"Global_Properties.ContextMenu1.AddMenuOption", "PropertyName=city", "PropertyValue=Oslo", "COMPLETE",
				"Global_Properties.ContextMenu1.AddMenuOption", "PropertyName=zone", "PropertyValue=1", "COMPLETE",
				"Global_Properties.PropertyListTable[]=0", "Global_Properties.ContextMenu1.EditMenuOption", "PropertyValue=Bergen", "COMPLETE",
				"Global_Properties.PropertyListTable[]=1", "Global_Properties.ContextMenu1.DeleteMenuOption",
				"Java_Properties.ContextMenu2.AddMenuOption", "PropertyName=monitor.user", "PropertyValue=ops", "COMPLETE",
				"Solution_Properties.ContextMenu4.AddMenuOption", "PropertyName=batch", "PropertyValue=50", "COMPLETE",
				"Solution_Properties.PropertyListTable[]=0", "Solution_Properties.ContextMenu4.EditMenuOption", "PropertyValue=75", "COMPLETE",
				"System_Properties.ContextMenu5.AddMenuOption", "PropertyName=tmp", "PropertyValue=x", "COMPLETE",
				"System_Properties.PropertyListTable[]=0", "System_Properties.ContextMenu5.DeleteMenuOption",
				"Password.ContextMenu3.Item1", "PropertyName=secret", "PropertyValue=s3", "COMPLETE",
				"User_Property_Stores.PropertyStoreList=Accounts", "User_Property_Stores.ContextMenu6.Item1", "PropertyName=team", "PropertyValue=blue", "COMPLETE",
				"SHOW");
		assertEquals("city", cell(utm, "PropertyListTable", 0, 0));
		assertEquals("Bergen", cell(utm, "PropertyListTable", 0, 1));
		// Only city remains after zone is deleted.
		assertEquals(1, ((List) utm.getElement("Global_Properties.PropertyListTable")).size());
		assertEquals("monitor.user", cell(utm, "Java_Properties.PropertyList", 0, 0));
		assertEquals(0, ((List) utm.getElement("System_Properties.PropertyList")).size());
		// The password add's failure is the fourth message of this run's steps.
		assertTrue(message(3).endsWith("Ps add failed global prop: secret"));
		// properties drops comment lines, leaving only key=value lines: the edited city next to
		// the seeded region, with zone gone.
		assertEquals("city=Bergen\nregion=north\n", properties("global.properties"));
		assertEquals("batch=75\n", properties("solution.properties"));
		assertEquals("owner=alice\nteam=blue\n", properties("accounts.properties"));
		// tmp was added and then deleted, leaving no entries.
		assertEquals("", properties("system.properties"));
		// The console's own database records which store each property belongs to.
		assertEquals("Global-Properties", query("SELECT PROP_STORE FROM CONFIG_VIEW_PROP_DETAILS WHERE PROP_KEY='city'"));
	}

	/** Job 2: a property added to and deleted from a user store that is not the first one. */
	@Test
	public void job2SecondUserStore() throws Exception {
		// Adds Teams to the view with the same steps start used for Accounts.
		run("com.ibm.di.amc.configadm.ManageConfigViewsPanel", "superadmin", "secret", "ConfigViewTable[]=0", "ContextMenu1.Item2",
				"NEXT", "PropertyStores=Teams", "PropertyListTable[]=0", "NEXT", "AvailableHealthAL[]=1", "FINISH");
		// Row 0 of Teams' table is expected to be the seeded lead, so after adding size and
		// deleting row 0 the file holds size=3 only.
		UserTaskManager utm = run("com.ibm.di.amc.propstore.ManagePropertyStorePanel", "superadmin", "secret",
				"Select_Config.ConfigViewList=Monitor", "Select_Config.Set_Button",
				"User_Property_Stores.PropertyStoreList=Teams", "User_Property_Stores.ContextMenu6.Item1", "PropertyName=size", "PropertyValue=3", "COMPLETE",
				"User_Property_Stores.PropertyListTable[]=0", "User_Property_Stores.ContextMenu6.Item3", "SHOW");
		assertEquals("size=3\n", properties("teams.properties"));
		// Accounts is unchanged, so the steps acted on the selected store and not on the first
		// one.
		assertEquals("owner=alice\nteam=blue\n", properties("accounts.properties"));
	}

	/** Job 3: an action manager rule with a trigger and two actions added (a taken name is refused), edited, an action moved, disabled and enabled, the configuration viewed, deleted. */
	@Test
	public void job3ActionManagerRules() throws Exception {
		// Creates OnCopy, fired when CopyUsers ends, with a WriteLog action and then a
		// StartAssemblyLine action. Action row 1 is moved with Item4, the rule is saved, and a
		// second OnCopy is attempted and cancelled.
		run("com.ibm.di.amc.opstatus.AMConfigPanelLauncher", "superadmin", "secret",
				"ConfigViews=Monitor", "ContextMenu1.Item1", "RuleName=OnCopy", "RuleDescription=after a copy",
				"TriggerType=AL_TERMINATE", "ALName=CopyUsers",
				"ContextMenu2.Item1", "ListOfActionTypes=WriteLog", "COMPLETE", "Severity=Warning_name", "Message=copied", "Description=note", "COMPLETE",
				"ContextMenu2.Item1", "ListOfActionTypes=StartAssemblyLine", "COMPLETE", "ServerName=Users",
				"ConfigName_EditBox=" + new File(dir, "users.xml").getPath(), "AssemblyLine=ReportUsers", "COMPLETE",
				"ActionsTable[]=1", "ContextMenu2.Item4", "COMPLETE",
				"ContextMenu1.Item1", "RuleName=OnCopy", "TriggerType=AL_TERMINATE", "COMPLETE", "CANCEL");
		assertTrue(message(0).endsWith("Duplicate rule name: OnCopy"));
		assertEquals("CopyUsers", query("SELECT AL_NAME FROM AM_TRIGGER_DETAILS_AL_TERMINATE"));
		// After the move, starting ReportUsers runs first and writing the log second.
		assertEquals("START_AL", query("SELECT ACTION_TYPE FROM AM_ACTION_DETAILS WHERE EXECUTION_ORDER=1"));
		assertEquals("WRITE_LOG", query("SELECT ACTION_TYPE FROM AM_ACTION_DETAILS WHERE EXECUTION_ORDER=2"));

		// Edits row 0's description and its action row 1 (the log action after the move), saves,
		// then disables the rule from its row.
		UserTaskManager utm = run("com.ibm.di.amc.opstatus.AMConfigPanelLauncher", "superadmin", "secret",
				"ConfigViews=Monitor", "AMRuleTable[]=0", "ContextMenu1.Item3", "TriggerType=AL_TERMINATE", "RuleDescription=after each copy",
				"ActionsTable[]=1", "ContextMenu2.Item2", "Message=copied again", "COMPLETE", "COMPLETE",
				"DISABLE_RULE_0", "SHOW");
		assertTrue(output.indexOf("0: OnCopy[AMRULEACTION0[ENABLE_RULE_0]] | Rule disabled") >= 0);
		// D marks a disabled rule and E an enabled one in the status column.
		assertEquals("D", query("SELECT STATUS FROM AM_RULES_MASTER WHERE NAME='OnCopy'"));
		assertEquals("after each copy", query("SELECT DESCRIPTION FROM AM_RULES_MASTER WHERE NAME='OnCopy'"));
		assertEquals("copied again", query("SELECT MESSAGE FROM AM_ACTION_DETAILS_WRITE_LOG"));

		// Enables the rule, shows its current configuration, then opens an edit and cancels it.
		utm = run("com.ibm.di.amc.opstatus.AMConfigPanelLauncher", "superadmin", "secret",
				"ConfigViews=Monitor", "AMRuleTable[]=0", "ENABLE_RULE_0", "ViewCurrentConfigButton", "SHOW", "CANCEL",
				"ContextMenu1.Item3", "CANCEL");
		// cancelling an edit keeps the rule
		assertEquals("E", query("SELECT STATUS FROM AM_RULES_MASTER WHERE NAME='OnCopy'"));
		// The configuration lists the actions in their moved order, with the edited message.
		assertTrue(output.indexOf("0: OnCopy | View current config trigger when al terminates: CopyUsers | View current config action then "
				+ "View current config action start assemblyline: ReportUsers " + new File(dir, "users.xml").getPath()
				+ " Users; View current config action write log: Warning log copied again;") >= 0);

		// Item2 deletes the selected rule, and its action rows go with it.
		utm = run("com.ibm.di.amc.opstatus.AMConfigPanelLauncher", "superadmin", "secret",
				"ConfigViews=Monitor", "AMRuleTable[]=0", "ContextMenu1.Item2");
		assertEquals(0, ((List) utm.getElement("AMRuleTable")).size());
		// getObject returns COUNT(*) as an Integer, hence Integer.valueOf(0) rather than 0.
		assertEquals(Integer.valueOf(0), query("SELECT COUNT(*) FROM AM_ACTION_DETAILS"));
	}

	/** Job 3: a rule on a property's value with a modify property action, edited without choosing the trigger, condition or operation again. */
	@Test
	public void job3PropertyRuleEdited() throws Exception {
		// Rule OnOwner fires when Accounts' owner is greater than 5 and sets that property to 1.
		run("com.ibm.di.amc.opstatus.AMConfigPanelLauncher", "superadmin", "secret",
				"ConfigViews=Monitor", "ContextMenu1.Item1", "RuleName=OnOwner", "TriggerType=PROPERTY_VALUE", "PropertyName=Accounts[owner]",
				"Condition2=GT_p", "Value_Prop=5", "ContextMenu2.Item1", "ListOfActionTypes=ModifyProperty", "COMPLETE",
				"PropertyName=Accounts[owner]", "Operation=Set_name", "Value=1", "COMPLETE", "COMPLETE");
		// The edit changes only the two values; the trigger, condition and operation chosen at
		// creation must survive.
		run("com.ibm.di.amc.opstatus.AMConfigPanelLauncher", "superadmin", "secret", "ConfigViews=Monitor", "AMRuleTable[]=0",
				"ContextMenu1.Item3", "Value_Prop=6", "ActionsTable[]=0", "ContextMenu2.Item2", "Value=2", "COMPLETE", "COMPLETE");
		// Expected values: GT with 6 from the edit, and S (set) with 2.
		assertEquals("GT 6", query("SELECT CONDITION || ' ' || VALUE FROM AM_TRIGGER_DETAILS_PROP_VAL_LISTEN"));
		assertEquals("S 2", query("SELECT ACTION || ' ' || VALUE FROM AM_ACTION_DETAILS_PROPERTY_MODIFY"));
	}

	/** Job 3: a rule disabled from its own row's menu while another row is selected. */
	@Test
	public void job3RuleToggledFromItsRow() throws Exception {
		// With OnCopy deleted, OnOwner is row 0 and this new rule becomes row 1.
		run("com.ibm.di.amc.opstatus.AMConfigPanelLauncher", "superadmin", "secret",
				"ConfigViews=Monitor", "ContextMenu1.Item1", "RuleName=OnReport", "TriggerType=AL_TERMINATE", "ALName=ReportUsers", "COMPLETE");
		// Row 0 is selected, but DISABLE_RULE_1 must act on row 1 only.
		run("com.ibm.di.amc.opstatus.AMConfigPanelLauncher", "superadmin", "secret",
				"ConfigViews=Monitor", "AMRuleTable[]=0", "DISABLE_RULE_1", "SHOW");
		assertEquals("D", query("SELECT STATUS FROM AM_RULES_MASTER WHERE NAME='OnReport'"));
		assertEquals("E", query("SELECT STATUS FROM AM_RULES_MASTER WHERE NAME='OnOwner'"));
	}

	/** Job 4: an assembly line's logs beyond a count cleaned, then all logs older than a date. */
	@Test
	public void job4LogCleanup() throws Exception {
		// Starts ReportUsers three times without an operation, 300 ms apart, for three log
		// entries.
		for (int i = 0; i < 3; i++) {
			run("com.ibm.di.amc.opstatus.ViewMonitorPanel", "superadmin", "secret",
					"MonitorTable[]=0", "ContextMenu1.ViewDetailsOption", "ALTable[]=1", "StartAL_XX_NO_OPERATION_YY_1");
			Thread.sleep(300);
		}
		File reportLogs = new File(dir, "logs/users.xml/ReportUsers");
		File copyLogs = new File(dir, "logs/users.xml/CopyUsers");
		assertEquals(3, reportLogs.list().length);
		// CopyUsers still has the single log from job1.
		assertEquals(1, copyLogs.list().length);
		// java.sql.Date prints yyyy-mm-dd; 86400000 ms is one day either side of now.
		String yesterday = new java.sql.Date(System.currentTimeMillis() - 86400000L).toString();
		String tomorrow = new java.sql.Date(System.currentTimeMillis() + 86400000L).toString();
		// Keeps the 2 most recent ReportUsers logs: 3 become 2, and CopyUsers is untouched.
		run("com.ibm.di.amc.log.LogFileCleanupPanel", "superadmin", "secret", "SHOW",
				"ComponentTypeSelection=OneAssemblyOption", "AssemblyLines=ReportUsers", "DeleteCriteriaSelection=KeepOption",
				"KeepCountRecent=2", "COMPLETE");
		assertEquals(2, reportLogs.list().length);
		assertEquals(1, copyLogs.list().length);
		// Logs written today are not older than yesterday, so nothing is removed.
		run("com.ibm.di.amc.log.LogFileCleanupPanel", "superadmin", "secret", "olderThanDate=" + yesterday, "COMPLETE");
		assertEquals(2, reportLogs.list().length);
		// Every log is older than tomorrow, so both lines' folders end empty.
		run("com.ibm.di.amc.log.LogFileCleanupPanel", "superadmin", "secret", "olderThanDate=" + tomorrow, "COMPLETE");
		assertEquals(0, reportLogs.list().length);
		assertEquals(0, copyLogs.list().length);
		assertTrue(message(0).endsWith("Cleanup log success: Monitor -> Ok"));
	}

	/** Job 5: the older rule screen shows its three sample configurations and closes. */
	@Test
	public void job5OlderRuleScreen() throws Exception {
		// Selects row 1 of the older screen's table and completes, which closes the panel.
		UserTaskManager utm = run("com.ibm.di.amc.opstatus.FOSConfigPanel", "superadmin", "secret", "TableConf[]=1", "COMPLETE");
		assertEquals(3, ((List) utm.getElement("TableConf")).size());
		// Row 2, the last of the three, is titled configuration2.
		assertEquals("configuration2", cell(utm, "TableConf", 2, 0));
		assertTrue(output.endsWith("close Panel1 (COMPLETE)\n"));
	}

	/** Job 1: the server information of a config view's server, and the server shut down (the last test). */
	@Test
	public void job9ServerInfoShutdown() throws Exception {
		// Shows the server information of Monitor's server, then shuts that server down.
		UserTaskManager utm = run("com.ibm.di.amc.opstatus.ViewMonitorPanel", "superadmin", "secret",
				"MonitorTable[]=0", "ContextMenu1.ViewServerInfoOption", "SHOW", "shutdownBtn");
		// The information shows the naming port chosen in startServer.
		assertTrue(output.indexOf("Port = " + port) >= 0);
		assertTrue(message(1).endsWith("Shutdown server success"));
		// Its name sorts after every other test, so the server is shut down only once nothing else
		// needs it; the process must exit within 20 seconds.
		assertTrue(server.waitFor(20, java.util.concurrent.TimeUnit.SECONDS));
	}

	// helpers

	static UserTaskManager run(String panel, String user, String password, String... steps) throws Exception {
		// Console text for this run goes to a UTF-8 buffer flushed on each line.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UserTaskManager.setOut(new PrintStream(out, true, "UTF-8"));
		// The console replays the steps on the named panel, logged in with the given user and
		// password.
		UserTaskManager utm = ConsoleRunner.run(panel, user, password, Arrays.asList(steps));
		// Kept in the shared field for the caller's output checks.
		output = out.toString("UTF-8");
		// Echoed so the run's text also appears in the test log.
		System.out.print(output);
		return utm;
	}

	static String message(int i) {
		// Reads the i-th entry of the console's message list; message text is compared by ending.
		return ((TaskInformation) UserTaskManager.getMessages().get(i)).getMessage();
	}

	static String cell(UserTaskManager utm, String table, int row, int column) {
		// A table element is a list of rows, each an array of item descriptors; the cell's text is
		// the descriptor's title.
		return ((ItemDescriptor[]) ((List) utm.getElement(table)).get(row))[column].getTitle();
	}

	static Object query(String sql) throws Exception {
		Connection conn = DBConnectionFactory.getInstance().getConnection();
		try {
			PreparedStatement st = conn.prepareStatement(sql);
			ResultSet rs = st.executeQuery();
			// Returns only the first column of the first row, or null when the query finds no row.
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			// Ends the read's transaction before the connection is closed.
			conn.commit();
			conn.close();
		}
	}

	/** The properties file of the folder without its date line. */
	static String properties(String name) throws Exception {
		// The multiline pattern removes every line starting with #, including the date comment
		// that java.util.Properties writes.
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8").replaceAll("(?m)^#.*\n", "");
	}

	static void write(String name, String text) throws Exception {
		// Replaces any existing file of that name.
		FileWriter w = new FileWriter(new File(dir, name));
		w.write(text);
		w.close();
	}

	/** Starts the server stand-in in its own JVM on users.xml. */
	static int startServer() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed so the child process can
		// bind it.
		ServerSocket socket = new ServerSocket(0);
		int p = socket.getLocalPort();
		socket.close();
		// Uses the same java binary and classpath as this JVM and enables the remote API on the
		// chosen naming port with users.xml as the config.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dapi.remote.on=true", "-Dapi.remote.naming.port=" + p,
				"-Djava.rmi.server.hostname=localhost", "com.ibm.di.server.RS", "-c" + new File(dir, "users.xml").getPath());
		// Runs in the folder, where job4 expects the log folders, and sends all output to rs.log.
		pb.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "rs.log"));
		server = pb.start();
		// Retries the registry lookup every 100 ms: failures for i from 0 to 150 sleep, and the
		// 152nd failure rethrows, about 15 seconds in all.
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
