// Stands in for the integration server's class StringUtils: splitting and the printable form of strings with control characters.
package com.ibm.di.util;

import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtils {
    public static Vector splitstring(String s, String delimiters) {
        Vector v = new Vector();
        if (s == null)
            return v;
        StringTokenizer st = new StringTokenizer(s, delimiters);
        while (st.hasMoreTokens())
            v.add(st.nextToken());
        return v;
    }

    public static String[] splitstringArr(String s, String delimiters) {
        return (String[]) splitstring(s, delimiters).toArray(new String[0]);
    }

    /** Tabs, new lines and backslashes as \t, \n, \r and \\. */
    public static String toPrint(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (char c : s.toCharArray()) {
            if (c == '\\') sb.append("\\\\");
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else sb.append(c);
        }
        return sb.toString();
    }

    /** The reverse of toPrint. */
    public static String fromPrint(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 't' ? '\t' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
