/*
 * Sorts a Vector of ZeroGd7 entries in place so the longest a() string comes first, using this
 * class as its own comparator.
 */
package com.zerog.ia.installer.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import unnamed.ZeroGd7;

public class CollectionsSortUtil implements Comparator {
    // Orders entries by the length of their key, longest first.
    public int compare(Object first, Object second) {
        ZeroGd7 firstEntry = (ZeroGd7)first;
        ZeroGd7 secondEntry = (ZeroGd7)second;
        String firstKey = firstEntry.a();
        String secondKey = secondEntry.a();
        int secondLength = secondKey.length();
        int firstLength = firstKey.length();
        // Lengths are never negative, so the difference cannot overflow: keys "ab" and "abcd" give
        // 4 - 2 = 2, which puts "abcd" first.
        return secondLength - firstLength;
    }

    public static Vector sortUninstallActionsVector(Vector actions) {
        // The sort is stable, so keys of equal length keep their order.
        Collections.sort(actions, new CollectionsSortUtil());
        return actions;
    }

    public CollectionsSortUtil() {
    }
}
