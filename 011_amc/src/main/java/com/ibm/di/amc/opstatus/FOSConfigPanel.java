package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * This class handles the FOS Configuration panel functonality.
 */
public class FOSConfigPanel extends WebApplicationAdapter implements
		TaskActionListener {

	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.opstatus.FOSPanels_sample";

	/** AMC AUIML panel name. */
	private static final String AUIML_MAIN_PANEL = "Panel1";

	/** Returns tmUT. */
	private UserTaskManager m_utm = null;

	/** stores the paramHashtable. */
	private Hashtable paramHashtable = null;

	/** Stores the UserContext. */
	private UserContext userCtx = null;

	private FOSConfigBean cBean;

	/**
	 * Stores the boolean value.
	 */
	private boolean boolDestroy;

	/**
	 * Creates a new instance of FOSConfigPanel
	 */
	public FOSConfigPanel() {
	}

	/**
	 * This method invokes the FOS Config Panel.
	 * 
	 * @param table
	 */
	public void render(String table) {

		// The table argument is not used; rendering always builds the same panel.
		init();

	}

	/**
	 * This method creates the bean and shows the FOS Config panel.
	 */
	public void init() {
		try {
			cBean = new FOSConfigBean();

			// The "@" plus panel name key attaches context help for that panel.
			Properties p = new Properties();

			// provide for context sensitive help
			p.put("@" + AUIML_MAIN_PANEL, "HELPTYPE:eclipse"
					+ ";" + "HELPPLUGIN:"
					+ AMCConstants.AMC_HELP_PLUGIN_NAME);

			// userCtx must be set through setUserContext() before render(), because it is passed
			// here. The bean is the only data bean, and no parent manager is given.
			m_utm = new UserTaskManager(AUIML_FILE_NAME, p, AUIML_MAIN_PANEL,
					new DataBean[] { cBean }, null, userCtx);
			m_utm.invoke();

		} catch (Exception exc) {
			// Any failure while creating or invoking the panel ends in destroy() and is not
			// rethrown to the caller.
			exc.printStackTrace();
			destroy();
		}
	}

	/**
	 * This method is called when any action has to be performed on the FOS
	 * Config panel.
	 * 
	 * @param tae
	 */
	public void actionPerformed(TaskActionEvent tae) {

		// CANCEL and COMPLETE both close the panel the same way. Any other command is ignored.
		String action = tae.getActionCommand();
		// if action is cancel
		if (action.compareTo("CANCEL") == 0) {

			destroy();
			return;
		// if action is complete
		} else if (action.compareTo("COMPLETE") == 0) {

			destroy();
			return;
		}
	}

	/**
	 * This method gets user context.
	 * 
	 * @return userCtx
	 */
	public UserContext getUserContext() {
		return userCtx;
	}

	/**
	 * This method sets the user context.
	 * 
	 * @param ctx
	 */
	public void setUserContext(UserContext ctx) {
		userCtx = ctx;
	}

	/**
	 * This method passes parameter hash table to the panel.
	 * 
	 * @param ht
	 */
	public void setApplicationParms(Hashtable ht) {
		paramHashtable = ht;
	}

	/**
	 * This method gets parameter hashtable.
	 * 
	 * @return paramHashtable
	 */
	public Hashtable getApplicationParms() {
		return paramHashtable;
	}

	/**
	 * This method is called when FOS Config panel is closed.
	 */
	public synchronized void destroy() {

	}

}
