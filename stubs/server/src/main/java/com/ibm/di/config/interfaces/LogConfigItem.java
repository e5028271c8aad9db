// Stands in for the integration server's interface LogConfigItem: one log appender of a log configuration.
package com.ibm.di.config.interfaces;

public interface LogConfigItem extends BaseConfiguration {
}
