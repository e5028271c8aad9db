/*
 * Stand-in for the AS/400 toolbox's IFSTextFileOutputStream: writes text to an IFS file in the
 * character set of the given CCSID.
 */
package com.ibm.as400.access;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IFSTextFileOutputStream {

    public static final int SHARE_READERS = 1;

    private OutputStream out;
    private int ccsid;

    public IFSTextFileOutputStream(AS400 system, IFSFile file, int shareOption, boolean append, int ccsid)
            throws AS400SecurityException, IOException {
        file.getLocalFile().getParentFile().mkdirs();
        this.out = new FileOutputStream(file.getLocalFile(), append);
        this.ccsid = ccsid;
    }

    public void write(String data) throws IOException {
        out.write(AS400Text.encode(data, ccsid));
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
