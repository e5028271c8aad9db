// Stands in for the integration server's class LogConfigItemImpl: one log appender of a log configuration.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.LogConfigItem;

public class LogConfigItemImpl extends BaseConfigurationImpl implements LogConfigItem {
    public LogConfigItemImpl() {
        super("LogConfigItem");
    }
}
