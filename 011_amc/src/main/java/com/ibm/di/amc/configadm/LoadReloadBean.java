package com.ibm.di.amc.configadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.syslog.LogUtils;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TableSearchDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.File;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DataBean for the Load/Reload a Config page
 */
public class LoadReloadBean implements DataBean, TaskActionListener{

	private String m_sServers;
	private ValueDescriptor[] m_vdServers;
	private ItemDescriptor[][] m_idConfigTable;
	private ColumnDescriptor[] m_cdConfigTableStructure;
	private int[] m_iConfigTableSelection;
	private Vector m_TDIServerList;
	private String m_selectedServerId;
	private UserTaskManager m_utm;
	private Vector m_vConfigStatus;
	private UserContext m_userContext;
	private String m_userID;
	private Vector m_vAuthorizedConfigIDs;
	private String m_sConfigPassword;
	private ColumnFilterDescriptor[] m_cfdConfigTable;
	private TableSearchDescriptor m_tsdConfigTable;
	private ColumnSortDescriptor[] m_csdConfigTable;	
	private Logger logger = Logger.getLogger("com.ibm.di.amc");
	
	/**
	 * Constructor.
	 */
	public LoadReloadBean() {
	}
	/**
	 * Get display capabilities.
	 */
	public Capabilities getCapabilities() {
		return null;
	}
	/**
	 * Verify changes before continue button pressed.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}
	/**
	 * Get servers list.
	 */
	public ValueDescriptor[] getServersList() {
		// Rebuilds the server choices from the registered list on every call. When that list is
		// null, whatever array was last built is returned, which is null before load() has run.
		if(m_TDIServerList != null){
			IDNameHolder idnh = null;
			m_vdServers = new ValueDescriptor[m_TDIServerList.size()];
			for (int j = 0; j < m_TDIServerList.size(); j++) {
				 idnh = (IDNameHolder) m_TDIServerList.elementAt(j);
				 // The value is the server ID and the label is the server name. setServers() maps
				 // the chosen value back to an ID through this same array, so it must be built
				 // first.
				 m_vdServers[j] = new ValueDescriptor(idnh.getID(),idnh.getName());
			}
		}
		return m_vdServers;
	}
	/**
	 * Used to disable menu buttons.
	 */
	private void disableMenuButtons(){
		m_utm.setEnabled("ContextMenu1.StartMenuOptoin", false);
		m_utm.setEnabled("ContextMenu1.StopMenuOption", false);
		m_utm.setEnabled("ContextMenu1.ReloadMenuOption", false);
		m_utm.setEnabled("ContextMenu1.RefreshOption", false);
		
	}
	/**
	 * Used to enable menu buttons.
	 */
	private void enableMenuButtons(){
		m_utm.setEnabled("ContextMenu1.StartMenuOptoin", true);
		m_utm.setEnabled("ContextMenu1.StopMenuOption", true);
		m_utm.setEnabled("ContextMenu1.ReloadMenuOption", true);
		m_utm.setEnabled("ContextMenu1.RefreshOption", true);
		
		// All four options are enabled above, then start, stop and reload are turned off again for
		// non-admins, leaving only Refresh.
		if(!AMCUtils.isUserConfigAdmin(m_userID)){
			// If the user is not admin then he can only
			// get the config status.
			m_utm.setEnabled("ContextMenu1.StartMenuOptoin", false);
			m_utm.setEnabled("ContextMenu1.StopMenuOption", false);
			m_utm.setEnabled("ContextMenu1.ReloadMenuOption", false);
		}
	}
	/**
	 * Set the servers value.
	 */
	public void setServers(String sServer) throws IllegalUserDataException {
		this.m_sServers = sServer;
		
		// With no registered servers, only the chosen value is stored and the table and buttons
		// are left as they were.
		if(m_TDIServerList !=null && m_TDIServerList.size()>0){
			// The status list and the authorized IDs are refetched for the new server before the
			// button check below, because that check reads both.
			m_selectedServerId = AMCUtils.getID(m_vdServers,sServer);
			m_vConfigStatus = TDISessionFactory.getInstance().getConfigStatusForServer(m_selectedServerId);
			// get the Config instances which the user has rights to query
			m_vAuthorizedConfigIDs = AMCUtils.getAuthorizedConfigInstances(m_userID, new Integer(m_selectedServerId));			
			Session ses = TDISessionFactory.getInstance().getSessionForServer(m_selectedServerId);
			String tdiVersion = TDISessionFactory.getInstance().getServerVersion(ses);
			boolean isSuperAdmin = m_userID.equals("superadmin");
			// Options are disabled when there is no session, the version is unknown, or the user
			// has no authorized configs. "superadmin" bypasses only the last condition.
			if(ses == null || tdiVersion == null 
					|| (m_vAuthorizedConfigIDs.isEmpty() && !isSuperAdmin) ){
				disableMenuButtons();
				m_utm.refreshAllElements();
				return;
			}else{
				enableMenuButtons();
				// on tdi version 6.0 servers starting is disabled and the password is hidden
				if(tdiVersion.equals("6.0")){
					m_utm.setEnabled("ContextMenu1.StartMenuOptoin", false);		
					m_utm.setShown("ConfigPassword", false);
				}else{
					m_utm.setShown("ConfigPassword", true);// unhide
				}
			}
			// Refreshes after the enable and show calls so the page shows the new states.
			m_utm.refreshAllElements();
		}
	}
	/**
	 * Get the servers value. 
	 */
	public String getServers() {
		return m_sServers;
	}
	/**
	 * Set the column sort criteria for the config table.
	 */
	public void setConfigTableSortCriteria(ColumnSortDescriptor[] sortCriteria) {
		this.m_csdConfigTable = sortCriteria;
		
	}
	/**
	 * Get the column sort criteria for the config table. 
	 */
	public ColumnSortDescriptor[] getConfigTableSortCriteria() {
		return m_csdConfigTable;
	}
	/**
	 * Set the search criteria for the config table.
	 */
	public void setConfigTableSearchCriteria(TableSearchDescriptor searchCriteria) {
		this.m_tsdConfigTable = searchCriteria;
		
	}
	/**
	 * Get the next search result for the table.
	 */
	public int getConfigTableNextSearchResult(int startRow, boolean forward) {
		return -1;
	}
	/**
	 * Set the filter criteria for the config table.
	 */
	public void setConfigTableFilterCriteria(ColumnFilterDescriptor[] filterCriteria) {
		this.m_cfdConfigTable = filterCriteria;
		
	}
	/**
	 * Get the filter criteria for the config table.
	 */
	public ColumnFilterDescriptor[] getConfigTableFilterCriteria() {
		return m_cfdConfigTable; 
	}
	/**
	 * Get the filtered row count.
	 */
	public int getConfigTableFilteredRowCount() {
		return 0;
	}
	/**
	 * Set the selected rows for the config table.
	 */
	public void setConfigTableSelection(int[] selection) throws IllegalUserDataException {
		this.m_iConfigTableSelection = selection;
	}
	/**
	 * Returns an array of integers with the selected rows.
	 */
	public int[] getConfigTableSelection() {
		return this.m_iConfigTableSelection;
	}
	/**
	 * Set the values for a table row with a specific index.
	 */
	public void setConfigTableRowAt(int index, ItemDescriptor[] value) throws IllegalUserDataException {
		this.m_idConfigTable[index]= value;
	}
	/**
	 * Get the values for a table row with a specific index.
	 */
	public ItemDescriptor[] getConfigTableRowAt(int index) {
		// A row always has two cells; both stay null when there is no status data.
		ItemDescriptor[] descr = new ItemDescriptor[2];
		String imageSrc;
		String imageFile;
		if(m_vConfigStatus !=null && m_vConfigStatus.size()>0){
			// Each status entry holds the config ID and a state code. "R" is shown as loaded and
			// any other code as not loaded.
			IDNameHolder idnh = (IDNameHolder) m_vConfigStatus.get(index);
			// The row index is appended so each cell ID is unique within the table.
			descr[0] = new ItemDescriptor("CID_"+index, idnh.getID());
			
			// indicate that it is currently running in the server
			if(idnh.getName().equals("R")){
				descr[1] = new ItemDescriptor("Status_"+index, AMCUtils.getTMSLabel("CONFIG.LOADED.ON.SERVER",
						m_userContext.getLocale()));
				descr[1].setHintText(AMCUtils.getTMSLabel("CONFIG.LOADED.ON.SERVER",
						m_userContext.getLocale()));				
				imageSrc = "/amc_images/component_running.gif";
				// Only the relative path is handed to the page; the full path is used just for the
				// existence check below. If the property is unset, the concatenation starts with
				// "null", so no file is found and no image is shown.
				imageFile = System.getProperty("amc.resources.image.path")+imageSrc;
			}else{
				descr[1] = new ItemDescriptor("Status_"+index, AMCUtils.getTMSLabel("CONFIG.NOT.LOADED.ON.SERVER",
						m_userContext.getLocale()));
				descr[1].setHintText(AMCUtils.getTMSLabel("CONFIG.NOT.LOADED.ON.SERVER",
						m_userContext.getLocale()));	
				imageSrc = "/amc_images/component_not_running.gif";
				imageFile = System.getProperty("amc.resources.image.path")+imageSrc;
				descr[1].setHintText(AMCUtils.getTMSLabel("CONFIG.NOT.LOADED.ON.SERVER",
						m_userContext.getLocale()));	
			}
			// the image is only shown when it exists in the resources directory
			if(new File(imageFile).exists()){
				descr[1].setImageSrc(imageSrc);
			}
		}
		return descr;
	}
	/**
	 * Get the number of rows in the table.
	 */
	public int getConfigTableRowCount() {
		// Zero rows when the status list is null or empty, matching the null cells from
		// getConfigTableRowAt().
		if(m_vConfigStatus !=null && m_vConfigStatus.size()>0){
			return m_vConfigStatus.size();
		}else{
			return 0;
		}
	}
	/**
	 * Get the status for a row in the table
	 */
	public int getConfigTableRowStatus() {
		return 3;
	}
	/**
	 * Get the structure(columns) for the table
	 */
	public ColumnDescriptor[] getConfigTableRowStructure() {
		return m_cdConfigTableStructure;
	}
	/**
	 * Set the config password.
	 */
	public void setConfigPassword(String password) throws IllegalUserDataException {
		this.m_sConfigPassword = password;
	}
	/**
	 * Get the config password.
	 */
	public String getConfigPassword() {	
		return m_sConfigPassword;
	}
	/**
	 * Load the DataBean.
	 */
	public void load() {
		// Needs setUserContext() to have been called first; the user name drives every admin and
		// rights check.
		m_userID = ((User)( (UserManagement) m_userContext.getUserObject()).getObject("User")).getUserName();
		// The first registered server is preselected.
		m_TDIServerList = AMCConfigManager.getInstance().getRegisteredTDIServers();
		if(m_TDIServerList !=null && m_TDIServerList.size()>0){
			m_selectedServerId = ((IDNameHolder)m_TDIServerList.elementAt(0)).getID();
			m_vConfigStatus = TDISessionFactory.getInstance().getConfigStatusForServer(m_selectedServerId);
			// get the Config instances which the user has rights to query
			m_vAuthorizedConfigIDs = AMCUtils.getAuthorizedConfigInstances(m_userID, new Integer(m_selectedServerId));			
		}
		// Unlike setServers(), nothing here calls enableMenuButtons(). Options keep their initial
		// state except those turned off below.
		Session ses = TDISessionFactory.getInstance().getSessionForServer(m_selectedServerId);
		String tdiVersion = TDISessionFactory.getInstance().getServerVersion(ses);
		boolean isSuperAdmin = m_userID.equals("superadmin");
		if(ses == null || tdiVersion == null 
				|| (m_vAuthorizedConfigIDs.isEmpty() && !isSuperAdmin) ){
			disableMenuButtons();
		}else{
			// on tdi version 6.0 servers starting is disabled and the password is hidden
			if(tdiVersion.equals("6.0")){
				m_utm.setEnabled("ContextMenu1.StartMenuOptoin", false);
				m_utm.setShown("ConfigPassword", false);// hide
			}
			if(!AMCUtils.isUserConfigAdmin(m_userID)){
				// If the user is not admin then he can only
				// get the config status.
				m_utm.setEnabled("ContextMenu1.StartMenuOptoin", false);
				m_utm.setEnabled("ContextMenu1.StopMenuOption", false);
				m_utm.setEnabled("ContextMenu1.ReloadMenuOption", false);
			}
		}
	}
	/**
	 * Save the DataBean.
	 */
	public void save() {
		
	}
	/**
	 * Occurs when an action is performed.
	 * In this case only the context menu options.
	 */
	public void actionPerformed(TaskActionEvent event) {
		// Every command, including Refresh and unknown ones, falls through to the password reset
		// and status refetch below.
		String sActionCommand = event.getActionCommand();
		if(sActionCommand.equals("ContextMenu1.StartMenuOptoin")){
			startConfigInstance();
		}else if(sActionCommand.equals("ContextMenu1.StopMenuOption")){
			stopConfigInstance();
		}else if(sActionCommand.equals("ContextMenu1.ReloadMenuOption")){
			reloadConfigInstance();
		}else if(sActionCommand.equals("ContextMenu1.RefreshOption")){
		}
		
		// clear the config password hidden field
		m_sConfigPassword = "";
		
		// update the status
		m_vConfigStatus = TDISessionFactory.getInstance().getConfigStatusForServer(m_selectedServerId);
		m_utm.refreshAllElements();
		
	}
	/**
	 * Called when the user selects the reload <config> item from
	 * the context menu.  This method assumes that only one item is selected
	 * on the table.
	 */
	private void reloadConfigInstance() {	
		// The table and server elements are stored first so the selection and server read below
		// reflect the page.
		m_utm.storeElement("ConfigTable");
		m_utm.storeElement("Servers");
		String configLabel;
		if(m_iConfigTableSelection !=null && m_iConfigTableSelection.length > 0){
			// Only the first selected row is acted on.
			int iSelected = m_iConfigTableSelection[0];
			IDNameHolder idnh = (IDNameHolder) m_vConfigStatus.get(iSelected);
			configLabel =  idnh.getID();
			// Check the admin user has rights to administer this config instance
			if (idnh.getName().equals("R")) {
				// Rights are checked against the full config ID here, whereas starting checks the
				// cleaned base ID.
				if (!m_userID.equals("superadmin")
						&& !m_vAuthorizedConfigIDs
								.contains(configLabel)) {
					AMCUtils.showErrorMessage(
							AMCUtils.getTMSMessage(
									"INSUFFICIENT_RIGHTS_FOR_CONFIG_ADMINISTARTION",
									configLabel, m_userContext.getLocale()),
							m_utm, m_userContext.getLocale());
					return;
				}
				
				// The session is looked up from the server value via getServers(), not from
				// m_selectedServerId.
				Session configSession = TDISessionFactory.getInstance()
						.getSessionForServer(
								AMCUtils.getID(m_vdServers, getServers()));
				try {
					configSession.getConfigInstance(configLabel).reload();
					AMCUtils.showStatusMessage(AMCUtils.getTMSLabel(
							"SUCCESS_TITLE", m_userContext.getLocale()),
							AMCUtils.getTMSMessage("LR_CONFIG_RELOAD_SUCCESS",
									configLabel, m_userContext.getLocale()),
							m_utm);
				} catch (Exception ex) {
					String errorMsg = AMCUtils.getTMSMessage("LR_ERR_RELOAD_CI",
							configLabel, m_userContext.getLocale());
					AMCUtils.showErrorMessage(errorMsg, m_utm, m_userContext
							.getLocale());
					logger.log(Level.WARNING, errorMsg, ex);
				}
			} else {
				String errorMsg = AMCUtils.getTMSMessage(
						"LR_ERR_RELOAD_STOPPED_CONFIG", configLabel, m_userContext
								.getLocale());
				AMCUtils.showErrorMessage(errorMsg, m_utm, m_userContext
						.getLocale());
			}
		} else {
			String errorMsg = AMCUtils.getTMSMessage(
					"LR_CONFIG_INSTANCE_SELECT_RELOAD", m_userContext.getLocale());
			AMCUtils.showErrorMessage(errorMsg, m_utm, m_userContext.getLocale());
		}

	}
	
	
	/**
	 * Called to stop a config instance, selected through the context menu. This method assumes that only 
	 * one item is selected on the table.
	 */
	private void stopConfigInstance(){
		
		// Same store-then-read order as reload; stop does not store the password.
		m_utm.storeElement("ConfigTable");
		m_utm.storeElement("Servers");
		String configLabel;
		if(m_iConfigTableSelection !=null && m_iConfigTableSelection.length > 0){
			int iSelected = m_iConfigTableSelection[0];
			IDNameHolder idnh = (IDNameHolder) m_vConfigStatus.get(iSelected);
			configLabel = idnh.getID();
			// Check the admin user has rights to administer this config instance
			if(idnh.getName().equals("R")){
				if(!m_userID.equals("superadmin") 
						&& !m_vAuthorizedConfigIDs.contains(configLabel)){
					AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("INSUFFICIENT_RIGHTS_FOR_CONFIG_ADMINISTARTION",
							configLabel,m_userContext.getLocale()), m_utm, m_userContext.getLocale());
					return;
				}				
				Session configSession = TDISessionFactory.getInstance().getSessionForServer(AMCUtils.getID(m_vdServers,
						getServers()));
				try{
					configSession.getConfigInstance(configLabel).stop();
					// Returns two seconds after the stop call, which delays the status refetch
					// that actionPerformed() does next.
					Thread.sleep(2000);
				}catch(Exception stopException){
					String sError = AMCUtils.getTMSMessage("LR_ERR_STOPPING_CI", configLabel, m_userContext.getLocale());
					AMCUtils.showErrorMessage(sError,
							m_utm,m_userContext.getLocale());						
					logger.log(Level.WARNING, sError,stopException);	
				}
			}else{
				String sError = AMCUtils.getTMSMessage("LR_ERR_STOPPING_UNLOADED_CI", configLabel, m_userContext.getLocale());
				AMCUtils.showErrorMessage(sError,
						m_utm,m_userContext.getLocale());
			}
			
		}else{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("LR_CONFIG_INSTANCE_SELECT_FOR_STOP",m_userContext.getLocale()),m_utm,m_userContext.getLocale());
		}
		
	}
	
	/**
	 * Called to start a config instance, selected through the context menu. This method assumes that only 
	 * one item is selected on the table.
	 */
	private void startConfigInstance(){
		m_utm.storeElement("ConfigTable");
		// Start also stores the password field, since it may be passed to the server.
		m_utm.storeElement("ConfigPassword");
		m_utm.storeElement("Servers");
		String configLabel;
		if(m_iConfigTableSelection !=null && m_iConfigTableSelection.length > 0){
			int iSelected = m_iConfigTableSelection[0];
			IDNameHolder idnh = (IDNameHolder) m_vConfigStatus.get(iSelected);
			configLabel = idnh.getID();
			// Check the admin user has rights to administer this config instance			
			//Before starting get the config ID from the string	
			if(idnh.getName().equals("S")){
				// Rights are checked on the base ID from getCleanConfigId(), while the error
				// message shows the full label.
				String baseConfigID = LogUtils.getCleanConfigId(configLabel);
				if(!m_userID.equals("superadmin") 
						&& !m_vAuthorizedConfigIDs.contains(baseConfigID)){
					AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("INSUFFICIENT_RIGHTS_FOR_CONFIG_ADMINISTARTION",
							configLabel,m_userContext.getLocale()), m_utm, m_userContext.getLocale());
					return;
				}				
				Session configSession = TDISessionFactory.getInstance().getSessionForServer(AMCUtils.getID(m_vdServers,
						getServers()));
				try{
					// A non-empty password uses the three-argument start; null or "" uses the
					// plain start.
					if(m_sConfigPassword!= null && m_sConfigPassword.length()>=1){
						configSession.startConfigInstance(configLabel,true,m_sConfigPassword);
					}else{
						configSession.startConfigInstance(configLabel);
					}
			
				}catch(Exception startException){
					String sError = AMCUtils.getTMSMessage("LR_ERR_STARTING_CONFIG", configLabel, m_userContext.getLocale());
					AMCUtils.showErrorMessage(sError,
							m_utm,m_userContext.getLocale());
					logger.log(Level.WARNING, sError,startException);	
				}
			}else{
				String sError = AMCUtils.getTMSMessage("LR_ERR_STARTING_RUNNING_CONFIG", configLabel,m_userContext.getLocale());
				AMCUtils.showErrorMessage(sError,
						m_utm,m_userContext.getLocale());
			}			
		}else{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("LR_CONFIG_SELECT_FOR_START",m_userContext.getLocale()),m_utm,m_userContext.getLocale());
		}
	}
	
	/**
	 * Must be called before load(), which enables and disables options through this manager.
	 */
	public void setUTM(UserTaskManager usm){
		m_utm = usm;
	}
	
	public void setUserContext(UserContext userCntx){
		m_userContext = userCntx;
	}

}
