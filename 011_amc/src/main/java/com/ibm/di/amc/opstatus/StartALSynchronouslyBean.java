package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.AssemblyLineListener;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.entry.Entry;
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

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shows the work entries of a running AssemblyLine as a table. As its listener, this bean receives
 * each cycle's entry and keeps a bounded cache of them. It also lets the user stop the
 * AssemblyLine, gracefully or not.
 */
public class StartALSynchronouslyBean implements DataBean, TaskActionListener, AssemblyLineListener {
	
    private ItemDescriptor [][] m_idEntryTable;
    private ColumnDescriptor [] m_cdEntryTableStructure;
    private int [] m_iEntryTableSelection;
    private ColumnFilterDescriptor [] m_cfdEntryTable;
    private TableSearchDescriptor m_tsdEntryTable;
    private ColumnSortDescriptor [] m_csdEntryTable;
    private UserTaskManager m_utm;
    private UserContext m_userCtxt;
    private Logger logger = Logger.getLogger("com.ibm.di.amc");
    private String alName;
    private ConfigInstance configInstance;
    private Entry resultEntry;
	private List lstWorkEntries;
    private boolean m_bTable_View;
    private int rowStatus = 2;
    private ALStatusHolder syncAlStatusHolder;
    private String m_slblALStatus;
    private int alCacheSize = 100;
	private Object lock;
	private boolean alFinished;
	/**
	 * These values must match the element names on the page; they are used both for commands and
	 * for setEnabled.
	 */
	private static final String BTN_TERMINATEAL   	          = "btn_TerminateAL";
	private static final String BTN_GRACEFULLY_TERMINATEAL    = "btn_GracefullyTerminateAL";
    private static final String BTN_REFRESH					  = "Refresh";
    private static final String BTN_RETURN					  = "btn_Return";
    
    
    /**
	 * Constructor
	 */
    public StartALSynchronouslyBean() {
        init();
    }
   
    /**
     * Init method to initialize the members and get the assemblyline WE cache
     * size
     */
    private void init() {
    	// Shared by load, which waits on it, and assemblyLineCycleDone, which notifies on the
    	// first entry.
    	lock = new Object();
    	// A Vector, whose methods are synchronized, because entries are added by the listener
    	// callback while the table reads them.
    	lstWorkEntries = new Vector();
		String cacheSize = null;
		// The system property al.workEntries.cacheSize overrides the default of 100. Non-numeric
		// text is logged as SEVERE and 100 is kept.
		cacheSize = System.getProperty("al.workEntries.cacheSize");
		try {
			if (cacheSize != null) {
				// With 1, each entry is removed as soon as it is added. With 0 or less, the trim
				// in assemblyLineCycleDone never fires.
				alCacheSize = (new Integer(cacheSize)).intValue();
			} else {
				alCacheSize = 100;
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "", ex);
		}
    }
    
    /**
     * This method is used to set the sort criteria for the table
     * @param criteria ColumnSortDescriptor which is sort criteria to be set
     */
    public void setEntryTableSortCriteria(ColumnSortDescriptor[] criteria) {
        m_csdEntryTable = criteria;
    }

    /**
     * This method is used to get the sort criteria set for the table
     * @return ColumnSortDescriptor Array containing sort criteria
     */
    public ColumnSortDescriptor[] getEntryTableSortCriteria() {
        return m_csdEntryTable;
    } 

    /**
     * This method is used to set the TableSearchDescriptor for the table
     * @param criteria TableSearchDescriptor
     */
    public void setEntryTableSearchCriteria(TableSearchDescriptor criteria) {
        m_tsdEntryTable = criteria;
    }

    /**
     * Searching is not supported for this table
     * @param startIndex 
     * @param searchForward 
     * @return int always -1
     */
    public int getEntryTableNextSearchResult(int startIndex, boolean searchForward) {
        return -1;
    }

    /**
     * This method is used to set the filter criteria for the table
     * @param criteria ColumnFilterDescriptor
     */
    public void setEntryTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
        m_cfdEntryTable = criteria;
    }

    /**
     * This method is used to get the filter criteria for the table
     * @return ColumnFilterDescriptor   
     */
    public ColumnFilterDescriptor[] getEntryTableFilterCriteria() {
        return m_cfdEntryTable;
    }

    public int getEntryTableFilteredRowCount() {
        return 0;
    }

    /**
     * @param selected Selected rows in the table
     * @throws IllegalUserDataException
     */
    public void setEntryTableSelection(int[] selected) throws IllegalUserDataException {
        m_iEntryTableSelection = selected;
    }

    /**
     * @return int [] Selected rows in the table
     */
    public int[] getEntryTableSelection() {
        return m_iEntryTableSelection;
    }   

    /**
     * @param row Number of the row, which is selected in the table
     * @param type ItemDescriptor Array
     * @throws IllegalUserDataException
     */
    public void setEntryTableRowAt(int row, ItemDescriptor[] type) throws IllegalUserDataException {
        m_idEntryTable[row]=type;
    }

    /**
     * @param row Number of the row which is selected in the table
     * @return ItemDescriptor Array containing the attribute values of the cached work entry
     */
    public ItemDescriptor[] getEntryTableRowAt(int row) {
    	// Returns an empty row while the cache is empty. Otherwise row must be below the current
    	// cache size, and indexes shift by one each time the oldest entry is dropped.
    	ItemDescriptor [] row_ = new ItemDescriptor[0];
    	if (lstWorkEntries != null && lstWorkEntries.size() > 0) {
			Entry wrkEntry = (Entry)lstWorkEntries.get(row);
			row_ = new ItemDescriptor[(int)wrkEntry.size()];
			String []attrNames = (String[])wrkEntry.getAttributeNames();
			String name = null;
			String value = null;
		
			for (int iCnt = 0; iCnt < attrNames.length; iCnt++) {
				value = wrkEntry.getString(attrNames[iCnt]);
				// Row and column are joined as text with a separator: row 1, column 2 gives
				// "WORK_ENTRY_1_2".
				name = "WORK_ENTRY_" + row + "_" + iCnt;
				row_[iCnt] = new ItemDescriptor(name, value);
			}
    	}
    	return row_;
    }

    /**
     * @return int total number of rows in the work entry table
     */
    public int getEntryTableRowCount() {
    	if (lstWorkEntries == null) {
    		return 0;
    	} else {
    		return lstWorkEntries.size();    	   	
    	}
    }

    /**
     * @return int status value of the table rows
     */
    public int getEntryTableRowStatus() {
    	return 3;
    }

    /**
     * 
     * @return ColumnDescriptor Array of all columns in the work entry table
     */
    public ColumnDescriptor[] getEntryTableRowStructure() {
    // Columns follow the attribute names of the latest entry. Before the first cycle, the single
    // default column set in load is returned.
    if (resultEntry!=null){
        m_cdEntryTableStructure = new ColumnDescriptor[(int)resultEntry.size()];
        String [] attrNames = (String[])resultEntry.getAttributeNames();
        String Name = null;
        for ( int iCnt=0; iCnt<attrNames.length; iCnt++){
        	Name = attrNames[iCnt];
        	m_cdEntryTableStructure[iCnt]= new ColumnDescriptor("RESULT_ENTRY_COLUMN_NAME_"+iCnt , Name);
       	}
   	  }
    		
    return m_cdEntryTableStructure;}

	/**
	 * 
	 * @return always null. As this dialog does not have any local operation hence
	 * any user allowed to peroform all operations
	 * @see: com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	public Capabilities getCapabilities() {
		return null;
	}
	
	/**
	 * Nothing to verify for this dialog
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}
	
	/**
	 * 
	 * @param lblALStatus AL status label text.
	 * @throws IllegalUserDataException.
	 */
	public void setlblALStatus(String lblALStatus) throws IllegalUserDataException {
		m_slblALStatus = lblALStatus;
	}
	
	/**
	 * 
	 * @return AL name and its running state as string
	 */
	public String getlblALStatus() {
		if (syncAlStatusHolder != null) {
			String alName = syncAlStatusHolder.getALName();
			String status = "";
			if (syncAlStatusHolder.isRunning()) {
				status = AMCUtils.getTMSLabel("RUNNING", m_userCtxt.getLocale());
			} else {
				status = AMCUtils.getTMSLabel("STOPPED", m_userCtxt.getLocale());				
			}
			// For example, the AssemblyLine name, ":", and the localized RUNNING or STOPPED label.
			m_slblALStatus = alName + ":" + status;
		} else {
			m_slblALStatus = "";
		}
		return m_slblALStatus;		
	}
	
	/**
	 * Resets the table data and waits up to one second for the first work entry
	 * of the AssemblyLine
	 */
	public void load() {
		/* Clears the entry table */
		m_idEntryTable = new ItemDescriptor[0][0];
		/* create a default result ColumnDescriptor array and set it */
		m_cdEntryTableStructure=new ColumnDescriptor[1];
		m_cdEntryTableStructure[0] = new ColumnDescriptor("Default_Column","");
		
		m_iEntryTableSelection = new int[0];
	
		m_cfdEntryTable = new ColumnFilterDescriptor[0];
		
		m_tsdEntryTable = null;
		
		m_csdEntryTable = new ColumnSortDescriptor[0];
		
		// Waits at most 1000 ms for the first cycle, and returns early on notify. Checking and
		// waiting under the lock that assemblyLineCycleDone needs for notify means the notify
		// cannot fall between the check and the wait. With no cycle within a second, the table
		// loads empty.
		synchronized (lock) {
			if (lstWorkEntries.isEmpty()) {
				try {
					lock.wait(1000);
				} catch (InterruptedException e) {
					// On interruption, load goes on with whatever is cached.
					e.printStackTrace();
				}
			} 
		}
		synchronized (lock) {
			if (syncAlStatusHolder != null && !alFinished) {
				syncAlStatusHolder.setRunning(true);
				syncAlStatusHolder.setSynchronous(true);
			}
		}
	}
	
	/**
	 * Stores the data of the user interaction into the repository.<br>
	 * Not in use for this dialog
	 */
	public void save() {
	}
	
	/**
	 * Method to set the currently active UserTaskManager into this Bean
	 * 
	 * @param utm UserTaskManager specifies the currently active
	 * UserTaskManager
	 */
	public void setUTM(UserTaskManager utm) {
		m_utm = utm;
	}
	
	/**
	 * Method to get the currently active UserTaskManager from this Bean
	 * 
	 * @return the currently active UserTaskManager
	 */
	public UserTaskManager getUTM() {
		return m_utm;
	}
	
	/**
	 * Method to set the currently active UserContext into this Bean
	 * 
	 * @param userContext<br> UserContext specifies the currently active
	 * UserContext
	 */
	public void setUserContext(UserContext userContext) {
		m_userCtxt = userContext;
	}
	
	/**
	 * Method to get the currently active UserContext from this Bean
	 * 
	 * @return the currently active UserContext
	 */
	public UserContext getUserContext() {
		return m_userCtxt;
	}
	
	/**
	 * 
	 * 
	 * @param resEntry : Sets the Assemblyline result entry to this bean.
	 */
	public void setResultEntry(Entry resEntry) {
		this.resultEntry = resEntry;
	}
	
	public Entry getResultEntry() {
		return this.resultEntry;
	}
	
	/**
	 * 
	 * @param alName : Sets the Assemblyline selected by the user
	 */
	public void setSelectedAL(String alName) {
		this.alName = alName;
	}
	
	public String getSelectedAL() {
		return this.alName;
	}
	
	/**
	 * 
	 * @param configInstance : Sets the config instance.
	 */
	public void setConfigInstance(ConfigInstance configInstance) {
		this.configInstance = configInstance;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent arg0) {
		String command = arg0.getActionCommand();		
		// Refresh is matched ignoring case; the stop buttons must match exactly.
		if(BTN_REFRESH.equalsIgnoreCase(command)) {
			m_utm.refreshAllElements();
    		m_utm.storeAllElements();
		/*
		 *  THere are two different buttons to invoke stopping the AL
		 *  one invokes the graceful as part of its menthod and other invokes
		 *  the non-graceful stopping of the AL
		 */			
		} else if (BTN_TERMINATEAL.equals(command)) {			
			stopAL(false);
		} else if (BTN_GRACEFULLY_TERMINATEAL.equals(command)) {			
			stopAL(true);
		}
	}
	/*
	 * Actual method to stop the AL, based on the boolean parameter passed invokes
	 * the graceful/non-graceful stopping of the AL
	 */
	private void stopAL(boolean stopGracefully){		
			// Names from getAssemblyLines are expected to start with "AssemblyLines/" (14
			// characters), so "AssemblyLines/Foo" compares as "Foo". A shorter name throws, and is
			// handled by the catch below.
			int cut = "AssemblyLines/".length();
			String shortname = null;							
			try 
			{
				AssemblyLine[] runningALs = this.configInstance.getAssemblyLines();
				for (int i=0; i<runningALs.length; i++){					
					shortname = runningALs[i].getName().substring(cut);
					// Each matching AssemblyLine asks for confirmation. Cancel returns at once
					// without looking at the rest.
					if(shortname.equals(alName)){
						if(AMCUtils.getConfirmationWarning(AMCUtils.getTMSLabel("OK", this.m_userCtxt.getLocale()),
								   						   AMCUtils.getTMSLabel("CANCEL", this.m_userCtxt.getLocale()),
						               						AMCUtils.getTMSMessage("AL_STOP_WARNING",this.alName, this.m_userCtxt.getLocale()),
						               						this.m_utm,this.m_userCtxt.getLocale()))
						{
							if(stopGracefully){
								runningALs[i].stop(stopGracefully);
							}
							else{
								runningALs[i].stop();
							}
							//change the caption of the return button to "Close"
							m_utm.setCaptionText(BTN_RETURN,"Close");
							// disable the terminate AL button
							this.m_utm.setEnabled(BTN_TERMINATEAL, false);
							//disable the graceful termination button
							this.m_utm.setEnabled(BTN_GRACEFULLY_TERMINATEAL, false);
							// syncAlStatusHolder must have been set through setALStatusHolder;
							// otherwise this throws after the stop was already sent.
							syncAlStatusHolder.setRunning(false);
							syncAlStatusHolder.setSynchronous(false);
		                    m_utm.refreshAllElements();		                    
						}
						else{
								return; 
						}
					}
				}
			} 
			catch (Exception ex) 
			{
				// A failed lookup, stop or UI update is logged and shown as AL_STOP_FAILED.
				logger.log(Level.WARNING, AMCUtils.getTMSMessage("AL_STOP_FAILED", this.alName, this.m_userCtxt.getLocale()), ex);
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("AL_STOP_FAILED", this.alName, this.m_userCtxt.getLocale()) , this.m_utm, this.m_userCtxt.getLocale());
			}								
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.di.api.remote.AssemblyLineListener#assemblyLineCycleDone(com.ibm.di.entry.Entry)
	 */
	public void assemblyLineCycleDone(Entry aEntry) throws DIException, RemoteException {
		
        // get the current AL Entry
        // add it to the cache also check if size of cache is already ALCacheSize
		lstWorkEntries.add(aEntry);
        // remove the first entry if the cache size reaches alCacheSize
		if ((lstWorkEntries.size() == alCacheSize)) {
			// Trimming at exactly alCacheSize keeps at most alCacheSize - 1 entries. With the
			// default of 100, the table holds the latest 99 cycles.
			Entry entryRemoved = (Entry)lstWorkEntries.remove(0);
			entryRemoved = null;
		}
		
		// resultEntry is null only before the first cycle, so only the first entry wakes load.
		// Both branches keep the latest entry for the column structure.
		if (resultEntry == null) {
		    setResultEntry(aEntry);
	        synchronized (lock) {
                lock.notify();
	        }
		} else {
		    setResultEntry(aEntry);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.di.api.remote.AssemblyLineListener#assemblyLineFinished()
	 */
	public void assemblyLineFinished() throws DIException, RemoteException {
		// Requires a status holder. This also disables both stop buttons, since the AssemblyLine
		// has ended.
		synchronized (lock) {
			alFinished = true;
			syncAlStatusHolder.setRunning(false);
			syncAlStatusHolder.setSynchronous(false);
		}
		disableTerminateALButton();
	}
	
	/**
	 * Disable the terminate AL button since AL is finished its execution
	 */
	private void disableTerminateALButton() {
		m_utm.setEnabled(BTN_TERMINATEAL,false);
		m_utm.setEnabled(BTN_GRACEFULLY_TERMINATEAL,false);	
	}

	/* (non-Javadoc)
	 * @see com.ibm.di.api.remote.AssemblyLineListener#messageLogged(java.lang.String)
	 */
	public void messageLogged(String aMessage) throws DIException, RemoteException {
		// we are not making use of alMessageLogged currently
	}

    public void setALStatusHolder(ALStatusHolder alStatusHolder){
    	syncAlStatusHolder = alStatusHolder;
    }
    
    public ALStatusHolder getAlStatusHolder(){
    	return syncAlStatusHolder;
    }

}
