// Stands in for the integration server's interface MetamergeFolder: a folder of configuration items.
package com.ibm.di.config.interfaces;

import java.util.Enumeration;

public interface MetamergeFolder extends BaseConfiguration {
    String[] getNames();

    Enumeration list();

    MetamergeFolder createFolder(String name);
}
