// Stands in for the integration server's interface LogConfig: the log appenders of an assembly line or event handler.
package com.ibm.di.config.interfaces;

public interface LogConfig extends BaseConfiguration {
    java.util.List getItems();

    LogConfigItem newItem();

    void removeItem(int index);
}
