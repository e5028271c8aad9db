package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SystemLog;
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

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class handles functions on log file view panel.
 */
public class LogFileViewBean implements DataBean, TaskActionListener {

	/** Holds UserTaskManager object */
	private UserTaskManager m_utm;

	/** Holds UserContext object */
	private UserContext m_userCtx;

	/** Holds assembly line name */
	private String m_ALName;

	/** Holds config instance for the configuration instance id passed. */
	private ConfigInstance m_ConfigInstance;

	/** Holds log file names for the configuration instance id passed. */
	private String[] m_LogFileNames;

	/** used for logging and tracing */
	private Logger logger = Logger.getLogger("com.ibm.di.amc");

	/** Holds two dimentional array of item descriptors. */
	private ItemDescriptor[][] m_idLogFileTable;

	/** Holds column descriptor of rows. */
	private ColumnDescriptor[] m_cdLogFileTableStructure;

	/** Holds the indices of the selected rows in the table. */
	private int[] m_iLogFileTableSelection;

	/** Holds configuration name for the selected AL. */
	private String m_ConfigInstanceID;

	/** Session object onto the UniversalDirector. */
	private Session m_Session;

	/** Provides methods to access data on a systems log. */
	private SystemLog m_systemLog;

	/** Holds column filter descriptors. */
	private ColumnFilterDescriptor[] m_cfdLogFileTable;

	/** Holds table search descriptors. */
	private TableSearchDescriptor m_tsdLogFileTable;

	/** Holds column sort descriptors. */
	private ColumnSortDescriptor[] m_csdLogFileTable;

	/** Creates a new instance of LogFileViewBean */
	public LogFileViewBean() {
	}

	/********************** Table ***************************/

	/**
	 * This method sets the column sort descriptors.
	 * 
	 * @param scs
	 */
	public void setLogFileTableSortCriteria(ColumnSortDescriptor[] scs) {
		m_csdLogFileTable = scs;
	}

	/**
	 * This getter method gets the column sort descriptors
	 * 
	 * @return m_csdLogFileTable
	 */
	public ColumnSortDescriptor[] getLogFileTableSortCriteria() {
		return m_csdLogFileTable;
	}

	/**
	 * This method sets search condition for the column specified
	 * 
	 * @param sc
	 */
	public void setLogFileTableSearchCriteria(TableSearchDescriptor sc) {
		m_tsdLogFileTable = sc;
	}

	/**
	 * This method returns next search result
	 * 
	 * @param first
	 * @param forward
	 * @return -1
	 */
	public int getLogFileTableNextSearchResult(int first, boolean forward) {
		return -1;
	}

	/**
	 * This method sets filter condition for the column specified
	 * 
	 * @param cfds
	 */
	public void setLogFileTableFilterCriteria(ColumnFilterDescriptor[] cfds) {
		m_cfdLogFileTable = cfds;
	}

	/**
	 * This getter method returns filter condition for the column specified
	 * 
	 * @return m_cfdLogFileTable
	 */
	public ColumnFilterDescriptor[] getLogFileTableFilterCriteria() {
		return m_cfdLogFileTable;
	}

	/**
	 * This method returns total filter rows available in the table.
	 * 
	 * @return 0
	 */
	public int getLogFileTableFilteredRowCount() {

		return 0;
	}

	/**
	 * This method sets selected rows in the table.
	 * 
	 * @param sel
	 * @throws IllegalUserDataException
	 */
	public void setLogFileTableSelection(int[] sel)
			throws IllegalUserDataException {
		m_iLogFileTableSelection = sel;
	}

	/**
	 * This getter method returns selected rows from the table.
	 * 
	 * @return m_iLogFileTableSelection
	 */
	public int[] getLogFileTableSelection() {
		return m_iLogFileTableSelection;
	}

	/**
	 * This method sets the row content at the specified index of the table.
	 * 
	 * @param index
	 * @param str
	 * @throws IllegalUserDataException
	 */
	public void setLogFileTableRowAt(int index, ItemDescriptor[] str)
			throws IllegalUserDataException {
		m_idLogFileTable[index] = str;
	}

	/**
	 * This method gets the row content at the specified index of the table.
	 * 
	 * @param row
	 * @return ItemDescriptor[]
	 */
	public ItemDescriptor[] getLogFileTableRowAt(int row) {
		// Every row has exactly one cell. When names were never loaded, that cell stays null.
		ItemDescriptor[] id = new ItemDescriptor[1];
		if (m_LogFileNames == null) {
			return id;
		}
		// row must lie in 0 to getLogFileTableRowCount() - 1, since it indexes the name array
		// directly.
		id[0] = new ItemDescriptor("Log" + row, m_LogFileNames[row]);
		ActionDescriptor action;
		ActionDescriptor action1;
		action = new ActionDescriptor();
		// The subaction command is "action" plus the row index, for example "action4".
		// actionPerformed() matches this prefix, and setDefault makes activating the row open the
		// log.
		action1 = new ActionDescriptor("action" + row, "" + row);
		action1.setDefault(true);
		action.setSubactions(new ActionDescriptor[] { action1 });
		id[0].setAction(action);
		// m_userCtx must be set before rows are drawn, because the hint is localised with its
		// locale.
		String hintText = AMCUtils.getTMSLabel("SHOW_LOG_DETAIL_MESSAGE",
				m_userCtx.getLocale());
		id[0].setHintText(hintText);

		return id;

	}

	/**
	 * This method gets the row count of the table.
	 * 
	 * @return number of log files
	 */
	public int getLogFileTableRowCount() {
		// With no names loaded, the table shows no rows.
		if (m_LogFileNames == null)
			return 0;
		return m_LogFileNames.length;
	}

	/**
	 * This method return the status of the row whether it is tool tip, enabled
	 * etc.
	 * 
	 * @return 3
	 */
	public int getLogFileTableRowStatus() {
		return 3;
	}

	/**
	 * This method returns the structure of row.
	 * 
	 * @return m_cdLogFileTableStructure
	 */
	public ColumnDescriptor[] getLogFileTableRowStructure() {
		return m_cdLogFileTableStructure;
	}

	/**
	 * This method loads all the required data on the panel initially.
	 */
	public void load() {
		try {
			// m_Session must be set through setSession() before load(). A null session ends in the
			// catch below and leaves the names unset.
			m_systemLog = m_Session.getSystemLog();
			// Retrieve the log files for the given configuration instance
			m_LogFileNames = m_systemLog.getALLogFileNames(m_ConfigInstanceID,
					m_ALName);

			// Reverse the order of the log files
			if ((m_LogFileNames != null) && (m_LogFileNames.length > 0)) {
				// The names are copied in reverse, so the last name returned is shown first. For
				// example, [a, b, c] becomes [c, b, a].
				String sArray[] = new String[m_LogFileNames.length];
				for (int i = 0; i < sArray.length; i++) {
					sArray[i] = m_LogFileNames[m_LogFileNames.length - (i + 1)];
				}
				m_LogFileNames = sArray;
			}

			else {
				// With null or no names, the view menu item is disabled. The failure path below
				// does not disable it.
				logger
						.info(AMCUtils
								.getTMSLogMessage(
										"LOG_FILE_VIEWER.NO_LOG_FILES_AVAILABLE_FOR_AL",
										new String[] { this.m_ALName,
												this.m_ConfigInstanceID }));
				m_utm.setEnabled("ContextMenu1.Item1", false);
			}
		}

		// Handle any failure while reading the log file names
		catch (Exception exp) {
			// On any failure the names keep their previous value, null on first load, so the table
			// shows no rows.
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage(
					"LOG_FILE_VIEWER.NO_LOG_FILES_AVAILABLE_FOR_AL.2",
					new String[] { this.m_ALName, this.m_ConfigInstanceID }),
					exp);
		}
	}

	/**
	 * This method checks for changes if any on any save/cancel event.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * This method saves changes made on save/cancel event.
	 */
	public void save() {
	}

	/**
	 * This method gets old capabilities.
	 * 
	 * @return null
	 */
	public Capabilities getCapabilities() {
		// To display without abandon button, return of this method must be
		// null,
		return null;
	}

	/**
	 * This method performs actions on the view context menu, views log file.
	 * 
	 * @param tae
	 */
	public void actionPerformed(TaskActionEvent tae) {
		String action = tae.getActionCommand();
		// The context menu item and a row's default action both open the log. The row index in
		// "actionN" is not used; the current selection decides which log is shown.
		if (action.equals("ContextMenu1.Item1") || action.startsWith("action")) {
			viewLog();
		}
	}

	/**
	 * This method called on the action performed on the view log file context
	 * menu item.
	 */
	private void viewLog() {
		// The table element is stored into the bean first, so m_iLogFileTableSelection reflects
		// the panel's current selection.
		m_utm.storeElement("LogFileList");

		if (m_iLogFileTableSelection != null
				&& m_iLogFileTableSelection.length > 0) {
			UserTaskManager utm;
			LogFileViewContentsBean logFileViewContentsBean = null;
			try {
				// Launch the Log File View Contents Panel modally.
				logFileViewContentsBean = new LogFileViewContentsBean();

				Properties p = new Properties();

				// provide for context sensitive help.
				p.put("@" + "Panel2",
						"HELPTYPE:eclipse" + ";" + "HELPPLUGIN:"
								+ AMCConstants.AMC_HELP_PLUGIN_NAME);

				// The contents panel is a child of this panel's manager, and its bean also
				// receives its actions.
				utm = new UserTaskManager(
						"com.ibm.di.amc.opstatus.LogFileView",
						p,
						"Panel2",
						new DataBean[] { logFileViewContentsBean },
						null, m_utm);
				utm.addTaskActionListener(logFileViewContentsBean);

				// Setup logic for the second Panel
				logFileViewContentsBean.setUTM(utm);
				logFileViewContentsBean.setUserContext(m_userCtx);
				// Only the first selected row is shown. The selection indexes the reversed array,
				// so it matches the displayed order.
				String logFileName = m_LogFileNames[m_iLogFileTableSelection[0]];
				logFileViewContentsBean.setLogFileName(logFileName);
				logFileViewContentsBean.setAssembyLine(this.m_ALName);
				logFileViewContentsBean
						.setConfigInstanceID(this.m_ConfigInstanceID);
				logFileViewContentsBean.setSystemLog(m_systemLog);
				// load() is called only after every setter above, because it reads the log through
				// them.
				logFileViewContentsBean.load();
				utm.setCaptionText("Panel2",
						AMCUtils.getTMSLabel("ASSEMBLY_LINE_LOG_TITLE",
								new String[] { this.m_ALName }, m_userCtx
										.getLocale()));
				utm.setValue("LogFileName", logFileName);

				utm.invoke(); // display panel (modal)

			} catch (Exception e) {
				// Any failure is logged and the contents panel is not shown.
				logger.log(Level.WARNING, "", e);
			}
		} else {
			// With no row selected, an error message is shown instead of a panel.
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage(
					"SELECT_AL_TO_VIEW_TOMBSTONES", m_userCtx.getLocale()),
					m_utm, m_userCtx.getLocale());
		}
	}

	/**
	 * This method sets value of UserTaskManager object
	 * 
	 * @param utm
	 */
	public void setUTM(UserTaskManager utm) {
		m_utm = utm;

	}

	/**
	 * This method sets value of userContext object
	 * 
	 * @param userContext
	 */
	public void setUserContext(UserContext userContext) {
		this.m_userCtx = userContext;

	}

	/**
	 * This method sets value of assembly line.
	 * 
	 * @param assemblyLine
	 */
	public void setAssembyLine(String assemblyLine) {
		this.m_ALName = assemblyLine;
	}

	/**
	 * This method sets value of configuration instance.
	 * 
	 * @param configInstanceID
	 */
	public void setConfigInstanceID(String configInstanceID) {
		this.m_ConfigInstanceID = configInstanceID;
	}

	/**
	 * This method sets value of session object.
	 * 
	 * @param session
	 */
	public void setSession(Session session) {
		this.m_Session = session;
	}

}
