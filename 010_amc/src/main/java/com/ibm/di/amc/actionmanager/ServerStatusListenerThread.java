package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.ServerInfo;
import com.ibm.di.api.remote.Session;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The ServerStatusListenerThread checks the status of a particular TDI server.
 *
 */
public class ServerStatusListenerThread implements Runnable
{

	public static final Logger logger = Logger
			.getLogger("com.ibm.di.amc.actionmanager");
	private String serverID;
	private boolean serverStatus;
	private ServerConfigHandler serverConfigHandler;
	private volatile boolean continueThread = true;
	private ConfigLoadReloadListener configListener;
	private boolean hasServerRestarted = false;
	Session session = null;
	String serverStartTime = null;
	public boolean isContinueThread()
	{
		return continueThread;
	}

	public void setContinueThread(boolean continueThread)
	{
		this.continueThread = continueThread;
	}

	/**
	 * Constructor. Checks the current status of the TDI Server identified by the serverID.
	 * @param serverID of the TDI server for which listener thread is to be created.
	 */
	public ServerStatusListenerThread(String serverID)
	{
		this.serverID = serverID;
		// The status check also stores the session that getServerStartTime reads, so a start time
		// is recorded only if the server is reachable now.
		serverStatus = checkServerStatus();
		if(serverStatus)
			serverStartTime = getServerStartTime();
		
	}

	/**
	 * Creates a ConfigLoadReload
	 * listener thread for the TDI server.
	 */
	public void createConfigLoadReloadListener()
	{
		// If the server is down now, no config listener exists yet; startServerRuleThreads creates
		// one once the server comes up.
		if(serverStatus)
		{
			configListener = new ConfigLoadReloadListener();			
			logger.info(TMSUtil.getTMSMessage("AM.SERVER_CONFIG_LOAD_RELOAD_THREAD_STARTED",new String[]{AMUtils.getServerNameForID(Integer.parseInt(serverID))}));
			configListener.createConfigLoadReloadListener(new Integer(serverID));	
			configListener.setServerConfigHandler(serverConfigHandler);
		}
	}
	
	public String getServerID()
	{
		return serverID;
	}

	public void setServerID(String serverID)
	{
		this.serverID = serverID;
	}

	public boolean isServerStatus()
	{
		return serverStatus;
	}

	public void setServerStatus(boolean serverStatus)
	{
		this.serverStatus = serverStatus;
	}

	public void setHandler(ServerConfigHandler handler)
	{
		serverConfigHandler = handler;
	}

	/**
	 * Finds the current status of the TDI server.
	 * @return true or false (true if its up else false) 
	 */
	private boolean checkServerStatus()
	{
		//Locate the TDI server using the serverID
		session = null;
		boolean status = true;
		try
		{
		    if(null != serverID)
		    {
		    	session = TDISessionGenerator.getInstance().getSessionForServer(serverID);
		    	if (session == null)
		    		status = false;
		    }
		}
		catch(Exception ex)
		{
		    status = false;
		}
		
		return status;
	}

	
	/**
	 * Compares the current status of the server with its previous status. If the status has changed or the
	 * server has been restarted, the rule threads for the server are started or stopped accordingly.
	 */
	private boolean updateServerStatus()throws Exception
	{
	    boolean status=checkServerStatus();
	    //if there is a change in status
		if(!status == serverStatus)
		{
			serverStatus = status;
		    
			if(serverStatus){
				serverStartTime = getServerStartTime();
		    	startServerRuleThreads();
		    }
		    else{
		    	serverStartTime = null;
				stopServerRuleThreads();
		    }
		}
		else{
			// If the server is still up but its boot time changed, its rules are stopped and
			// started again so they attach to the new server run.
			if(status && checkServerRestartStatus()){
				serverStartTime = getServerStartTime();
				String serverName = AMUtils.getServerNameForID(Integer
						.parseInt(getServerID()));
				logger.log(Level.INFO,TMSUtil.getTMSMessage("AM.SERVER_LISTENER_SERVER_HAS_BEEN_RESTARTED", new String[]{serverName}));
				stopServerRuleThreads();
				startServerRuleThreads();
				
			}
		}
	    
	    return status;
	}
	
	private void startServerRuleThreads() throws Exception{
		Vector serverRules = AMUtils.getRulesForServer(Integer.parseInt(serverID));
		serverConfigHandler.updateRules(serverRules,true);
		
		configListener = new ConfigLoadReloadListener();
		configListener.setServerConfigHandler(serverConfigHandler);
		configListener.createConfigLoadReloadListener(new Integer(serverID));
    }
	
	private void stopServerRuleThreads(){
		Vector serverRules = serverConfigHandler.getCurrentRulesForServer(Integer
                .parseInt(serverID));
			//remove the serverAPI elements from the list
		int size = serverRules.size();
		String triggType = null;
		Vector ruleRemoved = new Vector();
		for(int i = 0;i<size;i++)
		{
		    triggType = AMUtils.getTriggerTypeForRule((String) serverRules.get(i));
		    // SERVER_API_FAILURE rules are taken out of the stop list, so they keep running while
		    // the server is down.
		    if(triggType.equals("SERVER_API_FAILURE"))
		    {
		        ruleRemoved.add(serverRules.get(i));
		    }
		}
		if(!ruleRemoved.isEmpty())
		{
		    size = ruleRemoved.size();
		    for(int i=0;i<size;i++)
		    {
		        serverRules.remove(ruleRemoved.get(i));
		    }
		}
		if(null != configListener){
			configListener.killThread();
		}
		serverConfigHandler.updateRules(serverRules,false);
	}

	public void run()
	{
		int sleepInterval = -1;
		 //Get the server status  check interval
		try{			
			// The value is in seconds. A missing, non-numeric or non-positive value falls back to
			// 120.
			sleepInterval =  new Integer(AMHandler.getAMConfigurationProperty("com.ibm.di.amc.am.serverapi.fail.interval.time"));		
		}catch (Exception e) {
			sleepInterval = 120;
		}
			
		if(sleepInterval <= 0)
			sleepInterval = 120;
		
		while (continueThread)
		{		
			try
			{				
				// The sleep comes before the first check, so with the default the first status
				// update happens 120 seconds after start.
				Thread.sleep(sleepInterval*1000);
				updateServerStatus();
				
			}
			catch (Exception ex)
			{
				logger
						.log(
								Level.SEVERE,
								TMSUtil.getTMSMessage(
										"AM.SERVER_MODIFICATION_LISTENER_UNABLE_TO_UPDATE_STATUS"),
								ex);
			}
		}
	}

	public void killThread()
	{
		// The loop sees the flag only after its current sleep, so one more status update may run.
		setContinueThread(false);
		if(null != configListener){
			configListener.killThread();
		}
	}
	
	private boolean checkServerRestartStatus() throws DIException, RemoteException{		
		String currentStartTime = getServerStartTime();
		
			// With no start time on record, the previous result is returned unchanged.
			if (null != serverStartTime) {
				hasServerRestarted = !serverStartTime.equals(currentStartTime);
			}
		
		
		return hasServerRestarted;
	}
	
	private String getServerStartTime(){
		String currentDate = null;
		if(null != session){
			try{
				ServerInfo serverInfo = session.getServerInfo();	
				Date currentStartTime = serverInfo.getServerBootTime();
				// Boot times are compared as Date.toString text, which has one-second resolution.
				currentDate = currentStartTime.toString();
			}
			catch (Exception ex) {	
			logger.log(Level.SEVERE,TMSUtil.getTMSMessage("AM.SERVER_LISTENER_UNABLE_TO_CHECK_RESTART_STATUS"), ex);
		}		
			
		}
		// Null when there is no session or the server info cannot be read. A null current value
		// against a recorded one counts as a restart.
		return currentDate;
	}
}
