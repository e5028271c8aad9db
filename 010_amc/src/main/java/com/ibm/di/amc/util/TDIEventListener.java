package com.ibm.di.amc.util;

import com.ibm.di.amc.actionmanager.TDISessionGenerator;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.impl.DIEventListenerBase;

import java.util.logging.Level;
import java.util.logging.Logger;

/* This Class Contains the TDI Event Listener properties that are used within the code
 * It helps to register Event Listeners for various events like task_done , connection down
 * etc.
 */

public class TDIEventListener {
	private DIEventListenerBase eventListenerPrimary = null;
	private DIEventListenerBase eventListenerSecondary = null;
	private Session m_session = null;
	private static final Logger AMC_LOGGER = Logger.getLogger("com.ibm.di.amc.actionmanager");

	/*
	 * Unregister primary and secondary listener
	 */
	public void unregisterListener() {
		if (eventListenerPrimary != null) {
			try {
				m_session.removeEventListener(eventListenerPrimary);
				eventListenerPrimary = null;
			} catch (Exception ex) {
				AMC_LOGGER.log(Level.WARNING, TMSUtil.getTMSMessage("TDIEVENTLISTENER.ERROR_UNREGISTERING_LISTENER", ex
						.getMessage()), ex);
			}
		}

		if (eventListenerSecondary != null) {
			try {
				m_session.removeEventListener(eventListenerSecondary);
				eventListenerSecondary = null;
			} catch (Exception ex) {
				AMC_LOGGER.log(Level.WARNING, TMSUtil.getTMSMessage("TDIEVENTLISTENER.ERROR_UNREGISTERING_LISTENER", ex
						.getMessage()), ex);
			}
		}

		m_session = null;
	}

	/*
	 * Register the event listener based on TDI server version
	 */
	public void registerListener(Session session, 
								 DIEventListener classToCall, 
								 String eventTypeFilter, 
								 String eventIDListener, 
								 String message1, 
								 String message2) {
		/* Check what type of Listener has to be used based on the TDI Versions */	
		String version = TDISessionGenerator.getInstance().getServerVersion(session).trim();
		m_session = session;
		if (version.equals("6.0")) {
			try {
				eventListenerPrimary = DIEventListenerBase.createInstance(classToCall, true);
				if (eventListenerPrimary == null) {
					AMC_LOGGER.log(Level.WARNING, message1);
				}
				session.addEventListener(eventListenerPrimary, eventTypeFilter, eventIDListener);
			} catch (Exception ex) {
				AMC_LOGGER.log(Level.WARNING, message2, ex);
			}

			try {
				eventListenerSecondary = DIEventListenerBase.createInstance(classToCall, false);
				if (eventListenerSecondary == null) {
					AMC_LOGGER.log(Level.WARNING, message1);
				}

				session.addEventListener(eventListenerSecondary, eventTypeFilter, eventIDListener);
			} catch (Exception ex) {
				AMC_LOGGER.log(Level.WARNING, message2, ex);
			}
		} 
		else {
			try {
				eventListenerPrimary = DIEventListenerBase.createInstance(classToCall, session.isSSLon());
				if (eventListenerPrimary == null) {
					AMC_LOGGER.log(Level.WARNING, message1);
				}

				session.addEventListener(eventListenerPrimary, eventTypeFilter, eventIDListener);
			} catch (Exception ex) {
				AMC_LOGGER.log(Level.WARNING, message2, ex);
			}
		}
	}
}
