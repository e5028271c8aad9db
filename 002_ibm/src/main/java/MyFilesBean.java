/*
 * Extends the installer's Files action so that installing a file over an existing one first saves
 * the old copy, and uninstalling restores it. The backup goes to backup_FP3 under the resolved
 * install location. copy() records each qualifying path in a log file, copies any existing file
 * into the backup tree, then always hands over to the base copy. deleteWithFile() lets the base
 * class delete the file, then copies the backup back if one exists. Both methods map a path to its
 * backup the same way, and only for files under the install location or whose path contains
 * "Personalization".
 */
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.actions.Files;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

public class MyFilesBean extends Files
{
    /**
     * Path of the install log, passed through resolveString before use; copy() trims it without a
     * null check, so it must be set before copy() runs, and a blank value turns the backup off
     * there; deleteWithFile() does not read it.
     */
    private String logFile;

	/**
	 * Runs the base build and also registers the base Files class with the builder; an IOException
	 * from that registration is only logged.
	 */
	public void build ( ProductBuilderSupport builder )
	{
	    super.build( builder );

	    try
        {
		    builder.putClass( "com.installshield.product.actions.Files" );
        }
	    catch ( IOException e )
        {
            logEvent( this, "err", e );			
        }
	}

    /**
     * Backs up the file about to be overwritten, then returns whatever the base copy returns;
     * backup failures from the file service or directory creation are logged and never stop the
     * install.
     */
    protected int copy( 
        InputStream in, String file, MutableOperationState cs ) throws IOException
    {
        FileService fs=null;
		String backupDir, absInstallLoc, file_to_process = "";
		boolean verbose = true;
        int indx = 0;
        
		absInstallLoc = resolveString("$P(absoluteInstallLocation)");
        // Backup root, e.g. "/opt/wc" resolves to "/opt/wc/backup_FP3" on a system whose separator
        // is '/'.
        backupDir = resolveString("$P(absoluteInstallLocation)"+File.separatorChar+"backup_FP3");

        // A blank log file name skips logging and backup entirely and performs a plain copy.
        if( logFile.trim().equals("") )
        {
        	return super.copy(in, file, cs);	  
        }

        // Only files under the install location, or elsewhere with "Personalization" in the path,
        // are backed up; any other file is copied straight through.
        if (!file.startsWith(absInstallLoc))
        {
            String searchStr = "Personalization";
            indx = file.indexOf(searchStr);
            if (indx<0)
            {
                 logEvent( this, "dbg", "File NOT backed up,"+file+", index="+indx );
                 return super.copy(in, file, cs);
            }
        }
 
        try
        {
          // add entry into the log file
          File f = new File(resolveString(logFile));
          // Opened in append mode, so each copy adds one line holding the target path, and earlier
          // entries stay.
          FileOutputStream out_log=new FileOutputStream(f.getAbsolutePath(),true);
          PrintWriter pw = new PrintWriter(out_log,true);
          pw.println(file);
          pw.flush();
          pw.close();
        }
        catch ( Exception e )
        {
          logEvent( this, "wrn", "WARNING: Could not add Entry to log File (" + logFile + "): " + e);
        }

        try
        {
          logEvent( this, "dbg", "INFO: Processing file="+file+".\n");
          file = file;

          fs = (FileService) getService( "fileService" );

          // The +1 skips the separator after the install root, e.g. "/opt/wc/lib/a.jar" with root
          // "/opt/wc" gives "/opt/wc/backup_FP3/lib/a.jar".
          if(file.startsWith(absInstallLoc))
          {
              file_to_process = backupDir+File.separatorChar+file.substring(absInstallLoc.length()+1);
          }
          else 
          {
              indx = file.indexOf("Personalization");
              // Keeps the path from "Personalization" on, e.g. "/srv/Personalization/x.jsp" maps
              // to backupDir + "/Personalization/x.jsp"; an index of 0 leaves the target empty.
              if (indx!=0) 
              {
                  file_to_process = backupDir+File.separatorChar+file.substring(indx);
              }
              else
              {
                  logEvent( this, "wrn", "File NOT processed,"+file );
              }
          }
          
                
          // The backup is taken only when a file already exists at the destination, which is the
          // case where the install would overwrite something.
          if( fs.fileExists( file ) )
          {
	    	// Parent directory of the backup target, found from the last separator, so nested
	    	// backup paths are created before copying.
	    	File dirs = new File(file_to_process.substring(0,file_to_process.lastIndexOf(File.separatorChar)));
		
            if(verbose)
                logEvent( this, "dbg", "Create directory for " + dirs.toString() + ".");
            
            try
            {
	            super.createDirs(dirs);
		    }
		    catch(IOException ioe)
		    {
			    logEvent(this,"err","Unable to create directory, exception="+ioe);
		    }

            // The file service reports success as 0; any other value is logged as a failed backup.
            if (fs.copyFile(file, file_to_process, true) != 0)
            {
                logEvent(this,"err","Unable to copy "+file+" to "+file_to_process);
            }
            else
            {
                logEvent(this,"msg2","Copied "+file+" to "+file_to_process+"\n");
            }
          }
        }
        catch(ServiceException se)
		{
            logEvent( this, "err", se);
			logEvent(this,"err","Source file="+file+", target file="+file_to_process);
		}

	    // The real install copy happens here, after any backup attempt, so the backup always holds
	    // the pre-install content.
	    return super.copy( in, file, cs );
    }

    /**
     * Deletes the file and restores its copy from the backup directory, if one exists.
     *
     * @param fileDir the file being uninstalled
     * @return true if everything is right, false if somethings wrong
     */
    protected boolean deleteWithFile(File fileDir)
    {
        FileService fs=null;
        String backupDir, absInstallLoc, file = "", fileToRestore = "";
        boolean verbose = true;
        int indx = 0;

        // The uninstalled path as a string; it is mapped to its backup with the same rules copy()
        // used.
        file = fileDir.toString();

        absInstallLoc = resolveString("$P(absoluteInstallLocation)");
        backupDir = resolveString("$P(absoluteInstallLocation)" + File.separatorChar + "backup_FP3");

        logEvent(this, "dbg", "INFO: Processing file=" + file + ".\n");

        //Go ahead and delete it, that's what the action is all about.
        super.deleteWithFile(fileDir);

        // The file is already deleted at this point; files outside the install location without
        // "Personalization" are not restorable, and that still counts as success.
        if (!file.startsWith(absInstallLoc))
        {
            String searchStr = "Personalization";
            indx = file.indexOf(searchStr);
            if (indx < 0)
            {
                logEvent(this, "dbg", "File NOT restored," + file + ", index=" + indx);

                return true;
            }
        }

        try
        {
            fs = (FileService) getService("fileService");

            if (file.startsWith(absInstallLoc))
            {
                // Same mapping as copy(): the path below the install root, placed under
                // backup_FP3.
                fileToRestore = backupDir + File.separatorChar + file.substring(absInstallLoc.length() + 1);
            }
            else
            {
                indx = file.indexOf("Personalization");
                if (indx != 0)
                {
                    fileToRestore = backupDir + File.separatorChar + file.substring(indx);
                }
                else
                {
                    logEvent(this, "wrn", "File NOT processed," + file);
                }
            }

            logEvent(this, "msg2", "File to uninstall=" + file + ", file to resore=" + fileToRestore);

            // With no backup present, nothing is restored and the method returns true, since the
            // file simply did not exist before install.
            if (fs.fileExists(fileToRestore))
            {
                if (fs.copyFile(fileToRestore, file, true) == 0)
                {
                    logEvent(this, "msg2", "Copyed " + fileToRestore + " to " + file);
                }
                else
                {
                    logEvent(this, "err", "Unable to copy " + fileToRestore + " to " + file);

                    // False is returned only when a restore copy fails or the file service throws.
                    return (false);
                }
            }
        }
        catch (ServiceException se)
        {
            logEvent(this, "err", se);
            logEvent(this, "err", "Source file=" + file + ", target file=" + file);

            return (false);
        }

        return true;
    }

    public String getLogFile()
	{
		return logFile;
	}

	/**
	 * Bean setter, so the value can be supplied from the installer's property settings; set it to
	 * blank to skip backups.
	 */
	public void setLogFile(String newLogFile)
	{
		logFile = newLogFile;
	}
}
