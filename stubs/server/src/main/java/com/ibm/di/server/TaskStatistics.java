// Stands in for the integration server's class TaskStatistics: counts of an assembly line run and its error.
package com.ibm.di.server;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class TaskStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    /** When the run began (milliseconds). */
    public long start = System.currentTimeMillis();

    private Exception error;
    private LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public synchronized void add(String component, String what) {
        String key = component + "." + what;
        Integer n = counts.get(key);
        counts.put(key, n == null ? 1 : n + 1);
    }

    public synchronized int get(String component, String what) {
        Integer n = counts.get(component + "." + what);
        return n == null ? 0 : n;
    }

    /** The statistics as a message. */
    public String getMsg() {
        return toString();
    }

    public synchronized String toString() {
        return counts + (error == null ? "" : " error: " + error);
    }
}
