// Stands in for the integration server's class LogConfigImpl: the log appenders of an assembly line or event handler.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.LogConfig;
import com.ibm.di.config.interfaces.LogConfigItem;

public class LogConfigImpl extends BaseConfigurationImpl implements LogConfig {
    public LogConfigImpl() {
        super("LogConfig");
    }

    public java.util.List getItems() {
        return getChildren();
    }

    public LogConfigItem newItem() {
        String name = null;
        for (int i = 1; name == null || getChild(name) != null; i++)
            name = "Log" + i;
        return (LogConfigItem) getOrCreateChild("LogConfigItem", name);
    }

    public void removeItem(int index) {
        removeChild(children.get(index).getShortName());
    }
}
