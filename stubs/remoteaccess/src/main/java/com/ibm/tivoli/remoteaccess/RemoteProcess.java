/*
 * Stand-in for the remote-access library's RemoteProcess: a command started on the target (this
 * machine) whose streams the caller drives.
 */
package com.ibm.tivoli.remoteaccess;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;

public class RemoteProcess {

    private final Process process;

    RemoteProcess(Process process) {
        this.process = process;
    }

    public InputStream getInputStream() {
        return process.getInputStream();
    }

    public OutputStream getOutputStream() {
        return process.getOutputStream();
    }

    public InputStream getErrorStream() {
        return process.getErrorStream();
    }

    /** Throws IllegalThreadStateException while the command still runs. */
    public int exitValue() throws ConnectException {
        return process.exitValue();
    }

    public int waitFor() throws InterruptedException {
        return process.waitFor();
    }

    public void destroy() {
        process.destroy();
    }
}
