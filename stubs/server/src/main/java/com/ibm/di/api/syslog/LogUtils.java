// Stands in for the integration server's LogUtils: turns a configuration's URL or path into its plain file name.
package com.ibm.di.api.syslog;

public class LogUtils {
    public static String getCleanConfigId(String configId) {
        if (configId == null) {
            return null;
        }
        int slash = Math.max(configId.lastIndexOf('/'), configId.lastIndexOf('\\'));
        return configId.substring(slash + 1);
    }
}
