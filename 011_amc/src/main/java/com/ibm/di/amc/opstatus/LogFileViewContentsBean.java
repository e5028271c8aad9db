package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.api.remote.SystemLog;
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

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Read-only table bean that shows one log file of an Assembly Line, one line per row. Sort, filter
 * and search settings are stored but never applied to the rows.
 */
public class LogFileViewContentsBean implements DataBean, TaskActionListener
{
	/**
	 * <code>logger</code> is the logger variable for this class.
	 */
	private Logger logger = Logger.getLogger("com.ibm.di.amc");

	private String m_ALName;

	private String m_ConfigInstanceID;

	private SystemLog m_SystemLog;

	private String m_SelectedLogFile;

	/**
	 * @param m_csdLogFileListing The m_csdLogFileListing to set.
	 */
	public void setLogFileListingSortCriteria(ColumnSortDescriptor[] m_csdLogFileListing)
	{
		this.m_csdLogFileListing = m_csdLogFileListing;
	}

	/**
	 * @return Returns the m_csdLogFileListing.
	 */
	public ColumnSortDescriptor[] getLogFileListingSortCriteria()
	{
		return m_csdLogFileListing;
	}

	/**
	 * @param m_tsdLogFileListing The m_tsdLogFileListing to set.
	 */
	public void setLogFileListingSearchCriteria(TableSearchDescriptor m_tsdLogFileListing)
	{
		this.m_tsdLogFileListing = m_tsdLogFileListing;
	}

	/**
	 * Searching is not supported.
	 * 
	 * @return Always returns -1.
	 */
	public int getLogFileListingNextSearchResult(int row, boolean forward)
	{
		return -1;
	}

	/**
	 * @param m_cfdLogFileListing The m_cfdLogFileListing to set.
	 */
	public void setLogFileListingFilterCriteria(ColumnFilterDescriptor[] m_cfdLogFileListing)
	{
		this.m_cfdLogFileListing = m_cfdLogFileListing;
	}

	/**
	 * @return Returns the m_cfdLogFileListing.
	 */
	public ColumnFilterDescriptor[] getLogFileListingFilterCriteria()
	{
		return m_cfdLogFileListing;
	}

	/**
	 * @return Always returns 0.
	 */
	public int getLogFileListingFilteredRowCount()
	{
		return 0;
	}

	/**
	 * @param m_iLogFileListingSelection The m_iLogFileListingSelection to set.
	 */
	public void setLogFileListingSelection(int[] m_iLogFileListingSelection)
		throws IllegalUserDataException
	{
		this.m_iLogFileListingSelection = m_iLogFileListingSelection;
	}

	/**
	 * @return Returns the m_iLogFileListingSelection.
	 */
	public int[] getLogFileListingSelection()
	{
		return m_iLogFileListingSelection;
	}

	/**
	 * @param i The i to set.
	 * @param idItem The row to set at m_idLogFileListing[i].
	 */
	public void setLogFileListingRowAt(int i, ItemDescriptor[] idItem)
		throws IllegalUserDataException
	{
		m_idLogFileListing[i] = idItem;
	}

	/**
	 * @param i The i to get.
	 * @return Returns the i-th line of the log file.
	 */
	public ItemDescriptor[] getLogFileListingRowAt(int i)
	{
		ItemDescriptor[] idReturnValue = new ItemDescriptor[1];
		// Before load() succeeds there are no lines, so the row holds a single null item.
		if (m_vecLogFile == null)
		{
			return idReturnValue;
		}
		// The row id is "L" plus the index, so row 5 gets "L5". The index goes straight into the
		// line vector, so it must lie in 0..getLogFileListingRowCount()-1.
		idReturnValue[0]= new ItemDescriptor("L"+i,(String)m_vecLogFile.elementAt(i));
		return idReturnValue;
	}

	public int getLogFileListingRowCount()
	{
		if(m_vecLogFile == null)
		{
			return 0;
		}
		// The count is zero until load() has filled the vector, which includes the case of a
		// failed first load.
		return m_vecLogFile.size();
	}

	public int getLogFileListingRowStatus()
	{
		return 3;
	}

	/**
	 * @return Returns the m_cdLogFileListingStructure.
	 */
	public ColumnDescriptor[] getLogFileListingRowStructure()
	{
		return m_cdLogFileListingStructure;
	}

	public LogFileViewContentsBean()
	{
		super();
	}

	/**
	 * The reference variable for UTM
	 */
	private UserTaskManager m_utm;

	/**
	 * The reference variable for the user context
	 */
	private UserContext m_userCtx;

	/**
	 * The reference variable for the LogFile listing field.
	 */
	private ItemDescriptor m_idLogFileListing[][];

	/**
	 * The reference variable for the structure of each row in the LogFile
	 * listing.
	 */
	private ColumnDescriptor m_cdLogFileListingStructure[];

	/**
	 * The reference variable for array of selected ids
	 */
	private int[] m_iLogFileListingSelection;

	/**
	 * The reference variable for list of sort column in LogFile listing.
	 */
	private ColumnSortDescriptor[] m_csdLogFileListing;

	/**
	 * The reference variable for list of filter column in LogFile listing.
	 */
	private ColumnFilterDescriptor[] m_cfdLogFileListing;

	/**
	 * The reference variable for list of search column in LogFile listing.
	 */
	private TableSearchDescriptor m_tsdLogFileListing;
	
	private Vector m_vecLogFile;

	/**
	 * This method plays a significant role in loading this bean.
	 * 
	 * It fetches the selected log file of the Assembly Line from the system
	 * log and splits it into lines for the LogFile listing table.
	 * 
	 * @param none
	 * @return none
	 */
	public void load()
	{
		try
		{
			// The system log, config instance ID, Assembly Line name and log file name must all be
			// set before load(). They are passed through unchanged.
			String s = m_SystemLog.getALLog(m_ConfigInstanceID, m_ALName, m_SelectedLogFile);
			// String.split drops trailing empty strings, so blank lines at the end of the file are
			// not shown. An empty log still gives one empty row. With CRLF text, each line keeps
			// its trailing carriage return.
			String[] allRows=s.split("\n");
			m_vecLogFile=new Vector(allRows.length);
			for(int i=0;i<allRows.length;i++)
			{
				m_vecLogFile.add(allRows[i]);
			}	
		}
		catch (Exception e)
		{
			// Any failure is only logged, including a null log text reaching split. The previous
			// line vector is kept, so the table shows the old content or nothing.
			logger.log(Level.WARNING, AMCUtils.getTMSLogMessage(
				"LOG_FILE_VIEWER.ERROR_SHOWING_LOG_FILES",new String[] { m_SelectedLogFile,m_ALName, m_ConfigInstanceID }), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#verifyChanges()
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
		// No validation required here.
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#save()
	 */
	public void save()
	{
		// No save to handle here
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	public Capabilities getCapabilities()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent e)
	{
	}

	/**
	 * @param m_utm
	 *            Set UTM.
	 */
	public void setUTM(UserTaskManager m_utm)
	{
		this.m_utm = m_utm;
	}

	public void setUserContext(UserContext userCtx)
	{
		this.m_userCtx = userCtx;
	}
	
	public void setAssembyLine(String ALName)
	{
		this.m_ALName = ALName;
	}
	
	public void setConfigInstanceID(String strConfigInstanceID)
	{
		this.m_ConfigInstanceID = strConfigInstanceID;
	}
	
	public void setSystemLog(SystemLog systemLog)
	{
		this.m_SystemLog = systemLog;
	}
	
	public void setLogFileName(String logFileName)
	{
		m_SelectedLogFile = logFileName;
	}
}
