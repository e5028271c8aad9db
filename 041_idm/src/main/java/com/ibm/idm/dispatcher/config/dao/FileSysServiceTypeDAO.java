/*
 * Serves service type data from a directory tree. A schema is read from
 * root/servicetypes/name/schema.dsml, or from schema.xml when the DSML file does not exist. The
 * type name is first checked so that its canonical path stays inside the servicetypes directory.
 * Type names come from a loader class found by name through reflection. Its static
 * loadAssemblyLineInformation is called with the servicetypes path, then its static
 * getProfileNames. When the class or a method is absent, or a call fails, the problem is logged
 * and an empty list is returned instead of an error.
 */
package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.config.ServiceTypeVO;
import com.ibm.idm.dispatcher.log.LogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

final class FileSysServiceTypeDAO implements ServiceTypeDAO {
    private static final String AL_LOADER_CLASS = "com.ibm.idm.dispatcher.servicetypes.tdi.AssemblyLineHelper";

    private static final String PROFILES_DIR = "servicetypes";

    private static final String SCHEMA_DSML = "schema.dsml";

    private static final String SCHEMA_XML = "schema.xml";

    File rootDir;

    FileSysServiceTypeDAO(File rootDir) throws DAOException {
        // Both checks run before the field is set, so rootDir always names a directory that
        // existed at construction.
        if (rootDir == null) {
            throw new IllegalArgumentException();
        }
        if (!rootDir.isDirectory()) {
            throw new IllegalArgumentException(rootDir.toURI().toString());
        }

        this.rootDir = rootDir;
    }

    public ServiceTypeVO getServiceTypeByName(String serviceTypeName) throws DAOException {
        if (serviceTypeName == null) {
            throw new IllegalArgumentException();
        }
        if (serviceTypeName.length() == 0) {
            throw new IllegalArgumentException();
        }

        // getSchemaFile validates the name and chooses the file; getSchema then reads it as text.
        final File schemaFile = getSchemaFile(serviceTypeName);
        final String schema = getSchema(schemaFile);

        final ServiceTypeVO retval = new ServiceTypeVO(serviceTypeName);

        retval.setSchema(schema);

        return retval;
    }

    private Class<?> getALLoaderClass() {
        Class<?> retval = null;

        try {
            // A missing loader class is only logged, and null makes listServiceTypes return an
            // empty list.
            retval = Class.forName(AL_LOADER_CLASS);
        } catch (ClassNotFoundException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        }

        return retval;
    }

    private void loadAssemblyLineInformation(Class<?> loaderClass, String servicetypesPath) {
        try {
            Method method = null;
            final String methodName = "loadAssemblyLineInformation";

            method = loaderClass.getMethod(methodName, String.class);

            if (method != null) {
                // The null target works because the method is static. listServiceTypes calls this
                // before getProfileNames.
                method.invoke(null, servicetypesPath);
            }
        } catch (SecurityException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        } catch (NoSuchMethodException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        } catch (IllegalArgumentException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        } catch (IllegalAccessException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        } catch (InvocationTargetException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        }
    }

    private Set<String> getProfileNames(Class<?> loaderClass) {
        Set<String> retval = null;

        try {
            Method method = null;

            method = loaderClass.getMethod("getProfileNames");

            if (method != null) {
                // The returned value is cast to a set of strings. On any reflection failure null
                // is returned.
                retval = (Set<String>) method.invoke(null);
            }
        } catch (SecurityException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        } catch (NoSuchMethodException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        } catch (IllegalArgumentException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        } catch (IllegalAccessException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        } catch (InvocationTargetException exc) {
            LogFactory.getLog().warn(exc.getMessage(), exc);
        }

        return retval;
    }

    public FList<String> listServiceTypes() throws DAOException {
        final String servicetypesPath = getProfilesPath();
        final FList<String> retval = new FListImpl<String>();
        final Class<?> assemblyLineClass = getALLoaderClass();

        // With no loader class, or a null name set, the result is an empty list rather than an
        // exception.
        if (assemblyLineClass != null) {
            loadAssemblyLineInformation(assemblyLineClass, servicetypesPath);

            final Set<String> profileNames = getProfileNames(assemblyLineClass);

            if (profileNames != null) {
                for (String profileName : profileNames) {
                    retval.add(profileName);
                }
            }
        }

        return retval;
    }

    private String getProfilesPath() {
        final StringBuffer pathName = new StringBuffer();

        // Example: with rootDir /data on a Unix system the result is "/data/servicetypes".
        pathName.append(rootDir.getAbsolutePath());
        pathName.append(File.separator);
        pathName.append(PROFILES_DIR);

        return pathName.toString();
    }

    private void checkServiceTypeDir(String serviceTypeName) throws MissingSchemaException {
        final File profilesDir = new File(getProfilesPath());
        final File typeDir = new File(profilesDir, serviceTypeName);

        try {
            // The trailing separator keeps a sibling such as "/data/servicetypesX" from passing
            // the prefix test. It also rejects "." as a name, because its canonical path
            // "/data/servicetypes" has no trailing separator.
            final String basePath = profilesDir.getCanonicalPath() + File.separator;

            // Example: the name "../other" has the canonical path "/data/other", which does not
            // start with "/data/servicetypes/", so it is reported as a missing schema.
            if (!typeDir.getCanonicalPath().startsWith(basePath)) {
                throw new MissingSchemaException(typeDir.toURI().toString());
            }
        } catch (IOException exc) {
            // A canonicalization failure is reported as a missing schema, the same as an escaping
            // name.
            throw new MissingSchemaException(typeDir.toURI().toString());
        }
    }

    private File getSchemaFile(String serviceTypeName) throws MissingSchemaException {
        checkServiceTypeDir(serviceTypeName);

        final StringBuffer pathStartBAIS = new StringBuffer();

        pathStartBAIS.append(rootDir.getAbsolutePath());
        pathStartBAIS.append(File.separator);
        pathStartBAIS.append(PROFILES_DIR);
        pathStartBAIS.append(File.separator);
        pathStartBAIS.append(serviceTypeName);
        pathStartBAIS.append(File.separator);

        File schemaFile = null;
        String fullPath = null;

        // The DSML file takes precedence. If neither file exists, the exception names the
        // schema.xml path.
        fullPath = pathStartBAIS.toString() + SCHEMA_DSML;

        schemaFile = new File(fullPath);
        // exists() is also true for a directory. A directory with the DSML name is chosen here,
        // and getSchema's isFile check then rejects it without trying schema.xml.
        if (!schemaFile.exists()) {
            fullPath = pathStartBAIS.toString() + SCHEMA_XML;
            schemaFile = new File(fullPath);
            if (!schemaFile.exists()) {
                throw new MissingSchemaException(schemaFile.toURI().toString());
            }
        }

        return schemaFile;
    }

    public String getSchema(File schemaFile) throws DAOException {
        if (schemaFile == null) {
            throw new IllegalArgumentException();
        }
        if (!schemaFile.exists()) {
            throw new MissingSchemaException(schemaFile.toURI().toString());
        }
        if (!schemaFile.isFile()) {
            throw new MissingSchemaException(schemaFile.toURI().toString());
        }

        Reader inReader = null;

        try {
            // FileReader decodes with the platform default charset.
            inReader = new FileReader(schemaFile);

            final BufferedReader reader = new BufferedReader(inReader);
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            String line;

            // readLine drops each line terminator and println appends the platform line separator.
            // Line endings are therefore normalized, and the last line always ends with a
            // separator.
            while ((line = reader.readLine()) != null) {
                pw.println(line);
            }
            pw.flush();
            // Closing the PrintWriter also closes the StringWriter, whose content remains readable
            // through toString.
            pw.close();

            return sw.toString();
        } catch (IOException exc) {
            LogFactory.getLog().warn(exc.toString(), exc);
            // The IOException is logged, then wrapped so callers only deal with DAOException.
            throw new DAOException(exc);
        } finally {
            // A failure to close is only logged; after a full read the content is still
            // returned.
            if (inReader != null) {
                try {
                    inReader.close();
                } catch (IOException exc) {
                    LogFactory.getLog().warn(exc.toString(), exc);
                }
            }
        }
    }
}
