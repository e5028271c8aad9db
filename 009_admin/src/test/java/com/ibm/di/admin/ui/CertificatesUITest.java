/*
 * Checks that the key store screen, after a certificate is deleted from one key store file, asks
 * to save that change when another file is picked in its file box. It also checks that a Yes
 * writes the file with only the remaining entry. A helper builds each key store as a temporary JKS
 * file, and the shared first-button helper answers the dialogs.
 */
package com.ibm.di.admin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Test;

/**
 * The key store screen: a key store's entries, edited and saved.
 */
public class CertificatesUITest {
	/**
	 * Every alias gets the same certificate, the first one listed in the JDK's cacerts, so no key
	 * has to be generated; with no aliases the file holds an empty store.
	 */
	private static File store(String... aliases) throws Exception {
		KeyStore jdk = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
			// A null password loads the entries without checking the store's integrity.
			jdk.load(in, null);
		}
		Certificate cert = jdk.getCertificate(Collections.list(jdk.aliases()).get(0));
		KeyStore ks = KeyStore.getInstance("JKS");
		// Loading from null initializes an empty store, which must happen before entries can be
		// set.
		ks.load(null, null);
		for (String alias : aliases)
			ks.setCertificateEntry(alias, cert);
		File f = File.createTempFile("keystore", ".jks");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			ks.store(out, new char[0]);
		}
		return f;
	}

	@Test
	public void anotherKeystoreChosenOffersToSaveTheChanges() throws Exception {
		Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
		String first = store("alice", "bob").getPath();
		String second = store().getPath();
		CertificatesUI ui = new CertificatesUI();
		// the main window the questions show over
		new JFrame().add(ui);
		JComboBox files = ConnectorSchemaUITest.all(ui, JComboBox.class).get(0);
		JTable table = ConnectorSchemaUITest.all(ui, JTable.class).get(0);
		files.addItem(first);
		files.addItem(second);
		// Selecting the first path loads it, so the table shows alice and bob as two rows.
		files.setSelectedItem(first);
		assertEquals(2, table.getRowCount());
		// alice removed, Yes to the question
		table.setRowSelectionInterval(0, 0);
		BranchingConfigUITest.firstButton(() -> ui.deleteCertificate());
		assertEquals(1, table.getRowCount());

		// the other key store chosen: Yes to saving the change to the first
		assertEquals("[Save the changes to " + first + "?]", BranchingConfigUITest.firstButton(() -> files.setSelectedItem(second)).toString());
		assertFalse(ui.isModified());
		KeyStore saved = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(first)) {
			saved.load(in, null);
		}
		assertEquals("[bob]", Collections.list(saved.aliases()).toString());
	}
}
