/*
 * Checks the toolkit whose registry is read from a properties file named by the
 * minimalitj.registry system property, with keys written as slash paths from the root, while
 * lookups pass backslash names relative to the root set first.
 */
package com.ibm.commerce.depchecker.engine.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ITJToolkitInterfaceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void registryKeyExistsTriesValueSubkeysThenParent() throws Exception {
        File registry = temp.newFile("registry.properties");
        Files.write(registry.toPath(), ("HKEY_LOCAL_MACHINE/SOFTWARE/Vendor/App/Version=1.0\n"
                + "HKEY_LOCAL_MACHINE/SOFTWARE/Vendor/Empty=\n").getBytes());
        System.setProperty("minimalitj.registry", registry.getPath());
        ToolkitInterface toolkit = new ITJToolkitInterface();
        toolkit.registrySetRoot("HKEY_LOCAL_MACHINE");

        // A stored value comes back as written.
        assertEquals("1.0", toolkit.registryGetValue("SOFTWARE\\Vendor\\App\\Version"));
        // A key exists when it names a value, when other keys lie below it, or when its value is
        // empty; an unknown key does not, and has no children.
        assertTrue(toolkit.registryKeyExists("SOFTWARE\\Vendor\\App\\Version"));
        assertTrue(toolkit.registryKeyExists("SOFTWARE\\Vendor"));
        assertTrue(toolkit.registryKeyExists("SOFTWARE\\Vendor\\Empty"));
        assertFalse(toolkit.registryKeyExists("SOFTWARE\\Other"));
        assertFalse(toolkit.registryGetChildren("SOFTWARE\\Other").hasMoreElements());
        // Environment and file system queries must give what the JVM reports.
        assertEquals(System.getenv("PATH"), toolkit.environmentGet("PATH"));
        assertEquals(File.listRoots().length, toolkit.filesystemGetNames().length);
    }
}
