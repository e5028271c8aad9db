// Stand-in for the web console's password file writer: console_passwd holds user=password lines.
package com.ibm.di.console.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class UserSecurityWriter {

	private String m_fileName;

	public UserSecurityWriter(String fileName) {
		m_fileName = fileName;
	}

	public static Properties read(String fileName) throws Exception {
		Properties passwords = new Properties();
		if (new File(fileName).exists()) {
			InputStream in = new FileInputStream(fileName);
			try {
				passwords.load(in);
			} finally {
				in.close();
			}
		}
		return passwords;
	}

	public boolean write(String userName, String password) {
		try {
			Properties passwords = read(m_fileName);
			passwords.setProperty(userName, password);
			OutputStream out = new FileOutputStream(m_fileName);
			try {
				passwords.store(out, null);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
