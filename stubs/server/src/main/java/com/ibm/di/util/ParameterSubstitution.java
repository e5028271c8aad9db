// Stands in for the integration server's class ParameterSubstitution: fills {name} references in a text from a map.
package com.ibm.di.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParameterSubstitution {
    /** The text with each {name} the map has replaced by its value, and the list of the names it lacks. */
    public static Object[] substitute(String text, HashMap values) {
        StringBuffer sb = new StringBuffer();
        List missing = new ArrayList();
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (close < 0) {
                sb.append(text.substring(i));
                break;
            }
            sb.append(text, i, open);
            String name = text.substring(open + 1, close);
            if (values != null && values.containsKey(name)) {
                sb.append(values.get(name));
            } else {
                sb.append(text, open, close + 1);
                missing.add(name);
            }
            i = close + 1;
        }
        return new Object[] { sb.toString(), missing };
    }
}
