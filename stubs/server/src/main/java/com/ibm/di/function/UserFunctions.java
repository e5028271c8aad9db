// Stands in for the integration server's class UserFunctions: helper functions scripts call.
package com.ibm.di.function;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UserFunctions {
    /** Copies a file; an existing target is replaced only when overwrite is set. Returns whether it copied. */
    public boolean copyFile(String from, String to, boolean overwrite) throws Exception {
        File target = new File(to);
        if (target.exists() && !overwrite)
            return false;
        if (target.getParentFile() != null)
            target.getParentFile().mkdirs();
        Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }
}
