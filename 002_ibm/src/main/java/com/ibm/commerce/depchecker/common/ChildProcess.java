/*
 * Runs a command line split at blanks with no quoting, so an argument containing a space becomes
 * several; standard error is discarded, standard output is read fully into memory before waiting
 * for the exit, and its text is kept for getStdOut once run returns.
 */
package com.ibm.commerce.depchecker.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Runs a command line, split at blanks, and keeps its standard output.
 */
public class ChildProcess
{
        private String command;
        private String stdOut = "";

        public ChildProcess( String command )
        {
            this.command = command;
        }

        /**
         * Returns the exit code.
         */
        public int run() throws IOException, InterruptedException
        {
            StringTokenizer st = new StringTokenizer( command, " " );
            String[] cmdArray = new String[ st.countTokens() ];
            for ( int i = 0; i < cmdArray.length; i++ )
                cmdArray[ i ] = st.nextToken();

            Process process = new ProcessBuilder( cmdArray ).redirectError( ProcessBuilder.Redirect.DISCARD ).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reading to the end before waitFor keeps a child with much output from blocking on a
            // full pipe.
            process.getInputStream().transferTo( out );
            int rc = process.waitFor();
            stdOut = out.toString();
            return rc;
        }

        public String getStdOut()
        {
            return stdOut;
        }
}
