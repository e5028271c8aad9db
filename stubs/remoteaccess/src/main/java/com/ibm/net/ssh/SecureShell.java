/*
 * Stand-in for the SSH library's SecureShell: an interactive shell channel. Nothing opens one
 * here, so closing it has nothing to release.
 */
package com.ibm.net.ssh;

import java.io.IOException;

public class SecureShell {

    public void close() throws IOException {
    }
}
