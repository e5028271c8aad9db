/*
 * Stand-in for ICU's com.ibm.icu.util.StringTokenizer: hands on to java.util.StringTokenizer.
 */
package com.ibm.icu.util;

public class StringTokenizer extends java.util.StringTokenizer {

    public StringTokenizer(String str) {
        super(str);
    }

    public StringTokenizer(String str, String delim) {
        super(str, delim);
    }

    public StringTokenizer(String str, String delim, boolean returnDelims) {
        super(str, delim, returnDelims);
    }
}
