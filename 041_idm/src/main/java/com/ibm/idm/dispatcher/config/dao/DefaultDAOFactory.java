/*
 * Default factory selected when no other class is configured. It builds a file-system
 * ServiceTypeDAO rooted at a configured path, which falls back to the working directory. Service
 * config DAO creation is delegated to a second factory whose class name comes from the properties,
 * with the Derby factory as default.
 */
package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.log.Log;

import java.io.File;
import java.util.Properties;

final class DefaultDAOFactory implements DAOFactory {
    private static final String PROPNAME_SVCTYPE_ROOT_PATH = DefaultDAOFactory.class.getName() + ".serviceTypeRootPath";

    private static final String PROPVAL_DEFAULT_SVCTYPE_ROOT_PATH = new File(".").getAbsolutePath();

    private static final String PROPNAME_SVCCFG_DAOFACTORY = DefaultDAOFactory.class.getName() + ".serviceConfigDAO.factory";

    private static final String PROPVAL_DEFAULT_SVCCFG_DAOFACTORY = "com.ibm.idm.dispatcher.config.dao.DerbyDBServiceCfgFactory";

    private Properties cfgProps = new Properties();

    private Log log;

    public ServiceTypeDAO createServiceTypeDAO() throws DAOException {
        if (cfgProps == null) {
            throw new IllegalStateException();
        }

        // Example: with the root path property unset, the root is the absolute path of "." as
        // resolved when this class was loaded. FileSysServiceTypeDAO rejects a root that is not an
        // existing directory.
        final String rootPath = cfgProps.getProperty(PROPNAME_SVCTYPE_ROOT_PATH, PROPVAL_DEFAULT_SVCTYPE_ROOT_PATH);
        final ServiceTypeDAO retval = new FileSysServiceTypeDAO(new File(rootPath));

        return retval;
    }

    public Properties getConfigProperties() {
        return this.cfgProps;
    }

    public void setConfigProperties(Properties newProps) {
        if (newProps == null) {
            throw new IllegalArgumentException();
        }

        this.cfgProps = newProps;
    }

    public ServiceConfigDAO createServiceConfigDAO() throws DAOException {
        final String clsName = cfgProps.getProperty(PROPNAME_SVCCFG_DAOFACTORY, PROPVAL_DEFAULT_SVCCFG_DAOFACTORY);
        // The delegate is configured by DAOFactoryBuilder with a copy of the builder's current
        // configuration, not with this factory's cfgProps.
        final DAOFactory daoFactory = DAOFactoryBuilder.createDAOFactory(clsName);

        // This replaces the builder-supplied log with this factory's log. The Derby factory's
        // setLog rejects null, so setLog must have been called here first.
        daoFactory.setLog(this.log);

        final ServiceConfigDAO retval = daoFactory.createServiceConfigDAO();

        return retval;
    }

    public void setLog(Log newLog) {
        this.log = newLog;
    }
}
