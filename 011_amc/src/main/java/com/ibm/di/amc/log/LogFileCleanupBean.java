/*
 * Backs the log cleanup panel. It lists the config views the logged-in user may administer, loads
 * the assembly lines of the selected view, and on verification asks that view's system log to
 * delete old assembly line logs. load() uses both m_utm and m_userCtx, so setUTM and
 * setUserContext must be called first. load() picks the first view and calls refreshALList, which
 * fills m_vAssemblyLines, m_vdAssemblyLines and m_systemLog; taskCompleted repeats that refresh
 * when the view selection changes. verifyChanges applies either an age cutoff or a keep count and
 * reports the outcome in a message panel.
 */
package com.ibm.di.amc.log;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.configadm.AMCConfigManager;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameValueHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SystemLog;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFileCleanupBean implements DataBean, TaskActionListener, TaskNotifyCompleteListener {
    
    /* Class attributes */
    private UserTaskManager m_utm;
    /**
     * Supplies the logged-in user object in load() and the locale for every message shown.
     */
    private UserContext m_userCtx;

    /* Update related attributes */
    private String m_sConfigViews;
    /**
     * ID/name descriptors for the config view list, built in load() in the same order as
     * m_vConfigView.
     */
    private ValueDescriptor[] m_vdConfigViews;

    /* Update related attributes */
    private String[] m_sComponentTypeSelection;
    /**
     * Selected assembly line value, passed unchanged to cleanOldALLogs when a single line is
     * chosen.
     */
    private String m_sAssemblyLines;
	private ValueDescriptor[] m_vdAssemblyLines;

	private String[] m_sDeleteCriteriaSelection;
	/**
	 * IDNameValueHolder entries from LoggerManager: ID is the view ID, name the view name, value
	 * the config instance ID.
	 */
	private Vector m_vConfigView;
	/**
	 * Assembly line names of the current view; refreshALList replaces it and never leaves it null.
	 */
	private Vector m_vAssemblyLines;

    private static final Logger logger = Logger.getLogger("com.ibm.di.amc");

	/**
	 * Held as a double but always a whole number, because setKeepCountRecent truncates its
	 * argument.
	 */
	private double m_dKeepCountRecent;
	private SystemLog m_systemLog;
	/**
	 * Config instance ID of the current view, passed as the first argument to every cleanOldALLogs
	 * call.
	 */
	private String m_configInstanceID;
	private Calendar m_colderThanDate;
	/**
	 * View name inserted into the success, error and server-down messages.
	 */
	private String m_ConfigViewName;

    public Capabilities getCapabilities () {
    
        return null;
    }  

    /**
     * Cleans up the logs of the selected assembly lines according to the chosen delete criteria.
     */
    public void verifyChanges() throws IllegalUserDataException {

		// Only the first element of the selection array is checked; any value other than
		// "OlderThanOption" selects keep-count mode.
		boolean isOlderThanCriteria = (getDeleteCriteriaSelection()[0].equals("OlderThanOption"))?true:false;
		String compName = null;
		boolean errorOccurred = false;

		if(getComponentTypeSelection()[0].equals("AllAssemblyOption")){
			for(int i=0;i<m_vAssemblyLines.size();i++){
				try{
					// compName is assigned before the call so the catch block can name the line
					// that failed.
					compName =(String) m_vAssemblyLines.elementAt(i);
					if(isOlderThanCriteria){
						m_systemLog.cleanOldALLogs(m_configInstanceID,compName, m_colderThanDate.getTime());
					}
					else{
						// intValue truncates toward zero, so a stored count of 10.0 keeps the 10
						// most recent logs.
						m_systemLog.cleanOldALLogs(m_configInstanceID,compName, (new Double(this.m_dKeepCountRecent)).intValue());
					}
				}catch(Exception e){
					logger.log(Level.WARNING,AMCUtils.getTMSLogMessage("LOG_CLEANUP.ERROR_WHILE_TRYING_TO_CLEANUP_LOGS",
					        new String[]{compName,m_configInstanceID}),e);
					// The loop goes on after a failure, so the remaining lines are still cleaned
					// and only the final message reports the error.
					errorOccurred = true;					
				}				
			}
		}else{
			// Copies the current list selection into the bean before getAssemblyLines is read
			// below.
			m_utm.storeElement("AssemblyLines");
			try{
				if(isOlderThanCriteria){
					m_systemLog.cleanOldALLogs(m_configInstanceID,getAssemblyLines(), m_colderThanDate.getTime());
				}
				else{
					m_systemLog.cleanOldALLogs(m_configInstanceID,getAssemblyLines(), (new Double(m_dKeepCountRecent)).intValue());
				}				
			}catch(Exception e){
				logger.log(Level.WARNING,AMCUtils.getTMSLogMessage("LOG_CLEANUP.ERROR_WHILE_TRYING_TO_CLEANUP_LOGS",
				        new String[]{getAssemblyLines(),m_configInstanceID}),e);
				errorOccurred = true;				
			}
		}
		
		// A single failed line is enough to show the error panel, even when the other lines were
		// cleaned.
		if(errorOccurred){
			AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage(
			        "CLEANUP_LOG_ERROR",m_ConfigViewName,m_userCtx.getLocale()), 
			        m_utm,m_userCtx.getLocale());
		}else{
			AMCUtils.showMessagePanel(AMCUtils.getTMSMessage(
			        "CLEANUP_LOG_SUCCESS",m_ConfigViewName,m_userCtx.getLocale()), 
			        m_utm,m_userCtx.getLocale());
		}
		
    }
    
    /***************************************************************************
     Page Elements' Getters And Setters
     **************************************************************************/
    public ValueDescriptor[] getConfigViewsList(){
    
        return m_vdConfigViews;
    }
    
    public void setConfigViews(String str) throws IllegalUserDataException {
    
        m_sConfigViews = str;
    }

    public String getConfigViews(){
    
        return m_sConfigViews;
    }

    public void setComponentTypeSelection(String[] array) throws IllegalUserDataException {
        m_sComponentTypeSelection = array;
    }
    
    public String[] getComponentTypeSelection(){
        return m_sComponentTypeSelection;
    }

    public ValueDescriptor[] getAssemblyLinesList(){
    
        return m_vdAssemblyLines;
    }
    
    public void setAssemblyLines(String str) throws IllegalUserDataException {
    
        m_sAssemblyLines = str;
    }

    public String getAssemblyLines(){
    
        return m_sAssemblyLines;
    }

    public void setDeleteCriteriaSelection(String[] array) throws IllegalUserDataException {
        m_sDeleteCriteriaSelection = array;
    }
    
    public String[] getDeleteCriteriaSelection(){
        return m_sDeleteCriteriaSelection;
    }

    public void setKeepCountRecent(double count) throws IllegalUserDataException {
    	// Example: 7.9 is stored as 7.0, so the getter never returns a fraction.
    	m_dKeepCountRecent =  (new Double(count)).intValue();
    }
    
    public double getKeepCountRecent(){
        return m_dKeepCountRecent;
    }
    
    public void setolderThanDate(Calendar colderThanDate) throws IllegalUserDataException {
    	m_colderThanDate = colderThanDate;
    }
    
    public Calendar getolderThanDate(){
        return m_colderThanDate;
    }
    
    /***************************************************************************
     DataBean methods
     **************************************************************************/

    /**
     * Load all the required configViews for CV admin and populate them as names and IDs.
     */
    public void load() {
		// Casts the context's user object to UserManagement and reads its "User" entry to get the
		// name used for authorization.
		User loggedInUser = 
			(User)((UserManagement)m_userCtx.getUserObject()).getObject("User");
		
		String loggedInUserName = loggedInUser.getUserName();
		m_vConfigView = LoggerManager.getValidConfigViewList(loggedInUserName);

		// With no authorized views, strConfigViewID below stays null, refreshALList is skipped and
		// the button stays disabled.
		if(m_vConfigView.size() <= 0){
			m_utm.setEnabled("Cleanup_Btn",false);
		}
		         
		m_vdConfigViews = new ValueDescriptor[m_vConfigView.size()];
		
		String strConfigViewID = null;
		IDNameValueHolder thisHolder = null;
		
        for (int i = 0; i < m_vConfigView.size(); i++) {
        	thisHolder = (IDNameValueHolder)m_vConfigView.get(i);
            m_vdConfigViews[i] = new ValueDescriptor(thisHolder.getID(), thisHolder.getName());
            // The first view in the list becomes the default selection, so its instance ID and
            // name are cached here.
            if (i == 0 ) {
            	strConfigViewID = thisHolder.getID();
            	m_ConfigViewName = thisHolder.getName();
            	m_configInstanceID = thisHolder.getValue();
            }
        }

        if(null != strConfigViewID)
        	refreshALList(strConfigViewID);		
        
        // Default form state: every assembly line, age-based deletion, and a keep count of 10.
        setComponentTypeSelection(new String[]{"AllAssemblyOption"});
        setDeleteCriteriaSelection(new String[]{"OlderThanOption"});        
        setKeepCountRecent(10);
    }
    
    public void save() {
        }

    /**
     * We need to destroy the this bean in certain circumstances. One of which is when user cancels the cleanup log.  
     */
    public void actionPerformed(TaskActionEvent evt) {
		// On cancel the cached lists and the system log handle are dropped; a later load()
		// rebuilds them.
		if (evt.getActionCommand().equals("CANCEL")) {
			if(m_vAssemblyLines != null ){
				m_vAssemblyLines.clear();
				m_vAssemblyLines = null;
			}
			
			if(m_vConfigView != null){
				m_vConfigView.clear();
				m_vConfigView = null;
			}
			
			m_systemLog = null;		
		}
    }

    /**
     * Set up the UTM so when the user presses cancel we can cleanup the UTM.
     * 
     * @param m_utm
     *            The m_utm to set.
     */
    public void setUTM(UserTaskManager m_utm) {
        this.m_utm = m_utm;
    }
    
    /**
     * The usercontext is used to get the logged in user and the userLocale
     * @param userCtx The m_userCtx to set.
     */
    public void setUserContext(UserContext userCtx) {
        this.m_userCtx = userCtx;
    }

    /**
     * Reloads the assembly lines when another config view has been selected.
     */
    public void taskCompleted(TaskNotifyCompleteEvent evt) {
    	// Maps the selected view back to its ID through the descriptors, then looks up the
    	// instance ID and name in m_vConfigView.
    	String strConfigId = AMCUtils.getID(this.m_vdConfigViews, this.m_sConfigViews);
		m_configInstanceID =getConfigInstanceId(strConfigId);
		m_ConfigViewName = getViewName(strConfigId);
		refreshALList(strConfigId);
    }
    
    /***************************************************************************
     Private Methods
     **************************************************************************/

    private String getConfigInstanceId(String strConfigViewID) {
    	IDNameValueHolder thisHolder = null;

        // Linear search by view ID; returns null when no entry matches.
        for (int i = 0; i < m_vConfigView.size(); i++) {
        	thisHolder = (IDNameValueHolder)m_vConfigView.elementAt(i);
            if (thisHolder.getID().equals(strConfigViewID))
                return thisHolder.getValue();
        }
		return null;
    }

    private String getViewName(String strConfigViewID) {
		IDNameValueHolder thisHolder = null;

		// Same search as getConfigInstanceId, returning the view name instead.
		for (int i = 0; i < m_vConfigView.size(); i++) {
			thisHolder = (IDNameValueHolder)m_vConfigView.elementAt(i);
		    
			if (thisHolder.getID().equals(strConfigViewID))
		        return thisHolder.getName();
		}
		return null;
    }

    /**
     * Reloads the assembly lines of the config view and obtains its system log.
     * 
     * @param strConfigViewID
     */
    private void refreshALList(String strConfigViewID) {

		// The old list is cleared before the reload so names from a previous view cannot remain.
		if(m_vAssemblyLines != null){
			m_vAssemblyLines.clear();
			m_vAssemblyLines = null;
		}

		try{
			//retrieve assembly lines
			m_vAssemblyLines = AMCConfigManager.getInstance().
								getALsOfConfigView(Integer.parseInt(strConfigViewID));
		}catch(Exception e){
			logger.log(Level.WARNING,"",e);
		}

		// A failed or empty lookup leaves an empty Vector, so the descriptor array below is simply
		// empty.
		if(m_vAssemblyLines == null){
			m_vAssemblyLines = new Vector();
		}

		m_vdAssemblyLines = new ValueDescriptor[m_vAssemblyLines.size()];

		String strAsmbleLine = null;
        for (int i = 0; i < m_vAssemblyLines.size(); i++) {

			strAsmbleLine = (String)m_vAssemblyLines.get(i);
            // The index suffix keeps descriptor IDs distinct even if two lines share a name, e.g.
            // "Load" at 0 and 1 gives "Load_0" and "Load_1".
            m_vdAssemblyLines[i] = new ValueDescriptor((strAsmbleLine + "_" + i), strAsmbleLine);
        }

		// This enable state is provisional: the session check below sets the button again in both
		// of its outcomes.
		if(m_vAssemblyLines != null && m_vAssemblyLines.size() > 0){
			m_utm.setEnabled("Cleanup_Btn",true);
		}else{			
			m_utm.setEnabled("Cleanup_Btn",false);
		}
		
		
		Session session =TDISessionFactory.getInstance().getSessionForConfigView(strConfigViewID
				);
		
		// A null session means the view's server cannot be reached, so cleanup is disabled and the
		// user is told why.
		if(null == session){
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage(
			        "SERVER_DOWN_CLEANUP_IMPOSSIBLE",
			        getViewName(strConfigViewID),m_userCtx.getLocale()),
			        AMCUtils.getTMSLabel("CONNECTION_ERROR",m_userCtx.getLocale()),
			        this.m_utm);
			m_utm.setEnabled("Cleanup_Btn",false);
		}else{
			try{
				m_systemLog = session.getSystemLog();		    		    
				// Once a system log handle is obtained the button is enabled, whatever the size of
				// the list.
				m_utm.setEnabled("Cleanup_Btn",true);						
			}catch(Exception e){
				// On failure m_systemLog is not reassigned and the button keeps the state set
				// above.
				logger.log(Level.WARNING,
				        AMCUtils.getTMSLogMessage(
				                "LOG_CLEANUP.UNABLE_TO_OBTAIN_HANDLE_TO_SYSTEM_LOG",strConfigViewID),
				        e);			
			}			
		}
		
        // Redraws the assembly line list so it shows the descriptors just rebuilt.
        m_utm.refreshElement("AssemblyLines");
    }
}
