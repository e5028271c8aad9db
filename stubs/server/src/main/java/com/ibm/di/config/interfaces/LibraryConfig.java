// Stands in for the integration server's interface LibraryConfig: a library item of a configuration.
package com.ibm.di.config.interfaces;

public interface LibraryConfig extends BaseConfiguration {
}
