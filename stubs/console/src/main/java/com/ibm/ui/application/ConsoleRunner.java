// Runner of the web console stand-in: plays the console's part for one panel. At its start it does
// what the console does at start (calls initialize(<console properties file>) on the class named
// by the setting console.startup.class, default com.ibm.di.amc.util.DBConnectionFactory, with the
// file named by amc.props.path); then it logs the user in (superadmin's password is checked
// against console_passwd in the folder console.home, another user's by the console's database user
// store, com.ibm.di.amc.util.DBUserManager.isValidUser; a refused login ends the runner with exit
// code 1), opens the panel class for the user, performs the steps (see UserTaskManager) and prints
// the panel's elements after.
//
//   java ... com.ibm.ui.application.ConsoleRunner <panel class> <user> <password> [step]...
package com.ibm.ui.application;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import com.ibm.aui.UserContext;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.di.console.utils.FileLocator;
import com.ibm.di.console.utils.UserSecurityWriter;
import com.ibm.ui.framework.UserTaskManager;

public class ConsoleRunner {

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: ConsoleRunner <panel class> <user> <password> [step]...");
			System.exit(2);
		}
		start();
		UserTaskManager utm = null;
		try {
			utm = run(args[0], args[1], args[2], Arrays.asList(args).subList(3, args.length));
		} catch (SecurityException e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
		if (utm != null) {
			utm.print(System.out);
		}
		System.exit(0);
	}

	/** What the console does at its start: initializes the application's database. */
	public static void start() throws Exception {
		String startup = System.getProperty("console.startup.class", "com.ibm.di.amc.util.DBConnectionFactory");
		Object factory = Class.forName(startup).getMethod("getInstance").invoke(null);
		factory.getClass().getMethod("initialize", new Class[] { String.class })
				.invoke(factory, new Object[] { System.getProperty("amc.props.path") });
	}

	/** Logs the user in, opens the panel and performs the steps; returns the panel opened. */
	public static UserTaskManager run(String panelClass, String userName, String password,
			java.util.List steps) throws Exception {
		String home = System.getProperty("console.home", ".");
		Class users = Class.forName("com.ibm.di.amc.util.DBUserManager");
		boolean valid = userName.equals("superadmin")
				? password.equals(UserSecurityWriter.read(home + File.separator + "console_passwd").getProperty(userName))
				: Boolean.TRUE.equals(users.getMethod("isValidUser", new Class[] { String.class, String.class })
						.invoke(users.newInstance(), new Object[] { userName, password }));
		if (!valid) {
			throw new SecurityException("login refused for " + userName);
		}
		UserManagement userManagement = new UserManagement();
		userManagement.putObject("User", new User(userName, password));
		userManagement.putObject("FileLocator", new FileLocator(home));
		WebApplicationAdapter panel = (WebApplicationAdapter) Class.forName(panelClass).newInstance();
		UserContext userContext = new UserContext(Locale.getDefault(), userManagement);
		panel.m_userContext = userContext;
		panel.setUserContext(userContext);
		UserTaskManager.setScript(steps);
		panel.render(null);
		return UserTaskManager.getRoot();
	}
}
