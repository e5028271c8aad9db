/*
 * Aborts a silent InstallAnywhere run when the installer variable holding an abort reason resolves
 * to a non-null string, writing that reason to the installer log first. install reads both
 * variables through the proxy and acts only in silent mode; uninstall does nothing.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class AbortSilentInstallation extends CustomCodeAction 
{

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

	@Override
	public void install(InstallerProxy proxy) throws InstallException {
		
		// Get the logging facility
		com.zerog.ia.api.pub.CustomError logger = null;
		try 
		{			
			logger = (CustomError) proxy.getService(CustomError.class);
			logger.appendMessage("************************************* Start AbortSilentInstallation ************************************* : install()");
			logger.log();
			String abortInstallationReasonstr = proxy.substitute("$ABORTINSTALLTION_REASON$");

			String InstallationType = proxy.substitute("$INSTALLER_UI$");
			// Case is ignored for the mode, so SILENT and silent both abort; GUI or console runs
			// only log the start and end markers.
			if (abortInstallationReasonstr != null && InstallationType != null	&& InstallationType.equalsIgnoreCase("silent"))
			{
				logger.appendMessage("Silent Installation");
				logger.log();
				logger.appendMessage(abortInstallationReasonstr);
				logger.log();
				proxy.abortInstallation(0);
			}
			logger.appendMessage("************************************* End AbortSilentInstallation ************************************* : install()");
			logger.log();
		} 
		catch (Exception e) 
		{
			// Exceptions from the proxy or logger are logged with error code 97 and not rethrown,
			// so install returns normally.
			logger.appendError("Exception occured", 97);
			logger.appendMessage("Exeception occured : " + e.getMessage());
			logger.log();
		} 
		catch (Error e) 
		{
			logger.appendMessage("Error occured : " + e.getMessage());
			logger.log();
		}
		
	}

	@Override
	public void uninstall(UninstallerProxy arg0) throws InstallException {
	}

}
