/*
 * Stand-in for the OS/400 installer platform pack's marker of beans that can install to a remote
 * OS/400 system.
 */
package com.ibm.wizard.platform.as400;

public interface remoteCapable {
}
