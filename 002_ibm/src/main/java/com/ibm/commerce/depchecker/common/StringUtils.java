/*
 * A null-safe emptiness test, and removal of every literal occurrence of a text, not a pattern.
 */
package com.ibm.commerce.depchecker.common;

/**
 * String helpers of the dependency checker.
 */
public class StringUtils
{
        public static boolean isEmptyString( String s )
        {
            return s == null || s.length() == 0;
        }

        public static String removeAll( String s, String toRemove )
        {
            return s.replace( toRemove, "" );
        }
}
