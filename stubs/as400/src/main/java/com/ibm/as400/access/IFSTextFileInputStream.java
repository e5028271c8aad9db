/*
 * Stand-in for the AS/400 toolbox's IFSTextFileInputStream: reads an IFS text file written in
 * CCSID 819.
 */
package com.ibm.as400.access;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IFSTextFileInputStream {

    public static final int SHARE_READERS = 1;

    private InputStream in;

    /**
     * The share option is ignored, and the text is always decoded as CCSID 819 instead of the
     * file's own CCSID.
     */
    public IFSTextFileInputStream(AS400 system, IFSFile file, int shareOption) throws AS400SecurityException, IOException {
        this.in = new FileInputStream(file.getLocalFile());
    }

    public int available() throws IOException {
        return in.available();
    }

    public String read(int length) throws IOException {
        byte[] data = in.readNBytes(length);
        return AS400Text.decode(data, 819);
    }

    public void close() throws IOException {
        in.close();
    }
}
