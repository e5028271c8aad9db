/*
 * Implements ToolkitInterface with the minimalitj native helpers: Windows registry reads, drive
 * listing by type code, free space, admin check and environment variables. All registry methods
 * share one static RegistryObject. Each call first sets its root or key name and then reads, so
 * registrySetRoot must come before any lookup. Two calls that set and read that shared object must
 * not interleave. Missing registry values raise a RuntimeException, while missing subkeys count as
 * an empty list. registryKeyExists builds on both lookups.
 */
package com.ibm.commerce.depchecker.engine.toolkit;

import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.minimalitj.DriveObject;
import com.ibm.commerce.minimalitj.Jfile;
import com.ibm.commerce.minimalitj.RegistryObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ITJToolkitInterface implements ToolkitInterface
{
        private static final String COPYRIGHT = " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
        /**
         * These match the Win32 predefined root key handle values, which the registry object
         * expects as its root.
         */
        private final static int HKCR = 0x80000000,
                                 HKCU = 0x80000001,
                                 HKLM = 0x80000002,
                                 HKUS = 0x80000003;  
        private static RegistryObject registry = new RegistryObject();
        /**
         * Maps the full root names to handles; only the four long "HKEY_..." spellings are keys.
         */
        private static Hashtable hkeyMap = null;

        static
        {
              hkeyMap = new Hashtable();

              hkeyMap.put( "HKEY_CLASSES_ROOT", new Integer( HKCR ) );
              hkeyMap.put( "HKEY_CURRENT_USER", new Integer( HKCU ) );
              hkeyMap.put( "HKEY_LOCAL_MACHINE", new Integer( HKLM ) );
              hkeyMap.put( "HKEY_USERS", new Integer( HKUS ) );
        }

        public void registrySetRoot( String root )
        {
	       	// An unknown root name makes the map return null, so intValue throws a
	       	// NullPointerException and the current root stays unchanged.
	       	registry.setKeyRoot( ((Integer) hkeyMap.get( root )).intValue() );
        }

	    /**
	     * Reads the value under the current root; a null result becomes a RuntimeException naming
	     * the key, so callers must catch it to test for absence.
	     */
	    public Object registryGetValue( String keyName )
	    {
			registry.setKeyName( keyName );

			Object result = registry.getValue();
    	    if(result == null) {
    	    	throw new RuntimeException("Key "+keyName+" has no value or doesn't exist");
    	    }
    	    
    	    return result;
	    }
	    
	    public Enumeration registryGetChildren( String keyName )
	    {
		    registry.setKeyName( keyName );
		    
		    Vector child_vector = registry.enumerate();
		    
		    // Sometimes the subkeys are missing, which must be treated as non-error
		    // condition
		    if( child_vector==null )
			    child_vector = new Vector();
			    
			return child_vector.elements();
	    }
        
        /**
         * Tries three checks in turn, and any exception in one just moves on to the next. First a
         * non-empty value; a non-String value fails the cast. Then any subkey. Then whether the
         * last path element is listed among its parent's children. For "SOFTWARE\\Foo\\Bar", that
         * means looking for "Bar" under "SOFTWARE\\Foo" with a case-sensitive equals. A key with
         * no backslash skips the third check. The result is false when all three fail.
         */
        public boolean registryKeyExists(String key) {
        	boolean keyExists = false;
        	try {
        		if(!StringUtils.isEmptyString((String)registryGetValue(key))) return true;	//this fails when no value is set
        	} catch(Exception e) {}
        	try {
        		if(registryGetChildren(key).hasMoreElements()) return true;	//this fails when the key has no subkeys
        	} catch(Exception e) {}
        	
        	try {
        		// look for the last path element among the children of its parent key
        		int indexOfColon = key.lastIndexOf("\\");
        		if(indexOfColon >= 0) {
        			String subKey = key.substring(0,indexOfColon);
        			String lastKey = key.substring(indexOfColon+1);
        			Enumeration subKeys = registryGetChildren(subKey);
        			while(subKeys.hasMoreElements()) {
        				String k = (String)subKeys.nextElement();
        				if(lastKey.equals(k))
		       				return true;
		       		}
		       	}
		    }catch(Exception e) {}
		         		
			return keyExists;        	
        }
	    
    /**
     * Returns the names of drives whose type code is 3, in the order the native drive list gives
     * them; the list can be empty.
     */
    public String[] filesystemGetNames()
    {
        Vector filesystem = Jfile.getCPP().getDrives();
        DriveObject[] fsnames = new DriveObject[ filesystem.size() ];
        ArrayList arraylist = new ArrayList();

        filesystem.toArray( fsnames );

        for ( int i = 0; i < fsnames.length; i++ )
        {
            if( fsnames[ i ].getType() == 3 )
                arraylist.add( fsnames[ i ].getName() );
        }

        String[] return_array = new String[ arraylist.size() ];

        arraylist.toArray( return_array );

        return return_array;
    }

    /**
     * Same scan as filesystemGetNames, but it keeps drives whose type code is 5.
     */
    public String[] filesystemGetRemovable()
    {
        Vector filesystem = Jfile.getCPP().getDrives();
        DriveObject[] fsnames = new DriveObject[ filesystem.size() ];
        ArrayList arraylist = new ArrayList();

        filesystem.toArray( fsnames );

        for ( int i = 0; i < fsnames.length; i++ )
        {
            if( fsnames[ i ].getType() == 5 )
                arraylist.add( fsnames[ i ].getName() );
        }

        String[] return_array = new String[ arraylist.size() ];

        arraylist.toArray( return_array );

        return return_array;
    }

    public long filesystemGetFreespace( String fsname )
    {
    	// Widens the native free-space figure to long for the named filesystem.
    	return ((long)Jfile.getCPP().getDiskFreeSpace( fsname ));
    }

    public boolean securityIsAdmin()
    {
    	return Jfile.getCPP().isAdministrator();
    }

    public String environmentGet( String name )
    {
    	return Jfile.getCPP().getEnvironmentVariable(name);
    }

}
