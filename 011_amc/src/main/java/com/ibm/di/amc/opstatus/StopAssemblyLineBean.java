package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.configadm.AMCConfigManager;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.syslog.LogUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

/**
 * Data bean behind the StopAssemblyLinePanel. It creates or updates a STOP_AL action for the
 * selected rule. The config is taken either from the selected server's remote config list or from
 * a free-text box, and exactly one of the two is shown at a time.
 */
public class StopAssemblyLineBean implements DataBean, TaskActionListener, TaskNotifyCompleteListener {
	
	private UserTaskManager m_utm;
	private UserContext m_userCtx;
	private String m_selectedRuleID;
	private String m_sALOperation;
	private Vector m_serverList;
	private String m_userID;
	private boolean m_edit;
	private String m_selectedAction;
	
	private boolean isRemoteConfigEmpty;
	
	private Vector m_confidIDList; // stores the config IDs on the selected server.
	
	private String m_selectedServerID; //stores the ID of the selected server from the Server Name combobox.
	
	private String m_sServerList;
	private ValueDescriptor[] m_vdServerList;
	
	private boolean m_bSelectRemote;
	
	private String m_sConfigName_List;
	private ValueDescriptor[] m_vdConfigName_List;
	private String m_sConfigName_EditBox;	
	
	private String m_sAssemblyLine;
	
	public boolean isRemoteConfigEmpty() {
		return isRemoteConfigEmpty;
	}

	public void setRemoteConfigEmpty(boolean flag) {
		isRemoteConfigEmpty = flag;
	}

	public String getM_userID() {
		return m_userID;
	}

	public void setM_userID(String string) {
		m_userID = string;
	}

	public ValueDescriptor[] getServerListList(){

		// Needs m_serverList, so load() must run first. Descriptor IDs are server IDs and labels
		// are server names.
		m_vdServerList = new ValueDescriptor[m_serverList.size()];

		for(int i = 0; i < m_serverList.size(); i++){
		
			IDNameHolder serverData = (IDNameHolder)m_serverList.elementAt(i);

			m_vdServerList[i] = new ValueDescriptor(serverData.getID(), serverData.getName());

			// Selects the first server only while nothing is chosen, so an earlier selection
			// survives a rebuild.
			if(null == m_sServerList && i == 0){
				m_sServerList = serverData.getName();
			}
		}
		
		return m_vdServerList;
	}
	
	public void setServerList(String serverList) throws IllegalUserDataException {
			
		m_sServerList = serverList;
		
	}
	
	public String getServerList() {
		
		return m_sServerList;
		
	}
	
	public void setSelectRemote(boolean selectRemote) throws IllegalUserDataException {
		
		m_bSelectRemote = selectRemote;
	}
	
	public boolean isSelectRemote() {
		
		return m_bSelectRemote;
		
	}
	
	public ValueDescriptor[] getConfigName_ListList(){
		
		// Keys are generated as "ConfigName0", "ConfigName1", and so on. The label and the default
		// selection are the config ID itself, so the selected value is used directly as the config
		// ID.
		m_vdConfigName_List = new ValueDescriptor[m_confidIDList.size()];
		
		for(int i = 0; i < m_confidIDList.size(); i++){
					
			IDNameHolder serverData = (IDNameHolder)m_confidIDList.elementAt(i);
					
			m_vdConfigName_List[i] = new ValueDescriptor("ConfigName" + i, serverData.getID());
					
			if(null == m_sConfigName_List && i == 0){
		
				m_sConfigName_List = serverData.getID();
			}
		}
		
		return m_vdConfigName_List;
		
	}
	
	public void setConfigName_List(String configName_List) throws IllegalUserDataException {
		
		m_sConfigName_List = configName_List;
		
	}
	
	public String getConfigName_List() {
		
		return m_sConfigName_List;
		
	}
	
	public void setConfigName_EditBox(String configName_EditBox) throws IllegalUserDataException {
		
		m_sConfigName_EditBox = configName_EditBox;
		
	}
	
	public String getConfigName_EditBox() {
		
		return m_sConfigName_EditBox;
		
	}
	
	public void setAssemblyLine(String assemblyLine) throws IllegalUserDataException {
		
		m_sAssemblyLine = assemblyLine;
		
	}
	
	public String getAssemblyLine() {
		
		return m_sAssemblyLine;
		
	}

	/**
	 * @see com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	public Capabilities getCapabilities() {
		return null;
	}
	


	public void verifyChanges() throws IllegalUserDataException {
		
		boolean bEmptyALFlag = false;
		
		// Null or whitespace-only input, such as "  ", counts as missing.
		if(getAssemblyLine() == null) {
			
			bEmptyALFlag = true;
			
		}
		
		else if(getAssemblyLine().trim().length() > 0){
			
			// The Assembly Line is provided.
			bEmptyALFlag = false;
		}
		else{
			bEmptyALFlag = true;
		}
		
		// If AL is not provided...show error message
		if(bEmptyALFlag){

			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("STOPAL_ASSEMBLYLINE_REQUIRED", m_userCtx.getLocale()),
					m_utm, m_userCtx.getLocale());
					
			// stop navigation
			throw new IllegalUserDataException();
		}

		// store all UI field values in TMS memory.
		m_utm.storeAllElements();
		
		// get the server Id of the selected server from the combobox
		String sSevrId = AMCUtils.searchID(getServerList(), m_serverList);
		
		// In remote mode a null list selection leaves the config ID null and the action is still
		// saved. In edit-box mode only null is rejected, so an empty string passes.
		String sConfigId = null;
		
		if(isSelectRemote()){
			if(null != m_sConfigName_List){
				sConfigId = m_sConfigName_List;	
			}
		}
		else{
			if(null == m_sConfigName_EditBox){
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("STOPAL_CONFIG_REQUIRED", m_userCtx.getLocale()),
						m_utm, m_userCtx.getLocale());
							
				// stop navigation
				throw new IllegalUserDataException();
			}
			else{
				sConfigId = m_sConfigName_EditBox;	
			}	
		}
		
		boolean res = true;

		// Update mode requires m_selectedAction to be an integer string, or parseInt throws.
		if(! m_edit)
		{
			res = ActionManager.createAction(
				m_selectedRuleID, 
				"STOP_AL", 
				m_sAssemblyLine, 
				sConfigId, //config name
				sSevrId, //server id
				m_sALOperation, 
				null);
		}
		else
		{
            res = ActionManager.updateAction(m_selectedRuleID,
                    Integer.parseInt(m_selectedAction), "STOP_AL",
                    m_sAssemblyLine, sConfigId, sSevrId, m_sALOperation, null);

		}

		//To give some specific error message for edit mode
        if (!res) {

			if (!m_edit) 
			{
			    AMCUtils.showErrorMessagePanel(
				        AMCUtils
				                .getTMSMessage(
                                        "ERRORS_WHILE_STORING_ACTIONS_STOPASSEMBLYLINE",
                                        m_userCtx.getLocale()), m_utm,
                        m_userCtx.getLocale());
			}
			else {
			    
			    AMCUtils.showErrorMessagePanel(
                        AMCUtils
                                .getTMSMessage(
                                        "ERROR_WHILE_UPDATING_ACTION_STOPASSEMBLYLINE",
                                        m_userCtx.getLocale()), m_utm,
                        m_userCtx.getLocale());
			}
		}
	}

    public void load() {
			
		// default value.
		m_bSelectRemote = true;

		// Needs at least one registered server, and its ID must parse as an int for the calls
		// below.
		m_serverList = AMCConfigManager.getInstance().getRegisteredTDIServers();
	
		// Default to the first registered server.
		m_selectedServerID = ((IDNameHolder)m_serverList.elementAt(0)).getID();
			
		// Edit mode first replaces m_selectedServerID with the stored action's server, so the
		// config box decision uses that server.
		if(m_edit)
		{
			m_utm.setCaptionText(
				"StopAssemblyLinePanel",
				AMCUtils.getTMSLabel("EDIT_STOP_ACTION_CAPTION", m_userCtx.getLocale()));	
			prepareEditScreen();
			setEditDisplayBoxType(Integer.parseInt(m_selectedServerID));
		}
		else
		{
			setCreateDisplayBoxType(Integer.parseInt(m_selectedServerID));
		}
	}

	private void prepareEditScreen() {
			
		ActionInfoHolder info = ActionManager.getActionDetails(
				                                m_selectedRuleID,
				                                m_selectedAction);
					
		//Load the server, Assembly Line and operation of the action
	    m_selectedServerID  = String.valueOf(info.getServerID());	
	    m_sAssemblyLine = info.getALName();	
	    m_sALOperation = info.getALOperation();
	    // Selects the action's server by name. This is null if the server is no longer registered.
	    setServerList(getServerName(info.getServerID()));
			
	}

	private void setConfigIDList(String  serverID){
		
		m_confidIDList = TDISessionFactory.getInstance().getALLRemoteConfigs(serverID);
		
		// Only a null result counts as no remote configs. An empty list does not.
		isRemoteConfigEmpty = (null == m_confidIDList);			
	}
	
	private void setCreateDisplayBoxType(int serverId){
		
		setConfigIDList(String.valueOf(serverId));
		
		if(this.isRemoteConfigEmpty()){
			// Remote configuration is empty.
			m_bSelectRemote = false;
				
			// Disable Combo box and Checkbox.
			m_utm.setEnabled("ConfigName_List", false);
			m_utm.setShown("ConfigName_List", false);
			m_utm.setEnabled("SelectRemote", false);
				
			// Enable Edit Box.
			m_utm.setEnabled("ConfigName_box", true);
			m_utm.setShown("ConfigName_box", true);	
			
		}
		else{
			// Remote configuration is not empty.
			m_bSelectRemote = true;
			// Enable Combo box and Checkbox.
			m_utm.setEnabled("ConfigName_List", true);
			m_utm.setShown("ConfigName_List", true);
			m_utm.setEnabled("SelectRemote", true);	
			
			// Disable Edit Box.
			m_utm.setEnabled("ConfigName_box", false);
			m_utm.setShown("ConfigName_box", false);
		}
	}
	
	/**
	 * Decides between list and edit box from the stored action's config ID. A match is either
	 * exact or against the cleaned form of a server config ID. In the cleaned case the server's
	 * full ID becomes the selection.
	 */
	private void setEditDisplayBoxType(int serverId){
		
		String sConfigID = null;
		boolean bConfigExists = false;
		String sFullConfigID = null;
		ActionInfoHolder actDetails = null;
		
		actDetails = ActionManager.getActionDetails(m_selectedRuleID, m_selectedAction);
		if(null != actDetails){
			// get config id from action
			sConfigID = actDetails.getConfigID();
			
			// for this server, get all the remote configurations.
			setConfigIDList(String.valueOf(serverId));				
			
			if(null != sConfigID && null != m_confidIDList && !m_confidIDList.isEmpty()){
			// check whether the action config exists in the list.
				int i = -1;
	
				// Stops at the first match.
				do{
					i++;
					IDNameHolder serverData = (IDNameHolder) m_confidIDList.elementAt(i);
	
					if(sConfigID.equals(serverData.getID())){
	
						bConfigExists = true;
						sFullConfigID = sConfigID;
	
					}
					else if(sConfigID.equals(LogUtils.getCleanConfigId(serverData.getID()))){
	
						bConfigExists = true;
						sFullConfigID = serverData.getID();
					}
				}while(( i < m_confidIDList.size() - 1) && (bConfigExists == false));
			}
		}
		
		// configuration does not exists on the TDI server.
		if(!bConfigExists){
			m_bSelectRemote = false;
			m_sConfigName_EditBox = sConfigID;
			
			// Disable Combo box
			m_utm.setEnabled("ConfigName_List", false);
			m_utm.setShown("ConfigName_List", false);
			
			// Configuration name not found on the server, set the check box state.
			if(isRemoteConfigEmpty()) {

				// no configurations found on the selected server, disable save remote checkbox
				m_utm.setEnabled("SelectRemote", false);

			} else {

				// some configurations found on the selected server, enable save remote checkbox
				m_utm.setEnabled("SelectRemote", true);			
			}
			
			// Enable Edit Box.
			m_utm.setEnabled("ConfigName_box", true);
			m_utm.setShown("ConfigName_box", true);	
		}
		else{
			m_bSelectRemote = true;
			m_sConfigName_List = sFullConfigID;
			
			// Enable Combo box
			m_utm.setEnabled("ConfigName_List", true);
			m_utm.setShown("ConfigName_List", true);
			
			// Configuration name found on the server, enable the check box.
			m_utm.setEnabled("SelectRemote", true);
			
			// Disable Edit Box.
			m_utm.setEnabled("ConfigName_box", false);
			m_utm.setShown("ConfigName_box", false);
		}
	}
	
	public void save() {
		
	}
	
	public String getSelectedRuleID() {
		return m_selectedRuleID;
	}

	public void setSelectedRuleID(String string) {
		m_selectedRuleID = string;
	}
	
	public void actionPerformed(TaskActionEvent e) {	

	}

	/**
	 * A SelectRemote event swaps the visible config field. Any other element is treated as a
	 * server combobox change.
	 */
	public void taskCompleted(TaskNotifyCompleteEvent e) {					
		
		String sSelItemString = e.getValue();
		
		if (e.getElementName().equals("SelectRemote")) {
				
				// Check the selected value in check box.
			if(isSelectRemote()){
				// Enable Combo box.
				m_utm.setEnabled("ConfigName_List", true);;
				m_utm.setShown("ConfigName_List", true);	
				
				// Disable Edit Box
				m_utm.setEnabled("ConfigName_box", false);;
				m_utm.setShown("ConfigName_box", false);
			}
			else{
				// Disable Combo box.
				m_utm.setEnabled("ConfigName_List", false);;
				m_utm.setShown("ConfigName_List", false);	
			
				// Enable Edit Box
				m_utm.setEnabled("ConfigName_box", true);;
				m_utm.setShown("ConfigName_box", true);
			}
		}
		else{
			
			// get the selected Server ID corresponding to the selected server Name from the combobox firing this event.
			m_selectedServerID = AMCUtils.getID(m_vdServerList,sSelItemString);
					
			// Get ready for the case where new server is selected.

			// Change the display of configuration name box or editable check box in method  setCreateDisplayBoxType.
			setCreateDisplayBoxType(Integer.parseInt(m_selectedServerID));
		}
		
		// store elements.		
		m_utm.storeElement("ServerList");
		m_utm.refreshAllElements();		
	}

	public UserContext getM_userCtx() {
		return m_userCtx;
	}

	public void setM_userCtx(UserContext ucontext) {
		m_userCtx = ucontext;
	}

	public UserTaskManager getM_utm() {
		return m_utm;
	}

	public void setM_utm(UserTaskManager manager) {
		m_utm = manager;
	}

	public boolean isM_edit() {
		return m_edit;
	}

	public void setM_edit(boolean b) {
		m_edit = b;
	}

	public String getM_selectedAction() {
		return m_selectedAction;
	}

	public void setM_selectedAction(String string) {
		m_selectedAction = string;
	}
	
	
	/**
	 * Returns the name of the registered server with the given ID, or null if none matches.
	 */
	private String getServerName(int iServerID){
		
		String sServerName = null;
		IDNameHolder serverData = null;
		
		for(int i = 0; i < m_serverList.size();){
					
			serverData = (IDNameHolder)m_serverList.elementAt(i);
			
			if(serverData.getID().equals(iServerID + "")){
				
				sServerName = serverData.getName();
				break;
			}
			i++;
		}
		
		return sServerName;
	}
	
}
