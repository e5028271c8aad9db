// Stands in for the integration server's class IDILoader: the launcher that runs a named main class with the server's class path.
package com.ibm.di.loader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IDILoader extends URLClassLoader {
    public IDILoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    /** The class of a .class file or a class name on the class path. */
    public Class<?> loadClassFromFile(String name) throws Exception {
        if (name.endsWith(".class")) {
            File f = new File(name);
            addURL(f.getParentFile().toURI().toURL());
            name = f.getName().substring(0, f.getName().length() - ".class".length());
        }
        return loadClass(name);
    }

    /** The modification date of the jar (or class folder) that holds the named class, as text, or "" when there is none. */
    public static String getModificationDate(String className) {
        try {
            File f = new File(Class.forName(className, false, IDILoader.class.getClassLoader()).getProtectionDomain().getCodeSource().getLocation().toURI());
            return new java.util.Date(f.lastModified()).toString();
        } catch (Exception | LinkageError e) {
            return "";
        }
    }

    /**
     * args[0] is the main class; the rest are its arguments. It is loaded, with the server, from IDILoader.jar and
     * the jars in the folder "jars" next to it (the server's libraries and the components' jars).
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar IDILoader.jar <main class> [arguments]");
            System.exit(1);
        }
        File self = new File(IDILoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<URL> urls = new ArrayList<URL>();
        urls.add(self.toURI().toURL());
        File[] jars = new File(self.getParentFile(), "jars").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null)
            for (File jar : jars)
                urls.add(jar.toURI().toURL());
        IDILoader loader = new IDILoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }

    /** The system configuration (components, forms, drivers) as XML: file system.xml in the server's folder (IDILoader.jars), else an empty configuration. */
    public static String getSysConfig() throws Exception {
        File f = new File(System.getProperty("IDILoader.jars", "."), "system.xml");
        if (f.isFile())
            return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
        java.io.InputStream in = IDILoader.class.getResourceAsStream("/system.xml");
        if (in == null)
            return "<MetamergeConfig/>";
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /** The package files in the folder "packages" of the server's folder, as the editor saves them (<packageid>.xml). */
    public static List getInstalledPackages() {
        List<String> packages = new ArrayList<String>();
        File[] files = new File(System.getProperty("IDILoader.jars", "."), "packages").listFiles((d, n) -> n.endsWith(".xml"));
        if (files != null)
            for (File f : files)
                packages.add(f.getAbsolutePath());
        return packages;
    }
}
