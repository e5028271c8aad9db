/*
 * Installer action that checks whether the port entered in $USER_INPUT_PORTNUMBER$ can be bound on
 * this machine and writes "true" or "false" to $IS_PORTAVAILABLE$.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.ServerSocket;

public class ValidatePort extends CustomCodeAction {

	/**
	 * Set by install before isPortAvailable runs, because that method logs through it.
	 */
	private CustomError logger = null;
	private String strportNo = "";

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		try
		{
			logger = (CustomError)ip.getService(CustomError.class);         
			logger.appendMessage("************************************* Start ValidatePort ************************************* : install()");               
			logger.log();     

			strportNo = ip.substitute("$USER_INPUT_PORTNUMBER$");

			logger.appendMessage("Port Number is:"+strportNo);               
			logger.log();     

			// Removes every double quote before trimming; for example "\" 8080 \"" becomes "8080".
			strportNo = strportNo.replaceAll( "[\"]", "" );

			strportNo = strportNo.trim();
			// A blank entry is reported as unavailable without trying to bind.
			if(strportNo.length() ==0)
			{
				ip.setVariable("$IS_PORTAVAILABLE$", "false");
				logger.appendMessage("Blank Port is not allowed");               
				logger.log();
				return ;
			}

			if(isPortAvailable(strportNo))
			{
				logger.appendMessage("Port is not in use");               
				logger.log();
				ip.setVariable("$IS_PORTAVAILABLE$", "true");
			}else
			{
				ip.setVariable("$IS_PORTAVAILABLE$", "false");
				logger.appendMessage("Port is in use");               
				logger.log();
			}

			logger.appendMessage("************************************* Stop ValidatePort ************************************* : install()");
			logger.log();     

		}catch(Exception e)
		{}

	}

	/**
	 * Binds a ServerSocket on the port and closes it at once. A non-numeric value, an out-of-range
	 * number or a port already bound throws, is logged and gives false, while port 0 binds any
	 * free port and gives true.
	 */
	private  boolean isPortAvailable(String port)

	{
		{
			try
			{
				int portNo = Integer.parseInt(port);
				ServerSocket srv = new ServerSocket(portNo);
				srv.close();
				srv = null;
				return true;
			}
			catch(Exception e)
			{
				logger.appendMessage("Error Occured :"+e.getMessage());               
				logger.log();
			}
			return false;
		}
	}

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Nothing is undone at uninstall.
	 */
	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException {

	}

}
