/*
 * Reads the ADAPTER_SOLDIR setting from global.properties under the installer's $USER_INSTALL_DIR$
 * and publishes it as installer variables. Both install and uninstall delegate to setSolDir,
 * passing a flag that selects which proxy type it casts to. setSolDir returns a trace buffer,
 * which install writes to the installer log and uninstall prints to standard output. Failures are
 * printed as stack traces rather than thrown.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class GetITDISolDir extends CustomCodeAction {	
    
	public void install(InstallerProxy proxy) throws InstallException
    {
		try {
			CustomError 	logger		= null;
			logger = (CustomError)proxy.getService(CustomError.class);			
			logger.appendMessage("************************************* Start GetITDISolDir ************************************* : install()");
			logger.log();			
		
			StringBuffer buff = setSolDir(true, proxy);
			
    		logger.appendMessage(buff.toString());
    		logger.log();
    		logger.appendMessage("************************************* End GetITDISolDir ************************************* : install()\n");
			logger.log();		
		}
		catch(Exception e){
			e.printStackTrace();
		}
    }    
    
    /**
     * isInstall must match the runtime type of installProxy. A mismatch throws ClassCastException,
     * which is caught here, so only the trace gathered so far is returned.
     */
    public StringBuffer setSolDir(boolean isInstall, Object installProxy) {
		
		StringBuffer buff = new StringBuffer();
		BufferedReader br = null;
    	try {			
    		InstallerProxy installerproxy = null;
    		UninstallerProxy uninstallerProxy = null;
    		String itdiInstallLocation;
    		if (isInstall) {
    			installerproxy = (InstallerProxy)installProxy;
    			itdiInstallLocation = installerproxy.substitute("$USER_INSTALL_DIR$");
    		}
    		else {
    			uninstallerProxy = (UninstallerProxy)installProxy;
    			itdiInstallLocation = uninstallerProxy.substitute("$USER_INSTALL_DIR$");
    		}
			String commentChars = "";
			String lineString = "";
			int beginIndex = 0;
			int endIndex = 0;
			String adapterSolDir = "";
			String globalPropertiesFile = "";
			boolean adpterSolDirFound = false;
			// The "Win" test picks both the path separator and the comment prefix: "rem" on
			// Windows and "#" elsewhere.
			if (System.getProperty("os.name").indexOf("Win") != -1) {
				globalPropertiesFile = itdiInstallLocation + "\\etc\\global.properties";
				commentChars = "rem";
			}
			else {
				globalPropertiesFile = itdiInstallLocation + "/etc/global.properties";
				commentChars = "#";
			}
			buff.append("globalPropertiesFile : " + globalPropertiesFile + "\n");
			br = new BufferedReader(new FileReader(globalPropertiesFile));			
			// The flag is reset only after the file has opened, so a missing file leaves any
			// earlier value of $SOLUTION_DIR_FOUND$ in place.
			if (isInstall) {
				installerproxy.setVariable("$SOLUTION_DIR_FOUND$", "false");
			}
			else {
				uninstallerProxy.setVariable("$SOLUTION_DIR_FOUND$", "false");
			}
			// The scan runs to the end of the file, so a later matching line overrides the
			// variables set from an earlier one.
			while (br.ready() && !adpterSolDirFound) {
				lineString = br.readLine().trim();
				// Only lines beginning with this platform's prefix are skipped; on Windows a line
				// starting with "#" is still examined.
				if (!lineString.startsWith(commentChars)) {
					if (lineString.indexOf("ADAPTER_SOLDIR=") != -1) {
						// the value sits between the first and the last double quote
						beginIndex = lineString.indexOf("\"") ;
						endIndex = lineString.lastIndexOf("\"");
						// For example, ADAPTER_SOLDIR=" /opt/sol " gives " /opt/sol ", which trims
						// to "/opt/sol". With no quotes both indexes are -1, and substring(0, -1)
						// throws, ending the scan.
						adapterSolDir = lineString.substring(beginIndex+1, endIndex);						
						adapterSolDir = adapterSolDir.trim();
						buff.append("adapterSolDir : " + adapterSolDir + "\n");
						if (isInstall) {
							installerproxy.setVariable("$SOLUTION_DIR_NAME$", adapterSolDir);
							installerproxy.setVariable("$SOLUTION_DIR_FOUND$", "true");
						}
						else {
							uninstallerProxy.setVariable("$SOLUTION_DIR_NAME$", adapterSolDir);
							uninstallerProxy.setVariable("$SOLUTION_DIR_FOUND$", "true");
						}
					}
				}				
			}
		}
		catch (FileNotFoundException e) {					
			e.printStackTrace();
		}
		catch (IOException e) {	
			
			e.printStackTrace();
		}
		catch (Exception e) {	
			
			e.printStackTrace();
		}
		catch (Error e) {	
			
			e.printStackTrace();
		}
		finally {
			// Closing in finally releases the file even when parsing fails partway.
			if (br != null) {
				try {
					br.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buff;
	} 
    
	/**
	 * An empty string is returned as the status text for both install and uninstall.
	 */
	public String getInstallStatusMessage()
    {
        return ("");
    }

    public String getUninstallStatusMessage()
    {
        return ("");
    }

	public void uninstall(UninstallerProxy proxy) throws InstallException
    {	
    	try {    		
    		System.out.println("************************************* Start GetITDISolDir ************************************* : install()");			
		
    		// No CustomError service is obtained on this path, so the trace goes to standard
    		// output.
    		StringBuffer buff = setSolDir(false, proxy);				
    		System.out.println(buff.toString());
    		System.out.println("************************************* End GetITDISolDir ************************************* : install()");
    	}
		catch(Exception e){
			e.printStackTrace();
		}
	}
 
}
