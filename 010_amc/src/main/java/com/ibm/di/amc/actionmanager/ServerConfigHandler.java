package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TMSUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The ServerConfigHandler is a singleton class that creates the listener threads per TDI server
 * and also checks the status of each TDI server. If the status of any server changes it is 
 * responsible for killing all rule threads for this particular server.
 * It also listens for other TDI server deletion/addition events.
 */
public class ServerConfigHandler
{

	private static ServerConfigHandler serverConfigHandler;
	private Map serverStatusHolder;
	public static final Logger logger = Logger
	.getLogger("com.ibm.di.amc.actionmanager");
	private AMHandler amhandler;
	private ServerConfigHandler(){
		
	}
	
	/**
     * Used for getting the handler to an object of this class.
     * @return Singleton Instance of this Object.
     */
	public static ServerConfigHandler getInstance(){

		 // Created on first call; later calls return the same instance.
		 if(serverConfigHandler == null)
	            serverConfigHandler= new ServerConfigHandler();
	    return serverConfigHandler;
	}
	
	/**
	 * Sets the AMHandler that holds the rule threads.
	 * @param amHandler
	 */
	public void setAMHandler(AMHandler amHandler){
		amhandler = amHandler;
	}
	
	/**
	 * The method creates a Map to hold current status of all TDI servers and also creates a listener thread for 
	 * each such server.
	 *
	 */
	public void createServerStatusTable()
	{
	    Connection conn =null;
	    PreparedStatement pstmt=null;
	    ResultSet rs =null;
	    int serverID = 0;
	    // Each call starts a new map, keyed by server ID as a string and holding that server's
	    // status listener.
	    serverStatusHolder = new Hashtable();
	    ServerStatusListenerThread serverStat = null;
	    boolean status = true;
	    Thread serverThread = null;
	    String serverName = null;
	    
	    try
	    {
	        conn = DBConnectionFactory.getConnection();
		    pstmt =conn.prepareStatement("Select SERVER_ID,NAME from TDI_SERVER_MASTER");
		    rs=pstmt.executeQuery();
		    
		    while(rs.next())
		    {	        
		        serverID = rs.getInt(1);
		        serverName = rs.getString(2);
		        // The constructor already checks whether the server is up. The config load/reload
		        // listener below is created only if it was.
		        serverStat = new ServerStatusListenerThread(String.valueOf(serverID));
		        // The handler must be set before createConfigLoadReloadListener, which hands it on
		        // to the config listener.
		        serverStat.setHandler(this);
		        serverStat.createConfigLoadReloadListener();
		        
		        logger.info(TMSUtil.getTMSMessage("AM.SERVER_STATUS_THREAD_STARTED",new String[]{serverName}));
		        
		        //create and start server listening thread
		        serverThread = new Thread(serverStat);
		        serverThread.start();
		        serverStatusHolder.put(String.valueOf(serverID),serverStat);
		    }
		    
		    // Reached only if every server row was processed. An exception in the loop skips this,
		    // but servers already started keep running.
		    startAMCServerModificationListenerThread();
		}
	    catch(Exception ex)
	    {
			logger
					.log(
							Level.WARNING,
							TMSUtil.getTMSMessage("AM.UNABLE_TO_CREATE_SERVER_STATUS_LISTENER_THREADS"),
							ex);
		}
	    finally
	    {
	        DBConnectionFactory.closeResultSet(rs);
	        DBConnectionFactory.closeStatement(pstmt);
	        DBConnectionFactory.commitAndCloseConnection(conn);
	    }
	    
	    return;
	}

	/**
	 * Starts the thread which listens for deletion/addition of TDI servers. 
	 *
	 */
	private void startAMCServerModificationListenerThread()
	{
	    AMCServerModificationListener amModificationListenerThread = new AMCServerModificationListener();
	    amModificationListenerThread.setServerConfig(this);
	    
	    Thread t = new Thread(amModificationListenerThread);
	    t.start();
	    logger.info(TMSUtil.getTMSMessage("AM.AMC_SERVER_MODIFICATION_LISTENER_STARTED"));
	}

	/**
	 * Updates the rule threads held by the AMHandler. It is called when a server is brought up or shut down.
	 * @param ruleList List of rule object affected due to the server being brought up or a shut down.
	 * @param isADD Indicates whether the server has been brought up or brought down.
	 */
	public void updateRules(Vector ruleList,boolean isADD)
	{
	    AMHandler amhandler=this.amhandler;
	    // isADD true brings the listed rules up, false takes them down.
	    AMHandler.updateThreadHolder(ruleList,isADD);
	}

	/**
	 * Creates a listener thread for a newly created TDI server.
	 * @param serverID ID of the newly created TDI server.
	 */
	public void addServerListenerThread(int serverID)
	{
	    ServerStatusListenerThread serverStat = new ServerStatusListenerThread(String.valueOf(serverID));
        // This passes the singleton field rather than this; it is the same object when the handler
        // was obtained through getInstance.
        serverStat.setHandler(serverConfigHandler);
        serverStat.createConfigLoadReloadListener();
        logger.info(TMSUtil.getTMSMessage("AM.SERVER_STATUS_THREAD_STARTED",new String[]{AMUtils.getServerNameForID(serverID)}));
        //create and start server listening thread
        Thread serverThread = new Thread(serverStat);
        serverThread.start();
        // The key is the ID as a string, the same form createServerStatusTable and
        // deleteServerListenerThread use.
        serverStatusHolder.put(String.valueOf(serverID),serverStat);
	}
	/**
	 * Deletes the listener thread for a TDI server that has been deleted.
	 * @param serverID ID of the deleted TDI server.
	 */
	public void deleteServerListenerThread(int serverID)
	{
         // Removed before it is killed. An unknown ID does nothing.
         ServerStatusListenerThread statusListener  = (ServerStatusListenerThread)serverStatusHolder.remove(String.valueOf(serverID));
         if(null != statusListener)
         {
         statusListener.killThread();
         }  
	}

	/**
	 * provides a vector containing the rule IDs for the server.
	 * @param serverID ID of the TDI server for which the list of rules is required.
	 * @return Vector of rules related to a particular server.
	 */
	public Vector getCurrentRulesForServer(int serverID)
	{
	    Vector serverRules = new Vector();
	    
	    // Requires setAMHandler to have been called first.
	    Map threadHolder = amhandler.getM_AMThreadHolder();
	    AMListenerInterface ruleThread =null;
	    String amID = null;
	    Iterator itrThreadHolder = threadHolder.values().iterator();
	    while(itrThreadHolder.hasNext())
	    {
	        ruleThread =(AMListenerInterface)itrThreadHolder.next();
	       
	        int compServerID = ruleThread.getServerID();
	        // Config load and unload rules are left out, so server up or down changes do not touch
	        // them. SERVER_API_FAILURE rules are included, and stopServerRuleThreads drops them
	        // itself.
	        if(!ruleThread.getTriggerType().equals("ON_CONFIG_LOAD"))
	        {
	            if(!ruleThread.getTriggerType().equals("ON_CONFIG_UNLOAD"))
	            {
	                if(serverID == compServerID)
	                    {
	                        serverRules.add(String.valueOf(ruleThread.getAmID()));
	                    }
	            }
	        }
	    }
	    
	    return serverRules;
	}

	/**
	 * provides a vector containing the rule IDs for the config.
	 * @param p_serverID ID of the TDI server for which the list of rules is required.
	 * @param configID Config ID for which the rules are required.
	 * @return Vector of rules related to a particular config.
	 */
	public Vector getCurrentRulesForConfig(int p_serverID,String configID)
	{
	    Vector serverRules = new Vector();
	    
	    Map threadHolder = amhandler.getM_AMThreadHolder();
	    AMListenerInterface ruleThread =null;
	    String compConfigID = null;
	    String amID = null;
	    Iterator itrThreadHolder = threadHolder.values().iterator();
	    while(itrThreadHolder.hasNext())
	    {
	        ruleThread =(AMListenerInterface)itrThreadHolder.next();
	       
	        compConfigID = ruleThread.getConfigID();
	       
	        // For a single config, SERVER_API_FAILURE rules are also excluded. Both the server ID
	        // and the config ID must match, and configID must not be null.
	        if(!ruleThread.getTriggerType().equals("ON_CONFIG_UNLOAD"))
	        {
	            if(!ruleThread.getTriggerType().equals("ON_CONFIG_LOAD"))
	            {
	                if(!ruleThread.getTriggerType().equals("SERVER_API_FAILURE"))
	                {
		                if(p_serverID == ruleThread.getServerID())
		                    if(configID.equals(compConfigID))
		                        {
		                            serverRules.add(String.valueOf(ruleThread.getAmID()));
	                    		}
		            }
	            }
	        }
	    }
	    
	    return serverRules;
	}
}
