package com.ibm.di.plugin.idipwsync;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

/**
 * This class creates an utility class to perform tracing for the plugin
 */

public class IDIPasswordStoreTrace
  {
    private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs \n" +
    "(c) Copyright Northwind Labs 2003, 2005, 2006     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n";
    // currently 4 levels of tracing
    public static final String DIAGTRACE = "DiagTrace";
    public static final String INFOTRACE = "InfoTrace";
    public static final String WARNTRACE = "WarningTrace";
    public static final String ERRTRACE = "ErrorTrace";

    // constants for working with trace levels
    public static final int WARNING = 0x1;
    public static final int ERROR = 0x2;
    public static final int DIAGNOSTIC = 0x4;
    public static final int INFORMATION = 0x8;
    // Trace settings
    // enables the diagnostic trace - logged to file
    public static boolean diagnosticTraceEnabled = false;
    // enables the informational diagnostic trace - logged to file
    public static boolean infomationTraceEnabled = false;
    // enables the warning diagnostic trace - logged to file
    public static boolean warningTraceEnabled = false;
    // enables the error diagnostic trace - logged to file
    public static boolean errorTraceEnabled = false;
    // indentation depth used to format diagnostic entries
    private static int tabs = 0;
    private static DateFormat dateFormatter = null ;
    private static FileWriter logWriter = null ;
    private static BufferedWriter bufferedLogWriter = null ;
    public static final String DEFAULT_LOG_FILENAME = "idipwsync.log" ;
    private static String logFileName = DEFAULT_LOG_FILENAME;
    /**
     * 5*1024*1024 = 5,242,880 bytes. The size is checked before each write, so a file can exceed
     * it by up to one record.
     */
    private static long maxLogFileSize = 5*1024*1024 ; //5MB
    /**
     * Rotated files get three-digit suffixes, .001.log up to .005.log, next to the live log.
     */
    private static int maxLogFiles = 5 ;
    /**
     * Stored and returned only; AssertInitialized takes its own level argument and does not read
     * this field.
     */
    private static int traceLevel = WARNING ;

    /**
     * All levels start disabled, so nothing is logged until AssertInitialized or a setter turns a
     * level on.
     */
    static
    {
        setDiagnosticTraceEnabled( false );
        setInformationTraceEnabled( false );
        setWarningTraceEnabled( false );
        setErrorTraceEnabled( false );
    }

    private static boolean initialized = false ;

    protected void finalize() throws Throwable
    {
        super.finalize() ;

        if ( isInitialized() && ( bufferedLogWriter != null ))
        {
            bufferedLogWriter.flush() ;
            bufferedLogWriter.close() ;
        }
    }

    /**
     * Only the first call in a JVM takes effect; later calls return at once, whatever their
     * arguments. A null or empty name keeps idipwsync.log.
     */
    public static void AssertInitialized(String logFileName, int traceLevel) throws IOException
    {
        if ( isInitialized() )
            return ;

        setLogFileName(logFileName);
        // Levels are bit flags: traceLevel 6 (ERROR | DIAGNOSTIC) turns on error and diagnostic
        // trace; 0 turns all off but still opens the log.
        setDiagnosticTraceEnabled((DIAGNOSTIC & traceLevel) > 0);
        setInformationTraceEnabled((INFORMATION & traceLevel) > 0);
        setWarningTraceEnabled((WARNING & traceLevel) > 0);
        setErrorTraceEnabled((ERROR & traceLevel) > 0);

        // If this throws, initialized stays false and a later call tries again; the flags set
        // above stay as set.
        initLogger(getLogFileName());

        setInitialized(true) ; // do not allow reinitialized ; currently one trace level and one logfile PER JVM
    }

    /**
     * Opens the log file for appending.
     *
     * @param logFileFullPathName
     * @throws IOException
     */
    private static void initLogger(String logFileFullPathName) throws IOException
    {
        // Opens in append mode, so earlier log content is kept across runs.
        logWriter = new FileWriter( logFileFullPathName, true );
        bufferedLogWriter = new BufferedWriter( logWriter );
        dateFormatter =  DateFormat.getDateTimeInstance();
    }

    private static synchronized void logMsg(int traceLevel, String msg)
    {
        String txt = buildLogMsg(traceLevel, msg ) ;
        if ( bufferedLogWriter == null )
        {
            stdOutLog( txt ) ;
            return ;
        }
        try
        {
            // Size is read from the file on disk; flushing after every record keeps it current.
            File f = new File ( getLogFileName() ) ;

            long fileSize = f.length() ;

            // At the limit the record is not written here; cycleLogFileName rotates and writes it
            // as the first line of the new file.
            if ( fileSize < getMaxLogFileSize() )
            {
                bufferedLogWriter.write( txt, 0, txt.length() );
                bufferedLogWriter.newLine() ;
                bufferedLogWriter.flush() ;
            }
            else
            {
                stdOutLog("InfoTrace: Recycling log file. Max Size(" + getMaxLogFileSize() +
                        ") current Size(" + fileSize + "." );
                cycleLogFileName( txt ) ;
            }
        }
        catch (IOException ioe)
        {
            // IO errors go to standard output and are never rethrown to callers.
            stdOutLog("ErrorTrace: Unable to open stream to log file." +
                    " Message: " + ioe.getMessage() );
        }
    }

    private static String buildLogMsg( int traceLevel, String msg )
    {
        Date d = new Date(System.currentTimeMillis());
        // A fresh DateFormat per call avoids sharing one across threads, since DateFormat is not
        // thread-safe. The result looks like "<date time> :: WarningTrace :: msg".
        DateFormat dateformat =  DateFormat.getDateTimeInstance();

        String txtTraceLevel = getTraceLevelAsString( traceLevel ) ;

        StringBuffer txt = new StringBuffer
                ( dateformat.format(d) ).append(" :: ")
                .append( txtTraceLevel ).append(" :: ")
                .append( msg ) ;

        return txt.toString() ;
    }

    public static String getTraceLevelAsString( int traceLevel )
    {
        String txtTraceLevel;

        // Takes exactly one level bit; a combined mask such as 3 gives UNKNOWN_LEVEL.
        switch ( traceLevel )
        {
        case DIAGNOSTIC :
            txtTraceLevel = IDIPasswordStoreTrace.DIAGTRACE ;
            break ;
        case WARNING :
            txtTraceLevel = IDIPasswordStoreTrace.WARNTRACE ;
            break ;
        case INFORMATION :
            txtTraceLevel = IDIPasswordStoreTrace.INFOTRACE ;
            break ;
        case ERROR :
            txtTraceLevel = IDIPasswordStoreTrace.ERRTRACE ;
            break ;
        default :
            txtTraceLevel = "UNKNOWN_LEVEL" ;
        }

        return txtTraceLevel ;
    }

    private static void stdOutLog( String txt )
    {
        System.out.println( txt ) ;
        System.out.flush() ;
    }

    /**
     * Finds the first free suffix, shifts each older file up one slot and reopens the base name.
     * Example with maxLogFiles 5 and .001, .002 present: .002 becomes .003, .001 becomes .002, the
     * live log becomes .001.
     */
    private static void cycleLogFileName( String firstRecord ) throws IOException
    {

        NumberFormat fmt = NumberFormat.getInstance() ;

        fmt.setGroupingUsed(false) ;
        // Always three digits, so 1 becomes "001". Values above 999 keep only the low digits, so
        // 1000 becomes "000".
        fmt.setMaximumIntegerDigits(3) ;
        fmt.setMinimumIntegerDigits(3) ;

        int maxFiles = getMaxLogFiles();

        // check to see if there are already maxLogfiles number of files,
        // if so, replace the maxLogFiles file name

        File f;
        String s_fileName ;
        String s_endTag ;

        // With maxLogFiles below 1 this loop never runs: no rotation happens and the record is
        // dropped.
        for ( int fileNum = 1 ; fileNum <= maxFiles ; fileNum++ )
        {
            s_endTag = "." +fmt.format( fileNum )+ ".log" ;
            s_fileName = getLogFileName() + s_endTag ;
            f = new File ( s_fileName );
            // Existing lower slots are skipped; the last slot is used even when it exists.
            if ( f.exists() && ( fileNum < maxFiles ))
            {
                continue ;
            }
            else
            {
                // for the last log file,
                if ( fileNum == maxFiles )
                {
                    // delete the last file which will be overwritten.
                    s_endTag = "." +fmt.format( fileNum )+ ".log" ;
                    s_fileName = getLogFileName() + s_endTag ;
                    f = new File ( s_fileName );
                    // Frees the last slot for the rename below; its contents are lost.
                    f.delete() ;
                }

                // Renames run from the highest slot down, so each target is free before it is
                // filled.
                for ( int f_to_f = fileNum ; f_to_f > 0 ; f_to_f-- )
                {
                    s_endTag = "." +fmt.format( f_to_f )+ ".log" ;
                    File from_f ;
                    File to_f ;
                    String f1 = "" ;
                    // At slot 1 the source is the live log itself, with no suffix.
                    if ( f_to_f > 1 )
                    {
                        f1 = "." +fmt.format( f_to_f-1 )+ ".log" ;
                    }
                    from_f = new File ( getLogFileName() + f1 ) ;
                    to_f = new File ( getLogFileName() + s_endTag ) ;

                    from_f.renameTo(to_f)  ;
                    // The writer is reopened only when there is a record to write; a null or empty
                    // record leaves the old writer in place.
                    if ( f_to_f == 1 && null != firstRecord && !firstRecord.equals( "" ) )
                    {
                        if ( bufferedLogWriter != null )
                        {
                            bufferedLogWriter.flush() ;
                            bufferedLogWriter.close() ;
                            bufferedLogWriter = null ;
                        }

                        if ( logWriter != null )
                        {
                            logWriter.close() ;
                            logWriter = null ;
                        }

                        logWriter = new FileWriter( getLogFileName(), true );
                        bufferedLogWriter = new BufferedWriter( logWriter );
                        bufferedLogWriter.write(firstRecord, 0, firstRecord.length() );
                        bufferedLogWriter.newLine() ;
                        bufferedLogWriter.flush() ;
                    }
                } // end for f_to_f loop

                // Only one rotation per call.
                return ;
            }
        }
    }


    /**
     * This method gets the status of the diagnostic trace.
     *
     * @return Returns true if tracing enable, otherwise returns false.
     */
    public static boolean isDiagnosticTraceEnabled()
    {
        return diagnosticTraceEnabled;
    }

    public static boolean isInformationTraceEnabled()
    {
        return infomationTraceEnabled;
    }

    public static boolean isWarningTraceEnabled()
    {
        return warningTraceEnabled;
    }

    public static boolean isErrorTraceEnabled()
    {
        return errorTraceEnabled;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    /**
     * This method writes a diagnostic entry to the plugin's log file, indented by the entry/exit markers.
     */
    public static void logDiagnostic(String message)
    {
        boolean inTabs = false ;
        boolean outTabs = false ;
        boolean checkMSG = false ;
        StringBuffer tabsStr = new StringBuffer( "" ) ;

        // "<==>" must be tested before "<==" because it also starts with "<==".
        if ( message.startsWith( "==>" ))
        {
            inTabs = true ;
        }
        else if (message.startsWith( "<==>" ))
        {
            checkMSG = true ;
        }
        else if (message.startsWith( "<==" ))
        {
            outTabs = true ;
        }

        // Depth changes even when diagnostic trace is off, so entry and exit markers stay
        // balanced.
        if ( inTabs || checkMSG )
        {
            tabs++ ;
        }

        if ( inTabs || outTabs || checkMSG )
        {
            // Indent is (tabs + 1) * 2 spaces. At depth 0, "==>" raises depth to 1 and gets 4
            // spaces; the matching "<==" also gets 4 spaces and returns depth to 0. Unmarked
            // messages get no indent.
            for (int i = 0 ; i <= tabs ; i++)
            {
                tabsStr.append("  ") ;
            }

        }

        if ( outTabs || checkMSG )
        {
            tabs-- ;
        }

        if ( isDiagnosticTraceEnabled() )
        {
            logMsg(DIAGNOSTIC, tabsStr.toString() + message);
        }
    }

    /**
     * This method writes a diagnostic entry to the plugin's log file.
     */
    public static void logDiagnostic(String message, Object caller)
    {
        if ( isDiagnosticTraceEnabled() )
        {
            logMsg(DIAGNOSTIC, message);
        }
    }

    /**
     * This method writes an error entry to the plugin's log file.
     */
    public static void logError(String message)
    {
        if ( isErrorTraceEnabled() )
        {
            logMsg(ERROR, message );
        }
    }

    /**
     * This method writes an error entry to the plugin's log file.
     */
    public static void logError(String message, Object caller)
    {
        if ( isErrorTraceEnabled() )
        {
            logMsg(ERROR, message);
        }
    }

    /**
     * This method writes an error entry to the plugin's log file.
     */
    public static void logError(String message, Throwable t)
    {
        if ( isErrorTraceEnabled() )
        {
            logMsg(ERROR, message + " : " + t.getLocalizedMessage() ) ;
        }
    }

    /**
     * This method writes an error entry to the plugin's log file.
     */
    public static void logError(String message, Throwable t, Object caller)
    {
        if ( isErrorTraceEnabled() )
        {
            logMsg(ERROR, message + " : " + t.getLocalizedMessage() ) ;
        }
    }

    /**
     * This method writes an error entry to the plugin's log file.
     */
    public static void logError(Throwable t)
    {
        if ( isErrorTraceEnabled() )
        {
            logMsg(ERROR, t.getLocalizedMessage() ) ;
        }
    }

    /**
     * This method writes an error entry to the plugin's log file.
     */
    public static void logError(Throwable t, Object caller)
    {
        if ( isErrorTraceEnabled() )
        {
            logMsg(ERROR, t.getLocalizedMessage() ) ;
        }
    }

    /**
     * This method writes an information entry to the plugin's log file.
     */
    public static void logInformation(String message)
    {
        if ( isInformationTraceEnabled() )
        {
            logMsg(INFORMATION, message ) ;
        }
    }

    /**
     * This method writes an information entry to the plugin's log file.
     */
    public static void logInformation(String message, Object caller)
    {
        if ( isInformationTraceEnabled() )
        {
            logMsg(INFORMATION, message ) ;
        }
    }

    /**
     * This method writes a warning entry to the plugin's log file.
     */
    public static void logWarning(String message)
    {
        if ( isWarningTraceEnabled() )
        {
            logMsg(WARNING, message ) ;
        }
    }

    /**
     * This method writes a warning entry to the plugin's log file.
     */
    public static void logWarning(String message, Object caller)
    {
        if ( isWarningTraceEnabled() )
        {
            logMsg(WARNING, message ) ;
        }
    }

    /**
     * This method writes a warning entry to the plugin's log file.
     */
    public static void logWarning(String message, Throwable t)
    {
        if ( isWarningTraceEnabled() )
        {
            logMsg(WARNING, message + " : " + t.getLocalizedMessage() ) ;
        }
    }

    /**
     * This method writes a warning entry to the plugin's log file.
     */
    public static void logWarning(String message, Throwable t, Object caller)
    {
        if ( isWarningTraceEnabled() )
        {
            logMsg(WARNING, message + " : " + t.getLocalizedMessage() ) ;
        }
    }

    /**
     * This method writes a warning entry to the plugin's log file.
     */
    public static void logWarning(Throwable t)
    {
        if ( isWarningTraceEnabled() )
        {
            logMsg(WARNING, t.getLocalizedMessage() ) ;
        }
    }

    /**
     * This method writes a warning entry to the plugin's log file.
     */
    public static void logWarning(Throwable t, Object caller)
    {
        if ( isWarningTraceEnabled() )
        {
            logMsg(WARNING, t.getLocalizedMessage() ) ;
        }
    }

    /**
     * This method sets the status of the diagnostic trace flag.
     *
     * @param boolean1 the new status
     */
    public static void setDiagnosticTraceEnabled(boolean boolean1)
    {
        diagnosticTraceEnabled = boolean1;
    }

    public static void setErrorTraceEnabled(boolean b)
    {
        errorTraceEnabled = b;
    }

    public static void setInformationTraceEnabled(boolean b)
    {
        infomationTraceEnabled = b;
    }

    public static void setWarningTraceEnabled(boolean b)
    {
        warningTraceEnabled = b;
    }

    public static void setInitialized(boolean b) { initialized = b ; }

    public static void setLogFileName( String newLogFileName ) throws IOException
    {
        // A null or empty name keeps the current one.
        if ( null != newLogFileName && newLogFileName.length() > 0)
        {
            logFileName = newLogFileName ;
        }
    }

    public static int getMaxLogFiles() { return maxLogFiles; }

    /**
     * Values below 1 stop rotation; see cycleLogFileName.
     */
    public static void setMaxLogFiles(int maxLogFiles) { IDIPasswordStoreTrace.maxLogFiles = maxLogFiles; }

    public static long getMaxLogFileSize() { return maxLogFileSize; }

    public static void setMaxLogFileSize(long maxLogFileSize) { IDIPasswordStoreTrace.maxLogFileSize = maxLogFileSize; }

    public static int getTraceLevel() { return traceLevel; }

    public static void setTraceLevel(int traceLevel) { IDIPasswordStoreTrace.traceLevel = traceLevel; }

    public static String getLogFileName() { return logFileName; }
}
