package com.ibm.di.amc.usrgrp;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * AMC Users are managed in this Panel.
 */
public class UserManagementPanel extends WebApplicationAdapter implements TaskActionListener {

    /**
     * AUIML resource name given to UserTaskManager; it names where the panel layout is loaded
     * from.
     */
    private static final String AUIML_FILE_NAME = "com.ibm.di.amc.usrgrp.UserManagement";

    private static final String AUIML_MAIN_PANEL = "ManageUsers";

    // user content bean
    private UserManagementBean cBean;
    
    // Task manager instance
    private UserTaskManager m_utm = null;

    // Parameter hashtable
    private Hashtable paramHashtable = null;

    private boolean boolDestroy = false;

    /**
     * Constructor for the UserManagementPanel object
     */
    public UserManagementPanel() {
        super();
    }

    /**
     * Renders the UserManagementPanel
     * 
     * @param str
     *            the render mode; not used, the panel is always initialized
     */
    public void render(String str) {
        // The argument is ignored, so every render builds a fresh bean and task manager and loads
        // again.
        init();
    }

    /**
     * Initialize the task manager, load configs and show the initial panel.
     */
    public void init() {
        try {
            // Order matters: the bean gets the user context and task manager before it is
            // registered and loaded, and load() runs before invoke() so the panel shows loaded
            // data.
            cBean = new UserManagementBean();
            Properties uimlOverrides = new Properties();
            // Help override for the main panel
            uimlOverrides.put("@" + AUIML_MAIN_PANEL, "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
            // The override key is "@" plus the main panel name, so renaming AUIML_MAIN_PANEL moves
            // the help setting with it. AMC_HELP_PLUGIN_NAME is not final and is read anew on each
            // init().
            m_utm = new UserTaskManager(AUIML_FILE_NAME, uimlOverrides, AUIML_MAIN_PANEL, new DataBean[] { cBean }, null, m_userContext);
            cBean.setUserContext(m_userContext);
            // Set the current UTM object
            cBean.setUTM(m_utm);

            // The bean, not this panel, is the listener registered here.
            m_utm.addTaskActionListener(cBean);
            cBean.load();
            // Render the panel.
            m_utm.invoke();
        }
        catch (Exception e) {
            // Any exception, including one from load(), ends here; its stack trace is printed and
            // it is not rethrown.
            e.printStackTrace();
            destroy();
        }
    }

    /**
     * Action Handler for the User Management Window.
     * 
     * @param event
     */
    public void actionPerformed(TaskActionEvent event) {
        String actionCommand = event.getActionCommand();
        // Exact, case-sensitive match; a null command throws NullPointerException and any other
        // command is ignored.
        if (actionCommand.compareTo("CANCEL") == 0) {
            destroy();
            return;
        }
        if (actionCommand.compareTo("COMPLETE") == 0) {
            // Handle complete /save command.
            destroy();
            return;
        }
    }

    /**
     * Sets the ApplicationParms attribute of the UserManagementPanel object
     * 
     * @param hashtable
     *            The new ApplicationParms value
     */
    public void setApplicationParms(Hashtable hashtable) {
        // Stored as given, with no copy; null is accepted.
        paramHashtable = hashtable;
        return;
    }

    /**
     * Gets the ApplicationParms attribute of the UserManagementPanel object
     * 
     * @return The ApplicationParms value
     */
    public Hashtable getApplicationParms() {
        return paramHashtable;
    }

    /**
     * Destroy method for the Panel
     */
    public synchronized void destroy() {
    }
}
