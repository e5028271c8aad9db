// Stands in for the integration server's CryptoUtils: keeps the key store passwords as the JSSE system properties.
package com.ibm.di.api.security;

public class CryptoUtils {
    public static void setKeyStorePasswords(String keyStorePassword, String keyPassword) {
        if (keyStorePassword != null) {
            System.setProperty("javax.net.ssl.keyStorePassword", keyStorePassword);
        }
        if (keyPassword != null) {
            System.setProperty("com.ibm.di.keyPassword", keyPassword);
        }
    }
}
