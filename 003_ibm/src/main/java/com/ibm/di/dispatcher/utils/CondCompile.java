package com.ibm.di.dispatcher.utils;

/**
 * Holds static debug flags. Changing one affects the whole JVM.
 */
public class CondCompile {
    // Set to true for cache interaction debugging
    public static boolean debugAssemblyLineCache  = false;
}
