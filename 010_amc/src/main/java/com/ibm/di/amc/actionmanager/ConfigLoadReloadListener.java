package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TDIEventListener;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.remote.Session;

import java.rmi.RemoteException;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Listens to the config instance start and stop events of a server and
 * updates the rules of the server config handler accordingly.
 */

public class ConfigLoadReloadListener implements Runnable, DIEventListener {
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM \n" + //$NON-NLS-1$
	"(c) Copyright IBM Corp. 2005, 2010     All Rights Reserved. \n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or \n" + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"; //$NON-NLS-1$
	/** Logger reference for Action Manager **/
    private static final Logger logger = Logger.getLogger(Constants.ACTION_MANAGER_LOGGER);
    
    private Object mutextObj = new Object();
    
	private Thread m_Thread = null;
	private DIEventListener serverListener;
	private ServerConfigHandler serverConfigHandler;
	private int serverID;
	private Session serverSession;
	
	TDIEventListener tdiEventListener = null;

	public void run() {
		waitForNotification();
	}
	
	
	
	/**
	 * Registers this object as listener for the config instance events of the given server.
	 * 
	 * @param p_serverID the server ID
	 */
	public void createConfigLoadReloadListener(int p_serverID) {
		this.serverID = p_serverID;
		// The server session is keyed by the server ID as a string. If it is null, a warning is
		// logged and no listener is registered.
		this.serverSession = TDISessionGenerator.getInstance().getSessionForServer(serverID +""); //$NON-NLS-1$
		if (serverSession == null) {
			logger.warning(TMSUtil.getTMSMessage("AM.CONFIG_LOAD_RELOAD_LISTENER_UNABLE_TO_CREATE_BASE_LISTENER", //$NON-NLS-1$
					new String[] {String.valueOf(p_serverID)}));
			return;
		}
		
		String message1 = TMSUtil.getTMSMessage("AM.CONFIG_LOAD_RELOAD_LISTENER_UNABLE_TO_CREATE_BASE_LISTENER", //$NON-NLS-1$
				new String[] {this.serverID + ""}); //$NON-NLS-1$
		String message2 = TMSUtil.getTMSMessage("AM.CONFIG_LOAD_RELOAD_LISTENER.UNABLE_TO_REGISTER_LISTENER", //$NON-NLS-1$
				new String[] {});
		tdiEventListener = new TDIEventListener();
		// This subscribes to every "di.ci.*" event of the server, not of one config instance.
		tdiEventListener.registerListener(serverSession, this, "di.ci.*", null, message1, message2); //$NON-NLS-1$
	}
	
	/**
	 * Actual processing happens in this method. When a config instance is started or stopped
	 * the rules for that config instance are updated.
	 * 
	 * @param aEvent DIEvent object coming from the data integrator
	 * @exception java.rmi.RemoteException
	 * @exception com.ibm.di.api.DIException 
	 */
	public void handleEvent(DIEvent aEvent) throws DIException, RemoteException {
		logger.info(aEvent.toString());
		String configInstanceId = null;
		// serverConfigHandler must be set through setServerConfigHandler before events arrive. On
		// start, the rules for the instance are fetched through AMUtils and passed with true.
		if( aEvent.getType().equals("di.ci.start")){ //$NON-NLS-1$
			configInstanceId = aEvent.getConfigInstanceId();
			serverConfigHandler.updateRules(AMUtils.getAllRulesForConfigInstanceURL(serverID+"", configInstanceId) , true); //$NON-NLS-1$
		}else if( aEvent.getType().equals("di.ci.stop")){ //$NON-NLS-1$
			configInstanceId = aEvent.getConfigInstanceId();
			Vector rulesList = serverConfigHandler.getCurrentRulesForConfig(serverID, configInstanceId);
			serverConfigHandler.updateRules(rulesList , false);			
		}
		
	}
	
	
	public ServerConfigHandler getServerConfigHandler() {
		return serverConfigHandler;
	}
	public void setServerConfigHandler(ServerConfigHandler serverConfigHandler) {
		this.serverConfigHandler = serverConfigHandler;
	}
	
	/**
	 * Unregister failures are logged at FINE only and not rethrown. tdiEventListener is null if
	 * the server session was missing.
	 */
	public void killThread() {
		try {
			if (this.tdiEventListener != null) {
				tdiEventListener.unregisterListener();
			}
		} catch (Exception ex) {
			logger.fine(TMSUtil.getTMSMessage("AM.CONFIG_LOAD_RELOAD_LISTENER.UNABLE_TO_REMOVE", new String[] {String.valueOf(serverID)}));
		}
	}

	private void waitForNotification() {
	}

	private void wakeUp() {
	}
}
