/*
 * Stand-in for ICU's com.ibm.icu.util.Calendar: hands on to java.util.Calendar.
 */
package com.ibm.icu.util;

/**
 * Unlike ICU's abstract Calendar, this class is concrete and only wraps a java.util.Calendar.
 */
public class Calendar {

    private final java.util.Calendar calendar;

    private Calendar(java.util.Calendar calendar) {
        this.calendar = calendar;
    }

    public static Calendar getInstance() {
        return new Calendar(java.util.Calendar.getInstance());
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }
}
