/*
 * Stand-in for the AS/400 toolbox's IFSFile: an IFS path of the system, kept under the system's
 * local folder.
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;

public class IFSFile {

    private AS400 system;
    private String path;

    public IFSFile(AS400 system, String path) {
        this.system = system;
        this.path = path.replace('\\', '/');
    }

    public IFSFile(AS400 system, String directory, String name) {
        this(system, directory.endsWith("/") ? directory + name : directory + "/" + name);
    }

    public IFSFile(AS400 system, IFSFile directory, String name) {
        this(system, directory.getAbsolutePath(), name);
    }

    File getLocalFile() {
        return system.toLocal(path);
    }

    public AS400 getSystem() {
        return system;
    }

    public String getAbsolutePath() {
        return path;
    }

    public String getName() {
        return getLocalFile().getName();
    }

    public boolean exists() throws IOException {
        return getLocalFile().exists();
    }

    public boolean isDirectory() throws IOException {
        return getLocalFile().isDirectory();
    }

    public boolean delete() throws IOException {
        return getLocalFile().delete();
    }

    public boolean mkdirs() throws IOException {
        return getLocalFile().mkdirs();
    }

    public boolean createNewFile() throws IOException {
        getLocalFile().getParentFile().mkdirs();
        return getLocalFile().createNewFile();
    }

    public boolean setLastModified(long time) throws IOException {
        return getLocalFile().setLastModified(time);
    }

    /**
     * This gives the usable space of the local disk that holds the system folder, not the free
     * space of a host, and it creates that folder first.
     */
    public long getFreeSpace() throws IOException {
        system.getRoot().mkdirs();
        return system.getRoot().getUsableSpace();
    }

    public String[] list() throws IOException {
        return getLocalFile().list();
    }

    public IFSFile[] listFiles() throws IOException {
        String[] names = getLocalFile().list();
        if (names == null) {
            return new IFSFile[0];
        }
        IFSFile[] files = new IFSFile[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new IFSFile(system, this, names[i]);
        }
        return files;
    }
}
