package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.config.DuplicateServiceException;
import com.ibm.idm.dispatcher.config.NoSuchServiceException;
import com.ibm.idm.dispatcher.config.ServiceVO;
import com.ibm.idm.dispatcher.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Iterator;
import java.util.Map;

/**
 * Concrete implementation of {@link ServiceConfigDAO} that reads records from
 * a relational database via
 * a Java DataBase Connectivity (JDBC) provider.
 */
final class JdbcServiceConfigDAO implements ServiceConfigDAO {

    // DB service details query (raw SQL):
    // SELECT SVCS.SERVICE_ID, SVCS.SERVICE_TYPE, SCFG.ATTR_NAME, SCFG.ATTR_VALUE
    // FROM SVCCFG.SERVICES AS SVCS LEFT OUTER JOIN SVCCFG.SERVICE_CONFIG AS SCFG
    // ON SVCS.SERVICE_ID = SCFG.SERVICE_ID
    // <Extra WHERE clause parameters>
    private static final String SQL_SVCDETAILS_L1 =
        "SELECT SVCS.SERVICE_ID, SVCS.SERVICE_TYPE, SCFG.ATTR_NAME, SCFG.ATTR_VALUE";
    private static final String SQL_SVCDETAILS_L2 =
        "FROM SVCCFG.SERVICES AS SVCS LEFT OUTER JOIN SVCCFG.SERVICE_CONFIG AS SCFG";
    private static final String SQL_SVCDETAILS_L3 =
        "ON SVCS.SERVICE_ID = SCFG.SERVICE_ID";
    // Build SQL select for service details:
    private static String getSqlSelectServiceDetails(String sqlSuffix) {
        // The three fragments are joined with single spaces. With SQL_SVCID_MATCH the statement
        // ends "... ON SVCS.SERVICE_ID = SCFG.SERVICE_ID WHERE SVCS.SERVICE_ID = ?".
        StringBuffer sb = new StringBuffer();
        sb.append(SQL_SVCDETAILS_L1);
        sb.append(" ");
        sb.append(SQL_SVCDETAILS_L2);
        sb.append(" ");
        sb.append(SQL_SVCDETAILS_L3);
        // A null or empty suffix adds no WHERE clause, so the join covers every service.
        if (sqlSuffix != null && sqlSuffix.length() > 0) {
            sb.append(" ");
            sb.append(sqlSuffix);
        }
        return sb.toString();
    }

    private static final String SQL_LIST_SVC_NAMES =
        "SELECT SERVICE_ID FROM SVCCFG.SERVICES";

    /**
     * The Java literal '\\' puts a single backslash in the SQL. The bound pattern must therefore
     * come from escapeFilter, which uses that backslash to mark a literal percent.
     */
    private static final String SQL_LIST_SVC_NAMES_LIKE_TYPE =
        "SELECT SERVICE_ID FROM SVCCFG.SERVICES WHERE SERVICE_TYPE LIKE ? ESCAPE '\\'";

    /**
     * COUNT(*) always returns exactly one row, so existence is read as a count greater than zero
     * rather than as the presence of a row.
     */
    private static final String SQL_SVC_EXISTS =
        "SELECT COUNT(*) FROM SVCCFG.SERVICES WHERE SERVICE_ID = ?";

    /**
     * The values are positional: SERVICES columns are taken as service id, then service type,
     * matching the bindings in addService.
     */
    private static final String SQL_ADD_SERVICE =
        "INSERT INTO SVCCFG.SERVICES VALUES(?, ?)";

    /**
     * The values are positional: service id, attribute name, attribute value, matching the
     * bindings in addServiceConfig.
     */
    private static final String SQL_ADD_SERVICE_CONFIG =
        "INSERT INTO SVCCFG.SERVICE_CONFIG VALUES(?, ?, ?)";

    private static final String SQL_DELETE_SERVICE =
        "DELETE FROM SVCCFG.SERVICES WHERE SERVICE_ID = ?";

    private static final String SQL_DELETE_SERVICE_CONFIG =
        "DELETE FROM SVCCFG.SERVICE_CONFIG WHERE SERVICE_ID = ?";

    /**
     * This and SQL_SVCTYPE_LIKE use the SVCS alias, so they only work when appended to the join by
     * getSqlSelectServiceDetails.
     */
    private static final String SQL_SVCID_MATCH =
        "WHERE SVCS.SERVICE_ID = ?";

    private static final String SQL_SVCTYPE_LIKE =
        "WHERE SVCS.SERVICE_TYPE LIKE ? ESCAPE '\\'";

    private static final String SQL_ORDER_BY_SVCID =
        "ORDER BY SVCS.SERVICE_ID";

    private static final String SQL_UPDATE_SERVICE =
        "UPDATE SVCCFG.SERVICES SET SERVICE_TYPE = ? WHERE SERVICE_ID = ?";

    //----------------------------------------------------/
    private Connection dbConn;
    private Log log;

    /**
     * Instantiate a service configuration reader that
     * provides access to to a relational database.
     * @param conn JDBC connection to the DB
     * @param log Log for publishing non-fatal information
     * @throws DAOException
     */
    JdbcServiceConfigDAO(Connection conn, Log log) throws DAOException {
        if (conn==null) throw new IllegalArgumentException();
        this.dbConn = conn;
        this.log = log;
        try {
            // Auto-commit is off, so the service row and its attribute rows commit or roll back
            // together. Every public method ends with commit or rollback, reads included, to close
            // the transaction it opened.
            dbConn.setAutoCommit(false);
        }
        catch (SQLException ssx) {
            throw new DAOException(ssx);
        }
    }

    /**
     * Determine if the named service exists in the database.
     * @param serviceID name of service to locate
     * @returns true if name found, false if not found
     */
    public synchronized boolean existsServiceName(final String serviceID) throws DAOException {
        // Verify parameters...
        if (serviceID==null) throw new IllegalArgumentException();

        boolean result = false;     // assume no match

        // Run a query to see if the name matches:
        PreparedStatement stmt = null;
        try {
            stmt =
                dbConn.prepareStatement(SQL_SVC_EXISTS);
            stmt.setString(1, serviceID);
            ResultSet rs = stmt.executeQuery();
            logWarnings(stmt.getWarnings());

            // Did we find the service name?
            if ((rs != null) && rs.next()) {
                // Match if count is > 0:
                result = (rs.getInt(1) > 0);
            }

            // else: No match
        }
        catch (SQLException ssx) {
            // End the read transaction before reporting the failure...
            try {dbConn.commit();}
            catch (SQLException ssx3) {log.warn(ssx3.getMessage(), ssx3);}
            // Nothing was written, so commit only ends the read. A commit failure is logged and
            // the original SQLException is still the cause thrown.
            throw new DAOException(ssx);
        }
        finally {closeStatement(stmt);}

        // End the read transaction:
        try {dbConn.commit();}
        catch (SQLException ssx3) {log.warn(ssx3.getMessage(), ssx3);}

        // Return the result:
        return result;
    }

    /**
     * Add the service's configuration attributes to the database.
     * @param svc defines the service to be added to the database
     * @throws SQLException
     */
    private void addServiceConfig(final ServiceVO svc) throws SQLException, DAOException {
        // Add attributes
        if (svc.getAttributes().size() > 0) {
            // Get prepared statement and setup static parameters:
            PreparedStatement stmt =
                dbConn.prepareStatement(SQL_ADD_SERVICE_CONFIG);
            try {
        
            // Insert each attribute:
            Iterator<Map.Entry<String, String>> iter = svc.getAttributes().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String,String>e = iter.next();
            
                // Parameters and warnings are reset per row, so each logWarnings call reports only
                // this row's warnings.
                stmt.clearParameters();
                stmt.clearWarnings();
                stmt.setString(1, svc.getServiceName());
                stmt.setString(2, e.getKey());
                stmt.setString(3, e.getValue());
                int rv = stmt.executeUpdate();
                logWarnings(stmt.getWarnings());
                // A zero row count aborts the whole add. The caller's catch then rolls back the
                // SERVICES row as well.
                if (rv == 0) throw new DAOException("Add service configuration failed: " + svc.getServiceName());
            }
            }
            finally {closeStatement(stmt);}
        }
    }
    
    /**
     * Delete the service's configuration attributes from the database.
     * @param svc defines the service to deleted from the database
     * @throws SQLException
     */
    private void deleteServiceConfig(final ServiceVO svc) throws SQLException, DAOException {
        if (svc==null) throw new IllegalArgumentException();
        PreparedStatement stmt =
            dbConn.prepareStatement(SQL_DELETE_SERVICE_CONFIG);
        try {
            stmt.setString(1, svc.getServiceName());
            // The row count is ignored because a service with no attributes deletes zero rows, which
            // is normal.
            stmt.executeUpdate();
            logWarnings(stmt.getWarnings());
        }
        finally {closeStatement(stmt);}
    }

    /**
     * Add a record to the service configuration database.
     * @param svc defines the service configuration to be added to the DB
     */
    public synchronized void addService(final ServiceVO svc) throws DAOException {
        // Verify parameters...
        if (svc==null) throw new IllegalArgumentException();

        log.debug("Adding service to database: " + svc.getServiceName());

        // Make sure service name is unique:
        if (existsServiceName(svc.getServiceName()))
            // Service name already exists...
            throw new DAOException(new DuplicateServiceException(svc.getServiceName()));

        // existsServiceName has already committed its own read. The check and this insert
        // therefore run as separate transactions, and synchronized covers only callers of this
        // object.
        PreparedStatement stmt = null;
        try {
            stmt =
                dbConn.prepareStatement(SQL_ADD_SERVICE);
            stmt.setString(1, svc.getServiceName());
            stmt.setString(2, svc.getServiceTypeRef());
            int rv = stmt.executeUpdate();
            logWarnings(stmt.getWarnings());
            // This is thrown inside the try so that the DAOException catch below rolls back.
            if (rv == 0) throw new DAOException("Add service failed: " + svc.getServiceName());
            // Service added to services table successfully, now
            // add the service attributes:
            addServiceConfig(svc);
        }
        catch (DAOException jsx) {
            // Ensure that transaction has been rolled back...
            try {
                log.debug("DB Rollback add service", jsx);
                dbConn.rollback();
            }
            catch (SQLException ssx) {log.warn(ssx.getMessage(), ssx);}

            // The same exception is rethrown after rollback. fillInStackTrace resets its trace to
            // this point.
            throw (DAOException)(jsx.fillInStackTrace());
        }
        catch (SQLException ssx) {
            // Ensure that transaction has been rolled back...
            try {
                log.debug("DB Rollback add service", ssx);
                dbConn.rollback();
            }
            catch (SQLException ssx2) {log.warn(ssx2.getMessage(), ssx2);}

            throw new DAOException(ssx);
        }
        finally {closeStatement(stmt);}
        try {
            log.debug("DB Commit add service");
            dbConn.commit();
        }
        catch (SQLException ssx) {
            log.warn(ssx.getMessage(), ssx);

            // This lets callers tell that every statement succeeded and only the commit failed.
            throw new TransactionCommitException(ssx);
        }
    }

    /**
     * Delete the service occurence with the specified name from the service configuration
     * database.
     * @param serviceID name of service to be deleted
     */
    public synchronized void deleteServiceByName(final String serviceID) throws DAOException {
        // Verify parameters...
        if (serviceID==null) throw new IllegalArgumentException();

        // Verify that service name exists:
        if (!existsServiceName(serviceID))
            // Service name doesn't exist...
            throw new DAOException(new NoSuchServiceException(serviceID));

        PreparedStatement stmt = null;
        try {
            // This deletes only from SERVICES; this method issues no statement against
            // SERVICE_CONFIG.
            stmt =
                dbConn.prepareStatement(SQL_DELETE_SERVICE);
            stmt.setString(1, serviceID);
            int rv = stmt.executeUpdate();
            logWarnings(stmt.getWarnings());
            if (rv == 0) throw new DAOException("Delete service failed: " + serviceID);
        }
        catch (DAOException jsx) {
            // Ensure that transaction has been rolled back...
            try {
                log.debug("DB Rollback delete service", jsx);
                dbConn.rollback();
            }
            catch (SQLException ssx) {log.warn(ssx.getMessage(), ssx);}
            throw (DAOException)jsx.fillInStackTrace();
        }
        catch (SQLException ssx) {
            // Ensure that transaction has been rolled back...
            try {
                log.debug("DB Rollback delete service", ssx);
                dbConn.rollback();
            }
            catch (SQLException ssx2) {log.warn(ssx2.getMessage(), ssx2);}
            throw new DAOException(ssx);
        }
        finally {closeStatement(stmt);}
        try {
            log.debug("DB Commit delete service");
            dbConn.commit();
        }
        catch (SQLException ssx) {
            log.warn(ssx.getMessage(), ssx);

            throw new TransactionCommitException(ssx);
        }
    }

    /**
     * Retrieve the service occurrence with the specified name from
     * the service configuration database.
     * @param serviceID name of the service to located and retrieved
     * @returns defintion of matching serivce, or null if name not found
     */
    public synchronized com.ibm.idm.dispatcher.config.ServiceVO getServiceByName(final String serviceID) throws DAOException {
        // Verify parameters...
        if (serviceID==null) throw new IllegalArgumentException();

        // This stays null when the name is absent. It also stays null if the row vanishes between
        // the existence check and the query, because rs.first() then returns false.
        com.ibm.idm.dispatcher.config.ServiceVO result = null;

        // Ensure that service name exists:
        if (existsServiceName(serviceID)) {

            PreparedStatement stmt = null;
            try {
                // The result set is scrollable so that rs.first() can be used.
                stmt =
                    dbConn.prepareStatement(
                        getSqlSelectServiceDetails(SQL_SVCID_MATCH),
                        ResultSet.TYPE_SCROLL_INSENSITIVE,
                        ResultSet.CONCUR_READ_ONLY);
                stmt.setString(1, serviceID);
                ResultSet rs = stmt.executeQuery();
                logWarnings(stmt.getWarnings());

                // Did we find the service name?  Build the service record:
                if ((rs != null) && rs.first()) {
                    // Each joined row repeats the id and type, so the first row is enough to build
                    // the record.
                    result = new com.ibm.idm.dispatcher.config.ServiceVO(
                        rs.getString(1).trim(),
                        rs.getString(2).trim()
                    );
                
                    // Load the attributes (if any).
                    // Don't access rs.getString() unless rs.getString() != null!
                    if (rs.getString(3) != null) do {
                        // The left outer join gives a service without attributes one row with a
                        // null ATTR_NAME, so the map stays empty. A null value is stored as "",
                        // and a repeated name keeps the last value.
                        result.getAttributes().put(
                            rs.getString(3).trim(),
                            rs.getString(4)!=null?rs.getString(4).trim():"");
                    } while (rs.next());
                }
            
                // else: No match
            }

            catch (SQLException ssx) {
                // Ensure that transaction is closed without commit...
                try {dbConn.rollback();}
                catch (SQLException ssx2) {log.warn(ssx2.getMessage(), ssx2);}
                // The read is ended with rollback here, whereas existsServiceName commits on
                // failure; either closes the transaction.
                throw new DAOException(ssx);
            }
            finally {closeStatement(stmt);}

            // End the read transaction:
            try {dbConn.commit();}
            catch (SQLException ssx3) {log.warn(ssx3.getMessage(), ssx3);}
            
        }

        // Return the result:
        return result;
    }

    /**
     * Retrieve all service occurence names from
     * the service configuration database.
     * @returns list of service occurrence names
     */
    public synchronized FList<String> listAllServiceNames() throws DAOException {
        FList<String> result = new FListImpl<String>();

        // Get the services id's:
        PreparedStatement stmt = null;
        try {
            // The result set is scrollable for rs.first(). The do-while then consumes that first
            // row before calling next().
            stmt =
                dbConn.prepareStatement(
                    SQL_LIST_SVC_NAMES,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = stmt.executeQuery();
            logWarnings(stmt.getWarnings());

            // Did we find the service names?
            if ((rs != null) && rs.first()) do {
                // Null ids are skipped; the others are trimmed before they are added.
                String svc = rs.getString(1);
                // Don't access rs.getString() unless rs.getString() != null!
                if (svc!=null) result.add(svc.trim());
            } while (rs.next());
        }

        catch (SQLException ssx) {
            // End the read transaction before reporting the failure...
            try {dbConn.commit();}
            catch (SQLException ssx3) {log.warn(ssx3.getMessage(), ssx3);}
            throw new DAOException(ssx);
        }
        finally {closeStatement(stmt);}

        // End the read transaction:
        try {dbConn.commit();}
        catch (SQLException ssx3) {log.warn(ssx3.getMessage(), ssx3);}

        // Return the result:
        return result;
    }

    // Convert a simple (very simple!) filter expression into a valid SQL filter
    // *             => %   (wildcard)
    // %             => \%  (literal percent)
    // \*            => *   (literal star)
    // \%            => \%  (literal percent)
    // (everything else remains untouched)
    private String escapeFilter(String filter) {
        // A null or empty filter becomes "%", which matches every type. An underscore passes
        // through unchanged and so still matches any single character in LIKE.
        String newVal = "%";    // Default to "match everything"

        if (filter != null && filter.length() > 0) {
            // Escaped sequences are parked in placeholders so the later passes leave them alone.
            // For example, "ab*\*c%" becomes "ab%*c\%": wildcard, literal star, literal percent.
            newVal = filter.replaceAll("\\\\\\*", "{slash_star}");  // Protect escaped stars
            newVal = newVal.replaceAll("\\\\%", "{slash_pcent}");   // Protect escaped percents
            // The regex \% matches a plain "%", and the replacement \\% emits a backslash followed
            // by a percent.
            newVal = newVal.replaceAll("\\%", "\\\\%");             // Sub slash_pct for single pct
            newVal = newVal.replaceAll("\\*", "%");                 // Sub percent for star
            // Parked "\%" sequences are restored as backslash-percent, so they stay literal under
            // ESCAPE '\'.
            newVal = newVal.replaceAll("\\{slash_pcent\\}", "\\\\%");   // Sub slash_pct for temp string
            newVal = newVal.replaceAll("\\{slash_star\\}", "\\*");      // Sub plain star for temp string
        }

        return newVal;
    }

    /**
     * Retrive the names of the services that match the specified service type (or type mask).
     *
     * @param serviceType filter for this service type.
     * @return names of matching service names; never null, but may be empty.
     * @throws DAOException
     */
    public synchronized FList<String> listServiceNamesByType(final String serviceType) throws DAOException{

        // Define the target of this operation:
        FList<String> result = new FListImpl<String>();

        // Run the operation:
        PreparedStatement stmt = null;
        try {
            stmt =
                dbConn.prepareStatement(
                    SQL_LIST_SVC_NAMES_LIKE_TYPE,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // The pattern relies on the backslash named in the ESCAPE clause of the query.
            stmt.setString(1, this.escapeFilter(serviceType));
            ResultSet rs = stmt.executeQuery();
            logWarnings(stmt.getWarnings());

            // Did we find the service names?
            if ((rs != null) && rs.first()) do {
                String svc = rs.getString(1);
                // Don't access rs.getString() unless rs.getString() != null!
                if (svc!=null) result.add(svc.trim());
            } while (rs.next());
        }

        catch (SQLException ssx) {
            // Ensure that transaction is closed without commit...
            try {dbConn.rollback();}
            catch (SQLException ssx2) {log.warn(ssx2.getMessage(), ssx2);}
            throw new DAOException(ssx);
        }
        finally {closeStatement(stmt);}

        // End the read transaction:
        try {dbConn.commit();}
        catch (SQLException ssx3) {log.warn(ssx3.getMessage(), ssx3);}
        return result;
    }

    /**
     * Update a record from the service configuration database.
     * @param svc defines the service configuration to be updated in the DB
     */
    public synchronized void updateService(final ServiceVO svc) throws DAOException {
        // Verify parameters...
        if (svc==null) throw new IllegalArgumentException();

        // Verify that service exists:    
        if (!existsServiceName(svc.getServiceName()))
            // Service name doesn't exist...
            throw new DAOException(new NoSuchServiceException(svc.getServiceName()));

        PreparedStatement stmt = null;
        try {
            // The type update, attribute delete and re-insert run in one transaction. Any failure
            // rolls back and restores the previous attributes.
            stmt =
                dbConn.prepareStatement(SQL_UPDATE_SERVICE);
            stmt.setString(1, svc.getServiceTypeRef());
            stmt.setString(2,svc.getServiceName());
            int rv = stmt.executeUpdate();
            logWarnings(stmt.getWarnings());
            // A zero row count means no row matched the name. Throwing here routes to the rollback
            // below.
            if (rv == 0) throw new DAOException("Update service failed: " + svc.getServiceName());

            // Service updated in services table successfully, now
            // delete the service attributes:
            deleteServiceConfig(svc);
            // Add the service attributes again...
            addServiceConfig(svc);
        }
        catch (DAOException jsx) {
            // Ensure that transaction has been rolled back...
            try {
                log.debug("DB Rollback update service", jsx);
                dbConn.rollback();
            }
            catch (SQLException ssx) {log.warn(ssx.getMessage(), ssx);}
            throw (DAOException)jsx.fillInStackTrace();
        }
        catch (SQLException ssx) {
            // Ensure that transaction has been rolled back...
            try {
                log.debug("DB Rollback update service", ssx);
                dbConn.rollback();
            }
            catch (SQLException ssx2) {log.warn(ssx2.getMessage(), ssx2);}
            throw new DAOException(ssx);
        }
        finally {closeStatement(stmt);}
        try {
            log.debug("DB Commit update service");
            dbConn.commit();
        }
        catch (SQLException ssx) {
            log.warn(ssx.getMessage(), ssx);

            throw new TransactionCommitException(ssx);
        }

    }

    /**
     * List the definitions of all of the services contained in the database.
     *
     * @return List of ServiceVO objects representing the attributes of individual services; never null,
     * but may be empty.
     * @throws DAOException
     */
    public synchronized FList<com.ibm.idm.dispatcher.config.ServiceVO> listAllServices() throws DAOException {

        // Allocate the results:
        FList<com.ibm.idm.dispatcher.config.ServiceVO> result = new FListImpl<com.ibm.idm.dispatcher.config.ServiceVO>();

        // Load the required details:
        PreparedStatement stmt = null;
        try {
            // Load the attributes:
            stmt =
                dbConn.prepareStatement(
                    getSqlSelectServiceDetails(SQL_ORDER_BY_SVCID),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // The statement has no WHERE clause, so every service is returned, with one
            // row per attribute, ordered by id.
            ResultSet rs = stmt.executeQuery();
            logWarnings(stmt.getWarnings());

            // Build the service records:
            result = this.createServiceVOList(rs);
        }

        catch (SQLException ssx) {
            // Ensure that transaction is closed without commit...
            try {dbConn.rollback();}
            catch (SQLException ssx2) {log.warn(ssx2.getMessage(), ssx2);}
            throw new DAOException(ssx);
        }
        finally {closeStatement(stmt);}

        // End the read transaction:
        try {dbConn.commit();}
        catch (SQLException ssx3) {log.warn(ssx3.getMessage(), ssx3);}
        return result;
    }

    /**
     * Retrive the definitions of the services that match the specified service type (or type mask).
     *
     * @param serviceType filter for this service type
     * @return List of ServiceVO objects representing the attributes of individual services; never null,
     * but may be empty.
     * @throws DAOException
     */
    public synchronized FList<com.ibm.idm.dispatcher.config.ServiceVO> listServicesByType(final String serviceType) throws DAOException{

        // Define the target of this operation:
        FList<com.ibm.idm.dispatcher.config.ServiceVO> result = new FListImpl<com.ibm.idm.dispatcher.config.ServiceVO>();

        // Run the operation:
        PreparedStatement stmt = null;
        try {
            stmt =
                dbConn.prepareStatement(
                    getSqlSelectServiceDetails(SQL_SVCTYPE_LIKE + " " + SQL_ORDER_BY_SVCID),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, this.escapeFilter(serviceType));
            ResultSet rs = stmt.executeQuery();
            logWarnings(stmt.getWarnings());

            // Build the service records:
            result = this.createServiceVOList(rs);
        }

        catch (SQLException ssx) {
            // Ensure that transaction is closed without commit...
            try {dbConn.rollback();}
            catch (SQLException ssx3) {log.warn(ssx3.getMessage(), ssx3);}
            throw new DAOException(ssx);
        }
        finally {closeStatement(stmt);}

        // End the read transaction:
        try {dbConn.commit();}
        catch (SQLException ssx3) {log.warn(ssx3.getMessage(), ssx3);}
        return result;
    }

    // Create a VO list out of a result set.  The result set comes from:
    // SELECT SVCS.SERVICE_ID, SVCS.SERVICE_TYPE, SCFG.ATTR_NAME, SCFG.ATTR_VALUE
    // FROM SVCCFG.SERVICES AS SVCS LEFT OUTER JOIN SVCCFG.SERVICE_CONFIG AS SCFG
    // ON SVCS.SERVICE_ID = SCFG.SERVICE_ID <Extra WHERE clause parameters>
    private FList<com.ibm.idm.dispatcher.config.ServiceVO> createServiceVOList(ResultSet rs) throws SQLException {

        // Allocate the results:
        FList<com.ibm.idm.dispatcher.config.ServiceVO> result = new FListImpl<com.ibm.idm.dispatcher.config.ServiceVO>();

        // Rows are grouped by comparing each id with the previous one. Rows for one service must
        // therefore be adjacent; split rows yield more than one ServiceVO.
        if (rs != null) {
            com.ibm.idm.dispatcher.config.ServiceVO svc = null;
            while (rs.next()) {

                // The id is trimmed before comparison, and compareTo matches exactly, including
                // case.
                String serviceID = rs.getString(1).trim();

                // See if this is a new record:
                if ((svc == null) || (svc.getServiceName().compareTo(serviceID) != 0)) {

                    svc = new com.ibm.idm.dispatcher.config.ServiceVO(
                        serviceID,
                        rs.getString(2).trim());

                    // The record is added once, when it is created; later rows for the same id
                    // only add to its attribute map.
                    result.add(svc);
                }

                // Add the attributes...
                if (rs.getString(3)!=null) svc.getAttributes().put(rs.getString(3).trim(), rs.getString(4)!=null?rs.getString(4).trim():"");
            }        
        }
        // Return the result:
        return result;

    }

    private void closeStatement(PreparedStatement stmt) {
        if (stmt != null) {
            try {stmt.close();}
            catch (SQLException ssx) {log.warn(ssx.getMessage(), ssx);}
        }
    }

    /**
     * A null log disables warning output. Recursion logs the rest of the chain first, so warnings
     * appear in reverse chain order, and recursion depth equals chain length.
     */
    private void logWarnings(SQLWarning sw) {
        if (log != null && sw != null) {
            logWarnings(sw.getNextWarning());
            log.warn(sw.getMessage(), sw);
        }
    }
}
