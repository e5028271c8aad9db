// Stands in for the integration server's class CheckpointRestart: the checkpoint of an assembly line, rows of table IDI_CP_<identifier> (ID, ENTRY) in the system store.
package com.ibm.di.store;

import com.ibm.di.entry.Entry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CheckpointRestart {
    private String table;
    private Connection conn;

    public CheckpointRestart(String identifier, Object log, boolean create, boolean readOnly) throws Exception {
        table = "IDI_CP_" + identifier.toUpperCase();
        conn = StoreFactory.getConnection();
    }

    public boolean exists() throws Exception {
        return !StoreFactory.getTables(conn, table).isEmpty();
    }

    private Object get(String id) throws Exception {
        PreparedStatement ps = conn.prepareStatement("SELECT ENTRY FROM " + table + " WHERE ID = ?");
        ps.setString(1, id);
        ResultSet rs = ps.executeQuery();
        Object value = rs.next() ? StoreFactory.deserializeObject(rs.getBytes(1)) : null;
        ps.close();
        return value;
    }

    public Object getALState() throws Exception {
        return get("ALSTATE");
    }

    public Entry getWorkEntry() throws Exception {
        return (Entry) get("WORK");
    }

    public Entry getUserEntry() throws Exception {
        return (Entry) get("USER");
    }

    /** The restart information of a component. */
    public Entry getRSI(String component) throws Exception {
        return (Entry) get(component);
    }

    public void dropTable() throws Exception {
        StoreFactory.dropTable(conn, table);
    }

    public void commit() throws Exception {
        if (!conn.getAutoCommit())
            conn.commit();
        conn.close();
    }
}
