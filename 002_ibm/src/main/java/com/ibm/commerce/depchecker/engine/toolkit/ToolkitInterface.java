/*
 * The system queries a dependency check needs: registry values and keys below a chosen root, file
 * system names, removable drives and free space, administrator rights, and environment variables.
 */
package com.ibm.commerce.depchecker.engine.toolkit;

import java.util.Enumeration;

/**
 * System queries the dependency checker needs from a platform toolkit.
 */
public interface ToolkitInterface
{
        void registrySetRoot( String root );

        Object registryGetValue( String keyName );

        Enumeration registryGetChildren( String keyName );

        boolean registryKeyExists( String key );

        String[] filesystemGetNames();

        String[] filesystemGetRemovable();

        long filesystemGetFreespace( String fsname );

        boolean securityIsAdmin();

        String environmentGet( String name );
}
