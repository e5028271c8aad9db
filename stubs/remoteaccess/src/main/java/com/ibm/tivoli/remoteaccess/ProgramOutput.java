/*
 * Stand-in for the remote-access library's ProgramOutput: what one command printed and its exit code.
 */
package com.ibm.tivoli.remoteaccess;

import java.nio.charset.Charset;

public class ProgramOutput {

    private final byte[] stdout;
    private final byte[] stderr;
    private final int returnCode;
    private final Charset charset;

    ProgramOutput(byte[] stdout, byte[] stderr, int returnCode, Charset charset) {
        this.stdout = stdout;
        this.stderr = stderr;
        this.returnCode = returnCode;
        this.charset = charset;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getStdout() {
        return new String(stdout, charset);
    }

    public String getStderr() {
        return new String(stderr, charset);
    }

    public byte[] getStderrBytes() {
        return stderr;
    }
}
