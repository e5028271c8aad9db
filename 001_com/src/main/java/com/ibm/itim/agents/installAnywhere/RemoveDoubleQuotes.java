/*
 * Strips one pair of surrounding double quotes from installer variables whose names are listed in
 * a properties file. install and uninstall each load the properties into the shared
 * adapterInstallerProps field and only then call setIAVariable, which depends on that field being
 * filled. Only the property names are used, never their values. setIAVariable reads each variable
 * through whichever proxy it receives, writes back the unquoted value, and returns a log buffer
 * that the caller prints.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This custom code will remove double quotes, if any, from the value specified
 * for a variable.
 * This class assumes that the variable is passed as a property file.
 * It extracts the variables and their corresponding values from the property file 
 * and resets the values by removing the double quotes.
 */
public class RemoveDoubleQuotes extends CustomCodeAction {
	
	/**
	 * Assigned only by install; uninstall prints to standard output instead.
	 */
	private CustomError logger = null;
	private String installerPropFilePath;
	/**
	 * Shared between the entry points and setIAVariable, and it must be loaded before
	 * setIAVariable runs.
	 */
	Properties adapterInstallerProps = null;
	@Override
	public void install(InstallerProxy installerproxy) throws InstallException {
		try{
			logger = (CustomError)installerproxy.getService(CustomError.class);
			logger.appendMessage("************************************* Start RemoveDoubleQuotes ************************************* : install()");
			logger.log();
			installerPropFilePath = installerproxy.substitute("$PROPERTY_FILE_PATH$");
			logger.appendMessage("installerPropFilePath:"+installerPropFilePath);
			logger.log();
			adapterInstallerProps = new Properties();
			try (InputStream propertiesFileName = new FileInputStream(installerPropFilePath)) {
				adapterInstallerProps.load(propertiesFileName);
			}

			StringBuffer buffout = setIAVariable(true,installerproxy);
            logger.appendMessage(buffout.toString());
            logger.log();
            logger.appendMessage("************************************* End RemoveDoubleQuotes ************************************* : install()");
            logger.log();	  
		}catch(Exception e){
			// logger is still null if getService failed, so the check keeps this handler from
			// throwing in turn.
			if (logger != null) {
				logger.appendMessage("Error Occured :"+e.getMessage());
				logger.log();
			}
		}
	}
	
	/**
	 * Takes the proxy as an Object so that one loop serves both install and uninstall; isInstall
	 * must match the proxy's actual type for the casts to succeed.
	 */
	private StringBuffer setIAVariable(boolean isInstall, Object proxy){
		StringBuffer buff = null;
		try{
			InstallerProxy installerproxy = null;
			UninstallerProxy uninstallerProxy = null;
			if (isInstall)
				installerproxy = (InstallerProxy)proxy;
			else
				uninstallerProxy =(UninstallerProxy) proxy;
			
			buff = new StringBuffer();
			Enumeration enumProps = adapterInstallerProps.propertyNames();
			String key = "";
			while (enumProps.hasMoreElements()) {
				key = (String) enumProps.nextElement();
				// A name is wrapped only when it has no "$" at either end. "DB_NAME" becomes
				// "$DB_NAME$", while "$DB_NAME" or "DB_NAME$" is passed to substitute as it
				// stands.
				if (!key.startsWith("$"))
					if(!key.endsWith("$"))
						key = "$"+key+"$";
				buff.append("Key is:"+key).append("\n");
				String userselectedInput = null;
				if (isInstall)
					userselectedInput = installerproxy.substitute(key);
				else
					userselectedInput = uninstallerProxy.substitute(key);
				
				buff.append("IA variable :" + key + " value is :"+ userselectedInput).append("\n");
				// Null or empty values are skipped, and nothing is written for them.
				if (userselectedInput != null && userselectedInput.length() > 0) {
					// remove leading and trailing white spaces
					userselectedInput= userselectedInput.trim();
					// Requiring a length above 2 leaves a lone quote or an empty quote pair
					// unchanged. A value of "/opt/app" with surrounding spaces becomes /opt/app.
					// Only the outer pair goes, so "a"b" becomes a"b.
					if (userselectedInput.startsWith("\"")&& userselectedInput.endsWith("\"")&& userselectedInput.length()>2) {
						userselectedInput = userselectedInput.substring(1,userselectedInput.length() - 1);
						buff.append("IA variable :" + key + " value is :"+ userselectedInput).append("\n");
						if (isInstall)
							installerproxy.setVariable(key, userselectedInput);
						else
							uninstallerProxy.setVariable(key,userselectedInput);
					}
				}
			}
			return buff;
		}catch(Exception e){
			buff.append("Error Occured :"+e.getMessage()).append("\n");
		}	
		return buff;
	}
	
	@Override
	public void uninstall(UninstallerProxy uninstallerproxy)
			throws InstallException {
		try{
			System.out.println("************************************* Start RemoveDoubleQuotes ************************************* : uninstall()");
			installerPropFilePath = uninstallerproxy.substitute("$PROPERTY_FILE_PATH$");
			
			System.out.println("installerPropFilePath:"+installerPropFilePath);
			adapterInstallerProps = new Properties();
			try (InputStream propertiesFileName = new FileInputStream(installerPropFilePath)) {
				adapterInstallerProps.load(propertiesFileName);
			}

			StringBuffer buffout = setIAVariable(false,uninstallerproxy);
            System.out.println(buffout.toString());
            System.out.println("************************************* End RemoveDoubleQuotes ************************************* : uninstall()");
	    
		}catch(Exception e){
			// Any failure, including a missing properties file, is only printed; uninstall still
			// returns normally.
			System.out.println("Error Occured :"+e.getMessage());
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
	
}
