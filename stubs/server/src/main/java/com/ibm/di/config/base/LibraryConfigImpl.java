// Stands in for the integration server's class LibraryConfigImpl: a library item of a configuration.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.LibraryConfig;

public class LibraryConfigImpl extends BaseConfigurationImpl implements LibraryConfig {
    public LibraryConfigImpl() {
        super("LibraryConfig");
    }
}
