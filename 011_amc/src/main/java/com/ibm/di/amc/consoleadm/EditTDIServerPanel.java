package com.ibm.di.amc.consoleadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.configadm.TDIServerInfoHolder;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

public class EditTDIServerPanel extends WebApplicationAdapter implements
		TaskActionListener {

	private final static String AUIML_FILE_NAME = "com.ibm.di.amc.consoleadm.ManageTDISrv";
	private final static String AUIML_MAIN_PANEL = "EditPanel";

	private UserTaskManager m_utm = null;
	private Hashtable paramHashtable = null;
	private UserContext userCtx = null;
	private UserTaskManager parentUTM = null;

	private EditTDIServerBean cBean;
	TDIServerInfoHolder tdiServerInfoHolder;

	private boolean boolDestroy;

	/**
	 * render: used to render ToolBox panel
	 * 
	 * @param String
	 *            sSessionID
	 * 
	 */
	public void render(String sSessionID) {
		init();
	}

	/**
	 * setServerObject: used to pass shared server object
	 * 
	 * @param TDIServerInfoHolder
	 *            tdiServerInfoHolder
	 * 
	 */
	public void setServerObject(TDIServerInfoHolder tdiServerInfoHolder) {
		this.tdiServerInfoHolder = tdiServerInfoHolder;
	}

	/**
	 * init
	 */
	public void init() {
		try {
			cBean = new EditTDIServerBean();
			Properties props = new Properties();
			props.put("@" + AUIML_MAIN_PANEL, "HELPTYPE:eclipse;HELPPLUGIN:"
					+ AMCConstants.AMC_HELP_PLUGIN_NAME);

			m_utm = new UserTaskManager(AUIML_FILE_NAME, props,
					AUIML_MAIN_PANEL, new DataBean[] { cBean }, null,
					parentUTM);

			m_utm.addTaskActionListener(cBean);

			cBean.setServerObject(tdiServerInfoHolder);
			cBean.setUTM(m_utm);
			cBean.setUserContext(userCtx);
			cBean.load();

			m_utm.invoke();
		} catch (Exception e) {
			e.printStackTrace();
			destroy();
		}
	}

	/**
	 * actionPerformed: used to respond to panel events such as buttons
	 * 
	 * @param TaskActionEvent
	 *            the event of the button pressed
	 * 
	 */
	public void actionPerformed(TaskActionEvent event)

	{
		String eventName = event.getActionCommand();

		if (eventName.compareTo("CANCEL") == 0) {
			destroy();
			return;
		}

		if (eventName.compareTo("COMPLETE") == 0) {
			destroy();
			return;
		}
	}

	/**
	 * getUserContext
	 * 
	 * @return UserContext
	 * 
	 */
	public UserContext getUserContext() {
		return userCtx;
	}

	/**
	 * setUserContext: get current user context; used to track user
	 * 
	 * @param UserContext
	 *            uc the UserContext to be used for the operation
	 * 
	 */
	public void setUserContext(UserContext uc) {
		userCtx = uc;
	}

	/**
	 * setParentUTM
	 * 
	 * @param UserTaskManager
	 *            utm
	 * 
	 */
	public void setParentUTM(UserTaskManager utm) {
		parentUTM = utm;
	}

	/**
	 * setApplicationParms
	 * 
	 * @param Hashtable
	 *            h
	 * 
	 */
	public void setApplicationParms(Hashtable h) {
		paramHashtable = h;
	}

	/**
	 * getApplicationParms
	 * 
	 * @return Hashtable
	 * 
	 */
	public Hashtable getApplicationParms() {
		return paramHashtable;
	}

	/**
	 * destroy
	 */
	public synchronized void destroy() {
	}
}
