/*
 * Contract for factories that create service type and service config DAOs. DAOFactoryBuilder
 * instantiates them by class name, then injects properties and a log.
 */
package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.log.Log;

import java.util.Properties;

public interface DAOFactory {
    ServiceTypeDAO createServiceTypeDAO() throws DAOException;

    ServiceConfigDAO createServiceConfigDAO() throws DAOException;

    void setConfigProperties(Properties configProps);

    Properties getConfigProperties();

    void setLog(Log log);
}
