package com.ibm.di.admin;

/**
 * Prepares resource message patterns for java.text.MessageFormat.
 */
public class FixMessageFormat
{
    /**
     * Doubles each single quote that is not already doubled, so a quote in a message
     * (as in "can't") is shown rather than taken as the start of a quoted part.
     */
    public static String fixPattern(String pattern)
    {
        if (pattern == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            sb.append(c);
            if (c == '\'') {
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '\'')
                    i++;
                sb.append('\'');
            }
        }
        return sb.toString();
    }
}
