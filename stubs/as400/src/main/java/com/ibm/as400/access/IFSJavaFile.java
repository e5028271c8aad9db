/*
 * Stand-in for the AS/400 toolbox's IFSJavaFile: a java.io.File on the system's local folder.
 */
package com.ibm.as400.access;

import java.io.File;

public class IFSJavaFile extends File {

    public IFSJavaFile(AS400 system, String directory, String name) {
        super(system.toLocal(directory), name);
    }
}
