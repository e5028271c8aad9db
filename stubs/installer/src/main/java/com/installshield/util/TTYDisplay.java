/*
 * Stand-in for the second installer program's console display.
 */
package com.installshield.util;

public class TTYDisplay {

    public void printLine() {
        System.out.println();
    }

    public void printLine(String text) {
        System.out.println(text);
    }
}
