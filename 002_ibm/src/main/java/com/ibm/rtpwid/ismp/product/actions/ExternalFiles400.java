package com.ibm.rtpwid.ismp.product.actions;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.rtpwid.util.DGYFileUtil;
import com.ibm.rtpwid.util.DGYUtil;
import com.ibm.rtpwid.util.MessageTrace;
import com.ibm.wizard.platform.as400.remoteCapable;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.ExternalFiles;
import com.installshield.product.actions.SourceFile;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.util.URLUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * Copy externally specified files to the install location.
 * On OS/400 remote installs the files are copied to the IFS of the
 * target system and recorded so that they can be removed at uninstall.
 */


public class ExternalFiles400 extends ExternalFiles implements remoteCapable {
	/**
	 * The list of files written at a remote install. If the same instance later uninstalls, its
	 * index file is read back instead of the packaged copy.
	 */
	private InstalledFiles400 installed;
	/**
	 * Return the file location to install from based on the service
	 * location and the fileName and resolveRuntimeFileName properties
	 * of the specified SourceFile.
	 *
	 * @param file SourceFile
	 *
	 * @return String
	 */

	private String getSourceFileLocation(SourceFile file) {

		String sourceFileLocation = new String(file.getFileName());

		if (file.getResolveRuntimeFileName()) {

			sourceFileLocation = resolveString(sourceFileLocation);
		}

		// Relative file names are resolved against the parent directory of the services home.
		String installationArea =
			FileUtils.getParent(getServices().getHome());
		sourceFileLocation =
			FileUtils.createFileName(installationArea, sourceFileLocation);

		return sourceFileLocation;
	}

  /**
   * install method.
   *
   * @param support product action support
   * @exception ProductException
   */
 
  public void install(ProductActionSupport support)
    throws ProductException {

    // We need to track the installed files so that they can be uninstalled
    // later. The list is written to a file on disk.

	  if (DGYUtil.isOs400())
	  {
		  OS400Service oServ = DGYUtil.getOS400Service ();
		  try {
                    // Any install type other than 2 uses the inherited local copy; only type 2
                    // copies to the IFS over the AS400 connection.
                    if(oServ.installType() != 2){
                        super.install (support);
                    }else{
				AS400 as400 = DGYUtil.getAS400 ();
				ProductService pserv = (ProductService)getService("productService");

				installed = new InstalledFiles400 ();
				String uninstallList = getBeanId() + "/installed";
				// The index file is registered under beanId/installed before any records are
				// written. Uninstall reads that resource back when no in-memory list exists.
				support.putUninstallerResource (installed.getIndexFileName(),
					 uninstallList);

				support.removeUninstallerResourceExclusion(uninstallList);

				DGYUtil.getFileService ();
				SourceFile []srcFiles = getFiles();

				String installLocation = getProductTree().getInstallLocation(this);
				installLocation = DGYFileUtil.canonizePath (installLocation);

				for (int i = 0; i < srcFiles.length; i++)
				{
					SourceFile sf = srcFiles [i];
					String sourceLocation = getSourceFileLocation(sf);
					sourceLocation = DGYFileUtil.canonizePath (sourceLocation);
					logEvent(this, "dbg", "sourceFile Location=" + sourceLocation);
					copyFilesRemote ( support,
									oServ,
									as400,
									sourceLocation,
									installLocation);
				}

			}
		} catch (Exception e)
		{
			// Errors are traced and not rethrown, so a failed remote copy does not stop the
			// install.
			MessageTrace.traceException (e);
		}
		finally
		{
			if (installed != null)
			{
				try
				{
					// close writes the EOF marker; without it, later reads run off the end of the
					// file and throw.
					installed.close();
				}
				catch (IOException e) {}
			}
		}
	} else
		super.install(support);
  }

  /**
   * uninstall method.
   *
   * @param support product action support
   * @exception ProductException
   */
  public void uninstall(ProductActionSupport support)
    throws ProductException {
    if(DGYUtil.isOs400()){
      OS400Service oServ = DGYUtil.getOS400Service ();

      try
      {
		  if(oServ.installType() != 2){
                        super.uninstall (support);
		  }else{
			// Reads the temp index file this instance wrote; otherwise reads the copy packaged
			// with the uninstaller.
			if (installed != null) {
				installed = new InstalledFiles400(new URL("ismpfile", "", -1, URLUtils.encode(installed.getIndexFileName())));
			} else {
				installed = new InstalledFiles400(getResource(getBeanId() + "/installed"));
			}
			//delete each installed file.
			try {
			for (InstalledFile400 file = installed.read();
				 file != null;
				 file = installed.read())
			{
					AS400 as400 = DGYUtil.getAS400 ();
					IFSFile ifsFile = new IFSFile (as400, file.fileName);
				try
				{
					//Let the installer get as much done as possible, even if some error occurs.
					if (ifsFile.exists ())
						ifsFile.delete ();
				} catch (Exception e)
				{
					logEvent(this, "wrn", "Error deleting file \"" + file.fileName + "\": " + e.getMessage());
					MessageTrace.traceException (e);
				}
			}
			} finally {
				installed.close();
			}
		  }
      }catch(Exception e){MessageTrace.traceException(e);}
    } else {
      super.uninstall(support);
    }
  }


  /**
   * Returns false when the source is missing, a directory holds no files, or the copy fails. Other
   * errors propagate to the caller.
   */
  private boolean copyFilesRemote(ProductActionSupport support,
								OS400Service oServ,
								AS400 as400,
								String sourceLocation,
								String installLocation)
	throws Exception
   {
		File src = new File (sourceLocation);
		if (!src.exists ())
		{
			logEvent(this, "wrn", "Source file does not exist: " + sourceLocation);
			return false;
		}

		IFSFile tgtDir = new IFSFile (as400, installLocation);
		if (!tgtDir.exists ())
		{
			tgtDir.mkdirs ();
		}

		if (!src.isFile ())
		{	//Not a file, probably a directory

			Vector files = new Vector ();
			getDirectoryTree (support, sourceLocation, files);

			if (files.size () == 0)
			{
				logEvent(this, "wrn", "No files found to copy from directory tree \"" + sourceLocation + "\" to \"" + installLocation + "\"");
				return false;
			}

			String []srcFileList = new String[0];
			srcFileList = (String [])files.toArray (srcFileList);
			// Targets keep the path below the source root, e.g. /src/pkg/lib/a.jar with source
			// /src/pkg and install /inst gives /inst/lib/a.jar.
			int prefixLength = sourceLocation.length();
			String[] tgtFileList = new String[srcFileList.length];
			for (int i = 0; i < srcFileList.length; i++)
			{
			  String tgtFileName = installLocation + srcFileList[i].substring(prefixLength);
			  tgtFileList[i] = DGYFileUtil.canonizePath (tgtFileName);
			  // Every target is recorded before the copy, so files from a failed copy are still
			  // listed for uninstall.
			  this.installed.add(tgtFileList[i], -1);
			}
		      logEvent(this, "wrn", "Copying " + srcFileList.length + " file(s) from directory tree \"" + sourceLocation +"\" to \"" + installLocation + "\"");

			try
			{
				oServ.copyLocalToOS400(srcFileList, tgtFileList);

			} catch (Exception e)
			{
				logEvent(this, "wrn",
					"Error copying directory tree from \"" + sourceLocation + "\" to \"" + installLocation + "\": " + e.getMessage());
				MessageTrace.traceException(e);
				return false;
			}

		} else
		{	//It is a file
		String fileName = src.getName();
		// A single file goes directly under installLocation, with "/" as the IFS separator.
		String tgtFileName = installLocation + "/" + fileName;

		  logEvent(this, "dbg", "Copying file \"" + sourceLocation + "\" to \"" + tgtFileName + "\"");
			try
			{
				oServ.copyLocalToOS400(sourceLocation, tgtFileName);

			} catch (Exception e)
			{
			   logEvent(this, "wrn", "Error copying file \"" + sourceLocation + "\" to \"" + tgtFileName + "\": " + e.getMessage());
				MessageTrace.traceException(e);
				return false;
			}

			//track the installLocation directory with the product service.
			support.putInstalledDirectory (installLocation);
			this.installed.add(tgtFileName,-1);
		}

		return true;
   }


	/**
	 * Recursively collects canonical paths of plain files, treating any other entry as a
	 * directory. An error is logged and drops the rest of that directory.
	 */
	private void getDirectoryTree(ProductActionSupport support, String sourceDir, Vector files) {
		try {
			int i;
			File f = new File (sourceDir);
			File[] contents = f.listFiles();
			for (i = 0; i < contents.length; i++) {
				String fullname = contents[i].getCanonicalPath();
				if (contents[i].isFile()) {
					files.add(fullname);
				} else {
					// Not a file, so assume it's a directory
					getDirectoryTree(support, fullname, files);
				}
			}
		} catch (Exception e) {
			logEvent(this, "wrn", "Error listing directory \"" + sourceDir + "\": " + e.getMessage());
			MessageTrace.traceException (e);
		}
	}


	public void build(ProductBuilderSupport support) {
		super.build(support);
		try{
			// Packages the inner list classes so that the uninstaller can read the index file.
			support.putClass("com.installshield.product.actions.ExternalFiles");
			support.putClass("com.ibm.rtpwid.ismp.product.actions.ExternalFiles400$InstalledFile400");
			support.putClass("com.ibm.rtpwid.ismp.product.actions.ExternalFiles400$InstalledFiles400");
		}catch(java.io.IOException ioe){System.out.println("Error adding support classes to jar.");ioe.printStackTrace();}
	}


 /** Maintains a list of installed files; a record is written for every file
   * installed. It is up to the caller to close() on this class.
   */
  class InstalledFiles400
  {
    private final int READ = 1;
    private final int WRITE = 2;

    /**
     * Each record is a 0 byte, a UTF name and a long timestamp; this byte ends the list.
     */
    private final byte EOF = (byte) -128;

    private int mode;
    private String indexFileName;
    private DataOutputStream out;
    private DataInputStream in;

    /**
     * Add a file to the installed files list.
     *
     * @param fileName String
     */
    void add(String fileName, long timestamp) throws IOException {
      // Throws Error if the list was opened for reading.
      if (mode != WRITE)
        throw new Error();
      out.writeByte(0);
      out.writeUTF(fileName);
      out.writeLong(timestamp);
    }


    /** Close this instance
      * @exception java.io.IOException
      */
    void close() throws IOException {
      if (mode == WRITE) {
        out.writeByte(EOF);
        out.flush();
        out.close();
      } else if (mode == READ) {
        in.close();
      } else
        throw new Error();
    }


    /**
     * Get the file name of the temporary file this instance -> indexFileName
     *
     * @return String
     */

    String getIndexFileName() {
      return indexFileName;
    }


    /**
     * Read a record from in
     *
     * @return InstalledFile400
     * @exception java.io.IOException
     */

    InstalledFile400 read() throws IOException {
      if (mode != READ)
        throw new Error();
      // Any type byte other than EOF is read as the start of a record.
      byte type = in.readByte();
      if (type == EOF)
        return null;
      String name = in.readUTF();
      long lastModified = in.readLong();
      return new InstalledFile400(name, lastModified);
    }



    /**Construct an object that is prepared for writing
      *
      * @exception java.io.IOException
      */
    InstalledFiles400() throws IOException {
      mode = WRITE;
      // The index is written to a new temp file, which the caller must close to finish the list.
      indexFileName = FileUtils.createTempFile();
      FileOutputStream t = new FileOutputStream(indexFileName);
      out = new DataOutputStream(t);
    }


    /** Construct an object that is prepared for reading from the specified url.
      * @param file URL
      * @exception java.io.IOException
      */
    InstalledFiles400(URL file) throws IOException {
      mode = READ;
      in = new DataInputStream(file.openStream());
    }
  }

  class InstalledFile400
  {
    final String fileName;
    final long   lastModified;

    InstalledFile400 (String name, long time)
    {
       this.fileName = name;
       this.lastModified = time;
    }
  }

}
