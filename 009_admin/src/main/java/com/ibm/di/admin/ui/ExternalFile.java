/*
 * Moves the text of an external properties file between disk and this object's "file.contents"
 * string parameter. The file location, cipher, password and encryption flag all come from the
 * wrapped ExternalPropertiesConfig. loadFile reads the file into the parameter, decrypting it when
 * EncryptedReader detects an encrypted file. saveFile writes the parameter back out, encrypting it
 * when the config's encrypted flag is set. Load chooses its mode from the file's content, while
 * save chooses from the config.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.ExternalPropertiesConfig;
import com.ibm.di.security.EncryptedReader;
import com.ibm.di.security.EncryptedWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

public class ExternalFile extends BaseConfigurationImpl {

  private final static String COPYRIGHT =
    "Licensed Materials - Property of Acme Software \n" +
    "(c) Copyright Acme Software 2003, 2003     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n";

  private ExternalPropertiesConfig config;

  public ExternalFile(ExternalPropertiesConfig c) {
    config = c;
  }

  public ExternalPropertiesConfig getConfig() {
    return config;
  }

  public String getPath() {
    return config.getFilePath();
  }
  
  /**
   * A null configured path yields null here rather than a File built from null; otherwise the path
   * is resolved against the working directory.
   */
  public String getFullPath() {
    if (this.getPath() == null) {
      return null;
    }
    File f = new File(this.getPath());
    return f.getAbsolutePath();
  }
  
  public void saveFile() throws Exception {
    saveFile(this.getPath());
  }

  /**
   * Lets the caller write to a path other than the configured one. When the contents parameter is
   * null, the file is still created or truncated and so ends up empty.
   */
  public void saveFile(String path) throws Exception {
    File f = new File(path);
    String c = this.getStringParameter("file.contents");

    Writer out = null;
    
    try {
      if (config.getEncrypted()) {
        EncryptedWriter encryptout = new EncryptedWriter(new FileOutputStream(f));
        encryptout.setAlgorithm(config.getCipher());
        // A null or empty password falls back to the fixed built-in key. loadFile applies the same
        // rule, so files saved without a password can be read back.
        if (config.getPassword() == null || config.getPassword().length() == 0) {
          // no password configured: use the default key
          encryptout.useKey("<DEFAULT_KEY_PLACEHOLDER>");
        } else {
          encryptout.useKey(config.getPassword());
        }
        out = encryptout;
      } else {
        out = new BufferedWriter(new FileWriter(f));
      }
      if (c != null) {
        out.write(c);
      }
    } finally {
      // Closing in finally flushes the buffered or encrypted output; without it the written text
      // might not reach the file.
      if (out != null) out.close();
      out = null;
    }
  }
  
  // load the actual file into the configuration
  public boolean loadFile() throws Exception {
    File f = new File(this.getPath());
    // A missing file returns false and leaves the parameter unchanged.
    if (! f.exists()) return false;
    
    BufferedReader in = null;
    try {
      // Decryption depends on the file itself, not on config.getEncrypted(), so a plain file still
      // loads when the flag says encrypted.
      if (EncryptedReader.isEncrypted(f)) {
        EncryptedReader encryptin = new EncryptedReader(new FileInputStream(f));
        encryptin.setAlgorithm(config.getCipher());
        if (config.getPassword() == null || config.getPassword().length() == 0) {
          // no password configured: use the default key
          encryptin.useKey("<DEFAULT_KEY_PLACEHOLDER>");
        } else {
          encryptin.useKey(config.getPassword());
        }
        encryptin.prefetch();
        in = encryptin;
      } else {
        in = new BufferedReader(new FileReader(f));
      }
      String s;
      StringBuffer sb = new StringBuffer();
      // Every line gets "\n" appended, which normalizes line endings, and trim then strips outer
      // whitespace; for example, lines "a" and "b " become "a\nb".
      while ((s = in.readLine()) != null) {
        sb.append(s);
        sb.append("\n");
      }
      this.setStringParameter("file.contents", sb.toString().trim());

    } finally {
      if (in != null) in.close();
      in = null;
    }
    return true;
  }
}
