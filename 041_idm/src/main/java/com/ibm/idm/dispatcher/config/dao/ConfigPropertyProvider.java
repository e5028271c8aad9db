/*
 * Supplies the Properties that DAOFactoryBuilder takes its configuration from.
 */
package com.ibm.idm.dispatcher.config.dao;

import java.util.Properties;

public interface ConfigPropertyProvider {
    Properties getProperties();
}
