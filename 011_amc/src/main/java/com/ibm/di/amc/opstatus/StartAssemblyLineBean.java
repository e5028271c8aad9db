/*
 * Drives a form bean for creating or editing a rule action that starts an assembly line on a
 * registered server. load() fills the server list and either defaults to the first server (create)
 * or reads the stored action back (edit). It then decides whether the configuration is chosen from
 * a list of remote configs or typed into an edit box. taskCompleted and actionPerformed react to
 * form events: switching the config source, changing the server, or opening a child panel that
 * picks an exposed assembly line operation. verifyChanges validates the fields and stores the
 * action through ActionManager.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.configadm.AMCConfigManager;
import com.ibm.di.amc.configadm.ConfigViewReportManager;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.syslog.LogUtils;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.entry.Entry;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fields are shared between the load path, the event handlers and verifyChanges, so m_utm,
 * m_userCtx, m_selectedRuleID and, in edit mode, m_selectedAction and m_editMode must be set
 * before load() runs.
 */
public class StartAssemblyLineBean implements DataBean, TaskNotifyCompleteListener, TaskActionListener {

	/**
	 * Form manager used to show, enable, store and refresh the named panel elements.
	 */
	private UserTaskManager m_utm;
	private UserContext m_userCtx;
    //current rule
    private String m_selectedRuleID;
    //Operation name to display on link
    private String m_sALOperation;
    //server list
	private Vector m_serverList;
    /**
     * Not read or written anywhere in this class.
     */
    private String m_userID;
    //Config ID List
    private Vector m_confidIDList;
    //selected server id
    private String m_selectedServerID;
	/**
	 * Chooses between creating a new action and updating the one identified by m_selectedAction,
	 * both in load() and in verifyChanges().
	 */
	private boolean m_editMode;
    /**
     * Action identifier from the rule; verifyChanges parses it with Integer.parseInt, so in edit
     * mode it must be a decimal integer string.
     */
    private String m_selectedAction;
    private Logger logger = Logger.getLogger("com.ibm.di.amc");

    private String m_sServerName;
	/**
	 * Filled by getServerNameList and later used by taskCompleted to map a chosen server name back
	 * to its ID, so the list must be built before a server change event arrives.
	 */
	private ValueDescriptor [] m_vdServerName;
	private String m_sConfigPwd;
	private String m_sAssemblyLine;
	
    private String m_sConfigName_ListBox;
    /**
     * Built by getConfigName_ListBoxList; its values are generated keys, while the displayed text
     * is the config ID.
     */
    private ValueDescriptor [] m_vdConfigName_ListBox;
	
    private String m_sConfigName_EditBox;
	
	/**
	 * True when the config comes from the remote list box, false when it comes from the edit box;
	 * verifyChanges and the operation panel both branch on it.
	 */
	private boolean m_bSelectRemote;
    /**
     * True only when the server returned no config list at all (null); a non-null but empty list
     * counts as available.
     */
    private boolean isRemoteConfigEmpty;
    
    /**
     * Name of the assembly line operation chosen in the child panel, stored together with the two
     * attribute entries below and passed to ActionManager.
     */
    private String m_SelectedOperation; 
    //initialize operation attributes
    private Entry m_initAttrEntry;
    //operation attributes
    private Entry m_opAttrEntry;
    
    
    
	
    
    
	/**
	 * @return Returns the isRemoteConfigEmpty.
	 */
	public boolean isRemoteConfigEmpty() {
		return isRemoteConfigEmpty;
	}
	/**
	 * @param isRemoteConfigEmpty The isRemoteConfigEmpty to set.
	 */
	public void setRemoteConfigEmpty(boolean isRemoteConfigEmpty) {
		this.isRemoteConfigEmpty = isRemoteConfigEmpty;
	}
	/**
	 * @return Returns the m_selectedAction.
	 */
	public String getM_selectedAction() {
		return m_selectedAction;
	}
	/**
	 * @param m_selectedAction The m_selectedAction to set.
	 */
	public void setM_selectedAction(String m_selectedAction) {
		this.m_selectedAction = m_selectedAction;
	}
	/**
	 * @return Returns the m_editMode.
	 */
	public boolean isM_editMode() {
		return m_editMode;
	}
	/**
	 * @param m_editMode The m_editMode to set.
	 */
	public void setM_editMode(boolean m_editMode) {
		this.m_editMode = m_editMode;
	}
	/**
	 * Rebuilds the server descriptors from m_serverList on every call, using the server ID as
	 * value and the name as display text. If no server name is set yet, the first entry's name
	 * becomes the default, so the form shows a selection before the user picks one. Throws if
	 * load() has not filled m_serverList.
	 */
	public ValueDescriptor[] getServerNameList() {
		m_vdServerName = new ValueDescriptor[m_serverList.size()];
		for (int i = 0; i < m_serverList.size(); i++) {
			IDNameHolder ident = (IDNameHolder) m_serverList.elementAt(i);
			m_vdServerName[i] = new ValueDescriptor(ident.getID(), ident.getName());
			// If the value is not initialized, we initialize here.

			if ((null == m_sServerName) && (i == 0)) {
				m_sServerName = ident.getName();
			}
		}
		return m_vdServerName;
	}
	public void setServerName(String newServerName) throws IllegalUserDataException {
		m_sServerName = newServerName;
	}
	public String getServerName() {
		return m_sServerName;
	}
	public void setConfigPwd(String newConfigPwd) throws IllegalUserDataException {
		m_sConfigPwd = newConfigPwd;
	}
	public String getConfigPwd() {
		return m_sConfigPwd;
	}
	public void setAssemblyLine(String newAssemblyLine) throws IllegalUserDataException {
		m_sAssemblyLine = newAssemblyLine;
	}
	public String getAssemblyLine() {
		return m_sAssemblyLine;
	}
	/**
	 * Get the capabilities of this bean.
	 *
	 * @return always null.
	 */
	public Capabilities getCapabilities() {
		return null;
	}
	/**
	 * Validates the form and stores the action. The assembly line name must be non-blank. In
	 * remote mode the list box value is used as is, even if null. In edit box mode a null value is
	 * rejected, but an empty string passes. A false result from ActionManager is only reported in
	 * an error panel; no exception is thrown for it, so the task is not stopped here.
	 */
	public void verifyChanges() throws IllegalUserDataException {
         
         if(getAssemblyLine() == null ||getAssemblyLine().trim().length() <= 0)
         {
         	AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("STARTAL_ASSEMBLYLINE_REQUIRED", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
           		throw new IllegalUserDataException();
         }
         //determine server id
         String serverId = AMCUtils.searchID(getServerName(),m_serverList);
         String configName = null;         
         if(isSelectRemote()){
         	if(null!= m_sConfigName_ListBox)
         		configName = m_sConfigName_ListBox;             	
         }else{
         	if(null == m_sConfigName_EditBox){
         		AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("STARTAL_CONFIG_REQUIRED", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
         		throw new IllegalUserDataException();
         	}
         	configName = m_sConfigName_EditBox;             	
         }
            
            boolean isSuccess = false;
            // Create and update pass the same arguments, except that update also needs the numeric
            // action index.
            if (!m_editMode) {
            	isSuccess = ActionManager.createAction(m_selectedRuleID, "START_AL", getAssemblyLine(), configName, serverId, m_SelectedOperation, getConfigPwd(), m_initAttrEntry, m_opAttrEntry);
            	
            } else {
                isSuccess = ActionManager.updateAction(m_selectedRuleID, Integer.parseInt(m_selectedAction),"START_AL", getAssemblyLine(), configName, serverId, m_SelectedOperation, getConfigPwd(), m_initAttrEntry, m_opAttrEntry);
            }
            
            if (!isSuccess) {
                if(!m_editMode){
                    AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERRORS_WHILE_STORING_ACTIONS_STARTASSEMBLYLINE", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
                } else {
                    AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERROR_WHILE_UPDATING_ACTION_STARTASSEMBLYLINE", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
                }
                }

	}
	/**
	 * Each entry gets a positional key such as ConfigName0, ConfigName1, and shows the config ID.
	 * For example, with two configs the keys are ConfigName0 and ConfigName1. When nothing is
	 * selected yet, the first config ID becomes the selection. Throws if m_confidIDList is null,
	 * which happens when the server returned no config list.
	 */
	public ValueDescriptor[] getConfigName_ListBoxList() {
		m_vdConfigName_ListBox = new ValueDescriptor[m_confidIDList.size()];
		for(int i = 0; i < m_confidIDList.size(); i++) {
			IDNameHolder ident = (IDNameHolder)m_confidIDList.get(i);
			m_vdConfigName_ListBox[i] = new ValueDescriptor("ConfigName" +i, ident.getID() );
			if((null == m_sConfigName_ListBox) && (i == 0)){
			    m_sConfigName_ListBox=ident.getID();
            }
		}
		return m_vdConfigName_ListBox;
	}
	public void setConfigName_ListBox(String newConfigName_ListBox) throws IllegalUserDataException {
		m_sConfigName_ListBox = newConfigName_ListBox;
	}
	public String getConfigName_ListBox() {
		return m_sConfigName_ListBox;
	}
	public void setConfigName_EditBox(String newConfigName_EditBox) throws IllegalUserDataException {
		m_sConfigName_EditBox = newConfigName_EditBox;
	}
	public String getConfigName_EditBox() {
		return m_sConfigName_EditBox;
	}
	public void setSelectRemote(boolean newSelectRemote) throws IllegalUserDataException {
		m_bSelectRemote = newSelectRemote;
	}
	public boolean isSelectRemote() {
		return m_bSelectRemote;
	}
	/**
	 * Loads the registered servers first, because both branches and getServerName(int) read
	 * m_serverList.
	 */
	public void load() {
        
  	  
        m_serverList = AMCConfigManager.getInstance().getRegisteredTDIServers();
        if(!m_editMode) {
        	// Create mode defaults to the first registered server, so at least one server must be
        	// registered or elementAt(0) throws.
        	m_selectedServerID = ((IDNameHolder)m_serverList.elementAt(0)).getID();
            Session m_session = TDISessionFactory.getInstance().getSessionForServer(m_selectedServerID);
            String m_serverVersion = null;
            if(null != m_session) {
                m_serverVersion= TDISessionFactory.getInstance().getServerVersion(m_session);
            }
            // The operation link is offered only when a session was obtained and the reported
            // version is anything other than the exact string 6.0. A null session or null version
            // hides it.
            if((null!= m_serverVersion) && (!m_serverVersion.equals("6.0"))){
                  m_utm.setEnabled("ConfigureALOperationLink",true);
                  m_utm.setShown("ConfigureALOperationLink",true);
              }else{
                  m_utm.setEnabled("ConfigureALOperationLink",false);
                  m_utm.setShown("ConfigureALOperationLink",false);
            }           
            // Server IDs are parsed as integers and converted back to strings later, so they must
            // be decimal numbers.
            setCreateDisplayBoxType(Integer.parseInt(m_selectedServerID));
            }
        else {    
        	m_utm.setCaptionText("StartAssemblyLinePanel",AMCUtils.getTMSLabel("EDIT_START_ACTION_CAPTION", m_userCtx.getLocale()));
            // prepareEditScreen sets m_selectedServerID from the stored action, so it has to run
            // before setEditDisplayBoxType parses that ID.
            prepareEditScreen();
            setEditDisplayBoxType(Integer.parseInt(m_selectedServerID));
        }
		
		
    }
	
    
    
    // private method to set ConfigID list for current server
    private void setConfigIDList(String serverId) {
        
        // Stores whatever the session factory returns for this server and records whether it was
        // null; every display decision below depends on this pair.
        m_confidIDList = TDISessionFactory.getInstance().getALLRemoteConfigs(serverId);
        // check ConfigID List
        isRemoteConfigEmpty = (null == m_confidIDList);
    }
    
    /**
     * In create mode, a returned config list shows the list box and hides the edit box, and the
     * SelectRemote checkbox can be toggled. With no list, only the edit box is offered and the
     * checkbox is disabled.
     */
    private void setCreateDisplayBoxType(int serverId ) {
    	// check ConfigID List
        setConfigIDList(String.valueOf(serverId));
        if(this.isRemoteConfigEmpty()) {
    		m_bSelectRemote = false;
            //config Name List
            m_utm.setEnabled("ConfigName",false);
            m_utm.setShown("ConfigName",false);
            m_utm.setEnabled("SelectRemote",false);
            // config name edit box
            m_utm.setEnabled("ConfigName_EditBox",true);
            m_utm.setShown("ConfigName_EditBox",true);
    	}
        else {
            m_bSelectRemote = true;
            //config Name List
            m_utm.setEnabled("ConfigName",true);
            m_utm.setShown("ConfigName",true);
            m_utm.setEnabled("SelectRemote",true);
            // config name edit box
            m_utm.setEnabled("ConfigName_EditBox",false);
            m_utm.setShown("ConfigName_EditBox",false);
        }
    	
    	
    }
    
    /**
     * In edit mode, chooses the widget that can show the stored config. A match in the remote list
     * selects it in the list box; otherwise the stored name goes into the edit box. Nothing
     * happens if the action details cannot be read.
     */
    private void setEditDisplayBoxType(int serverId) {
        
        boolean isInConfigList = false;        
        String cfgName = null;
        String retConfigId = null;
        ActionInfoHolder m_holder= ActionManager.getActionDetails(m_selectedRuleID,m_selectedAction);
        setConfigIDList(String.valueOf(serverId));
        if(null != m_holder){
            
            cfgName = m_holder.getConfigID();
            // The list is scanned only when there is a stored name and a non-empty list, because
            // the do-while reads index 0 before checking the bounds.
            if (null != cfgName && (!isRemoteConfigEmpty())&&(null != m_confidIDList) && !m_confidIDList.isEmpty()) {
            	int i = -1;
                // check if config name is listed into list box
                do {
                    i++;
                    IDNameHolder ident = (IDNameHolder)m_confidIDList.get(i);
                    // A stored name matches either a list ID exactly or the cleaned form of a list
                    // ID. In the second case the full list ID is kept, so the list box selection
                    // matches a real entry. For example, with three entries and a match at index
                    // 1, i stops at 1 and retConfigId holds entry 1's ID.
                    if (cfgName.equals(ident.getID())){
                    	isInConfigList= true;
                        retConfigId= cfgName;
                    }
                    else if (cfgName.equals(LogUtils.getCleanConfigId(ident.getID())) ){
                        isInConfigList= true;
                        retConfigId= ident.getID();
                    }
                    
                    // if isInConfigList is true, stop the loop and display it in remote List Box
                } while((i < m_confidIDList.size()-1) && (isInConfigList == false));
               
            }
             
            if (isInConfigList == true) {
            //config name select combo box
                m_bSelectRemote = true;
                m_sConfigName_ListBox = retConfigId;
                //config Name List
                m_utm.setEnabled("ConfigName",true);
                m_utm.setShown("ConfigName",true);
                m_utm.setEnabled("SelectRemote",true);
                // config name edit box
                m_utm.setEnabled("ConfigName_EditBox",false);
                m_utm.setShown("ConfigName_EditBox",false);          
            }
            else{
                m_bSelectRemote = false;
                m_sConfigName_EditBox = cfgName;
                //config Name List
                m_utm.setEnabled("ConfigName",false);
                m_utm.setShown("ConfigName",false);
                // The checkbox stays usable when remote configs exist, so the user can still
                // switch from the typed name to a listed one.
                if(this.isRemoteConfigEmpty()) {
                    m_utm.setEnabled("SelectRemote",false);    
                }
                else {
                    m_utm.setEnabled("SelectRemote",true);
                }
                // config name edit box
                m_utm.setEnabled("ConfigName_EditBox",true);
                m_utm.setShown("ConfigName_EditBox",true);
                }     
              
          }
    }
    
    /**
     * Copies the stored action into the form fields: server, assembly line, password and chosen
     * operation. It repeats the version check so the operation link matches the stored server.
     * Assumes the action exists, because m_holder is used without a null check.
     */
    private void prepareEditScreen() {
        
        
        ActionInfoHolder m_holder= ActionManager.getActionDetails(m_selectedRuleID,m_selectedAction);
        m_selectedServerID = String.valueOf(m_holder.getServerID());
        
        Session m_session = TDISessionFactory.getInstance().getSessionForServer(m_selectedServerID);
        String m_serverVersion = null;
        if(null != m_session) {
            m_serverVersion= TDISessionFactory.getInstance().getServerVersion(m_session);
        }
        if((null!= m_serverVersion) && (!m_serverVersion.equals("6.0"))){
              m_utm.setEnabled("ConfigureALOperationLink",true);
              m_utm.setShown("ConfigureALOperationLink",true);
          }else{
              m_utm.setEnabled("ConfigureALOperationLink",false);
              m_utm.setShown("ConfigureALOperationLink",false);
        }

        m_sAssemblyLine = m_holder.getALName();
        m_sConfigPwd = m_holder.getConfigPassword();
        m_sALOperation = m_holder.getALOperation();
        setSelectedOperation(m_holder.getALOperation(), m_holder.getInitOpAttribute(), m_holder.getOpAttribute());
        // Converts the stored numeric server ID to its display name, which is null if the server
        // is no longer registered.
        setServerName(getServerName (m_holder.getServerID()));         
        
    }
    /**
     * Linear search of m_serverList comparing the string form of the ID, for example 3 against
     * "3". Returns the first matching name or null.
     */
    private String getServerName(int serverId){
        String name = null;
        IDNameHolder idNameHolder = null;
        for (int i = 0; i < m_serverList.size(); i++) {
             idNameHolder = (IDNameHolder) m_serverList.elementAt(i);
            if ( idNameHolder.getID().equals(""+serverId)){
                name = idNameHolder.getName();
                break;
            }
            
        }
        return name;
    }
    public void save() {
	}
    
    public String getSelectedRuleID() {
        return m_selectedRuleID;
    }
    /**
     * @param newRuleID the ID of the rule this action belongs to
     */
    public void setSelectedRuleID(String newRuleID) {
        m_selectedRuleID= newRuleID;
        
    }
    
    /**
     * Only the ConfigureALOperationLink command is handled. The refresh afterwards pushes any
     * values changed by the child panel or the error paths back to the form.
     */
    public void actionPerformed(TaskActionEvent te) {
        //Select ALOperation button was pressed
        if (te.getActionCommand().equals("ConfigureALOperationLink")) {
               launchSelectALOperationPanel();
               m_utm.refreshAllElements();
        }       
    }
    
    /**
     * Collects the form values, makes sure the chosen config is running on the server, and opens a
     * child task listing the assembly line's exposed operations. Each failure shows a message and
     * returns without opening the child.
     */
    private void launchSelectALOperationPanel() {
        //store all the form information and then set operations button values
        m_utm.storeAllElements();
        
        // The assembly line name is needed to look up its operations, so a blank name is rejected
        // before any server call.
        if(getAssemblyLine() == null || getAssemblyLine().trim().length() <= 0) {
            AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ASSEMBLYLINE_REQUIRED_FOR_OPERATIONS", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
            throw new IllegalUserDataException();
        }
        //determine server id
        String serverId = AMCUtils.searchID(getServerName(),m_serverList);
        // determine configid 
        String configName = null;
        ConfigInstance configInstance = null;
        // Unlike verifyChanges, a missing edit box value is not rejected here; configName can stay
        // null.
        if(isSelectRemote()){
            if(null!= m_sConfigName_ListBox)
                    configName = m_sConfigName_ListBox;                 
        }else{
            if(null != m_sConfigName_EditBox) {
            configName = m_sConfigName_EditBox;                 
            }
        }
       // get server instance
        Session m_serverSess = TDISessionFactory.getInstance().getSessionForServer(serverId);        
        if( m_serverSess== null){
            AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SERVER_SESSION_FAILED_AL_OPERATION",m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
            return;
        }
        // get configinstance from server session 
        configInstance = getConfigInstance(m_serverSess,configName);
       
            
        // A null instance means the config is not running under either ID form tried by
        // getConfigInstance. The user is asked with OK and Cancel buttons, and a result of 0 (the
        // first button, OK) starts it.
        if(configInstance == null){
            boolean isOkPressed = false;
            // if the configuration is not loaded , confirm the user if he/she wants to load the configuration
            TaskMessage loadOp = new TaskMessage(m_utm, 
					    AMCUtils.getTMSMessage("AL_OPERATION.CONFIG_NOT_LOADED_ON_SERVER",
						     configName ,m_userCtx.getLocale()),
					    AMCUtils.getTMSLabel("CONFIRMATION_MESSAGE_TITLE", m_userCtx.getLocale()),
					    4,
					    new String[] {AMCUtils.getTMSLabel("OK", m_userCtx.getLocale()), 
								      AMCUtils.getTMSLabel("CANCEL", m_userCtx.getLocale())},
					    null);
            if(loadOp.invoke()==0){
                isOkPressed = true;
            }
            if(!isOkPressed){
                return;
            }else{
            
                    try{
                        // A non-empty password starts the config in password-protected mode;
                        // otherwise the plain start call is used.
                        if((getConfigPwd()!= null)&&(getConfigPwd().length() >= 1)){
                            // if the configuration is password protected
                            configInstance = m_serverSess.startConfigInstance(configName,true,getConfigPwd());
                        }else{
                            
                            configInstance = m_serverSess.startConfigInstance(configName);
                        }
                }
               catch(Exception ese){
                   // if there is error in loading configuration
                   logger.log(Level.WARNING,"",ese);
                   AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("AL_OPERATION.ERROR_LOADING_CONFIG_INSTANCE",configName,m_userCtx.getLocale() ), AMCUtils.getTMSLabel("ERROR_MESSAGE_TITLE", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
                   return;
               }
                   
                
            }
        }
        String tmpString = "";
         //Get the assembly line for exposing its operations
        AssemblyLineConfig asmbLineConfig = null;
         // Any failure to find the named assembly line in the running configuration falls into the
         // handler below.
         try{
         	asmbLineConfig = configInstance.getConfiguration().getAssemblyLine(getAssemblyLine());
         }
         catch(Exception e){
             // Builds a list of the assembly line names that do exist, for the error text. For
             // names A and B the loop gives "A ,B ," and cutting at the last comma leaves "A ,B ".
             // If no names are returned, lastIndexOf gives -1, the substring call throws, and the
             // list stays empty.
             String sCollection[] = null;
             try{
                 sCollection = configInstance.getAssemblyLinesNames();
                 for(int i = 0; i < sCollection.length; i++){
                     tmpString = tmpString + sCollection[i] + " ,";
                 }
                 tmpString = tmpString.substring(0,tmpString.lastIndexOf(','));
             }
             catch(Exception ex2){
                 
             }
          
            AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("AL_OPERATION.AL_NOT_FOUND",new String[]{getAssemblyLine(),tmpString} ,m_userCtx.getLocale()), AMCUtils.getTMSLabel("ERROR_MESSAGE_TITLE", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
            // Clears the shown operation, because it no longer fits the entered assembly line.
            m_utm.setValue("ChosenOperationLabel", "");
            
         }        
          if(asmbLineConfig != null){

              	Vector exposedOperVector = ConfigViewReportManager.getExposedOperations(asmbLineConfig);
               // Without exposed operations there is nothing to choose, so the child panel is not
               // opened.
               if(exposedOperVector == null || exposedOperVector.size() <= 0){
                AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("AL_OPERATION.NO_OPERATIONS_EXPOSED", getAssemblyLine(), m_userCtx.getLocale()), AMCUtils.getTMSLabel("ERROR_MESSAGE_TITLE", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
                m_utm.setValue("ChosenOperationLabel", "");
               
               }else{
                    try {
        			SelectALOperationBean ALoperationBean = new SelectALOperationBean();
        			Properties prop = new Properties();
        			prop.put("@SelectOperation", "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
        			
        			// The child task is built with this form's manager as parent, and the child
        			// bean listens to its own actions.
        			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.configadm.ALOperationSchema", prop, "SelectOperation", new DataBean[] {
        				ALoperationBean
        			}, null, m_utm);
        			utm.addTaskActionListener(ALoperationBean);
        			// The child receives the session, the config instance, the assembly line and
        			// the exposed operations, so it does not look any of them up again. It also
        			// receives the parent manager and this bean, and the current selection so it
        			// can show it.
        			ALoperationBean.setUTM(utm);
        			ALoperationBean.setServerSession(m_serverSess);   
        			ALoperationBean.setUserContext(m_userCtx);
                    ALoperationBean.setSelectedAssemblyLine(asmbLineConfig);
        			ALoperationBean.setSelectedALName(getAssemblyLine());
                    ALoperationBean.setConfigInstance(configInstance);
        			ALoperationBean.setOperationVector(exposedOperVector);
        			ALoperationBean.setParentUTM(m_utm);
                    ALoperationBean.setParentBean(this);
                    ALoperationBean.setSelectedOperation(m_SelectedOperation, m_initAttrEntry, m_opAttrEntry);
            		// load() prepares the child's data before invoke() displays it.
            		ALoperationBean.load();
                    utm.invoke();
        			
        			
        		    }            	
        	     catch (Exception ue) {
        			 
        	     	 logger.log(Level.WARNING,"",ue); 
                    
        	     }

        		
    		}

        }
         
        
    }
    
    
    /**
     * Tries two ways to find a running config instance and returns null if neither succeeds;
     * exceptions from either lookup are ignored.
     */
    public ConfigInstance getConfigInstance(Session session,String tmpFileToRun)
    {
        ConfigInstance configInst = null;
        // Trying to open instance using full ID
        try
        {
            String strNewEs1 = LogUtils.getCleanConfigId(tmpFileToRun);
            // The first try uses the cleaned form of the given ID.
            configInst = session.getConfigInstance(strNewEs1);
        }
        catch(Exception eNewEs)
        {
        }

        // Trying to open instance using the ID relative to the config folder
        if(configInst == null)
        {
            try
            {
                // The second try strips the server's config folder path and a backslash. For
                // example, with folder C:\cfg, the ID C:\cfg\a.xml becomes a.xml. If the ID does
                // not start with that prefix, partConfigID stays null.
                String strLevel = session.getConfigFolderPath() + "\\";
                String partConfigID = null;
                if(tmpFileToRun.startsWith(strLevel))
                    partConfigID = tmpFileToRun.substring(strLevel.length(), tmpFileToRun.length());
                configInst = session.getConfigInstance(partConfigID);
            }
            catch(Exception eNew)
            {
            }
        }
        
        return configInst;
    }
    
   

	/**
	 * Handles the form's completion events. The SelectRemote checkbox toggles between the list box
	 * and the edit box. Any other element is treated as a server change, which mirrors the
	 * create-mode setup in load() for the new server. In both cases the server name is stored and
	 * the whole form is refreshed afterwards.
	 */
	public void taskCompleted(TaskNotifyCompleteEvent event) {
        // handle event when operation get completed

        //Server name was selected
        String selectedName = event.getValue();
        // config check box is clicked 
        if (event.getElementName().equals("SelectRemote")){
            if(isSelectRemote()){
                m_utm.setEnabled("ConfigName",true);
                m_utm.setShown("ConfigName",true);
                m_utm.setEnabled("ConfigName_EditBox",false);
                m_utm.setShown("ConfigName_EditBox",false);
                
            } else {
                m_utm.setEnabled("ConfigName",false);
                m_utm.setShown("ConfigName",false);
                m_utm.setEnabled("ConfigName_EditBox",true);
                m_utm.setShown("ConfigName_EditBox",true);
                
            }
            
        }
       else{
           
           // Maps the chosen name back to an ID through the descriptors built by
           // getServerNameList.
           m_selectedServerID= AMCUtils.getID(m_vdServerName,selectedName);
           Session m_session = TDISessionFactory.getInstance().getSessionForServer(m_selectedServerID);
           String m_serverVersion = null;
           if(null != m_session) {
               m_serverVersion= TDISessionFactory.getInstance().getServerVersion(m_session);
           }
           if((null!= m_serverVersion) && (!m_serverVersion.equals("6.0"))){
                 m_utm.setEnabled("ConfigureALOperationLink",true);
                 m_utm.setShown("ConfigureALOperationLink",true);
             }else{
                 m_utm.setEnabled("ConfigureALOperationLink",false);
                 m_utm.setShown("ConfigureALOperationLink",false);
           }
           // clear the operation field
           m_utm.setValue("ChosenOperationLabel", "");
           // Rebuilds the config list and widgets for the new server; as in load(), this overrides
           // the SelectRemote choice.
           setCreateDisplayBoxType(Integer.parseInt(m_selectedServerID));
           
       }
        m_utm.storeElement("ServerName");
        m_utm.refreshAllElements();
		
	}
    /**
     * Getter for property m_userCtx.
     * @return Value of property m_userCtx.
     */
    public UserContext getM_userCtx() {
        return m_userCtx;
    }
    
    /**
     * Setter for property m_userCtx.
     * @param m_userCtx New value of property m_userCtx.
     */
    public void setM_userCtx(UserContext m_userCtx) {
        this.m_userCtx = m_userCtx;
    }
    
    /**
     * Getter for property m_utm.
     * @return Value of property m_utm.
     */
    public UserTaskManager getM_utm() {
        return m_utm;
    }
    
    /**
     * Setter for property m_utm.
     * @param m_utm New value of property m_utm.
     */
    public void setM_utm(UserTaskManager m_utm) {
        this.m_utm = m_utm;
    }
    /**
     * A null operation is ignored, so the earlier selection and attribute entries stay in place.
     * Otherwise the label shows the name in parentheses, for example run becomes (run), and the
     * two attribute entries are replaced together with it.
     */
    public void setSelectedOperation(String selectedOperation, Entry initAttrEntry, Entry opAttrEntry){
         if (selectedOperation != null ){
            this.m_utm.setValue("ChosenOperationLabel","(" + selectedOperation + ")");
            this.m_SelectedOperation = selectedOperation; 
            this.m_initAttrEntry = initAttrEntry;
            this.m_opAttrEntry = opAttrEntry;
        }
        
    }
    
}
