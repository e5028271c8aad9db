/*
 * Decides whether an adapter must be installed or upgraded by comparing the version already
 * present under the install directory with the version being installed. install reads a properties
 * file named by an installer variable and checks whether the adapter jar exists. If it does,
 * install calls getAdapterVer, which first calls getRequiredFileNames to load the main class name
 * and jar list from the same file, then loads that class in a URLClassLoader and calls its
 * getVersion method. Results go back as $INSTALL_ADAPTER$ and $UPGRADE_ADAPTER$. The fields carry
 * state between these calls, so their order matters.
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
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class GetAdapterVersion extends CustomCodeAction
{
	/**
	 * Set in install; getRequiredFileNames reopens this path, so install must run before it.
	 */
	String installerPropFilePath;

	/**
	 * Jar path relative to the install directory, taken from the adapterJarFilePath property.
	 */
	String adapterJarName;

	/**
	 * Set only by getRequiredFileNames and null until that method has loaded the properties file.
	 */
	String adapterMainClassName;

	/**
	 * Set in install; getAdapterVer and getRequiredFileNames log through it, so they depend on
	 * install having run first.
	 */
	com.zerog.ia.api.pub.CustomError	logger		= null;

	public void install(InstallerProxy proxy) throws InstallException
	{
		try
		{
			// Get the logging facility
			logger = (com.zerog.ia.api.pub.CustomError) proxy.getService(com.zerog.ia.api.pub.CustomError.class);
			logger.appendMessage("************************************* Start GetAdapterVersion ************************************* : install()");
			logger.log();

			int currVerInt = 0;
			int instVerInt = 0;

			String installLocWithSlashes = "";

			String itdiInstallLocation = proxy.substitute("$USER_INSTALL_DIR$");

			installerPropFilePath = proxy.substitute("$PROPERTY_FILE_PATH$");

			for (int i = 0; i < itdiInstallLocation.length(); i++)
			{

				if ( (itdiInstallLocation.charAt(i) == '\\') || (itdiInstallLocation.charAt(i) == '/'))
				{
					installLocWithSlashes += "//";
				}
				else
				{
					installLocWithSlashes += itdiInstallLocation.charAt(i);

				}

			}

			logger.appendMessage("installerPropFilePath : " + installerPropFilePath);
			logger.log();

			logger.appendMessage("itdiInstallLocation : " + itdiInstallLocation);
			logger.log();

			logger.appendMessage("installLocWithSlashes : " + installLocWithSlashes);
			logger.log();

			FileService fileService = (FileService) proxy.getService(FileService.class);

			Properties adapterInstallerProps = new Properties();
			InputStream propertiesFileName = new FileInputStream(installerPropFilePath);
			adapterInstallerProps.load(propertiesFileName);
			propertiesFileName.close();

			setAdapterJarName(adapterInstallerProps.getProperty("adapterJarFilePath"));

			// No separator is inserted between the install location and the jar property value.
			String adapterJarCompletePath = itdiInstallLocation + adapterJarName;

			// Each pass replaces every "//" with the platform separator; after the first pass none
			// remain, so later passes change nothing. On Windows a/b//c becomes a/b\c.
			for (int j = 0; j < adapterJarCompletePath.length(); j++)
			{
				if (System.getProperty("os.name").indexOf("Win") != -1)
					adapterJarCompletePath = adapterJarCompletePath.replace("//", "\\");
				else
					adapterJarCompletePath = adapterJarCompletePath.replace("//", "/");
			}

			logger.appendMessage("adapterJarCompletePath : " + adapterJarCompletePath);
			logger.log();

			String currAdapterVer;
			
			try
			{
				// An existing jar means the adapter is present, so plain install is turned off and
				// the version comparison below decides $UPGRADE_ADAPTER$.
				if (fileService.fileExists(adapterJarCompletePath))
				{			
					proxy.setVariable("$INSTALL_ADAPTER$", "false");

					currAdapterVer = getAdapterVer(adapterJarName, installLocWithSlashes);
					String[] currVerArray = currAdapterVer.split("\\.");
					logger.appendMessage("currAdapterVer : " + currAdapterVer);
					logger.log();

					String instAdapterVer = proxy.substitute("$INSTALLING_ADAPTER_VERSION$");
					String[] instVerArray = instAdapterVer.split("\\.");
					// Compares up to four dotted parts numerically, treating missing parts as 0,
					// and stops at the first difference. Example: current 7.1.2 against installing
					// 7.1.10 gives 2 < 10 at the third part, so upgrade becomes true. If all four
					// parts match, $UPGRADE_ADAPTER$ is left as it was. A non-numeric part throws
					// NumberFormatException, handled by the outer catch.
					for (int i = 0; i < 4; i++)
					{
						currVerInt = i < currVerArray.length ? Integer.parseInt(currVerArray[i]) : 0;
						instVerInt = i < instVerArray.length ? Integer.parseInt(instVerArray[i]) : 0;
						if (instVerInt < currVerInt)
						{
							proxy.setVariable("$UPGRADE_ADAPTER$", "false");
							break;

						}
						else if (instVerInt > currVerInt)
						{
							proxy.setVariable("$UPGRADE_ADAPTER$", "true");
							break;
						}
					}
					

					logger.appendMessage("insAdapterVer : " + instAdapterVer);
					logger.log();

					logger.appendMessage("currAdapterVer: " + currAdapterVer);
					logger.log();
				}
				else
				{
					// Without the jar there is nothing to compare: install is set to true,
					// $UPGRADE_ADAPTER$ is not touched and the end marker is not logged.
					currAdapterVer = "0.0.0.0";
					
					proxy.setVariable("$INSTALL_ADAPTER$", "true");
					logger.appendMessage("currAdapterVer : " + currAdapterVer);
					logger.log();
					return;
				}
			}
			catch (ServiceException se)
			{
				se.printStackTrace();
				// If the file service throws, the method logs and returns without the end marker.
				logger.appendMessage("Service Exception : " + se.getMessage());
				logger.log();
				return;
			}

			logger.appendMessage("************************************* End GetAdapterVersion ************************************* : install()");
			logger.log();
			System.gc();

		}
		catch (java.lang.NumberFormatException nfe)
		{
			// These outer handlers print only to standard error, not to the installer log.
			nfe.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Returns the version reported by the adapter's main class, or 0.000 when the jar list is
	 * null, getVersion returns null or any step throws. AdapterPath is not read; the class name
	 * comes from the field that getRequiredFileNames sets.
	 */
	public String getAdapterVer(String AdapterPath, String installLoc)
	{
		String AdapVer = "0.000";
		URLClassLoader AdapterJCL = null;

		try
		{

			// Must run before className is read below, because this call is what sets
			// adapterMainClassName.
			Enumeration<Object> list = getRequiredFileNames();

			logger.appendMessage("getAdapterVer() : After calling getRequiredFileNames()");
			logger.log();

			if (list != null)
			{
				Vector<String> testVector = new Vector<String>();
				while (list.hasMoreElements())
				{
					String jarName = list.nextElement().toString();
					logger.appendMessage("getAdapterVer() : JarFileName : " + jarName);
					logger.log();
					// The property value is appended straight after the slash-doubled location,
					// with no separator added.
					testVector.add("file://///" + installLoc + jarName);
				}

				@SuppressWarnings("rawtypes")
				Class c;
				Object o;
				int i = 0;
				URL[] urls = new URL[testVector.size()];
				for (String tstVector : testVector)
				{
					urls[i] = new URL(tstVector);
					i++;
				}
				// With no parent given, the loader delegates to the system class loader first, as
				// URLClassLoader does by default.
				AdapterJCL = new URLClassLoader(urls);
				logger.appendMessage("getAdapterVer() : After instantiating URLClassLoader");
				logger.log();

				String className = adapterMainClassName;

				c = AdapterJCL.loadClass(className);
				logger.appendMessage("getAdapterVer() : After loading the Main class");
				logger.log();

				@SuppressWarnings("unchecked")
				Method m = c.getMethod("getVersion");
				o = null;

				// getVersion is called on a fresh instance built with the no-argument constructor;
				// exceptions thrown inside it arrive as InvocationTargetException.
				o = m.invoke(c.newInstance());
				if (o != null)
				{
					AdapVer = o.toString();
				}
				logger.appendMessage("getAdapterVer() : Adapter version read successfully");
				logger.log();

				// Closing here and clearing the reference keeps the finally block from closing the
				// loader a second time.
				AdapterJCL.close();
				AdapterJCL = null;
				c = null;
				m = null;
				o = null;
			}

			System.gc();
		}
		catch (InvocationTargetException ite)
		{
			ite.printStackTrace();
			logger.appendMessage("InvocationTargetException Occurred: " + ite.getMessage());
			logger.log();
		}
		catch (IllegalArgumentException iarge)
		{
			iarge.printStackTrace();
			logger.appendMessage("IllegalArgumentException Occurred: " + iarge.getMessage());
			logger.log();
		}
		catch (ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
			logger.appendMessage("ClassNotFoundException Occurred: " + cnfe.getMessage());
			logger.log();
		}
		catch (NoSuchMethodException nsme)
		{
			nsme.printStackTrace();
			logger.appendMessage("NoSuchMethodException Occurred: " + nsme.getMessage());
			logger.log();
		}
		catch (IllegalAccessException iae)
		{
			iae.printStackTrace();
			logger.appendMessage("IllegalAccessException Occurred: " + iae.getMessage());
			logger.log();
		}
		catch (MalformedURLException mue)
		{
			mue.printStackTrace();
			logger.appendMessage("MalformedURLException Occurred: " + mue.getMessage());
			logger.log();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.appendMessage("Exception Occurred" + e.getMessage());
			logger.log();
		}
		catch (NoClassDefFoundError ncdf)
		{
			ncdf.printStackTrace();
			logger.appendMessage("NoClassDefFoundError Occurred : " + ncdf.getMessage());
			logger.log();
		}
		catch (Error err)
		{
			err.printStackTrace();
		}
		finally
		{
			// Releases the loader when an exception left it open after it was created.
			if (AdapterJCL != null)
			{
				try
				{
					AdapterJCL.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
		return AdapVer;
	}


	/**
	 * getRequiredFileNames
	 * 
	 * @return Enumeration - The Enumeration is a list of files that must always be in the classpath.
	 */
	public Enumeration<Object> getRequiredFileNames()
	{
		// Reads the file again, stores adapterMainClassName in its field and removes that key.
		// Every remaining value, including adapterJarFilePath, is returned as a jar path for the
		// class loader, in hash table order rather than file order.
		Properties adapterInstallerProps = new Properties();
		Enumeration<Object> listOfDependentJars = null;
		try
		{

			InputStream propertiesFileName = new FileInputStream(installerPropFilePath);
			adapterInstallerProps.load(propertiesFileName);

			setAdapterMainClassName(adapterInstallerProps.getProperty("adapterMainClassName"));

			logger.appendMessage("getRequiredFileNames() : Adapter Jar Path : " + adapterJarName);
			logger.log();

			logger.appendMessage("getRequiredFileNames() : Adapter Main Class Name : " + adapterMainClassName);
			logger.log();

			adapterInstallerProps.remove("adapterMainClassName");

			listOfDependentJars = adapterInstallerProps.elements();
		
			propertiesFileName.close();

		}
		catch (IOException ioe)
		{
			System.out.println("I/O Exception");
			ioe.printStackTrace();
			// On a read failure the JVM exits with status 0 instead of returning.
			System.exit(0);

		}
		return listOfDependentJars;
	}


	
	public String getInstallStatusMessage() {
		return "";
	}

	
	public String getUninstallStatusMessage() {
		return "";
	}

	public void uninstall(UninstallerProxy arg0) throws InstallException {
	}


	public String getAdapterJarName()
	{
		return adapterJarName;
	}


	public void setAdapterJarName(String adapterJarName)
	{
		this.adapterJarName = adapterJarName;
	}

	public String getAdapterMainClassName() {
		return adapterMainClassName;
	}

	public void setAdapterMainClassName(String adapterMainClassName) {
		this.adapterMainClassName = adapterMainClassName;
	}

}
