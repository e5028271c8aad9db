// Stands in for the integration server's class DebugServer: the step debugger; here it writes each break point as a line.
package com.ibm.di.util;

public class DebugServer {
    public void debugBreak(String where) {
        System.out.println("DEBUG break: " + where);
    }
}
