/*
 * Stand-in for the first installer program's log service: log() prints what was appended since
 * the last log() to standard out.
 */
package com.zerog.ia.api.pub;

public class CustomError {

    private StringBuffer entry = new StringBuffer();

    public void appendMessage(String message) {
        entry.append(message);
    }

    public void appendError(String message, int severity) {
        entry.append("ERROR (" + severity + "): " + message);
    }

    public void setLogDescription(String description) {
        entry.append(" [" + description + "]");
    }

    public void setRemedialText(String text) {
        entry.append(" [remedy: " + text + "]");
    }

    public void log() {
        System.out.println(entry);
        entry.setLength(0);
    }
}
