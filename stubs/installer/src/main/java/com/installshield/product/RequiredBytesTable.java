/*
 * Stand-in for the second installer program's table of bytes needed per location.
 */
package com.installshield.product;

import java.util.HashMap;
import java.util.Map;

public class RequiredBytesTable {

    private Map<String, Long> bytes = new HashMap<String, Long>();

    public void addBytes(String location, long count) {
        bytes.merge(location, Long.valueOf(count), Long::sum);
    }

    public String toString() {
        return bytes.toString();
    }
}
