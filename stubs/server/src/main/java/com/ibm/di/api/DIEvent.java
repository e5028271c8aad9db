// Stands in for the integration server's DIEvent: an event (type, id, data) of a configuration instance.
package com.ibm.di.api;

import java.io.Serializable;

public class DIEvent implements Serializable {
    private String type;
    private String id;
    private String configInstanceId;
    private Object data;

    public DIEvent(String type, String id, String configInstanceId, Object data) {
        this.type = type;
        this.id = id;
        this.configInstanceId = configInstanceId;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getConfigInstanceId() {
        return configInstanceId;
    }

    public Object getData() {
        return data;
    }

    public String toString() {
        return type + " " + id + " " + configInstanceId + " " + data;
    }
}
