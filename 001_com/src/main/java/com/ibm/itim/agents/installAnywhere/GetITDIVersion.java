/*
 * Reads the version property from build.properties in the etc folder of the install directory and
 * stores it in the $ITDI_VERSION$ installer variable. install picks the path separator from the
 * os.name system property, checks that the file exists through the InstallShield file service,
 * then loads it. Failures are logged, not thrown. uninstall does nothing.
 */
package com.ibm.itim.agents.installAnywhere;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class GetITDIVersion extends CustomCodeAction 
{
	
    /**
     * File name only; install joins it to the etc path it builds.
     */
    private final String fileName = "build.properties";
    
    public GetITDIVersion()
    {
    }

	@Override
	public String getInstallStatusMessage() 
	{
		return "Checking for ITDI version...";
	}

	@Override
	public String getUninstallStatusMessage() 
	{
		// Nothing to check during uninstall
		return "";
	}

	@Override
	public void install(InstallerProxy proxy) throws InstallException 
	{
        com.zerog.ia.api.pub.CustomError    logger = null;			
		try
		{
			// Get the logging facility	
			logger = (com.zerog.ia.api.pub.CustomError)proxy.getService(com.zerog.ia.api.pub.CustomError.class);		
			logger.appendMessage("In GetITDIVersion : install()");
			logger.log();
			
			String itdiInstallLocation = proxy.substitute("$USER_INSTALL_DIR$");
			String fullPathToETCFolder = "";

			//Getting the FileService
			FileService fileService = (FileService) proxy.getService(FileService.class);
			
			// Windows is detected by Win appearing anywhere in os.name; an install dir of C:\TDI
			// gives C:\TDI\etc\build.properties.
			if (System.getProperty("os.name").indexOf("Win")!=-1)
				fullPathToETCFolder = itdiInstallLocation + "\\etc\\";
			else
				fullPathToETCFolder = itdiInstallLocation + "/etc/";
			
			
			// Using the FileService we now check if the file we are looking for exists in the specified location
			try
			{					
				// When the file is absent, $ITDI_VERSION$ is not set and only an informational
				// message is logged.
				if(fileService.fileExists((fullPathToETCFolder+ this.fileName)))
				{
					logger.appendMessage("Path to build.properties file : " + fullPathToETCFolder + this.fileName );
					logger.log();
					Properties properties = new Properties();
					FileInputStream in = new FileInputStream(fullPathToETCFolder + this.fileName);
					// The finally block closes the stream even when load throws; that IOException
					// then reaches the handler below.
					try
					{
						properties.load(in);
					}
					finally
					{
						in.close();
					}
					
					// getProperty returns null when the file has no version key, and that null is
					// what setVariable receives.
					String version = properties.getProperty("version");
					
					proxy.setVariable("$ITDI_VERSION$", version);
					logger.appendMessage("ITDI Version is : " + version);
					logger.log();
				}
				else
				{
					logger.appendMessage("Build.properties file was not found in etc folder under ITDI installation");
					logger.log();
				}
			}catch(ServiceException se)
			{
				// A failed existence check is reported as a missing file, with error code 97 as in
				// the other handlers.
				logger.appendError("Build.properties file was not found in etc folder under ITDI installation",97);
				logger.setLogDescription("File not found");
				logger.appendMessage("ServiceExeception occured : " + se.getMessage() );
				logger.log();
			}catch(IOException ie)
			{
				logger.appendError("Error reading Build.properties file",97);
				logger.setLogDescription("Error reading Build.properties file");
				logger.appendMessage("IOExeception occured : " + ie.getMessage() );
				logger.log();
			}			
		}
		catch(Exception e)
		{
			logger.appendError("Exception occured",97);
			logger.setLogDescription("Error reading Build.properties file");
			logger.appendMessage("Exeception occured : " + e.getMessage());
			logger.log();
		}catch (Error e) 
		{
			logger.appendError("Error occured while reading the Build.properties file ",97);
			logger.setLogDescription("Error reading Build.properties file");
			logger.appendMessage("Exeception occured : " + e.getMessage());
			logger.log();
		}			
	}

	@Override
	public void uninstall(UninstallerProxy arg0) throws InstallException {
		
	}

}
