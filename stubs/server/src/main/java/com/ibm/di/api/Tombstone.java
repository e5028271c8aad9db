// Stands in for the integration server's Tombstone: what is kept of a finished assembly line.
package com.ibm.di.api;

import java.io.Serializable;
import java.util.Date;

public class Tombstone implements Serializable {
    private String componentName;
    private String configId;
    private Date startTime;
    private Date createTime = new Date();
    private int exitCode;
    private String errorDescription;
    private String userMessage;
    private Object statistics;

    public Tombstone(String componentName, String configId, Date startTime, int exitCode, String errorDescription, String userMessage, Object statistics) {
        this.componentName = componentName;
        this.configId = configId;
        this.startTime = startTime;
        this.exitCode = exitCode;
        this.errorDescription = errorDescription;
        this.userMessage = userMessage;
        this.statistics = statistics;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getConfigId() {
        return configId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getTombstoneCreateTime() {
        return createTime;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public Object getStatistics() {
        return statistics;
    }
}
