/*
 * Stand-in for the AS/400 toolbox's AS400Message: a message the host returns.
 */
package com.ibm.as400.access;

public class AS400Message {

    private String id;
    private String text;
    private byte[] substitutionData;

    public AS400Message(String id, String text) {
        this.id = id;
        this.text = text;
        this.substitutionData = text.getBytes();
    }

    public String getID() {
        return id;
    }

    public String getText() {
        return text;
    }

    public byte[] getSubstitutionData() {
        return substitutionData;
    }
}
