/*
 * Finds the adapter solution directory named in etc/global.properties under the install directory
 * and publishes it as $SOLUTION_DIR_NAME$, with $SOLUTION_DIR_FOUND$ marking success. install and
 * uninstall both delegate to setSolDir, passing their proxy as Object with a flag that tells
 * setSolDir which proxy type to cast to. install writes the returned trace to the installer log;
 * uninstall prints it to standard output.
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

public class GetITDISolDir extends CustomCodeAction
{

	public String getInstallStatusMessage()
	{
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}

	public void install(InstallerProxy	proxy) throws InstallException
	{
		try
		{
			CustomError logger = null;
			logger = (com.zerog.ia.api.pub.CustomError)proxy.getService(com.zerog.ia.api.pub.CustomError.class);  
			logger.appendMessage("************************************* Start GetITDISolDir ************************************* : install()");
			logger.log(); 
			 
			// The returned buffer holds the properties file path and the directory found, if any.
			StringBuffer buff = setSolDir(true, proxy);	
			logger.appendMessage(buff.toString());
			logger.log();
 
			logger.appendMessage("************************************* End GetITDISolDir ************************************* : install()\n");
			logger.log();
		}
		catch(Exception	e)
		{
			e.printStackTrace();
		}
	}

	
	public void uninstall(UninstallerProxy	proxy) throws InstallException
	{
		try
		{
			System.out.println("************************************* Start GetITDISolDir ************************************* : install()");
			StringBuffer buff = setSolDir(false, proxy);
			System.out.println(buff.toString());
			System.out.println("************************************* End GetITDISolDir ************************************* : install()");
		}
		catch(Exception	e)
		{
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * The flag must match the proxy's real type: true casts to InstallerProxy, false to
	 * UninstallerProxy, and a mismatch throws ClassCastException, which the catch below prints.
	 */
	public StringBuffer setSolDir(boolean isInstall,  Object installProxy)
	{
		StringBuffer buff = new StringBuffer();
		BufferedReader br = null;
		try
		{
			
			InstallerProxy installerproxy = null;
			UninstallerProxy	uninstallerProxy = null;
			
			String itdiInstallLocation;
			
			if(isInstall)
			{
				installerproxy = (InstallerProxy)installProxy;
				itdiInstallLocation = installerproxy.substitute("$USER_INSTALL_DIR$");
			}
			else
			{
				uninstallerProxy = (UninstallerProxy) installProxy;
				itdiInstallLocation = uninstallerProxy.substitute("$USER_INSTALL_DIR$");
			}	
			String commentChars = "";
			String lineString = "";
			int		beginIndex=0, endIndex = 0;
			String adapterSolDir = "";
			String globalPropertiesFile = "";
			
			// The platform also sets the comment prefix: lines starting with rem are skipped on
			// Windows, lines starting with # elsewhere.
			if (System.getProperty("os.name").indexOf("Win")!=-1 )
			{
				globalPropertiesFile = itdiInstallLocation + "\\etc\\global.properties";
				commentChars = "rem";
			}
			else
			{
				globalPropertiesFile = itdiInstallLocation + "/etc/global.properties";
				commentChars = "#";
			}
			buff.append("globalPropertiesFile : " + globalPropertiesFile+"\n");
			
			// Open the global.properties file
	        br = new BufferedReader(new FileReader(globalPropertiesFile));
	        
			boolean adpterSolDirFound = false;
			// $SOLUTION_DIR_FOUND$ is reset only after the file has opened, so a missing file
			// leaves the variable with its earlier value.
			if(isInstall)
			{
				installerproxy.setVariable("$SOLUTION_DIR_FOUND$", "false");
			}
			else
			{
				uninstallerProxy.setVariable("$SOLUTION_DIR_FOUND$", "false"); 
			}
			// Stops at the first uncommented line holding ADAPTER_SOLDIR= or when the reader
			// reports no more ready input.
			while(br.ready() && !adpterSolDirFound)
		    {
				// Read one line
				lineString = br.readLine().trim();
			
				// If its a comment don't process that
			    if (lineString.startsWith(commentChars))
			        continue;
			    
			    // If the solution directory entry is found
			    else if (lineString.indexOf("ADAPTER_SOLDIR=") != -1)
			    {
			    	// Extract the solution directory name
			    	beginIndex = lineString.indexOf("\"");
			    	// The value is the trimmed text between the first and last double quote:
			    	// ADAPTER_SOLDIR=" timsol " gives timsol. A line with fewer than two quotes
			    	// makes substring throw, ending the scan with the found flag still false.
			    	endIndex = lineString.lastIndexOf("\"");
			    	adapterSolDir = lineString.substring(beginIndex+1, endIndex);
			    	adapterSolDir = adapterSolDir.trim();
			    	buff.append("adapterSolDir : " + adapterSolDir+"\n");
			    
					if(isInstall)
					{
						installerproxy.setVariable("$SOLUTION_DIR_NAME$", adapterSolDir);
						installerproxy.setVariable("$SOLUTION_DIR_FOUND$", "true");
			    	}
					else
					{
						uninstallerProxy.setVariable("$SOLUTION_DIR_NAME$", adapterSolDir);
	                    uninstallerProxy.setVariable("$SOLUTION_DIR_FOUND$", "true");
					}		    	 
			    }
		    }
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
		catch(Error e)
		{
		    e.printStackTrace();
		}
		finally
		{
			// Closing here releases the reader on every exit path, including the exception paths
			// above.
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return buff;
		
	}

}
