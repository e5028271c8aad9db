// Stands in for the integration server's class StoreFactory: the system store, a Derby database reached over JDBC with the com.ibm.di.store.* settings.
package com.ibm.di.store;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class StoreFactory {
    public static final String DEFAULT_PROPERTYSTORE = "DEFAULT";

    /** The system store's database: setting com.ibm.di.store.database, default "TDISysStore" in the working folder. */
    public static String getSystemDatabase() {
        return System.getProperty("com.ibm.di.store.database", "TDISysStore");
    }

    public static Connection getConnection() throws Exception {
        return getConnection(getSystemDatabase());
    }

    /** A connection to the database: with the network driver when com.ibm.di.store.jdbc.driver names it, else embedded. */
    public static Connection getConnection(String database) throws Exception {
        String url = database.startsWith("jdbc:") ? database
                : (isCloudscapeNetworkDriver(System.getProperty("com.ibm.di.store.jdbc.driver")) ? "jdbc:derby://"
                        + System.getProperty("com.ibm.di.store.hostname", "localhost") + ":"
                        + System.getProperty("com.ibm.di.store.port", "1527") + "/" : "jdbc:derby:") + database + ";create=true";
        return DriverManager.getConnection(url, System.getProperty("com.ibm.di.store.jdbc.user"), System.getProperty("com.ibm.di.store.jdbc.password"));
    }

    public static boolean isCloudscapeNetworkDriver(String driver) {
        return "org.apache.derby.jdbc.ClientDriver".equals(driver);
    }

    /** The names of the tables matching the pattern (a LIKE pattern). */
    public static Vector getTables(Connection conn, String pattern) throws Exception {
        Vector tables = new Vector();
        ResultSet rs = conn.getMetaData().getTables(null, null, pattern, new String[] { "TABLE" });
        while (rs.next())
            tables.add(rs.getString("TABLE_NAME"));
        rs.close();
        return tables;
    }

    public static void dropTable(Connection conn, String table) throws Exception {
        Statement st = conn.createStatement();
        try {
            st.execute("DROP TABLE " + table);
        } finally {
            st.close();
        }
    }

    /** A stored value: serialized bytes are read back into the object they hold. */
    public static Object deserializeObject(Object value) throws Exception {
        if (!(value instanceof byte[]))
            return value;
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) value));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /** The Derby network servers started in this process. */
    private static Vector servers = new Vector();

    /**
     * Shuts the embedded database engine down (when loaded); Derby reports that with an exception. While any network
     * server started in this process still answers, the engine under it keeps running.
     */
    public static void shutdown() {
        for (Object server : servers.toArray())
            try {
                server.getClass().getMethod("ping").invoke(server);
                return;
            } catch (Exception e) {
            }
        try {
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (Exception e) {
        }
    }

    /** Starts a Derby network server on the host and port. */
    public static void startCloudscapeServer(String host, String port, boolean sysibm) throws Exception {
        Object server = Class.forName("org.apache.derby.drda.NetworkServerControl").getConstructor(InetAddress.class, int.class)
                .newInstance(InetAddress.getByName(host), Integer.parseInt(port));
        server.getClass().getMethod("start", java.io.PrintWriter.class).invoke(server, (Object) null);
        servers.add(server);
    }
}
