package com.ibm.di.amc.configadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.TDIProperties;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.SolutionInterface;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StateMachine;
import com.ibm.ui.framework.TableSearchDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class acts as a controller/model for the GUI User task manager.
 * It provides GET and SET methods to access the GUI Widgets content. It also 
 * implements the logic for the GUI. 
 * 
 * Whenever  a new Config View is to be created, this is the first step wherein
 * the user selects the required data. 
 * The GUI is a Wizard type whose steps are: entering the CV's name and
 * description, selecting the TDI server & running configuration, selecting
 * the assembly lines to expose, selecting the TDI properties to expose and
 * finally selecting the Health AL that is exposed by the CV.
 * The GUI is displayed based the getNextGroup(groupID) method and if there are
 * errors in the data entered, the same (based on which group it is in) is 
 * displayed. If the steps are completed successfully, the CV is created
 * through the AMC configuration manager.
 */
public class CreateConfigViewBean implements DataBean, TaskActionListener,
		StateMachine, TaskSelectionListener {
	
	
	private final static Logger logger = Logger.getLogger("com.ibm.di.amc");
	
	//properties of wstCreateConfigView
	
	//The CV's name
	private String   m_sConfigViewName;
	
	//The CV's description
	private String   m_sConfigViewDesc;
	
	/***
	 *  The field Property Stores table
	 ***/
	private String   				m_sPropertyStores;
	/**
	 * Titles are locale specific labels and IDs are "Store_" plus the position.
	 */
	private ValueDescriptor[]		m_vdPropertyStores;
	
	/***
	 *  Fields of Property Value table
	 ***/
	private ItemDescriptor [][] m_idPropertyList;
    private ColumnDescriptor [] m_cdPropertyListStructure;
    private int[] m_iPropertyListSelection;
    private ColumnFilterDescriptor [] m_cfdPropertyList;
    private TableSearchDescriptor m_tsdPropertyList;
    private ColumnSortDescriptor[]  m_csdPropertyList;
	
	/***
	 *  Fields of Servers Table
	 ***/
    private String 	 m_sTDIServers;
    private ValueDescriptor 	m_vdTDIServers[];
    
    /***
	 *  Fields of  Running ConfgurationsTable
	 ***/
    private String   m_sRunningConfigs;
    private ValueDescriptor	m_vdRunningConfigs[];
    
    /***
	 *  Fields of  Assembly Lines Table
	 ***/
    private ItemDescriptor [][] m_idAssemblyLineTable;
    private ColumnDescriptor [] m_cdAssemblyLineTableStructure;
    private int[] m_iAssemblyLineTableSelection;
    private ColumnFilterDescriptor [] m_cfdAssemblyLineTable; 
	private TableSearchDescriptor m_tsdAssemblyLineTable;
	private ColumnSortDescriptor[]  m_csdAssemblyLineTable;
   
	/***
	 *  Fields  of  Select health Assembly Lines Table
	 ***/
	private boolean m_bHealthALNone;
	private ItemDescriptor [][] m_idSelectHealthALTable;
	private ColumnDescriptor [] m_cdSelectHealthALTableStructure;
	private int[] m_iSelectHealthALTableSelection;
    private ColumnFilterDescriptor [] m_cfdSelectHealthALTable; 
	private TableSearchDescriptor m_tsdSelectHealthALTable;
	private ColumnSortDescriptor[]  m_csdSelectHealthALTable;
	/***
	 * List of group to be shown to the user
	 */
	private final static int STEP_CONFIG_VIEW_DETAILS = 0;
	private final static int STEP_SERVER_TO_CONNECT = 1; 
	private final static int STEP_AL_TO_EXPOSE =2;
	private final static int STEP_TDIP_TO_EXPOSE =3;
	private final static int STEP_HEALTH_AL =4;

	//Used to pass the same UTM object to the Figure panel and
	//to maintain the GUI state across all the panels
	private UserTaskManager   m_utm;
	
	/**List of  TDI Servers registered in the AMC's Config*/
	private Vector m_TDIServerList= null;
	
	/**List of Loaded configuration of the selected server  */
	 private Vector m_vLoadedConfigInstances= null;
	
	/**The selected configuration instance  */
	 private ConfigInstance m_selectedConfigInstance = null;
	
	 /**List of the assembly lines in the selected configuration  */
	private String[] m_AssemblyLines = null;

	/**List of the Properties (Key-value pair) in the selected  Property Store */
	private Vector m_vProperties ;
	
	/**Get the selected TDI server id from the selected TDI Server*/
	 String m_selectedServerId = null;
	 
	 //Locale associated with the user session
	 private Locale locale = null;
	 
	 //Used to maintain the internal value of the TDI property store 
	 //currently displayed against it locale specific values
	 private Hashtable localeSpecPropertyStore = null;
	 
	 //Used to maintain the TDI Properties(key) and its values for each 
	 //Property Store
	 private Hashtable m_UserTDIPSettings = null;
	 
	 /**List of the assembly lines to be exposed in the config view  */
	private Vector m_ALsExposedInConfigView;
	
	/**List of the assembly lines in the selected configuration  */
	private Vector m_ALsAvailable;
	
	/**
	 * Supplies the locale for labels and messages. It must be set before load.
	 */
	private UserContext m_userContext;

	/**
	 * Contains value  if Health AL checkbox is selected/deselected
	 */
	private String[] m_sHealthALNoneSelection;
	
	/**Quick Create check box value */
	private boolean m_bQuickCreate = false;

	/**
	 * Contains value  of quick create checkbox
	 */
	private String[] m_sQuickCreateGroupSelection;

	/**
	 * Contains the root container configuration Model object
	 */
	private ContainerConfig m_containerConfig;
	
	/**
	 * A setter for the configViewName property of the wstCreateConfigView.
	 * @param value the new configViewName value.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setConfigViewName(String value) throws IllegalUserDataException
	{
		
		m_sConfigViewName = value;
	}
	
	/**
	 * A getter for the configViewName property of the wstCreateConfigView.
	 * @return a value for the property.
	 */
	public String getConfigViewName()
	{
		return m_sConfigViewName;
	}
	/**
	 * A setter for the configViewDesc property of the wstCreateConfigView.
	 * @param value the new configViewDesc value.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setConfigViewDesc(String value) throws IllegalUserDataException
	{
	
		m_sConfigViewDesc = value;
	}
	/**
	 * A getter for the configViewDesc property of the wstCreateConfigView.
	 * @return a value for the property.
	 */
	public String getConfigViewDesc()
	{
		return m_sConfigViewDesc;
	}
	
	/**
	 * A getter for the items in the list propertyStores.
	 * @return a vector containing all items in the list.
	 */
	public ValueDescriptor[] getPropertyStoresList()
	{
		return m_vdPropertyStores;
	}
	/**
	 * A setter for the propertyStores property of the wstCreateConfigView.
	 * @param value the new propertyStores value.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setPropertyStores(String value) throws IllegalUserDataException
	{
		//Save the old  property stores  settings before refreshing
		saveTDIProperties(m_sPropertyStores);
		
		//Now set the selected property store and referesh the Property Viewer
		m_sPropertyStores = value;
		refreshProperitesPanel(value);
	}
	/**
	 * A getter for the propertyStores property of the wstCreateConfigView.
	 * @return a value for the property.
	 */
	public String getPropertyStores()
	{
		return m_sPropertyStores;
	}
	/**
	 * A setter for the sort criteria of the property list.
	 * @param criteria an array containing the sorting criteria.
	 */
	public void setPropertyListSortCriteria(ColumnSortDescriptor[] criteria)
	{
		m_csdPropertyList = criteria;
	}
	/**
	 * A getter for the sort criteria of the property list.
	 * @return an array containing the sorting criteria.
	 */
	public ColumnSortDescriptor[] getPropertyListSortCriteria()
	{
		return m_csdPropertyList;
	}
	/**
	 * A setter for the search criteria of the property list.
	 * @param criteria a table search criterion to apply.
	 */
	public void setPropertyListSearchCriteria(TableSearchDescriptor criteria)
	{
		m_tsdPropertyList = criteria;
	}
	/**
	 * Get the next search result for the property list.
	 * @param rowIndex the row from which the search should start.
	 * @param forward a flag indicating the search direction.
	 * @return the next result row.
	 */
	public int getPropertyListNextSearchResult(int rowIndex,boolean forward)
	{
		//TODO: Return the next result for the property list depending on the
		// search criteria defined by the above setPropertyListSearchCriteria
		// method and using the parameters.
		return -1;
	}
	/**
	 * A setter for the filter criteria of the property list.
	 * @param criteria an array containing the filtering criteria.
	 */
	public void setPropertyListFilterCriteria(ColumnFilterDescriptor[] criteria)
	{
		m_cfdPropertyList = criteria;
	}
	/**
	 * A getter for the filter criteria of the property list.
	 * @return an array containing the filtering criteria.
	 */
	public ColumnFilterDescriptor[] getPropertyListFilterCriteria()
	{
		return m_cfdPropertyList;
	}
	/**
	 * A getter for the filter row count criterion 
	 * for the (filteredRowCount) property list.
	 * @return an integer containing the count of filtered rows.
	 */
	public int getPropertyListFilteredRowCount(){
		
		//TODO: Return the number of filtered rows in the property list depending on the
		// filtering criteria defined by the above setPropertyListFilterCriteria method.
		// If the property list is sortable and does not support filtering,
		// please throw UnsupportedOperationException.
		return 0;
	}
	/**
	 * A setter for the row selection for the property list.
	 * @param indices an array containing the indices of the target rows.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setPropertyListSelection(int[] indices) throws IllegalUserDataException
	{
		m_iPropertyListSelection = indices;
	}
	/**
	 * A getter for the selected rows for the property list.
	 * @return an array containing the indices of the selected rows.
	 */
	public int[] getPropertyListSelection()
	{
		return m_iPropertyListSelection;
	}
	/**
	 * A setter for a row of the property list.
	 * @param rowIndex the row to set.
	 * @param rowValues an array containing the cell values for the target row.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setPropertyListRowAt(int rowIndex,ItemDescriptor[] rowValues) throws IllegalUserDataException
	{
		//Invoked by the corresponding widget each time the user has modified the list. 
		m_idPropertyList[rowIndex] = rowValues;
	}
	/**
	 * A getter for a row of the property list.
	 * @param rowIndex the row to get.
	 * @return an array containing the cell values for the target row.
	 */
	public ItemDescriptor[] getPropertyListRowAt(int rowIndex)
	{
		//Invoked by the corresponding widget to acquire the content of a target row.
		
		if ((m_vProperties == null) || (m_vProperties.size() < rowIndex))
		{
			return null;
		}

		ItemDescriptor [] idReturn = new ItemDescriptor [2];
		IDNameHolder idNameHolder = null;
		try
		{
			idNameHolder = (IDNameHolder) m_vProperties.elementAt(rowIndex);
			
			// Item names carry the row index, e.g. "Key_3" and "Val_3" for row 3. Column 0 holds
			// the key and column 1 the value.
			idReturn [0] = new ItemDescriptor ("Key_"+rowIndex, idNameHolder.getID());
			idReturn [1] = new ItemDescriptor ("Val_"+rowIndex, idNameHolder.getName());	
		}
		catch(Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}
		
		return idReturn;
	}
	/**
	 * A getter for the row count of the property list.
	 * @return an integer containing the row count.
	 */
	public int getPropertyListRowCount()
	{
		//Invoked by the corresponding widget at construction and after the
		//property list  has been refreshed in order to calculate the accurate number of items.
		//In case of performance drawbacks (like for instance calculating the items linked to this widget 
		//from a datastore) an estimated value will suffice.
		
		if (m_vProperties == null)
		{
			return 0;
		}
		
		return m_vProperties.size();
	}
	/**
	 * A getter for the row status of the property list.
	 * @return an integer value specifying the row status.
	 */
	public int getPropertyListRowStatus()
	{
		// retreive the status for each row (read write, read-only, etc.)
		return 3;
	}
	/**
	 * A getter for the structure (formatting) of the property list.
	 * @return the ColumnDescriptor array defining the structure of the property list.
	 */
	public ColumnDescriptor[] getPropertyListRowStructure()
	{
		return m_cdPropertyListStructure;
	}
	
	/**
	 * A getter for the items in the list servers.
	 * @return a vector containing all items in the list.
	 */
	public ValueDescriptor[] getTDIServersList()
	{
		if (m_TDIServerList!=null){
		IDNameHolder tdiServerInfo = null;
		// Rebuilt on every call from m_TDIServerList, with the server ID as ID and its name as
		// title.
		m_vdTDIServers= new ValueDescriptor[m_TDIServerList.size()];
		
			for ( int i=0; i<m_TDIServerList.size(); i++){
				tdiServerInfo = (IDNameHolder) m_TDIServerList.elementAt(i);
				m_vdTDIServers[i] = new ValueDescriptor(tdiServerInfo.getID(),tdiServerInfo.getName());
			}
		}
		return m_vdTDIServers;
	}
	/**
	 * A setter for the servers property of the wstCreateConfigView.
	 * @param value the new servers value.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setTDIServers(String value) throws IllegalUserDataException
	{
		m_sTDIServers=value;
		//load the configuration instances of the selected TDI server
    	if (this.m_TDIServerList!=null && this.m_TDIServerList.size()>0){
			//Get the selected TDI server identifier
			m_selectedServerId = AMCUtils.getID(m_vdTDIServers,m_sTDIServers);
			//Load the configurations running in that TDI Server
			refreshConfigs();
    	}
    	else {
    		//Reset the selected configuration
    		m_selectedConfigInstance = null;
    	} 
	}
	/**
	 * Loads the configurations instances of the selected TDI server
	 *  and refreshes the "Selected Configuration" drop down 
	 *  on the screen.
	 */
	private void refreshConfigs() {
		m_vLoadedConfigInstances= TDISessionFactory.getInstance().getLoadedConfigsForServer(m_selectedServerId);
		
		// The first loaded configuration becomes the default choice, and the quick create options
		// are reset for it.
		if (m_vLoadedConfigInstances!=null && m_vLoadedConfigInstances.size()>0){
			//By default the first loaded configuration is selected
			m_selectedConfigInstance = (ConfigInstance) m_vLoadedConfigInstances.elementAt(0);
			try {
				m_sRunningConfigs = m_selectedConfigInstance.getConfigId();
				
				prepareQuickCreateOptions();

			}
			catch (Exception e){
				logger.log(Level.WARNING, "",e);
			}
		}
		else {
			//No configuration is loaded for this server, so quick create is disabled
			m_selectedConfigInstance = null;
			m_sRunningConfigs = null;
			prepareQuickCreateOptions();
		}
		//refresh the ui
		m_utm.refreshAllElements();
	}

	/** 
	 * Enables or disbles the Quick Create Options in the combination 
	 * with the selected configuration. 
 	 */
	private void prepareQuickCreateOptions() {
		// The flag is set before any check, so it stays true even when quick create ends up
		// disabled. Only Next on the server step sets it back to false, and verifyChanges uses it
		// to choose the quick path.
		this.m_bQuickCreate = true;
		// Null here when no configuration is loaded for the selected server.
		if (null == this.m_selectedConfigInstance) {
			m_utm.setEnabled("Include2.QuickCreateOptionGroup", false);
			m_utm.setEnabled("Include2.QuickCreateButton", false);
			return;
		}
		//Both the options will be visible if selected server and configuration are valid
		else {	
			m_utm.setEnabled("Include2.QuickCreateOptionGroup", true);
			m_utm.setEnabled("Include2.QuickCreateButton", true);
		}
		
		//AL required
		try{
			// A configuration with no ALs cannot be quick created, so both controls are disabled
			// and the user is told why.
			if(this.m_selectedConfigInstance.getAssemblyLinesNames().length <=0 ){
				m_utm.setEnabled("Include2.QuickCreateOptionGroup", false);
				m_utm.setEnabled("Include2.QuickCreateButton", false);
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("CREATE_CV.NO_ALS_FOUND", this.m_userContext.getLocale()),m_utm, this.m_userContext.getLocale());
				return;
			}
		}
		catch(Exception ex){
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("CREATE_CV.ERROR_READING_AL_INFORMATION"), ex);
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("CREATE_CV.ERROR_READING_AL_INFORMATION", this.m_userContext.getLocale()),m_utm, this.m_userContext.getLocale());
			return;
		}
		//Get the selected TDI server version.
		Session session = TDISessionFactory.getInstance().getSessionForServer(this.m_selectedServerId);
		String serverVersion = TDISessionFactory.getInstance().getServerVersion(session);		

		
		//If server version is 6.0 , set selected to create with al only and disable the props and solution checkbox.
		if(serverVersion.startsWith("6.0")){
			m_utm.setEnabled("Include2.CreateFromSolution", false);
			m_utm.setEnabled("Include2.CreateWithOnlyALs", true);
			m_utm.setEnabled("Include2.CreateWithALsAndProperties", false);			
			m_utm.setSelected("Include2.CreateWithOnlyALs", true);			
			this.setQuickCreateGroupSelection(new String[] { "Include2.CreateWithOnlyALs" });
		}
		//If server version is 6.1 , set selected to create with al only and enable the props and disable solution checkbox.
		else if(serverVersion.startsWith("6.1") && !serverVersion.startsWith("6.1.1")){
			m_utm.setEnabled("Include2.CreateFromSolution", false);
			m_utm.setEnabled("Include2.CreateWithOnlyALs", true);
			m_utm.setEnabled("Include2.CreateWithALsAndProperties", true);			
			m_utm.setSelected("Include2.CreateWithOnlyALs", true);			
			this.setQuickCreateGroupSelection(new String[] { "Include2.CreateWithOnlyALs" });
		}
		else {
			m_utm.setEnabled("Include2.CreateWithOnlyALs", true);
			m_utm.setSelected("Include2.CreateWithOnlyALs", true);		
			this.setQuickCreateGroupSelection(new String[] { "Include2.CreateWithOnlyALs" });
		
			 
			m_utm.setEnabled("Include2.CreateWithALsAndProperties", true);
	
			
			// Create from solution stays disabled unless the configuration has an enabled solution
			// interface exposing at least one AL. In that case it also becomes the default choice,
			// replacing ALs only.
			m_utm.setEnabled("Include2.CreateFromSolution", false);
			try
			{
				SolutionInterface solInterface = this.m_selectedConfigInstance.getConfiguration().getSolutionInterface();
				if( solInterface != null ){
					if(((BaseConfiguration)solInterface).getEnabled()){
						this.m_containerConfig = solInterface.getExposedAssemblyLines();
						if(this.m_containerConfig!=null && this.m_containerConfig.size() > 0){
							m_utm.setEnabled("Include2.CreateFromSolution", true);
							m_utm.setSelected("Include2.CreateFromSolution", true);
							this.setQuickCreateGroupSelection(new String[] { "Include2.CreateFromSolution" });
						}					
					}
					else{
						logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("SOLUTION.IS.DISABLED",this.m_selectedConfigInstance.getConfigId()));
					}	
						
				}
			}
			catch(Exception ex){
				logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("CREATE_CV.UNABLE_TO_READ_SOLUTION"), ex);
			}	

		}		
		// Redraws the group so the enable and select changes above become visible.
		m_utm.refreshElement("Include2.QuickCreateOptionGroup");
	}

	/**
	 * A getter for the servers property of the wstCreateConfigView.
	 * @return a value for the property.
	 */
	public String getTDIServers()
	{
		return m_sTDIServers;
	}
	/**
	 * A getter for the items in the list runningConfigs.
	 * @return a vector containing all items in the list.
	 */
	public ValueDescriptor[] getRunningConfigsList()
	{
	
		if (this.m_vLoadedConfigInstances!=null){
			m_vdRunningConfigs= new ValueDescriptor[this.m_vLoadedConfigInstances.size()];
			String sConfigId_1 = null;			
			try{
				for (int i=0;i<this.m_vLoadedConfigInstances.size() ; i++){
					sConfigId_1= ((ConfigInstance) m_vLoadedConfigInstances.elementAt(i)).getConfigId();
					// The config id serves as both ID and title, and setRunningConfigs relies on
					// this when matching the value.
					m_vdRunningConfigs[i] = new ValueDescriptor(sConfigId_1,sConfigId_1);
				}
			}
			catch (Exception e){
				logger.log(Level.WARNING, "",e);
			}
		}
		return m_vdRunningConfigs;
	}
	/**
	 * A setter for the runningConfigs property of the wstCreateConfigView.
	 * @param value the new runningConfigs value.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setRunningConfigs(String value) throws IllegalUserDataException
	{

		m_sRunningConfigs = value;
		// Stops at the first configuration whose id equals the chosen value. The dropdown uses the
		// config id as both ID and title.
		for (int i=0; i<this.m_vLoadedConfigInstances.size(); i++){
			this.m_selectedConfigInstance = (ConfigInstance) this.m_vLoadedConfigInstances.elementAt(i);
			try{
				if ((m_selectedConfigInstance.getConfigId()).equals(this.getRunningConfigs())){	
					break;
				}
			}
			catch(Exception ex){
				logger.log(Level.WARNING, "",ex);
			}
		}
		
		prepareQuickCreateOptions();
		
		// A new configuration means a new AL table, so the available list restarts empty and
		// refills as rows are read.
		m_ALsAvailable = new Vector();
	}
	/**
	 * A getter for the runningConfigs property of the wstCreateConfigView.
	 * @return a value for the property.
	 */
	public String getRunningConfigs()
	{
		return m_sRunningConfigs;
	}
	/**
	 * A setter for the sort criteria of the assemblyLineTable.
	 * @param criteria an array containing the sorting criteria.
	 */
	public void setAssemblyLineTableSortCriteria(ColumnSortDescriptor[] criteria)
	{
		m_csdAssemblyLineTable= criteria;
	}
	/**
	 * A getter for the sort criteria of the assemblyLineTable.
	 * @return an array containing the sorting criteria.
	 */
	public ColumnSortDescriptor[] getAssemblyLineTableSortCriteria()
	{
		return m_csdAssemblyLineTable;
	}
	/**
	 * A setter for the search criteria of the assemblyLineTable.
	 * @param criteria a table search criterion to apply.
	 */
	public void setAssemblyLineTableSearchCriteria(TableSearchDescriptor criteria)
	{
		m_tsdAssemblyLineTable=criteria;
	}
	/**
	 * Get the next search result for the assemblyLineTable.
	 * @param rowIndex the row from which the search should start.
	 * @param forward a flag indicating the search direction.
	 * @return the next result row.
	 */
	public int getAssemblyLineTableNextSearchResult(int rowIndex,boolean forward)
	{
		//TODO: Return the next result for the assemblyLineTable depending on the
		//search criteria defined by the above setAssemblyLineTableSearchCriteria
		// method and using the parameters.
		return -1;
	}
	/**
	 * A setter for the filter criteria of the assemblyLineTable.
	 * @param criteria an array containing the filtering criteria.
	 */
	public void setAssemblyLineTableFilterCriteria(ColumnFilterDescriptor[] criteria)
	{
		 m_cfdAssemblyLineTable=criteria;
	}	
	/**
	 * A getter for the filter criteria of the assemblyLineTable.
	 * @return an array containing the filtering criteria.
	 */
	public ColumnFilterDescriptor[] getAssemblyLineTableFilterCriteria()
	{
		 return m_cfdAssemblyLineTable;
	}
	/**
	 * A getter for the filter row count criterion 
	 * for the (filteredRowCount) assemblyLineTable.
	 * @return an integer containing the count of filtered rows.
	 */
	public int getAssemblyLineTableFilteredRowCount(){
		
		//TODO: Return the number of filtered rows in the assemblyLineTable depending on the
		// filtering criteria defined by the above setAssemblyLineTableFilterCriteria method.
		// If the assemblyLineTable is sortable and does not support filtering,
		// please throw UnsupportedOperationException.
		
		return 0;
	}
	/**
	 * A setter for the row selection for the assemblyLineTable.
	 * @param indices an array containing the indices of the target rows.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setAssemblyLineTableSelection(int[] indices) throws IllegalUserDataException
	{
		m_iAssemblyLineTableSelection = indices;
	}
	/**
	 * A getter for the selected rows for the assemblyLineTable.
	 * @return an array containing the indices of the selected rows.
	 */
	public int[] getAssemblyLineTableSelection()
	{
		return m_iAssemblyLineTableSelection;
	}
	/**
	 * A setter for a row of the assemblyLineTable.
	 * @param rowIndex the row to set.
	 * @param rowValues an array containing the cell values for the target row.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setAssemblyLineTableRowAt(int rowIndex,ItemDescriptor[] rowValues) throws IllegalUserDataException
	{
		// Invoked by the corresponding widget each time the user has modified the AL list. 
		m_idAssemblyLineTable[rowIndex] = rowValues;
	}
	/**
	 * A getter for a row of the assemblyLineTable.
	 * @param rowIndex the row to get.
	 * @return an array containing the cell values for the target row.
	 */
	public ItemDescriptor[] getAssemblyLineTableRowAt(int rowIndex)
	{
		// Invoked by the corresponding widget to acquire the content of a target row.
	
		ItemDescriptor [] idReturn = new ItemDescriptor [2];
		if ( m_AssemblyLines == null ) return idReturn ;
		
		String as [] = m_AssemblyLines;
		try 
		{
			String strALName = as[rowIndex];
			String strALDesc = m_selectedConfigInstance.getConfiguration().getAssemblyLine(strALName).getUserComment();
			
			if ( strALDesc == null ) strALDesc = "";
			// The description comes from the AL's user comment, or "" when it has none.
			idReturn [0] = new ItemDescriptor ("AL_Name_"+rowIndex, strALName);
			idReturn [1] = new ItemDescriptor ("AL_Desc_"+rowIndex, strALDesc);
			
			// Each row is stored at its own position. setRunningConfigs replaces the vector with
			// an empty one when the configuration changes, so rows of the old configuration are
			// not mixed in.
			if ( m_ALsAvailable == null ) m_ALsAvailable = new Vector();
			IDNameHolder idh = new IDNameHolder(strALName, strALDesc);
			if ( m_ALsAvailable.size() < as.length ) m_ALsAvailable.setSize(as.length);
			m_ALsAvailable.set(rowIndex, idh);
		}
		catch(Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}	
		return idReturn;
	}
	/**
	 * A getter for the row count of the assemblyLineTable.
	 * @return an integer containing the row count.
	 */
	public int getAssemblyLineTableRowCount()
	{
		//Invoked by the corresponding widget at construction 
		//and after the assemblyLineTable has been refreshed
		//in order to calculate the accurate number of items.
		//In case of performance drawbacks (like for instance calculating the items linked to this widget 
		//from a datastore) an estimated value will suffice.
	
		if ( m_AssemblyLines == null ) return 0;

		return m_AssemblyLines.length;
	}
	/**
	 * A getter for the row status of the assemblyLineTable.
	 * @return an integer value specifying the row status.
	 */
	public int getAssemblyLineTableRowStatus()
	{
		// retreive the status for each row (read write, read-only, etc.)
		return 3;
	}
	/**
	 * A getter for the structure (formatting) of the assemblyLineTable.
	 * @return the ColumnDescriptor array defining the structure of the assemblyLineTable.
	 */
	public ColumnDescriptor[] getAssemblyLineTableRowStructure()
	{
		return m_cdAssemblyLineTableStructure;
	}
		
	/**
	 * Tells whether the user chose not to expose a Health AL.
	 */
	public boolean isHealthALNone (){
		return m_bHealthALNone;
	}
		
	/**
	 * A setter for the sort criteria of the selectHealthALTable.
	 * @param criteria an array containing the sorting criteria.
	 */
	public void setSelectHealthALTableSortCriteria(ColumnSortDescriptor[] criteria)
	{
		m_csdSelectHealthALTable=criteria;
	}
	/**
	 * A getter for the sort criteria of the selectHealthALTable.
	 * @return an array containing the sorting criteria.
	 */
	public ColumnSortDescriptor[] getSelectHealthALTableSortCriteria()
	{
		return m_csdSelectHealthALTable;
	}
	/**
	 * A setter for the search criteria of the selectHealthALTable.
	 * @param criteria a table search criterion to apply.
	 */
	public void setSelectHealthALTableSearchCriteria(TableSearchDescriptor criteria)
	{
		m_tsdSelectHealthALTable=criteria;
	}
	/**
	 * Get the next search result for the selectHealthALTable.
	 * @param rowIndex the row from which the search should start.
	 * @param forward a flag indicating the search direction.
	 * @return the next result row.
	 */
	public int getSelectHealthALTableNextSearchResult(int rowIndex,boolean forward){
	
		//TODO: Return the next result for the selectHealthALTable depending on the
		// search criteria defined by the above setSelectHealthALTableSearchCriteria
		// method and using the parameters.		

		return -1;		
	}
	/**
	 * A setter for the filter criteria of the selectHealthALTable.
	 * @param criteria an array containing the filtering criteria.
	 */
	public void setSelectHealthALTableFilterCriteria(ColumnFilterDescriptor[] criteria)
	{
		m_cfdSelectHealthALTable=criteria;
	}

	/**
	 * A getter for the filter criteria of the selectHealthALTable.
	 * @return an array containing the filtering criteria.
	 */
	public ColumnFilterDescriptor[] getSelectHealthALTableFilterCriteria()
	{
		return m_cfdSelectHealthALTable;
	}

	/**
	 * A getter for the filter row count criterion 
	 * for the (filteredRowCount) selectHealthALTable.
	 * @return an integer containing the count of filtered rows.
	 */
	public int getSelectHealthALTableFilteredRowCount()
	{
		//TODO: Return the number of filtered rows in the 
		//selectHealthALTable depending on the
		// filtering criteria defined by the above 
		//setSelectHealthALTableFilterCriteria method.
		// If the selectHealthALTable is sortable and does not support filtering,
		// please throw UnsupportedOperationException.
			
		return 0;
	}
	/**
	 * A setter for the row selection for the selectHealthALTable.
	 * @param indices an array containing the indices of the target rows.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setSelectHealthALTableSelection(int[] indices) throws IllegalUserDataException
	{
		m_iSelectHealthALTableSelection = indices;
	}
	/**
	 * A getter for the selected rows for the selectHealthALTable.
	 * @return an array containing the indices of the selected rows.
	 */
	public int[] getSelectHealthALTableSelection()
	{
		return m_iSelectHealthALTableSelection;
	}
	/**
	 * A setter for a row of the selectHealthALTable.
	 * @param rowIndex the row to set.
	 * @param rowValues an array containing the cell values for the target row.
	 * @throws IllegalUserDataException if the user input is of incorrect format.
	 */
	public void setSelectHealthALTableRowAt(int rowIndex,ItemDescriptor[] rowValues) throws IllegalUserDataException
	{
		m_idSelectHealthALTable[rowIndex] = rowValues;
	}
	/**
	 * A getter for a row of the selectHealthALTable.
	 * @param rowIndex the row to get.
	 * @return an array containing the cell values for the target row.
	 */
	public ItemDescriptor[] getSelectHealthALTableRowAt(int rowIndex)
	{
		ItemDescriptor[] idReturn = new ItemDescriptor [2];
		if (m_ALsExposedInConfigView!=null && m_ALsExposedInConfigView.size() >= rowIndex){
			IDNameHolder idNameHolder = null;
			try{
				idNameHolder = (IDNameHolder) m_ALsExposedInConfigView.elementAt(rowIndex);
				// Column 0 holds the AL name and column 1 its description, e.g. "h_name_2" and
				// "h_desc_2" for row 2.
				idReturn[0] = new ItemDescriptor("h_name_"+rowIndex, idNameHolder.getID());
				idReturn[1] = new ItemDescriptor("h_desc_"+rowIndex, idNameHolder.getName());
			}
			catch(Exception e){
				logger.log(Level.WARNING, "",e);
			}
		}	
		return idReturn;
	}
	/**
	 * A getter for the row count of the selectHealthALTable.
	 * @return an integer containing the row count.
	 */
	public int getSelectHealthALTableRowCount()
	{
		//Invoked by the corresponding widget at construction and after the
		//selectHealthALTable has been refreshed in order to calculate the accurate number of items.
		//In case of performance drawbacks (like for instance calculating the items linked to this widget 
		//from a datastore) an estimated value will suffice.
		
		if (m_ALsExposedInConfigView==null){
			return 0;
		}
		else {
			return m_ALsExposedInConfigView.size();
		}
	}
	/**
	 * A getter for the row status of the selectHealthALTable.
	 * @return an integer value specifying the row status.
	 */
	public int getSelectHealthALTableRowStatus()
	{
		// retreive the status for each row (read write, read-only, etc.)
		return 3;
	}
	/**
	 * A getter for the structure (formatting) of the selectHealthALTable.
	 * @return the ColumnDescriptor array defining the structure of the selectHealthALTable.
	 */
	public ColumnDescriptor[] getSelectHealthALTableRowStructure()
	{
		return m_cdSelectHealthALTableStructure;
	}
	/**
	 * This field is used to keep track of the selected choice  (Health AL checkbox)
	 * as setting the state of widgets upon getNextGroup(), fails here as the
	 * Include folder is not yet ready . This field is getting updated frequently 
	 * as Health AL checkbox selects or deselects.
	 * @param sValue the selected elements of the Health AL button group.
	 */
	public void setHealthALNoneSelection(String[] sValue)
		throws IllegalUserDataException {
		this.m_sHealthALNoneSelection=sValue;
	}
	public String[] getHealthALNoneSelection(){
		return this.m_sHealthALNoneSelection;
	}
	/**
	 * This field is used to keep track of the selected choice  (Quick Create checkbox)
	 * as setting the state of widgets upon getNextGroup(), fails here as the
	 * Include folder is not yet ready . This field is getting updated frequently 
	 * as Quick Create checkbox selects or deselects.
	 * @param sValue the selected elements of the Quick Create option group.
	 */
	public void setQuickCreateGroupSelection(String[] sValue)
		throws IllegalUserDataException {
		this.m_sQuickCreateGroupSelection=sValue;
	}

	public String[] getQuickCreateGroupSelection(){
		return m_sQuickCreateGroupSelection;
	}

	/**
	 * This method  is invoked by UTM whenever the wizard 
	 * is loaded for the first time. At load, it finds and populate
	 * the 1st set of widgets in the 1st screen  "Create Config View Wizard"
	 * Ideally, this method combines the 2 steps viz. - finding the TDI servers/
	 * loaded configurations and setting the UI widgets at run time.
	 */
	public void load(){
		//populate the data in the UI widgets
		//Get the list of TDI servers registered in the AMC configuration.
		
		m_TDIServerList = AMCConfigManager.getInstance().getRegisteredTDIServers();
		
		// The first registered server and its first loaded configuration are selected by default.
		// With no registered servers, both stay null.
		if (m_TDIServerList!=null && m_TDIServerList.size()>0){
			//set the default server id
			m_selectedServerId = ((IDNameHolder)m_TDIServerList.elementAt(0)).getID();
			//Load the configurations instances of the selected TDI server
			m_vLoadedConfigInstances= TDISessionFactory.getInstance().getLoadedConfigsForServer(m_selectedServerId);
			if (m_vLoadedConfigInstances!=null && m_vLoadedConfigInstances.size()>0){
				//Get the first configuration instance of the selected TDI Server
				m_selectedConfigInstance = (ConfigInstance) m_vLoadedConfigInstances.elementAt(0);
				try {
					m_sRunningConfigs = m_selectedConfigInstance.getConfigId();	
				}
				catch(Exception e){
					logger.log(Level.WARNING, "",e);
				}
			}
		}
		
		//Set the user specific locale from the user context object
		locale = m_userContext.getLocale();
		//instantiate this hashtable  to store the user TDIP selections
		m_UserTDIPSettings = new Hashtable();
	}
	/**
	 * This method is called by UTM when the wizard is finished.
	 * If there are errors in the data entered at the UI widgets, an
	 * IllegalUserDataException is thrown to keep them in the same UI.
	 * In case of Create Config View Wizard the method attempts to create
	 * the config view using details in the wizard and reports the result
	 * to the user.
	 * @throws IllegalUserDataException exception specifying the data entered at the widget is incorrect
	 */
	public void verifyChanges() throws IllegalUserDataException{
		
		//check if the create config view operation has been invoked as part quick create
		//or manually through different set of steps.
		if(m_bQuickCreate){
			// Pulls the current widget values, including name, description and the option group,
			// into the bean before quickCreate reads them.
			m_utm.storeAllElements();
			quickCreate();
			return;
		}

		//If Health AL none check box is not selected and if none of the exposed AL is selected, error
		if (m_bHealthALNone==false && (m_iSelectHealthALTableSelection==null || m_iSelectHealthALTableSelection.length<=0)){
			String sErrMsg =
				AMCUtils.getTMSMessage("CREATE_CV_HEALTH_AL_OR_CHECKBOX_ERROR", this.m_userContext.getLocale());
			AMCUtils.showErrorMessage(sErrMsg,m_utm,this.m_userContext.getLocale());
			// Throwing keeps the wizard on its current page after the message is shown.
			throw new IllegalUserDataException();
		}
		Vector vAlNames = new Vector();
		//prepare the AL Name list to be passed as paramter to createConfigView() metod of Config Manager
		for (int i = 0; i < m_ALsExposedInConfigView.size(); i++) {
			IDNameHolder nameHolder = 
				(IDNameHolder) m_ALsExposedInConfigView.elementAt(i);
			vAlNames.add(nameHolder.getID());	
		}
		//get the name of the Assembly line selected as Health AL indicator
		String sHealthAlName = null;
		if (m_bHealthALNone==false){
			sHealthAlName = 
				((IDNameHolder)m_ALsExposedInConfigView.elementAt(m_iSelectHealthALTableSelection[0])).getID();
		}
		// The health flag passed is the inverse of m_bHealthALNone, and sHealthAlName is null when
		// no Health AL is chosen.
		boolean isCVCreated = 	AMCConfigManager.getInstance().createConfigView(m_sConfigViewName,
			m_sConfigViewDesc,
			m_selectedServerId,
			m_sRunningConfigs,
			vAlNames,
			this.m_UserTDIPSettings,
			(m_bHealthALNone==true? false : true),
			sHealthAlName);
		//Show a acknowledgment if the config view is sucessfully created.
		if (isCVCreated==true){
			String sMsg = AMCUtils.getTMSMessage("CV_CREATE_SUCCESS", m_sConfigViewName, this.m_userContext.getLocale());
			AMCUtils.showMessagePanel(sMsg,m_utm,this.m_userContext.getLocale());
		} else {
			String sErrMsg = AMCUtils.getTMSMessage("CREATE_CV_FAILED", this.m_userContext.getLocale());
			AMCUtils.showErrorMessagePanel(sErrMsg,m_utm,this.m_userContext.getLocale());
			// A failed creation throws so the wizard stays open and the user can adjust the
			// entries.
			throw new IllegalUserDataException();				
		}	
	}
	
	/**
	 * This method will be invoked only if the operation is invoked 
	 * as part of quick create operation by selecting Quick Create button
	 * on the 1st panel of CV creation wizard.
	 * @throws IllegalUserDataException
	 */
	private void quickCreate() throws IllegalUserDataException {
		//Store he selected checkbox value from UTM
		String[] sQuickCreateOption = this.getQuickCreateGroupSelection();
		boolean bSuccess = false;
		// A null selection falls through to creating from the published solution. An option value
		// matching none of the three leaves bSuccess false, which is reported as a failure.
		if(sQuickCreateOption == null || sQuickCreateOption[0].equals("Include2.CreateFromSolution")){
			bSuccess = AMCConfigManager.getInstance().createConfigViewFromPublishedSolution(m_sConfigViewName,
																	m_sConfigViewDesc,
																	m_selectedServerId,
																	m_selectedConfigInstance,
																	m_sRunningConfigs);
		}
		else {
			if(sQuickCreateOption[0].equals("Include2.CreateWithOnlyALs")){
				bSuccess = AMCConfigManager.getInstance().createConfigViewQuickDefaults(m_sConfigViewName,
						m_sConfigViewDesc,
						m_selectedServerId,
						m_selectedConfigInstance,
						m_sRunningConfigs,
						true,
						false);
			}
			else if (sQuickCreateOption[0].equals("Include2.CreateWithALsAndProperties")){
				bSuccess =AMCConfigManager.getInstance().createConfigViewQuickDefaults(m_sConfigViewName,
						m_sConfigViewDesc,
						m_selectedServerId,
						m_selectedConfigInstance,
						m_sRunningConfigs,
						true,
						true);
			}

		}
		//Show a acknowledgment if the config view is sucessfully created.
		if (bSuccess==true){
			String sMsg = AMCUtils.getTMSMessage("QUICK_CREATE.CV_CREATE_SUCCESS", m_sConfigViewName, this.m_userContext.getLocale());
			AMCUtils.showMessagePanel(sMsg,m_utm,this.m_userContext.getLocale());
		} else {
			String sErrMsg = AMCUtils.getTMSMessage("QUICK_CREATE.CREATE_CV_FAILED", this.m_userContext.getLocale());
			AMCUtils.showErrorMessage(sErrMsg,m_utm,this.m_userContext.getLocale());
			throw new IllegalUserDataException();				
		}	
	}

	/**
	 * Data binding; nothing to save here.
	 */
	public void save(){}
	/**
	 * Data binding
	 */	
	public Capabilities getCapabilities(){
		return null;
	}
	
	/**
	 * Data binding
	 */
	public void actionPerformed(TaskActionEvent e) {
		//This method specifies the various events which are generated 
		//due different user interaction/action, and appropriate action
		//performed for those events are written here.
		if (e.getActionCommand().equals("Include2.LoadConfigScreenLink")){
			//Launch the load reload panel
			launchLoadReloadPanel();
		}
	}
	
	/**
	 * This methods is used to launch the load reload figure panel to select TDI Server
	 * and configuration instance. User can load/reload/and/or unload any
	 * exisiting configuration instance. 
	 */
	private void launchLoadReloadPanel() {
		//Store whatever information is entered at the UI
		m_utm.storeElement("Include2.Servers");
		try{
			LoadReloadBean loadReloadCM =
				new LoadReloadBean();
			//Create a properties object for the modal dialog
			Properties propLReload = new Properties();
			//Set the HELPPLUGIN attribute of the dialog
			propLReload.put("@Load_Reload_Panel","HELPTYPE:eclipse;HELPPLUGIN:"+
					AMCConstants.AMC_HELP_PLUGIN_NAME
					);
			// The current UTM is passed as the parent of the new panel.
			UserTaskManager loadReloadUM =
				new UserTaskManager("com.ibm.di.amc.configadm.LoadReload", //$NON-NLS-1$
						propLReload,//Properties object
						"Load_Reload_Panel", //Name of the panel to be launched //$NON-NLS-1$
						new DataBean[] { loadReloadCM },
						null,
						m_utm);
			loadReloadUM.addTaskActionListener(loadReloadCM);
			loadReloadCM.setUTM(loadReloadUM);
			
			//set the userContext same as what is set for Create View Panel
			loadReloadCM.setUserContext(m_userContext);
			loadReloadCM.load();
			try {
				loadReloadCM.getServersList();
				loadReloadCM.setServers(this.m_sTDIServers);
			}
			catch(Exception e){
				logger.log(Level.WARNING, "",e);
			}
			loadReloadUM.invoke();			
			//Once returned from the Load Reload Panel and if any change is done
			//in configuration and or servers by operating on above panel, set the
			//selections set on that panel only and referesh the Create Config View Panel.
			m_vLoadedConfigInstances= TDISessionFactory.getInstance().getLoadedConfigsForServer(m_selectedServerId);
			if (m_vLoadedConfigInstances!=null && m_vLoadedConfigInstances.size()>0){
				//By default the first loaded configuration is selected
				m_selectedConfigInstance = (ConfigInstance) m_vLoadedConfigInstances.elementAt(0);
				try {
					m_sRunningConfigs = m_selectedConfigInstance.getConfigId();				
				}
				catch (Exception e){
					logger.log(Level.WARNING, "", e);
				}
			}
			else {

				// No configuration is loaded any more, so prepareQuickCreateOptions below disables
				// quick create.
				m_selectedConfigInstance = null;
			}
			
			this.prepareQuickCreateOptions();
			//refresh the ui
			m_utm.refreshAllElements();
		}
		catch (Exception e){
			logger.log(Level.WARNING, "", e);
		}
		return;
	}
	
	/**
	 * Data binding called on next, finish and cancel push buttons
	 */
	public int getNextGroup(int arg0) {
		//This method is the heart of this class as it specifies the logic
		//for the entire Create Config View Wizard panels(wizard). All the user interactions
		//with each steps i.e. configuration selection, servers connection, etc. are managed
		//here.
		
		//For each wizard buttons (next, finish, cancel) the respective actions
		// are specified here.
		int nReturn = arg0;
		switch (arg0){
			case STEP_CONFIG_VIEW_DETAILS:
				//Next push button is pressed at the details panel, check
				//the availability of the entered CV name if available, else
				//display an error
				if (AMCConfigManager.getInstance().isViewPresent(m_sConfigViewName)==true){
					nReturn = STEP_CONFIG_VIEW_DETAILS;//Stay on the same panel (CV wizard screen 1)
					//Report that the view already exists
					String sMsg = AMCUtils.getTMSMessage("CV_ALREADY_EXISTS", m_sConfigViewName,this.m_userContext.getLocale());
					AMCUtils.showErrorMessage(sMsg,m_utm,this.m_userContext.getLocale());
					break;
				}	
				//Here the next group is actually second Panel "Create Config View Wizard"
				nReturn = STEP_SERVER_TO_CONNECT;
				//Display quick create options.
				prepareQuickCreateOptions();
				break;
			case STEP_SERVER_TO_CONNECT:
				// The value "[Empty]" is treated like no selection, as is an empty configuration
				// list.
				if (getRunningConfigs()==null || getRunningConfigs().equals("[Empty]") || m_vdRunningConfigs==null || m_vdRunningConfigs.length==0){
					nReturn = STEP_SERVER_TO_CONNECT;//Stay on the same panel (CV wizard screen 2)					
					//Select a configuration msg.
					String sMsg = AMCUtils.getTMSMessage("CREATE_CV_CONFIG_SELECT_MANDATORY", this.m_userContext.getLocale());
					AMCUtils.showErrorMessage(sMsg,m_utm,this.m_userContext.getLocale());
					break;
				}
				//This is normal 'create config view' wizard
				m_bQuickCreate = false;
				////Here the next group is actually third Panel "Create Config View Wizard"				
				nReturn = STEP_AL_TO_EXPOSE;
				//Get the assembly lines in the selected configuration
				try{
					// Reselects the configuration whose id matches the dropdown value and reads
					// its AL names for the next page.
					for (int i=0; i<this.m_vLoadedConfigInstances.size(); i++){
						this.m_selectedConfigInstance = (ConfigInstance) this.m_vLoadedConfigInstances.elementAt(i);
						if ((this.m_selectedConfigInstance.getConfigId()).equals(this.getRunningConfigs())){
							//populate the assemblylines in the selected configuration
							m_AssemblyLines =  this.m_selectedConfigInstance.getAssemblyLinesNames();
							//refresh the ui, this will set the assembline line widget content 
							//by calling the method getAssemblyLineTableRowAt()
							m_utm.refreshAllElements();
							break;
						}
					 }
				}
				catch(Exception e){
					logger.log(Level.WARNING, "",e);
				}
				break;
			case STEP_AL_TO_EXPOSE:
				//Validate if the user has selected at least one AL
				int[] iALS = this.getAssemblyLineTableSelection();
				if (iALS == null || iALS.length <=0 ){
					nReturn = STEP_AL_TO_EXPOSE;//Stay on the same panel (CV wizard screen 3)					
					//Select an assembly line msg.
					String sMsg = AMCUtils.getTMSMessage("CREATE_CV_ASSEMBLYLINE_SELECT_MANDATORY", this.m_userContext.getLocale());
					AMCUtils.showErrorMessage(sMsg,m_utm,this.m_userContext.getLocale());
					break;
				}
					
				//at this moment user has selected atleast one AL  to be exposed through Config View
				//If there is no session or the TDI Server is of version 6.0, show the Health AL Panel, else show TDIProperties Panel
				Session session = TDISessionFactory.getInstance().getSessionForServer(this.m_selectedServerId);
				String serverVersion = TDISessionFactory.getInstance().getServerVersion(session);
				// Unlike prepareQuickCreateOptions, which tests for a "6.0" prefix, this needs the
				// exact string "6.0". With no session the properties step is skipped as well.
				if ( (session == null) || (serverVersion.equals("6.0") ) ){
					logger.log(Level.INFO, AMCUtils.getTMSLogMessage("CV_CREATE_SKIPPING_PROP_STEP", serverVersion ));
					nReturn = STEP_HEALTH_AL;
					//Prepare the Health AL panel group
					prepareHealthALPanel();
				}
				else{//Show the TDI Property panel for next group
					nReturn = STEP_TDIP_TO_EXPOSE;
					//Prepare the TDI Properties configuration panel
					prepareTDIPropertiesPanel();
				}
				break;
			case STEP_TDIP_TO_EXPOSE:
				//User has configured the required properties or skipped them 
				//Get the user choice we have to do store the new selections for this 
				//property store , if no already exists.
				saveTDIProperties(this.getPropertyStores());
				//move the panel
				nReturn = STEP_HEALTH_AL;
				//Prepare the Health AL panel group
				prepareHealthALPanel();
				break;
			default:
				//Nothing to do now
				;
		}
		
		// The value returned is the group to show next. Returning the current step keeps the user
		// on the same page.
		return nReturn;
	}
	
	/**
	 * Data binding
	 */
	public int getGroupPosition(int arg0) {
		// Always returns 0, whatever group is asked for.
		return 0;
	}
	
	/**
	 * Data binding
	 */
	public void setUTM(UserTaskManager utm)
	{
	  this.m_utm = utm;
	}
	
	/**
	 * This method is used to prepare or read the TDI Properties for the 
	 * selected property store and display the list of key-value pair 
	 * on the wizard panel
	 */
	private void prepareTDIPropertiesPanel() {
		try {
 			/* Obtain the TDIProperties object from the loaded configuration */
			TDIProperties tdiPropsObj = m_selectedConfigInstance.getTDIProperties();
			List availableStoreNames = tdiPropsObj.getPropertyStoreNames();
			
			//Prepare the locale specific TDI property store list
			localeSpecPropertyStore = new Hashtable();
			String tmsKey = null, readStoreName = null;
			
			for (int i=0; i<availableStoreNames.size(); i++){
				readStoreName = (String)availableStoreNames.get(i);
				if (readStoreName ==null){
					continue;
				}

				if (readStoreName.equals("Global-Properties") ||
					readStoreName.equals("Java-Properties") ||
					readStoreName.equals("Solution-Properties") ||
					readStoreName.equals("System-Properties")){

					//System stores are shown with their label in the user's locale
					tmsKey = getTMSKey(readStoreName);
					// Two stores yielding the same label, or a custom store named exactly like a
					// label, share one key, and the later put wins.
					localeSpecPropertyStore.put(AMCUtils.getTMSLabel(tmsKey,locale), readStoreName);
				}
				else { //Custom stores, show them as is
					localeSpecPropertyStore.put(readStoreName, readStoreName);	
				}
			}
	
			// The array is sized by the raw store count, which includes null names skipped above.
			// The loop below fills it from index 0 with one entry per distinct key in
			// localeSpecPropertyStore.
			m_vdPropertyStores= new ValueDescriptor[availableStoreNames.size()];

			//Populate the TDI Property stores dropdown
			Enumeration storeNames = localeSpecPropertyStore.keys();
			int i=0;
			while (storeNames.hasMoreElements()){
				// Each entry takes the locale specific label as its title, and m_sPropertyStores
				// later holds that title. Every lookup in localeSpecPropertyStore is therefore by
				// label, e.g. the label for "Global-Properties" maps back to "Global-Properties".
				// Entries follow Hashtable key enumeration, not the order of availableStoreNames.
				m_vdPropertyStores[i] = new ValueDescriptor("Store_"+i,(String) storeNames.nextElement());
				i++;
			}
			
			//Set the first property store selected by default
			m_sPropertyStores	 =  m_vdPropertyStores[0].getTitle();
			//Populate the items in the selected property store
			refreshProperitesPanel(this.m_sPropertyStores);
		}
		catch (Exception e){
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Reads the properties of the given property store, restores the
	 * selections made earlier for it and refreshes the property table.
	 * @param propertyStore the locale specific name of the property store
	 */
	private void refreshProperitesPanel(String propertyStore) {		
		try{
			//First refresh the property list panel
			this.m_iPropertyListSelection= null;
			
			String readStoreName = (String) localeSpecPropertyStore.get(propertyStore);
			
			//Get the properties selection from the local hashtable 
			//for the new property store
			Vector userTDIPForStore = (Vector)m_UserTDIPSettings.get(readStoreName);
			if (userTDIPForStore !=null){
				// Sized to the number of saved keys, so each restored match fills the next slot;
				// cut to the number of keys found below.
				this.m_iPropertyListSelection = new int[userTDIPForStore.size()];
			}
			/* Obtain the TDIProperties object from the loaded configuration */
			TDIProperties tdiPropsObj = m_selectedConfigInstance.getTDIProperties();
			/* Query the TDIProperties object for property store keys of the required property store*/
			String[] readStoreKeys = tdiPropsObj.getPropertyStoreKeys(readStoreName);
			//List of properties from the selected property store
			m_vProperties = new Vector();
			IDNameHolder idNameHolder = null;
			String currKey = null, currVal = null;
			int propCount=0,propLength = readStoreKeys.length;
			for (int i=0; i<propLength; i++) {
				currKey = readStoreKeys[i];
					try {
					if (tdiPropsObj.isPropertyEncrypted(readStoreName, currKey )){
						// Encrypted values are shown masked. Only keys are ever saved from this
						// table, so the mask never ends up stored as a value.
						currVal = 	"********";
					}
					else {
						currVal = (String) tdiPropsObj.getProperty(readStoreName, readStoreKeys[i]);
					}
					} catch (Exception e) {
						logger.log(Level.WARNING, "", e);
						currVal = "";
					}
					idNameHolder = new IDNameHolder(readStoreKeys[i], currVal);
					m_vProperties.add(idNameHolder);
					//Refresh the the selected properties for this property store
					if (userTDIPForStore!=null && userTDIPForStore.contains(readStoreKeys[i])){
						// Selection indices are positions in readStoreKeys, which is also the row
						// order of m_vProperties, so restored row i is key i. propCount counts
						// only the saved keys that are still present in the store.
						this.m_iPropertyListSelection[propCount] = i;
						propCount++;
					}
				 }
			if (this.m_iPropertyListSelection != null && propCount < this.m_iPropertyListSelection.length) {
				this.m_iPropertyListSelection = Arrays.copyOf(this.m_iPropertyListSelection, propCount);
			}
		}
		catch (Exception ex){
			logger.log(Level.WARNING, "",ex);
		}
		this.m_utm.refreshAllElements();
		// Scrolls the property table back to the first row after the store changes.
		this.m_utm.ensureIndexIsVisible("Include4.PropertyValuesTable", 0);
		
	}

	/**
	 * Stores the keys of the properties selected by the user for the
	 * given property store.
	 * @param propertyStore the locale specific name of the property store
	 */
	private void saveTDIProperties(String propertyStore){
		String readStoreName = null ;
		//Store the values, before refresing the panel
		this.m_utm.storeElement("Include4.PropertyValuesTable");
		////Prepare & store the user TDI properties selection
		readStoreName = (String) localeSpecPropertyStore.get(propertyStore);
		//Get the properties from the local hashtable 
		//if any for the given property store
		Vector userTDIPForStore = (Vector)m_UserTDIPSettings.get(readStoreName);
		// The entry is removed first and put back only when at least one key is selected. A store
		// with no selection therefore has no entry in m_UserTDIPSettings at all. The old vector is
		// cleared and reused rather than replaced.
		m_UserTDIPSettings.remove(readStoreName);
		if (userTDIPForStore !=null){
			userTDIPForStore.clear();
		}
		else { //Obtain new vector
			userTDIPForStore = new Vector();
		}
		//Properties from the selected property store
		int[] iSelectedProp = this.getPropertyListSelection();
		if (iSelectedProp!=null){
			int propLength = iSelectedProp.length;
			for (int i=0; i<propLength; i++) {
				//Get only the keys for each property selected
				userTDIPForStore.add(((IDNameHolder)m_vProperties.get(iSelectedProp[i])).getID());
			}		
			//Update the hashtable with the selected properties for 
			//the selected property store
			if (userTDIPForStore.size()>0){
				m_UserTDIPSettings.put(readStoreName, userTDIPForStore);
			}
		}	
	}

	/**
	 * Collects the assembly lines selected for exposure and refreshes
	 * the Health AL table with them.
	 */
	private void prepareHealthALPanel() {
		//Get the selected ALs for publishing to AMC
		m_ALsExposedInConfigView= new Vector();
		IDNameHolder appAsstLine = null;
		int selALIdx = -1;		
		if (m_iAssemblyLineTableSelection!=null && m_iAssemblyLineTableSelection.length>0){
			for (int i=0; i<m_iAssemblyLineTableSelection.length; i++){
				selALIdx = m_iAssemblyLineTableSelection[i];
				// The selected row indices are used directly as positions in m_ALsAvailable, which
				// getAssemblyLineTableRowAt fills at each row's own position. A row that was not
				// read there falls back to its name alone.
				appAsstLine = (m_ALsAvailable == null || selALIdx >= m_ALsAvailable.size()) ? null
						: (IDNameHolder)m_ALsAvailable.elementAt(selALIdx);
				if (appAsstLine == null)
					appAsstLine = new IDNameHolder(m_AssemblyLines[selALIdx], "");
				//Add the AL as exposed
				m_ALsExposedInConfigView.add(appAsstLine);
			}
			// Only the Health AL table is refreshed. Nothing is refreshed when no AL is selected,
			// a case getNextGroup rejects before calling this.
			m_utm.refreshElement("Include5.ALTable");
			return;
		}
	}

	/**
	 *Used to set the information of the user environment 
	 *from the application server
	 */
	public void setUserContext(UserContext uc) {
		m_userContext = uc;
		return;
		
	}

	public void selectionChanged(TaskSelectionEvent tse) {
		if(tse.getElementName().equals("Include5.ButtonGroup1")){
			//Storing the data entered at the UI
			m_utm.storeAllElements();
			String[] saHealthALNoneSelection = this.
			getHealthALNoneSelection();
			//If Health AL none check box is selected, disable th
			//Assemblyline selection table, else enable it	
			if(saHealthALNoneSelection != null && saHealthALNoneSelection.length>0 && 
					saHealthALNoneSelection[0].equals("Include5.Group10")) {
				m_utm.setEnabled("Include5.ALTable", false);
				m_bHealthALNone = true;
			}
			else {
				m_utm.setEnabled("Include5.ALTable", true);
				m_bHealthALNone = false;
			}
		}
		
	}

	/**
	 * Used to map the property store tms key from the name 
	 * @param propertyStore the name of the property store
	 * @return the tms key, or null for other stores
	 */
	private String getTMSKey(String propertyStore){
		String tmsKey =null;
		// Matching ignores case, but prepareTDIPropertiesPanel only calls this for the four exact
		// names. Null is returned for any other store.
		if (propertyStore.equalsIgnoreCase("Global-Properties")){
			 tmsKey = "GLOBAL_PROPERTY_STORE";
		}
		else if (propertyStore.equalsIgnoreCase("Java-Properties")){
			 tmsKey = "JAVA_PROPERTY_STORE";
		}
		else if (propertyStore.equalsIgnoreCase("Solution-Properties")){
			 tmsKey = "SOLUTION_PROPERTY_STORE";
		}
		else if (propertyStore.equalsIgnoreCase("System-Properties")){
			 tmsKey = "SYSTEM_PROPERTY_STORE";
		}
		return tmsKey;
	}


}
