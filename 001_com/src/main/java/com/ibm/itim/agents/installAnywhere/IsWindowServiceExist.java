/*
 * Checks whether a Windows service for the dispatcher already exists, using the name the user
 * entered with ibmdisrv- prepended, and reports the result in $IS_DISPATCHER_SERVICE_EXIST$. Only
 * when the service is absent is the prefixed name stored in $DISPATCHER_SERVICE_NAME$. install
 * fetches the Win32 service into a field that isWindowsServiceExist then queries.
 */
package com.ibm.itim.agents.installAnywhere;

import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class IsWindowServiceExist extends CustomCodeAction
{

	/**
	 * Set in install; isWindowsServiceExist reads it, so calling that method before install would
	 * dereference null.
	 */
	private Win32Service dispatcherService = null;

	public void install(InstallerProxy proxy) throws InstallException 
	{
		// Any exception in this block is caught below and dropped without a log entry, so
		// variables not yet set keep their earlier values.
		try
		{
			CustomError logger = null;	
	    	logger = (com.zerog.ia.api.pub.CustomError)proxy.getService(com.zerog.ia.api.pub.CustomError.class); 
	    	logger.appendMessage("************************************* Start IsWindowServiceExist ************************************* : install()");
			logger.log();
		
			String serviceName = proxy.substitute("$USER_DISPATCHER_SERVICE_NAME$");
		
			logger.appendMessage("serviceName is:"+ serviceName);
			logger.log();
		
			// Trim the service name and reject a blank one
			serviceName = serviceName.trim();
		
			if(serviceName.length() == 0)
			{
				// A blank name reports true, the same value as an existing service, and no service
				// name is stored.
				proxy.setVariable("$IS_DISPATCHER_SERVICE_EXIST$", "true");
				logger.appendMessage("Blank service name is not allowed");
				logger.log();
				return;
			}
			
			// Prepend "ibmdisrv-" to the service name coming from installanywhere variable
			serviceName = "ibmdisrv-"+serviceName;
		
			String operatingSystemName = System.getProperty("os.name");
			logger.appendMessage("Osname is:"+ operatingSystemName);
			logger.log();
		
			dispatcherService = (Win32Service)proxy.getService(Win32Service.class);
			// Example: an entry of " adapter1 " is trimmed and checked as ibmdisrv-adapter1.
			if (isWindowsServiceExist(serviceName))
			{
				logger.appendMessage("SERVICE:"+serviceName+ " exist");
				logger.log();
				proxy.setVariable("$IS_DISPATCHER_SERVICE_EXIST$", "true");
			}
			else
			{
				
				proxy.setVariable("$IS_DISPATCHER_SERVICE_EXIST$", "false");
				proxy.setVariable("$DISPATCHER_SERVICE_NAME$", serviceName);
            	logger.appendMessage("SERVICE:" + serviceName + " Does not exist");
            	logger.log();
			}
			 
			logger.appendMessage("************************************* Stop IsWindowServiceExist ************************************* : install()");
			logger.log();
		}
		catch(Exception e)
		{
		
		}
	}

	public void uninstall(UninstallerProxy unInstallerProxy) throws InstallException 
	{
	}

	public String getInstallStatusMessage() 
	{
		return "";
	}

	public String getUninstallStatusMessage() 
	{
		return "";
	}

	public boolean isWindowsServiceExist(String serviceName)
	{
		// A ServiceException from the lookup returns this false value, so a failed check reads the
		// same as a missing service.
		Boolean isServiceStarted = false;
        
		try {
			return dispatcherService.serviceExists(serviceName);
		} catch (ServiceException e) {
			e.printStackTrace();
			return isServiceStarted;
		}
       
	}
}
