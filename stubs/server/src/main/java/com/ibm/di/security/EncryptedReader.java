// Stands in for the integration server's class EncryptedReader: reads text that EncryptedWriter wrote, decrypting it with the key made from the password (JDK javax.crypto).
package com.ibm.di.security;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads text that EncryptedWriter wrote. On the first read or readLine, prefetch reads the whole
 * stream, drops the header line, Base64-decodes the rest and decrypts it with a key from the first
 * 16 bytes of the SHA-256 digest of the useKey password. setAlgorithm and useKey must come before
 * the first read.
 */
public class EncryptedReader extends BufferedReader {
    static final String HEADER = "#encrypted";

    private InputStream in;
    private String algorithm = "AES";
    private String key;
    private BufferedReader text;

    public EncryptedReader(InputStream in) {
        super(new StringReader(""));
        this.in = in;
    }

    /** Whether the file starts with the header EncryptedWriter writes. */
    public static boolean isEncrypted(File f) throws IOException {
        byte[] head = new byte[HEADER.length()];
        FileInputStream in = new FileInputStream(f);
        try {
            return in.read(head) == head.length && new String(head, StandardCharsets.UTF_8).equals(HEADER);
        } finally {
            in.close();
        }
    }

    /** A cipher for the algorithm with a key from the SHA-256 digest of the password. */
    static Cipher cipher(int mode, String algorithm, String password) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8)), 16);
        Cipher c = Cipher.getInstance(algorithm);
        c.init(mode, new SecretKeySpec(key, algorithm));
        return c;
    }

    public void setAlgorithm(String algorithm) {
        if (algorithm != null && algorithm.length() > 0)
            this.algorithm = algorithm;
    }

    public void useKey(String password) {
        this.key = password;
    }

    /** Reads and decrypts the whole input. */
    public void prefetch() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf))
            bytes.write(buf, 0, n);
        String s = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String body = s.substring(s.indexOf('\n') + 1).trim();
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, algorithm, key).doFinal(Base64.getDecoder().decode(body));
            text = new BufferedReader(new StringReader(new String(plain, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException("Cannot decrypt: " + e);
        }
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        if (text == null)
            prefetch();
        return text.read(cbuf, off, len);
    }

    public String readLine() throws IOException {
        if (text == null)
            prefetch();
        return text.readLine();
    }

    public void close() throws IOException {
        in.close();
    }
}
