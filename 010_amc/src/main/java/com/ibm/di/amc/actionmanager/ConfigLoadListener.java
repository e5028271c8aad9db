/*
 * Binds one action-manager rule to the start event of one config instance. createAMThread reads
 * the watched config ID from the AM_TGR_CONFIG_LOAD table, gets a session for the config view,
 * registers this object for every "di.ci.*" event and starts a named thread. Each event reaches
 * handleEvent, which normalizes the stored ID and passes matching "di.ci.start" events to
 * triggerRule, which hands them to a new RuleExecutionManager. killAMThread removes the listener,
 * and the getThread* methods report on the thread started by createAMThread.
 */
package com.ibm.di.amc.actionmanager;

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
 * This class listens to the start event of a config instance and triggers
 * the associated rule.
 */
public class ConfigLoadListener extends AMListenerBase implements AMThread, DIEventListener {

    private final static String COPYRIGHT = "Licensed Materials - Property of IBM \n" + //$NON-NLS-1$
            "(c) Copyright IBM Corp. 2005, 2010     All Rights Reserved. \n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or \n" + //$NON-NLS-1$
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"; //$NON-NLS-1$

    /**
     * Set only by initializeThread, so it stays null when createAMThread returns early; the
     * getThread* methods read it without a check.
     */
    private Thread configLoadListener = null;

    private int serverID;

    private static final Logger logger = Logger.getLogger(Constants.ACTION_MANAGER_LOGGER);

    private Object mutextObj = new Object();

    TDIEventListener tdiEventListener = null;

    private String configViewName = null;

    /** The configuration view ID to which the Config Instance belongs * */
    private int cvID;

    private String configLoadRuleName = null;

    /**
     * Starts as the createAMThread argument, may be replaced by the database value, and is
     * rewritten in place by every handleEvent call, so getConfigID returns the normalized form
     * once an event has arrived.
     */
    private String configID = null;

    private int amID;

    private Session session;

    private String triggerType;

    private String threadGroupName;

    public String getTriggerType() {
        return triggerType;
    }

    /**
     * A database error returns before any session is looked up, and a null session returns before
     * a listener is registered or the thread started; in both cases this rule receives no events.
     */
    @Override
    public void createAMThread(int p_amID, int p_cvID, String p_ruleName, String p_configViewName, String p_configID,
            int p_serverID) {

        this.configID = p_configID;
        this.configLoadRuleName = p_ruleName;
        this.amID = p_amID;
        this.configViewName = p_configViewName;
        this.serverID = p_serverID;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        this.cvID = p_cvID;

        this.setTriggerType(Constants.AM_TRIG_ON_CONFIG_LOAD);
        try {
            conn = DBConnectionFactory.getConnection();
            pstmt = conn.prepareStatement("Select CONFIG_ID from AM_TGR_CONFIG_LOAD where AM_RULE_ID=?"); //$NON-NLS-1$
            pstmt.setInt(1, this.amID);
            rs = pstmt.executeQuery();
            // Only the first row is read; with no row the p_configID argument is kept, and rows
            // after the first are ignored.
            if (rs.next()) {
                this.configID = rs.getString(1);
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, TMSUtil.getTMSMessage(
                    "AM.CONFIG.LOAD.LISTENER.UNABLE_TO_CREATE_AM_THREAD", new String[] { this.amID + "", //$NON-NLS-1$ //$NON-NLS-2$
                            this.configLoadRuleName, this.configViewName }), ex); //$NON-NLS-1$
            return;
        } finally {
            DBConnectionFactory.closeResultSet(rs);
            DBConnectionFactory.closeStatement(pstmt);
            DBConnectionFactory.commitAndCloseConnection(conn);
        }

        this.session = TDISessionGenerator.getInstance().getSessionForConfigView(this.cvID + ""); //$NON-NLS-1$
        if (session == null) {
            logger.log(Level.WARNING, TMSUtil.getTMSMessage(
                    "AM.CONFIG.LOAD.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN", new String[] { //$NON-NLS-1$
                            this.amID + "", this.configLoadRuleName, this.configViewName })); //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$
            return;
        }

        // Register listener for config instance
        this.tdiEventListener = new TDIEventListener();
        String message1 = TMSUtil.getTMSMessage("AM.CONFIG.LOAD.LISTENER.UNABLE_TO_CREATE_BASE_LISTENER", new String[] { //$NON-NLS-1$
                this.amID + "", this.configLoadRuleName, this.configViewName }); //$NON-NLS-1$
        String message2 = TMSUtil.getTMSMessage("AM.CONFIG.LOAD.UNABLE_TO_REGISTER_LISTENER", new String[] {//$NON-NLS-1$
                this.amID + "", this.configLoadRuleName, this.configViewName });
        // The "di.ci.*" pattern delivers every config-instance event, not only starts, so
        // handleEvent does the filtering.
        this.tdiEventListener.registerListener(session, this, "di.ci.*", null, //$NON-NLS-1$
                message1, message2);

        this.initializeThread(p_ruleName);
        logger.info(TMSUtil.getTMSMessage("AM.CONFIG.LOAD.LISTENER.AM_THREAD_CREATED", new String[] { this.configID })); //$NON-NLS-1$
    }

    /**
     * Runs this object in a new thread in the caller's thread group, whose name is kept for
     * getThreadGroupName; a rule named "r1" yields a thread named "AM_THREAD_r1".
     */
    private void initializeThread(String threadName) {
        ThreadGroup thGrp = Thread.currentThread().getThreadGroup();
        this.threadGroupName = thGrp.getName();
        configLoadListener = new Thread(thGrp, this, "AM_THREAD_" + threadName); //$NON-NLS-1$
        configLoadListener.start();
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    private void wakeUp() {
    }

    public void run() {
        waitForNotification();
    }

    private void waitForNotification() {

    }

    /**
     * Triggers the rule when the watched config instance starts.
     * 
     * @exception java.rmi.RemoteException
     * @exception com.ibm.di.api.DIException
     */
    public void handleEvent(DIEvent p_Event) throws DIException, RemoteException {
        // The event's string form is captured first so the rule executes with the full event text
        // as its data.
        EventDataHolder eventData = new EventDataHolder();
        eventData.setStringData(p_Event.toString());
        logger.info(p_Event.toString());

        String configInstanceId = null;

        // Replace path and special characters with '_' before comparing with the config instance ID
        configID = configID.replaceAll("/", "_");
        // The replacement is idempotent, so repeating it on each event leaves an already
        // normalized ID unchanged: "AssemblyLines/a:b" becomes "AssemblyLines_a_b" on the first
        // event and stays so afterwards.
        configID = configID.replaceAll(":", "_");
        configID = configID.replace('\\', '_');
        configID = configID.replace('*', '_');
        configID = configID.replace('?', '_');
        configID = configID.replace('"', '_');
        configID = configID.replace('<', '_');
        configID = configID.replace('>', '_');
        configID = configID.replace('|', '_');

        // The exact, case-sensitive match keeps only starts; stop and other di.ci events are
        // logged above and then ignored.
        if (p_Event.getType().equals("di.ci.start")) { //$NON-NLS-1$

            configInstanceId = p_Event.getConfigInstanceId();
            if (configInstanceId.equals(this.configID)) {
                triggerRule(eventData);
            }
        }
    }

    public int getAmID() {
        return amID;
    }

    public String getConfigID() {
        return configID;
    }

    public int getCvID() {
        return cvID;
    }

    public int getServerID() {
        return serverID;
    }

    /**
     * Removes the Event Listener.
     */
    public void killAMThread() {
        logger.info(TMSUtil.getTMSMessage("AM.CONFIG.LOAD.LISTENER.AM_THREAD_KILL", new String[] { //$NON-NLS-1$
                this.amID + "", this.configLoadRuleName, this.configViewName })); //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$
        try {
            // Null when createAMThread returned before registration, in which case there is
            // nothing to unregister.
            if (tdiEventListener != null) {
                this.tdiEventListener.unregisterListener();
            }
        } catch (Exception ex) {
            // A failure while unregistering is logged and swallowed, so the caller carries on
            // regardless.
            logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_IN_KILL_THREAD", ex.getMessage()), ex); //$NON-NLS-1$
        }

    }

    /**
     * Executes the rule.
     * 
     * @param event
     *            The configuration event
     */
    public void triggerRule(EventDataHolder event) {
        logger.log(Level.INFO, TMSUtil.getTMSMessage("AM.CONFIG.LOAD.RULE_TRIGGERED", this.configLoadRuleName)); //$NON-NLS-1$

        // A new RuleExecutionManager per trigger receives the normalized configID and the session
        // obtained in createAMThread.
        RuleExecutionManager rManager = new RuleExecutionManager();
        rManager.execute(amID, configID, session, this.configLoadRuleName, this.configViewName, event);
    }

    @Override
    public String getThreadName() {
        return configLoadListener.getName();
    }

    @Override
    public String getThreadGroupName() {
        return threadGroupName;
    }

    @Override
    public String getThreadPriority() {
        // Only the two extreme values get their own label: priority 10 gives "MAX PRIORITY", 1
        // gives "MIN PRIORITY", and any other value, such as 7, is reported as "NORM PRIORITY".
        int priority = this.configLoadListener.getPriority();
        if (Thread.MAX_PRIORITY == priority)
            return "MAX PRIORITY";
        if (Thread.MIN_PRIORITY == priority)
            return "MIN PRIORITY";
        return "NORM PRIORITY";
    }

    @Override
    public String getThreadState() {
        return this.configLoadListener.getState().toString();
    }
}
