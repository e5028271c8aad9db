// Stands in for the integration server's class ReconnectRuleEngine: shows reconnect rules as text.
package com.ibm.di.server;

public class ReconnectRuleEngine {
    /** One line per rule: the rule's exception and action, joined by "->". */
    public static String rulesToTextInUserDefinedRuleFormat(Object exceptions, Object actions) {
        StringBuffer sb = new StringBuffer();
        Object[] ex = toArray(exceptions);
        Object[] ac = toArray(actions);
        for (int i = 0; i < ex.length; i++) {
            sb.append(ex[i]).append(" -> ").append(i < ac.length ? ac[i] : "").append("\n");
        }
        return sb.toString();
    }

    private static Object[] toArray(Object o) {
        if (o == null)
            return new Object[0];
        if (o instanceof java.util.Collection)
            return ((java.util.Collection) o).toArray();
        return o instanceof Object[] ? (Object[]) o : new Object[] { o };
    }
}
