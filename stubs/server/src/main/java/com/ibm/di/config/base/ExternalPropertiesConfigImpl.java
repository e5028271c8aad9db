// Stands in for the integration server's class ExternalPropertiesConfigImpl: an external properties file: its path, encryption and the properties read from it.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ExternalPropertiesConfig;

public class ExternalPropertiesConfigImpl extends BaseConfigurationImpl implements ExternalPropertiesConfig {
    public ExternalPropertiesConfigImpl() {
        super("ExternalPropertiesConfig");
    }

    public String getFilePath() {
        return getStringParameter("filePath");
    }

    public void setFilePath(String value) {
        setParameter("filePath", value);
    }

    public String getCipher() {
        return getStringParameter("cipher");
    }

    public void setCipher(String value) {
        setParameter("cipher", value);
    }

    public String getPassword() {
        return getStringParameter("password");
    }

    public void setPassword(String value) {
        setParameter("password", value);
    }

    public boolean getEncrypted() {
        return getBooleanParameter("encrypted", false);
    }

    public void setEncrypted(boolean value) {
        setBooleanParameter("encrypted", value);
    }

    private static final java.util.List<String> SETTINGS = java.util.Arrays.asList("filePath", "cipher", "password", "encrypted", "inheritsFrom", "userComment");

    private boolean saveNeeded;

    public boolean getSaveNeeded() {
        return saveNeeded;
    }

    /** Marked before the change is told, so the screen's Save follows it. */
    public void setParameter(String name, Object value) {
        if (!SETTINGS.contains(name))
            saveNeeded = true;
        super.setParameter(name, value);
    }

    public void removeParameter(String name) {
        super.removeParameter(name);
        saveNeeded = true;
    }

    /** Reads the file's properties into the parameters, in place of those held before (a copy kept in the configuration file); a file that cannot be read leaves them. */
    public void init() {
        try {
            if (getFilePath() != null && new java.io.File(getFilePath()).isFile()) {
                java.util.Properties props = read(getFilePath());
                parameters.keySet().retainAll(SETTINGS);
                merge(props);
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        } finally {
            saveNeeded = false;
        }
    }

    public void mergeData(String path) throws Exception {
        merge(read(path));
    }

    private static java.util.Properties read(String path) throws Exception {
        java.util.Properties props = new java.util.Properties();
        java.io.FileInputStream in = new java.io.FileInputStream(path);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return props;
    }

    private void merge(java.util.Properties props) {
        for (String name : props.stringPropertyNames())
            setParameter(name, props.getProperty(name));
    }

    public void saveData() throws Exception {
        java.util.Properties props = new java.util.Properties();
        for (Object name : getKeys(0))
            props.setProperty(name.toString(), getStringParameter(name.toString()));
        java.io.FileOutputStream out = new java.io.FileOutputStream(getFilePath());
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
        saveNeeded = false;
    }

    public java.util.List getKeys(int type) {
        java.util.List<String> keys = getParameterNames();
        keys.removeAll(SETTINGS);
        return keys;
    }
}
