// Stands in for the integration server's class JavaPropertiesFile: a .properties file read, changed and written back.
package com.ibm.di.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class JavaPropertiesFile {
    private Properties properties = new Properties();
    private boolean modified;

    /**
     * Reads the file. The other arguments name the properties that would hold the key store, its type, the key
     * alias, the cipher and the stash file for protected values; this stand-in keeps values as they are.
     */
    public JavaPropertiesFile(String path, String keyStoreProperty, String keyStoreTypeProperty, String keyAliasProperty,
            String transformationProperty, String stashFileProperty) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
        modified = true;
    }

    public Properties asProperties() {
        return properties;
    }

    public boolean isModified() {
        return modified;
    }

    public void store(String path) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            properties.store(out, null);
        }
        modified = false;
    }
}
