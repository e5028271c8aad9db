// Stands in for the integration server's class DeltaSysTable: a store's table of delta tables, IDI_DELTA_SYSTABLE.
package com.ibm.di.store;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class DeltaSysTable {
    /** Removes the row of the delta table with that id, in the store of the connection. */
    public static void delete(Connection conn, String deltaId) throws Exception {
        if (StoreFactory.getTables(conn, "IDI_DELTA_SYSTABLE").isEmpty())
            return;
        PreparedStatement ps = conn.prepareStatement("DELETE FROM IDI_DELTA_SYSTABLE WHERE ID = ?");
        ps.setString(1, deltaId);
        ps.executeUpdate();
        ps.close();
    }
}
