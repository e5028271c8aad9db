/*
 * Stand-in for the second installer program's external files bean: copies each source file, or
 * directory tree, from the installer's machine into the install location, and removes the copies
 * at uninstall. Relative source names are taken from the parent of the services home.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

public class ExternalFiles extends ProductAction {

    private SourceFile[] files = new SourceFile[0];

    public SourceFile[] getFiles() {
        return files;
    }

    public void setFiles(SourceFile[] files) {
        this.files = files;
    }

    public void install(ProductActionSupport support) throws ProductException {
        try {
            for (int i = 0; i < files.length; i++) {
                Path source = source(files[i]);
                Path target = target(source);
                Stream<Path> walk = java.nio.file.Files.walk(source);
                try {
                    for (Path from : (Iterable<Path>) walk::iterator) {
                        Path to = target.resolve(source.relativize(from).toString());
                        if (java.nio.file.Files.isDirectory(from)) {
                            java.nio.file.Files.createDirectories(to);
                        } else {
                            java.nio.file.Files.createDirectories(to.getParent());
                            java.nio.file.Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } finally {
                    walk.close();
                }
            }
        } catch (IOException e) {
            throw new ProductException(e.toString());
        }
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
        try {
            for (int i = 0; i < files.length; i++) {
                Path target = target(source(files[i]));
                if (java.nio.file.Files.exists(target)) {
                    Stream<Path> walk = java.nio.file.Files.walk(target);
                    try {
                        walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                    } finally {
                        walk.close();
                    }
                }
            }
        } catch (IOException e) {
            throw new ProductException(e.toString());
        }
    }

    public void build(ProductBuilderSupport support) {
    }

    private Path source(SourceFile file) {
        String name = file.getResolveRuntimeFileName() ? resolveString(file.getFileName()) : file.getFileName();
        return new File(FileUtils.createFileName(FileUtils.getParent(getServices().getHome()), name)).toPath();
    }

    private Path target(Path source) {
        return new File(getProductTree().getInstallLocation(this), source.getFileName().toString()).toPath();
    }
}
