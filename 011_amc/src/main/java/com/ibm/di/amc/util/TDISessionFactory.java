/*
 * Keeps one process-wide pool of remote sessions and uses it to reach servers recorded in a
 * database. getInstance hands out the single factory. getSession takes a free session from the
 * pool for the same host, port and credentials or opens a new one through an RMI lookup, and
 * freeSession puts a session back, up to ten per key. The database methods read a server's host,
 * port and authentication columns by server id or config view id and pick the custom-credential or
 * default form of getSession. They then ask that session for config instances, the config folder
 * listing or the server version. To reuse a session, a caller passes it to freeSession with the
 * host, port, user name and password it was opened with.
 */
package com.ibm.di.amc.util;

import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;

import java.rmi.Naming;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Session Factory is used to cache the sessions connecting to the TDIServers
 */
public class TDISessionFactory {

    // cached free sessions, keyed by host, port and credentials
    private Hashtable serverVectorMapTable = new Hashtable();

    // the Singleton object
    private static TDISessionFactory tdiSessionFactory = null;

    // default server for local connection attempts
    public static final String DEFAULT_SERVER = "localhost";

    // default port for local connection attempts
    public static final int DEFAULT_PORT = 1099;

    // the max number of sessions that cached per server
    private static final int MAX_SESSION_CACHE_PER_SERVER = 10;

    private static final Logger AMC_LOGGER = Logger.getLogger("com.ibm.di.amc");

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private TDISessionFactory() {
    }

    /**
     * @return
     */
    public static synchronized TDISessionFactory getInstance() {
        // getInstance is synchronized, so concurrent first calls still create a single factory and
        // log its creation once.
        if (tdiSessionFactory == null) {
            tdiSessionFactory = new TDISessionFactory();
            AMC_LOGGER.info(AMCUtils.getTMSLogMessage("SESSION_MANAGER.INSTANCE_CREATED"));
        }
        return tdiSessionFactory;
    }

    /**
     * Get the session for a given Host, Port, if the sessions are available it
     * returns the old sessions otherwise connects to the [pServers] and returns
     * the session
     * 
     * @param host
     * @param port
     * @param userName
     * @param password
     * @return
     */
    public Session getSession(String host, int port, String userName,
            String password) {
        // The key is the list [host, port as text, user name, password], and lists compare element
        // by element with nulls included. Port 1099 here and the string "1099" passed to
        // freeSession therefore find the same Vector, while sessions opened with credentials never
        // serve a call made without them.
        Vector available = (Vector) serverVectorMapTable.get(Arrays.asList(host, "" + port, userName, password));
        // A missing entry becomes an empty Vector that is not stored, so the call goes on to
        // connect; only freeSession adds pool entries.
        if (available == null) {
            available = new Vector();
        }
        Session s = null;
        if (available.size() <= 0) {
            s = connect(host, port, userName, password);
        } else {
            // The size check above runs without this lock, so another thread may take the last
            // session first; re-checking isEmpty under the Vector's lock turns that case into null
            // and a new connection.
            synchronized (available) {
                // Taking from the end hands out the most recently freed session first.
                s = available.isEmpty() ? null : (Session) available.remove(available.size() - 1);
            }
            if (s == null) {
                // No cached session was left
                s = connect(host, port, userName, password);
            }
        }

        // Null when connect could not obtain a session.
        return s;
    }

    /**
     * Get the session for a given Host, Port, if the sessions are available it
     * returns the old sessions otherwise connects to the [pServers] and returns
     * the session
     * 
     * @param host
     * @param port
     * @return
     */
    public Session getSession(String host, int port) {
        // With null credentials connect calls createSession() without arguments, and the pool key
        // holds two nulls.
        return getSession(host, port, null, null);
    }

    /**
     * Put back the sessions into the [pServerVectorMapTable] If the max free
     * sessions reached it drops the session
     * 
     * @param aSession
     * @param host
     * @param port
     * @param userName null if the session was made without custom credentials
     * @param password null if the session was made without custom credentials
     */
    public synchronized void freeSession(Session aSession, String host, String port, String userName, String password) {
        // A null session or null host is dropped without touching the pool.
        if (aSession == null || host == null) {
            return;
        }

        // port is already text here; "" + port keeps it as it is, or gives "null" for a null port,
        // which matches no key built by getSession.
        Vector v = (Vector) serverVectorMapTable.get(Arrays.asList(host, "" + port, userName, password));
        if (v == null) {
            v = new Vector();
            // A fresh list is built for put; it equals the one used for get, so later lookups find
            // this Vector.
            serverVectorMapTable.put(Arrays.asList(host, "" + port, userName, password), v);
        }
        // Once ten sessions are cached, the extra session is not added and the factory keeps no
        // reference to it.
        if (v.size() < MAX_SESSION_CACHE_PER_SERVER) {
            v.add(aSession);
        }
    }

    /**
     * Read the server of the given config view from the database and return a
     * session to it
     * 
     * @param configViewId
     * @return
     */
    public Session getSessionForConfigView(String configViewId) {
        Session session = null;
        // Joins the config view to its server row; only the first row is read, and no row leaves
        // the session null.
        String sql = "Select A.HOST,A.PORT,A.AUTH_TYPE,A.USERNAME,A.PASSWORD from TDI_SERVER_MASTER A, CONFIG_VIEW_MASTER B where  B.CV_ID=? and A.SERVER_ID=B.SERVER_ID";
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            con = DBConnectionFactory.getInstance().getConnection();

            ps = con.prepareStatement(sql);
            // Should we do a try cactch here in case we never
            // receive an int
            ps.setInt(1, new Integer(configViewId).intValue());
            rs = ps.executeQuery();
            String host = null;
            int port = -1;
            if (rs.next()) {
                host = rs.getString(1);
                port = rs.getInt(2);
                String aT = rs.getString(3);
                // AUTH_TYPE "C" selects the user name and password columns; any other value, or
                // null, takes the default createSession path.
                if (aT != null && aT.equals("C")) {
                    session = getSession(host, port, rs.getString(4),
                            rs.getString(5));
                } else {
                    session = getSession(host, port);
                }
            }
        } catch (Exception ex) {
            // Any failure, from the connection to the session, is logged and ends in a null
            // return.
            AMC_LOGGER.log(Level.WARNING, "", ex);
        } finally {
            // Runs on every path: the result set is closed before its statement, then the
            // connection goes to AMCUtils.commitAndCloseConnection.
            closeResultSet(rs);
            closeStatement(ps);
            AMCUtils.commitAndCloseConnection(con);
        }
        return session;
    }

    /**
     * Read the server and CONFIG_ID of the given config view from the database
     * and return the corresponding config instance
     * 
     * @param configViewId
     * @return
     */
    public ConfigInstance getConfigInstanceForConfigView(String configViewId) {
        Session session = null;
        String sql = "Select A.HOST,A.PORT,A.AUTH_TYPE,A.USERNAME,A.PASSWORD,B.CONFIG_ID from TDI_SERVER_MASTER A, CONFIG_VIEW_MASTER B where  B.CV_ID=? and A.SERVER_ID=B.SERVER_ID";
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String host = null;
        ConfigInstance info = null;
        int port = -1;
        try {
            con = DBConnectionFactory.getInstance().getConnection();

            ps = con.prepareStatement(sql);
            ps.setInt(1, new Integer(configViewId).intValue());
            rs = ps.executeQuery();
            String configId = null;
            if (rs.next()) {
                host = rs.getString(1);
                port = rs.getInt(2);
                String aT = rs.getString(3);
                if (aT != null && aT.equals("C")) {
                    session = getSession(host, port, rs.getString(4),
                            rs.getString(5));
                } else {
                    session = getSession(host, port);
                }
                // The config id comes from the same row; a null session or config id leaves the
                // result null.
                configId = rs.getString(6);
            }

            if (session != null && configId != null) {
                info = session.getConfigInstance(configId);
            }
        } catch (Exception ex) {
            AMC_LOGGER.log(Level.WARNING, "", ex);
        } finally {
            closeResultSet(rs);
            closeStatement(ps);
            AMCUtils.commitAndCloseConnection(con);
        }
        return info;
    }

    /**
     * @return
     */
    public String getServerVersion(Session session) {
        String version = null;
        if (session == null) {
            return null;
        }
        try {

            // A failure in the remote call is logged, and the version stays null.
            version = session.getServerInfo().getServerVersion();
            // Text from the first '-' on is cut and the rest trimmed, e.g. "6.0 - build" becomes
            // "6.0"; a '-' at position 0 leaves the string whole.
            if (version != null && version.indexOf('-') > 0) {
                version = version.substring(0, version.indexOf('-')).trim();
            }
        } catch (Exception e) {
            AMC_LOGGER.log(Level.WARNING, "", e);
        }
        return version;
    }

    /**
     * Get a Session for Server
     * 
     * @param serverId
     * @return
     */
    public Session getSessionForServer(String serverId) {
        String sql = "Select HOST, PORT, AUTH_TYPE, USERNAME, PASSWORD from TDI_SERVER_MASTER where SERVER_ID=?";
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        Session session = null;
        try {
            con = DBConnectionFactory.getInstance().getConnection();
            ps = con.prepareStatement(sql);
            int id = -1;
            // A non-numeric serverId returns null before the query runs; the finally block still
            // closes the prepared statement and the connection.
            try {
                id = new Integer(serverId).intValue();
            } catch (Exception e) {
                // Should not be here
                return null;
            }
            ps.setInt(1, id);
            rs = ps.executeQuery();
            String host = null;
            int port = -1;
            String aT = null;
            String username = null;
            String password = null;
            if (rs.next()) {
                host = rs.getString(1);
                // The port is read as a double and truncated, e.g. a stored 1099.0 gives 1099.
                port = new Double(rs.getDouble(2)).intValue();
                aT = rs.getString(3);
                username = rs.getString(4);
                password = rs.getString(5);
                if (aT != null && aT.equals("C")) {
                    session = getSession(host, port, username, password);
                } else {
                    session = getSession(host, port);
                }
            }
        } catch (Exception ex) {
            AMC_LOGGER.log(Level.WARNING, "", ex);
        } finally {
            closeResultSet(rs);
            closeStatement(ps);
            AMCUtils.commitAndCloseConnection(con);
        }
        return session;
    }

    /**
     * Returns configs that are loaded on a particular server
     * 
     * @Return vector of ConfigInstances
     */

    public Vector getLoadedConfigsForServer(String serverId) {
        Vector ret = new Vector();
        Session session = null;

        ConfigInstance[] loadedConfigs = null;

        try {

            // An unknown server, a non-numeric id or a failed connection gives an empty Vector
            // rather than null.
            session = getSessionForServer(serverId);

            if (session != null) {
                loadedConfigs = session.getConfigInstances();

                for (int i = 0; i < loadedConfigs.length; i++) {
                    ret.add(loadedConfigs[i]);
                }
            }

        } catch (Exception e) {
            AMC_LOGGER.log(Level.WARNING, "", e);
        }

        return ret;
    }

    /**
     * Get the status of Loaded and Stopped Configs in the given server
     * 
     * @Return
     */

    public Vector getConfigStatusForServer(String serverId) {
        Vector ret = new Vector();
        Session session = null;

        ConfigInstance[] loadedConfigs = null;

        // Both maps hold indexes into loadedConfigs as decimal text, one keyed by each instance's
        // configuration string and one by its config id. Instances sharing a string or id keep
        // only the last index.
        Hashtable ht_loadedConfigs = new Hashtable();
        Hashtable ht_loadedConfigIds = new Hashtable();

        try {
            session = getSessionForServer(serverId);
            // Returns null when no session is available, unlike getLoadedConfigsForServer, which
            // returns an empty Vector.
            if (session == null) {
                return null;
            }

            if (session != null) {
                loadedConfigs = session.getConfigInstances();

                for (int i = 0; i < loadedConfigs.length; i++) {
                    ht_loadedConfigs.put(loadedConfigs[i].getConfiguration()
                            .toString(), i + "");
                    ht_loadedConfigIds.put(loadedConfigs[i].getConfigId(), i
                            + "");
                }
            }

        } catch (Exception e) {
            AMC_LOGGER.log(Level.WARNING, "", e);
        }

        // If there was a problem getting the session connectionn
        if (session == null) {
            return null;
        }

        String configFolderPath = null;

        try {
            // A failed lookup leaves the path null, which sends control to the branch that reports
            // only loaded instances.
            configFolderPath = session.getConfigFolderPath();
        } catch (Exception e) {
            AMC_LOGGER.log(Level.WARNING, "", e);
        }

        if (AMCUtils.isNotEmpty(configFolderPath)) {

            List stoppedConfigs = new ArrayList();

            // TODO: Getting all the files. Directories or non-TDI files need to
            // be filtered.
            try {
                // If the listing fails, the empty list above stays and no file entries are
                // produced.
                stoppedConfigs = session.listAllConfigurations();
            } catch (Exception e) {
                AMC_LOGGER.log(Level.WARNING, "", e);
            }

            String stoppedConfig;
            String fname;
            String istart;

            IDNameHolder idNameHolder;
            String iend;

            // Adding Stopped Configs
            for (int i = 0; i < stoppedConfigs.size(); i++) {
                // Each listed file is resolved against the folder and matched first by
                // configuration string, then by its raw name against config ids; a match is tagged
                // "R", and no match gives the resolved name tagged "S".
                stoppedConfig = (String) stoppedConfigs.get(i);

                // if relative path, prefix with config folder path
                fname = AMCUtils.prefixIfRelativePath(configFolderPath,
                        stoppedConfig);

                // Removing the match keeps the final loop from reporting that instance again.
                // Example: an instance at index 2 whose configuration string equals fname yields
                // "2", and the entry carries loadedConfigs[2]'s config id.
                istart = (String) ht_loadedConfigs.remove(fname);
                if (istart != null) {
                    try {
                        idNameHolder = new IDNameHolder(
                                loadedConfigs[new Integer(istart).intValue()]
                                        .getConfigId(), "R");
                        ret.add(idNameHolder);
                    } catch (Exception e) {
                        AMC_LOGGER.log(Level.WARNING, "",
                                e);
                    }
                } else {
                    // The resolved name goes in as stoppedConfig and the raw name as
                    // stoppedConfigId, so the raw listed name is compared with config ids; on a
                    // match the entry keeps the raw name.
                    if (checkConfigLoaded(ht_loadedConfigs, ht_loadedConfigIds,
                            fname, stoppedConfig)) {
                        try {
                            idNameHolder = new IDNameHolder(stoppedConfig, "R");
                            ret.add(idNameHolder);
                        } catch (Exception e) {
                            AMC_LOGGER.log(Level.WARNING, "",
                                    e);
                        }
                    }

                    else {
                        // A file with no loaded instance keeps its resolved path as the name.
                        idNameHolder = new IDNameHolder(fname, "S");
                        ret.add(idNameHolder);
                    }

                }
            }

            // Adding loaded configs that were not in the config folder

            Enumeration enum_loadedConfigs = ht_loadedConfigs.keys();
            IDNameHolder idnh;

            // Entries still left in the configuration-string map are loaded instances with no
            // listed file; each is reported by config id and tagged "R".
            if (enum_loadedConfigs != null) {
                while (enum_loadedConfigs.hasMoreElements()) {

                    try {
                        iend = (String) ht_loadedConfigs
                                .get(enum_loadedConfigs.nextElement());
                        String configId = loadedConfigs[new Integer(iend)
                                .intValue()].getConfigId();
                        idnh = new IDNameHolder(configId, "R");
                        ret.add(idnh);

                    } catch (Exception e) {
                        AMC_LOGGER.log(Level.WARNING, "",
                                e);
                    }

                }
            }

        } else {

            // Without a config folder no listing is tried, and each loaded instance that was
            // fetched is reported by config id and tagged "R".
            AMC_LOGGER.warning(AMCUtils
                    .getTMSLogMessage("SESSION_MANAGER.API_CONFIG_FOLDER_NOT_SET"));

            ret = new Vector();
            IDNameHolder idNameHolder = null;
            for (int i = 0; loadedConfigs != null && i < loadedConfigs.length; i++) {
                try {
                    idNameHolder = new IDNameHolder(loadedConfigs[i]
                            .getConfigId(), "R");
                    ret.add(idNameHolder);
                } catch (Exception e) {
                    AMC_LOGGER.log(Level.WARNING, "", e);
                }

            }
        }

        return ret;
    }

    private Session connect(String host, int port, String userName,
            String password) {
        Session sess = null;

        // The defaults apply only to this connection, and the caller's pool key keeps the original
        // values; e.g. host null and port 0 connect to localhost on port 1099.
        if (host == null) {
            host = DEFAULT_SERVER;
        }
        if (port <= 0) {
            port = DEFAULT_PORT;
        }

        if (AMC_LOGGER.isLoggable(Level.FINE)) {
            AMC_LOGGER.fine(AMCUtils
                    .getTMSLogMessage(
                            "SESSION_MANAGER.ATTEMPTING_TO_CONNECT",
                            new String[] { host, port + "" }));
        }

        SessionFactory RMISessions = null;

        try {
            RMISessions = (SessionFactory) Naming.lookup("rmi://" + host + ":"
                    + port + "/SessionFactory");

            // Credentials are sent only when both are non-null; one without the other falls back
            // to createSession().
            if (userName != null && password != null) {

                if (AMC_LOGGER.isLoggable(Level.FINE)) {
                    AMC_LOGGER
                            .fine(AMCUtils
                                    .getTMSLogMessage(
                                            "SESSION_MANAGER.ATTEMPTING_TO_CONNECT_WITH_CUSTOM_AUTHENTICATION",
                                            userName));
                }

                sess = RMISessions.createSession(userName, password);
            } else {
                sess = RMISessions.createSession();
            }

        } catch (Exception e) {
            // Lookup and session failures are logged at INFO and give a null session.
            AMC_LOGGER.log(Level.INFO, AMCUtils
                    .getTMSLogMessage(
                            "SESSION_MANAGER.UNABLE_TO_OBTAIN_SESSION",
                            new String[] { host, port + "" }), e);
        }

        return sess;
    }

    // Close the statement
    private void closeStatement(Statement statement) {
        // Close errors are logged and swallowed, so the rest of the caller's finally block still
        // runs.
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException se) {
            AMC_LOGGER.log(Level.WARNING, "", se);
        }
    }

    // Close the resultset
    private void closeResultSet(ResultSet rs) {
        // Close errors are logged and swallowed, so the statement and connection are still closed
        // after it.
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException se) {
            AMC_LOGGER.log(Level.WARNING, "", se);
        }
    }

    // Get the Configurations on the server
    public Vector getALLRemoteConfigs(String serverId) {
        Session session = null;
        ConfigInstance[] loadedConfigs = null;
        List stoppedConfigs = new ArrayList();
        String fname = null;
        Vector ret = new Vector();
        try {
            session = getSessionForServer(serverId);
            if (session == null) {
                return null;
            }
            // getServerVersion has already cut the text at its first '-', so "6.0" with a dash
            // suffix also takes the first branch.
            String server_version = getInstance().getServerVersion(session);

            // check if version is 6.0
            if (null != server_version && server_version.equals("6.0")) {
                // For that version the names come from the loaded instances' configuration
                // strings, not from a folder listing.
                loadedConfigs = session.getConfigInstances();
                for (int i = 0; i < loadedConfigs.length; i++) {
                    String configFileName = loadedConfigs[i].getConfiguration().toString();
                    ret.add(new IDNameHolder(configFileName, "ConfigName"));
                }
                return ret;
            } else {
                String configFolderPath;
                configFolderPath = null;

                try {
                    configFolderPath = session.getConfigFolderPath();
                } catch (Exception e) {
                    AMC_LOGGER.log(Level.WARNING,
                            "", e);
                }

                // With no config folder the listing stays empty, and so does the returned Vector.
                if (AMCUtils.isNotEmpty(configFolderPath)) {
                    stoppedConfigs = new ArrayList();

                    // TODO: Getting all the files. Directories or non-TDI
                    // files need to be filtered.
                    try {
                        stoppedConfigs = session.listAllConfigurations();
                    } catch (Exception e) {
                        AMC_LOGGER.log(Level.WARNING, "",
                                e);
                    }
                }

                String stoppedConfig;

                for (int i = 0; i < stoppedConfigs.size(); i++) {
                    stoppedConfig = (String) stoppedConfigs.get(i);
                    fname = AMCUtils.prefixIfRelativePath(configFolderPath,
                            stoppedConfig);
                    // Every entry is tagged "ConfigName", whichever branch produced it.
                    ret.add(new IDNameHolder(fname, "ConfigName"));
                }
            }
        } catch (Exception e) {
            // A failure after some entries were added returns the Vector built so far.
            AMC_LOGGER.log(Level.WARNING, "", e);
        }

        return ret;
    }

    /**
     * Returns whether stoppedConfigId is a loaded config id. When it is, that id is removed, along
     * with every ht_loadedConfigs entry that holds the same index text, so the instance is not
     * reported again under its configuration string. Example: id "a" at index "0" removes "a" and
     * each configuration string mapped to "0".
     */
    private boolean checkConfigLoaded(Hashtable ht_loadedConfigs,
            Hashtable ht_loadedConfigIds, String stoppedConfig,
            String stoppedConfigId) {
        boolean isPart = ht_loadedConfigIds
                .containsKey(stoppedConfigId);

        if (isPart) {
            // Now remove all references to this config as loaded
            String r = (String) ht_loadedConfigIds
                    .remove(stoppedConfigId);
            Enumeration keys = ht_loadedConfigs.keys();
            Object key1 = null;
            while (keys.hasMoreElements()) {
                key1 = keys.nextElement();
                if (r.equals((String) ht_loadedConfigs.get(key1))) {
                    ht_loadedConfigs.remove(key1);
                }
            }
        }
        return isPart;
    }
}
