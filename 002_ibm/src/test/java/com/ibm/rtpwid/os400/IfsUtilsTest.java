/*
 * Exercises IfsUtils helpers on one AS400 object with the system property as400.home pointed at a
 * temporary root: it edits a list of lines, writes it and reads it back, makes numbered backups,
 * copies and removes a backup, and updates authority. Each helper reports success as a boolean,
 * which the test checks for both existing and missing paths.
 */
package com.ibm.rtpwid.os400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IfsUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void textFilesAreRewrittenAndBackedUpOnTheSystem() throws Exception {
        System.setProperty("as400.home", temp.getRoot().getPath());
        AS400 as400 = new AS400("SYS1", "qsecofr", null);
        Os400CmdCall cmd = new Os400CmdCall(as400);
        Vector lines = new Vector(Arrays.asList("a=1", "b=2"));
        // Inserts c=3 after the line starting with a=, so the list becomes a=1, c=3, b=2.
        IfsUtils.insertLine(lines, "a=", "c=3");
        // No line starts with none, so d=4 is added at the end, which gives the order asserted
        // below.
        IfsUtils.insertLine(lines, "none", "d=4");
        assertTrue(IfsUtils.writeIFSTextFile(as400, "/etc/app.properties", lines));

        Vector read = new Vector();
        // The read appends lines to the given Vector and returns true; a missing file returns
        // false.
        assertTrue(IfsUtils.readIFSTextFile(as400, "/etc/app.properties", read));
        assertEquals(Arrays.asList("a=1", "c=3", "b=2", "d=4"), read);
        assertFalse(IfsUtils.readIFSTextFile(as400, "/etc/none", read));

        IFSFile file = new IFSFile(as400, "/etc/app.properties");
        assertTrue(IfsUtils.backupFile(file, cmd));
        // Backing up the same file twice is expected to produce a .2.bak beside the first backup.
        assertTrue(IfsUtils.backupFile(file, cmd));
        assertTrue(new IFSFile(as400, "/etc/app.properties.2.bak").exists());
        // The copy returns true when the source backup exists and overwrites the .2.bak already
        // there.
        assertTrue(IfsUtils.copyFileIfFound(as400, "/etc/app.properties.1.bak", "/etc/app.properties.2.bak", cmd));
        assertTrue(IfsUtils.cleanupFile(as400, "/etc/app.properties.1.bak", cmd));
        assertFalse(new IFSFile(as400, "/etc/app.properties.1.bak").exists());
        // updateAut succeeds for the existing file and returns false for a missing path.
        assertTrue(IfsUtils.updateAut("/etc/app.properties", IfsUtils.NO_AUTL, cmd));
        assertFalse(IfsUtils.updateAut("/etc/none", IfsUtils.NO_AUTL, cmd));
    }
}
