package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.ui.framework.ActionDescriptor;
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

import java.io.File;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data bean behind the monitor status table and the refresh thread. Table getters read
 * m_CVMonitorStatus, which the refresh thread replaces every interval.
 */
public class ViewMonitorBean implements DataBean, TaskActionListener, Runnable {

	// Monitor status table
	private ItemDescriptor m_idConfigViewStatusTable[][];
	private ColumnDescriptor m_cdConfigViewStatusTableStructure[];
	private int m_iConfigViewStatusTableSelection[];
	private ColumnFilterDescriptor m_cfdConfigViewStatusTable[];
	private TableSearchDescriptor m_tsdConfigViewStatusTable;
	private ColumnSortDescriptor m_csdConfigViewStatusTable[];

	private UserTaskManager m_utm;
	private UserContext m_userCtx ;
	private final Logger logger = Logger.getLogger("com.ibm.di.amc");
	//Vector to hold configview status details
	private volatile Vector m_CVMonitorStatus;
	private long m_RefreshInterval =0L;
	/**
	 * Cleared only on CANCEL. Once false, the refresh loop in run() ends after its current sleep.
	 */
	private volatile boolean m_stayAlive =true ; //flag to stay alive a thread
	/**
	 * Set to false while actionPerformed handles an action, so the background thread skips
	 * refreshing during that time.
	 */
	private boolean m_doRefresh =true;
	private String m_UserName;
	private Vector m_vPreferredCV; 
	private boolean isPreff = false;

	public void setConfigViewStatusTableSortCriteria(
			ColumnSortDescriptor columndescriptor[])
			{
		m_csdConfigViewStatusTable = columndescriptor;        
			}

	public ColumnSortDescriptor[] getConfigViewStatusTableSortCriteria()
	{
		return m_csdConfigViewStatusTable;
	}

	@Override
	public Capabilities getCapabilities() {
		return null;
	}    

	@Override
	public void verifyChanges() throws IllegalUserDataException {
		
	}

	public void setConfigViewStatusTableSearchCriteria(
			TableSearchDescriptor tablesearchdescriptor)
			{
		m_tsdConfigViewStatusTable = tablesearchdescriptor;
			}

	public int getConfigViewStatusTableNextSearchResult(
			int startRow, boolean fromTop)
			{
		return -1; //no row that matches the search criteria.
			}

	public void setConfigViewStatusTableFilterCriteria(
			ColumnFilterDescriptor columnfilterdescriptor[])
			{
		m_cfdConfigViewStatusTable = columnfilterdescriptor;
			}

	public ColumnFilterDescriptor[] getConfigViewStatusTableFilterCriteria()
	{
		return m_cfdConfigViewStatusTable;
	}

	public int getConfigViewStatusTableFilteredRowCount()
	{
		//no filtered rows
		return 0;
	}

	public void setConfigViewStatusTableSelection(int selection[]) throws IllegalUserDataException
	{
		m_iConfigViewStatusTableSelection = selection;        
	}

	public int[] getConfigViewStatusTableSelection()
	{
		return m_iConfigViewStatusTableSelection;
	}

	public void setConfigViewStatusTableRowAt(
			int rownumber, ItemDescriptor itemdescriptor[]) throws IllegalUserDataException
			{
		m_idConfigViewStatusTable[rownumber] = itemdescriptor; 
			}

	public ItemDescriptor[] getConfigViewStatusTableRowAt(int rownumber)
	{
		     ItemDescriptor retItemDesc[];
			 // Every row has four columns: name, AM status, health result, health status. With no
			 // status loaded, four null items are returned.
			 retItemDesc = new ItemDescriptor[4];
			
			//if there is no status return the empty row
			if (m_CVMonitorStatus == null)
				return retItemDesc;
            
			//id to hold the URL of resource directory
		    String iconURL = null;
		    //string to hold the action id
		    String actionId = null;

			// Throws if rownumber is not below the current vector size. The table must use
			// getConfigViewStatusTableRowCount from the same data.
			ConfigViewStatusHolder holder = (ConfigViewStatusHolder)m_CVMonitorStatus.elementAt(rownumber);
			         
            // Item and action IDs end in the row number. actionPerformed matches only the prefix,
            // so the row is read back from the stored selection, not from the ID.
            retItemDesc[0] = new ItemDescriptor("CV_Name:"+rownumber, holder.getConfigViewName()); //Item ID and value
            //set action ID
            ActionDescriptor contMenuAD = new ActionDescriptor();
            ActionDescriptor menuOptions[] = new ActionDescriptor[2];
            menuOptions[0] = new ActionDescriptor("CONFIG_VIEW_DETAILS_MENU_"+rownumber,AMCUtils.getTMSLabel("CONFIG_VIEW_DETAILS_MENU", m_userCtx.getLocale()));
    		menuOptions[0].setDefault(true);
            //set the actionID and caption for the TDI server information menu option  
            menuOptions[1]= new ActionDescriptor("TDI_SERVER_INFO_MENU_"+rownumber,AMCUtils.getTMSLabel("TDI_SERVER_INFO_MENU", m_userCtx.getLocale()));
            //set the context menu entries for the CV name column          
            contMenuAD.setSubactions(menuOptions);
            retItemDesc[0].setAction(contMenuAD);
            String showCVValue = AMCUtils.getTMSLabel("SHOW_CV_DETAIL_MESSAGE", m_userCtx.getLocale());               
            retItemDesc[0].setHintText(showCVValue);            
            //Item ID and value
            if (holder.getAMStatus().equals("Y"))
            {
                retItemDesc[1] = new ItemDescriptor("AM_Stat:"+rownumber, AMCUtils.getTMSLabel("AM_TRIGGERED", m_userCtx.getLocale()));
                iconURL = System.getProperty("amc.resources.image.path") + "/amc_images/am_run.gif";
                // The icon is checked on disk under amc.resources.image.path, but the web path is
                // set. If the file is absent, the cell has text only.
                if (new File(iconURL).exists())
                    retItemDesc[1].setImageSrc("/amc_images/am_run.gif");
                String userRole =   AMCUtils.getUserRoleForCV(new Integer(holder.getConfigViewID()),m_UserName);
                // The clear-status menu is offered only to roles other than READ and NONE.
                // clearAMTriggered applies the same rule.
                if (!userRole.equals("READ") && !userRole.equals("NONE")){
                    ActionDescriptor contMenuAD1 = new ActionDescriptor(); 
                    ActionDescriptor menuOptions1[] = new ActionDescriptor[1];
                    menuOptions1[0]= new ActionDescriptor("AM_TRIGGERED_" + rownumber,AMCUtils.getTMSLabel("AM_CLEAR_STATUS", m_userCtx.getLocale()));
                    contMenuAD1.setSubactions(menuOptions1);
                    retItemDesc[1].setAction(contMenuAD1);                   
                } 
                
            }
            else
            {
                retItemDesc[1] = new ItemDescriptor("AM_Stat:"+rownumber, AMCUtils.getTMSLabel("AM_NOT_TRIGGERED", m_userCtx.getLocale()));
                iconURL = System.getProperty("amc.resources.image.path") + "/amc_images/am_not_run.gif";
                if (new File(iconURL).exists())
                	retItemDesc[1].setImageSrc("/amc_images/am_not_run.gif");
            }                  
             ///Item ID and value
            
            if( (holder.getHealthCheckResult() != null) && (holder.getHealthCheckResult().trim().length() > 0) )
			 {
				 retItemDesc[2] = new ItemDescriptor("HL_Res:"+rownumber, holder.getHealthCheckResult());
				// now set the icon
				 iconURL = System.getProperty("amc.resources.image.path") + "/amc_images/healthAL/"
													+ holder.getHealthCheckResult() + ".gif";		 
				 if (new File(iconURL).exists()) 
				 {
					 // The icon name comes from the result text. For example, a result "OK" gives
					 // amc_images/healthAL/OK.gif.
					 iconURL = "amc_images/healthAL/" + 
					 			holder.getHealthCheckResult() + ".gif";
					 retItemDesc[2].setImageSrc(iconURL);
				 }
			 }
             ///Item ID and value
			retItemDesc[3] = new ItemDescriptor("HL_Stat:"+rownumber, holder.getHealthCheckStatus());
			return retItemDesc;  
			  

	}

	public int getConfigViewStatusTableRowCount()
	{
		//if there is no vector return 0
			if (m_CVMonitorStatus == null)
				return 0;
			else
				return m_CVMonitorStatus.size();

	}

	public int getConfigViewStatusTableRowStatus()
	{
		return 3;
	}

	public ColumnDescriptor[] getConfigViewStatusTableRowStructure()
	{
		return m_cdConfigViewStatusTableStructure;
	}

	public void load() 
	{
		//get the logged in user name
		m_UserName = ((User)((UserManagement) m_userCtx.getUserObject()).getObject("User")).getUserName();
	
		// Needs m_UserName set first, because the status list is fetched per user.
		getScreenData(); //Fetch the screen data 
		//Disable the context menu options 
		//if there is no configview configuration
		if ( (null == m_CVMonitorStatus) || (m_CVMonitorStatus.isEmpty()) )
		{
			m_utm.setEnabled("ContextMenu1.ViewDetailsOption",false);
			m_utm.setEnabled("ContextMenu1.ViewServerInfoOption",false);
		}
		// Must run after getScreenData, because showPreferredCV filters the list just loaded.
		checkPrefferedCVs(); //check the the preffered CVs available 
		int refresh_rate = 0;
		try {
			// The property is in minutes. For example, 5 gives 300 seconds, and run() sleeps 300 *
			// 1000 = 300000 ms. A missing or non-numeric value throws, is logged at FINE and
			// leaves 0.
			refresh_rate = Integer.valueOf(System.getProperty("monitor.refresh.rate")).intValue() * 60;
			}
		catch (Exception e) {
			logger.log(Level.FINE,AMCUtils.getTMSLogMessage("CONFIG_VIEW_DETAILS.UNABLE_TO_CONVERT_MONITOR_REFRESH_RATE"),e);
		 }		
		// At zero or below no refresh thread starts, and the table changes only through user
		// actions.
		if (refresh_rate > 0)
		{ 
			//set the refresh rate parameter
			m_utm.setAttribute("MonitorStatus", 
					1000, String.valueOf(refresh_rate));
		    setRefreshRate(refresh_rate);	
		    // Each call to load starts one more refresh thread.
		    new Thread(this,"MonitorRefreshThread").start();
		}

	}
	
	// Method to show only the configuration views defined by logged in user
	private void showPreferredCV() {
		Vector vtAllStatus = m_CVMonitorStatus;
		if(vtAllStatus == null || m_vPreferredCV == null)
			return;

	    Vector vtPreferredStatusConfigView = new Vector();

	    ConfigViewStatusHolder holder;
	    // Get all status configuration view and get from that all preference 
	    // view only
	    for(int i = 0; i < vtAllStatus.size(); i++) {
	      // get status configuration view
	      holder = (ConfigViewStatusHolder)vtAllStatus.elementAt(i);
	      // Vector.contains compares with equals. The preferred IDs must have the same type as
	      // getConfigViewID returns, or nothing matches.
	      if(m_vPreferredCV.contains(holder.getConfigViewID()))
	    	  vtPreferredStatusConfigView.add(holder);
	    }

	    // The old vector is replaced, not filtered in place. A fresh vector holds the kept
	    // holders.
	    m_CVMonitorStatus = vtPreferredStatusConfigView;
	    vtPreferredStatusConfigView = null;
	    holder = null;
	  }

	
	public void save()
	{
		//do nothing
	}

	@Override
	public void actionPerformed(TaskActionEvent taskactionevent) {
	       //get the action command
        String task_action = taskactionevent.getActionCommand();
        //Set this to false so that we avoid refresh of the panel here
          m_doRefresh = false;
         try {
         // indexOf >= 0 also covers startsWith. Any command containing the prefix opens the
         // details panel.
         if ( (task_action.equals("ContextMenu1.ViewDetailsOption")) || 
        		 (task_action.indexOf("CONFIG_VIEW_DETAILS_MENU_") >= 0) ||
        		 (task_action.startsWith("CONFIG_VIEW_DETAILS_MENU_")) )
         {
        	 launchConfigViewDetailsPanel();
         }    
         else if( (task_action.equals("ContextMenu1.ViewServerInfoOption")) ||
        		 (task_action.indexOf("TDI_SERVER_INFO_MENU_") >= 0) )
         {
        	 launchServerInfoPanel();
         }
         else if (task_action.startsWith("AM_TRIGGERED_"))
			 clearAMTriggered();
         else if (task_action.equals("CANCEL"))
			{
				// Stops the refresh loop and empties the data. The refresh below is then skipped.
				m_stayAlive = false;           
				destroy();            
			}
		 else if ( task_action.equals("ContextMenu1.PreferenceCVToggle"))
		 {
			toggleView();
		 }
         //Refresh the screen in any case
		 if (m_stayAlive)
		 {
        	 // The list is reloaded after every other action, and the preferred filter is applied
        	 // again so the table keeps the current toggle state.
        	 getScreenData();   
             //refresh here if showing only preferred views
	        if (isPreff)
	        {
		 		showPreferredCV();
	        }
	        m_utm.refreshAllElements();
		 }
         } finally {
         //Allow the background refresh again
         m_doRefresh = true;
         }
		
	}
	
	private void toggleView() {
		 // When the preferred view is on, the full list is fetched again, because the filtered
		 // vector no longer holds the other rows.
		 if(isPreff)
		 {
			 m_CVMonitorStatus = AMCMonitorManager.getConfigViewStatus(m_UserName);
			//show all the configuration views
			 m_utm.setCaptionText("ContextMenu1.PreferenceCVToggle", AMCUtils.getTMSLabel("PREFERRED_CV_BUTTON_CAPTION", m_userCtx.getLocale()));
			 isPreff = false;
		 }
		 else
		 {
			// The caption names the state the next click switches to, not the current one.
			m_utm.setCaptionText("ContextMenu1.PreferenceCVToggle", AMCUtils.getTMSLabel("SHOW_ALL_BUTTON_CAPTION", m_userCtx.getLocale()));
			showPreferredCV();
			isPreff = true;
		 }
		m_utm.refreshAllElements();
	}

	/**
	 * This method is used to remove the vectors and arrays from the 
	 * memory
	 */
	private void destroy() {
		// After this, getConfigViewStatusTableRowCount returns 0 and getConfigViewStatusTableRowAt
		// returns empty rows.
		if (m_CVMonitorStatus != null)
		{
			m_CVMonitorStatus.clear();
			m_CVMonitorStatus = null;
		}
		
	}

	/**
	 * This method creates the server info panel based on the selection
	 */
	private void launchServerInfoPanel() 
	{
		ServerInfoBean pBean = null;
		//save the current selection before launching the server info panel
		m_utm.storeElement("MonitorTable");
		ConfigViewStatusHolder holder;
		//check the selection
		if( (m_iConfigViewStatusTableSelection == null) || (m_iConfigViewStatusTableSelection.length <= 0) )
	    {
	    	AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_CV_FOR_SRVINFO", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
	    	return;
	    }
		// Only the first selected row is used.
		holder = (ConfigViewStatusHolder)m_CVMonitorStatus.elementAt(m_iConfigViewStatusTableSelection[0]);
		
		String userRole =  AMCUtils.getUserRoleForCV(new Integer(holder.getConfigViewID()),m_UserName);
		//If userrole is NONE Show error and exit
		if (userRole.equals("NONE"))
		{
		   	AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("INSUFFICIENT_RIGHTS_VIEW_SRV_DETAILS",holder.getConfigViewName(),m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
	    	return;			    
		}
		
		//get the TDI server session 	    	
		Session server=TDISessionFactory.getInstance().getSessionForServer(holder.getServerID());
		// With no session for the row's server, an error is shown and no panel is created.
		if (server == null)
		{
		   	AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("CV_SERVER_SESSION_FAILED_SRVINFO", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
	    	return;			    			    
		}

		UserTaskManager serverInfoTask = null;
	    
		try
		{
			//create the server info bean object
			pBean=new ServerInfoBean();
			//create a dummy properties object
			Properties dummyprop = new Properties();
        	dummyprop.put("@Panel1","HELPTYPE:eclipse;HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);	  	
 	        // Create the parent object and pass in the dummy properties object to the constructor
        	serverInfoTask = new UserTaskManager("com.ibm.di.amc.opstatus.ServerInfo",
                                     dummyprop,
                                     "Panel1",
                                     new DataBean[] { pBean  },
                                     null,
                                     m_utm );
        	//add the listener object, set the user context and tdi session
        	serverInfoTask.addTaskActionListener(pBean);
        	pBean.setUTM(serverInfoTask);
		    pBean.setUserContext(m_userCtx);
		    pBean.setServerSession(server);
		    pBean.setServerID(holder.getServerID());
        	//load screen data
 	    	pBean.load();
		    //Show the panel now         
            serverInfoTask.invoke();          
  		    
		}catch(Exception e)
		{
			// Any failure while building or showing the panel is only logged, and the monitor
			// stays open.
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * To clear AM status for the selected row
	 */
	private void clearAMTriggered() {
		ConfigViewStatusHolder holder;
		//save the current selection before clearing the AM status
		m_utm.storeElement("MonitorTable");
		if( (m_iConfigViewStatusTableSelection == null) || (m_iConfigViewStatusTableSelection.length <= 0) )
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_CLEAR_AM_STATUS", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
			return;
		}
		// The row number at the end of the AM_TRIGGERED_ action ID is not used. The stored
		// selection decides which row is cleared.
		holder = (ConfigViewStatusHolder)m_CVMonitorStatus.elementAt(m_iConfigViewStatusTableSelection[0]);			 			 
		//only users with more than read rights on the configuration view may clear the AM status
		String userRole = AMCUtils.getUserRoleForCV(new Integer(holder.getConfigViewID()),m_UserName);
		// READ and NONE users return here with no message.
		if (userRole.equals("READ") || userRole.equals("NONE"))
		{
			return;
		}
		// The AM history is deleted by config view ID, and the new status shows after the reload
		// in actionPerformed.
		AMCMonitorManager.deleteAMRunHistory(holder.getConfigViewID());
		
	}

	/**
	 * This method is used to create the configuration view details panel 
	 * based on the selection
	 */
	 private void launchConfigViewDetailsPanel()  
	 {
		 ConfigViewDetailsBean pBean = null;
		 //save the current selection before launching the config view details panel
		 m_utm.storeElement("MonitorTable");
		 ConfigViewStatusHolder holder;
		 //check the selection
		 if( (m_iConfigViewStatusTableSelection == null) || (m_iConfigViewStatusTableSelection.length <= 0) )
		 {
		    	AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_CV_FOR_DETAILS", m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
		    	return;
		 }
		 holder = (ConfigViewStatusHolder)m_CVMonitorStatus.elementAt(m_iConfigViewStatusTableSelection[0]);
		 String userRole =   AMCUtils.getUserRoleForCV(new Integer(holder.getConfigViewID()),m_UserName);
		 //IF the logged user doesn't have any rights on the configuration 
		 //view then inform error
		 if (userRole.equals("NONE"))
		 {
		 	AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("INSUFFICIENT_RIGHTS_VIEW_CVDETAILS",holder.getConfigViewName(),m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
		 	return;			    
		 }		 
	 
		 UserTaskManager configViewDetsTask = null;	    	    
		 try
		 {
		  	//create the config view details bean object
		 	pBean=new ConfigViewDetailsBean();
			//create a dummy properties object
			Properties dummyprop = new Properties();
		 	dummyprop.put("@Config_View_Detail","HELPTYPE:eclipse;HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);	  	
	        // Create the parent object and pass in the dummy properties object to the constructor
		 	configViewDetsTask = new UserTaskManager("com.ibm.di.amc.opstatus.ConfigViewDetails",
		                                 dummyprop,
		                                 "Config_View_Detail",
		                                 new DataBean[] { pBean  },
		                                 null,
		                                 m_utm);
		 	//add the listener objects and set the user context
		 	configViewDetsTask.addTaskActionListener(pBean);
		 	configViewDetsTask.addCancelListener(pBean);
		 	pBean.setUTM(configViewDetsTask);
		 	pBean.setUserContext(m_userCtx);
		 	// The whole holder is passed, not just the ID.
		 	pBean.setConfigViewID(holder);
		 	//load screen data
		 	pBean.load();
	        //Set caption to Config View Details-CV Name
	        configViewDetsTask.setCaptionText("Config_View_Detail", 
	        		AMCUtils.getTMSLabel("CONFIG_VIEW_DETAILS_CAPTION", new String[]{holder.getConfigViewName()}, m_userCtx.getLocale()));
	        //Show the panel now         
	        configViewDetsTask.invoke();
		}catch(Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}
	
	}
	
	/*
	 * Supporting methods to do the refresh
	 */

	public void setUTM(UserTaskManager m_utm) {
		this.m_utm = m_utm;
	}
	public void setUserContext(UserContext userCtx) {
		this.m_userCtx = userCtx;
	}
	
	public void run() {
	
		while (m_stayAlive)
		{
			try
			{
				// m_RefreshInterval is in seconds. An interrupt is ignored, and the flags are
				// checked again before refreshing.
				Thread.sleep(m_RefreshInterval * 1000);					
			}catch(Exception e)
			{
				//do nothing here
			}
			// m_stayAlive is checked again because CANCEL may arrive during the sleep.
			if (m_doRefresh && m_stayAlive)
			{
				refreshScreen();
			}
		}
	}
	
	public void refreshScreen()
	{
		//get the screen data
		getScreenData();
		//refresh down here only if showing preferred configuration view alone
		if (isPreff)
		{
			showPreferredCV();
		}
		//refresh the monitor element
		m_utm.refreshElement("MonitorTable");
		//refresh the panel itselft
		m_utm.refreshAllElements();
		
	}

	private void getScreenData() {
		// The old vector is left intact for readers still holding it and is replaced by a new
		// fetch for the same user.
		m_CVMonitorStatus = AMCMonitorManager.getConfigViewStatus(m_UserName);
		//show the status of the AM
		String status = AMCUtils.getAMStatus();
		// Only the exact value "RUNNING" shows the running caption and icon.
		if (status.equals("RUNNING"))
		{
			m_utm.setCaptionText("AM_Status", AMCUtils.getTMSLabel("SHOW_AM_RUNNING", m_userCtx.getLocale()));
			//set the corresponding icon
			String iconURL = System.getProperty("amc.resources.image.path") + "/amc_images/am_running.gif";
		    if (new File(iconURL).exists())
		       m_utm.setCaptionImageSrc("AM_Status", "/amc_images/am_running.gif");
		    
		}
		else
		{
			m_utm.setCaptionText("AM_Status", AMCUtils.getTMSLabel("SHOW_AM_NOT_RUNNING", m_userCtx.getLocale()));
			String iconURL = System.getProperty("amc.resources.image.path") + "/amc_images/am_stopped.gif";
		    if (new File(iconURL).exists())
					m_utm.setCaptionImageSrc("AM_Status", "/amc_images/am_stopped.gif");			  
		}

	}
	
	/**
	 * This method is used to show the status configuration view defined by 
	 * logged user only
	 */
	private void checkPrefferedCVs()
	{
		//get the preferred Views for the logged user
		m_vPreferredCV = AMCMonitorManager.getPreferredCV(m_UserName);
		//enable or disable preferred view context menu
		//controlling the view to the preferred views 		
		if ( (m_vPreferredCV != null) && (m_vPreferredCV.size() > 0) )
		{
			//change the caption as show all CV
			m_utm.setCaptionText("ContextMenu1.PreferenceCVToggle", AMCUtils.getTMSLabel("SHOW_ALL_BUTTON_CAPTION", m_userCtx.getLocale()));
			m_utm.setEnabled("ContextMenu1.PreferenceCVToggle", true);
			//show fetches configuration view
			showPreferredCV();
			isPreff = true;
		}
		else
		{
			//change the caption as show preferred CV
			m_utm.setCaptionText("ContextMenu1.PreferenceCVToggle", AMCUtils.getTMSLabel("PREFERRED_CV_BUTTON_CAPTION", m_userCtx.getLocale()));
			//if there is no preffered view then disable the context menu
			m_utm.setEnabled("ContextMenu1.PreferenceCVToggle", false);
			isPreff = false;
		}

	}		

	/**
	 * This method is used to set the refresh rate at which the thread 
	 * will refresh the monitor panel
	 * @param refRate
	 */
	public void setRefreshRate(int refRate)
	{
		// The value is in seconds; run() multiplies by 1000 for sleep.
		m_RefreshInterval = refRate;	
	}
}
