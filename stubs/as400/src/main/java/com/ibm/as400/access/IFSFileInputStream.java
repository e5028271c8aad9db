/*
 * Stand-in for the AS/400 toolbox's IFSFileInputStream: reads the bytes of an IFS file.
 */
package com.ibm.as400.access;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

public class IFSFileInputStream extends FilterInputStream {

    public IFSFileInputStream(AS400 system, String name) throws AS400SecurityException, IOException {
        super(new FileInputStream(system.toLocal(name)));
    }
}
