package com.ibm.commerce.depchecker.common;

/**
 * Version helpers of the dependency checker.
 */
public class VersionTool
{
        /**
         * A version is numbers separated by dots, e.g. "5.3.0.10".
         */
        public static boolean isVersion( String s )
        {
            return s != null && s.matches( "\\d+(\\.\\d+)*" );
        }
}
