// Stands in for the integration server's class StashFile: the key store and key passwords, one a line, from the stash file.
package com.ibm.di.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class StashFile {
    /** The lines of the file named by com.ibm.di.stashfile (default idisrv.sth in the install folder); empty when there is none. */
    public static Vector readPasswords() throws Exception {
        Vector passwords = new Vector();
        File f = new File(System.getProperty("com.ibm.di.stashfile",
                new File(System.getProperty("com.ibm.di.installdir", "."), "idisrv.sth").getPath()));
        if (!f.isFile())
            return passwords;
        BufferedReader in = new BufferedReader(new FileReader(f));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine())
                passwords.add(line);
        } finally {
            in.close();
        }
        return passwords;
    }
}
