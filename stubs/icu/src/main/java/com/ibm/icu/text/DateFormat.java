/*
 * Stand-in for ICU's com.ibm.icu.text.DateFormat: hands on to java.text.DateFormat.
 */
package com.ibm.icu.text;

public abstract class DateFormat {

    public static final int SHORT = java.text.DateFormat.SHORT;

    public static java.text.DateFormat getTimeInstance(int style) {
        return java.text.DateFormat.getTimeInstance(style);
    }
}
