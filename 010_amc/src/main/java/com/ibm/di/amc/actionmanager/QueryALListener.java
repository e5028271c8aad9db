/*
 * Watches one AssemblyLine on a TDI server and fires a rule when the result of a run meets a
 * stored condition. createAMThread loads the rule's AssemblyLine name, attribute, condition, value
 * and polling period from the database. It then gets a session for the config view, registers this
 * object for "di.al.*" events on that AssemblyLine, and starts a thread running run. That thread
 * sleeps for the polling period and starts the AssemblyLine on each cycle. handleEvent keeps a
 * handle to the running AssemblyLine and, when it stops, tests an attribute of its result entry.
 * The session and aLHandle fields are shared between the polling thread and event delivery;
 * killAMThread unregisters the listener and ends the loop.
 */
package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TDIEventListener;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.remote.Session;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The TDI Action Manager listens for triggering events on the TDI server in order to trigger actions. This thread is responsible for 
 * triggering rules of type Query AL Result. 
 */
public class QueryALListener extends AMListenerBase implements AMThread,DIEventListener
{

	private String aLName = null;
	private Session session = null;
	private Thread queryALThread = null;
	private String queryALRuleName = null;
	private int amID = -1;
	/**
	 * Polling period in seconds, derived in createAMThread from POLLING_INTERVAL and UNIT; it
	 * stays 0 if no row matches the rule.
	 */
	private int intervalPeriod;
	/**
	 * Volatile so that the clear done by killAMThread on another thread is seen by the loop in
	 * run, which checks it only after each full cycle.
	 */
	private volatile boolean stayAlive = true;
	private static final Logger logger = Logger
			.getLogger("com.ibm.di.amc.actionmanager");
	private String queryALConfigViewName;
	private String attribute;
	private String condition;
	private String propValue;
	/**
	 * Length of the "AssemblyLines/" prefix, 14, stripped from remote AssemblyLine names in
	 * handleEvent so they can be compared with the short aLName.
	 */
	private int cut = "AssemblyLines/".length();
	/**
	 * Set when a start event for the watched AssemblyLine is handled and read on the stop event to
	 * fetch its result entry; null until the first start is seen.
	 */
	private com.ibm.di.api.remote.AssemblyLine aLHandle;
    private int cvID =-1;

    private String configID=null;
	private int serverID = -1;
	/**
	 * Kept so killAMThread can unregister the subscription made in createAMThread; it stays null
	 * if creation returned before registering.
	 */
	TDIEventListener tdiEventListener = null;
	private int polling_interval;
	private String polling_unit;
	
    private String triggerType;
    
   
    /**
     * Read by ServerConfigHandler, which filters rule threads by this value when collecting rules
     * for a server or config; createAMThread sets it to "QUERY_AL_RESULT".
     */
    public String getTriggerType() {
		return triggerType;
	}
	
	public String getConfigID() {
		return configID;
	}

	public void setConfigID(String configID) {
		this.configID = configID;
	}


	
	public int getCvID() {
		return cvID;
	}

	public void setCvID(int cvID) {
		this.cvID = cvID;
	}

/**
 * Triggers the specified rule and passes on the details of the event that caused the rule to be triggered.
 * @param eventDetails object containing details about the event that caused the rule to be triggered.
 */
    public void triggerRule(EventDataHolder eventDetails)
{
    logger
			.log(Level.INFO,
					TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.RULE_TRIGGERED",
							queryALRuleName));
	// Passes the rule, its config view and the event data, which carries the AssemblyLine result
	// entry, to a new RuleExecutionManager.
	RuleExecutionManager rManager = new RuleExecutionManager();
	rManager.execute(amID, configID, session, queryALRuleName,
			queryALConfigViewName, eventDetails);

}


  public void createAMThread(int p_amID,int p_cvID, String p_ruleName,
			String p_configViewName, String p_configID, int p_serverID)
{
	   
	   configID = p_configID;
	   queryALRuleName = p_ruleName;
	   amID = p_amID;
	   queryALConfigViewName = p_configViewName;
	   serverID = p_serverID;
	   cvID = p_cvID;
    //get all the details from the DB for the AM against the configview for the group
    Connection conn =null;
    PreparedStatement pstmt=null;
    ResultSet rs =null;
    
    // Set before the database read, so the type is in place even if creation fails afterwards.
    setTriggerType("QUERY_AL_RESULT");
	  
    try
    {
		conn = DBConnectionFactory.getConnection();
		// Rows are keyed by the rule ID passed as p_amID, and only the first row is read; if none
		// matches, aLName, condition and the other fields keep their defaults.
		pstmt =conn.prepareStatement("Select AL_NAME,ATTR,CONDITION,VALUE,POLLING_INTERVAL,UNIT from AM_TGR_QRY_AL_RESULT where AM_RULE_ID=?");
	    pstmt.setInt(1,amID);
	    rs = pstmt.executeQuery();
	    if(rs.next())
	    {
    		aLName=rs.getString(1);
    		attribute = rs.getString(2);
    		condition =rs.getString(3);
    		propValue = rs.getString(4);
    		polling_interval = rs.getInt(5);
    		// For example, POLLING_INTERVAL 5 with UNIT "h" gives 5 * 60 * 60 = 18000 seconds,
    		// while any unit other than "m", "h" or "D" is taken as seconds.
    		polling_unit = rs.getString(6);
    		//convert minutes, hours and days to seconds
    		if(polling_unit.equals("m"))
    		intervalPeriod = polling_interval * 60;
    		else if(polling_unit.equals("h"))
    			intervalPeriod = polling_interval * 60 * 60;
    		else if(polling_unit.equals("D"))
    			intervalPeriod = polling_interval * 60 * 60 *24;
    		else
    			intervalPeriod = polling_interval;
	    }
    }
    catch (Exception ex)
    {
		logger
				.log(
						Level.WARNING,
						TMSUtil
								.getTMSMessage(
										"AM.QUERY.AL.LISTENER.UNABLE_TO_CREATE_AM_THREAD",new String[]{amID + "",queryALRuleName,queryALConfigViewName}),
						ex);	
		// Returning here skips both listener registration and thread start, so the rule never
		// fires.
		return;
    }
    finally
	{
		DBConnectionFactory.closeResultSet(rs);
		DBConnectionFactory.closeStatement(pstmt);
		DBConnectionFactory.commitAndCloseConnection(conn);
	}
    
    // The session is looked up by config view ID; a null result is treated as the server being
    // down, and the rule stays inactive.
    session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID + "");
    if(session == null){
    	logger.warning(TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN",new String[]{amID + "",queryALRuleName,queryALConfigViewName}));
		return;
    }
	String message1 = TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.UNABLE_TO_CREATE_BASE_LISTENER",new String[]{amID + "",queryALRuleName,queryALConfigViewName});
	String message2 = TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.UNABLE_TO_REGISTER_LISTENER",new String[]{amID + "",queryALRuleName,queryALConfigViewName});
	tdiEventListener = new TDIEventListener();
    // Subscribes to all AssemblyLine event types, scoped to this AssemblyLine's path, and delivers
    // them to handleEvent; the two messages are for logging a failure to create or register the
    // listener.
    tdiEventListener.registerListener(session, this, "di.al.*", "AssemblyLines/" + aLName, message1, message2);
    // Started only after registration, so the start and stop events of runs the thread triggers
    // can reach handleEvent.
    initializeThread(p_ruleName);
    logger.info(TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.THREAD.AM_THREAD_CREATED",new String[]{configID,aLName}));
    
    }

	private void initializeThread(String threadName)
	{
	ThreadGroup thGrp = Thread.currentThread().getThreadGroup();
	// Runs this object's run method in the caller's thread group, under the name "AM_THREAD_" plus
	// the rule name that getThreadName reports.
	queryALThread = new Thread(thGrp, this, "AM_THREAD_" + threadName);
	queryALThread.start();
	
	}

	public void killAMThread(){
		
		logger.info(TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.THREAD.AM_THREAD_KILL",new String[]{amID + "",queryALRuleName,queryALConfigViewName}));
		try{
			if(tdiEventListener != null)
				tdiEventListener.unregisterListener();
		}
		catch(Exception ex){
			logger.severe(TMSUtil.getTMSMessage("ERROR_WHILE_KILLING_THREAD"));
		}
		// The thread is not interrupted, so after its current sleep ends it may start the
		// AssemblyLine once more before the loop condition is checked.
		stayAlive = false;
	}
	/**
	 * The method is invoked when the thread is created. The thread sleeps for given interval of time and then starts
	 * the designated AssemblyLine.
	 */
	public void run()
	{
    while (stayAlive)
    {
    	try{	
	    	// Multiplying by the long 1000L keeps the product from overflowing int: 30 days is
	    	// 2,592,000 seconds, and times 1000 that exceeds Integer.MAX_VALUE. An interrupted
	    	// sleep is only logged, and the cycle goes on at once.
	    	Thread.sleep(intervalPeriod * 1000L);
    	}
    	catch(Exception ex){
    		logger.severe(TMSUtil.getTMSMessage("THREADING_EXCEPTION_2"));
    	}
        //get a session to the server and start the designated AL
    	session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID+"");

    	// If the server is down, log a warning and stop
		if(session == null){
			logger.warning(TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN",new String[]{amID + "",queryALRuleName,queryALConfigViewName}));
			// Returning ends the thread; nothing in this class starts it again.
			return;
		}
        // The fresh session fetched each cycle replaces the field that handleEvent also uses; if
        // the config is not loaded, the thread ends.
        com.ibm.di.api.remote.ConfigInstance cInstance = AMUtils.getConfigInstance(session,configID);
        if(cInstance==null){
        	logger.info(TMSUtil.getTMSMessage("AM.TRIGGER.QUERY_AL_CONFIG_NOT_LOADED",configID));
        	return;
        }        
        try
        {
        	// This only launches a run; its result is checked later, in handleEvent, when the stop
        	// event arrives.
        	cInstance.startAssemblyLine(aLName);
        	
        }
        catch(Exception ex)
        {
        	logger.log(Level.WARNING,TMSUtil.getTMSMessage("AM.TRIGGER.QUERY_AL_UNABLE_TO_LOAD_AL",aLName));
        }
    }
    logger.info(TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.THREAD.EXITING_RULE",queryALRuleName));
	}

	public void handleEvent(DIEvent aEvent) throws DIException, RemoteException {
	
		EventDataHolder  eventData =new EventDataHolder();
		logger.info(aEvent.toString());
		//check if its the start or stop for this AL
	    if(aEvent.getConfigInstanceId().equals(configID))
	    {
	        // Only events of this rule's config instance reach here; a start event records the
	        // handle, a stop event evaluates the result, and other types are ignored.
	        if(aEvent.getType().equals("di.al.start")){
	        	//get handle to AL here
	        		
	        	
	        		com.ibm.di.api.remote.ConfigInstance configInstance;
					try {
						configInstance = session.getConfigInstance(configID);
						
						if(configInstance != null){
			        	com.ibm.di.api.remote.AssemblyLine[] assemblyLines = configInstance.getAssemblyLines();
			        	for(int i=0;i<assemblyLines.length ;i++){
			        		// Strips the prefix so that, for example, "AssemblyLines/X" is
			        		// compared as "X".
			        		String shortname=assemblyLines[i].getName().substring(cut);
			        		if(shortname.equals(aLName)){
			        			aLHandle=assemblyLines[i];
			        			return;
			        			}
			        		}
			        	return;
						}
					} catch (Exception ex) {
						logger.log(Level.WARNING,TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.THREAD.UNABLE_TO_OBTAIN_HANDLE_TO_ASSEMBLYLINE",aLName),ex);
					}
					
	    	
	        	}
	        else if(aEvent.getType().equals("di.al.stop")){
	        	
	        	//get the result out of aLHandle
	        	
	        	if(aLHandle==null){
	        		logger.warning(TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.THREAD.UNABLE_TO_OBTAIN_HANDLE_TO_ASSEMBLYLINE_RESULT_ENTRY_NULL",aLName));
	        		return;
	        	}
	        	// The handle saved from the last start event yields the result entry of the run
	        	// that just stopped.
	        	com.ibm.di.entry.Entry result =aLHandle.getResult();
	        	if(result == null){
	        		logger.warning(TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.THREAD.NO_RESULT_ENTRY",aLHandle.getName()));
	        		return;
	        	}
	        	
	        	eventData.setResultEntry(result);
	        	String currentValue = null;
	        	
        		currentValue = result.getString(attribute);
        		//no value for the attribute in the result entry
	        	if(currentValue == null){
        			logger.warning(TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.THREAD.ATTRIBUTE_VALUE_NULL",attribute));
	        		return;
        		}
	        	if(logger.isLoggable(Level.FINE))
	        		logger.fine(TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.THREAD.ATTRIBUTE_AND_VALUE",new String[]{attribute,currentValue}));
        		// EQ and NE compare the strings exactly, while GT and LT parse both sides as ints.
        		// For example, value "7" against propValue "5" fires GT but not LT. Any other
        		// condition never fires.
        		if(condition.equals("EQ")){
	        		if(currentValue.equals(propValue))
	        			{triggerRule(eventData);
	        			}
	        	}
	        	else if(condition.equals("NE")){
	        		if(!currentValue.equals(propValue))
	        			{triggerRule(eventData);
	        			}
	        	}
	        	else if(condition.equals("GT") || condition.equals("LT")){
	        		try{
	        			// A non-integer on either side throws NumberFormatException, which is
	        			// caught below, and the rule is skipped.
	        			int currentVal = new Integer(currentValue);
						int value =new Integer(propValue);
	        			if(condition.equals("GT")){
	        				if(currentVal > value)
	        					{triggerRule(eventData);
	        					}
	        				}
	        			else{
	        				if(currentVal < value)
	        					{triggerRule(eventData);
	        				}
	        			}
	        		}
	        		catch(Exception nformat){
	        			logger.log(Level.WARNING,TMSUtil.getTMSMessage("AM.QUERY.AL.LISTENER.THREAD.ERROR_IN_RULE_NON_INTEGER_VALUES",new String[]{queryALRuleName,queryALConfigViewName,attribute,currentValue,propValue}));
	        			return;
	        		}
	        	}
	        }
	    }
	}

	

    /* getter/setter methods */
	
	public int getServerID()
	{
		return serverID;
	}

	public void setServerID(int serverID)
	{
		this.serverID = serverID;
	}

	public int getAmID()
	{
		return amID;
	}

	public void setAmID(int amID)
	{
		this.amID = amID;
	}

	public void setTriggerType(String triggerType)
	{
		this.triggerType = triggerType;
	}

	
	
	
	/*  thread getter methods*/
	public String getThreadName()
	{
		// The thread getters need createAMThread to have reached initializeThread; until then
		// queryALThread is null.
		return queryALThread.getName();
	}

	public String getThreadGroupName()
	{
		return queryALThread.getThreadGroup().getName();
	}

	public String getThreadPriority()
	{
		int priority = queryALThread.getPriority();
		// Only the exact values 10 and 1 (Thread.MAX_PRIORITY and MIN_PRIORITY) get their own
		// label; any other value, for example 7, is reported as "NORM PRIORITY".
		if (10 == priority)
			return "MAX PRIORITY";
		if (1 == priority)
			return "MIN PRIORITY";
		return "NORM PRIORITY";
	}

	public String getThreadState()
	{
		
		return queryALThread.getState().toString();
	}
}
