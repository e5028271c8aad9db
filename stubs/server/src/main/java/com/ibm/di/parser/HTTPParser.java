// Stands in for the integration server's class HTTPParser: reads HTTP requests from a stream into entries and writes entries back as HTTP responses.
package com.ibm.di.parser;

import com.ibm.di.entry.Entry;
import com.ibm.di.server.VersionInfoInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * Reads HTTP requests from the input stream into entries and writes entries as HTTP responses on
 * the output stream, so setInputStream and setOutputStream must come before readEntry, writeEntry
 * or httpAuthenticationRequest. readEntry reads lines byte by byte as ISO-8859-1. It stores the
 * request line parts and each header under http.<lower-case name>, decodes Basic credentials, and
 * reads a body by Content-Length or chunked transfer, decoded with characterSet. setUseProperties
 * decides whether put and getProp use the entry's properties or its attributes, for reading and
 * writing alike.
 */
public class HTTPParser implements VersionInfoInterface {
    private InputStream in;
    private OutputStream out;
    private boolean useProperties;
    private boolean debug;
    private Object context;
    private String characterSet = "UTF-8";

    public HTTPParser() {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    /** Knows the parameter characterSet, the encoding of the body. */
    public void setParam(String name, String value) {
        if ("characterSet".equals(name) && value != null)
            characterSet = value;
    }

    public void setInputStream(InputStream in) {
        this.in = in;
    }

    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    public void setUseProperties(boolean useProperties) {
        this.useProperties = useProperties;
    }

    /**
     * Reads one request: http.method, http.url, http.version, each header as http.&lt;name in lower case&gt;,
     * the Basic credentials as http.remote_user and http.remote_pass, and the body as http.body.
     * Returns null at the end of the stream.
     */
    public Entry readEntry() throws IOException {
        String line = readLine();
        while (line != null && line.length() == 0)
            line = readLine();
        if (line == null)
            return null;
        Entry entry = new Entry();
        String[] request = line.split(" ");
        put(entry, "http.method", request[0]);
        if (request.length > 1)
            put(entry, "http.url", request[1]);
        if (request.length > 2)
            put(entry, "http.version", request[2]);
        int length = -1;
        boolean chunked = false;
        while ((line = readLine()) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon < 0)
                continue;
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
            String value = line.substring(colon + 1).trim();
            put(entry, "http." + name, value);
            if (name.equals("content-length"))
                length = Integer.parseInt(value);
            else if (name.equals("transfer-encoding"))
                chunked = value.equalsIgnoreCase("chunked");
            else if (name.equals("authorization") && value.regionMatches(true, 0, "Basic ", 0, 6)) {
                String credentials = new String(Base64.getDecoder().decode(value.substring(6).trim()), StandardCharsets.ISO_8859_1);
                int sep = credentials.indexOf(':');
                put(entry, "http.remote_user", sep < 0 ? credentials : credentials.substring(0, sep));
                put(entry, "http.remote_pass", sep < 0 ? "" : credentials.substring(sep + 1));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (chunked) {
            int size;
            while ((size = Integer.parseInt(readLine().split(";")[0].trim(), 16)) > 0) {
                body.write(in.readNBytes(size));
                readLine();
            }
            while ((line = readLine()) != null && line.length() > 0)
                ;
        } else if (length >= 0) {
            body.write(in.readNBytes(length));
        }
        if (chunked || length >= 0)
            put(entry, "http.body", new String(body.toByteArray(), characterSet));
        return entry;
    }

    /**
     * Writes the entry as a response: status from http.status (default 200 OK), content type from
     * http.content-type (default text/plain) and the body from http.body.
     */
    public void writeEntry(Entry entry) throws IOException {
        Object status = getProp(entry, "http.status");
        Object type = getProp(entry, "http.content-type");
        Object body = getProp(entry, "http.body");
        byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body : body.toString().getBytes(characterSet);
        String head = "HTTP/1.1 " + (status == null ? "200 OK" : status) + "\r\n"
                + "Content-Type: " + (type == null ? "text/plain" : type) + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /** The value of an http.* item, read from the properties or the attributes as setUseProperties says. */
    public Object getProp(Entry entry, String name) {
        if (useProperties)
            return entry.getProperty(name);
        return entry.getAttribute(name) == null ? null : entry.getAttribute(name).getValue(0);
    }

    /** Writes the challenge for Basic authentication in the given realm. */
    public void httpAuthenticationRequest(String realm) throws IOException {
        String head = "HTTP/1.1 401 Unauthorized\r\n"
                + "WWW-Authenticate: Basic realm=\"" + (realm == null ? "" : realm) + "\"\r\n"
                + "Content-Length: 0\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    public void closeParser() throws IOException {
        if (out != null)
            out.flush();
        if (in != null)
            in.close();
    }

    private void put(Entry entry, String name, Object value) {
        if (useProperties)
            entry.setProperty(name, value);
        else
            entry.setAttribute(name, value);
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            line.write(c);
        if (c == -1 && line.size() == 0)
            return null;
        String s = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }
}
