/*
 * Stand-in for the second installer program's external source file entry; its name is resolved
 * at run time.
 */
package com.installshield.product.actions;

public class SourceFile {

    private String fileName;

    public SourceFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean getResolveRuntimeFileName() {
        return true;
    }

    public String toString() {
        return fileName;
    }
}
