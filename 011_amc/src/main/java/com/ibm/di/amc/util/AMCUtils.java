package com.ibm.di.amc.util;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.icu.text.MessageFormat;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every member is static, so the bundle cache and heartbeat fields below are shared by all callers
 * and threads.
 */
public class AMCUtils {

    /**
     * Default bundle, loaded once at class initialization; log texts always come from it whatever
     * the client locale, and it seeds the per-locale cache.
     */
    private static PropertyResourceBundle resourceBundle = (PropertyResourceBundle) PropertyResourceBundle
            .getBundle("com.ibm.di.amc.tdiamc");

    /**
     * Help address template for error codes; while it is null, or lacks REPLACE_PATTERN after its
     * first character, getTMSMessage returns plain text instead of HTML.
     */
    public static String AMC_ERRORCODE_HELP_URL = null;
    /**
     * Token inside AMC_ERRORCODE_HELP_URL that getTMSMessage replaces with the error code taken
     * from the message text.
     */
    private static final String REPLACE_PATTERN = "<<AMC_ERR_CODE>>";

    private static final Logger AMC_LOGGER = Logger.getLogger("com.ibm.di.amc");

    /**
     * Bundles keyed by the requested Locale, filled lazily by getLocaleSpecificResourceBundle so
     * each locale is loaded once.
     */
    private static Hashtable resourceBundleStore = null;

    /**
     * Lock held only while getAMStatus writes the NOT_RUNNING reset, so the polling thread and
     * request threads do not run that update at the same time.
     */
    private static final Object mutex = new Object();

    /**
     * Heartbeat counter seen at the last check that found it advancing; -1 means none recorded.
     * getAMStatus reports NOT_RUNNING when the stored counter still equals this value.
     */
    private static int m_PreviousAMValue = -1;
    /**
     * Time of the last counter advance, starting at class load; checks within 90 seconds of it
     * reuse m_PrevStatus instead of comparing counters.
     */
    private static long m_PreviousTimeValue = Calendar.getInstance()
            .getTimeInMillis();
    /**
     * Status returned by the most recent getAMStatus call, replayed during the 90-second window.
     */
    private static String m_PrevStatus = "NOT_RUNNING";

    static {
        // Seeds the cache with the default bundle under its own locale, matching the shortcut at
        // the top of getLocaleSpecificResourceBundle.
        resourceBundleStore = new Hashtable();
        resourceBundleStore.put(resourceBundle.getLocale(), resourceBundle);
    }

    /**
     * 
     * @param locale
     * @return a PropertyResourceBundle for the given locale
     */
    public static PropertyResourceBundle getLocaleSpecificResourceBundle(
            Locale locale) {
        // Returns the default bundle when the locale matches it, then any cached bundle; otherwise
        // loads the bundle for the locale, which ResourceBundle may satisfy from a parent locale,
        // and caches it under the requested locale so later calls skip the lookup.
        if (locale.equals(resourceBundle.getLocale())) {
            return resourceBundle;
        }
        if (resourceBundleStore.containsKey(locale)) {
            return (PropertyResourceBundle) resourceBundleStore.get(locale);
        }

        PropertyResourceBundle localeResourceBundle = (PropertyResourceBundle) PropertyResourceBundle
                .getBundle("com.ibm.di.amc.tdiamc", locale);
        resourceBundleStore.put(locale, localeResourceBundle);
        return localeResourceBundle;
    }

    /**
     * prepares DB strings for inserting into DB
     * 
     * @param string
     * @return a formatted string for the given input
     */
    public static String prepareDBString(String string) {
        // Builds an SQL literal for statement text: null becomes the bare word NULL, any other
        // string is put between single quotes, so abc becomes 'abc'.
        if (string == null) {
            return "NULL";
        }
        return new StringBuffer().append("'").append(string).append("'")
                .toString();
    }

    /**
     * True only for a non-null string with at least one character; a string of spaces counts as
     * not empty.
     */
    public static boolean isNotEmpty(String string) {
        return string != null && string.length() > 0;
    }

    /**
     * Asks a yes/no question through a TaskMessage titled with the localized
     * CONFIRMATION_MESSAGE_TITLE, offering yes then no with no as the default, and returns true
     * only when invoke reports index 0, the yes button; any other result gives false. It differs
     * from getConfirmation only in the message-type number, 3 here and 4 there.
     */
    public static boolean getConfirmationWarning(String yes, String no,
            String message, UserTaskManager task_manager, Locale clientLocale) {

        String[] ok = { yes, no };
        // 0 means the first button was chosen
        if (new TaskMessage(task_manager, message,
                getTMSLabel("CONFIRMATION_MESSAGE_TITLE", clientLocale), 3,
                ok, ok[1]).invoke() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Same question flow as getConfirmationWarning with message type 4; no is again the default
     * and only a result of 0 counts as confirmation.
     */
    public static boolean getConfirmation(String yes, String no,
            String message, UserTaskManager task_manager, Locale clientLocale) {

        String[] ok = { yes, no };
        // 0 means the first button was chosen
        if (new TaskMessage(task_manager, message,
                getTMSLabel("CONFIRMATION_MESSAGE_TITLE", clientLocale), 4,
                ok, ok[1]).invoke() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Uses the localized ERROR_MESSAGE_TITLE as the title and delegates to the three-argument
     * form.
     */
    public static void showErrorMessage(String errorMessage,
            UserTaskManager taskManager, Locale clientLocale) {
        showErrorMessage(errorMessage,
                getTMSLabel("ERROR_MESSAGE_TITLE", clientLocale), taskManager);
    }

    /**
     * Adds a type-1 TaskInformation with this title and text to the task manager; unlike
     * showErrorMessagePanel it calls no invoke.
     */
    public static void showErrorMessage(String errorMessage,
            String errorMessageTitle, UserTaskManager taskManager) {
        TaskInformation error_task = new TaskInformation(
                1, errorMessageTitle, errorMessage,
                null, null, null, null);
        taskManager.addTaskInformation(error_task);
    }

    /**
     * Localized ERROR_MESSAGE_TITLE variant of the four-argument panel method.
     */
    public static void showErrorMessagePanel(String errorMessage,
            UserTaskManager taskManager, Locale clientLocale) {
        showErrorMessagePanel(errorMessage, getTMSLabel("ERROR_MESSAGE_TITLE",
                clientLocale), taskManager, clientLocale);
    }

    /**
     * Shows the error as a type-1 TaskMessage with a single localized OK button and no default,
     * calling invoke and ignoring its result.
     */
    public static void showErrorMessagePanel(String errorMessage,
            String errorMessagetitle, UserTaskManager taskManager,
            Locale clientLocale) {

        new TaskMessage(taskManager, errorMessage, errorMessagetitle,
                1,
                new String[] { getTMSLabel("OK", clientLocale) }, null)
                .invoke();

    }

    /**
     * Uses the localized INFORMATION_TITLE and delegates to the three-argument showMessage.
     */
    public static void showMessage(String message, UserTaskManager task_manager,
            Locale clientLocale) {
        showMessage(message, getTMSLabel("INFORMATION_TITLE", clientLocale),
                task_manager);
    }

    /**
     * Adds a type-3 TaskInformation; showStatusMessage builds the same object but takes title and
     * message in the opposite order.
     */
    public static void showMessage(String message, String title,
            UserTaskManager task_manager) {
        TaskInformation infoTask = new TaskInformation(
                3, title, message, null,
                null, null, null);
        task_manager.addTaskInformation(infoTask);
    }

    /**
     * Adds a type-2 TaskInformation titled with the localized WARNING_TITLE; there is no variant
     * taking a custom title.
     */
    public static void showWarningMessage(String message,
            UserTaskManager task_manager, Locale clientLocale) {
        TaskInformation warningTask = new TaskInformation(
                2, getTMSLabel("WARNING_TITLE",
                        clientLocale), message, null, null, null, null);
        task_manager.addTaskInformation(warningTask);
    }

    /**
     * Localized INFORMATION_TITLE variant of the four-argument showMessagePanel.
     */
    public static void showMessagePanel(String message,
            UserTaskManager taskManager, Locale clientLocale) {
        showMessagePanel(message, getTMSLabel("INFORMATION_TITLE", clientLocale), taskManager, clientLocale);
    }

    /**
     * Shows a type-2 TaskMessage with one localized OK button and calls invoke, ignoring its
     * result.
     */
    public static void showMessagePanel(String message, String title,
            UserTaskManager taskManager, Locale clientLocale) {

        new TaskMessage(taskManager, message, title, 2,
                new String[] { getTMSLabel("OK", clientLocale) }, null)
                .invoke();
    }

    /**
     * True when TDISessionFactory has a config instance for this config view id, false when it
     * returns null.
     */
    public static boolean isConfigViewAvailable(String cv_id) {
        if (TDISessionFactory.getInstance()
                .getConfigInstanceForConfigView(cv_id) == null) {
            return false;
        }
        return true;

    }

    /**
     * Null-tolerant close used in finally blocks; an SQLException is logged at WARNING and
     * swallowed so the remaining cleanup still runs.
     */
    public static void closeStatement(Statement pstmt) {
        try {
            if (pstmt != null) {
                pstmt.close();
            }
        } catch (SQLException se) {

            AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("AMCUTILS.ERROR_CLOSING_STATEMENT"), se);
        }
    }

    /**
     * Same contract as closeStatement for result sets: null is skipped and close failures are
     * logged, not thrown.
     */
    public static void closeResultSet(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException se) {
            AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("AMCUTILS.ERROR_CLOSING_RESULTSET"), se);
        }
    }

    /**
     * Commits and then closes an open connection; close sits in an inner finally so the connection
     * is closed even when commit throws. A null or already closed connection is left alone, and
     * any SQLException is only logged, so callers can make this the last step of their own finally
     * block.
     */
    public static void commitAndCloseConnection(Connection conn) {
        try {
            if (conn != null && !conn.isClosed()) {
                try {
                    conn.commit();
                } finally {
                    conn.close();
                }
            }
        } catch (SQLException se) {
            AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("AMCUTILS.ERROR_CLOSING_CONNECTION"), se);
        }
    }

    /**
     * Maps a descriptor name to its title by linear search, returning the first match, or null
     * when either argument is null or nothing matches.
     */
    public static String getValue(ValueDescriptor[] tabcomponents, String name) {
        if (name == null || tabcomponents == null) {
            return null;
        }
        for (int i = 0; i < tabcomponents.length; i++) {

            if (tabcomponents[i].getName().equals(name)) {
                return tabcomponents[i].getTitle();
            }
        }
        return null;
    }

    /**
     * Reverse of getValue: finds the first descriptor whose title equals value and returns its
     * name, or null.
     */
    public static String getID(ValueDescriptor[] tabcomponents, String value) {
        if (value == null || tabcomponents == null) {
            return null;
        }
        for (int i = 0; i < tabcomponents.length; i++) {

            if (tabcomponents[i].getTitle().equals(value)) {
                return tabcomponents[i].getName();
            }
        }
        return null;
    }

    /**
     * Builds the same type-3 TaskInformation as showMessage, with the title as the first argument.
     */
    public static void showStatusMessage(String title, String message,
            UserTaskManager taskManager) {
        TaskInformation infoTask = new TaskInformation(
                3, title, message, null, null,
                null, null);
        taskManager.addTaskInformation(infoTask);
    }

    /**
     * Joins a relative log file name onto an install directory; a null or blank directory returns
     * the file name untouched. Example: /opt/di with logs/a.log gives /opt/di/logs/a.log, and
     * C:\di with logs\a.log gives C:\di\logs\a.log.
     */
    public static String prefixIfRelativePath(String installDir,
            String logFileName) {
        boolean isRelative = false;
        String absFileDir = null;
        if(null == installDir || installDir.trim().length()<=0) {
        	return logFileName;
        }
        String installDirectory = installDir.trim();
        char ch_last = installDirectory
                .charAt(installDirectory.length() - 1);
        char ch_first = installDirectory.charAt(0);

        // Adds a separator only when the directory lacks one: '/' when the path starts with '/'
        // and contains no ':', otherwise a backslash, so C:\di becomes C:\di\.
        if (ch_last != '\\' && ch_last != '/') {
            char ptr;
            if (ch_first == '/' && installDirectory.indexOf((int) ':') < 0) {
                ptr = '/';
            } else {
                ptr = '\\';
            }
            absFileDir = new StringBuffer().append(installDirectory)
                    .append(ptr).toString();
        } else {
            absFileDir = installDirectory;
        }
        String fileName = logFileName.trim();
        // A one-character name has no second character, so a space is used and only the leading
        // '/' test can mark it absolute.
        char ch_filename_1 = fileName.length() > 1 ? fileName.charAt(1) : ' ';
        char ch_filename_0 = fileName.charAt(0);
        // A name is taken as absolute when its second character is a drive colon, as in C:\x.log,
        // or it starts with '/'; absolute names come back trimmed, without the directory.
        if (ch_filename_1 != ':' && ch_filename_0 != '/') {
            isRelative = true;
        }

        if (isRelative) {
            return new StringBuffer().append(absFileDir).append(fileName)
                    .toString();
        } else {
            return fileName;
        }
    }

    /**
     * Resolves errorKey in the client-locale bundle and returns the text, formatted with params
     * when any are given. A null key gives an empty string, and a missing or blank entry is logged
     * and the key itself returned. When a help template is set, the text is split into an error
     * code and a description and returned as HTML: a link carrying the code, then a line break and
     * the description.
     */
    public static String getTMSMessage(String errorKey, String params[], Locale clientLocale) {

        String s_error = null;
        String error = null;
        String desc = null;

        if (errorKey == null) {
            return "";
        }
        PropertyResourceBundle localeSpecificResourceBundle = getLocaleSpecificResourceBundle(clientLocale);
        s_error = localeSpecificResourceBundle.containsKey(errorKey) ? localeSpecificResourceBundle
                .getString(errorKey) : null;
        if (s_error == null || s_error.trim().length() <= 0) {

            AMC_LOGGER
                    .info(getTMSLogMessage("AMCUTILS.TMS_KEY_NOT_FOUND", errorKey));

            return errorKey;
        }
        // MessageFormat runs only when parameters exist, so text with braces or quotes and no
        // params is returned unformatted.
        if (params != null && params.length > 0) {
            s_error = MessageFormat.format(s_error, params);
        }

        s_error = s_error.trim();
        // The text must contain a space: everything before the first one is the error code, the
        // rest its description. Example: E1 Cannot connect gives code E1 and description Cannot
        // connect.
        int x = s_error.indexOf(' ');
        error = s_error.substring(0, x);
        desc = s_error.substring(x + 1);

        String err_helpurl = AMC_ERRORCODE_HELP_URL;
        int y = err_helpurl == null ? -1 : err_helpurl.indexOf(REPLACE_PATTERN);
        // A template without the token, or with it at the very start, leaves the message as plain
        // text.
        if (y <= 0) {
            return s_error;
        }
        // Splices the code into the template: prefix, token, suffix with code E1 becomes
        // prefixE1suffix.
        String replaceWith = new StringBuffer().append(
                err_helpurl.substring(0, y)).append(error).append(
                err_helpurl.substring(y + REPLACE_PATTERN.length())).toString();

        // Wraps the address in an anchor targeting the window named a, with the code as its
        // visible text and a space on each side.
        replaceWith = new StringBuffer().append(" <a href='").append(
                replaceWith).append("' target='a'>").append(error).append(
                "</a> ").toString();
        return new StringBuffer().append("<html>").append(replaceWith).append(
                "<br/>").append(desc).append("</html>").toString();
    }

    /**
     * Shorthand with no parameters, so the text is never passed through MessageFormat.
     */
    public static String getTMSMessage(String errorKey, Locale clientLocale) {
        return getTMSMessage(errorKey, (String[]) null, clientLocale);
    }

    /**
     * Wraps a single parameter into a one-element array for the main form.
     */
    public static String getTMSMessage(String errorKey, String param,
            Locale clientLocale) {
        return getTMSMessage(errorKey, new String[] { param }, clientLocale);
    }

    /**
     * Returns the client-locale label, or the key itself when the bundle lacks it, so a missing
     * label shows its key instead of failing.
     */
    public static String getTMSLabel(String labelKey, Locale clientLocale) {
        PropertyResourceBundle bundle = getLocaleSpecificResourceBundle(clientLocale);
        String label = bundle.containsKey(labelKey) ? bundle.getString(labelKey)
                : null;

        if (label != null) {
            return label;
        }

        return labelKey;
    }

    /**
     * Like the two-argument form but formats the found label with params; a missing key returns
     * the key unformatted.
     */
    public static String getTMSLabel(String labelKey, String params[],
            Locale clientLocale) {
        String s_label = null;
        PropertyResourceBundle localeSpecificResourceBundle = getLocaleSpecificResourceBundle(clientLocale);

        s_label = localeSpecificResourceBundle.containsKey(labelKey) ? localeSpecificResourceBundle
                .getString(labelKey) : null;

        if (s_label == null) {
            return labelKey;
        } else {
            return MessageFormat.format(s_label, params);
        }

    }

    /**
     * Log texts always come from the default bundle regardless of any client locale, falling back
     * to the key when absent.
     */
    public static String getTMSLogMessage(String key) {
        String logMessage = resourceBundle.containsKey(key) ? resourceBundle
                .getString(key) : null;
        if (logMessage == null) {
            return key;
        }
        return logMessage;
    }

    /**
     * Single-parameter shorthand for the array form.
     */
    public static String getTMSLogMessage(String key, String param) {
        return getTMSLogMessage(key, new String[] { param });
    }

    /**
     * Formats the default-bundle text with params; a missing key is returned as is, without
     * substitution.
     */
    public static String getTMSLogMessage(String key, String[] params) {
        String s_error = resourceBundle.containsKey(key) ? resourceBundle
                .getString(key) : null;

        if (s_error == null) {
            return key;
        }
        return MessageFormat.format(s_error, params);
    }

    /**
     * Works out the user's role on one config view. The superadmin id always gets C_ADM. A direct
     * user row in CONFIG_VIEW_ACL decides alone: a known role is returned and any other value
     * gives NONE, without looking at groups. Otherwise each group of the user is checked and the
     * strongest role found wins, in the order C_ADM, ADM, EXEC, READ, with NONE when nothing
     * matches. Example: groups holding READ and ADM yield ADM.
     */
    public static String getUserRoleForCV(int cv_Id, String userID) {

        if (userID.equals("superadmin")) {
            return "C_ADM";
        }
        boolean userRoleC_ADM = false;
        boolean userRoleADM = false;
        boolean userRoleEXEC = false;
        boolean userRoleReadOnly = false;

        Connection con = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt_1 = null;
        ResultSet rset = null;
        ResultSet rset_1 = null;

        try {
            con = DBConnectionFactory.getInstance().getConnection();
            pstmt = con
                    .prepareStatement("Select ROLE from CONFIG_VIEW_ACL where CV_ID=? and USER_GROUP_ID=? and IS_GROUP='N'");
            pstmt.setInt(1, cv_Id);
            pstmt.setString(2, userID);
            rset = pstmt.executeQuery();
            Vector userGroups = null;

            if (rset.next()) {

                String role = rset.getString(1);

                if (role.equals("C_ADM") || role.equals("ADM")
                        || role.equals("EXEC") || role.equals("READ")) {
                    // Returning here still runs the finally block, so the statement, result set
                    // and connection are released.
                    return role;
                }

                return "NONE";
            }

            // The user-level statement and result set are closed and nulled so these variables can
            // hold the group query and the finally block closes only what is still open.
            pstmt.clearParameters();
            closeStatement(pstmt);
            closeResultSet(rset);
            pstmt = null;
            rset = null;

            // Membership source switch: the system property must be exactly the string true to use
            // LDAP; any other value, or none, reads GROUP_DETAILS.
            String authType = System.getProperty("AMC.auth.type.LDAP");

            if (authType != null && authType.equals("true")) {
                LDAPUserGroupManager ldap_ug_manager = new LDAPUserGroupManager();
                userGroups = ldap_ug_manager.getMembership(userID);
            } else {
                pstmt = con
                        .prepareStatement("Select GROUP_ID from GROUP_DETAILS where USER_ID=?");

                pstmt.setString(1, userID);

                rset = pstmt.executeQuery();

                userGroups = new Vector();

                while (rset.next()) {
                    userGroups.add(rset.getString(1));
                }
            }

            pstmt_1 = null;
            rset_1 = null;

            // One prepared statement is reused for every group, with parameters reset each time
            // and each result set closed before the next query.
            pstmt_1 = con
                    .prepareStatement("Select ROLE from CONFIG_VIEW_ACL where CV_ID=? and USER_GROUP_ID=? and IS_GROUP='Y'");

            for (int i = 0; i < userGroups.size(); i++) {

                String group_id = (String) userGroups.get(i);

                pstmt_1.clearParameters();
                pstmt_1.setInt(1, cv_Id);
                pstmt_1.setString(2, group_id);

                rset_1 = pstmt_1.executeQuery();

                // Only the first ACL row per group is read; its role sets a flag, and an unknown
                // role sets none.
                if (rset_1.next()) {

                    String role = rset_1.getString(1);

                    if (role.equals("C_ADM")) {
                        userRoleC_ADM = true;
                    } else if (role.equals("ADM")) {
                        userRoleADM = true;
                    } else if (role.equals("EXEC")) {
                        userRoleEXEC = true;
                    } else if (role.equals("READ")) {
                        userRoleReadOnly = true;
                    }
                }
                closeResultSet(rset_1);
                rset_1 = null;
            }

            userGroups.clear();
            userGroups = null;
            rset_1 = null;
        } catch (Exception e) {
            AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("AMCUTILS.UNABLE_TO_DETERMINE_USER_ROLES", new String[] {
                    userID, cv_Id + ""}), e);
        }

        finally {

            closeResultSet(rset);
            closeResultSet(rset_1);
            closeStatement(pstmt);
            closeStatement(pstmt_1);
            commitAndCloseConnection(con);

        }

        // Flags are tested from strongest to weakest so the highest group role wins.
        if (userRoleC_ADM) {
            return "C_ADM";
        }
        if (userRoleADM) {
            return "ADM";
        }
        if (userRoleEXEC) {
            return "EXEC";
        }
        if (userRoleReadOnly) {
            return "READ";
        }
        return "NONE";
    }

    /**
     * True when the user is superadmin, holds C_ADM directly on any config view, or belongs to a
     * group holding C_ADM on any view. Groups are queried in turn and the first hit returns at
     * once; a database or directory failure is logged and gives false.
     */
    public static boolean isUserConfigAdmin(String userID) {

        if (userID.equals("superadmin")) {
            return true;
        }

        Connection con = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt_1 = null;
        PreparedStatement pstmt_2 = null;

        ResultSet rset = null;
        ResultSet rset_1 = null;
        ResultSet rset_2 = null;

        try {
            con = DBConnectionFactory.getInstance().getConnection();
            pstmt = con
                    .prepareStatement("Select USER_GROUP_ID from CONFIG_VIEW_ACL where USER_GROUP_ID=? and ROLE=? and IS_GROUP='N'");
            pstmt.setString(1, userID);
            pstmt.setString(2, "C_ADM");

            rset = pstmt.executeQuery();

            // A direct C_ADM grant on any view is enough; groups are not consulted.
            if (rset.next()) {
                return true;
            }

            Vector userGroups = null;

            String authType = System.getProperty("AMC.auth.type.LDAP");

            if (authType != null && authType.equals("true")) {
                LDAPUserGroupManager ldap_ug_manager = new LDAPUserGroupManager();
                userGroups = ldap_ug_manager.getMembership(userID);
            } else {
                pstmt_1 = con
                        .prepareStatement("Select GROUP_ID from GROUP_DETAILS where USER_ID=?");

                pstmt_1.setString(1, userID);
                rset_1 = pstmt_1.executeQuery();

                userGroups = new Vector();

                while (rset_1.next()) {
                    userGroups.add(rset_1.getString(1));
                }
            }

            pstmt_2 = null;
            rset_2 = null;
            pstmt_2 = con
                    .prepareStatement("Select ROLE from CONFIG_VIEW_ACL where ROLE=? and USER_GROUP_ID=? and IS_GROUP='Y'");

            for (int i = 0; i < userGroups.size(); i++) {
                String group_id = (String) userGroups.get(i);

                pstmt_2.clearParameters();
                pstmt_2.setString(1, "C_ADM");
                pstmt_2.setString(2, group_id);

                rset_2 = pstmt_2.executeQuery();

                if (rset_2.next()) {
                    return true;
                }

                closeResultSet(rset_2);
                rset_2 = null;
            }
            userGroups.clear();

        } catch (Exception e) {

            AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("AMCUTILS.UNABLE_TO_DETERMINE_USER_ROLES.2", userID), e);
        }

        finally {
            closeResultSet(rset);
            closeResultSet(rset_1);
            closeResultSet(rset_2);
            closeStatement(pstmt);
            closeStatement(pstmt_1);
            closeStatement(pstmt_2);
            commitAndCloseConnection(con);

        }
        return false;
    }

    /**
     * Collects the CONFIG_ID values of config views on server id where the user, directly or
     * through a group, holds C_ADM. Ids keep first-seen order without duplicates. The superadmin
     * id gets an empty Vector at once, and a failure returns whatever was gathered before it.
     */
    public static Vector getAuthorizedConfigInstances(String uid, int id) {

        // The two queries differ only in IS_GROUP: N matches rows for the user itself, Y rows for
        // a group.
        String sql = "Select A.CONFIG_ID from CONFIG_VIEW_MASTER A,CONFIG_VIEW_ACL B where A.CV_ID=B.CV_ID and A.SERVER_ID=? and B.USER_GROUP_ID=? and B.ROLE=? and IS_GROUP='N'";
        String sql_1 = "Select A.CONFIG_ID from CONFIG_VIEW_MASTER A,CONFIG_VIEW_ACL B where A.CV_ID=B.CV_ID and A.SERVER_ID=? and B.USER_GROUP_ID=? and B.ROLE=? and IS_GROUP='Y'";

        Vector configID = new Vector();

        if (uid.equals("superadmin")) {
            return configID;
        }
        Connection con = null;

        PreparedStatement pstmt = null;
        PreparedStatement pstmt_1 = null;
        PreparedStatement pstmt_2 = null;

        ResultSet rset = null;
        ResultSet rset_1 = null;
        ResultSet rset_2 = null;

        try {
            con = DBConnectionFactory.getInstance().getConnection();
            pstmt = con.prepareStatement(sql);
            pstmt.setInt(1, id);
            pstmt.setString(2, uid);
            pstmt.setString(3, "C_ADM");

            rset = pstmt.executeQuery();

            String uniqueID = null;

            while (rset.next()) {
                uniqueID = rset.getString(1);
                if (!configID.contains(uniqueID)) {
                    configID.add(uniqueID);
                }
            }

            Vector userGroups = null;

            String authType = System.getProperty("AMC.auth.type.LDAP");

            if (authType != null && authType.equals("true")) {
                LDAPUserGroupManager ldap_ug_manager = new LDAPUserGroupManager();
                userGroups = ldap_ug_manager.getMembership(uid);
            } else {
                pstmt_1 = con
                        .prepareStatement("Select GROUP_ID from GROUP_DETAILS where USER_ID=?");

                pstmt_1.setString(1, uid);
                rset_1 = pstmt_1.executeQuery();

                userGroups = new Vector();

                while (rset_1.next()) {
                    userGroups.add(rset_1.getString(1));
                }
            }

            pstmt_2 = null;
            rset_2 = null;
            pstmt_2 = con.prepareStatement(sql_1);

            for (int i = 0; i < userGroups.size(); i++) {

                String group_id = (String) userGroups.get(i);

                pstmt_2.clearParameters();
                pstmt_2.setInt(1, id);
                pstmt_2.setString(2, group_id);
                pstmt_2.setString(3, "C_ADM");
                rset_2 = pstmt_2.executeQuery();

                while (rset_2.next()) {
                    uniqueID = rset_2.getString(1);
                    if (!configID.contains(uniqueID)) {
                        configID.add(uniqueID);
                    }
                }
                closeResultSet(rset_2);
                rset_2 = null;
            }

            userGroups.clear();
            userGroups = null;
        }

        catch (Exception e) {
            AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("AMCUTILS.UNABLE_TO_DETERMINE_AUTHORIZED_CONFIGS"), e);

            // Returning from catch still runs the finally block, which releases every statement
            // and the connection.
            return configID;
        }

        finally {

            closeResultSet(rset);
            closeResultSet(rset_1);
            closeResultSet(rset_2);
            closeStatement(pstmt);
            closeStatement(pstmt_1);
            closeStatement(pstmt_2);
            commitAndCloseConnection(con);
        }

        return configID;
    }

    /**
     * Lists CV_ID values the user may see with any of the given roles. A null user gives an empty
     * Vector and superadmin gets every id in CONFIG_VIEW_MASTER. Other users get ids from their
     * own ACL rows, then from the rows of each group they belong to, both filtered by the role IN
     * clause from getRolesSQLForUser; a failure returns the ids gathered so far.
     */
    public static Vector getAuthorizedConfigViews(String uid, String[] roles) {
        Vector configID = new Vector();
        String sql = null;
        Connection con = null;
        if (uid == null) {
            return configID;
        }

        if (uid.equals("superadmin")) {

            PreparedStatement pstmt = null;
            ResultSet rset = null;
            sql = "Select CV_ID from CONFIG_VIEW_MASTER";

            try {
                con = DBConnectionFactory.getInstance().getConnection();
                pstmt = con.prepareStatement(sql);
                rset = pstmt.executeQuery();
                String uniqueID;
                while (rset.next()) {
                    uniqueID = rset.getString(1);
                    if (null != uniqueID)
                        configID.add(uniqueID);
                }
            }

            catch (Exception e) {
                AMC_LOGGER.log(Level.WARNING,
                        getTMSLogMessage("AMCUTILS.UNABLE_TO_DETERMINE_AUTHORIZED_CONFIGS"), e);
                return configID;
            }

            finally {

                closeResultSet(rset);
                closeStatement(pstmt);
                commitAndCloseConnection(con);
            }
            return configID;
        }

        // The IN clause is built once and appended to both the user query and the group query.
        StringBuffer roleSQLString = getRolesSQLForUser(roles);

        StringBuffer sql_to_execute = new StringBuffer(
                "Select CV_ID from CONFIG_VIEW_ACL  where USER_GROUP_ID=? and IS_GROUP='N' and ROLE ");
        sql_to_execute.append(roleSQLString);

        PreparedStatement pstmt = null;
        PreparedStatement pstmt_1 = null;
        PreparedStatement pstmt_2 = null;

        ResultSet rset = null;
        ResultSet rset_1 = null;
        ResultSet rset_2 = null;

        try {
            con = DBConnectionFactory.getInstance().getConnection();
            pstmt = con.prepareStatement(sql_to_execute.toString());
            pstmt.setString(1, uid);
            rset = pstmt.executeQuery();
            String uniqueID;
            // Ids from the user's own rows are added without a duplicate check; only the group
            // rows below skip ids already present.
            while (rset.next()) {
                uniqueID = rset.getString(1);
                if (null != uniqueID)
                    configID.add(uniqueID);
            }

            Vector userGroups = null;

            String authType = System.getProperty("AMC.auth.type.LDAP");

            if (authType != null && authType.equals("true")) {
                LDAPUserGroupManager ldap_ug_manager = new LDAPUserGroupManager();
                userGroups = ldap_ug_manager.getMembership(uid);
            } else {
                pstmt_1 = con
                        .prepareStatement("Select GROUP_ID from GROUP_DETAILS where USER_ID=?");

                pstmt_1.setString(1, uid);
                rset_1 = pstmt_1.executeQuery();

                userGroups = new Vector();

                while (rset_1.next()) {
                    userGroups.add(rset_1.getString(1));
                }
            }

            pstmt_2 = null;
            rset_2 = null;
            // Group variant of the user query, prepared once and run for each group id.
            sql_to_execute = new StringBuffer(
                    "Select CV_ID from CONFIG_VIEW_ACL  where USER_GROUP_ID=? and IS_GROUP='Y'and ROLE ");
            sql_to_execute.append(roleSQLString);
            pstmt_2 = con.prepareStatement(sql_to_execute.toString());

            for (int i = 0; i < userGroups.size(); i++) {

                String group_id = (String) userGroups.get(i);

                pstmt_2.clearParameters();
                pstmt_2.setString(1, group_id);
                rset_2 = pstmt_2.executeQuery();

                while (rset_2.next()) {
                    uniqueID = rset_2.getString(1);
                    if (!configID.contains(uniqueID))
                        configID.add(uniqueID);
                }
                closeResultSet(rset_2);
                rset_2 = null;
            }

            userGroups.clear();
            userGroups = null;
        }

        catch (Exception e) {
            AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("AMCUTILS.UNABLE_TO_DETERMINE_AUTHORIZED_CONFIGS"), e);
            return configID;
        }

        finally {

            closeResultSet(rset);
            closeResultSet(rset_1);
            closeResultSet(rset_2);
            closeStatement(pstmt);
            closeStatement(pstmt_1);
            closeStatement(pstmt_2);
            commitAndCloseConnection(con);
        }

        return configID;
    }

    /**
     * Reports RUNNING or NOT_RUNNING from the AM_STATUS row of FLAG_HOLDER, whose second value
     * serves as a counter that must keep changing. A NOT_RUNNING row with -1 is reported as is.
     * For a RUNNING row, a call within 90 seconds of the last recorded advance replays the
     * previous status; after that an unchanged counter reports NOT_RUNNING and resets the row,
     * while a changed one is stored with the current time. Any other row, or an error, yields
     * NOT_RUNNING.
     */
    public static String getAMStatus() {

        Connection con = null;

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String am_runnig = "NOT_RUNNING";
        int am_RUN_Value = -1;
        // Window in milliseconds, 90 seconds, after a counter advance during which the cached
        // status is reused instead of compared.
        long m_displTime = 90000;
        try {
            con = DBConnectionFactory.getInstance().getConnection();
            pstmt = con
                    .prepareStatement("Select FH_VALUE,FH_VALUE2 from FLAG_HOLDER where FH_KEY=?");
            pstmt.setString(1, "AM_STATUS");
            rset = pstmt.executeQuery();

            if (rset.next()) {
                String value1 = rset.getString(1);
                int value2 = rset.getInt(2);

                if (value1.equals("NOT_RUNNING") && value2 == -1) {
                    am_runnig = "NOT_RUNNING";
                } else if (value1.equals("RUNNING")) {

                    // Example: the counter reads 5 at time 0, so RUNNING is returned and 5 and the
                    // time are stored; a call 30 s later replays RUNNING; a call at 120 s still
                    // reading 5 returns NOT_RUNNING and writes NOT_RUNNING and -1 back. Right
                    // after class load the window is open too, so a RUNNING row read within 90 s
                    // reports the initial NOT_RUNNING.
                    if ((Calendar.getInstance().getTimeInMillis() - m_PreviousTimeValue) < m_displTime) {
                        am_runnig = m_PrevStatus;
                    }

                    else if (value2 == m_PreviousAMValue) {

                        am_runnig = "NOT_RUNNING";
                        // The SELECT statement is closed before pstmt is reused for the update, so
                        // the finally block closes the update statement.
                        closeStatement(pstmt);
                        pstmt = con
                                .prepareStatement("Update FLAG_HOLDER SET FH_VALUE=?,FH_VALUE2=? where FH_KEY=?");
                        pstmt.setString(1, "NOT_RUNNING");
                        pstmt.setInt(2, -1);
                        pstmt.setString(3, "AM_STATUS");
                        synchronized (mutex) {
                            pstmt.executeUpdate();
                        }
                        // The stored time is not refreshed here, so later calls compare counters
                        // again instead of replaying this result.
                        m_PreviousAMValue = -1;
                    } else {
                        am_runnig = "RUNNING";
                        m_PreviousAMValue = value2;
                        m_PreviousTimeValue = Calendar.getInstance()
                                .getTimeInMillis();
                    }

                }

            } else {
                AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("AMCUTILS.UNABLE_TO_DETERMINE_AM_STATUS"));
            }
        } catch (Exception e) {

            AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("AMCUTILS.UNABLE_TO_DETERMINE_AM_STATUS"), e);
        }

        finally {
            closeResultSet(rset);
            closeStatement(pstmt);
            commitAndCloseConnection(con);
        }

        // Stored after every call, failures included, and replayed by calls inside the 90-second
        // window.
        m_PrevStatus = am_runnig;
        return am_runnig;
    }

    /**
     * Starts a new polling thread on every call; each runs AMStatusUpdate, whose loop never
     * returns.
     */
    public static void startAMUpdateThread() {

        Runnable r = new AMStatusUpdate();

        Thread thr = new Thread(r);

        thr.start();
    }

    /**
     * Builds the IN clause for role filters from fixed literals: each of READ, EXEC, ADM and
     * C_ADM, matched case-insensitively, writes its quoted upper-case name, never the caller's
     * text, and entries are separated by a comma. Example: read and ADM give in ( 'READ' ,'ADM').
     */
    public static StringBuffer getRolesSQLForUser(String[] roles) {

        StringBuffer roleSqlString = new StringBuffer("in ( ");
        int length = roles.length;
        String role = null;
        for (int i = 0; i < length; i++) {
            role = roles[i];
            if (role.equalsIgnoreCase("READ")) {
                roleSqlString.append("'READ'");
            } else if (role.equalsIgnoreCase("EXEC")) {
                roleSqlString.append("'EXEC'");
            } else if (role.equalsIgnoreCase("ADM")) {
                roleSqlString.append("'ADM'");
            } else if (role.equalsIgnoreCase("C_ADM")) {
                roleSqlString.append("'C_ADM'");
            }

            if (i < (length - 1)) {
                roleSqlString.append(" ,");
            }
        }
        roleSqlString.append(")");
        return roleSqlString;
    }

    /**
     * Returns the ID of the first IDNameHolder whose name equals name, or null; every element of v
     * must be an IDNameHolder or the cast throws.
     */
    public static String searchID(String name, Vector v) {
        IDNameHolder holder = null;

        for (int i = 0; i < v.size(); i++) {
            holder = (IDNameHolder) v.elementAt(i);

            if (holder.getName().equals(name)) {
                return holder.getID();
            }
        }
        return null;
    }

    /**
     * Reverse lookup: the name of the first holder whose ID equals id, or null when none does.
     */
    public static String getName(Vector v, String id) {
        IDNameHolder holder = null;
        String name = null;
        for (int i = 0; i < v.size(); i++) {
            holder = (IDNameHolder) v.elementAt(i);

            if (holder.getID().equals(id)) {
                name = holder.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Numeric form of getName: each holder's ID is parsed as an int, so reaching a holder whose ID
     * is not numeric throws NumberFormatException.
     */
    public static String getName(Vector v, int id) {
        IDNameHolder holder = null;
        String name = null;
        for (int i = 0; i < v.size(); i++) {
            holder = (IDNameHolder) v.elementAt(i);

            if (Integer.parseInt(holder.getID()) == id) {
                name = holder.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Parses text of the form Entry[key:value;key:value] into an Entry, trimming each key and
     * value; this is the format extractStringFromEntry writes. Null input, or text not starting
     * with Entry[ and ending with ], gives an empty Entry. Example: Entry[a: 1;b:2] yields
     * attributes a=1 and b=2.
     */
    public static Entry parseToEntry(String ext_attrs) throws Exception {
        Entry entry = new Entry();
        if (ext_attrs == null) {
            return entry;
        }

        if (ext_attrs.startsWith("Entry[") && ext_attrs.endsWith("]")) {
            StringTokenizer st = new StringTokenizer(
                    ext_attrs.substring(6, ext_attrs.lastIndexOf(']')), ";");
            boolean isWrongAttrs = false;

            String pair = null;
            String key = null;
            String value = null;

            while (st.hasMoreTokens()) {

                pair = st.nextToken();
                if (pair.indexOf(':') < 0) {
                    isWrongAttrs = true;
                } else {
                    key = pair
                            .substring(0, pair.indexOf(':'));
                    value = pair.substring(pair
                            .indexOf(':') + 1);
                    // A pair is rejected when it has an empty side or a second colon, as in a:b:c.
                    if (key == null || key.length() == 0 || value == null
                            || value.length() == 0) {
                        isWrongAttrs = true;
                    } else if ((key.indexOf(':') >= 0) || value.indexOf(':') >= 0) {
                        isWrongAttrs = true;
                    } else {
                        entry.addAttributeValue(key.trim(), value.trim());
                    }
                }
                // The first bad pair logs the whole input and throws a plain Exception, so
                // attributes parsed before it are not returned.
                if (isWrongAttrs) {
                    AMC_LOGGER.log(Level.WARNING,
                            AMCUtils.getTMSLogMessage("INVALID_ATTR_SPECIFICATION",
                                    ext_attrs));
                    throw new Exception();
                }
            }
        }

        return entry;
    }

    /**
     * Returns the named attribute as a string: empty for a null entry or missing value, a nested
     * Entry re-encoded as Entry[name:value;...] with one pair per value, and any other object cast
     * to String, so it must be one. Example: a nested attribute a with values 1 and 2 gives
     * Entry[a:1;a:2]; an empty nested Entry gives Entry[].
     */
    public static String extractStringFromEntry(Entry entry, String extAttrName) {
        if (entry == null) {
            return "";
        }
        String key = extAttrName;
        String retStr = "";
        Object retObj = entry.getObject(key);

        if (retObj == null) {
            return "";
        }
        if (retObj instanceof Entry) {
            Entry sti = (Entry) retObj;
            String[] names = sti.getAttributeNames();
            String str = "Entry[";
            for (int i = 0; i < names.length; i++) {
                Attribute attr = sti.getAttribute(names[i]);
                for (int j = 0; j < attr.size(); j++) {
                    str = new StringBuffer().append(str).append(attr.getName()).append(
                            ":").append(attr.getValue(j).toString())
                            .append(";").toString();
                }
            }
            // Strips the semicolon left after the last pair; the prefix has no semicolon, so this
            // runs exactly when at least one pair was written.
            if (str.indexOf(";") > 0) {
                str = str.substring(0, str.length() - 1);
            }
            retStr = new StringBuffer().append(str).append("]").toString();
        } else {
            retStr = (String) retObj;
        }
        return retStr;
    }

    /**
     * Writes obj with Java serialization and returns the bytes, or null for null; obj and
     * everything it references must be Serializable or writeObject throws. The stream is closed
     * before toByteArray so all buffered data reaches the array.
     */
    public static byte[] serializeObject(Object obj) throws Exception {

        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        oos.close();
        byte[] actualByteData = baos.toByteArray();
        return actualByteData;

    }// end of Serialization

    /**
     * Reads one serialized object from a byte array, a JDBC Blob or a ByteArrayInputStream; any
     * other argument, including null, yields null.
     */
    public static Object deserializeObject(Object obj) throws Exception {
        ObjectInputStream ois = null;
        byte[] actualByteData = null;
        if (obj instanceof byte[]) {
            actualByteData = (byte[]) obj;
            ois = new ObjectInputStream(new ByteArrayInputStream(actualByteData));
            return ois.readObject();
        } else if (obj instanceof Blob) {
            try {
                // Blob positions start at 1, and the whole length is read as an int into one
                // array.
                actualByteData = ((Blob) obj).getBytes(1, (int) ((Blob) obj)
                        .length());
                ois = new ObjectInputStream(new ByteArrayInputStream(
                        actualByteData));
                return ois.readObject();
            } catch (StreamCorruptedException e) {
                actualByteData = ((Blob) obj).getBytes(1, (int) ((Blob) obj)
                        .length());
                ois = new ObjectInputStream(new ByteArrayInputStream(
                        actualByteData));
                return ois.readObject();
            }
        } else if (obj instanceof ByteArrayInputStream) {
            ois = new ObjectInputStream((ByteArrayInputStream) obj);
            return ois.readObject();
        }
        return null;
    }

    /**
     * Polling loop for startAMUpdateThread: calls getAMStatus, which refreshes the shared status
     * fields and may reset a stale AM_STATUS row, then sleeps two minutes. Exceptions, an
     * interrupted sleep included, are logged and the loop goes on, so run never returns.
     */
    private static class AMStatusUpdate implements Runnable {
        public void run() {
            while (true) {
                try {
                    getAMStatus();

                    Thread.sleep(120000L);
                } catch (Exception e) {
                    AMC_LOGGER.log(Level.WARNING, "", e);
                    continue;
                }
            }
        }
    }

    /**
     * Records a server change by inserting the server id and activity into
     * AM_SERVER_UPDATE_DETAILS, letting the database fill the first column through DEFAULT. The
     * method is synchronized on the class, so concurrent calls insert one at a time. It commits
     * after the insert; on failure it logs, rolls back and ignores any rollback error, including
     * one from a null connection, and the finally block still closes the connection.
     */
    public static synchronized void serverModified(int serverID, String activity) {
        Connection con = null;
        PreparedStatement pstmt = null;
        try {
            con = DBConnectionFactory.getInstance().getConnection();
            String sqlString = "Insert into AM_SERVER_UPDATE_DETAILS values (DEFAULT,?,?)";
            pstmt = con.prepareStatement(sqlString);
            pstmt.setInt(1, serverID);
            pstmt.setString(2, activity);
            pstmt.executeUpdate();

            con.commit();

        } catch (Exception e) {

            AMC_LOGGER.log(Level.WARNING, getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_INSERT_ROW_INTO_AM_SERVER_UPDATE_DETAILS"), e);
            try {
                con.rollback();
            } catch (Exception rollback) {
            }
        } finally {
            closeStatement(pstmt);
            commitAndCloseConnection(con);

        }
    }

}
