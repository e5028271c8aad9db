package com.ibm.di.admin.ui;

import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.fc.AssemblyLineFC;
import com.ibm.di.server.ResourceHash;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Provides the methods used as callback routines by the UI of
 * the AssemblyLineFC.
 */
public class ALFCUtil {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n" +
												   "(c) Copyright Example Corp. 2003, 2006    " +
												   " All Rights Reserved. \n" +
												   "US Government Users Restricted Rights - Use, duplication or \n" +
												   "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String	PROPERTIES_FILE   = "assemblylinefc";

   /**
    * Message texts come from the "assemblylinefc" resource hash, loaded once when the class is
    * initialised.
    */
   private static ResourceHash 	sResHash = null;

	static {
		sResHash = ResourceHash.getHash(PROPERTIES_FILE);
	}

	/**
	 * Prefix added to AssemblyLine names that contain no '/'.
	 */
	private static final String AL_PREFIX = "/AssemblyLines/";

	/**
	 * It retrieves the list of the possible AssemblyLine operations and
	 * prompts the user to choose one of them.
	 * 
	 * @param config It is the abstract function config. of the function calling this 
	 *                  method.
	 * @param uiPanel It is the User Interface panel of the function in which this callback is
	 *                executed. It is not used.
	 *
	 * @returns It returns the name of the operation selected by the user.
	 */
	public static String selectOperation(BaseConfiguration config, JComponent uiPanel) {

		ConfigInstance confInst = null;
		// String concatenation turns a missing parameter into the text "null", so servername is
		// never null.
		String servername = "" + config.getParameter("server");

		try {

			Session session = null;
			AssemblyLineConfig asConfig = null;
			AssemblyLineFC alFc = new AssemblyLineFC();
			alFc.setConfiguration(config);

			try {

				// connect to the specified server
				session = alFc.connectServer(servername);

			} catch (Exception e) {

				// A failed connection ends the callback with null. A null session without an
				// exception means the local configuration is used instead.
				Util.messageError(sResHash.getString("ALFC.NO.SERVER.INSTANCE", 
																 e.getMessage()));
				return null;
				
			}

			// retrieve the assembly line name from the function operation's
			// property
			String nam = config.getStringParameter("assemblyLine");

			// With no AssemblyLine selected there are no operations to list.
			if(nam == null || nam.length() == 0) {

				return null;

			}

			// now we can have two possibilities on how to retrieve the
			// assemblyline config. If we connected to a remote server then
			// we query this server in order to get the config. Otherwise we
			// use the local config.
			if(nam.indexOf('/') < 0) {

  				// A bare name is qualified, so "Sync" becomes "/AssemblyLines/Sync". A name that
  				// already holds '/' is looked up unchanged.
  				nam = AL_PREFIX + nam;

			}

			if(session != null) {

				// first retrieve the selected config instance of the server.
				String configName = "" + config.getParameter("config");

				confInst = session.getConfigInstance(configName);

				if (confInst == null) {

					Util.messageError(sResHash.getString("ALFC.NO.CONFIG.INSTANCE", 
										new Object[] {configName, servername}));

					return null;
				}

				BaseConfiguration baseConfig = confInst.getConfiguration();

				asConfig = (AssemblyLineConfig)baseConfig.lookup(nam);

			} else {

        		asConfig = (AssemblyLineConfig)config.getMetamergeConfig().lookup(nam);

			}

			ContainerConfig contConf = asConfig.getOperations();

			Vector list = new Vector();

			// The choices are operation short names in container order.
			for(int i =0; i < contConf.size(); i++) {
			
				list.add(contConf.getConfig(i).getShortName());

			}

			// this will pop up a dialog in which the previous list
			// of operations is shown to choose and returns the selected
			// operation. The server name is given here as a title for
			// the dialog
			return Util.inputChoice(servername, new JComboBox(list));

		} catch (Exception e) {

			Util.messageError(e);

		}

		return null;
	}

	/**
	 * It retrieves the initialize schema of the assemblyline selected in the
	 * function operation level.
	 * 
	 * @param config It is the abstract function config. of the function calling this 
	 *                  method.
	 *
	 * @returns It returns the Initialize Schema config of the assemblyline selected in 
	 *             the operation.
	 */
	public static SchemaConfig getInitSchema(BaseConfiguration config) {

		ConfigInstance confInst = null;
		OperationConfig oper;
		// The name is checked before connecting, so no connection is attempted when no
		// AssemblyLine is selected.
		String nam = config.getStringParameter("assemblyLine");

		if(nam == null || nam.length() == 0) {

			return null;

		}

		// now we can have two possibilities on how to retrieve the
		// assemblyline config. If we connected to a remote server then
		// we query this server in order to get the config. Otherwise we
		// use the local config.
		if(nam.indexOf('/') < 0) {

  			nam = AL_PREFIX + nam;

		}

		// get here the server
		String servername = "" + config.getParameter("server");

		try {

			Session session = null;
			AssemblyLineConfig asConfig = null;
			AssemblyLineFC alFc = new AssemblyLineFC();
			alFc.setConfiguration(config);

			try {

				// connect to the specified server
				session = alFc.connectServer(servername);

			} catch (Exception e) {

				Util.messageError(sResHash.getString("ALFC.NO.SERVER.INSTANCE2", 
					e.getMessage()));
				return null;
				
			}

			if(session != null) {

				// first retrieve the selected config instance of the server.
				String configName = "" + config.getParameter("config");

				confInst = session.getConfigInstance(configName);

				if(confInst == null) {

					Util.messageError(sResHash.getString("ALFC.NO.CONFIG.INSTANCE2", 
										new Object[] {configName, servername}));

					return null;

				}

				BaseConfiguration baseConfig = confInst.getConfiguration();

				asConfig = (AssemblyLineConfig)baseConfig.lookup(nam);

			} else {

        		asConfig = (AssemblyLineConfig)config.getMetamergeConfig().lookup(nam);

			}

			// get here the parent of this function operation configuration
			// that is the connector and update its schema.
			ConnectorConfig connConf = (ConnectorConfig)config.getParent();
			connConf.getSchema(true);

			// Update the schema of the function or the connector.
			if(connConf instanceof FunctionConfig) {
		
				connConf.getSchema(true);
				alFc.updateSchema((FunctionConfig)connConf);

			} else {

				if(connConf instanceof ConnectorConfig) {

					connConf.getSchema(true);
					alFc.updateSchemaConnector(connConf);

				}

			}

			// get here the $initialize operation
			oper = asConfig.getOperation("$initialize");

			if(oper == null) {

				return null;

			} else {

				return oper.getSchema(true);

			}

		} catch (Exception e) {

			e.printStackTrace();

			Util.messageError(e);

		}

		return null;
	}

	/**
	 * Prompts the user to choose an assembly line and returns its name.
	 * The names come from the config instance of the server when connected
	 * to one, otherwise from the local configuration.
	 * 
	 * @param config It is the abstract function config. of the function calling this 
	 *                  method.
	 * @param uiPanel It is the User Interface panel of the function in which this callback is
	 *                executed. It is not used.
	 *
	 * @returns It returns the name of the assemblyline selected by the user.
	 */
	public static String selectAL(BaseConfiguration config, JComponent uiPanel) {

		ConfigInstance confInst = null;

		// get here the server
		String servername = "" + config.getParameter("server");
		
		try {
		
			Session session = null;
			AssemblyLineFC alFc = new AssemblyLineFC();
			alFc.setConfiguration(config);

			try {

				// connect to the specified server
				session = alFc.connectServer(servername);

			} catch (Exception e) {

				Util.messageError(sResHash.getString("ALFC.NO.SERVER.INSTANCE3", 
					e.getMessage()));
				return null;
				
			}

			Vector list = new Vector();

			if(session != null) {

				// first retrieve the selected config instance of the server.
				String configName = "" + config.getParameter("config");

				confInst = session.getConfigInstance(configName);

				if(confInst == null) {

					Util.messageError(sResHash.getString("ALFC.NO.CONFIG.INSTANCE3", 
										new Object[] {configName, servername}));

					return null;

				}

				String[] names = confInst.getAssemblyLinesNames();

				for(int i=0; i<names.length; i++) {			

					list.add(names[i]);

				}

			} else {

				// Without a server session the names come from the local configuration.
				list = Util.getAvailableSystemComponents(config, 1);

			}

			// this will pop up a dialog in which the previous list
			// of assemblylines is shown to choose and returns the selected
			// assemblyline. The server name is given here as a title for
			// the dialog
			return Util.inputChoice(servername, new JComboBox(list));

		} catch(Exception e) {

			e.printStackTrace();

			Util.messageError(e);

		}

		return null;

	}

	/**
	 * Returns the id of the configuration instance of the server selected by the user.
	 * 
	 * @param config It is the abstract function config. of the function calling this 
	 *                  method.
	 * @param uiPanel It is the User Interface panel of the function in which this callback is
	 *                executed. It is not used.
	 *
	 * @returns It returns the id of the configuration selected by the user.
	 */
	public static String selectConfig(BaseConfiguration config, JComponent uiPanel) {

		// get here the server
		String servername = "" + config.getParameter("server");

		try {

			Session session = null;
			AssemblyLineFC alFc = new AssemblyLineFC();
			alFc.setConfiguration(config);

			// connect to the specified server
			session = alFc.connectServer(servername);

			// A null session means no server to choose a config instance from.
			if(session == null) {

				Util.messageInfo(sResHash.getString("ALFC.NO.SERVER"));

				return null;

			}

			// get here all the configuration instances of the given
			// server 
			ConfigInstance[] instances2 = session.getConfigInstances();

			Vector list = new Vector();

			// If reading a configuration fails, a message is shown and the names collected so far
			// are still offered.
			try {

				for(int i=0; i<instances2.length; i++) {

					list.add(instances2[i].getConfiguration().toString());

				}

			} catch (Exception e) {
				
				Util.messageError(sResHash.getString("ALFC.EXCEPTION", e.toString()));

			}

			// this will pop up a dialog in which the previous list
			// of confguration instances is shown to choose and returns the 
			// selected instance. The server name is given here as a title for
			// the dialog
			String selected = Util.inputChoice(servername, new JComboBox(list));

			// A cancelled or empty choice returns null.
			if(selected == null || selected.length() == 0) 			{

				return null;

			}

			// The choice is mapped back by comparing toString again; when two instances print the
			// same, the first one's id is returned.
			for(int i=0; i<instances2.length; i++) {

				if(instances2[i].getConfiguration().toString().equals(selected)) {

					return instances2[i].getConfigId();

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

			Util.messageError(e);

		}
	
		return null;
	}

}
