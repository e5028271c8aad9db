/*
 * Stand-in for the remote-access library's RemoteAccess: a session on a target host that runs
 * commands. The only target reachable here is this machine, and the commands run in its own shell
 * as the user this program runs as.
 */
package com.ibm.tivoli.remoteaccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public abstract class RemoteAccess {

    protected final String userName;
    protected final String hostName;
    protected int portNumber;
    protected int runTimeout;
    protected Charset charset = Charset.defaultCharset();
    private boolean inSession;

    protected RemoteAccess(String userName, String hostName) {
        this.userName = userName;
        this.hostName = hostName;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    /** The host must be this machine and the user one of its accounts. */
    public void beginSession() throws ConnectException, RemoteAccessAuthException {
        try {
            InetAddress address = InetAddress.getByName(hostName);
            if (!address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null) {
                throw new ConnectException("Host " + hostName + " is not this machine");
            }
        } catch (IOException e) {
            throw new ConnectException(hostName + ": " + e);
        }
        if (run(new String[] {"id", "-u", "--", String.valueOf(userName)}, 0).getReturnCode() != 0) {
            throw new RemoteAccessAuthException("Unknown user " + userName + " on " + hostName);
        }
        inSession = true;
    }

    public void endSession() {
        inSession = false;
    }

    public boolean inSession() {
        return inSession;
    }

    public ProgramOutput run(String command) throws ConnectException, FileNotFoundException {
        return run(new String[] {"/bin/sh", "-c", command}, runTimeout);
    }

    /** Runs the command with no input; a timeout in milliseconds above 0 ends it with ConnectException. */
    protected ProgramOutput run(String[] command, int timeout) throws ConnectException {
        File out = null;
        File err = null;
        try {
            out = File.createTempFile("remoteaccess", ".out");
            err = File.createTempFile("remoteaccess", ".err");
            Process process = new ProcessBuilder(command).redirectInput(new File("/dev/null"))
                    .redirectOutput(out).redirectError(err).start();
            if (timeout > 0) {
                if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                    process.destroyForcibly();
                    throw new ConnectException("Command timed out after " + timeout + " ms");
                }
            } else {
                process.waitFor();
            }
            return new ProgramOutput(Files.readAllBytes(out.toPath()), Files.readAllBytes(err.toPath()),
                    process.exitValue(), charset);
        } catch (IOException e) {
            throw new ConnectException(e.toString());
        } catch (InterruptedException e) {
            throw new ConnectException(e.toString());
        } finally {
            if (out != null) {
                out.delete();
            }
            if (err != null) {
                err.delete();
            }
        }
    }
}
