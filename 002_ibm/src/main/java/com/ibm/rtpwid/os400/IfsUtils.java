/*
 * Helpers for text files and objects in the OS/400 integrated file system, built on the AS400 and
 * IFSFile classes of the IBM Toolbox for Java. Text is read into, or written from, a Vector of
 * lines, and insertLine edits such a Vector in memory, so a caller can read a file, insert a line
 * and write it back. Copying, removing, renaming and authority changes are done by passing CL
 * command strings to an Os400CmdCall, whose cmdResult of -1 is taken as failure. Most methods
 * return false on errors; cleanupFile, backupFile and renameFileForBackup declare Exception
 * instead.
 */
package com.ibm.rtpwid.os400;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSTextFileInputStream;
import com.ibm.as400.access.IFSTextFileOutputStream;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Vector;

public class IfsUtils
{
  private static final String COPYRIGHT =
    "Copyright:  Licensed Materials - Property of Acme " +
    "(C) Copyright Acme Corp. 1999, 2001 All rights reserved. " +
    "U.S. Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with Acme Corp.";

  /**
   * Passing this as autlName to updateAut skips the authorization-list step.
   */
  public static final String NO_AUTL = "";

  public static boolean writeIFSTextFile ( AS400 as400,
                                           String fileName,
                                           Vector lines,
                                           int ccsid)
  {
   boolean returnCode = true;

    // open the ifs file for write
    try
    {
      IFSFile txtfile = new IFSFile(as400, fileName);
      // Any existing file is deleted first, so the new lines are never appended to old content.
      txtfile.delete();

      IFSTextFileOutputStream file = new IFSTextFileOutputStream(as400,
                                                              txtfile,
                                                              IFSTextFileOutputStream.SHARE_READERS,
                                                              false,
                                                              ccsid);
      try
      {
      for (int i=0;i<lines.size(); i++)
      {
        String thisLine = (String)lines.elementAt(i);
        // A null element still gets its "\n", so it becomes an empty line; every line, the last
        // one included, ends with a newline.
        if (thisLine != null)
          file.write(thisLine);
        file.write("\n");
      }

      file.flush();
      }
      finally
      {
        file.close();
      }
    }
    catch (Exception e)
    {
      MsgLog.traceException ( e );
      returnCode = false;
    }

    return returnCode;
  }

  public static boolean writeIFSTextFile ( AS400 as400,
                                           String fileName,
                                           Vector lines)
  {
    // Uses a fixed CCSID of 819.
    return writeIFSTextFile (as400, fileName, lines, 819);
  }

  public static boolean readIFSTextFile ( AS400 as400,
                                          String fileName,
                                          Vector lines)
  {
   boolean returnCode = true;

   try
   {
     IFSFile theFile = new IFSFile(as400, fileName);
     // A missing file returns false without touching lines.
     if(!theFile.exists())
     {
       MsgLog.println("File not found: " + fileName);
       return false;
     }
     
     BufferedReader in = null;
     IFSTextFileInputStream tfis = null;
     //convert file to string
     tfis = new IFSTextFileInputStream(as400, theFile, IFSTextFileInputStream.SHARE_READERS);
     String fileString;
     try
     {
       // The whole file is taken in one read whose size comes from available().
       fileString = tfis.read(tfis.available());
     }
     finally
     {
       tfis.close();
     }
     //read string via stream reader
     StringReader reader = new StringReader(fileString);
     in = new BufferedReader(reader);

     String line = in.readLine();
     // An empty file also returns false. Lines read from other files are appended to whatever the
     // Vector already holds.
     if (line == null)
     {
       MsgLog.println("File is empty: " + fileName);
       return false;

     }

     while (line!=null)
     {
        lines.addElement(line);
        line = in.readLine();
     }
   }
   catch (Exception e)
   {
     MsgLog.traceException ( e );
     returnCode = false;
   }
   return returnCode;
  }

  /**
   * Inserts insertString right after the first line that contains targetString, or appends it when
   * no line does, and returns true in both cases. Example: for ["a","bX","c"] and target "X", the
   * match is at index 1 and the new line goes to index 2.
   */
  public static boolean insertLine ( Vector lines, String targetString, String insertString)
  {
     // search the file to find the insertion point
    for (int i=0; i<lines.size(); i++)
    {
      String thisline = (String)lines.elementAt(i);
      int x = thisline.indexOf(targetString, 0);
      if (x > -1)
      {
        // we found the insert string, so insert then exit loop
        lines.add(i+1, insertString);
        return true;
      }
    }

    // if we get here, then we never found the target string, so just add new line to bottom
    lines.add(insertString);

  return true;
  }

  public static boolean as400touch ( AS400 as400, String filepath )
  {
     try
     {
       IFSFile theFile = new IFSFile(as400, filepath);
       if(!theFile.exists())
       {
           return true; // this is not an error - just don't touch it
       }
       theFile.setLastModified(System.currentTimeMillis());
     }
     catch ( Exception e )
     {
       e.printStackTrace();
       return false;
     }
     return true;
  }  // END ROUTINE as400touch

  /**
   * Removes the object with RMVLNK when it exists. result is never changed, so a normal return is
   * always true, and errors leave as exceptions.
   */
  public static boolean cleanupFile(AS400 as400, String path, Os400CmdCall cmd ) throws Exception 
  {  
    boolean result = true;
    
    IFSFile theFile = new IFSFile(as400, path);
    
    if(theFile.exists() )
      cmd.runCmd("qsys/rmvlnk objlnk('" + path + "')", new String[0], 1 );
    
    return result;
  }
  
  /*
   * if fromFile exists, use cpy on toFile
   */
  public static boolean copyFileIfFound(AS400 as400, String fromFile, String toFile, Os400CmdCall cmd )
  {
    boolean result = true;
    
    try
    {
      IFSFile theFile = new IFSFile(as400, fromFile);
      if(!theFile.exists() )
        return result;
      
      // The target is removed before the copy, and an exception from that removal is caught below
      // and returns false.
      cleanupFile(as400, toFile, cmd);
      cmd.runCmd("qsys/cpy obj('" + fromFile + "') toobj('" + toFile + "') " +
              "SYMLNK(*NO) FROMCODPAG(*OBJ) TOCODEPAGE(*OBJ) DTAFMT(*BINARY)");
      
      if(cmd.cmdResult == -1)
        return false;
    }
    catch ( Exception e )
    {
      result = false;
      MsgLog.traceException ( e );
    }
    
    return result;
  }
  
  public static boolean backupFile(IFSFile originalFile, Os400CmdCall cmd ) throws Exception {  
    
    if(!originalFile.exists())
      return true;
  
    // Looks for the first free name from .1.bak upward: if file.txt.1.bak and file.txt.2.bak
    // exist, the copy goes to file.txt.3.bak.
    int i = 1;
    
    IFSFile newcopy;
    
    while (true)
    {
      newcopy = new IFSFile(originalFile.getSystem(), originalFile.getAbsolutePath() + "." + i + ".bak");
      if(!newcopy.exists()) 
        break;
      i++;
    }
    
    cmd.runCmd("qsys/cpy obj('" + originalFile.getAbsolutePath() + "') " +
            "toobj('" + newcopy.getAbsolutePath() + "') " +
    "SYMLNK(*NO) FROMCODPAG(*OBJ) TOCODEPAGE(*OBJ) DTAFMT(*BINARY)");
    
    if(cmd.cmdResult == -1)
      return false;
    
    return true;
  }

  /**
   * Picks a backup name the same way backupFile does, but renames the original instead of copying
   * it.
   */
  public static boolean renameFileForBackup(IFSFile originalFile, Os400CmdCall cmd ) throws Exception {
      
      if(!originalFile.exists())
        return true;
      
      int i = 1;
      
      IFSFile newcopy;
      
      while (true)
      {
        newcopy = new IFSFile(originalFile.getSystem(), originalFile.getAbsolutePath() + "." + i + ".bak");
        if(!newcopy.exists()) 
          break;
        i++;
      }
      
      // getName gives only the last path component, not the full path used for obj.
      cmd.runCmd("qsys/rnm obj('" + originalFile.getAbsolutePath() + "') " +
              "newobj('" + newcopy.getName() + "')");

      if(cmd.cmdResult == -1)
        return false;
          
      return true;
    }

  
  /**
   * Runs three commands in order and stops at the first with cmdResult -1. First it sets public
   * data authority *RX with no object authority, then the authorization list unless autlName
   * equals NO_AUTL, then it gives ownership to QSYS with old authority revoked. A null autlName
   * throws inside the try, so the method returns false.
   */
  public static boolean updateAut(String objectName, String autlName, Os400CmdCall cmd){
    boolean result = true;

    try {
    
    	cmd.runCmd("QSYS/CHGAUT OBJ('" + objectName + 
          "') USER(*PUBLIC) DTAAUT(*RX) OBJAUT(*NONE)");
      
      	if(cmd.cmdResult == -1)
      		return false;
    
      	if(!autlName.equals(NO_AUTL)){
      	
        	cmd.runCmd("QSYS/CHGAUT OBJ('" + objectName + 
          	"') AUTL(" + autlName + ")");
      
        	if(cmd.cmdResult == -1)
        		return false;
        }  
    
      	// Set owner to QSYS with *RVKOLDAUT
      	cmd.runCmd("QSYS/CHGOWN OBJ('" + objectName + 
        	"') NEWOWN(QSYS) RVKOLDAUT(*YES)");
      
      if(cmd.cmdResult == -1)
        return false;
    }
    catch(Exception ex)
    {
      MsgLog.traceException(ex);
      result = false;
    }
    
    return result;
  }

}
