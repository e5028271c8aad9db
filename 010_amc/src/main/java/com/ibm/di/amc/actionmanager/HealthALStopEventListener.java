package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.TDIEventListener;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.remote.Session;
import com.ibm.di.entry.Entry;

import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class monitors the health AL. This listener listens to health AL events.
 * HealthAL stop event is handled by this listener. When the listener gets the Health AL stop event,
 * it updates the CONFIG_VIEW_HEALTH_STATUS table with the result and status of the AL.
 */
public class HealthALStopEventListener implements DIEventListener {

	private final static String COPYRIGHT = "Licensed Materials - Property of Acme \n" + "(c) Copyright Acme Inc. 2005, 2010     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n";

	/**
	 * Public so HealthALManagerThread can refresh it each polling cycle. It is null until the AL
	 * is started here or found running.
	 */
	public AssemblyLine assemblyLine = null;
	//configuration view id of the health AL
	private int configViewID = -1;

	//Reference to the Session.
	private Session session = null;

	private DIEventListener m_MyBaseListener = null;

	//Reference to config view instance
	private ConfigInstance configInstance = null;

	//Health AL Name to send it as message.
	private String healthALName = null;

	private static Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");

	TDIEventListener tdiEventListener = null;

	/**
	 * Registers this listener for the stop event of the health AL and optionally starts the AL.
	 * 
	 * @param iConfigViewID configuration view id
	 * @param aHealthAL name of the health AL
	 * @param aConfigInstance config instance the AL belongs to
	 * @param startAL whether the health AL is to be started
	 */
	 public HealthALStopEventListener(String iConfigViewID, String aHealthAL, ConfigInstance aConfigInstance, boolean startAL) {
		
		// A non-numeric ID throws NumberFormatException before the try, so it reaches the caller.
		configViewID = new Integer(iConfigViewID).intValue();
		configInstance = aConfigInstance;
		healthALName = aHealthAL;

		
		try {
			if(logger.isLoggable(Level.FINE)){
			logger.fine(TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.CREATING_THREAD",
					new String[]{iConfigViewID, aConfigInstance.getConfigId(), aHealthAL}));
			}
			 session = TDISessionGenerator.getInstance().getSessionForConfigView(iConfigViewID);
			 // Without a session the listener is neither registered nor starts the AL, yet the
			 // manager still stores it in m_Table.
			 if(session == null) {
			 	logger.warning(TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.UNABLE_TO_OBTAIN_SESSION_WITH_SERVER", aHealthAL));
			 	return;
			 }
				
			String message1 = TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.UNABLE_TO_CREATE_BASE_LISTENER", aHealthAL);
			String message2 = TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.UNABLE_TO_REGISTER_STOP_AL_LISTENER", aHealthAL);

			tdiEventListener = new TDIEventListener();
			// Registered before the AL is started, so a stop raised right after the start can
			// reach this listener.
			tdiEventListener.registerListener(session, this, "di.al.stop", "AssemblyLines/" + aHealthAL, message1, message2);

			configInstance = aConfigInstance;

			if (startAL) {
				assemblyLine = configInstance.startAssemblyLine(aHealthAL);
			}
		} catch (Exception ee) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.UNABLE_TO_START_HEALTH_AL", aHealthAL), ee);
		}
	}

	/**
	 * Acts only on events whose config instance matches this one; others are ignored. With a null
	 * AL handle or a null result the listener stays registered and stays in m_Table.
	 */
	public void handleEvent(DIEvent aEvent) throws DIException, RemoteException {
		if (aEvent.getConfigInstanceId().equals(configInstance.getConfigId())) {
			if (assemblyLine != null) {
				Entry result = assemblyLine.getResult();
				if (result != null) {
					String healthALResult = result.getString("healthAL.result");
					String healthALStatus = result.getString("healthAL.status");

					if (logger.isLoggable(Level.FINE)) {
						logger.fine(TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.HEALTH_AL_RESULT", new String[]{healthALName, healthALResult}));
						logger.fine(TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.HEALTH_AL_STATUS_DESC", new String[]{healthALName, healthALStatus}));
					}

					if (logger.isLoggable(Level.FINE))
						logger.fine(TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.KILLING_HEALTH_AL_THREAD", new String[]{configViewID + "", configInstance.getConfigId(), healthALName}));
					try {
						if (tdiEventListener != null) {
							tdiEventListener.unregisterListener();
						}
					} catch (Exception ex) {
						logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.UNABLE_TO_UNREGISTER_AL_LISTENER", new String[]{configViewID + "", configInstance.getConfigId(), healthALName}), ex);
					}
					// Removing the entry lets the next polling cycle create a fresh listener,
					// starting the AL again if it is no longer running.
					HealthALManagerThread.m_Table.remove(configViewID + "");
					HealthALManagerThread.updateDatabase(configViewID, healthALResult, healthALStatus);
				} else {
					logger.warning("Result entry is null in health AL:" + healthALName);
					return;
				}
			} else {
				logger.warning(TMSUtil.getTMSMessage("AM.HEALTH.AL.STOP.LISTENER.UNABLE_TO_OBTAIN_HANDLE_TO_ASSEMBLYLINE", healthALName));
			}
		}
	}
}
