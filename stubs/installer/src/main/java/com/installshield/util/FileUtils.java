/*
 * Stand-in for the second installer program's file name and temp file helpers.
 */
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    public static String normalizeFileName(String name) {
        return name.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    public static String getName(String name) {
        return new File(normalizeFileName(name)).getName();
    }

    public static String getParent(String name) {
        return new File(normalizeFileName(name)).getParent();
    }

    /**
     * An absolute name is kept as it is; a relative one is put under the directory.
     */
    public static String createFileName(String directory, String name) {
        File file = new File(normalizeFileName(name));
        return file.isAbsolute() ? file.getPath() : new File(directory, file.getPath()).getPath();
    }

    public static String createTempFile() throws IOException {
        File file = File.createTempFile("installer", null);
        file.deleteOnExit();
        return file.getPath();
    }

    /**
     * Copies the URL's content into a new temp directory under the given file name.
     */
    public static String createTempFile(URL source, String name) throws IOException {
        if (source == null) {
            throw new IOException("no resource for " + name);
        }
        File file = new File(Files.createTempDirectory("installer").toFile(), name);
        InputStream in = source.openStream();
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        return file.getPath();
    }
}
