// Stands in for the integration server's class Trace: method entry/exit trace lines, written when -Dcom.ibm.di.trace=true.
package com.ibm.di.server;

public class Trace {
    private static final boolean on = Boolean.getBoolean("com.ibm.di.trace");

    private static void write(String kind, Object who, String method, Object data) {
        if (on)
            System.err.println("TRACE " + kind + " " + (who instanceof Class ? ((Class) who).getName() : who == null ? "" : who.getClass().getName())
                    + "." + method + (data == null ? "" : " " + data));
    }

    public static void entrymin(Object who, String method) { write("entry", who, method, null); }
    public static void entrymin(Object who, String method, Object data) { write("entry", who, method, data); }
    public static void exitmin(Object who, String method) { write("exit", who, method, null); }
    public static void exitmin(Object who, String method, Object data) { write("exit", who, method, data); }
    public static void entrymid(Object who, String method) { write("entry", who, method, null); }
    public static void entrymid(Object who, String method, Object data) { write("entry", who, method, data); }
    public static void exitmid(Object who, String method) { write("exit", who, method, null); }
    public static void exitmid(Object who, String method, Object data) { write("exit", who, method, data); }
    public static void entrymax(Object who, String method) { write("entry", who, method, null); }
    public static void exitmax(Object who, String method) { write("exit", who, method, null); }
    public static void datamin(Object who, String method, Object data) { write("data", who, method, data); }
    public static void datamid(Object who, String method, Object data) { write("data", who, method, data); }

    public static void exception(Object who, String method, Throwable t, String msg) {
        write("exception", who, method, msg + ": " + t);
    }
}
