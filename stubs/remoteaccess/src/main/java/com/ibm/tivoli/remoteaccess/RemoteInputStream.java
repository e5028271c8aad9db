/*
 * Stand-in for the remote-access library's RemoteInputStream: reads a file of the target, which is
 * this machine.
 */
package com.ibm.tivoli.remoteaccess;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;

public class RemoteInputStream extends FilterInputStream {

    RemoteInputStream(String path) throws FileNotFoundException {
        super(new FileInputStream(path));
    }
}
