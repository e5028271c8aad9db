/*
 * Stand-in for ICU's com.ibm.icu.text.MessageFormat: hands on to java.text.MessageFormat.
 */
package com.ibm.icu.text;

public class MessageFormat extends java.text.MessageFormat {

    public MessageFormat(String pattern) {
        super(pattern);
    }

    public static String format(String pattern, Object... arguments) {
        return java.text.MessageFormat.format(pattern, arguments);
    }
}
