/*
 * Backs a console report panel that lists the assembly lines (ALs) of a chosen config view with
 * their run status, start time and description, and lets the user start, stop or inspect them.
 * setUTM and setUserContext must be called before load, which fills the config-view drop-down for
 * the logged-in user. The report button calls showReport, which resolves the chosen view to an ID
 * and fetches its AL names, the server configuration and the running ALs. It also sets the two
 * permission flags from the user's role. The table framework then pulls each row through
 * getAssemblyLinesListRowAt, which builds the cells and a per-row action menu whose command
 * strings encode an operation and a row; actionPerformed decodes those strings, acts on the first
 * selected row and reruns showReport to refresh the table.
 */
package com.ibm.di.amc.configadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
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
import com.ibm.ui.framework.ValueDescriptor;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigViewReportBean implements DataBean, TaskActionListener {

	/**
	 * Selected config view as set by the framework; AMCUtils.getID maps it against m_vdConfigViews
	 * to the view's ID.
	 */
	private String m_sConfigViews = null;

	/**
	 * Drop-down choices built in load, one per IDNameHolder, with the ID as value and the name as
	 * label.
	 */
	private ValueDescriptor[] m_vdConfigViews = null;

	private ItemDescriptor[][] m_idAssemblyLinesList = null;

	private ColumnDescriptor[] m_cdAssemblyLinesListStructure = null;

	/**
	 * Row indexes selected in the table; start, stop and connector actions use only the first
	 * entry, as an index into vAssembly.
	 */
	private int[] m_iAssemblyLinesListSelection = null;

	private ColumnFilterDescriptor[] m_cfdAssemblyLinesList = null;

	private TableSearchDescriptor m_tsdAssemblyLinesList = null;

	private ColumnSortDescriptor[] m_csdAssemblyLinesList = null;

	/**
	 * IDNameHolder entries for the config views this user may see; load replaces a null result
	 * with an empty Vector.
	 */
	private Vector m_vConfigView = null;

	private UserTaskManager m_utm;

	private UserContext m_userCtx;

	private ConfigViewReportManager m_ReportManager = new ConfigViewReportManager();

	/**
	 * AL names of the selected config view; a table row number is an index into this Vector, and
	 * null means no report is shown (row count 0).
	 */
	private Vector vAssembly;

	private ConfigInstance m_configInstance;

	private MetamergeConfig m_metaConfig;

	/**
	 * Names of all ALs the config instance knows; a name in vAssembly that is absent here is
	 * reported as NOT_FOUND.
	 */
	private String[] m_AllALs;

	/**
	 * ALs currently running on the server; their names carry the "AssemblyLines/" prefix, which is
	 * stripped before comparing with names from vAssembly.
	 */
	private AssemblyLine[] m_RunningALs;

	private String m_userID;

	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");

	/**
	 * Set in showReport from the user's role: true for C_ADM, ADM and EXEC.
	 */
	private boolean mCanUserStartStopALs;

	/**
	 * Set in showReport: true for C_ADM, ADM, EXEC and READ, so every role that may start ALs may
	 * also view connectors.
	 */
	private boolean mCanUserViewConnectors;

	/**
	 * Session for the selected view, handed on to the operation parameter panel.
	 */
	private Session m_selectedServerSession;

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public ValueDescriptor[] getConfigViewsList() {
		return m_vdConfigViews;
	}

	public void setConfigViews(String value) throws IllegalUserDataException {
		m_sConfigViews = value;

	}

	public String getConfigViews() {
		return m_sConfigViews;
	}

	public void setAssemblyLinesListSortCriteria(ColumnSortDescriptor[] value) {
		m_csdAssemblyLinesList = value;
	}

	public ColumnSortDescriptor[] getAssemblyLinesListSortCriteria() {
		return m_csdAssemblyLinesList;
	}

	public void setAssemblyLinesListSearchCriteria(TableSearchDescriptor value) {
		m_tsdAssemblyLinesList = value;
	}

	public int getAssemblyLinesListNextSearchResult(int startRow, boolean backward) {
		return -1;
	}

	public void setAssemblyLinesListFilterCriteria(ColumnFilterDescriptor[] filterCriteria) {
		m_cfdAssemblyLinesList = filterCriteria;
	}

	public ColumnFilterDescriptor[] getAssemblyLinesListFilterCriteria() {
		return m_cfdAssemblyLinesList;
	}

	public int getAssemblyLinesListFilteredRowCount() {
		return 0;
	}

	public void setAssemblyLinesListSelection(int[] value) throws IllegalUserDataException {

		m_iAssemblyLinesListSelection = value;

	}

	public int[] getAssemblyLinesListSelection() {
		return m_iAssemblyLinesListSelection;
	}

	public void setAssemblyLinesListRowAt(int row, ItemDescriptor[] value) throws IllegalUserDataException {
		m_idAssemblyLinesList[row] = value;
		return;
	}

	/**
	 * Each AL found in m_AllALs gets its description from the configuration and is matched against
	 * the running list; a running one shows its start time, a stopped one "-". The name cell also
	 * gets an Action menu whose subactions depend on the permission flags. If vAssembly is null,
	 * or an exception escapes, the array is returned with cells left null.
	 */
	public ItemDescriptor[] getAssemblyLinesListRowAt(int row) {
		// Build an ItemDescriptor[] representing the row and return it
		ItemDescriptor[] idRow;
		String AL_PATH = "AssemblyLines/";
		int index = 0;
		// "AssemblyLines/" is 14 characters, so a running name such as "AssemblyLines/Sync"
		// becomes "Sync" for the comparison in the running-list loop.
		int al_path_len = AL_PATH.length();
		String alName = null;
		boolean bALFound = false;
		AssemblyLineConfig alConfig = null;
		String alDesc = null;
		boolean status = true;
		AssemblyLine assemblyLine = null;

		idRow = new ItemDescriptor[4];
		DateFormat dateFormat;
		// Start times are shown with a medium date and short time pattern in the user's locale.
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, m_userCtx.getLocale());

		if (vAssembly == null) {
			return idRow;
		}

		try {
			alName = (String) vAssembly.elementAt(row);
			Date startDate = null;
			String startDateStr = "-";

			/* Is this AL imported to the AL Folder in TD maintenance server */
			bALFound = false;
			for (index = 0; index < m_AllALs.length; index++) {
				if (m_AllALs[index].equals(alName)) {

					bALFound = true;
					break;
				}
			}

			if (bALFound == true) {
				try {
					// Failures in the configuration or comment lookup are only logged, and a
					// missing comment ends up as an empty description.
					alConfig = m_metaConfig.getAssemblyLine(alName);
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}

				/* Read the AL Description */
				try {
					alDesc = alConfig.getUserComment();
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
				if (alDesc == null)
					alDesc = "";

				/* Is this AL running */
				status = false;
				startDate = null;

				// The first running entry whose stripped name matches wins; its statistics start
				// value becomes a Date, and the cell falls back to "-" if reading it fails.
				for (index = 0; index < m_RunningALs.length; index++) {
					assemblyLine = m_RunningALs[index];

					assemblyLine.getName();

					if (m_RunningALs[index].getName().substring(al_path_len).equals(alName)) {
						status = true;

						try {
							startDate = new Date(m_RunningALs[index].getStatistics().start);
						} catch (Exception e) {
							logger.log(Level.WARNING, "", e);
							startDate = null;
						}
						break;
					}
				}

				// One Action per row; its ID carries the row number, as do the subaction commands
				// below.
				ActionDescriptor alAction1 = new ActionDescriptor("ALAction" + row, "Action");//$NON-NLS-1$
				ActionDescriptor[] alSubAction1Set1 = null;

				// index tracks the last filled slot of alSubAction1Set1, and View Connectors is
				// later written at index + 1. Example: running with both rights gives two slots,
				// Stop at 0, index 0, View Connectors at 1; view-only gives one slot, index -1,
				// View Connectors at 0.
				index = 0;
				if (status == true) {
					idRow[index] = new ItemDescriptor("AL_Name_" + row, alName);
					idRow[index + 1] = new ItemDescriptor("AL_Status_" + row, AMCUtils.getTMSLabel("RUNNING",
							m_userCtx.getLocale()));
					// The status icon is attached only when the image exists under the directory
					// named by the amc.resources.image.path system property; otherwise the cell
					// shows text only.
					String alImagePath1 = System.getProperty("amc.resources.image.path") + "/amc_images/component_running.gif";
					File alImageFile1 = new File(alImagePath1);

					if (alImageFile1.exists()) {
						idRow[index + 1].setImageSrc("/amc_images/component_running.gif");
					}

					if (startDate != null)
						idRow[index + 2] = new ItemDescriptor("AL_Start_T_" + row, dateFormat.format(startDate));
					else
						idRow[index + 2] = new ItemDescriptor("AL_Start_T_" + row, "-");

					idRow[index + 3] = new ItemDescriptor("AL_Desc_" + row, alDesc);

					// Check the capabalities and assign the Sub Actions
					if (mCanUserStartStopALs && mCanUserViewConnectors) {
						alSubAction1Set1 = new ActionDescriptor[2];
						// The command "StopAL_XX_<row>" is caught by the StopAL_XX_ check in
						// actionPerformed.
						alSubAction1Set1[0] = new ActionDescriptor("StopAL_XX_" + row, AMCUtils.getTMSLabel(
								"STOP_AL_MENU", m_userCtx.getLocale()));

						index = 0;
					} else if (mCanUserStartStopALs == false && mCanUserViewConnectors) {
						alSubAction1Set1 = new ActionDescriptor[1];

						index = -1;
					}

				} else {
					idRow[index] = new ItemDescriptor("AL_Name_" + row, alName);
					idRow[index + 1] = new ItemDescriptor("AL_Status_" + row, AMCUtils.getTMSLabel("STOPPED",
							m_userCtx.getLocale()));
					String alImagePath2 = System.getProperty("amc.resources.image.path")
							+ "/amc_images/component_not_running.gif";
					File alImageFile2 = new File(alImagePath2);

					if (alImageFile2.exists()) {
						idRow[index + 1].setImageSrc("/amc_images/component_not_running.gif");
					}
					
					idRow[index + 2] = new ItemDescriptor("AL_Start_T_" + row, startDateStr);
					idRow[index + 3] = new ItemDescriptor("AL_Desc_" + row, alDesc);
					if (mCanUserStartStopALs) {
						String metaVersion = null;
						// The server version of the selected view decides whether
						// operation-specific start entries are offered; for "6.0" only a plain
						// Start entry is built.
						String id = AMCUtils.getID(m_vdConfigViews, m_sConfigViews);
						Session session = TDISessionFactory.getInstance().getSessionForConfigView(id);

						metaVersion = TDISessionFactory.getInstance().getServerVersion(session);

						if (!metaVersion.equals("6.0")) {

							// Example with operations "a" and "b": three slots,
							// "StartAL_XX_a_YY_<row>" at 0 and "StartAL_XX_b_YY_<row>" at 1, index
							// climbs from -1 to 1, so View Connectors lands at 2.
							Vector operationNames = ConfigViewReportManager.getExposedOperations(alConfig);
							if (operationNames.size() > 0) {
								index = -1;
								alSubAction1Set1 = new ActionDescriptor[operationNames.size() + 1];
								for (int i = 0; i < operationNames.size(); i++) {
									alSubAction1Set1[i] = new ActionDescriptor("StartAL_XX_" + operationNames.get(i).toString() + "_YY_"
											+ row, AMCUtils.getTMSLabel("START_AL_WITH_OPERATION_MENU",
											new String[] { operationNames.get(i).toString() }, m_userCtx.getLocale()));
									index++;
								}

							} else {
								// With no exposed operations a plain Start entry is built whose
								// command contains "StartAL_XX_NO_OPERATION_YY", which
								// actionPerformed sends straight to startAL instead of the
								// parameter panel.
								alSubAction1Set1 = new ActionDescriptor[2];
								alSubAction1Set1[0] = new ActionDescriptor("StartAL_XX_NO_OPERATION_YY_" + row, AMCUtils
										.getTMSLabel("START_AL_MENU", m_userCtx.getLocale()));
								index = 0;
							}
							operationNames.clear();

						} else {
							alSubAction1Set1 = new ActionDescriptor[2];
							alSubAction1Set1[0] = new ActionDescriptor("StartAL_XX_NO_OPERATION_YY_" + row, AMCUtils
									.getTMSLabel("START_AL_MENU", m_userCtx.getLocale()));
							index = 0;
						}
					} else {
						if (mCanUserStartStopALs == false && mCanUserViewConnectors) {
							alSubAction1Set1 = new ActionDescriptor[1];

							index = -1;
						}

					}
				}

				if (mCanUserViewConnectors) {
					alSubAction1Set1[index + 1] = new ActionDescriptor("ViewConnectors_" + row, AMCUtils.getTMSLabel(
							"VIEW_CONNECTORS_MENU_ITEM", m_userCtx.getLocale()));
				}

				// If the user do not have execute rights, then
				// do not display the ones that are disabled
				if (mCanUserViewConnectors == false && mCanUserStartStopALs == false) {
				} else {
					alAction1.setSubactions(alSubAction1Set1);
					alAction1.setSelectionPolicy(1);
					idRow[0].setAction(alAction1);
				}
			}

			else {
				// An AL listed for the view but absent from the server's configuration gets status
				// NOT_FOUND, placeholder cells and no action menu.
				idRow[0] = new ItemDescriptor("AL_Name_" + row, alName);
				idRow[1] = new ItemDescriptor("AL_Status_" + row, AMCUtils.getTMSLabel("NOT_FOUND", m_userCtx.getLocale()));
				idRow[2] = new ItemDescriptor("AL_Start_T_" + row, "-");
				idRow[3] = new ItemDescriptor("AL_Desc_" + row, "-");

			}
			return idRow;

		} catch (Exception e) {
			// Any exception while building the row is logged and the partly filled array is
			// returned rather than propagating to the framework.
			logger.log(Level.WARNING, "", e);
		}
		return idRow;
	}

	/**
	 * The row count follows vAssembly, so the table is empty until showReport loads a view.
	 */
	public int getAssemblyLinesListRowCount() {
		if (vAssembly == null) {
			return 0;
		}
		return vAssembly.size();
	}

	public int getAssemblyLinesListRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getAssemblyLinesListRowStructure() {
		return m_cdAssemblyLinesListStructure;
	}

	/**
	 * Reads the user name from the UserManagement object in the user context and asks the report
	 * manager for the views this user may see. With no views the Show Report button is disabled
	 * and an empty drop-down is built. The table stays hidden until showReport runs.
	 */
	public void load() {
		User objUser = (User) ((UserManagement) m_userCtx.getUserObject()).getObject("User");

		m_userID = objUser.getUserName();

		m_vConfigView = m_ReportManager.getValidConfigViewList(m_userID);

		if (null == m_vConfigView || m_vConfigView.isEmpty()) {
			m_utm.setEnabled("ShowReportBtn", false);
			if (null == m_vConfigView) {
				m_vConfigView = new Vector();
			}
		}

		m_vdConfigViews = new ValueDescriptor[m_vConfigView.size()];
		IDNameHolder holder = null;
		for (int index = 0; index < m_vConfigView.size(); index++) {
			holder = (IDNameHolder) m_vConfigView.get(index);
			m_vdConfigViews[index] = new ValueDescriptor(holder.getID(), holder.getName());
		}

		showReportTable(false);

	}

	/**
	 * @see com.ibm.ui.framework.DataBean#save()
	 */
	public void save() {

	}

	@Override
	public void actionPerformed(TaskActionEvent event) {
		// Branch order matters: "StartAL_XX_NO_OPERATION_YY" commands also contain "StartAL_XX_",
		// so the plain-start check must come first. Example: "StartAL_XX_NO_OPERATION_YY_2" goes
		// to startAL, while "StartAL_XX_run_YY_2" opens the parameter panel for "run".
		String actionCmd = event.getActionCommand();
		if (actionCmd.equals("ShowReportBtn")) {
			showReport();
		} else if (actionCmd.indexOf("StartAL_XX_NO_OPERATION_YY") >= 0) {

			startAL();
			// Rerunning showReport after start or stop refetches the running AL list so status and
			// start time reflect the change.
			showReport();
		} else if (actionCmd.indexOf("StartAL_XX_") >= 0) {
			String operationToBePerformed = extractOperation(actionCmd);

			launchOperationParameterPanel(operationToBePerformed);
			showReport();
		} else if (actionCmd.indexOf("StopAL_XX_") >= 0) {
			stopAL();
			showReport();
		} else if (actionCmd.equals("ContextMenu1.ViewConnectorMenuOption") || actionCmd.indexOf("ViewConnectors") >= 0) {
			viewConnectorsPanel();
		}

	}

	/**
	 * Opens a child task for entering the input parameters of the chosen operation for the first
	 * selected AL. It stops with an error message when nothing is selected or the AL configuration
	 * cannot be read. The child bean gets its UTM, context, AL, operation, config instance and
	 * session before load, and the caption is set before invoke.
	 */
	private void launchOperationParameterPanel(String operationName) {

		UserTaskManager childUTM = null;
		AssemblyLineConfig alConfig = null;
		m_utm.storeElement("ALDetailsTable");
		if (m_iAssemblyLinesListSelection == null || m_iAssemblyLinesListSelection.length <= 0) {
			String message = AMCUtils.getTMSMessage("SELECT_AL_TO_START", m_userCtx.getLocale());
			AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());
			return;
		}
		String alName = (String) vAssembly.elementAt(m_iAssemblyLinesListSelection[0]);

		alConfig = null;
		try {
			alConfig = m_metaConfig.getAssemblyLine(alName);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		if (alConfig == null) {

			String message = AMCUtils.getTMSMessage("UNABLE_TO_GET_AL_CONFIG_FOR_INPUT_PARAMS", alName, m_userCtx.getLocale());
			AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());

			return;
		}

		try {
			ALOperationInputParamBean bean = new ALOperationInputParamBean();
			Properties props = new Properties();
			props.put("@InputSchemaForStartAL", "HELPTYPE:" + "eclipse;" + "HELPPLUGIN:"
					+ AMCConstants.AMC_HELP_PLUGIN_NAME);

			childUTM = new UserTaskManager("com.ibm.di.amc.configadm.ALOperationSchema", props, "InputSchemaForStartAL",
					new DataBean[] { bean }, null, m_utm);

			childUTM.addTaskActionListener(bean);
			bean.setUTM(childUTM);
			bean.setUserContext(m_userCtx);
			bean.setSelectedAssemblyLine(alConfig);
			bean.setSelectedALName(alName);
			bean.setSelectedOperation(operationName);
			bean.setConfigInstance(m_configInstance);
			bean.setSelectedServerSession(m_selectedServerSession);
			bean.load();

			String Title = AMCUtils.getTMSLabel("ENTER_INPUT_PARAMS_FOR_AL_TITLE", new String[] { alName }, m_userCtx
					.getLocale());
			childUTM.setCaptionText("InputSchemaForStartAL", Title);
			childUTM.invoke();

		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Cuts the operation name out of "StartAL_XX_<op>_YY_<row>". "StopAL_XX_" has 10 characters,
	 * so start + 1 is 11, the length of "StartAL_XX_". Example: "StartAL_XX_run_YY_4" gives
	 * substring(11, 14) = "run". An operation name containing "_YY_" is cut at its first
	 * occurrence.
	 */
	public String extractOperation(String actionCmd) {
		int start = "StopAL_XX_".length();
		String selectedOperation = actionCmd.substring(start + 1, actionCmd.indexOf("_YY_"));

		return selectedOperation;
	}

	/**
	 * Opens the connector information panel for the first selected AL in a child task, with the
	 * same selection and configuration checks as the parameter panel.
	 */
	private void viewConnectorsPanel() {

		UserTaskManager childUTM = null;
		AssemblyLineConfig alConfig = null;
		m_utm.storeElement("ALDetailsTable");
		if (m_iAssemblyLinesListSelection == null || m_iAssemblyLinesListSelection.length <= 0) {
			String message = AMCUtils.getTMSMessage("SELECT_AL_TO_VIEW_CONNECTOR_INFO", m_userCtx.getLocale());
			AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());
			return;
		}

		String alName = (String) vAssembly.elementAt(m_iAssemblyLinesListSelection[0]);

		alConfig = null;
		try {
			alConfig = m_metaConfig.getAssemblyLine(alName);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		if (alConfig == null) {

			String message = AMCUtils.getTMSMessage("UNABLE_TO_VIEW_CONNECTOR_INFO", alName, m_userCtx.getLocale());
			AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());
			return;
		}
		try {
			ConnectorInfoBean bean = new ConnectorInfoBean();
			Properties props = new Properties();
			props.put("@Panel2", "HELPTYPE:" + "eclipse;" + "HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			childUTM = new UserTaskManager("com.ibm.di.amc.configadm.ConfigViewReport", props, "Panel2",
					new DataBean[] { bean }, null, m_utm);

			childUTM.addTaskActionListener(bean);
			bean.setUTM(childUTM);
			bean.setUserContext(m_userCtx);
			bean.setSelectedAssemblyLine(alConfig);
			bean.load();
			String Title = AMCUtils.getTMSLabel("VIEW_CONNECTOR_INFO_TITLE", new String[] { alName }, m_userCtx.getLocale());

			childUTM.setCaptionText("Panel2", Title);
			childUTM.invoke();
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

	}

	/**
	 * Looks for the first selected AL among the running ALs by prefix-stripped name. On a match
	 * the user must confirm before stop is called, and the method returns after that first match
	 * either way. No match reports the AL as already stopped; an exception while checking or
	 * stopping shows AL_STOP_FAILED and ends the search.
	 */
	private void stopAL() {
		m_utm.storeElement("ALDetailsTable");
		if (m_iAssemblyLinesListSelection != null && m_iAssemblyLinesListSelection.length > 0) {

			Locale locale = m_userCtx.getLocale();
			String sPath1 = "AssemblyLines/";
			String alName = (String) vAssembly.elementAt(m_iAssemblyLinesListSelection[0]);
			AssemblyLine assemblyLine = null;
			int sPath1_len = sPath1.length();

			for (int i = 0; i < m_RunningALs.length; i++) {
				try {
					assemblyLine = m_RunningALs[i];

					if (m_RunningALs[i].getName().substring(sPath1_len).equals(alName)) {
						if ((AMCUtils.getConfirmationWarning(AMCUtils.getTMSLabel("OK", locale), AMCUtils.getTMSLabel(
								"CANCEL", locale), AMCUtils.getTMSMessage("AL_STOP_WARNING", alName, m_userCtx
								.getLocale()), m_utm, locale) == true)) {
							assemblyLine.stop();
						}
						return;
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
					String message = AMCUtils.getTMSMessage("AL_STOP_FAILED", alName, m_userCtx.getLocale());
					AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());
					return;
				}
			}
			String message = AMCUtils.getTMSMessage("AL_ALREADY_STOPPED", alName, m_userCtx.getLocale());
			AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());

		} else {
			String message = AMCUtils.getTMSMessage("SELECT_AL_TO_STOP", m_userCtx.getLocale());
			AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());
		}
	}

	/**
	 * Refuses to start an AL whose name matches a running one; errors while reading a running
	 * entry are logged and that entry skipped. Otherwise the AL is started by name on the config
	 * instance, and a failure there shows AL_START_FAILED without logging.
	 */
	private void startAL() {
		m_utm.storeElement("ALDetailsTable");
		if (m_iAssemblyLinesListSelection != null && m_iAssemblyLinesListSelection.length > 0) {

			String sPath1 = "AssemblyLines/";
			String alName = (String) vAssembly.elementAt(m_iAssemblyLinesListSelection[0]);
			int sPath1_len = sPath1.length();

			for (int i = 0; i < m_RunningALs.length; i++) {
				try {
					if (m_RunningALs[i].getName().substring(sPath1_len).equals(alName)) {
						String message = AMCUtils.getTMSMessage("AL_ALREADY_RUNNING", alName, m_userCtx.getLocale());
						AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());
						return;
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			try {
				m_configInstance.startAssemblyLine(alName);
				return;
			} catch (Exception e) {
				String message = AMCUtils.getTMSMessage("AL_START_FAILED", alName, m_userCtx.getLocale());
				AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());
				return;
			}

		} else {
			String message = AMCUtils.getTMSMessage("SELECT_AL_TO_START", m_userCtx.getLocale());
			AMCUtils.showErrorMessage(message, m_utm, m_userCtx.getLocale());
		}
	}

	private void showReport() {
		m_utm.storeElement("ConfigViews");

		// The chosen view's name is mapped back to its ID through the drop-down descriptors.
		String id = AMCUtils.getID(m_vdConfigViews, m_sConfigViews);
		// If Config View is not available in the MAP
		if (!AMCUtils.isConfigViewAvailable(id)) {
			// Show the error and return
			AMCUtils.showErrorMessage(
					AMCUtils.getTMSMessage("Report_CV_NOT_LOADED", getConfigViews(), m_userCtx.getLocale()), AMCUtils
							.getTMSLabel("ERROR_MESSAGE_TITLE", m_userCtx.getLocale()), m_utm);
			// Clearing vAssembly makes the row count 0 so no rows remain from an earlier view.
			vAssembly = null;
			showReportTable(false);

		} else {

			// The ID is parsed to an int for the config manager and the role lookup.
			int configViewID = new Integer(id);
			m_selectedServerSession = TDISessionFactory.getInstance().getSessionForConfigView(id);
			vAssembly = AMCConfigManager.getInstance().getALsOfConfigView(configViewID);

			// If Config View is available in the MAP

			m_configInstance = TDISessionFactory.getInstance().getConfigInstanceForConfigView(id);
			m_AllALs = null;
			// If any of the three fetches throws, m_metaConfig is set to null; m_AllALs was
			// cleared beforehand, so a failure in the first fetch leaves it null.
			try {
				m_AllALs = m_configInstance.getAssemblyLinesNames();
				m_metaConfig = m_configInstance.getConfiguration();
				m_RunningALs = m_configInstance.getAssemblyLines();
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
				m_metaConfig = null;
			}

			showReportTable(true);

			// Get the user role
			String roleForCV = AMCUtils.getUserRoleForCV(configViewID, m_userID);

			// Check whether the user has execute rights
			if (roleForCV.equals("C_ADM") || roleForCV.equals("ADM") || roleForCV.equals("EXEC")) {
				// If execute then populate menu1 which has start/stop options
				mCanUserStartStopALs = true;
			} else {
				mCanUserStartStopALs = false;
			}

			if (roleForCV.equals("C_ADM") || roleForCV.equals("ADM") || roleForCV.equals("EXEC") || roleForCV.equals("READ")) {
				m_utm.setEnabled("ContextMenu1.ViewConnectorMenuOption", true);
				mCanUserViewConnectors = true;

			} else {
				mCanUserViewConnectors = false;
				m_utm.setEnabled("ContextMenu1.ViewConnectorMenuOption", false);
			}

			// The table caption shows the selected view name.
			m_utm.setCaptionText("ALDetailsTable", m_sConfigViews);
			m_utm.refreshAllElements();
		}
	}

	/**
	 * Enabling and showing are toggled together so the table is either fully available or absent.
	 */
	private void showReportTable(boolean visibility) {
		m_utm.setEnabled("ALDetailsTable", visibility);
		m_utm.setShown("ALDetailsTable", visibility);

	}

	/**
	 * Must be called, with setUserContext, before load or any action, since nearly every method
	 * dereferences m_utm and m_userCtx.
	 */
	public void setUTM(UserTaskManager utm) {
		m_utm = utm;
	}

	public void setUserContext(UserContext uc) {
		m_userCtx = uc;
	}

}
