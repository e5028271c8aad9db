package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.TDIProperties;
import com.ibm.di.api.syslog.LogUtils;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.StringTokenizer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * This class is responsible for executing all the actions associated with a 
 * rule. It fetches the action information from database and executes the 
 * appropriate actions. 
 */
public class RuleExecutionManager {
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM \n" +
    	"(c) Copyright IBM Corp. 2005, 2010     All Rights Reserved. \n" +
    	"US Government Users Restricted Rights - Use, duplication or \n" +
    	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	private static final Logger logger = Logger.getLogger(
	"com.ibm.di.amc.actionmanager"); //$NON-NLS-1$

	/**
	 * The action manager ID whose actions are to be executed. 
	 */
	private int m_AM_ID = -1;

	/**
	 * The Remote Session created to the DI server
	 */
	private Session m_Session = null;

	/**
	 * The rule name of the rule which has been triggered. 
	 */
	private String m_RuleName = null;

	/**
	 * The config instance on which this rule has been defined. 
	 */
	private String m_ConfigID = null;

	
	/**
	 * The name of the current config view on which this rule has been defined.
	 */
	private String m_ConfigViewName;
	
	/**
	 * Flag to indicate whether error occured while executing previous action
	 * or not. 
	 */
	private boolean m_errorOccurred = false;
	
	
	/**
	 * Text of the last exception an action caught. It fills the %Action_Error% placeholder.
	 */
	private String actionErrorDetails = null;

	/**
	 * IDs of the rules that are currently being run as nested rules on this thread.
	 */
	private static final ThreadLocal<Set<Integer>> activeNestedRules = new ThreadLocal<Set<Integer>>() {
		@Override
		protected Set<Integer> initialValue() {
			return new HashSet<Integer>();
		}
	};


	/**
	 * Executes the actions associated with specified rule, ID. The system records about this 
	 * action manager execution into the database.
	 * 
	 * @param amID              The action manager ID which has been triggered
	 * @param configInstanceID  The configuration instance under which this
	 * action manager has been defined
	 * @param session           The Remote Session object of this remote server
	 * @param ruleName          The name of the rule which has been triggered
	 * @param configViewName    The name of config view which has been selected.
	 */
	public void  execute (int amID, String configInstanceID, 
			Session session, String ruleName, String configViewName) { 
		
		// A fresh, empty holder stands in for the event, so action methods always receive a
		// non-null event on this path.
		EventDataHolder eventData = new EventDataHolder(); 
		execute(amID, configInstanceID, session, ruleName , configViewName, 
				eventData);
	
	}
	
	
	/**
	 * Executes the actions associated with specified rule, ID. The system records about this 
	 * action manager execution into the database.
	 * 
	 * @param amID              The action manager ID which has been triggered
	 * @param configInstanceID  The configuration instance under which this
	 * action manager has been defined
	 * @param session           The Remote Session object of this remote server
	 * @param ruleName          The name of the rule which has been triggered
	 * @param configViewName    The name of config view which has been selected.
	 * @param event             The EventDataHolder object representing the data related 
	 * to triggered event if any. 
	 */
	public void  execute (int amID, String configInstanceID, 
			Session session, String ruleName, String configViewName, 
			EventDataHolder event) {
	 
		// The action methods read these fields, so they are set before the run history and the
		// action loop.
		m_AM_ID = amID;
		m_ConfigID = configInstanceID;
		m_Session = session;
		m_RuleName = ruleName;
		m_ConfigViewName = configViewName;
		    
		// A run is recorded with the current time before any action runs, even when the rule has
		// no actions.
		recordIntoDatabase ();
		
		Connection conn = null;		
		PreparedStatement pstmt1 = null;
		ResultSet rs = null;
		
		try {
			conn = DBConnectionFactory.getConnection();
			// Actions are processed in EXECUTION_ORDER, and the result of each one decides which
			// later rows run.
			pstmt1 = conn.prepareStatement("Select ACTION_ID,ACTION_TYPE," + //$NON-NLS-1$
				"EXECUTE_ON_ERROR from AM_ACTION_DETAILS " + //$NON-NLS-1$
				"where AM_RULE_ID=? order by EXECUTION_ORDER"); //$NON-NLS-1$
			
			pstmt1.setInt(1, amID);
			rs = pstmt1.executeQuery();
			
			int actionID = -1;
			String actionType = null;
			String executeOnError = null;
			int order = 0;
			
			// Starts each run in the no-error state, so only "N" rows can run until some action
			// sets the flag.
			m_errorOccurred = false;
			
			// Each row runs only if its EXECUTE_ON_ERROR value matches the current flag. "Y" rows
			// run after a failure and "N" rows run after a success. Any other value, including
			// null, never runs. Skipped rows still reach the TMS message below, which reports the
			// flag left by the last action that ran.
			while(rs.next()){
				actionID = rs.getInt(1);
				actionType =  rs.getString(2);
				executeOnError = rs.getString(3);
								
				/*
				 * Execute action if:
				 * a)  error occured while executing previous action and  
				 *     current action should be executed on error of previous 
				 *     action.
				 * b)  OR no error occured in previous action and current action
				 *     should be executed only when previous action has not 
				 *     thrown any error. 
				 */

				if (m_errorOccurred && "Y".equals(executeOnError) ){   //$NON-NLS-1$
					
					executeActions (actionID, actionType, event);
					// order counts only the actions that actually ran, so the number in the
					// message can differ from the row's EXECUTION_ORDER.
					order++;				
				}else if(!m_errorOccurred && "N".equals(executeOnError)) {  //$NON-NLS-1$
					
					executeActions (actionID, actionType, event);
					order++;				
				}
				
				
				/*
				 * Write the result of action execution into TMS.
				 */
				if (m_errorOccurred) {
					logger.warning(TMSUtil.getTMSMessage("AM.RULE.EXECUTER.ERROR_WHILE_EXECUTING_ACTION", //$NON-NLS-1$
					new String[] {m_ConfigViewName,m_RuleName , order+"", actionType})); //$NON-NLS-1$
				
				}else {	
					logger.info(TMSUtil.getTMSMessage("AM.RULE.EXECUTER.ACTION_EXECUTE_SUCCESS", //$NON-NLS-1$
					new String[] {m_ConfigViewName, m_RuleName, order+"",actionType})); //$NON-NLS-1$
				}					
							
			}//end while
			
		}catch (Exception ex) {
			 logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.RULE.EXECUTER.ERROR_WHILE_EXECUTING_ACTION_SOME_EXCEPTION_OCCURED", //$NON-NLS-1$
					 new String[] {configViewName, ruleName}), ex);
		}finally{
			DBConnectionFactory.closeResultSet(rs);	
			DBConnectionFactory.closeStatement(pstmt1);
			// The connection is committed and closed even when the loop stops on an exception.
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		
	}
	
	
	
	/**
	 * Does the work of actually executing the action. 
	 * 
	 * @param actionID  the ID of action to be executed
	 * @param actionType the type of the action
	 * @param event     EventDataHolder instance representing the data 
	 * related to triggered event if any. 
	 */
	private void executeActions (int actionID, String actionType, 
			EventDataHolder event) {
		

		if (actionType.equals("START_AL")) { //$NON-NLS-1$
			startAL (actionID);
		}
		else if (actionType.equals("STOP_AL")) { //$NON-NLS-1$
			stopAL (actionID);
		}
		else if (actionType.equals("ENABLE_RULE")) { //$NON-NLS-1$
			enableRule (actionID, true);
		}
		else if (actionType.equals("DISABLE_RULE")) { //$NON-NLS-1$
			enableRule (actionID, false);
		}
		else if (actionType.equals("NOTIFY_EVENT")) { //$NON-NLS-1$
			sendEventNotification(actionID, event);
		}
		else if (actionType.equals("PROPERTY_MODIFY")) { //$NON-NLS-1$
			modifyProperty(actionID);
		}
		else if(actionType.equals("COPY_PROPERTY")){ //$NON-NLS-1$
			copyProperty(actionID);
		}
		else if (actionType.equals("WRITE_LOG")){ //$NON-NLS-1$
			writeToLog (actionID, event);
		}
		else if (actionType.equals("EXECUTE_RULE")) { //$NON-NLS-1$
			executeRule(actionID);		
		}
		else if (actionType.equals("AM_LOCAL_VAR")) { //$NON-NLS-1$
			modifyLocalAMVar(actionID);		
		} else if (actionType.equals("SEND_EMAIL")) { //$NON-NLS-1$
			sendEmailAction(actionID, event);
		} else if (actionType.equals("EXECUTE_COMMAND")) { //$NON-NLS-1$
			executeCommandAction(actionID, event);
		}
	}
	
	/**
	 * Updates and records information about action manager into the 
	 * database.
	 * 
	 */
	private void recordIntoDatabase () {
		
		
		Connection conn = null;
		PreparedStatement pstmt = null;		
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Insert into AM_RUN_HISTORY values (?,?)"); //$NON-NLS-1$
			pstmt.setInt(1, m_AM_ID);
			pstmt.setTimestamp(2, new Timestamp (Calendar.getInstance()
					.getTimeInMillis()));
			
			pstmt.executeUpdate();
			// The insert is committed here. If it fails, the catch rolls it back, so a failed
			// history write never stops the actions.
			conn.commit();//Commit transaction
			
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
					"AM.RULE.EXECUTER.AM_RUN_HISTORY_ERROR_STORING"), ex); //$NON-NLS-1$
			try {
		        conn.rollback();//rollback if exception
			}	    	
			catch(Exception sqe) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage(
					"DB_ROLLBACK_ERROR",sqe.getMessage())); //$NON-NLS-1$
			}
			
			
		}finally {
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		
		
	}
	
	
	/**
	 * Executes the rule specified.
	 * 
	 * @param actionID  The current action ID for which this rule is defined
	 */
	private void executeRule(int actionID) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		
		//get ruleID of rule to be executed
		
		int ruleID = -1;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Select RULE_ID from AM_ACTION_DETAILS_RULE where " + //$NON-NLS-1$
				"ACTION_ID=? and AM_RULE_ID=?"); //$NON-NLS-1$
			
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			
			rs = pstmt.executeQuery();
			if (rs.next()) {
				ruleID = rs.getInt(1);
			}
			else {
				// Without a mapped target rule the action fails. The finally block still closes
				// the lookup resources.
				m_errorOccurred  = true;
				return;
			}
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_ACTION_INFORMATION_DB_ERROR"), //$NON-NLS-1$
			ex);
			m_errorOccurred = true;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
	
		
		//Now get server_ID, configID of rule to be executed
		String ruleName = null;
		String configID = null;
		Session session = null;
		int serverId = -1 ;
		String configViewName = null;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Select A.NAME,B.CV_NAME,B.SERVER_ID,B.CONFIG_ID from " +  //$NON-NLS-1$
				"AM_RULES_MASTER A,CONFIG_VIEW_MASTER B " + //$NON-NLS-1$
				"where A.CV_ID=B.CV_ID and A.AM_RULE_ID=?"); //$NON-NLS-1$
		
			
			pstmt.setInt(1, ruleID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				ruleName = rs.getString(1);
				configViewName = rs.getString(2);
				serverId = rs.getInt(3);
				configID = rs.getString(4);
			}
			else {
				m_errorOccurred = true;
				return;
			}
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_ACTION_INFORMATION_AM_RULES_MASTER_DB_ERROR"), //$NON-NLS-1$
				ex);
			m_errorOccurred = true;
			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		
		//get the Session
		session = TDISessionGenerator.getInstance()
			.getSessionForServer(serverId +""); //$NON-NLS-1$
		
		
		logger.info(TMSUtil.getTMSMessage("AM.RULE.EXECUTER.EXECUTED_RULE", //$NON-NLS-1$
				new String[] {ruleName, configViewName}));
		
		
		// Now everything is in place ; execute the rule without the current event
		Set<Integer> activeRules = activeNestedRules.get();
		if (!activeRules.add(ruleID)) {
			logger.warning("The rule " + ruleName //$NON-NLS-1$
					+ " is already running on this thread; it is not run again."); //$NON-NLS-1$
			m_errorOccurred = true;
			return;
		}
		RuleExecutionManager rManager = new RuleExecutionManager();
		
		// The nested rule runs on its own manager with its own flag and error details, and through
		// the five-argument execute it gets an empty event. Its outcome does not reach this
		// manager.
		try {
			rManager.execute(ruleID, configID, session, ruleName, 
					configViewName); 
		} finally {
			activeRules.remove(ruleID);
		}

		// The flag is cleared whatever happened inside the nested rule, because the nested manager
		// keeps its own flag.
		m_errorOccurred  = false;
	}
	
	
	/**
	 * Reads the command target from AM_EXECUTE_COMMAND and runs the command through
	 * ExecuteCommandAction. Blank connection fields are left out of the properties, so
	 * ExecuteCommandAction sees them as absent.
	 */
	private void executeCommandAction(int actionID, EventDataHolder event) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		
		String hostname = null;
		String port = null;
		String username = null;
		String password = null;
		String keyStorePath = null;
		String keyStorePwd = null;
		String protocol = null;
		String command = null;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
					"SELECT HOST_MACHINE, PORT, USER_NAME, PASSWORD, KEYSTORE_LOCATION, KEYSTORE_PWD, PROTOCOL, COMMAND from AM_EXECUTE_COMMAND where "+ //$NON-NLS-1$
					" ACTION_ID=? and AM_RULE_ID=?"); //$NON-NLS-1$
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			
			rs = pstmt.executeQuery();
			if(rs.next()){
				hostname = rs.getString(1);
				port = rs.getString(2);
				username = rs.getString(3);
				password = rs.getString(4);
				keyStorePath = rs.getString(5);
				keyStorePwd = rs.getString(6);
				protocol = rs.getString(7);
				command = rs.getString(8);
			} else {
				m_errorOccurred = true;
				return;
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("RULEEXECUTIONMANAGER.ERROR_OCCURRED_WHILE_FETCHING_DATA", e.getMessage()), e); //$NON-NLS-1$
			m_errorOccurred = true;
			return;
		} finally{
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		
		Properties props = new Properties();
		if(hostname != null && hostname.trim().length()>0){
			props.put("hostname",hostname); //$NON-NLS-1$
		}
		if(port != null && port.trim().length()>0){
			props.put("port",port); //$NON-NLS-1$
		}
		if(username != null && username.trim().length() >0){
			props.put("user",username); //$NON-NLS-1$
		}
		if(password != null && password.trim().length() >0){
			props.put("passwd",password); //$NON-NLS-1$
		}
		if(keyStorePath != null && keyStorePath.trim().length()>0){
			props.put("keystore",keyStorePath); //$NON-NLS-1$
		}
		if(keyStorePwd != null && keyStorePwd.trim().length()>0){
			props.put("passphrase",keyStorePwd); //$NON-NLS-1$
		}
		if(protocol!=null){
			props.put("connectionType",protocol); //$NON-NLS-1$
		}
		if(command != null){
			props.put("command",command.trim()); //$NON-NLS-1$
		}
		
		
		// A target counts as local when the host is blank, equals "LOCALHOST" in any case, or
		// resolves to the same address as this machine. A host that cannot be resolved is logged
		// and treated as remote.
		boolean isLocalhost = false;
		if(hostname == null || hostname.trim().length() == 0){
			isLocalhost = true;
		} else if("LOCALHOST".equalsIgnoreCase(hostname)) { //$NON-NLS-1$
			isLocalhost = true;
		}
		else {
			try {
				InetAddress localHostAddress = InetAddress.getLocalHost();
				InetAddress targetAddress = InetAddress.getByName(hostname);
				if(localHostAddress.equals(targetAddress)) {
					isLocalhost = true;
				}
			} catch (UnknownHostException e) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("RULEEXECUTIONMANAGER.UNKNOWN_HOST_ERROR", new String []{hostname,e.getMessage()}), e);		 //$NON-NLS-1$
			}
		}		
		props.put("localhost",isLocalhost); //$NON-NLS-1$

		ExecuteCommandAction objExecuteCmdAction = new ExecuteCommandAction();
		objExecuteCmdAction.initialize(props);
		if(objExecuteCmdAction.connect()){
			//all set now execute command
			int retCode = objExecuteCmdAction.executeCommand(command);
			// Only a non-zero return code sets the flag. A failed connect is just logged. This
			// method never clears the flag, so it keeps the value left by the previous action.
			if( retCode != 0 ){
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("RULESEXECUTIONMANAGER.ERROR_EXECUTING_COMMAND", command)); //$NON-NLS-1$
				m_errorOccurred = true;
			}
		} else {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("RULESEXECUTIONMANAGER.FAILED_TO_CONNECT")); //$NON-NLS-1$
		}
	}
	
	/**
	 * Executes send email action.
	 * 
	 * @param actionID The current action ID for which this rule is defined
	 */
	private void sendEmailAction(int actionID, EventDataHolder eventData) {
	
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		
		String to_addr = null;
		String from_sddr = null;
		String subject = null;
		boolean attachLogs = false;
		String content = null;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement("Select RECIPIENT_ADD ,SENDER ,ATTACH_AM_LOGS ," +  //$NON-NLS-1$
					"SUBJECT, CONTENT from AM_ACTION_DETAILS_SEND_EMAIL where "+   //$NON-NLS-1$
					" ACTION_ID=? and AM_RULE_ID=?"); //$NON-NLS-1$
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			rs = pstmt.executeQuery();
			if(rs.next()){
				to_addr = rs.getString(1);
				from_sddr = rs.getString(2);
				// Only "Y" turns on log attachment. A null column throws and is reported as a
				// failed lookup.
				attachLogs = rs.getString(3).equals("Y"); //$NON-NLS-1$
				subject = rs.getString(4);
				if(null!=subject) {
					subject = replaceAllEventData(eventData, subject);
					subject = replaceAllActionErrorData(subject);
				}
				
				// CONTENT is stored as a serialized String and must be deserialized before the
				// placeholders are replaced.
				if(null!=rs.getObject(5)){
					content = (String) deserializeObject(rs.getObject(5));
					content = replaceAllEventData(eventData, content);
					content = replaceAllActionErrorData(content);
				}
				
			} else {
				m_errorOccurred = true;
				return;
			}
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_ACTION_INFORMATION_AM_ACTION_DETAILS_WRITE_LOG_DB_ERROR"), //$NON-NLS-1$
			ex);
			m_errorOccurred = true;
			actionErrorDetails = ex.toString();
			return;
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		
		//Set up Mail Session
		javax.mail.Session mailSession = null;
		Properties props = new Properties();
		
		//Obtain mail host and port from system properties
		String smtpHost = System.getProperty("SMPT_HOST");//$NON-NLS-1$
		String smtpPort = System.getProperty("SMPT_PORT"); //$NON-NLS-1$
		
		if(null == smtpHost || smtpHost.length() <= 0 || null == smtpPort || smtpPort.length() <= 0) {
			logger.log(Level.SEVERE,TMSUtil.getTMSMessage("AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_EMAIL_HOST_PORT")); //$NON-NLS-1$
			m_errorOccurred = true;
			return;
		}
			
		props.setProperty("mail.smtp.host", smtpHost); //$NON-NLS-1$
		props.setProperty("mail.smtp.port", smtpPort); //$NON-NLS-1$
		
		String smtpUser = System.getProperty("SMPT_USER"); //$NON-NLS-1$
		String smtpPwd = System.getProperty("SMPT_PWD"); //$NON-NLS-1$
		// SMTP authentication is switched on only when both SMPT_USER and SMPT_PWD are non-empty.
		// The authenticator reads them again when the mail is sent.
		if(null != smtpUser && smtpUser.length() > 0 && null != smtpPwd && smtpPwd.length() > 0) {
			props.put("mail.smtp.auth", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			Authenticator auth = new Authenticator(){
				@Override
				public PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(
							System.getProperty("SMPT_USER"), System.getProperty("SMPT_PWD")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			};
			// Session.getDefaultInstance returns one JVM-wide mail session. It is created with the
			// properties of the first call, and later calls get that same session.
			mailSession = javax.mail.Session.getDefaultInstance(props, auth);
		} else {
			mailSession = javax.mail.Session.getDefaultInstance(props, null);	
		}
		
		MimeMessage msg = new MimeMessage (mailSession); 

		try {
			//set TO address
			
			StringTokenizer strtoken = new StringTokenizer(to_addr,","); //$NON-NLS-1$
			while(strtoken.hasMoreTokens()){
				msg.addRecipient(Message.RecipientType.TO, new InternetAddress(strtoken.nextToken()));
			}
			
			//set FROM address
			if(null != from_sddr && from_sddr.trim().length() > 0) {
				msg.setFrom(new InternetAddress(from_sddr));
			}
			//set subject and message
			msg.setSubject(subject, "UTF-8"); //$NON-NLS-1$
			
			Multipart multipart = new MimeMultipart();
			MimeBodyPart mbpBodyPart = new MimeBodyPart();
			mbpBodyPart.setText(content, "UTF-8");  //$NON-NLS-1$
			multipart.addBodyPart(mbpBodyPart);
			
			//set attachment if required
			if(attachLogs){
				mbpBodyPart = new MimeBodyPart();
				//Get the path of log file. Currently taking ".0"(latest log file)
				String filepath = System.getProperty("AM_LOG_FILE_PATH"); //$NON-NLS-1$
				if(null!=filepath){
					// The newest log file carries the ".0" suffix. For example, "/logs/am.log"
					// becomes "/logs/am.log.0". A missing or unreadable file means the mail is
					// sent without an attachment and without a warning.
					filepath =filepath+".0"; //$NON-NLS-1$
					File file = new File(filepath);
					if(file.exists() && file.canRead()){
						DataSource source = new FileDataSource(file);
						mbpBodyPart.setDataHandler(new DataHandler(source));
						mbpBodyPart.setFileName(source.getName());
						multipart.addBodyPart(mbpBodyPart);
					}
				} else {
					logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_AM_LOGS")); //$NON-NLS-1$
				}
			}
			msg.setContent(multipart);
			//send email
			Transport.send(msg);
			m_errorOccurred = false;
		} catch (MessagingException ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.RULE.EXECUTER.UNABLE_TO_SEND_EMAIL_MESSAGE")); //$NON-NLS-1$
			m_errorOccurred = true;
			actionErrorDetails = ex.toString();
			return;
		}
	}

	
	/**
	 * Write to TMS as specified in the rule. Also writes into the AM_LOGS
	 * table. 
	 * 
	 * @param actionID The current action ID for which this rule is defined
	 * @param event EventDataHolder instance corresponding to triggered event (if any);
	 */
	private void writeToLog(int actionID, EventDataHolder event) {
		

		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		
		String severity = null;
		String message = null;
		String description = null;
		String regex = null;
		String[] temp = null;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Select SEVERITY, MESSAGE, DESCRIPTION from " //$NON-NLS-1$
				+ "AM_ACTION_DETAILS_WRITE_LOG where ACTION_ID=? and AM_RULE_ID=?");  //$NON-NLS-1$
					
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			rs = pstmt.executeQuery();
			if(rs.next()){
				severity = rs.getString(1);
				message = rs.getString(2);
				description = rs.getString(3);  
			}
			else {
				m_errorOccurred = true;
				return;
			}
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_ACTION_INFORMATION_AM_ACTION_DETAILS_WRITE_LOG_DB_ERROR"), //$NON-NLS-1$
			ex);
			m_errorOccurred = true;
			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);		
		}
		
		
		// A missing message becomes "None" and skips the placeholder replacement.
		if(message == null) message = "None"; //$NON-NLS-1$
		else {
			message = replaceAllEventData(event, message);
			message = replaceAllActionErrorData(message);
		}
		
		if(description == null) description = "None"; //$NON-NLS-1$
		
		// Severity is matched case-sensitively against the four levels. FINE is logged only when
		// the logger accepts that level.
		if(severity.equals("SEVERE")){ //$NON-NLS-1$
			logger.severe(TMSUtil.getTMSMessage("AM.RULE.EXECUTER.LOG_MESSAGE_DESCRIPTION", //$NON-NLS-1$
					new String[] {message, description}));
		}
		else if(severity.equals("WARNING")){ //$NON-NLS-1$
			logger.warning(TMSUtil.getTMSMessage("AM.RULE.EXECUTER.LOG_MESSAGE_DESCRIPTION", //$NON-NLS-1$
					new String[] {message, description}));
		}
		else if(severity.equals("INFO")){ //$NON-NLS-1$
			logger.info(TMSUtil.getTMSMessage("AM.RULE.EXECUTER.LOG_MESSAGE_DESCRIPTION", //$NON-NLS-1$
					new String[] {message, description}));
		}
		else if(severity.equals("FINE")){ //$NON-NLS-1$
			if(logger.isLoggable(Level.FINE)) {
				logger.fine(TMSUtil.getTMSMessage("AM.RULE.EXECUTER.LOG_MESSAGE_DESCRIPTION", //$NON-NLS-1$
				new String[] {message, description}));
			}
		}
		
		// The AM ID, not a per-action rule ID, is written as AM_RULE_ID in AM_LOGS.
		logToDatabase(m_AM_ID, severity,message,description);
		m_errorOccurred = false;
	}
	
	/**
	 * This method will record the action manager log messages into the database.
	 * 
	 * @param ruleID  ID of rule corresponding to this action manager log message.
	 * @param severity  Message severity.
	 * @param message   The message string.
	 * @param description   Short description about the message.  
	 * @return The success/failure status of logging.
	 */
	private boolean logToDatabase(int ruleID,String severity, String message, String description) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt  = conn.prepareStatement(
					"INSERT INTO AM_LOGS " + //$NON-NLS-1$
					"(AM_RULE_ID, LOG_TIME, SEVERITY, MESSAGE, DESCRIPTION, REMARKS) " + //$NON-NLS-1$
					"VALUES (?,?,?,?,?,?)"); //$NON-NLS-1$
			pstmt.setInt(1, ruleID);
			pstmt.setTimestamp(2,new Timestamp(Calendar.getInstance().getTimeInMillis()));
			if(severity.equals("SEVERE")){ //$NON-NLS-1$
				pstmt.setString(3,"SEVERE"); //$NON-NLS-1$
			}
			else if(severity.equals("WARNING")){ //$NON-NLS-1$
				pstmt.setString(3,"WARNING"); //$NON-NLS-1$
			}
			else if(severity.equals("INFO")){ //$NON-NLS-1$
				pstmt.setString(3,"INFO"); //$NON-NLS-1$
			}
			else if(severity.equals("FINE")){ //$NON-NLS-1$
				pstmt.setString(3, "FINE"); //$NON-NLS-1$
			}
			pstmt.setString(4, message);
			pstmt.setString(5,description);
			pstmt.setString(6, null); 
			pstmt.executeUpdate();
			conn.commit();//Commit transaction
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.RULE.EXECUTER.UNABLE_TO_WRITE_TO_AM_LOGS_TABLE"), ex); //$NON-NLS-1$
			
			try {
		        conn.rollback();//rollback if exception
			}	    	
			catch(Exception ignore) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage(
					"DB_ROLLBACK_ERROR",ignore.getMessage())); //$NON-NLS-1$
			}
			return false;
		}
		finally{
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		return true;
	}
	
	

	/**
	 * Copy the property value from one property to another property. 
	 * 
	 * @param actionID  The current action ID for which this rule is defined 
	 */
	
	private void copyProperty(int actionID){
		
		Connection conn = null;//create a connection source object
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String sourceProp = null;
		String destinationProp = null;

		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Select SOURCE_PROP_NAME,DEST_PROP_NAME from " + //$NON-NLS-1$
				"AM_COPY_PROPERTY where ACTION_ID=? and AM_RULE_ID=?"); //$NON-NLS-1$
			
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			rs = pstmt.executeQuery();
			if(rs.next()){
				sourceProp = rs.getString(1);
				destinationProp = rs.getString(2);  
			}
			else {
				m_errorOccurred = true;
				return;
			}
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_INFO_AM_ACTION_DETAILS_COPY_PROPERTY_TABLE"), //$NON-NLS-1$
			ex);
			
			m_errorOccurred = true;
			
			actionErrorDetails = ex.toString();
			
			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);		
		}
		
		
		ConfigInstance configInstance = null;
		
		try {
			configInstance = m_Session.getConfigInstance(m_ConfigID);
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_CONFIG_INSTANCE_FOR_COPY_PROPERTY_ACTION", //$NON-NLS-1$
			m_ConfigID), ex);
			
			m_errorOccurred = true;
			return;
		}
	
		
		try {
			TDIProperties tdip = configInstance.getTDIProperties();
			// Property references have the form "store$$$name". For example, "Global$$$count"
			// gives store "Global" and name "count", and the +3 skips the three-character
			// delimiter. If there is no "$$$", indexOf returns -1, the substring throws, and the
			// catch below marks the action failed.
			String sourceStoreName = sourceProp.substring(0,sourceProp.indexOf("$$$")); //$NON-NLS-1$
			String sourcePropertyName = sourceProp.substring(sourceProp.indexOf("$$$") + 3); //$NON-NLS-1$

			String destinationStoreName = destinationProp.substring(0,destinationProp.indexOf("$$$")); //$NON-NLS-1$
			String destinationPropertyName = destinationProp.substring(destinationProp.indexOf("$$$") + 3); //$NON-NLS-1$
			
			Object value = tdip.getProperty(sourceStoreName,sourcePropertyName);
			boolean isProtected = false;
			// Keeps the destination property's encryption setting, so copying never changes
			// whether the destination is stored protected.
			isProtected = tdip.isPropertyEncrypted(destinationStoreName, destinationPropertyName);
			tdip.setProperty(destinationStoreName, destinationPropertyName, value, isProtected);
			tdip.commit();				
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.RULE.EXECUTER.UNABLE_TO_COPY_PROPERTY"), ex); //$NON-NLS-1$
			m_errorOccurred = true;
			return;
		}
		m_errorOccurred = false;
	}

	/**
	 * Modifies the properties of given configuration. The modification 
	 * happens on basis of specified action and value of modification.  
	 * 
	 * @param actionID  The current action ID for which this rule is defined 
	 */
	
	private void modifyProperty(int actionID){
		
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		
		String property = null;
		String action = null;
		String value = null;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Select PROP_NAME,ACTION,VALUE from " + //$NON-NLS-1$
				"AM_PROPERTY_MODIFY where ACTION_ID=? and AM_RULE_ID=?");  //$NON-NLS-1$
					
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			rs = pstmt.executeQuery();
			if(rs.next()){
				property = rs.getString(1);
				action = rs.getString(2);
				value = rs.getString(3);  
			}
			else {
				m_errorOccurred = true;
				return;
			}
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_INFO_AM_ACTION_DETAILS_PROPERTY_MODIFY"), //$NON-NLS-1$
			ex);
			
			m_errorOccurred = true;
			
			actionErrorDetails = ex.toString();

			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);		
		}
		
		ConfigInstance configInstance = null;
		
		try {
			configInstance = m_Session.getConfigInstance(m_ConfigID);
			
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_CONFIG_INSTANCE_FOR_MODIFY_PROPERTY_ACTION", m_ConfigID), //$NON-NLS-1$
				ex);
			
			m_errorOccurred = true;
			return;
		}
		
		String newValue = null;
		
		try {
			TDIProperties tdip = configInstance.getTDIProperties();
			String storeName = property.substring(0,property.indexOf("$$$")); //$NON-NLS-1$
			String propertyName = property.substring(property.indexOf("$$$")+3); //$NON-NLS-1$
			String currentvalue = (String)tdip.getProperty(storeName,
					propertyName);
			newValue = currentvalue;
			
			// action must be non-null. A null action throws here and is reported as a failed
			// modification.
			action = action.trim();
			if("I".equalsIgnoreCase(action)){ //$NON-NLS-1$
				// "I" adds and "D" subtracts, both parsed as doubles, and the result is stored as
				// the double's text. For example, current "5" with value "2" under "I" becomes
				// "7.0". "S" stores value as is. Any other code writes back the current value
				// unchanged. Codes are matched ignoring case here.
				newValue = new Double(currentvalue).doubleValue() +
					new Double(value).doubleValue() + ""; //$NON-NLS-1$
			}
			else if("D".equalsIgnoreCase(action)){ //$NON-NLS-1$
				newValue = new Double(currentvalue).doubleValue() - 
					new Double(value).doubleValue() + ""; //$NON-NLS-1$
			}
			else if("S".equalsIgnoreCase(action)){ //$NON-NLS-1$
				newValue = value;
			}
			
			boolean isProtected = false;
			isProtected = tdip.isPropertyEncrypted(storeName, propertyName);
			tdip.setProperty(storeName, propertyName, newValue, isProtected);
			tdip.commit();
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.RULE.EXECUTER.UNABLE_TO_MODIFY_PROPERTY", //$NON-NLS-1$
				newValue), ex);
			
			m_errorOccurred = true;
			return;
		}
		m_errorOccurred = false;
	}
	
	
	/**
	 * Send an event notification to DI Event system.
	 * 
	 * @param actionID  The current action ID for which this rule is defined .
	 */
	private void sendEventNotification(int actionID, EventDataHolder eventDetails) {
		

		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		
		String eventSource = null;
		String eventType = null;
		String eventData = null;
		
		String regex = null;
		String[] temp = null;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Select EVENT_TYPE,EVENT_SOURCE,EVENT_DATA from" + " " + //$NON-NLS-1$ //$NON-NLS-2$
				"AM_ACTION_DETAILS_NOTIFY_EVENT where ACTION_ID=?" + //$NON-NLS-1$
				" and AM_RULE_ID=?"); //$NON-NLS-1$
					
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			rs = pstmt.executeQuery();
			
			if(rs.next()){
				eventType = rs.getString(1);
				eventSource = rs.getString(2);
				eventData = rs.getString(3);  
			}
			else {
				m_errorOccurred = true;
				return;
			}
		}catch(Exception ex) {
		  logger.log(Level.WARNING, TMSUtil.getTMSMessage(
		  "AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_EVENT_INFORMATION"), //$NON-NLS-1$
		  ex);
		  
		  m_errorOccurred = true;
		  
		  actionErrorDetails = ex.toString();
		  
		  return;
		}finally {
		  DBConnectionFactory.closeResultSet(rs);
		  DBConnectionFactory.closeStatement(pstmt);
		  DBConnectionFactory.commitAndCloseConnection(conn);		
		}
		
		// Placeholders are replaced only when an event is present. A missing EVENT_DATA is sent as
		// an empty string.
		if(eventData == null) eventData = ""; //$NON-NLS-1$
		else if(eventDetails != null) {
			eventData = replaceAllEventData(eventDetails, eventData);
			eventData = replaceAllActionErrorData(eventData);
		}
		// Notifications with no configured source are sent as coming from "action_manager".
		if(eventSource == null) eventSource = "action_manager"; //$NON-NLS-1$
		
		if(eventType == null) eventType = ""; //$NON-NLS-1$
		
		try {
		  m_Session.sendCustomNotification(eventType, eventSource, eventData);
		}catch(Exception ex) {
		  
		  m_errorOccurred = true;
		  
		  actionErrorDetails = ex.toString();
		  
		  logger.log(Level.WARNING, TMSUtil.getTMSMessage(
		  "AM.RULE.EXECUTER.UNABLE_TO_SEND_EVENT_NOTIFICATION"), ex); //$NON-NLS-1$
		  
		  return;
		}
		
		m_errorOccurred = false;
	
	}

	/**
	 * Enables or Disables the rule depending on "enable". 
	 *  
	 *   
	 * @param actionID  The current action ID for which this rule is defined .
	 * @param enable    The enable status of the rule. If 'true', rule is 
	 * enabled. Else disabled. 
	 */
	private void enableRule(int actionID, boolean enable) {
		

		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		
		//get ruleID 
		
		int ruleID = -1;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Select RULE_ID from AM_ACTION_DETAILS_RULE where " + //$NON-NLS-1$
				"ACTION_ID=? and AM_RULE_ID=?"); //$NON-NLS-1$
			
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			
			rs = pstmt.executeQuery();
			if (rs.next()) {
				ruleID = rs.getInt(1);
			}
			else {
				m_errorOccurred  = true;
				return;
			}
		}catch(Exception ex) {
			if(enable)
				logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_ENABLE_RULE_DB_PROBLEM"), ex); //$NON-NLS-1$
			else 
				logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_DISABLE_RULE_DB_PROBLEM"), ex); //$NON-NLS-1$
				
			m_errorOccurred  = true;
			
			actionErrorDetails = ex.toString();
			
			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}

		// Enable the actual rule.
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Update AM_RULES_MASTER set STATUS=? where AM_RULE_ID=?"); //$NON-NLS-1$
			
			// "E" marks the rule enabled and "D" marks it disabled in AM_RULES_MASTER.
			if (enable) pstmt.setString(1, "E"); //$NON-NLS-1$
			else pstmt.setString(1,"D"); //$NON-NLS-1$
			
			pstmt.setInt(2, ruleID);
			int count = pstmt.executeUpdate();
			// Zero updated rows means the target rule no longer exists, so nothing is committed
			// and the action fails.
			if (count <= 0) {
				if(enable)
					logger.warning(TMSUtil.getTMSMessage(
					"AM.RULE.EXECUTER.UNABLE_TO_ENABLE_RULE_DB_PROBLEM_AM_RULES_MASTER", //$NON-NLS-1$
				ruleID + "")); //$NON-NLS-1$
				else
					logger.warning(TMSUtil.getTMSMessage(
					"AM.RULE.EXECUTER.UNABLE_TO_DISABLE_RULE_DB_PROBLEM_AM_RULES_MASTER", //$NON-NLS-1$
				ruleID + "")); //$NON-NLS-1$
				
				m_errorOccurred  = true;
				return;
			}
			conn.commit();//Commit transaction
			// AMHandler is told only after the commit, so it sees the new status.
			AMHandler.ruleModified(ruleID, "UPDATE");   //$NON-NLS-1$
		}catch(Exception ex) {
			if(enable)
				logger.log(Level.WARNING, TMSUtil.getTMSMessage(
				"AM.RULE.EXECUTER.UNABLE_TO_ENABLE_RULE_DB_PROBLEM_SOME_EXCEPTION"), //$NON-NLS-1$
					ex);
			else
				logger.log(Level.WARNING, TMSUtil.getTMSMessage(
				"AM.RULE.EXECUTER.UNABLE_TO_DISABLE_RULE_DB_PROBLEM_SOME_EXCEPTION"), //$NON-NLS-1$
					ex);
			

			m_errorOccurred  = true;
			
			actionErrorDetails = ex.toString();
			
			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}

		m_errorOccurred  = false;
			
	}

	
	/**
	 * Stops the assembly line specified in the rule. 
	 * 
	 * @param actionID  The current action ID for which this rule is defined .
	 */
	private void stopAL(int actionID) {
		
		
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;
		
		String alName = null;
		String configURL = null;
		int serverID = -1;
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Select AL_NAME, CONFIG_ID, SERVER_ID from " + //$NON-NLS-1$
				"AM_ACTION_DETAILS_AL where ACTION_ID=? and AM_RULE_ID=?"); //$NON-NLS-1$
					
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			rs = pstmt.executeQuery();
			if(rs.next()){
				alName = rs.getString(1);
				configURL = rs.getString(2);
				serverID = rs.getInt(3);
			}
			else {
				m_errorOccurred = true;
				return;
			}
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
					"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_AL_INFO_AM_ACTION_DETAILS_AL"), ex); //$NON-NLS-1$
			
			m_errorOccurred = true;
			
			actionErrorDetails = ex.toString();
			
			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);		
		}

		
		//get the Session
		Session session = TDISessionGenerator.getInstance()
			.getSessionForServer(serverID + ""); //$NON-NLS-1$
		
		// No session for the stored server ID means the AssemblyLine cannot be reached, so the
		// action fails.
		if(session == null){
			logger.warning(TMSUtil.getTMSMessage(
				"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_SESSION_TO_STOP_AL", //$NON-NLS-1$
			alName));
			m_errorOccurred = true;
			return;
		}
		
		ConfigInstance cInstance = getConfigInstance(session, configURL);
		if(cInstance == null){
			logger.warning(TMSUtil.getTMSMessage(
				"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_CONFIG_INSTANCE_TO_STOP_AL"  //$NON-NLS-1$
				,configURL));
			m_errorOccurred = true;
			return;
		}
		
		boolean found = false;
		try {
			AssemblyLine[] alList = cInstance.getAssemblyLines();
			
			//alname comes with some extra prefix hence extract it.
			String shortname = null;
			// Names from getAssemblyLines carry the "AssemblyLines/" prefix. For example,
			// "AssemblyLines/MyAL" is cut at 14 to give "MyAL" before comparing with AL_NAME.
			int cut = "AssemblyLines/".length();		 //$NON-NLS-1$
			for(int i=0 ;i<alList.length; i++) {
				shortname = alList[i].getName().substring(cut);
				if (shortname.equals(alName)) {
					// Every matching AssemblyLine is stopped, not just the first.
					alList[i].stop();
					found = true;
				}
					
			}
		
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
					"AM.RULE.EXECUTER.UNABLE_TO_STOP_AL", alName));  //$NON-NLS-1$
			
			
			m_errorOccurred = true;
			
			actionErrorDetails = ex.toString();
			
			return;
		}
		
		// No match is treated as a failure and reported as the AssemblyLine being already stopped.
		if (found) m_errorOccurred = false;
		else {
			logger.warning(TMSUtil.getTMSMessage(
					"AM.RULE.EXECUTER.AL_ALREADY_STOPPED", //$NON-NLS-1$
				new String [] {alName, configURL}));
			m_errorOccurred = true;			
		}
			
	}

	/**
	 * Starts the assembly line specified in the rule. 
	 * 
	 * @param actionID  The current action ID for which this rule is defined .
	 */
	private void startAL(int actionID) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;		
		PreparedStatement pstmt2 = null;		
		ResultSet rs = null;
		ResultSet rs2 = null;
		
		String alName = null;
		String configURL = null;
		String configPassword = null;
		
		int serverID = -1;
		
		String alOp = null;
		Entry initEntry = null;
		Entry opEntry = null;

		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
				"Select AL_NAME, CONFIG_ID, SERVER_ID, CONFIG_PASSWORD," + //$NON-NLS-1$
								"AL_OP from AM_ACTION_DETAILS_AL where ACTION_ID=? and AM_RULE_ID=?"); //$NON-NLS-1$
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			rs = pstmt.executeQuery();
			if(rs.next()) {
				alName = rs.getString(1);
				configURL = rs.getString(2);
				serverID = rs.getInt(3);
				configPassword = rs.getString(4);	 
				alOp = rs.getString(5);
				
				//get Init and Operation entries if required
				if ( alOp != null && alOp.trim().length() >0) {
					//get entries
					pstmt2 = conn.prepareStatement(
							"Select INIT_ATTRIBUTES_ENTRY, OPERATION_ATTRIBUTES_ENTRY from "+ //$NON-NLS-1$
							"AM_AL_OPERATION_ATTRIBUTES where ACTION_ID=? and AM_RULE_ID=?"); //$NON-NLS-1$
					
					pstmt2.setInt(1, actionID);
					pstmt2.setInt(2, m_AM_ID);
					
					rs2 = pstmt2.executeQuery();
					
					// The attribute entries are stored serialized. A column that holds no Entry is
					// ignored and leaves that entry null.
					if(rs2.next()) {
						Object attr = rs2.getObject(1);
						if(attr != null) {
							attr = deserializeObject(attr);
							if (attr instanceof Entry) {
								initEntry = (Entry) attr;
							}						
						}
						
						attr = rs2.getObject(2);
						if(attr != null) {
							attr = deserializeObject(attr);
							if(attr instanceof Entry) {
								opEntry = (Entry) attr;
							}
						}
						
					}
				}

			} else { //al not found
				m_errorOccurred = true;
				return;
			}
			
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_AL_INFO_START_AL_ACTION"), ex);  //$NON-NLS-1$
			m_errorOccurred = true;
			
			actionErrorDetails = ex.toString();
			
			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			 // Both result sets and statements are closed here, because the second pair is opened
			 // on the same connection only when an operation is set.
			 DBConnectionFactory.closeResultSet(rs2);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.closeStatement(pstmt2);
			DBConnectionFactory.commitAndCloseConnection(conn);		
		}
		
		//get the Session
		Session session = TDISessionGenerator.getInstance()
			.getSessionForServer(serverID + ""); //$NON-NLS-1$
		
		if(session == null){
			logger.warning(TMSUtil.getTMSMessage(
				"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_SESSION_TO_START_AL" //$NON-NLS-1$
			,alName));
			m_errorOccurred = true;
			return;
		}
		
		// A config that is not running on the target server is started here before the
		// AssemblyLine.
		ConfigInstance cInstance = getConfigInstance(session, configURL);
		if(cInstance == null) {
			logger.info(TMSUtil.getTMSMessage(
				"AM.RULE.EXECUTER.CONFIG_NOT_LOADED_ATTEMPTING_TO_LOAD", //$NON-NLS-1$
				configURL));
			
			try {
				// The password overload is used only when a non-empty CONFIG_PASSWORD is stored.
				if (configPassword != null && configPassword.length() >= 1) {
					cInstance = session.startConfigInstance(configURL,true, configPassword);
				}
				else {
					cInstance = session.startConfigInstance(configURL);
				}
			}catch(Exception ex) {
				logger.warning(TMSUtil.getTMSMessage(
					"AM.RULE.EXECUTER.UNABLE_TO_START_CONFIG_INSTANCE_ON_REMOTE_SERVER", //$NON-NLS-1$
				configURL));
				
				m_errorOccurred = true;
				
				actionErrorDetails = ex.toString();
				
				return;
			}
		}
		 
		//start the AL
		try {
			// A TaskCallBlock is used only when AL_OP is non-blank. Otherwise the AssemblyLine
			// starts with no operation or entries.
			if (alOp != null && alOp.trim().length() > 0) {
				TaskCallBlock tcb = new TaskCallBlock();
				tcb.setALOperation(alOp);
				if (initEntry != null) tcb.setOperationInitParams(initEntry);
				if (opEntry != null) tcb.setInitialWorkEntry(opEntry);
				
				cInstance.startAssemblyLine(alName, tcb);
			}
			else {
				cInstance.startAssemblyLine(alName);
			}
			
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
				"AM.RULE.EXECUTER.UNABLE_TO_START_AL", alName));  //$NON-NLS-1$
			
			m_errorOccurred = true;
			
			actionErrorDetails = ex.toString();
			
			return;
		}
		//everything is done
		m_errorOccurred = false;
	}

	/**
	 * Reads a Java-serialized object from a byte[], a Blob or a ByteArrayInputStream. Any other
	 * type yields null rather than an exception.
	 */
	public static Object deserializeObject(Object o) throws Exception {

		if (o == null)
			return null;
		
		byte [] array;
        if (o instanceof byte[]) {
			array = (byte[]) o;			
		}else if (o instanceof Blob) {
			try{
				// Blob positions start at 1, and the length is cast to int, so only contents up to
				// Integer.MAX_VALUE bytes can be read.
				array = ((Blob)o).getBytes(1L,(int) ((Blob)o).length());
				ObjectInputStream ois = new ObjectInputStream
				(new ByteArrayInputStream (array));
				return ois.readObject();
			}
			catch (StreamCorruptedException e) {
				array = ((Blob)o).getBytes(1L,(int) ((Blob)o).length());
			}

		}else if (o instanceof ByteArrayInputStream) {
			ObjectInputStream ois = new ObjectInputStream
			((ByteArrayInputStream) o);
			return ois.readObject();				

		}else {
			return null;
		}
		
		ObjectInputStream ois = new ObjectInputStream
		(new ByteArrayInputStream (array));
		return ois.readObject();
	}	


	/**
	 * Looks up for config instance specified by configURL in given session.
	 * If the config instance cannot be found, there is a fallback which
	 * strips the remote config folder path obtained from the session object
	 * off configURL and tries again with the remaining relative path. 
	 * 
	 * @param session   The DI Remote Session object
	 * @param configURL The configuration ID to obtain.
	 * @return  Returns the ConfigInstance object with ID specified by configURL,
	 * or null if it cannot be found.  
	 */
	private ConfigInstance getConfigInstance (Session session, 
			String configURL) {
		ConfigInstance cInstance = null;
		
		String newConfigID = null;
		try {
			cInstance = session.getConfigInstance(
					LogUtils.getCleanConfigId(configURL));
		}catch(Exception ex) {
			logger.warning(TMSUtil.getTMSMessage(
				"AM.RULE.EXECUTER.UNABLE_TO_START_CONFIG_INSTANCE_ON_REMOTE_SERVER", //$NON-NLS-1$
				configURL));
		}
    	
		if(cInstance == null){
			try {
				//strip the remote config folder path and try again with the relative path
				String remotePath = session.getConfigFolderPath();
				// Fallback for a config URL given as an absolute path under the server's config
				// folder. For example, folder "/opt/cfg" and URL "/opt/cfg/a.xml" give "a.xml". At
				// least one character must follow the separator.
				if(configURL.startsWith(remotePath)){
					//accept either '/' or '\' as separator after the folder path
					if(configURL.length()>remotePath.length() + 1){
						// The character right after the folder path must be '/' or '\'. Otherwise
						// no second lookup is made and null is returned.
						char folderSeparator = configURL.charAt(remotePath.length());
						if(folderSeparator == '/' || 
								folderSeparator == '\\'){
							newConfigID = 
								configURL.substring(remotePath.length()+1);
							cInstance = session.getConfigInstance(newConfigID); 
						}
					}
				}
			} catch (Exception ex) {
				logger.warning(TMSUtil.getTMSMessage(
					"AM.RULE.EXECUTER.UNABLE_TO_START_CONFIG_INSTANCE_ON_REMOTE_SERVER", //$NON-NLS-1$
					newConfigID));
			}
		}
		return cInstance;
	}

	/**
	 * Applies an I/D/S change to an Action Manager local variable held by AMHandler. A non-numeric
	 * value throws NumberFormatException and marks the action failed.
	 */
	private void modifyLocalAMVar(int actionID){
		Connection conn = null;
		PreparedStatement pstmt = null;		
		ResultSet rs = null;

		String amVar = null;
		String action = null;
		String value = null;

		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement(
					"Select LOCAL_AM_VAR_NAME,ACTION,VALUE from " + //$NON-NLS-1$
							"AM_LOCAL_AM_VARIABLE where ACTION_ID=? and AM_RULE_ID=?");  //$NON-NLS-1$

			pstmt.setInt(1, actionID);
			pstmt.setInt(2, m_AM_ID);
			rs = pstmt.executeQuery();
			if(rs.next()){
				amVar = rs.getString(1);
				action = rs.getString(2);
				value = rs.getString(3);  
			}
			else {
				m_errorOccurred = true;
				return;
			}
		}catch(Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
			"AM.RULE.EXECUTER.UNABLE_TO_OBTAIN_INFO_AM_ACTION_DETAILS_PROPERTY_MODIFY"), //$NON-NLS-1$
			ex);

			m_errorOccurred = true;
			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);		
		}

		int newValue = 0;

		try{
			// getAmVar and setAmVar work on ints, so the result follows int arithmetic and can
			// wrap around on overflow.
			AMLocalVariable amVariable = AMHandler.getInstance().getAMLocalVariable(amVar);

			if(amVariable != null){
				int currentValue = amVariable.getAmVar();
				int valueChange = Integer.parseInt(value);

				action = action.trim();
				// Unlike modifyProperty, codes here are case-sensitive and integer-only. For
				// example, current 10 with "I" and value "3" gives 13. Any other code leaves
				// newValue at 0, and 0 is stored.
				if(action.equals("I")){ //$NON-NLS-1$
					newValue = currentValue + valueChange;
				}
				else if(action.equals("D")){ //$NON-NLS-1$
					newValue = currentValue - valueChange;
				}
				else if(action.equals("S")){ //$NON-NLS-1$
					newValue = valueChange;
				}
				amVariable.setAmVar(newValue);
			} else {
				logger.log(Level.SEVERE, "The Action Manager local variable " //$NON-NLS-1$
						+ amVar + " does not exist."); //$NON-NLS-1$
			}
		} catch (Exception ex){

			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
					"AM.RULE.EXECUTER.UNABLE_TO_MODIFY_LOCAL_AM_VAR", String.valueOf(newValue)), ex); //$NON-NLS-1$
			m_errorOccurred = true;
			
			actionErrorDetails = ex.toString();
			
			return;
		}
		m_errorOccurred = false;
	}
	
	/**
	 * Replaces %Event_Data% with the event's string data, then lets AMUtils substitute attribute
	 * references from the event's result entry. The result is cut to 500 characters. With a null
	 * event the message comes back unchanged and uncut.
	 */
	private String replaceAllEventData(EventDataHolder event, String message) {
		String regex = null;
		if(event != null) {
									
			int i = message.indexOf("%Event_Data%"); //$NON-NLS-1$
			if (i != -1) {
				regex = "%Event_Data%"; //$NON-NLS-1$
				// The event data is inserted as literal text.
				message = message.replace(regex, event.getStringData());
			}
			
			String[] temp = AMUtils.parseMessage(message);
			message = AMUtils.replaceAttributeWithData(message, 
					temp, event.getResultEntry());				
			
			// Cuts the message to 500 characters. For example, a 620-character message keeps
			// characters 0 through 499.
			if (message.length() > 500) 
				message = message.substring(0,500);
		}
		return message;
	}
	
	/**
	 * Substitutes %Action_Error% with the text of the most recent exception any earlier action of
	 * this manager recorded. The result is always capped at 500 characters.
	 */
	private String replaceAllActionErrorData(String message) {
		String regex = null;
		int i = message.indexOf("%Action_Error%"); //$NON-NLS-1$
		if(i!=-1) {
			regex = "%Action_Error%";  //$NON-NLS-1$
			// actionErrorDetails is never reset here, so it can describe an earlier failure rather
			// than the one just before. If no error text was ever recorded, the placeholder stays
			// in the text as is.
			if(null != actionErrorDetails) {
				message = message.replace(regex, actionErrorDetails);
			}
		}

		if (message.length() > 500) 
			message = message.substring(0,500);
		
		return message;
	}
}
