/*
 * Stand-in for the second installer program's process runner; only its type is used.
 */
package com.installshield.util;

public class ProcessExec {
}
