/*
 * Supplies the rows of a read-only connector table for one assembly line to the UI task framework.
 * The caller sets the user context and the selected assembly line, then calls load, which fetches
 * ConnectorInfoHolder records through ConfigViewReportManager. The framework then pulls the row
 * count and each row by index, and each row is rendered as five localized columns. Sort, filter,
 * selection and search descriptors are only stored, and save, verifyChanges and actionPerformed do
 * nothing.
 */
package com.ibm.di.amc.configadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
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

public class ConnectorInfoBean implements DataBean, TaskActionListener
{

	private UserTaskManager m_utm;
	private UserContext m_userCtx;
	private AssemblyLineConfig m_ALConfig;

	// Data, structure and view state of the connector list table
	private ItemDescriptor						m_idConnectorListTable [][];
	private ColumnDescriptor					m_cdConnectorListTableStructure [];
	private int							m_iConnectorListTableSelection [];
	private ColumnFilterDescriptor				m_cfdConnectorListTable [];
	private TableSearchDescriptor			m_tsdConnectorListTable;
	private ColumnSortDescriptor			m_csdConnectorListTable [];

	/**
	 * Holders from the last load, one per connector in order; null before load runs or when the
	 * assembly line has no connectors.
	 */
	private Vector vConnectorInfo;
	
	public void setConnectorListTableSortCriteria(ColumnSortDescriptor[] sortCriteria) 
	{
		m_csdConnectorListTable = sortCriteria;
	
	}

	public ColumnSortDescriptor[] getConnectorListTableSortCriteria() 
	{
		return m_csdConnectorListTable;
	
	}

	public void setConnectorListTableSearchCriteria(TableSearchDescriptor searchCriteria) 
	{
		m_tsdConnectorListTable = searchCriteria;
		
	}

	public int getConnectorListTableNextSearchResult(int startRow, boolean forward) 
	{
		return -1;

	}

	public void setConnectorListTableFilterCriteria(
			ColumnFilterDescriptor[] filterCriteria) 
	{
		m_cfdConnectorListTable = filterCriteria;
		
	}


	public ColumnFilterDescriptor[] getConnectorListTableFilterCriteria() 
	{
		return m_cfdConnectorListTable;

	}

	public int getConnectorListTableFilteredRowCount() 
	{
		return 0;

	}

	public void setConnectorListTableSelection(int[] selection)
		throws IllegalUserDataException 
	{
		m_iConnectorListTableSelection = selection;
		
	}

	public int[] getConnectorListTableSelection() 
	{
		return m_iConnectorListTableSelection;

	}

	public void setConnectorListTableRowAt(int row, ItemDescriptor[] rowItems)
		throws IllegalUserDataException 
	{
		m_idConnectorListTable[row] = rowItems;
		
	}

	public ItemDescriptor[] getConnectorListTableRowAt(int row) 
	{
		// Always five slots, for the name, status, template, mode and parser type columns; slots
		// stay null when the row has no data.
		ItemDescriptor tempRow[] = new ItemDescriptor[5];
		ConnectorInfoHolder cH;
		if(vConnectorInfo == null)
			return tempRow;
		
		// Rows map directly to Vector indices; a row at or beyond the loaded size makes elementAt
		// throw.
		cH = (ConnectorInfoHolder) vConnectorInfo.elementAt(row);

		if(cH == null || cH.getConnectorName() == null)
			return tempRow;

		// Item IDs carry the row number, so each cell ID is distinct across the table; for
		// example, row 3 gives "C_Name3".
		tempRow[0] = new ItemDescriptor("C_Name" + row,cH.getConnectorName());
		
		// Enabled takes precedence, then passive. Labels are looked up by key for the user's
		// locale, so setUserContext must be called before any rows are fetched.
		if(cH.isEnabled())
			tempRow[1] = new ItemDescriptor("C_Enabled" + row, AMCUtils.getTMSLabel("CONN_ENABLED_YES",m_userCtx.getLocale()));
		else if(cH.isPassive())
			tempRow[1] = new ItemDescriptor("C_Enabled" + row, AMCUtils.getTMSLabel("CONN_PASSIVE",m_userCtx.getLocale()));
		else
			tempRow[1] = new ItemDescriptor("C_Enabled" + row, AMCUtils.getTMSLabel("CONN_ENABLED_NO",m_userCtx.getLocale()));
	
		tempRow[2] = new ItemDescriptor("C_Template" + row, cH.getTemplate());
		
		// A known mode becomes a localized label through its key; any other mode, including the
		// "-" placeholder, is shown as stored.
		String connectorModeOrg = getLocalisedConnectorMode(cH.getMode());
		String connectorMode = null;
		if (connectorModeOrg != null)
			connectorMode = AMCUtils.getTMSLabel(connectorModeOrg, m_userCtx.getLocale());
		else
			connectorMode = cH.getMode();
		tempRow[3] = new ItemDescriptor("C_Mode" + row, connectorMode);

		String parserType = null;
		String parserTypeOrg = cH.getParserType();
		// The value is trimmed and compared with case ignored, so " [Parent] " becomes the
		// inherit-parent label. A plain parser name passes through unchanged, and a null type
		// leaves the cell text null.
		if (null != parserTypeOrg)
		{
			parserTypeOrg = parserTypeOrg.trim();
			if (parserTypeOrg.equalsIgnoreCase("[parent]"))
			{
				parserType = AMCUtils.getTMSLabel("LOCALIZED.INHERIT.PARENT",m_userCtx.getLocale());
			}
			else if (parserTypeOrg.equalsIgnoreCase("[no inheritance]"))
			{
				parserType = AMCUtils.getTMSLabel("LOCALIZED.INHERIT.NONE",m_userCtx.getLocale());
			}
			else
			{
				parserType = parserTypeOrg;
			}
		}
		
		tempRow[4] = new ItemDescriptor("C_ParserType" + row, parserType);

		return tempRow;
	}

	/**
	 * Zero when load found no connectors or has not yet run.
	 */
	public int getConnectorListTableRowCount() 
	{
		if(vConnectorInfo == null)
			return 0;
		return vConnectorInfo.size();
	}

	public int getConnectorListTableRowStatus() 
	{
		return 3;

	}

	public ColumnDescriptor[] getConnectorListTableRowStructure() 
	{
		return m_cdConnectorListTableStructure;

	}

	/**
	 * @see com.ibm.ui.framework.DataBean#load()
	 */
	public void load() 
	{
		// Replaces the previous data wholesale. setSelectedAssemblyLine must be called first,
		// because the manager reads the connector count from the config it is given.
		vConnectorInfo = new ConfigViewReportManager().getConnectorInformation(m_ALConfig);
	}

	/**
	 * @see com.ibm.ui.framework.DataBean#verifyChanges()
	 */
	public void verifyChanges() throws IllegalUserDataException
	{

	}

	/**
	 * @see com.ibm.ui.framework.DataBean#save()
	 */
	public void save()
	{

	}

	/**
	 * @see com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	public Capabilities getCapabilities() 
	{
		return null;
	}

	/**
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent event) 
	{
		
	}
	
	public void setUTM(UserTaskManager utm)
	{
		m_utm = utm;
	}

	public void setUserContext(UserContext userContext) 
	{
		m_userCtx = userContext;
		
	}
	
	public void setSelectedAssemblyLine(AssemblyLineConfig ALConfig)
	{
		m_ALConfig = ALConfig;
	}
	
	/**
	 * Maps the ten recognized modes to tms keys after trimming and ignoring case; for example, "
	 * iterator" gives "LOCALIZED.ITERATOR". Null or any unlisted mode returns null, so the caller
	 * shows the raw value.
	 */
	private String getLocalisedConnectorMode(String connectorMode)
	{
		// Map the connector mode to its tms key for a localized label
		if (null != connectorMode)
		{
			String connModeOrg = connectorMode.trim();
			if (connModeOrg.equalsIgnoreCase("AddOnly"))
			{
				return "LOCALIZED.ADDONLY";
			}
			else if (connModeOrg.equalsIgnoreCase("CallReply")) 
			{
				return "LOCALIZED.CALLREPLY";
			}
			else if (connModeOrg.equalsIgnoreCase("Delete")) 
			{
				return "LOCALIZED.DELETE";
			}
			else if (connModeOrg.equalsIgnoreCase("Delta")) 
			{
				return "LOCALIZED.DELTA";
			}
			else if (connModeOrg.equalsIgnoreCase("Iterator")) 
			{
				return "LOCALIZED.ITERATOR";
			}
			else if (connModeOrg.equalsIgnoreCase("Lookup")) 
			{
				return "LOCALIZED.LOOKUP";
			}
			else if (connModeOrg.equalsIgnoreCase("Server")) 
			{
				return "LOCALIZED.SERVER";
			}
			else if (connModeOrg.equalsIgnoreCase("Update")) 
			{
				return "LOCALIZED.UPDATE";
			}
			else if (connModeOrg.equalsIgnoreCase("Script")) 
			{
				return "LOCALIZED.SCRIPT";
			}
			else if (connModeOrg.equalsIgnoreCase("Function")) 
			{
				return "LOCALIZED.FUNCTION";
			}
			else return null;
		}
		else return null;
	}

}
