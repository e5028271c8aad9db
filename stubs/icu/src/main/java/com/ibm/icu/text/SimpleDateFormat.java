/*
 * Stand-in for ICU's com.ibm.icu.text.SimpleDateFormat: hands on to java.text.SimpleDateFormat.
 */
package com.ibm.icu.text;

public class SimpleDateFormat extends java.text.SimpleDateFormat {

    public SimpleDateFormat(String pattern) {
        super(pattern);
    }
}
