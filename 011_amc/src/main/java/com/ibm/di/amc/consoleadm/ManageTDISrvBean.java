package com.ibm.di.amc.consoleadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.configadm.TDIServerInfoHolder;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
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
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Bean provided to the Manage Server Panel
 */
public class ManageTDISrvBean implements DataBean, TaskActionListener
{
    //logger 
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	// variables that declared by implementing DataBean interface
    private ItemDescriptor[][] m_idTDIServersTable;
    private ColumnDescriptor[] m_cdTDIServersTableStructure;
    private int[] m_iTDIServersTableSelection;
    private ColumnFilterDescriptor[] m_cfdTDIServersTable;
    private TableSearchDescriptor m_tsdTDIServersTable;
    private ColumnSortDescriptor[] m_csdTDIServersTable;
    private UserTaskManager m_utm;
    private Vector m_vTDIServers;
    private SessionFactory m_SessionFactory;
    private UserContext m_uc = null;
    private String m_userID;

	/**
	 *  Returns the capabilities of this bean or null if the bean has no
	 *  user-defined capabilities.
	 *
	 *  @return The capabilities of this bean, or null if the bean has no
	 *  user-defined capabilities
	 */
	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 *  Verifies changes to the data in this data bean. Nothing is checked
	 *  here.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
	}

	/**
	 *  Sets the specified sort criteria for the specified table.
	 *
	 *  @param m_csdTDIServersTable An array of column sort descriptors,
	 *         specifying how the columns in the table should be sorted. This
	 *         value may be null.
	 */
	public void setTDIServersTableSortCriteria(ColumnSortDescriptor[] m_csdTDIServersTable)
	{
		this.m_csdTDIServersTable = m_csdTDIServersTable;
	}

	/**
	 *  Retrieves the current sort criteria for the specified table.
	 *
	 *  @return An array of column sort descriptors, each of which specifies
	 *          a column in the table and whether it should be sorted in
	 *          ascending or descending order, or null if there is no sort
	 *          criteria.
	 */
	public ColumnSortDescriptor[] getTDIServersTableSortCriteria()
	{
		return m_csdTDIServersTable;
	}

	/**
	 *  Sets the specified search criteria for the specified table.
	 *
	 *  @param m_tsdTDIServersTable A table search descriptor, specifying the
	 *         search criteria. If null, any previous search criteria should
	 *         be cleared.
	 */
	public void setTDIServersTableSearchCriteria(TableSearchDescriptor m_tsdTDIServersTable)
	{
		this.m_tsdTDIServersTable = m_tsdTDIServersTable;
	}

	/**
	 *  Searching is not supported; no matching row is ever found.
	 *
	 *  @param startRow The index of the row to start searching from.
	 *  @param forward Whether the search should be forwards (true) or
	 *         backwards (false).
	 *  @return Always -1.
	 */
	public int getTDIServersTableNextSearchResult(int startRow, boolean forward)
	{
		return -1;
	}

	/**
	 *  Sets the specified filter criteria for the specified table.
	 *
	 *  @param m_cfdTDIServersTable An array of column filter descriptors,
	 *         specifying the filter criteria. If null, any previous filter
	 *         criteria should be cleared.
	 */
	public void setTDIServersTableFilterCriteria(ColumnFilterDescriptor[] m_cfdTDIServersTable)
	{
		this.m_cfdTDIServersTable = m_cfdTDIServersTable;
	}

	/**
	 *  Retrieves the current filter criteria for the specified table.
	 *
	 *  @return An array of column filter descriptors, each of which specifies
	 *          a filter condition on the table's column, or null if there is
	 *          no filter criteria.
	 */
	public ColumnFilterDescriptor[] getTDIServersTableFilterCriteria()
	{
		return m_cfdTDIServersTable;
	}

	/**
	 *  Returns the number of filtered rows in the specified table.
	 *
	 *  @return Always 0.
	 */
	public int getTDIServersTableFilteredRowCount()
	{
		return 0;
	}

	/**
	 *  Sets the selected rows for the table (that is, the rows that are
	 *  highlighted in the table). If non-null, this is an array of int's,
	 *  each of which specifies a row in the table that is selected.
	 *
	 *  @param i An array of int's specifying which rows should be selected
	 *           in the table. Each value is a zero-based index. This value
	 *           may be null, indicating that no rows are selected.
	 */
	public void setTDIServersTableSelection(int i[]) throws IllegalUserDataException
	{
		this.m_iTDIServersTableSelection = i;
	}

	/**
	 *  Returns an array of int's indicating which rows are currently selected
	 *  (that is, which rows are highlighted) in the table.
	 *
	 *  @return The set of rows that are currently selected in the table.
	 *          Each value is a zero-based index. If the returned value is
	 *          null, no rows are selected.
	 */
	public int[] getTDIServersTableSelection()
	{
		return m_iTDIServersTableSelection;
	}

	/**
	 *  Stores the given row descriptors at the specified position.
	 *
	 *  @param index The indexed position in the table at which to store the
	 *               row. This is a zero-based index.
	 *  @param idRow An array of descriptors that defines the columns in the
	 *               row.
	 */
	public void setTDIServersTableRowAt(int index, ItemDescriptor[] idRow) throws IllegalUserDataException
	{
		m_idTDIServersTable[index] = idRow;
	}

	// Returns the descriptors for the cells in the specified row, used to
	// populate the table with the available TDI servers.
	public ItemDescriptor[] getTDIServersTableRowAt(int index)
	{
		// One cell per column: name, host, version, status, boot time and OS. Cells that are not
		// reached before an exception stay null.
		ItemDescriptor[] id = new ItemDescriptor[6];
		TDIServerInfoHolder tDIServerObject;
		Session m_Session;
		Locale m_locale;
		String s = null;
		String m_ImageSrc = null;

		// With no server list loaded, the row comes back as six null cells.
		if (m_vTDIServers == null || m_vTDIServers.size() < index)
		{
			return id;
		}
		try
		{
        	// The status image is attached only if the GIF exists under the directory named by the
        	// amc.resources.image.path system property. The image source stored on the cell is the
        	// path relative to that directory.
        	s = System.getProperty("amc.resources.image.path");
        	s = s+"/amc_images/component_running.gif";
        	tDIServerObject = (TDIServerInfoHolder) m_vTDIServers.elementAt(index);
            id[0] = new ItemDescriptor("S_Name_" + index, tDIServerObject.getServerName());
            id[1] = new ItemDescriptor("S_Host_" + index, tDIServerObject.getHostname());

            // Sessions are looked up by the server ID as a string. A null session is what marks
            // the server as stopped in this row.
            m_Session = TDISessionFactory.getInstance().getSessionForServer(tDIServerObject.getServerID() + "");
            if (m_Session != null)
            {
            	String sVersion = m_Session.getServerInfo().getServerVersion();
            	if (sVersion != null)
            	{
            		// Keeps only the text before the first '-', so "7.1-x" shows as "7.1". A '-'
            		// at position 0 leaves the string whole.
            		if (sVersion.indexOf('-') > 0)
            		{
            			sVersion = sVersion.substring(0,sVersion.indexOf('-'));
            		}
            	} else
            	{
            		// The version is shown as "-" when a running server reports none, the same as
            		// for a stopped server.
            		sVersion = "-";
            	}
                id[2] = new ItemDescriptor("S_Version_" + index, sVersion);
                id[3] = new ItemDescriptor("S_Status_" + index, 
                		AMCUtils.getTMSLabel("RUNNING", m_uc.getLocale()));
                if ((new File(s)).exists())
                {
                	m_ImageSrc = "/amc_images/component_running.gif";
                	id[3].setImageSrc(m_ImageSrc);
            	}
                m_locale = m_uc.getLocale();
            	// The date is in medium style and the time in long style, both in the user's
            	// locale.
            	DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
            													 DateFormat.LONG, 
            													 m_locale);
                String sBootTime = dformat.format(m_Session.getServerInfo().getServerBootTime());
                id[4] = new ItemDescriptor("S_BootTime_" + index, sBootTime);
                id[5] = new ItemDescriptor("S_OS_" + index, m_Session.getServerInfo().getOperatingSystem());
            } else
            {
                id[2] = new ItemDescriptor("S_Version_" + index, "-");
                id[3] = new ItemDescriptor("S_Status_" + index, 
                		AMCUtils.getTMSLabel("STOPPED", m_uc.getLocale()));
                s = System.getProperty("amc.resources.image.path");
                s = s+"/amc_images/component_not_running.gif";
                if ((new File(s)).exists())
                {
                	m_ImageSrc = "/amc_images/component_not_running.gif";
                	id[3].setImageSrc(m_ImageSrc);
                }
                id[4] = new ItemDescriptor("S_BootTime_" + index, "-");
                id[5] = new ItemDescriptor("S_OS_" + index, "-");
            }
		}catch(Exception e){
			// Any failure is only logged. The partly filled row is still returned so the table can
			// render.
			logger.log(Level.WARNING,"",e);
		}
        return id;

	}

	// Returns the number of rows in this data bean's table.
	public int getTDIServersTableRowCount()
	{
		if (m_vTDIServers == null)
		{
			return 0;
		}
		return m_vTDIServers.size();
	}

	/**
	 *  Reports on whether this bean supports the ability to add, delete, or
	 *  otherwise change the number of rows in its table.
	 *
	 *  @return The row status flags of the table.
	 */
	public int getTDIServersTableRowStatus()
	{
		return 3;
	}

	/**
	 *  Returns a set of descriptors defining the structure of the rows in
	 *  this data bean's table.
	 *
	 *  @return An array containing a column descriptor for each column in the
	 *          table managed by this data bean.
	 */
	public ColumnDescriptor[] getTDIServersTableRowStructure()
	{
		return m_cdTDIServersTableStructure;
	}

	/**
	 *  Loads the bean's data from its data source.
	 */
	public void load()
	{
		try
		{
			DBConnectionFactory.getInstance().getConnection();
            // If this throws, the previously loaded list stays in place.
            m_vTDIServers = AMCTDIServerManager.getInstance().getAllregisteredTDIServers();
		}catch(Exception e)
		{
			logger.log(Level.WARNING,"",e);
		}

		// The user context must be set before load(). The user name check below is exact and
		// case-sensitive.
		User m_user = (User) ((UserManagement)m_uc.getUserObject()).getObject("User");
		m_userID = m_user.getUserName();
		// only the super administrator may change the server list
		if (!m_userID.equals("superadmin"))
		{
			// These four entries are only ever disabled here. Nothing in this class enables them
			// again.
			m_utm.setEnabled("ContextMenu1.AddMenuOption", false);
			m_utm.setEnabled("ContextMenu1.EditMenuOption", false);
			m_utm.setEnabled("ContextMenu1.DeleteMenuOption", false);
			m_utm.setEnabled("ContextMenu1.ShutdownServerOption", false);
		}

	}

	/**
	 *  Save changes to bean's data. This method is invoked when the user
	 *  clicks the OK button in the item list panel.
	 */
	public void save()
	{
	}

	public void actionPerformed(TaskActionEvent taskActionEvent)
	{
		String m_actionCmnd =  taskActionEvent.getActionCommand();
		// Commands other than these four are ignored.
		if(m_actionCmnd.equals("ContextMenu1.AddMenuOption") )
		{
			launchAddPanel();
		}else if(m_actionCmnd.equals("ContextMenu1.EditMenuOption") )
		{
			launchEditPanel();
		}else if(m_actionCmnd.equals("ContextMenu1.DeleteMenuOption") )
		{
			deleteTDIServer();
		}else if(m_actionCmnd.equals("ContextMenu1.ShutdownServerOption") )
		{
			shutDownTDIServer();
		}
	}

	private void launchAddPanel()
	{
		AddTDIServerPanel m_addTDIServerPanel = new AddTDIServerPanel();
		m_addTDIServerPanel.setParentUTM(getUTM());
		m_addTDIServerPanel.setUserContext(getUserContext());
		m_addTDIServerPanel.init();
		// The list is reloaded and the table redrawn after the add panel's init() returns.
		load();
		m_utm.refreshElement("TDIServerTable");
	}

	private void launchEditPanel()
	{
		// store the table first so that the current selection is known
		TDIServerInfoHolder tDIServerObject;
		m_utm.storeElement("TDIServerTable");
		// A null selection counts as no selection. Only its first entry is used.
		if (m_iTDIServersTableSelection == null || m_iTDIServersTableSelection.length <=0 )
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("MANAGE_SRV.SELECT_SERVER_TO_EDIT",m_uc.getLocale()), m_utm,m_uc.getLocale());
		}else
		{
			EditTDIServerPanel m_editTDIServerPanel = new EditTDIServerPanel();
			int i = m_iTDIServersTableSelection[0];
			// The selection index is taken as a position in the list from the most recent load().
			tDIServerObject = (TDIServerInfoHolder) m_vTDIServers.elementAt(i);
			m_editTDIServerPanel.setServerObject(tDIServerObject);
			m_editTDIServerPanel.setParentUTM(getUTM());
			m_editTDIServerPanel.setUserContext(getUserContext());
			m_editTDIServerPanel.init();
			// The list is reloaded after the edit panel's init() returns, so any changes it made
			// show in the table.
			load();
			m_utm.refreshElement("TDIServerTable");
		}
	}

	private void shutDownTDIServer()
	{
		TDIServerInfoHolder tDIServerObject;
		Session m_Session;
		m_utm.storeElement("TDIServerTable");
		Locale m_locale = m_uc.getLocale();

		// A null selection counts as no selection. Only its first selected row is acted on.
		if (m_iTDIServersTableSelection == null || m_iTDIServersTableSelection.length <=0 )
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_SERVER_TO_SHUTDOWN",m_uc.getLocale()), m_utm,m_uc.getLocale());
		}else
		{
			int i = m_iTDIServersTableSelection[0];
			tDIServerObject = (TDIServerInfoHolder) m_vTDIServers.elementAt(i);
			int iServerID = tDIServerObject.getServerID();
			String m_serverName = ((TDIServerInfoHolder) m_vTDIServers.elementAt(i)).getServerName();
		    boolean m_OK = AMCUtils.getConfirmationWarning(AMCUtils.getTMSLabel("OK",m_locale),
		    										  AMCUtils.getTMSLabel("CANCEL",m_locale),
		    										  AMCUtils.getTMSMessage("SERVER_SHUTDOWN_WARNING",m_serverName,m_uc.getLocale()),
		    										  m_utm,
		    										  m_locale);
			if (m_OK)
			{
				boolean m_shutdownServer = false;
				// Having no session for the server counts as a failed shutdown.
				m_Session = TDISessionFactory.getInstance().getSessionForServer(iServerID + "");
				if (m_Session != null)
				{
					try
					{
						m_Session.shutDownServer();
						try
						{
							// Pauses two seconds after the shutdown request before the list is
							// reloaded. A failed sleep is only logged and still counts as success.
							Thread.sleep((long)(2000));
						}catch(Exception e){
							logger.log(Level.WARNING,"",e);
						}

					}catch(Exception e)
					{
							logger.log(Level.WARNING,"",e);
							// An exception from the shutdown request is reported to the user as a
							// failed shutdown.
							m_shutdownServer =true;
					}
				}else
				{
					m_shutdownServer = true;
				}
				if (m_shutdownServer)
				{
					AMCUtils.showErrorMessage(
							AMCUtils.getTMSMessage("SERVER_SHUTDOWN_FAILED",m_serverName,m_uc.getLocale()),
							m_utm,
							m_uc.getLocale()
								 );
				}else // If the server shutdown is successful, reload the server list.
				{
					// On success the list is reloaded here and again below.
					load();
					m_utm.refreshElement("TDIServerTable");
				}
			}
		}
		// This reload runs on every path, including no selection, a cancelled confirmation and a
		// failed shutdown.
		load();
		m_utm.refreshElement("TDIServerTable");
	}

    // new user task manager is passed when the panel is created
	public void setUTM(UserTaskManager m_utm)
	{
		this.m_utm = m_utm;
	}

	private void deleteTDIServer()
	{
		m_utm.storeElement("TDIServerTable");
		Locale m_locale = m_uc.getLocale();
		if (m_iTDIServersTableSelection == null || m_iTDIServersTableSelection.length <=0 )
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_SERVER_TO_DELETE",m_uc.getLocale()), m_utm,m_uc.getLocale());
		}else
		{
			int i = m_iTDIServersTableSelection[0];
			// The ID and name are read before the confirmation. The ID is what identifies the
			// server to delete.
			int iServerID = ((TDIServerInfoHolder) m_vTDIServers.elementAt(i)).getServerID();
			String m_serverName = ((TDIServerInfoHolder) m_vTDIServers.elementAt(i)).getServerName();
		    boolean m_OK = AMCUtils.getConfirmationWarning(AMCUtils.getTMSLabel("OK",m_locale),
		    										  AMCUtils.getTMSLabel("CANCEL",m_locale),
		    										  AMCUtils.getTMSMessage("SERVER_DELETE_WARNING",m_serverName,m_uc.getLocale()),
		    										  m_utm,
		    										  m_locale);
			if (m_OK)
			{
				// A false result is shown as a plain message, not an error.
				if (!AMCTDIServerManager.getInstance().deleteTDIServer(iServerID))
				{
					// Failed to delete the server
					AMCUtils.showMessage(
							AMCUtils.getTMSMessage("SERVER_DELETE_FAILED",m_serverName,m_uc.getLocale()),
							m_utm,
							m_uc.getLocale()
								 );
				}
			}
			// The reload runs whether or not the user confirmed.
			load();
			m_utm.refreshElement("TDIServerTable");
		}
	}

    public UserTaskManager getUTM()
    {
    	return this.m_utm;
    }

	public UserContext getUserContext()
	{
		return m_uc;
	}

	public void setUserContext(UserContext uc)
	{
		// This must be set before load(), getTDIServersTableRowAt() or any action, since all of
		// them read the locale or user from it.
		m_uc = uc;
	}

}
