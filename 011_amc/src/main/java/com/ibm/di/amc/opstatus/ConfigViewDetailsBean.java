package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.configadm.ALOperationInputParamBean;
import com.ibm.di.amc.configadm.ConfigViewReportBean;
import com.ibm.di.amc.configadm.ConfigViewReportManager;
import com.ibm.di.amc.propstore.ManagePropertyStorePanel;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.TombstoneManager;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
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
import java.text.DateFormat;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This DataBean is responsible for viewing the details of the specified
 * ConfigView. The AssemblyLine details and the AM result details for the
 * specified ConfigView are exposed.
 *  
 */
public class ConfigViewDetailsBean implements DataBean, TaskActionListener,
		Runnable {

	// Reference to the UserTaskManager
	private UserTaskManager m_utm;

	// Reference to the UserContext
	private UserContext m_userCtx;

	// Logging
	private Logger logger = Logger.getLogger("com.ibm.di.amc");

	// ConfigViewStatus object
	private ConfigViewStatusHolder m_ConfigViewStatusHolder;

	// Reference to the ConfigInstance of the current ConfigView
	private ConfigInstance m_ConfigInstance;

	// AssemblyLine status storage vector
	private volatile Vector m_vALStatus;

	// Boolean indicating whether the screen data needs to be refreshed or not.
	private boolean m_doRefresh = true;

	// Boolean used to indicate that the refresh thread can be stopped (panel
	// closed)
	private volatile boolean m_stayAlive = true;

	// Monitor refresh rate (seconds)
	private long m_RefreshInterval = 0;

	// Role of logged in user
	String m_role = "NONE";

	// Data store, structure and selection for the ALDetailsTable
	private ItemDescriptor[][] m_idALTable;
	private ColumnDescriptor[] m_cdALTableStructure;
	private int[] m_iALTableSelection;
	private ColumnFilterDescriptor[] m_cfdALTable;
	private TableSearchDescriptor m_tsdALTable;
	private ColumnSortDescriptor[] m_csdALTable;

	// Data store, structure and selection for the AMResultsTable
	private ItemDescriptor[][] m_idAMResultsTable;
	private ColumnDescriptor[] m_cdAMResultsTableStructure;
	private int[] m_iAMResultsTableSelection;
	private ColumnFilterDescriptor[] m_cfdAMResultsTable;
	private TableSearchDescriptor m_tsdAMResultsTable;
	private ColumnSortDescriptor[] m_csdAMResultsTable;

	// User name
	private String m_UserName;

	// Vector holding AM run detail objects
	private Vector vRunDetails = null;

	// Data store, structure and selection for the HealthDetailsTable
	private ItemDescriptor[][] m_idHealthAL;
	private ColumnDescriptor[] m_cdHealthALStructure;
	private int[] m_iHealthALSelection;

	public void setALTableSortCriteria(ColumnSortDescriptor[] colSortDescs) {
		m_csdALTable = colSortDescs;
	}

	public ColumnSortDescriptor[] getALTableSortCriteria() {
		return m_csdALTable;
	}

	public void setALTableSearchCriteria(TableSearchDescriptor tableSearch) {
		m_tsdALTable = tableSearch;
	}

	public int getALTableNextSearchResult(int index, boolean fromBeginning) {
		return -1;
	}

	public void setALTableFilterCriteria(ColumnFilterDescriptor[] colFilterDescs) {
		m_cfdALTable = colFilterDescs;
	}

	public ColumnFilterDescriptor[] getALTableFilterCriteria() {
		return m_cfdALTable;
	}

	public int getALTableFilteredRowCount() {
		return 0;
	}

	public void setALTableSelection(int[] selectedRows)
			throws IllegalUserDataException {
		m_iALTableSelection = selectedRows;
	}

	public int[] getALTableSelection() {
		return m_iALTableSelection;
	}

	public void setALTableRowAt(int row, ItemDescriptor[] data)
			throws IllegalUserDataException {
		m_idALTable[row] = data;
	}

	/**
	 * Builds one five-column AL row: name (with action menu), status, start time, last stop time
	 * and remarks. A null status list yields a row of nulls.
	 */
	public ItemDescriptor[] getALTableRowAt(int index) {
		ItemDescriptor[] idData = new ItemDescriptor[5];
		if (m_vALStatus == null)
			return idData;
		ALStatusHolder alStatus = (ALStatusHolder) m_vALStatus
				.elementAt(index);
		// One action per row, named with the row index so each row's menu is distinct.
		ActionDescriptor actDesc = new ActionDescriptor("ALAction" + index,
				"Action");
		int running_stop_index = -1;
		ActionDescriptor[] actDescSub1 = null;
		String serverVersion = null;
		Session sess = TDISessionFactory.getInstance().getSessionForConfigView(
				m_ConfigViewStatusHolder.getConfigViewID());
		serverVersion = TDISessionFactory.getInstance().getServerVersion(sess);
		// Without a session or a known server version, every row shows STOPPED and gets no action
		// menu, and the AL context options are disabled.
		if (sess == null || serverVersion == null) {
			idData[0] = new ItemDescriptor("AL_Name" + index, alStatus
					.getALName());
			idData[1] = new ItemDescriptor("AL_Status" + index, AMCUtils.getTMSLabel("STOPPED", m_userCtx.getLocale()));
			// The image is attached only if the file exists under the amc.resources.image.path
			// directory. If that property is unset, the path starts with "null/" and no image is
			// set. The same applies to every image check in this class.
			String fileexists = System.getProperty("amc.resources.image.path") +"/"+"amc_images/component_not_running.gif";
			File tmpfile = new File (fileexists);
			if(tmpfile.exists()) {
			    idData[1].setImageSrc("/amc_images/component_not_running.gif");
			}
			idData[2] = new ItemDescriptor("AL_Start_Time" + index, alStatus
					.getStartTime());
			idData[3] = new ItemDescriptor("AL_Last_Stop_Time" + index,
					alStatus.getLastStopTime());
			idData[4] = new ItemDescriptor("AL_Stats" + index, alStatus
					.getRemarks());
			m_utm.setEnabled("ContextMenu1.ViewALTombstoneOption", false);
			m_utm.setEnabled("ContextMenu1.ViewALLogsOption", false);
			m_utm.setEnabled("ContextMenu1.ManagePropOption", false);
		} else {
			if (alStatus != null) {
				idData[0] = new ItemDescriptor("AL_Name" + index, alStatus
						.getALName());

				// An AL missing from the config gets a NOT_FOUND status and no action menu.
				if (alStatus.doesExist()) {
					// The AL exists in the TDI config
					if (alStatus.isRunning()) {
						// The AL is running
						idData[1] = new ItemDescriptor("AL_Status" + index, AMCUtils.getTMSLabel("RUNNING", m_userCtx.getLocale()));
						String fileexists = System.getProperty("amc.resources.image.path") +"/"+"amc_images/component_running.gif";
						File tmpfile = new File (fileexists);
						if(tmpfile.exists()) {
						    idData[1].setImageSrc("/amc_images/component_running.gif");
						}
						idData[2] = new ItemDescriptor("AL_Start_Time" + index,
								alStatus.getStartTime());
						idData[3] = new ItemDescriptor("AL_Last_Stop_Time"
								+ index, alStatus.getLastStopTime());

						// Set the enablement of the buttons based on the role
						if (m_role.equals("C_ADM")
								|| m_role.equals("ADM")
								|| m_role.equals("EXEC")) {

							// This code is for the version dependent table..
							if(!serverVersion.equals("6.0")) {
							    // One Stop entry plus the two slots filled below.
							    // running_stop_index 0 marks the Stop slot.
							    actDescSub1 = new ActionDescriptor[3];
							    actDescSub1[0] = new ActionDescriptor("StopAL_"
									+ index, AMCUtils.getTMSLabel("STOP_AL_MENU", m_userCtx.getLocale()));
							    running_stop_index=0;
							} else {
								actDescSub1 = new ActionDescriptor[2];
								actDescSub1[0] = new ActionDescriptor("StopAL_"
										+ index, AMCUtils.getTMSLabel("STOP_AL_MENU", m_userCtx.getLocale()));
								running_stop_index=0;
							}
						} else if (m_role.equals("READ")) {
							// This code is for the version dependent table..
							if(!serverVersion.equals("6.0")) {
							    // READ users get no Start or Stop entry. running_stop_index stays
							    // -1, so the entries below are written from slot 0.
							    actDescSub1 = new ActionDescriptor[2];
							} else {
								actDescSub1 = new ActionDescriptor[1];
							}
						}
					} else {
						// The AL is not running
						idData[1] = new ItemDescriptor("AL_Status" + index, AMCUtils.getTMSLabel("STOPPED", m_userCtx.getLocale()));
						String fileexists = System.getProperty("amc.resources.image.path") +"/"+"amc_images/component_not_running.gif";
						File tmpfile = new File (fileexists);
						if(tmpfile.exists()) {
						    idData[1].setImageSrc("/amc_images/component_not_running.gif");
						}

						// Set the enablement of the buttons based on the role
						if (m_role.equals("C_ADM")
								|| m_role.equals("ADM")
								|| m_role.equals("EXEC")) {

							AssemblyLineConfig alConfig = null;
							if (m_ConfigInstance != null) {
								try {
									alConfig = m_ConfigInstance
											.getConfiguration()
											.getAssemblyLine(
													alStatus.getALName());
								} catch (Exception e) {
									logger.log(Level.WARNING, "", e);
								}
							}
							if (alConfig != null) {
								// Exposed Operations

								// This code is for the version dependent table..
								if(!serverVersion.equals("6.0")) {
								    Vector exposedOps = ConfigViewReportManager
										.getExposedOperations(alConfig);
								    if (exposedOps.size() > 0) {
									    // Starts at -1 so that after the loop it holds the index
									    // of the last Start entry. With n operations it ends at
									    // n-1, and the n+2 array leaves exactly two slots for the
									    // entries added below.
									    running_stop_index = -1;
									    actDescSub1 = new ActionDescriptor[exposedOps
																	   .size() + 2];
									    for (int i = 0; i < exposedOps.size(); i++) {
										    // Command format is "StartAL_XX_<operation>_YY_<row>",
										    // so operation "sync" on row 2 gives
										    // "StartAL_XX_sync_YY_2". actionPerformed extracts the
										    // operation from this string.
										    actDescSub1[i] = new ActionDescriptor(
																		  "StartAL_XX_"
																		  + exposedOps.get(i)
																		  .toString()+"_YY_"+index, AMCUtils
																				   .getTMSLabel("START_AL_WITH_OPERATION_MENU",
																						   new String[] { exposedOps.get(i).toString() }, m_userCtx.getLocale()));
										    running_stop_index++;
									    }
									} else {
									    actDescSub1 = new ActionDescriptor[3];
									    // NO_OPERATION is matched in actionPerformed before the
									    // generic StartAL_XX_ prefix, so this entry starts the AL
									    // with no operation panel.
									    actDescSub1[0] = new ActionDescriptor(
																	  "StartAL_XX_NO_OPERATION_YY_"+index, AMCUtils
																			  .getTMSLabel("START_AL_MENU", m_userCtx.getLocale()));								
									    running_stop_index=0;
									}
									exposedOps.clear();
									exposedOps = null;
								    
								} else {
								    actDescSub1 = new ActionDescriptor[2];
								    actDescSub1[0] = new ActionDescriptor(
																  "StartAL_XX_NO_OPERATION_YY_"+index, AMCUtils
																		  .getTMSLabel("START_AL_MENU", m_userCtx.getLocale()));
								    running_stop_index=0;
								}
							    
							} else {
								// The AL config could not be read, so no Start entries are
								// offered. The slots are left for the entries added below.
								actDescSub1 = new ActionDescriptor[serverVersion.equals("6.0") ? 1 : 2];
								running_stop_index = -1;
							}							
						} else if (m_role.equals("READ")) {
							// This code is for the version dependent table..
							if(!serverVersion.equals("6.0")) {
							    actDescSub1 = new ActionDescriptor[2];
							} else {
								actDescSub1 = new ActionDescriptor[1];
							}
						}
					}

					// Any other role value leaves the row with no action menu.
					if (m_role.equals("C_ADM")
							|| m_role.equals("ADM")
							|| m_role.equals("EXEC")
							|| m_role.equals("READ")) {
						// ViewALTombstone Menu item
						// LogFile menu item
						if(actDescSub1 == null || actDescSub1.length <=0) {
							// Fallback for any role and state that allocated nothing: two slots,
							// filled from index 0.
							actDescSub1 = new ActionDescriptor[2];
							running_stop_index = -1;
						}

						// This code is for the version dependent table..
						if(!serverVersion.equals("6.0")) {
							// Slot layout rule for servers other than "6.0": the array holds
							// running_stop_index+3 entries, so Tombstones and Logs always take the
							// last two slots. With two exposed operations the length is 4, Start
							// entries sit at 0 and 1, running_stop_index ends at 1, Tombstones
							// goes to 2 and Logs to 3.
							actDescSub1[running_stop_index+1] = new ActionDescriptor("ViewTombstones_" + index,
											AMCUtils.getTMSLabel("VIEW_TOMBSTONE_MENU", m_userCtx.getLocale()));
							actDescSub1[running_stop_index+2] = new ActionDescriptor("ViewLogs_" + index,
											AMCUtils.getTMSLabel("VIEW_LOG_MENU", m_userCtx.getLocale()));
						} else {	
							// "6.0" servers get no tombstone entry, so their arrays are one slot
							// smaller and Logs goes directly after the last Start or Stop entry.
							actDescSub1[running_stop_index+1] = new ActionDescriptor("ViewLogs_" + index,
											AMCUtils.getTMSLabel("VIEW_LOG_MENU", m_userCtx.getLocale()));
						}
	
							
						actDesc.setSubactions(actDescSub1);
						actDesc.setSelectionPolicy(1);
						idData[0].setAction(actDesc);
					}
				} else {
					// The AL is not found in the TDI Config
					idData[1] = new ItemDescriptor("AL_Status" + index, AMCUtils.getTMSLabel("NOT_FOUND", m_userCtx.getLocale()));

				}

				// Times and remarks are set here for every non-null row. This replaces the values
				// the running branch wrote above.
				idData[2] = new ItemDescriptor("AL_Start_Time" + index,
						alStatus.getStartTime());
				idData[3] = new ItemDescriptor("AL_Last_Stop_Time" + index,
						alStatus.getLastStopTime());
				idData[4] = new ItemDescriptor("AL_Stats" + index, alStatus
						.getRemarks());
			}
		}
		return idData;
	}

	/**
	 * Return the number of rows in the ALDetailsTable
	 * 
	 * @return rowcount
	 */
	public int getALTableRowCount() {
		if (m_vALStatus == null)
			return 0;
		return m_vALStatus.size();
	}

	public int getALTableRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getALTableRowStructure() {
		return m_cdALTableStructure;
	}

	public void setAMResultsTableSortCriteria(
			ColumnSortDescriptor[] colSortDescs) {
		m_csdAMResultsTable = colSortDescs;
	}

	public ColumnSortDescriptor[] getAMResultsTableSortCriteria() {
		return m_csdAMResultsTable;
	}

	public void setAMResultsTableSearchCriteria(TableSearchDescriptor tableSearch) {
		m_tsdAMResultsTable = tableSearch;
	}

	public int getAMResultsTableNextSearchResult(int index, boolean fromBeginning) {
		return -1;
	}

	public void setAMResultsTableFilterCriteria(ColumnFilterDescriptor[] colFilterDescs) {
		m_cfdAMResultsTable = colFilterDescs;
	}

	public ColumnFilterDescriptor[] getAMResultsTableFilterCriteria() {
		return m_cfdAMResultsTable;
	}

	public int getAMResultsTableFilteredRowCount() {
		if (vRunDetails == null)
			return 0;
		return vRunDetails.size();
	}

	public void setAMResultsTableSelection(int[] selectedRows)
			throws IllegalUserDataException {
		m_iAMResultsTableSelection = selectedRows;
	}

	public int[] getAMResultsTableSelection() {
		return m_iAMResultsTableSelection;
	}

	public void setAMResultsTableRowAt(int row, ItemDescriptor[] data)
			throws IllegalUserDataException {
		m_idAMResultsTable[row] = data;
	}

	public ItemDescriptor[] getAMResultsTableRowAt(int index) {
		ItemDescriptor[] idData = new ItemDescriptor[5];
		if (vRunDetails == null)
			return idData;
		AMRunDetailHolder runDetail = (AMRunDetailHolder) vRunDetails
				.elementAt(index);
		if (runDetail != null) {
			idData[0] = new ItemDescriptor("AM_Rule" + index, runDetail
					.getRuleName());
			String severity = runDetail.getSeverity();
			// A severity other than these four leaves the severity cell null.
			if (severity.equals("SEVERE")) {
				idData[1] = new ItemDescriptor("AM_Sev" + index, AMCUtils.getTMSLabel("SEVERE_LOG", m_userCtx.getLocale()));
				String fileexists = System.getProperty("amc.resources.image.path") +"/"+"amc_images/log_levels/severe.gif";
				File tmpfile = new File (fileexists);
				if(tmpfile.exists()) {
				    idData[1].setImageSrc("/amc_images/log_levels/severe.gif");
				}
			} else if (severity.equals("WARNING")) {
				idData[1] = new ItemDescriptor("AM_Sev" + index, AMCUtils.getTMSLabel("WARNING_LOG", m_userCtx.getLocale()));
				String fileexists = System.getProperty("amc.resources.image.path") +"/"+"amc_images/log_levels/warning.gif";
				File tmpfile = new File (fileexists);
				if(tmpfile.exists()) {
				    idData[1].setImageSrc("/amc_images/log_levels/warning.gif");
				}
			} else if (severity.equals("INFO")) {
				idData[1] = new ItemDescriptor("AM_Sev" + index, AMCUtils.getTMSLabel("INFO_LOG", m_userCtx.getLocale()));
				String fileexists = System.getProperty("amc.resources.image.path") +"/"+"amc_images/log_levels/info.gif";
				File tmpfile = new File (fileexists);
				if(tmpfile.exists()) {
				    idData[1].setImageSrc("/amc_images/log_levels/info.gif");
				}
			} else if (severity.equals("FINE")) {
				idData[1] = new ItemDescriptor("AM_Sev" + index, AMCUtils.getTMSLabel("FINE_LOG", m_userCtx.getLocale()));
				String fileexists = System.getProperty("amc.resources.image.path") +"/"+"amc_images/log_levels/fine.gif";
				File tmpfile = new File (fileexists);
				if(tmpfile.exists()) {
				    idData[1].setImageSrc("/amc_images/log_levels/fine.gif");
				}
			}

			idData[2] = new ItemDescriptor("AM_Msg" + index, runDetail
					.getMessage());
			idData[3] = new ItemDescriptor("AM_Desc" + index, runDetail
					.getDescription());
			// Date in MEDIUM style and time in LONG style, in the user's locale.
			DateFormat date_df = DateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.LONG, m_userCtx.getLocale());
			idData[4] = new ItemDescriptor("AM_Time" + index, date_df
					.format(runDetail.getTime()));
		}
		return idData;
	}

	/**
	 * Return the number of rows in the AMResultsTable
	 * 
	 * @return rowcount
	 */
	public int getAMResultsTableRowCount() {
		if (vRunDetails == null)
			return 0;
		return vRunDetails.size();
	}

	public int getAMResultsTableRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getAMResultsTableRowStructure() {
		return m_cdAMResultsTableStructure;
	}

	public void setHealthALSelection(int[] selectedRows)
			throws IllegalUserDataException {
		m_iHealthALSelection = selectedRows;
	}

	public int[] getHealthALSelection() {
		return m_iHealthALSelection;
	}

	public void setHealthALRowAt(int row, ItemDescriptor[] data)
			throws IllegalUserDataException {
		m_idHealthAL[row] = data;
	}

	public ItemDescriptor[] getHealthALRowAt(int index) {
		ItemDescriptor[] idData = new ItemDescriptor[2];
		// The single row is filled only for a non-blank health result; otherwise both cells are
		// null. The result string also names the image, so result "X" looks for
		// amc_images/healthAL/X.gif.
		if (m_ConfigViewStatusHolder.getHealthCheckResult() != null
				&& m_ConfigViewStatusHolder.getHealthCheckResult().trim()
						.length() > 0) {
			idData[0] = new ItemDescriptor("HealthChkResult_" + index,
					m_ConfigViewStatusHolder.getHealthCheckResult());

			String fileexists = System.getProperty("amc.resources.image.path") +"/"+"amc_images/healthAL/" 
			                         +m_ConfigViewStatusHolder.getHealthCheckResult() + ".gif";
			File tmpfile = new File (fileexists);
			if(tmpfile.exists()) {
			idData[0].setImageSrc("amc_images/healthAL/" 
					+ m_ConfigViewStatusHolder.getHealthCheckResult() + ".gif");
			}
		                                                               
			idData[1] = new ItemDescriptor("HealthChkStatus_" + index,
					m_ConfigViewStatusHolder.getHealthCheckStatus());
		}
		return idData;
	}

	/**
	 * Return the number of rows in the HealthDetailsTable
	 * 
	 * @return rowcount
	 */
	public int getHealthALRowCount() {
		return 1;
	}

	public int getHealthALRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getHealthALRowStructure() {
		return m_cdHealthALStructure;
	}

	/**
	 * Warns if the session or config instance is unavailable, starts auto-refresh, resolves the
	 * user's role, then loads the data. The last two steps must stay in this order.
	 */
	public void load() {
		
		// Check if the configInstance exists
		String serverVersion = null;
		Session sess = TDISessionFactory.getInstance().getSessionForConfigView(
				m_ConfigViewStatusHolder.getConfigViewID());
		serverVersion = TDISessionFactory.getInstance().getServerVersion(sess);
		if (sess == null || serverVersion == null) {
			AMCUtils.showWarningMessage(AMCUtils.getTMSMessage("AMC_UNABLE_TO_OBTAIN_SESSION",
							new String[] { m_ConfigViewStatusHolder.getConfigViewName() }, m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			m_utm.setEnabled("ContextMenu1.ViewALTombstoneOption", false);
			m_utm.setEnabled("ContextMenu1.ViewALLogsOption", false);
			m_utm.setEnabled("ContextMenu1.ManagePropOption", false);
		}	else if (!AMCUtils.isConfigViewAvailable(m_ConfigViewStatusHolder.getConfigViewID())) {
			AMCUtils.showWarningMessage(AMCUtils.getTMSMessage("ASSOCIATED_CONFIG_INSTANCE_NOT_LOADED",
											new String[] { m_ConfigViewStatusHolder.getConfigViewName() }, m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
		}

		int refreshInterval = 0;
		try {
			// The property is in minutes and is converted to seconds, so "2" becomes 120. A
			// missing or non-numeric value throws, is logged at FINE, and leaves 0.
			refreshInterval = Integer.valueOf(
					System.getProperty("monitor.refresh.rate")).intValue() * 60;
		} catch (Exception e) {
			logger
					.log(Level.FINE, AMCUtils.getTMSLogMessage("CONFIG_VIEW_DETAILS.UNABLE_TO_CONVERT_MONITOR_REFRESH_RATE"),
							e);
		}

		// Only a positive interval starts the thread. With zero or a negative value, run() would
		// loop without pausing.
		if (refreshInterval > 0) {
			m_utm.setAttribute("Config_View_Detail", 1000,
					String.valueOf(refreshInterval));
			this.setRefreshRate(refreshInterval);
			new Thread(this, "MonitorRefreshThread").start();
		}

		// Determine the role of the logged in user for this ConfigView
		m_UserName = ((User) ((UserManagement) m_userCtx.getUserObject())
				.getObject("User")).getUserName();
		m_role = AMCUtils.getUserRoleForCV(new Integer(m_ConfigViewStatusHolder.getConfigViewID()),
						m_UserName);
		// Role values other than the five named here leave the options unchanged.
		if (m_role.equals("NONE")) {
			// Disable the buttons
			m_utm.setEnabled("ContextMenu1.ViewALTombstoneOption", false);
			m_utm.setEnabled("ContextMenu1.ViewALLogsOption", false);
			m_utm.setEnabled("ContextMenu1.ManagePropOption", false);
			m_utm.setEnabled("ContextMenu2.DeleteOption", false);
		} else {
			if (m_role.equals("EXEC") || m_role.equals("READ")) {
				m_utm.setEnabled("ContextMenu2.DeleteOption", false);
				m_utm.setEnabled("ContextMenu1.ViewALTombstoneOption", true);
				m_utm.setEnabled("ContextMenu1.ViewALLogsOption", true);
				m_utm.setEnabled("ContextMenu1.ManagePropOption", true);
			} else if (m_role.equals("ADM") || m_role.equals("C_ADM")) {
				m_utm.setEnabled("ContextMenu1.ViewALTombstoneOption", true);
				m_utm.setEnabled("ContextMenu1.ViewALLogsOption", true);
				m_utm.setEnabled("ContextMenu1.ManagePropOption", true);
			}
		}

		// Must follow the role lookup, because getScreenData() reads m_role to decide whether
		// Delete is enabled.
		getScreenData();
		
		// This code is for the version dependent table...
		if(sess!=null && "6.0".equals(serverVersion)) {
			
			// Servers of this version lack tombstone support
			logger.log(Level.INFO, "Detected remote server version:" + serverVersion + ". Disabling tombstone button and Manage properties button.");
			// Runs after the role block so the role-based enabling above cannot switch these
			// options back on for "6.0" servers.
			m_utm.setEnabled("ContextMenu1.ViewALTombstoneOption", false);
		    m_utm.setEnabled("ContextMenu1.ManagePropOption", false);
		}
	}

	/**
	 * 
	 * Method to get the monitor screen data for the current ConfigView
	 */
	private void getScreenData() {
		// Get the instance (if any) of the current ConfigView
		m_ConfigInstance = TDISessionFactory.getInstance()
				.getConfigInstanceForConfigView(
						m_ConfigViewStatusHolder.getConfigViewID());

		m_vALStatus = AMCMonitorManager.getALStatus(m_ConfigViewStatusHolder.getConfigViewID(),
				m_userCtx.getLocale());
		vRunDetails = AMCMonitorManager.getAMDetails(m_ConfigViewStatusHolder
				.getConfigViewID());
		
		// Delete is enabled only when run details exist and the user is ADM or C_ADM. EXEC and
		// READ never get it.
		if (vRunDetails.size() <= 0) {
			m_utm.setEnabled("ContextMenu2.DeleteOption", false);
		} else {
			// Restrict delete of AM Run details to only ADM users
			if (m_role.equals("ADM") || m_role.equals("C_ADM")) {
				m_utm.setEnabled("ContextMenu2.DeleteOption", true);
			} else {
				m_utm.setEnabled("ContextMenu2.DeleteOption", false);
			}
		}

		// Check whether the Health Check results table be shown..
		if ((m_ConfigViewStatusHolder.getHealthCheckResult() != null && m_ConfigViewStatusHolder
				.getHealthCheckResult().trim().length() > 0)
				|| (m_ConfigViewStatusHolder.getHealthCheckStatus() != null && m_ConfigViewStatusHolder
						.getHealthCheckStatus().trim().length() > 0)) {
			m_utm.setShown("HealthDetailsTable", true);
		} else {
			m_utm.setShown("HealthDetailsTable", false);
		}
	}

	public void verifyChanges() throws IllegalUserDataException {
		// No changes to verify

	}

	public void save() {
		// There is no data to save in this panel

	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void actionPerformed(TaskActionEvent tae) {
		String actionCmd = tae.getActionCommand();
		// Pauses the refresh thread's redraw while a handler runs.
		m_doRefresh = false; // Stop the monitor refresh until the action is
		// completed
		String factoryId = "";
		try {
		// This test must stay ahead of the "StartAL_XX_" branch. Both commands carry that prefix,
		// and swapping them would send a plain start to the operation-parameter panel. Matching
		// uses indexOf, so row commands with any row suffix are caught. The row number in the
		// command is not used; the handlers act on the first selected table row.
		if (actionCmd.equals("ContextMenu1.StartALOption")
				|| actionCmd.indexOf("StartAL_XX_NO_OPERATION_YY") >= 0) {
			// Start the AL
			startAL();
		}else if (actionCmd.indexOf("StartAL_XX_") >= 0) {
			// Start the AL with the specified operation
			//extract the operation name..
			factoryId=new ConfigViewReportBean().extractOperation(actionCmd);
			launchOperationParameterPanel(factoryId);			
		} else if (actionCmd.equals("ContextMenu1.StopALOption")||actionCmd.indexOf("StopAL_") >= 0) {
			// Stop the AL
			stopAL();
		} else if (actionCmd.equals("ContextMenu1.ViewALTombstoneOption")||actionCmd.indexOf("ViewTombstones_") >= 0) {
			// View the dead tombstones for the AL
			viewALTombstone();
		} else if (actionCmd.equals("ContextMenu1.ViewALLogsOption")|| actionCmd.indexOf("ViewLogs_") >= 0) {
			// View the AL logs
			viewALLogs();
		} else if (actionCmd.equals("ContextMenu1.ManagePropOption")) {
			// Manage properties stored in the store within this ConfigInstance
			manageProperties();
		} else if (actionCmd.equals("CANCEL")) {
			// Clicking the top-right X button to close the panel
			m_stayAlive = false;
		} else if (actionCmd.equals("ContextMenu2.DeleteOption")) {
			// Delete AM Run details
			deleteAMRunDetails();
		}
		} finally {
		// Reached for every command, including CANCEL and a handler that throws. The thread still
		// ends because run() checks m_stayAlive.
		m_doRefresh = true; // Start refreshing again
		}
	}

	/**
	 * This method displays the panel to obtain input parameters for the given
	 * AL operation
	 */
	private void launchOperationParameterPanel(String factoryId) {
		m_utm.storeElement("ALDetailsTable");
		if (m_iALTableSelection == null || m_iALTableSelection.length <= 0) {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_AL_TO_START",
							m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
		}
		String alName = ((ALStatusHolder) (m_vALStatus
				.elementAt(m_iALTableSelection[0]))).getALName();
		AssemblyLineConfig alConfig = null;
		try {
			// A null m_ConfigInstance is caught here as well, leaving alConfig null and showing
			// the error below.
			alConfig = m_ConfigInstance.getConfiguration().getAssemblyLine(
					alName);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		if (alConfig == null) {
			// Cannot obtain AL config from the TDI server - zoom-out
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("UNABLE_TO_GET_AL_CONFIG_FOR_INPUT_PARAMS.2",
							alName, m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
		} else {
			try {
				ALOperationInputParamBean alOperationInputParamBean = new ALOperationInputParamBean();
				// Launch a panel for obtaining the operation input parameter
				// values
				Properties props = new Properties();
				props.put("@InputSchemaForStartAL",
						"HELPTYPE:eclipse;HELPPLUGIN:"
								+ AMCConstants.AMC_HELP_PLUGIN_NAME);

				UserTaskManager operationInputManager = new UserTaskManager("com.ibm.di.amc.configadm.ALOperationSchema",
						props, "InputSchemaForStartAL", new DataBean[] { alOperationInputParamBean },
						null, m_utm);
				operationInputManager
						.addTaskActionListener(alOperationInputParamBean); // Add
				// task
				// action
				// listener
				alOperationInputParamBean.setUTM(operationInputManager);
				alOperationInputParamBean.setUserContext(m_userCtx);
				// Set the selected assembly line config
				alOperationInputParamBean.setSelectedAssemblyLine(alConfig);
				// Set the selected AL name
				alOperationInputParamBean.setSelectedALName(alName);
				// Set the selected operation
				alOperationInputParamBean.setSelectedOperation(factoryId);

				// set the config inst and the server sess
				alOperationInputParamBean.setConfigInstance(m_ConfigInstance);
				Session l_Session = TDISessionFactory.getInstance().getSessionForConfigView(m_ConfigViewStatusHolder.getConfigViewID());
				alOperationInputParamBean.setSelectedServerSession(l_Session);
				
				// Order: all setters first, then load(), then the caption, then invoke().
				alOperationInputParamBean.load();
				// Set the caption
				operationInputManager
						.setCaptionText("InputSchemaForStartAL",
								AMCUtils.getTMSLabel("ENTER_INPUT_PARAMS_FOR_AL_TITLE", new String[] { alName }, m_userCtx.getLocale()));
				operationInputManager.invoke();

			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	/**
	 * 
	 * This method deletes the selected AM run details
	 *  
	 */
	private void deleteAMRunDetails() {
		m_utm.storeElement("AMResultsTable");
		if (m_iAMResultsTableSelection != null
				&& m_iAMResultsTableSelection.length > 0) {
			AMRunDetailHolder runDetail = null;
			Vector vIDsList = new Vector();
			for (int i = 0; i < m_iAMResultsTableSelection.length; i++) {
				// The indices refer to vRunDetails as last loaded. Row IDs are collected before
				// the list is re-read, since deletion changes the rows.
				runDetail = (AMRunDetailHolder) (vRunDetails
						.elementAt(m_iAMResultsTableSelection[i]));
				vIDsList.add(runDetail.getRowID() + "");
			}
			// Delete the selected AM run detail objects
			AMCMonitorManager.deleteAMRunDetails(vIDsList);
			vRunDetails = AMCMonitorManager.getAMDetails(m_ConfigViewStatusHolder.getConfigViewID());
			// Delete is only disabled here when nothing is left; it is never re-enabled here.
			if (vRunDetails.size() <= 0)
				m_utm.setEnabled("ContextMenu2.DeleteOption", false);
			m_utm.refreshAllElements();
		}
	}

	/**
	 * This method starts the selected AL
	 */
	private void startAL() {
		// The table element is stored before m_iALTableSelection is read. Only the first selected
		// row is acted on.
		m_utm.storeElement("ALDetailsTable");
		if (m_iALTableSelection != null && m_iALTableSelection.length > 0) {
			// The active selection within the table is the one that is given
			// priority
			ALStatusHolder alStatus = (ALStatusHolder) (m_vALStatus
					.elementAt(m_iALTableSelection[0]));
			if (alStatus.isRunning()) {
				// Alert the user that the selected AL is already running
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage(
						"AL_ALREADY_RUNNING", alStatus.getALName(), m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				return;
			} else {
				try {
					// A null m_ConfigInstance throws here and is reported as a start failure.
					m_ConfigInstance.startAssemblyLine(alStatus.getALName());
				} catch (Exception e) {
					AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("AL_START_FAILED",
									alStatus.getALName(), m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
					return;
				}
			}
			// Re-read so the table shows the new state without waiting for the refresh thread.
			m_vALStatus = AMCMonitorManager.getALStatus(m_ConfigViewStatusHolder
					.getConfigViewID(), m_userCtx.getLocale());
			m_utm.refreshElement("ALDetailsTable");
		} else {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_AL_TO_START",
							m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
		}
	}

	/**
	 * This method stops the AL selected from within the environment/TDI
	 * Console.
	 */
	private void stopAL() {
		m_utm.storeElement("ALDetailsTable");
		if (m_iALTableSelection != null && m_iALTableSelection.length > 0) {
			ALStatusHolder alStatus = (ALStatusHolder) (m_vALStatus
					.elementAt(m_iALTableSelection[0]));
			if (! alStatus.isRunning()) {
				// The AL is not running - warn the user
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("AL_ALREADY_STOPPED",
								alStatus.getALName(), m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				return;
			}
			String alConfigPath = new String("AssemblyLines/");
			int index = alConfigPath.length();

			try {
				AssemblyLine[] assemblyLine = m_ConfigInstance.getAssemblyLines();
				for (int i = 0; i <assemblyLine.length; i++) {
			
					// AL names come back as "AssemblyLines/<name>". The 14-character prefix is
					// skipped, so "AssemblyLines/Sync" compares as "Sync". A name shorter than the
					// prefix throws and is reported as a stop failure.
					if (assemblyLine[i].getName().substring(index).equals(
							alStatus.getALName())) {
						// the selected AL config path matches this AL
						// Display a warning message to confirm
						if (!AMCUtils
								.getConfirmationWarning(AMCUtils.getTMSLabel("OK", m_userCtx.getLocale()),
												AMCUtils.getTMSLabel("CANCEL", m_userCtx.getLocale()),
												AMCUtils.getTMSMessage("AL_STOP_WARNING",
														alStatus.getALName(), m_userCtx.getLocale()), m_utm, m_userCtx.getLocale())) {
							return;
						}
						// The loop does not break, so every running instance with this name is
						// confirmed and stopped in turn. Cancelling any confirmation returns
						// without refreshing the table.
						assemblyLine[i].stop();
					}
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, AMCUtils.getTMSMessage("AL_STOP_FAILED",
								alStatus.getALName(), m_userCtx.getLocale()), e);
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("AL_STOP_FAILED",
								alStatus.getALName(), m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				return;
			}
			// The status list is re-read even when no instance matched.
			m_vALStatus = AMCMonitorManager.getALStatus(m_ConfigViewStatusHolder
					.getConfigViewID(), m_userCtx.getLocale());
			m_utm.refreshElement("ALDetailsTable");
		} else {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_AL_TO_STOP",
							m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
		}
	}

	/**
	 * This method is used to launch a panel that lists all the tombstones.
	 */
	private void viewALTombstone() {
		m_utm.storeElement("ALDetailsTable");
		if (m_iALTableSelection != null && m_iALTableSelection.length > 0) {
			Session sess = TDISessionFactory.getInstance()
					.getSessionForConfigView(
							m_ConfigViewStatusHolder.getConfigViewID());
			TombstoneManager tombstoneMgr = null;
			try {
				// With no session this throws a NullPointerException. It is caught and reported as
				// an unavailable tombstone manager.
				tombstoneMgr = sess.getTombstoneManager();
			} catch (Exception e) {
				logger.log(Level.WARNING, AMCUtils.getTMSLogMessage("CONFIG_VIEW_DETAILS.TOMBSTONE_MGR_UNAVAILABLE",
								m_ConfigViewStatusHolder.getConfigViewName()), e);
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage(
								"TOMBSTONE_MGR_UNAVAILABLE", m_userCtx.getLocale()), m_utm, m_userCtx
								.getLocale());

				return;
			}

			// Get the AL that is currently selected
			ALStatusHolder alStatus = (ALStatusHolder) (m_vALStatus
					.elementAt(m_iALTableSelection[0]));

			TombstoneInfoBean tInfoBean = null;
			try {
				tInfoBean = new TombstoneInfoBean();
				// Launch panel for viewing the AL tombstones
				Properties props = new Properties();
				props.put("@Panel1", "HELPTYPE:eclipse;HELPPLUGIN:"
						+ AMCConstants.AMC_HELP_PLUGIN_NAME);

				UserTaskManager tombstoneInfoManager = new UserTaskManager("com.ibm.di.amc.opstatus.Tombstone",
						props, "Panel1", new DataBean[] { tInfoBean }, null, m_utm);
				tombstoneInfoManager.addTaskActionListener(tInfoBean); // Add
				// task
				// action
				// listener
				tInfoBean.setUTM(tombstoneInfoManager);
				tInfoBean.setUserContext(m_userCtx);
				// Set the selected assembly line config
				tInfoBean.setAssembyLine(alStatus.getALName());
				// Set the ConfigInstance ID and the Tombstone Manager
				tInfoBean.setConfigInstanceID(m_ConfigViewStatusHolder
						.getConfigInstanceID());
				tInfoBean.setTombstoneManager(tombstoneMgr);
				
				//set the server sess
				Session l_Session = TDISessionFactory.getInstance().getSessionForConfigView(m_ConfigViewStatusHolder.getConfigViewID());
				tInfoBean.setSession(l_Session);
								
				tInfoBean.load();
				// Set the caption
				tombstoneInfoManager
						.setCaptionText("Panel1",
								AMCUtils.getTMSLabel("TOMBSTONE_PANEL_CAPTION", new String[] { alStatus.getALName() }, m_userCtx.getLocale()));
				tombstoneInfoManager.invoke();

			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		} else {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage(
					"SELECT_AL_TO_VIEW_TOMBSTONES", m_userCtx.getLocale()),
					m_utm, m_userCtx.getLocale());
		}
	}

	/**
	 * This method is used to launch the log file view bean
	 */
	private void viewALLogs() {
		m_utm.storeElement("ALDetailsTable");

		if (m_iALTableSelection != null && m_iALTableSelection.length > 0) {
			// Get the AL that is currently selected
			ALStatusHolder alStatus = (ALStatusHolder) (m_vALStatus
					.elementAt(m_iALTableSelection[0]));

			LogFileViewBean logViewBean = null;
			try {
				logViewBean = new LogFileViewBean();
				// Launch panel for viewing the AL log files
				Properties props = new Properties();
				props.put("@Panel1", "HELPTYPE:eclipse;HELPPLUGIN:"
						+ AMCConstants.AMC_HELP_PLUGIN_NAME);

				UserTaskManager operationInputManager = new UserTaskManager("com.ibm.di.amc.opstatus.LogFileView",
						props, "Panel1", new DataBean[] { logViewBean }, null, m_utm);
				operationInputManager.addTaskActionListener(logViewBean); // Add
				// task
				// action
				// listener
				logViewBean.setUTM(operationInputManager);
				logViewBean.setUserContext(m_userCtx);
				// Set the selected assembly line config
				logViewBean.setAssembyLine(alStatus.getALName());
				// Set the ConfigInstance ID
				logViewBean.setConfigInstanceID(m_ConfigViewStatusHolder
						.getConfigInstanceID());

				// Set the server session
				Session l_Session = TDISessionFactory.getInstance().getSessionForConfigView(m_ConfigViewStatusHolder.getConfigViewID());
				logViewBean.setSession(l_Session);
					
				logViewBean.load();
				// Set the caption
				operationInputManager
						.setCaptionText("Panel1",
								AMCUtils.getTMSLabel("ASSEMBLY_LINE_LOG_TITLE", new String[] { alStatus.getALName() }, m_userCtx.getLocale()));
				operationInputManager.invoke();

			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		} else {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage(
					"SELECT_AL_TO_VIEW_LOGS", m_userCtx.getLocale()), m_utm,
					m_userCtx.getLocale());
		}
	}

	/**
	 * Method used to launch the property management panel
	 */
	private void manageProperties() {
		ManagePropertyStorePanel m_ManagePropertyStorePanel = new ManagePropertyStorePanel();
		m_ManagePropertyStorePanel.setUserContext(m_userCtx);
		m_ManagePropertyStorePanel.setParentUTM(m_utm, m_ConfigViewStatusHolder
				.getConfigViewID(), m_ConfigViewStatusHolder
				.getConfigViewName());
		m_ManagePropertyStorePanel.init();

	}

	// Getters and setters for retrieving panel attributes
	public void setUTM(UserTaskManager mon_utm) {
		m_utm = mon_utm;
	}

	public void setUserContext(UserContext mon_ctx) {
		m_userCtx = mon_ctx;
	}

	/**
	 * Stores the whole status holder, not just an ID. load() and every ConfigView lookup
	 * dereference it, so it must be set before load().
	 */
	public void setConfigViewID(ConfigViewStatusHolder cvs) {
		m_ConfigViewStatusHolder = cvs;
	}

	/**
	 * 
	 * Implementation of the Auto-refresh for the monitor screen
	 */
	public void run() {
		// Repeatedly refresh the panel
		while (m_stayAlive) {
			try {
				// The interval is in seconds and is multiplied as a long, so 120 s becomes 120000
				// ms without int overflow. The thread sleeps a full interval before its first
				// refresh. After CANCEL it exits only when the current sleep ends. Interruptions
				// are ignored and the loop continues.
				Thread.sleep(m_RefreshInterval * 1000);
			} catch (Exception e) {

			}
			// m_stayAlive is checked again after the sleep, so a panel closed during the sleep is
			// not redrawn.
			if (m_doRefresh && m_stayAlive) {
				refreshScreen();
			}
		}
	}

	/**
	 * Refresh the data screen
	 * 
	 */
	public void refreshScreen() {
		// The old vector is left intact for readers still holding it; getScreenData replaces it.
		getScreenData();
		m_utm.refreshElement("ALDetailsTable");
		m_utm.refreshElement("HealthDetailsTable");
		m_utm.refreshAllElements();
	}

	/**
	 * Rate in seconds; load() passes the minutes value times 60.
	 */
	public void setRefreshRate(int rate) {
		m_RefreshInterval = rate;
	}
}
