// Stands in for the integration server's class EncryptedWriter: writes text encrypted with a key made from a password (JDK javax.crypto), after a header line.
package com.ibm.di.security;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class EncryptedWriter extends Writer {
    private OutputStream out;
    private StringBuilder text = new StringBuilder();
    private String algorithm = "AES";
    private String key;

    public EncryptedWriter(OutputStream out) {
        this.out = out;
    }

    public void setAlgorithm(String algorithm) {
        if (algorithm != null && algorithm.length() > 0)
            this.algorithm = algorithm;
    }

    public void useKey(String password) {
        this.key = password;
    }

    public void write(char[] cbuf, int off, int len) {
        text.append(cbuf, off, len);
    }

    public void flush() {
    }

    /** Writes the header and the encrypted text as Base64. */
    public void close() throws IOException {
        try {
            byte[] data = EncryptedReader.cipher(javax.crypto.Cipher.ENCRYPT_MODE, algorithm, key)
                    .doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            out.write((EncryptedReader.HEADER + "\n" + Base64.getEncoder().encodeToString(data) + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        } finally {
            out.close();
        }
    }
}
