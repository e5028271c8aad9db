/*
 * Stand-in for the second installer program's file service, working on the local file system.
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileService {

    public static final String NAME = "fileService";

    public boolean fileExists(String name) throws ServiceException {
        return new File(name).exists();
    }

    /**
     * Returns 0 when copied, 1 when the target exists and overwrite is false.
     */
    public int copyFile(String source, String target, boolean overwrite) throws ServiceException {
        if (new File(target).exists() && !overwrite) {
            return 1;
        }
        try {
            Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ServiceException(2, "cannot copy " + source + " to " + target + ": " + e);
        }
        return 0;
    }

    public void setFileExecutable(String name) throws ServiceException {
        if (!new File(name).setExecutable(true)) {
            throw new ServiceException(2, "cannot make " + name + " executable");
        }
    }

    /**
     * A path without a parent is its own parent.
     */
    public String getParent(String name) throws ServiceException {
        String parent = new File(name).getParent();
        return parent == null ? name : parent;
    }

    /**
     * Writable means a file can be created in the directory.
     */
    public boolean isDirectoryWritable(String name) throws ServiceException {
        try {
            File probe = File.createTempFile("probe", null, new File(name));
            probe.delete();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int deleteFile(String name) throws ServiceException {
        if (!new File(name).delete()) {
            throw new ServiceException(2, "cannot delete " + name);
        }
        return 0;
    }

    public void createAsciiFile(String name, String[] lines) throws ServiceException {
        write(name, lines, false);
    }

    public void appendToAsciiFile(String name, String[] lines) throws ServiceException {
        write(name, lines, true);
    }

    private void write(String name, String[] lines, boolean append) throws ServiceException {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(name, append));
            for (int i = 0; i < lines.length; i++) {
                out.println(lines[i]);
            }
            out.close();
        } catch (IOException e) {
            throw new ServiceException(2, "cannot write " + name + ": " + e);
        }
    }
}
