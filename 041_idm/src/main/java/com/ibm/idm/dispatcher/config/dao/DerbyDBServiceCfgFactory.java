/*
 * Opens a JDBC connection and wraps it in a JdbcServiceConfigDAO; it only produces service config
 * DAOs. Its settings are properties whose keys begin with this class's fully qualified name:
 * driver class, connection URL, an optional boot password, and optional user and password. They
 * fall back to the embedded Derby driver and a default database name. Only the keys actually
 * present are passed to DriverManager as connection properties. setLog must be given a log before
 * createServiceConfigDAO, because connection creation writes debug output through it.
 */
package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.log.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

final class DerbyDBServiceCfgFactory implements DAOFactory {
    private static final String PROPNAME_JDBC_URL = DerbyDBServiceCfgFactory.class.getName() + ".jdbcConnectionUrl";

    private static final String PROPNAME_JDBC_DRIVER = DerbyDBServiceCfgFactory.class.getName() + ".jdbcDriver";

    private static final String PROPNAME_JDBC_BOOTPASSWORD = DerbyDBServiceCfgFactory.class.getName() + ".bootPassword";

    private static final String PROPNAME_JDBC_USER = DerbyDBServiceCfgFactory.class.getName() + ".user";

    private static final String PROPNAME_JDBC_USERPASSOWRD = DerbyDBServiceCfgFactory.class.getName() + ".userPassword";

    private static final String PROPVAL_DEFAULT_DBNAME = "svcConfigDB";

    /**
     * The default URL names the database without a directory path.
     */
    private static final String PROPVAL_DEFAULT_CONN_URL = "jdbc:derby:" + PROPVAL_DEFAULT_DBNAME;

    private static final String PROPVAL_DEFAULT_JDBC_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

    private static final String PROPVAL_TRUE = "true";

    private static final String JDBC_PROPNAME_DATA_ENCRYPTION = "dataEncryption";

    private static final String JDBC_PROPNAME_BOOTPASSWORD = "bootPassword";

    private static final String JDBC_PROPNAME_USER = "user";

    private static final String JDBC_PROPNAME_PASSWORD = "password";

    private Properties cfgProps = new Properties();

    private Log log;

    public DerbyDBServiceCfgFactory() {
    }

    private String getDriver() {
        String retval = PROPVAL_DEFAULT_JDBC_DRIVER;

        if (cfgProps != null) {
            retval = cfgProps.getProperty(PROPNAME_JDBC_DRIVER, PROPVAL_DEFAULT_JDBC_DRIVER);
        }

        return retval;
    }

    /**
     * Returns a Java Properties object containing the DB encryption options.
     * 
     * Returns an empty Properties object if no boot password is configured. Otherwise the result holds
     * {@code dataEncryption=true} and the configured {@code bootPassword}, which are passed to
     * DriverManager.getConnection().
     * 
     * @return Java Properties object containing connection properties, if indeed necessary.
     */
    private Properties getEncryptedDBUrlOptions() {
        final Properties retval = new Properties();

        // containsKey checks only the table's own entries, so a boot password held in a Properties
        // defaults chain does not switch encryption on.
        if (cfgProps.containsKey(PROPNAME_JDBC_BOOTPASSWORD)) {
            retval.setProperty(JDBC_PROPNAME_DATA_ENCRYPTION, PROPVAL_TRUE);
            retval.setProperty(JDBC_PROPNAME_BOOTPASSWORD, cfgProps.getProperty(PROPNAME_JDBC_BOOTPASSWORD));
        }
        return retval;
    }

    private Properties getUsernamePasswordProps() {
        final Properties retval = new Properties();
        final String PROPNAME_USER = DerbyDBServiceCfgFactory.PROPNAME_JDBC_USER;
        final String PROPNAME_PASS = DerbyDBServiceCfgFactory.PROPNAME_JDBC_USERPASSOWRD;
        final String derbyUser = JDBC_PROPNAME_USER;
        final String derbyPass = JDBC_PROPNAME_PASSWORD;

        // User and password are added independently, so either can be supplied without the other.
        if (cfgProps.containsKey(PROPNAME_USER)) {
            retval.setProperty(derbyUser, cfgProps.getProperty(PROPNAME_USER));
        }
        if (cfgProps.containsKey(PROPNAME_PASS)) {
            retval.setProperty(derbyPass, cfgProps.getProperty(PROPNAME_PASS));
        }

        return retval;
    }

    private Properties getJdbcProperties() {
        final Properties retval = new Properties();

        // The two sets of keys (dataEncryption and bootPassword, user and password) do not
        // overlap, so the merge order loses nothing. Example: a boot password plus a user gives
        // three entries: dataEncryption=true, bootPassword and user.
        retval.putAll(getEncryptedDBUrlOptions());
        retval.putAll(getUsernamePasswordProps());

        return retval;
    }

    private String getConnectionUrl() {
        final StringBuffer urlTxt = new StringBuffer();

        if (cfgProps != null) {
            urlTxt.append(cfgProps.getProperty(PROPNAME_JDBC_URL, PROPVAL_DEFAULT_CONN_URL));
        } else {
            urlTxt.append(PROPVAL_DEFAULT_CONN_URL);
        }

        return urlTxt.toString();
    }

    private Connection createConnection() throws DAOException {
        Connection retval = null;

        try {
            log.debug("Creating Derby JDBC connection");

            final String driverCls = getDriver();

            // Loading the driver class runs its static initialization, which is how JDBC drivers
            // of this kind register with DriverManager.
            Class.forName(driverCls);

            final String connUrl = getConnectionUrl();

            log.debug("JDBC URL: '" + connUrl + "'");

            // A missing driver class becomes DAOException and an SQLException becomes
            // JdbcException. Both are logged at warn before being thrown.
            retval = DriverManager.getConnection(getConnectionUrl(), getJdbcProperties());
        } catch (ClassNotFoundException exc) {
            logException(exc);
            throw new DAOException(exc);
        } catch (SQLException exc) {
            logException(exc);
            throw new JdbcException(exc);
        }

        return retval;
    }

    public ServiceConfigDAO createServiceConfigDAO() throws DAOException {
        // The new connection is handed to the DAO; this factory keeps no reference to it.
        final ServiceConfigDAO retval = new JdbcServiceConfigDAO(createConnection(), log);

        return retval;
    }

    public ServiceTypeDAO createServiceTypeDAO() throws DAOException {
        throw new UnsupportedOperationException(getClass().getName() + ".createServiceTypeDAO()");
    }

    public Properties getConfigProperties() {
        return this.cfgProps;
    }

    public void setConfigProperties(Properties props) {
        if (props == null) {
            throw new IllegalArgumentException();
        }

        this.cfgProps = props;
    }

    public void setLog(Log newLog) {
        if (newLog == null) {
            throw new IllegalArgumentException();
        }

        this.log = newLog;
    }

    private void logException(Throwable exc) {
        // Unlike createConnection, this tolerates a missing log.
        if (log != null) {
            log.warn(exc.getMessage(), exc);
        }
    }
}
