/*
 * Chooses a DAOFactory implementation by class name and instantiates it by reflection. Static
 * state holds the current property provider and the configuration read from it. At class
 * initialization the configuration comes from a SystemPropertiesProvider. setPropertyProvider only
 * swaps the provider, so loadConfig must be called afterwards for a new provider's properties to
 * take effect. Both paths fill in the default factory class name when it is absent. Every created
 * factory receives its own copy of the current configuration and the log from LogFactory.
 */
package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.log.LogFactory;

import java.io.File;
import java.util.Properties;

public abstract class DAOFactoryBuilder {
    private static final String CONFIG_PROPERTIES_SOURCE = "solution.properties";

    private static final String CLASS_NAME = DAOFactory.class.getName();

    /**
     * The key is DAOFactory's fully qualified name plus ".classname".
     */
    private static final String PROPNAME_DAO_FACTORY_CLASS = CLASS_NAME + ".classname";

    private static final String PROPVAL_DEFAULT_DAO_FACTORY_CLASS = "com.ibm.idm.dispatcher.config.dao.DefaultDAOFactory";

    private static String configRootPath = new File(".").getAbsolutePath();

    private static ConfigPropertyProvider propProvider = new SystemPropertiesProvider();

    /**
     * Static initializers run in textual order, so propProvider must be declared and assigned
     * above this line; the static block below then sees a loaded configProps.
     */
    private static Properties configProps = propProvider.getProperties();

    static {
        // Filling in the default means getDAOFactoryClass() always has a name to resolve unless a
        // caller removes the key.
        if (configProps.getProperty(PROPNAME_DAO_FACTORY_CLASS) == null) {
            configProps.setProperty(PROPNAME_DAO_FACTORY_CLASS, PROPVAL_DEFAULT_DAO_FACTORY_CLASS);
        }
    }

    private DAOFactoryBuilder() {
    }

    public static void setPropertyProvider(ConfigPropertyProvider newProvider) {
        if (newProvider == null) {
            throw new IllegalArgumentException();
        }

        // configProps is left unchanged here; only the next loadConfig reads from the new
        // provider.
        propProvider = newProvider;
    }

    public static void loadConfig() throws ConfigLoadException {
        if (propProvider == null) {
            throw new IllegalStateException();
        }

        final Properties loadedProps = propProvider.getProperties();

        if (loadedProps.getProperty(PROPNAME_DAO_FACTORY_CLASS) == null) {
            // The default is written into the Properties object the provider returned, not into a
            // copy.
            loadedProps.setProperty(PROPNAME_DAO_FACTORY_CLASS, PROPVAL_DEFAULT_DAO_FACTORY_CLASS);
        }

        // The whole configuration is replaced. Factories created earlier keep the copies they were
        // given.
        configProps = loadedProps;
    }

    private static Class<? extends DAOFactory> getDAOFactoryClass() throws DAOFactoryCreationException {
        final Class<? extends DAOFactory> retval = getDAOFactoryClass(configProps.getProperty(PROPNAME_DAO_FACTORY_CLASS));

        return retval;
    }

    public static Class<? extends DAOFactory> getDAOFactoryClass(String clsName) throws DAOFactoryCreationException {
        if (clsName == null) {
            throw new IllegalArgumentException();
        }
        if (clsName.length() == 0) {
            throw new IllegalArgumentException();
        }

        Class<? extends DAOFactory> daoFactoryCls = null;

        try {
            // Class.forName also runs the named class's static initialization.
            final Class<?> cls = Class.forName(clsName);

            // asSubclass throws ClassCastException when the loaded class does not implement
            // DAOFactory. That case and a missing class both reach the caller as
            // DAOFactoryCreationException with the original as cause.
            daoFactoryCls = cls.asSubclass(DAOFactory.class);
        } catch (ClassNotFoundException exc) {
            throw new DAOFactoryCreationException(exc);
        } catch (ClassCastException exc) {
            throw new DAOFactoryCreationException(exc);
        }

        return daoFactoryCls;
    }

    public static DAOFactory createDAOFactory() throws DAOFactoryCreationException {
        final DAOFactory retval = createDAOFactory(getDAOFactoryClass());

        return retval;
    }

    public static DAOFactory createDAOFactory(String daoFactoryClsName) throws DAOFactoryCreationException {
        final DAOFactory retval = createDAOFactory(getDAOFactoryClass(daoFactoryClsName));

        return retval;
    }

    public static DAOFactory createDAOFactory(Class<? extends DAOFactory> daoFactoryCls) throws DAOFactoryCreationException {
        if (daoFactoryCls == null) {
            throw new IllegalArgumentException();
        }

        DAOFactory retval = null;

        try {
            // newInstance needs a no-argument constructor that this class can access.
            // Package-private factories in this package qualify.
            retval = daoFactoryCls.newInstance();
        } catch (IllegalAccessException exc) {
            throw new DAOFactoryCreationException(exc);
        } catch (InstantiationException exc) {
            throw new DAOFactoryCreationException(exc);
        }

        // Only the hashtable entries are copied by putAll; values that sit in a Properties
        // defaults chain are not carried over. The copy keeps a factory's changes from reaching
        // the shared configuration.
        final Properties props = new Properties();

        props.putAll(configProps);
        retval.setConfigProperties(props);

        retval.setLog(LogFactory.getLog());

        return retval;
    }
}
