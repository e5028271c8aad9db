/*
 * Stand-in for the remote-access library's SSHProtocol. The target is this machine: commands run
 * in its own shell (under "script" when they need a terminal) and files are copied locally.
 */
package com.ibm.tivoli.remoteaccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class SSHProtocol extends RemoteAccess {

    private File keyFile;

    public SSHProtocol(String userName, byte[] password, String hostName) {
        super(userName, hostName);
        portNumber = 22;
    }

    public SSHProtocol(File keyFile, String userName, byte[] passphrase, String hostName) {
        this(userName, passphrase, hostName);
        this.keyFile = keyFile;
    }

    @Override
    public void beginSession() throws ConnectException, RemoteAccessAuthException {
        if (keyFile != null && !keyFile.isFile()) {
            throw new RemoteAccessAuthException("Key file " + keyFile + " not found");
        }
        super.beginSession();
    }

    /** Session timeout: there is no connection to wait for here. */
    public void setTimeout(int timeout) {
    }

    /** Default time limit in milliseconds of run(String); 0 means none. */
    public void setInternalRunTimeout(int timeout) {
        runTimeout = timeout;
    }

    /** The library's own trace: this stand-in keeps none. */
    public void startLogging() {
    }

    public void setConversionCharset(Charset charset) {
        this.charset = charset;
    }

    @Override
    public ProgramOutput run(String command) throws ConnectException {
        return run(command, runTimeout);
    }

    public ProgramOutput run(String command, int timeout) throws ConnectException {
        return run(new String[] {"/bin/sh", "-c", command}, timeout);
    }

    public OSInfo getOS() throws ConnectException {
        return new OSInfo(run("uname -s", 0).getStdout().trim(), run("uname -r", 0).getStdout().trim());
    }

    public Charset getRemoteCharset() throws ConnectException {
        return Charset.forName(run("locale charmap", 0).getStdout().trim());
    }

    public RemoteProcess exec(String command, boolean pty) throws ConnectException {
        ProcessBuilder builder = pty ? new ProcessBuilder("script", "-qec", command, "/dev/null")
                : new ProcessBuilder("/bin/sh", "-c", command);
        builder.environment().put("SHELL", "/bin/sh");
        try {
            return new RemoteProcess(builder.start());
        } catch (IOException e) {
            throw new ConnectException(e.toString());
        }
    }

    /** With useProfile the command runs in a login shell, which reads the user's profile first. */
    public RemoteProcess exec(String command, boolean pty, boolean useSession, boolean useProfile)
            throws ConnectException {
        if (useProfile) {
            command = "exec /bin/sh -l -c '" + command.replace("'", "'\\''") + "'";
        }
        return exec(command, pty);
    }

    /**
     * Copies a local file to the target path. A relative target is taken from the working directory,
     * as a login's home directory would be; a source that is not a file is looked up on the class path.
     */
    public void putFile(String source, String destination) throws IOException {
        InputStream in;
        if (new File(source).isFile()) {
            in = Files.newInputStream(Paths.get(source));
        } else {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(source);
            if (in == null) {
                throw new FileNotFoundException(source);
            }
        }
        try {
            Files.copy(in, Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }

    public void chmod(String path, String mode) throws IOException {
        ProgramOutput out = run(new String[] {"chmod", mode, path}, 0);
        if (out.getReturnCode() != 0) {
            throw new IOException(out.getStderr().trim());
        }
    }

    public RemoteInputStream getRemoteInputStream(String path) throws IOException {
        return new RemoteInputStream(path);
    }
}
