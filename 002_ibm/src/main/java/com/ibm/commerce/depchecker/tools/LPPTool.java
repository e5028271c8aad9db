/*
 * Queries the AIX lslpp command through ChildProcess to answer package questions. It answers
 * whether a fileset is installed, which one of a ';'-separated list is installed first, its
 * version, and the directory part of a listed file. Each query starts a new process. A nonzero
 * exit code means the fileset is not installed. pkgInstalled reports failures as false, while the
 * other queries throw RuntimeException.
 */
package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.ChildProcess;
import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.io.IOException;
import java.util.StringTokenizer;

public class LPPTool
{
        private static final String COPYRIGHT = " Licensed Materials - Property of IBM (c) Copyright IBM Corporation 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

        /**
         * Null or empty names return false without running lslpp; a nonzero exit code or any
         * exception while running the command also gives false.
         */
        public static boolean pkgInstalled( String fileset )
        {
            if( StringUtils.isEmptyString( fileset ) )
            {
                return false;
            }

            try
            {
                ChildProcess cp = new ChildProcess( "/usr/bin/lslpp -l " + fileset );
                
                if( cp.run() != 0 )
                {
                    return false;
                }

                return true;

            }
            catch( Exception e )
            {
                return false;
            }

        }

        /**
         * Checks each ';'-separated name in order and returns the first installed one, e.g. "a;b"
         * with only b installed gives "b". StringTokenizer skips empty tokens, and "" means none
         * was found.
         */
        public static String getFirstPkg( String fileset_list )
        {
            StringTokenizer st = new StringTokenizer( fileset_list, ";" );

            while( st.hasMoreTokens() ) {
                String fileset = st.nextToken();

                if( pkgInstalled( fileset ) )
                {
                    return fileset;
                }
            }
    
            return "";
        }


        public static String pkgVersion( String fileset ) throws IOException, InterruptedException
        {	
                ChildProcess childprocess = null;
                childprocess = new ChildProcess( "/usr/bin/lslpp -lcq " + fileset );

                int rc = childprocess.run();

                if( rc != 0 )
                    {
                        throw new RuntimeException( fileset + " is apparantly not installed on the AIX system." );
                    }

                String str = childprocess.getStdOut();

                // StringTokenizer drops empty fields, so an empty first or second field would
                // shift the version into a different token. Any parse error, or a token
                // VersionTool rejects, falls through to the exception below, which carries the raw
                // output.
                try {
                        // the version is the third colon-separated field
                        StringTokenizer st = new StringTokenizer( str, ":" );
                        st.nextToken();
                        st.nextToken();

                        String version = st.nextToken();

                        if( VersionTool.isVersion( version ) )
                            {
                                return version;
                            }
                }
                catch( Exception e )
                {
                }

                throw new RuntimeException( "unable to parse version from lslpp output: " + str );
        }

        public static String pkgLocation( String fileset, String toFind ) throws IOException, InterruptedException
        {
                ChildProcess childprocess = null;
                childprocess = new ChildProcess( "/usr/bin/lslpp -qfc " + fileset );

                int rc = childprocess.run();

                if( rc != 0 )
                    {
                        throw new RuntimeException( fileset + " is apparantly not installed on the AIX system." );
                    }

                String str = childprocess.getStdOut();

                // Only the first occurrence of toFind in the whole listing is used.
                int idx = str.indexOf( toFind );

                if( idx == -1 )
                {
                        throw new RuntimeException( toFind + " not found in package " + fileset );
                }
        
                // Returns the text between the last colon before the match and the match start.
                // For example, ":/usr/lpp/x/bin/tool" with toFind "bin/tool" gives "/usr/lpp/x/".
                // With no colon before the match, lastIndexOf gives -1, so the text starts at 0.
                int idx_col = str.lastIndexOf( ":", idx );

                return str.substring( idx_col + 1, idx );
        }

}
