// Stands in for the integration server's interface PropertyConfig: a property of a configuration.
package com.ibm.di.config.interfaces;

public interface PropertyConfig extends BaseConfiguration {
}
