/*
 * Stand-in for the second installer program's files bean: installs every file under the source
 * directory to the same relative path under the install location through copy(), and removes
 * them at uninstall through deleteWithFile().
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.MutableOperationState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Files extends ProductAction {

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void install(ProductActionSupport support) throws ProductException {
        String installLocation = getProductTree().getInstallLocation(this);
        try {
            for (Path file : sourceFiles()) {
                InputStream in = java.nio.file.Files.newInputStream(file);
                try {
                    copy(in, new File(installLocation, relative(file)).getPath(), support.getOperationState());
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            throw new ProductException(e.toString());
        }
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
        String installLocation = getProductTree().getInstallLocation(this);
        try {
            for (Path file : sourceFiles()) {
                deleteWithFile(new File(installLocation, relative(file)));
            }
        } catch (IOException e) {
            throw new ProductException(e.toString());
        }
    }

    /**
     * This is empty in this stub, so nothing is packed at build time and install reads the source
     * directory from disk. The installer's real files bean stores its files in the installer when
     * it is built.
     */
    public void build(ProductBuilderSupport support) {
    }

    protected int copy(InputStream in, String file, MutableOperationState state) throws IOException {
        createDirs(new File(file).getParentFile());
        java.nio.file.Files.copy(in, new File(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return 0;
    }

    protected boolean deleteWithFile(File file) {
        return file.delete();
    }

    protected void createDirs(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
    }

    private List<Path> sourceFiles() throws IOException {
        Stream<Path> walk = java.nio.file.Files.walk(new File(resolveString(source)).toPath());
        try {
            return walk.filter(java.nio.file.Files::isRegularFile).sorted().collect(Collectors.toList());
        } finally {
            walk.close();
        }
    }

    private String relative(Path file) {
        return new File(resolveString(source)).toPath().relativize(file).toString();
    }
}
