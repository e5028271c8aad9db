/*
 * Stand-in for the second installer program's "ismpfile" URLs: the URL's path is the encoded
 * local file name.
 */
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

public class FileURLStreamHandlerProvider extends URLStreamHandlerProvider {

    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("ismpfile")) {
            return null;
        }
        return new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws IOException {
                return new File(URLUtils.decode(url.getFile())).toURI().toURL().openConnection();
            }
        };
    }
}
