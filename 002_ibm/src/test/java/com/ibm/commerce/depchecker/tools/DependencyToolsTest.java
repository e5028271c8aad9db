/*
 * Checks the OS/400 and AIX fileset helpers of the dependency checker. The OS/400 checks read a
 * folder per system under the as400.home property: a library is a .LIB folder below QSYS.LIB, and
 * host.properties holds the system release and each product's release and option load states.
 */
package com.ibm.commerce.depchecker.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ibm.as400.access.AS400;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DependencyToolsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void os400ToolChecksReleasesNamesLibrariesAndProducts() throws Exception {
        System.setProperty("as400.home", temp.getRoot().getPath());
        new File(temp.getRoot(), "SYS1/QSYS.LIB/MYLIB.LIB").mkdirs();
        Files.write(new File(temp.getRoot(), "SYS1/host.properties").toPath(),
                "release=V5R3M0\nproduct.5722SS1.*BASE.loadState=90\nproduct.5722SS1.release=V5R3M0\n".getBytes());
        OS400Tool.setSystem(new AS400("SYS1", "qsecofr", null));

        // V5R2M0 gives 5.2.0, a partial V5R gives 5., and V5L1 gives 0.
        assertEquals("5.2.0", OS400Tool.getVersionFromRelease("V5R2M0"));
        assertEquals("5.", OS400Tool.getVersionFromRelease("V5R"));
        assertEquals("0", OS400Tool.getVersionFromRelease("V5L1"));
        // Names are letters and digits; a hyphen, or 15 characters, is rejected.
        assertTrue(OS400Tool.isValidName("MYLIB1"));
        assertFalse(OS400Tool.isValidName("MY-LIB"));
        assertFalse(OS400Tool.isValidName("ABCDEFGHIJKLMNO"));
        // The system prefix matches SYS1 regardless of case.
        assertTrue(OS400Tool.is_dbExistent("sys1/MYLIB"));
        assertFalse(OS400Tool.is_dbExistent("OTHER.LIB"));
        // The system release V5R3 meets 5.2 but not 5.4.
        assertTrue(OS400Tool.iSeriesLevelCheck("5", "2"));
        assertFalse(OS400Tool.iSeriesLevelCheck("5", "4"));
        // Only the *BASE option is recorded, so asking for option 0001 fails; getVersion turns the
        // product release into 5.3.0 and gives 0 for an unknown product.
        assertTrue(OS400Tool.isInstalled("5722SS1", null, null));
        assertFalse(OS400Tool.isInstalled("5722SS1", null, "0001"));
        assertEquals("5.3.0", OS400Tool.getVersion("5722SS1"));
        assertEquals("0", OS400Tool.getVersion("5722XX1"));
    }

    @Test
    public void lppToolFindsNoFilesetWithoutLslpp() throws Exception {
        // Runs only where /usr/bin/lslpp is missing: nothing counts as installed, no first package
        // is found in a ;-separated list, and asking for a version must throw.
        assumeFalse(new File("/usr/bin/lslpp").exists());
        assertFalse(LPPTool.pkgInstalled(""));
        assertEquals("", LPPTool.getFirstPkg("bos.rte;bos.net"));
        try {
            LPPTool.pkgVersion("bos.rte");
        } catch (Exception e) {
            return;
        }
        throw new AssertionError("pkgVersion must fail");
    }
}
