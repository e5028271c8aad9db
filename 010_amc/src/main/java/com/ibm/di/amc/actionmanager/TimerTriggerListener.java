package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.remote.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a timer thread class implemented to check for every occurrence
 * of <b>triggerInterval</b> specified in the Timer Trigger Rule. 
 * This class also includes the method which actually launches
 * the appropriate Rule specified to be executed at the occurrence of every 
 * <b>triggerInterval</b>.  
 * 
 *
 */

public class TimerTriggerListener implements AMThread,AMListenerInterface {

	private static final Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");
	private String configViewName=null;
	private int cvID;
	private String timerRuleName=null;

	//Configuration ID
	private String configID=null;
	private int amID;
	private Session session;
	private int serverID=-1;
	private Thread timerThread;
	private int triggerInterval=-1;
	private volatile boolean stayAlive=true;
	
	private String triggerType;
	private String threadGroupName; 
	
	public String getTriggerType() {
		return triggerType;
	}
	/**
	 * The sleep comes before the trigger, so the first run happens one full interval after the
	 * thread starts. stayAlive is read only between cycles, so a kill takes effect after the
	 * current sleep and trigger finish.
	 */
	public void run(){
		//loop until the thread is killed
		while(stayAlive)
		{
			try
			{	
				// Multiplied as long; 2 days gives 172800 s, which is 172800000 ms.
				Thread.sleep(triggerInterval*1000L); //Thread will sleep for the specifies number of seconds
			}
			catch(Exception ex){
				logger.log(Level.WARNING,TMSUtil.getTMSMessage("THREADING_EXCEPTION_3"), ex); 

			}
			//Every triggerInterval execute the rule
			triggerRule();
		}
	}

	/**
	 * Creates and starts a new thread for the timer listener
	 * @param p_amID
	 * @param p_cvID
	 * @param p_ruleName
	 * @param p_configViewName
	 * @param p_configID
	 * @param p_serverID
	 */
	public void createAMThread(int p_amID,int p_cvID,String p_ruleName,String p_configViewName,String p_configID,int p_serverID){

		this.configID=p_configID;
		this.timerRuleName = p_ruleName;
		this.amID=p_amID;
		this.configViewName=p_configViewName;
		this.serverID=p_serverID;
		this.cvID=p_cvID;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int time=0;
		String unit_val=null;

		setTriggerType("TIMER");

		//get time specified in the rule
		try{
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement("Select TIME_VALUE,UNIT from AM_TRG_TIMER where AM_RULE_ID=?");
			pstmt.setInt(1,this.amID);

			rs = pstmt.executeQuery();
			if(rs.next()){
				time = rs.getInt(1);
				unit_val = rs.getString(2);
				// A null UNIT throws here; the catch logs it and no thread is started. Any unit
				// other than m, h or D counts as seconds. For example, 5 with "h" gives 18000.
				if(unit_val.equals("m"))//minutes
					triggerInterval =time* 60;
				else if(unit_val.equals("h"))//hours
					triggerInterval = time*60*60;
				else if(unit_val.equals("D"))//days
					triggerInterval = time*60*60*24;
				else//by default Secs
					triggerInterval = time;
			}
		}catch (Exception ex) {
			logger.log(Level.WARNING,
					TMSUtil.getTMSMessage("AM.TIMER.UNABLE_TO_CREATE_AM_THREAD",new String[]{amID+"",timerRuleName,configViewName}),ex);
			// On a database failure this returns before the session lookup, so session stays null.
			return;
		}finally {

			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);

		}
		// The session is fetched once and reused for every trigger. It may be null if the server
		// check failed.
		session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID+"");
		//start the thread if time period is greater than zero
		if(triggerInterval >0){
			initializeThread(p_ruleName);
		}
	}

	/**
	 * Create a new TimerThead for Each Rule. 
	 */
	private void initializeThread(String threadName){
		ThreadGroup thGrp = Thread.currentThread().getThreadGroup();
		this.threadGroupName =  thGrp.getName();
		// The thread joins the caller's thread group and is named from the rule name, e.g.
		// "AM_THREAD_" followed by the rule.
		timerThread = new Thread(thGrp,this,"AM_THREAD_"+threadName);
		timerThread.start();
	}

	/**
	 * @return Returns the amID.
	 */
	public int getAmID() {
		return amID;
	}

	/**
	 * @return Returns the configID.
	 */
	public String getConfigID() {
		return configID;
	}
	/**
	 * @return Returns the cvID.
	 */
	public int getCvID() {
		return cvID;
	}
	/**
	 * @return Returns the serverID.
	 */
	public int getServerID() {
		return serverID;
	}
	/**
	 * Method to be called to stop the thread
	 * 
	 * 
	 */
	public void killAMThread(){
		logger.info(TMSUtil.getTMSMessage("AM.TIMER.THREAD.AM_THREAD_KILL",new String[]{amID+"",timerRuleName,configViewName}));
		stayAlive=false;
	}

	/**
	 * Method to call the RuleExecution Manager "execute" method for the rule specified by the user.
	 */
	public void triggerRule() {
		logger.log(Level.INFO,TMSUtil.getTMSMessage("AM.TIMER.RULE_TRIGGERED",timerRuleName));
		// A new manager is made on every trigger. The next sleep starts only after execute
		// returns.
		RuleExecutionManager rManager= new RuleExecutionManager();
		rManager.execute(amID,configID,session,timerRuleName,configViewName);
		
	}
	/**
	 * @param triggerType The triggerType to set.
	 */
	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}
	/**Returns the name of this threadname.
	 * @return String containing threadname
	 */
	public String getThreadName(){
		// timerThread is set only when a thread was started; otherwise this and the other thread
		// getters fail.
		return timerThread.getName();
	}

	/**Returns Thread group name.
	 * @return 
	 */
	public String getThreadGroupName(){
		return threadGroupName;
	}

	/**Returns thread priority as string
	 * @return String containing priority
	 */
	public String getThreadPriority(){
		int priority = timerThread.getPriority();
		if(Thread.MAX_PRIORITY == priority)
			return "MAX PRIORITY"; 
		
		if(Thread.MIN_PRIORITY == priority)
			return "MIN PRIORITY";
		
		// Any priority other than the exact maximum or minimum is reported as normal.
		return "NORM PRIORITY";
	}

	/**Returns the name of this thread's state.
	 * @return String containing thread state
	 */
	public String getThreadState(){
		return timerThread.getState().toString();
	}
}
