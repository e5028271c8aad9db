/*
 * Non-instantiable holder for the package-private enum of configuration result codes, each pairing
 * a short value with its text form.
 */
package com.ibm.idm.dispatcher.config;

public abstract class ResultStatus
{
    private ResultStatus ()
    {
    }
                        
    /**
     * Configuration Result Codes
     */
    static enum Code
    {
        /**
         * Success
         */
        SUCCESS ((short) 0, 
                 "0"),
        
        /**
         * Failure
         */
        FAILURE ((short) 1, 
                 "1"),
        
        /**
         * Warning
         */
        WARNING ((short) 2, 
                 "2");
        
        private short code;
        private String codeStr;
        
        Code (short code, String codeStr)
        {
            this.code = code;
            this.codeStr = codeStr;
        }
        
        public short value ()
        {
            return code;
        }
        
        /**
         * Returns the numeric text rather than the constant name, so WARNING prints as "2".
         */
        public String toString ()
        {
            return codeStr;
        }
    }
}
