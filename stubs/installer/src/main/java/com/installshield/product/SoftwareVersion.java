/*
 * Stand-in for the second installer program's software version: dot separated numbers.
 */
package com.installshield.product;

public class SoftwareVersion implements Comparable<SoftwareVersion> {

    private String[] parts;

    public SoftwareVersion(String version) {
        this.parts = version.split("\\.");
    }

    public String getMajor() {
        return parts[0];
    }

    public String getMinor() {
        return parts.length > 1 ? parts[1] : "0";
    }

    public String getFormatted() {
        return String.join(".", parts);
    }

    public String toString() {
        return getFormatted();
    }

    public int compareTo(SoftwareVersion other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int b = i < other.parts.length ? Integer.parseInt(other.parts[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
