/*
 * Lists the tombstone records (start time, creation time, exit code, messages) of one AssemblyLine
 * configuration instance in a four-column table, and opens a detail panel for the chosen record.
 * The task manager, user context, session, TombstoneManager, AssemblyLine name and instance ID
 * must be set through the setters before load() runs. load() fills m_Tombstones, which the
 * row-count and row-accessor methods read. The stored table selection then drives
 * launchTombstoneDetailsPanel(), which copies one record into a TombstoneDetailsBean under a child
 * UserTaskManager.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.Tombstone;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.TombstoneManager;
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

import java.text.DateFormat;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TombstoneInfoBean implements DataBean, TaskActionListener{
	
    private UserTaskManager m_utm;
    private UserContext m_userCtx;
	private String m_SelectedALName;
	private String m_ConfigInstanceID;
	
	private TombstoneManager m_TombstoneManager;
	/**
	 * Filled only by load(); it stays null until a lookup succeeds, and the table shows zero rows
	 * while it is null.
	 */
	private Tombstone[] m_Tombstones;
	private Logger logger = Logger.getLogger("com.ibm.di.amc");
	private TombstoneDetailsBean bean = null;

    private Session m_Session;

	private ItemDescriptor[][] m_idTombstoneTable;
	private ColumnDescriptor[] m_cdTombstoneTableStructure;
	/**
	 * Indexes into m_Tombstones picked in the table; only the first entry decides which record the
	 * details panel shows.
	 */
	private int[] m_iTombstoneTableSelection;  
	private ColumnFilterDescriptor[] m_cfdTombstoneTable;  
	private TableSearchDescriptor m_tsdTombstoneTable;  
    private ColumnSortDescriptor[] m_csdTombstoneTable;
	
	public void setTombstoneTableSortCriteria(ColumnSortDescriptor[] csd) {
		m_csdTombstoneTable = csd;	
	}



	public ColumnSortDescriptor[] getTombstoneTableSortCriteria() {
	    return m_csdTombstoneTable ;
	}



	public void setTombstoneTableSearchCriteria(TableSearchDescriptor tsd) {
		m_tsdTombstoneTable = tsd;
	}



	/**
	 * Always -1, so a table search finds no match; the stored search criteria are not consulted.
	 */
	public int getTombstoneTableNextSearchResult(int fromIndex, boolean isAscending) {
		return -1;
	}
	
	/**
	 * Set the Session reference.
	 * 
	 * @param session
	 */
	public void setSession(Session session){
		m_Session = session;
	}



	public void setTombstoneTableFilterCriteria(ColumnFilterDescriptor[] cfd) {
		m_cfdTombstoneTable = cfd;		
	}


	public ColumnFilterDescriptor[] getTombstoneTableFilterCriteria() {
	    return m_cfdTombstoneTable ;
	}



	public int getTombstoneTableFilteredRowCount() {
		return 0;
	}



	public void setTombstoneTableSelection(int[] selection) throws IllegalUserDataException {
		m_iTombstoneTableSelection = selection;
	}


	public int[] getTombstoneTableSelection() {
		return m_iTombstoneTableSelection ;
	}



	public void setTombstoneTableRowAt(int row, ItemDescriptor[] id) throws IllegalUserDataException {
		m_idTombstoneTable[row] = id;
	}



	/**
	 * Builds one row's cells: start time, tombstone creation time, exit code and user message. If
	 * m_Tombstones is null or row is not below its length, all four slots are null. Cell IDs carry
	 * the row number, e.g. row 2 gives "STime_2", "TTime_2", "EC_2" and "UM_2".
	 */
	public ItemDescriptor[] getTombstoneTableRowAt(int row) {
		ItemDescriptor[] idRow = new ItemDescriptor[4];

		if(m_Tombstones != null && m_Tombstones.length>row) {
			Tombstone tm = (Tombstone) m_Tombstones[row];
			// Medium date style with long time style in the user's locale; the details panel uses
			// long for both.
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, m_userCtx.getLocale());

			
			idRow[0] = new ItemDescriptor("STime_"+row, df.format(tm.getStartTime()));
			idRow[1] = new ItemDescriptor("TTime_"+row, df.format(tm.getTombstoneCreateTime()));
			idRow[2] = new ItemDescriptor("EC_"+row, tm.getExitCode()+"");
			String errDesc = tm.getErrorDescription();
			
			// The error description appears only as hover text on the exit-code cell, and only
			// when it has non-blank text.
			if(errDesc!=null && errDesc.trim().length()>0){
				idRow[2].setHintText(errDesc);
			}
			
			idRow[3] = new ItemDescriptor("UM_"+row, tm.getUserMessage());
			ActionDescriptor row1Action = new ActionDescriptor();
			// The action command is "action" plus the row number, e.g. "action2";
			// actionPerformed() matches it by the "action" prefix.
			ActionDescriptor MenuItem = new ActionDescriptor("action"+row	, ""+row);
		    MenuItem.setDefault(true);
		    ActionDescriptor[] menuItems = new ActionDescriptor[]{ MenuItem };
		    row1Action.setSubactions( menuItems );
		    
		    idRow[0].setAction(row1Action);
		    String toolTip = AMCUtils.getTMSLabel("SHOW_TM_DETAIL_MESSAGE", m_userCtx.getLocale());
		    idRow[0].setHintText(toolTip);

		}
		return idRow;
	}



	public int getTombstoneTableRowCount() {
		if(m_Tombstones == null){
			return 0;
		}
		return m_Tombstones.length;
	}



	public int getTombstoneTableRowStatus() {
		return 3;
	}



	public ColumnDescriptor[] getTombstoneTableRowStructure() {
		return m_cdTombstoneTableStructure;
	}



	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#load()
	 */
	public void load() {

		//
		// Servers 6.0.x and 6.1 use the lookup without a day count;
		// newer servers use the lookup with lastnDays.
		//
		String serverVersion = TDISessionFactory.getInstance().getServerVersion(m_Session);
		// The "6.0" prefix matches any 6.0.x such as "6.0.2", but "6.1" must match exactly, so
		// "6.1.1" takes the 30-day branch below.
		if(serverVersion.startsWith("6.0") || serverVersion.equals("6.1")){
			try {
				m_Tombstones = m_TombstoneManager.getAssemblyLineTombstones("AssemblyLines/"+ m_SelectedALName, m_ConfigInstanceID);
				
				// A null or empty result disables the context-menu item that opens details, since
				// there is no record to show.
				if(m_Tombstones == null || m_Tombstones.length<1){
					m_utm.setEnabled("ContextMenu1.Item1", false);
				}
				
			} catch (Exception e) {
				// A failed lookup is logged with the AssemblyLine name and instance ID, and
				// m_Tombstones keeps its earlier value.
				logger.log(Level.WARNING, 
						   AMCUtils.getTMSLogMessage("TOMBSTONE_INFO_BEAN.UNABLE_TO_RETRIEVE_TOMBSTONE_FOR_AL", 
								              		 new String[]{m_SelectedALName, m_ConfigInstanceID}), 
								              		 e);
			}
		} else{
			try {
				//
				// invoking() the getAssemblyLineTombstones with lastnDays set to 30
				//
				m_Tombstones = m_TombstoneManager.getAssemblyLineTombstones("AssemblyLines/"+ m_SelectedALName, m_ConfigInstanceID, 30);
				
				if(m_Tombstones == null || m_Tombstones.length<1){
					m_utm.setEnabled("ContextMenu1.Item1", false);
				}
				
			} catch (Exception e) {
				logger.log(Level.WARNING, 
						   AMCUtils.getTMSLogMessage("TOMBSTONE_INFO_BEAN.UNABLE_TO_RETRIEVE_TOMBSTONE_FOR_AL", 
								              		 new String[]{m_SelectedALName, m_ConfigInstanceID}), 
								              		 e);
			}
		}
		
	}



	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#verifyChanges()
	 */
	public void verifyChanges() throws IllegalUserDataException {}



	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#save()
	 */
	public void save() {}



	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	public Capabilities getCapabilities() {
		return null;
	}



	public void actionPerformed(TaskActionEvent evt) {
		// The context-menu item and each row's "action<n>" link open the same panel. The record
		// shown comes from the stored selection, not from the row number in the command.
		if(evt.getActionCommand().equals("ContextMenu1.Item1")){
			launchTombstoneDetailsPanel();
		} else if(evt.getActionCommand().startsWith("action")){
			launchTombstoneDetailsPanel();
		}
		
	}
	
	private void launchTombstoneDetailsPanel() {
		            
		m_utm.storeElement("TombTable");

		// With no row selected, the user gets an error message asking for a selection, and no
		// panel is created.
		if(m_iTombstoneTableSelection != null && m_iTombstoneTableSelection.length > 0){

			try{
				bean = new TombstoneDetailsBean();
				

	            Properties p = new Properties();
	            p.put("@Panel3", "HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
	            // The child task manager has m_utm as its parent and the new bean as its only data
	            // bean. The Properties entry attaches Eclipse help from the AMC help plugin to
	            // Panel3.
	            UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.Tombstone", p,"Panel3", 
	                            new DataBean[]{bean}, null, m_utm);
	            
	            bean.setUTM(utm);
				bean.setUserContext(m_userCtx);
				bean.load();
				// Uses the first selected index, so a multi-row selection shows only that one
				// record.
				Tombstone tm = (Tombstone) m_Tombstones[m_iTombstoneTableSelection[0]];
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, m_userCtx.getLocale());
				
				bean.setStartTime(df.format(tm.getStartTime()));
				bean.setEndTime(df.format(tm.getTombstoneCreateTime()));
				bean.setStatistics(tm.getStatistics().toString());
				
				String errDesc = tm.getErrorDescription();
				
				// A null or blank error description or user message is shown as "-".
				if(errDesc!=null && errDesc.trim().length()>0){
					bean.setErrorDescription(errDesc);
				} else {
					bean.setErrorDescription("-");
				}
				
				String usrMsg = tm.getUserMessage();
				
				if(usrMsg!=null && usrMsg.trim().length()>0){
					bean.setUserMessage(usrMsg);
				} else {
					bean.setUserMessage("-");
				}
				
				bean.setExitCode(tm.getExitCode()+"");
	            utm.invoke();
				
				
			}catch(Exception e){
				// Any failure is logged and reported to the user, and the panel is not shown.
				logger.log(Level.WARNING, e.toString(), e);
				AMCUtils.showErrorMessage(e.toString(), m_utm, m_userCtx.getLocale());
			}
			
		} else {
			String errMsg = AMCUtils.getTMSMessage("SELECT_TM_TO_VIEW_DETAILS",
        			m_userCtx.getLocale());
			AMCUtils.showErrorMessage(errMsg,m_utm, m_userCtx.getLocale());
			
		}
		
	}

	public void setUTM(UserTaskManager inUTM) {
		m_utm = inUTM;
	}

	public void setUserContext(UserContext userCtx) {
		m_userCtx = userCtx;
	}

	public void setAssembyLine(String alName) {
		m_SelectedALName = alName;
	}

	public void setConfigInstanceID(String configInstanceID) {
		m_ConfigInstanceID = configInstanceID;
	}

	public void setTombstoneManager(TombstoneManager tsm) {
		m_TombstoneManager = tsm;
	}
}
