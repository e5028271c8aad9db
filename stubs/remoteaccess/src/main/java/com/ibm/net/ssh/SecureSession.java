/*
 * Stand-in for the SSH library's SecureSession: only named as a field type.
 */
package com.ibm.net.ssh;

public class SecureSession {
}
