package com.ibm.di.amc.propstore;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

/**
 * Used to manage the selection of config views in the properties plugin panel.
 */
public class SelectConfigViewBean implements DataBean, TaskActionListener {

	private String m_sConfigViewList; //used for storing the selected config view entry
	private ValueDescriptor[] m_vdConfigViewList; //used to store the full list of config views. IDs with meaningful names.
	private Vector m_vConfigView = null;
	private ManagePropertyStorePanel m_PropertyStoreLauncher;

	private UserContext m_userContext = null;
	private UserTaskManager m_utm = null;

	private String m_userID = null;

	/**
	 * Return the current list of Configuration View names.
	 * 
	 * @return ValueDescriptor[]
	 */
	public ValueDescriptor[] getConfigViewListList() {
		return m_vdConfigViewList;
	}

	/**
	 * Sets the current selection of the configuration view
	 * selected in the combo box.
	 * 
	 * @param sConfigView The selection.
	 * @throws IllegalUserDataException
	 */
	public void setConfigViewList(String sConfigView) throws IllegalUserDataException {
		this.m_sConfigViewList = sConfigView;
	}

	/**
	 * Return the selected Configuration View.
	 * 
	 * @return m_sConfigViewList
	 */
	public String getConfigViewList() {
		return m_sConfigViewList;
	}

	/**
	 * Load the combo box with all available configuration views.
	 * 
	 */
	public void load() {
		TDIPropertiesManager tdiprop = new TDIPropertiesManager();
		User u =(User ) ((UserManagement)m_userContext.getUserObject()).getObject("User");
		m_userID = u.getUserName();
		m_vConfigView = tdiprop.getValidConfigViewList(m_userID);
		// There is one entry per config view that is valid for the current user, with the ID as
		// value and the name as label. If no view is valid, the array is empty.
		m_vdConfigViewList = new ValueDescriptor[m_vConfigView.size()];
		IDNameHolder configVal = null;
		for (int i = 0; i < m_vConfigView.size(); i++){
			configVal = (IDNameHolder)m_vConfigView.get(i);
			m_vdConfigViewList[i] = new ValueDescriptor(configVal.getID(), configVal.getName()); 		
		}
	}

	/**
	 * Does nothing.
	 * 
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * Does nothing.
	 * 
	 */
	public void save() {

	}

	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Handles the set button: checks that the selected config view is loaded and
	 * supports property stores, and if so passes it on to the property store panel.
	 */
	public void actionPerformed(TaskActionEvent taskactionevent) {
		if (taskactionevent.getActionCommand().equals("Select_Config.Set_Button")){
			// The combo box is stored first so m_sConfigViewList holds the current choice, which
			// getID then maps to a config view ID.
			m_utm.storeElement("Select_Config.ConfigViewList");
			String configView = AMCUtils.getID(m_vdConfigViewList,m_sConfigViewList);
			if (configView == null) {
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_CV_NOT_LOADED", getConfigViewList(), m_userContext.getLocale()),m_utm, m_userContext.getLocale());
				return;
			}
			// Only reset the config view id if its ok.
			
			TDISessionFactory tf = TDISessionFactory.getInstance();
			Session session = tf.getSessionForConfigView(configView);
			String server_ver = tf.getServerVersion(session);
			// configView must parse as an integer, or new Integer throws NumberFormatException
			// before any check below runs.
			AMCUtils.getUserRoleForCV(new Integer(configView),m_userID);
			// Both error branches leave the launcher's config view unchanged. Only a loaded view
			// on a server other than 6.0 is passed on.
			if (!AMCUtils.isConfigViewAvailable(configView)){
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_CV_NOT_LOADED", getConfigViewList(), m_userContext.getLocale()),m_utm, m_userContext.getLocale());	
			} else if (server_ver.equals("6.0")) {
				//Property stores are not supported on TDI 6.0 servers.
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PROPERTY_STORES_NOT_SUPPOERTED_TDI6.0", m_userContext.getLocale()),m_utm, m_userContext.getLocale());
			}
			else {
				// The panel title and the status message both name the selected view.
				// refreshAllElements runs last, after the launcher already holds the new ID.
				m_utm.setCaptionText("PropertySheet2", AMCUtils.getTMSLabel("PROPERTY_STORE_PANEL_TITLE", new String[]{getConfigViewList()}, m_userContext.getLocale()));
				AMCUtils.showStatusMessage(AMCUtils.getTMSLabel("CONFIG_VIEW_TITLE", m_userContext.getLocale()), AMCUtils.getTMSMessage("PS_CONFIG_VIEW_SET", getConfigViewList(), m_userContext.getLocale()), m_utm);
				m_PropertyStoreLauncher.setSelectedConfigView(configView);
				m_utm.refreshAllElements();
			}
		}
	}

	public UserContext getUserContext() {
		return m_userContext;
	}
	
	public UserTaskManager getUTM(){
		return m_utm;
	}
	
	public void setUserContext(UserContext userCtx){
		m_userContext = userCtx;
	}
	
	public void setUTM(UserTaskManager utm){
		m_utm = utm;
	}

	public void setLauncher(ManagePropertyStorePanel propertyStoreLauncher) {
		m_PropertyStoreLauncher = propertyStoreLauncher;
	}
}
