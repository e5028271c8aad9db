// Stands in for the integration server's class DeltaSysTable: the system store's table of delta tables.
package com.ibm.di.store;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class DeltaSysTable {
    /** Removes the row of the delta table with that id. */
    public static void delete(String deltaId) throws Exception {
        Connection conn = StoreFactory.getConnection();
        try {
            if (StoreFactory.getTables(conn, "IDI_DELTA_SYSTABLE").isEmpty())
                return;
            PreparedStatement ps = conn.prepareStatement("DELETE FROM IDI_DELTA_SYSTABLE WHERE ID = ?");
            ps.setString(1, deltaId);
            ps.executeUpdate();
            ps.close();
        } finally {
            conn.close();
        }
    }
}
