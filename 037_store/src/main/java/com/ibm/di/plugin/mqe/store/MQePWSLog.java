/*
 * Static, process-wide file logger. setLogFile names the file, and log appends lines with a
 * timestamp and prefix, reopening the stream in append mode whenever the file is missing on disk.
 * debug writes only while the debug flag is set. All state is static, so every caller shares one
 * stream, one prefix and one flag.
 */
package com.ibm.di.plugin.mqe.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

public class MQePWSLog {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd. \n(c) Copyright Acme Ltd. 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"; //$NON-NLS-1$
	private static boolean mDebug = false;

	private static DateFormat	mDateFormat = DateFormat.getDateTimeInstance();
	
	private static PrintStream mOut = null;
	private static String mPrefix = ""; //$NON-NLS-1$

	private static String mLogFile = null;
    private static File fileMgmt = null;
	
	public static void setLogFile(String pLogFile)
	{
		mLogFile = pLogFile;
        // Leaves the open stream alone; log switches streams only when exists() reports this file
        // missing.
        fileMgmt = new File(mLogFile);
	}
	
	public static String getLogFile()
	{
		return mLogFile;
	}
	
	public static void open() throws Exception
	{
		if(mLogFile == null) throw new Exception("Cannot open log. Log file is NULL."); //$NON-NLS-1$
		// Append mode keeps earlier entries and creates the file if it is absent.
		mOut = new PrintStream(new FileOutputStream(mLogFile,true));
	}
	
    public static boolean exists()
    {        
        boolean result = false;
        
        // Returns false before setLogFile is called, so each log call then tries to open, fails on
        // the null name, prints a stack trace and drops the message.
        if(fileMgmt != null)
        {
            result = fileMgmt.exists();
        }
        
        return result;
    }    	
    
	public static void close()
	{    
		if(mOut == null) return;
		mOut.close();
		mOut = null;	
	}
	

	public static void setPrefix(String pPrefix)
	{
		mPrefix = pPrefix;
	}
	
	private static String getDateTime()
	{
		Date date = new Date();
		return mDateFormat.format(date);		
	}
	
	public static void setDebug(boolean pDebug)
	{
		mDebug = pDebug;
	}

	public static void log(String pMsg)
	{   
        // open log file if necessary
        if (!exists())
        {
	        // exists() is false both before the file is first created and after it is deleted at
	        // runtime, so closing and reopening recreates it.
	        close();
	        try {
				open();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
		// Messages are silently dropped whenever opening failed.
		if(mOut == null) return;
		mOut.println(getDateTime()+": "+mPrefix+pMsg); //$NON-NLS-1$
	}

	public static void logError(String pMsg)
	{
		log("Error: "+pMsg); //$NON-NLS-1$
	}

	public static void debug(String pMsg)
	{    
		if(mDebug) log(pMsg);
	}

}
