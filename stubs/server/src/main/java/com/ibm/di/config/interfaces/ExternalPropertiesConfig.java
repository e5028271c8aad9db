// Stands in for the integration server's interface ExternalPropertiesConfig: an external properties file: its path, encryption and the properties read from it.
package com.ibm.di.config.interfaces;

public interface ExternalPropertiesConfig extends BaseConfiguration {
    String getFilePath();

    void setFilePath(String value);

    String getCipher();

    void setCipher(String value);

    String getPassword();

    void setPassword(String value);

    boolean getEncrypted();

    void setEncrypted(boolean value);

    /** Whether the properties changed since the file was read or saved. */
    boolean getSaveNeeded();

    /** Reads the properties of another file into the parameters. */
    void mergeData(String path) throws Exception;

    /** Writes the parameters to the file. */
    void saveData() throws Exception;

    /** The property names. */
    java.util.List getKeys(int type);
}
