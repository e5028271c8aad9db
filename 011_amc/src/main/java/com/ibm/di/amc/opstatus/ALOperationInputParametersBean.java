/*
 * Backs an input panel for one assembly-line operation, holding two two-column tables: one for the
 * assembly line's init attributes and one for the selected operation's attributes. The setters
 * supply the task manager, user context, assembly-line config, operation name, parent bean, value
 * entries and server session, and load() needs these before it runs. load() gets the attribute
 * name lists from ConfigViewReportManager, sizes the edit tables and shows or hides each table.
 * The row getters show each name with its current value, the framework writes edited rows back
 * through the row setters, and verifyChanges turns those rows into Entry objects for the parent
 * bean.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.configadm.ConfigViewReportManager;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.entry.Entry;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ALOperationInputParametersBean implements DataBean, TaskActionListener
{
	
	/**
	 * Edited init rows written back through setInitAttrTableRowAt; load() sizes it to one row of
	 * two cells (name, value) per init attribute, and verifyChanges reads it.
	 */
	private ItemDescriptor[][] 	m_idInitAttrTable;
	private ColumnDescriptor[]	m_cdInitAttrTableStructure;
	private int[]				m_iInitAttrTableSelection;	
	
	private ItemDescriptor[][]	m_idOperationAttrTable;
	private ColumnDescriptor[]	m_cdOperationAttrTableStructure;
	private int[]				m_iOperationAttrTableSelection;	


	private UserTaskManager		m_utm;
	private UserContext			m_userContext;
	private AssemblyLineConfig	m_ALConfig;
	private String				m_ALName;
	private String				m_selectedOperation;
	private ConfigInstance		m_configInstance;
	
	private Logger				logger = Logger.getLogger("com.ibm.di.amc"); 
	
	private ConfigViewReportManager  m_ReportManager		= new ConfigViewReportManager();
	/**
	 * Init attribute names from load(); index i is row i of both the display and the edit table.
	 */
	private Vector 								m_vInitAttributes;
	private Vector								m_vOperationAttributes;
	
	private boolean				m_areInitAttrPresent;		
	private boolean				m_areOperAttrPresent;
	
	/**
	 * Receives the selected operation and the built entries at the end of verifyChanges.
	 */
	private StartAssemblyLineBean m_parentBean;
	/**
	 * Holds the values shown in the init value column, looked up by attribute name; load() puts an
	 * empty Entry here when none was set.
	 */
	private Entry				m_initEntry;
	private Entry				m_opEntry;	

	private Session				m_ServerSession;
	
	public ALOperationInputParametersBean()
	{
		super();
	}

	public void setInitAttrTableSelection(int[] value) throws IllegalUserDataException
	{
		m_iInitAttrTableSelection = value;
	}

	
	public int[] getInitAttrTableSelection() 
	{
		return m_iInitAttrTableSelection;
	}
	

	public void setInitAttrTableRowAt(int index, ItemDescriptor[] row) throws IllegalUserDataException
	{
		m_idInitAttrTable[index] = row;
	}
	

	/**
	 * Cell 0 is the attribute name and cell 1 its value from m_initEntry, with the index in the
	 * item names: index 2 gives "OP_INIT_ATTRIBUTE_2" and "OP_INIT_ATTR_VALUE_2". Before load() or
	 * past the end of the list, both cells stay null.
	 */
	public ItemDescriptor[] getInitAttrTableRowAt(int index)
	{
		ItemDescriptor[] row = new ItemDescriptor[2];
		if (m_vInitAttributes != null && m_vInitAttributes.size() > index)
		{
			String attrName = (String)m_vInitAttributes.get(index);
			row[0] = new ItemDescriptor("OP_INIT_ATTRIBUTE_" + index, attrName);
			
			String attrValue = AMCUtils.extractStringFromEntry(m_initEntry, attrName);
			row[1] = new ItemDescriptor("OP_INIT_ATTR_VALUE_" + index, attrValue);
		}
		return row;
	}

	
	/**
	 * Row count follows the name list, so it is 0 before load() and when the assembly line has no
	 * init attributes.
	 */
	public int getInitAttrTableRowCount() 
	{
		if (m_vInitAttributes == null)
		{
			return 0;
		}
		return m_vInitAttributes.size();
	}
	

	public int getInitAttrTableRowStatus() 
	{
		return 3;
	}


	public ColumnDescriptor[] getInitAttrTableRowStructure()
	{
		return m_cdInitAttrTableStructure;
	}

	
	public void setOperationAttrTableSelection(int[] value) throws IllegalUserDataException
	{
		m_iOperationAttrTableSelection = value;
	}

	
	public int[] getOperationAttrTableSelection() 
	{
		return m_iOperationAttrTableSelection;
	}


	public void setOperationAttrTableRowAt(int index, ItemDescriptor[] row) throws IllegalUserDataException
	{
		m_idOperationAttrTable[index] = row;
	}


	/**
	 * Same rules as getInitAttrTableRowAt, but with the operation attribute list and m_opEntry.
	 */
	public ItemDescriptor[] getOperationAttrTableRowAt(int index)
	{
		ItemDescriptor[] row = new ItemDescriptor[2];

		if (m_vOperationAttributes != null && m_vOperationAttributes.size() > index)
		{
			String attrName = (String)m_vOperationAttributes.get(index);
			row[0] = new ItemDescriptor("OP_ATTRIBUTE_" + index, attrName);

			String attrValue = AMCUtils.extractStringFromEntry(m_opEntry, attrName);
			row[1] = new ItemDescriptor("OP_ATTR_VALUE_" + index, attrValue);
		}
		return row;
	}


	public int getOperationAttrTableRowCount() 
	{
		if (m_vOperationAttributes == null)
		{
			return 0;
		}
		return m_vOperationAttributes.size();
	}


	public int getOperationAttrTableRowStatus()
	{
		return 3;
	}


	public ColumnDescriptor[] getOperationAttrTableRowStructure()
	{
		return m_cdOperationAttrTableStructure;
	}

	public Capabilities getCapabilities() 
	{
		return null;
	}

	/**
	 * Each row's cell titles give the attribute name and value. A value that starts with "Entry["
	 * and ends with "]" is parsed into a nested Entry; any other value is stored as a plain
	 * string. An empty table leaves its Entry null, so the parent gets null rather than an empty
	 * Entry.
	 */
	public void verifyChanges() throws IllegalUserDataException 
	{
		Entry initParams = null;
		Entry opParams = null;
		if (m_idInitAttrTable.length > 0)
		{
			initParams = new Entry();
			for (int i = 0; i < m_idInitAttrTable.length; i++)
	        {
	            String attrName = m_idInitAttrTable[i][0].getTitle();
	            String attrValue = m_idInitAttrTable[i][1].getTitle();
	            if((attrValue.startsWith("Entry[")) && (attrValue.endsWith("]")))
	            {
	                try
	                {
	                    initParams.addAttributeValue(attrName, AMCUtils.parseToEntry(attrValue));
	                }
	                catch(Exception e)
	                {
	                	logger.log(Level.WARNING, "", e);
	                    String msg = AMCUtils.getTMSMessage("AM_CONFIG.ERROR_WHILE_PARSING_ENTRY_STRING", 
	                            new String[] {attrValue},
										  m_userContext.getLocale());
				        AMCUtils.showErrorMessage(msg,
				        	      AMCUtils.getTMSLabel("ERROR_MESSAGE_TITLE", 
				        	      m_userContext.getLocale()),
				        		  m_utm);
	                    
	                    throw new IllegalUserDataException();
	                }
	            }
	            else
	            {
	            	initParams.addAttributeValue(attrName, attrValue);
	            }
	        }
		}

		// Operation rows follow the same parsing rules, but use their own error message key.
		if (m_idOperationAttrTable.length > 0)
		{
			opParams = new Entry();
			for (int i = 0; i < m_idOperationAttrTable.length; i++)
	        {
		        String attrName = m_idOperationAttrTable[i][0].getTitle();
		        String attrValue = m_idOperationAttrTable[i][1].getTitle();
		        if((attrValue.startsWith("Entry[")) && (attrValue.endsWith("]")))
		        {
		            try
		            {
		            	opParams.addAttributeValue(attrName, AMCUtils.parseToEntry(attrValue));
		            }
		            catch(Exception e)
		            {
		            	logger.log(Level.WARNING, "", e);
	                    String msg = AMCUtils.getTMSMessage("AM_CONFIG.ERROR_WHILE_PARSING_ENTRY_STRING.2", 
			                    new String[] {attrValue},
										  m_userContext.getLocale());
				        AMCUtils.showErrorMessage(msg,
				        	      AMCUtils.getTMSLabel("ERROR_MESSAGE_TITLE", 
				        	      m_userContext.getLocale()),
				        		  m_utm);
			            throw new IllegalUserDataException();
		            }
		        }
		        else
		        {
		        	opParams.addAttributeValue(attrName, attrValue);
		        }
	        }
		}

		// Reached only when every row parsed; either entry may be null, as noted above.
		m_parentBean.setSelectedOperation(m_selectedOperation, initParams, opParams);
	}

	
	/**
	 * Runs only after the setters have supplied the task manager, user context, assembly-line
	 * config and selected operation. It first puts the operation name into the panel's label.
	 */
	public void load() 
	{
		m_utm.setValue("SelectedOperationLabel", AMCUtils.getTMSLabel("SELECTED_OPERATION_LABEL",
                                                                      new String[] {m_selectedOperation},
                                                                      m_userContext.getLocale()));

		if(m_ServerSession != null)
		{
	    	// The flag passed to getInitAttributes depends on the server version string: true for
	    	// "6.1", false for any other version.
	    	if(TDISessionFactory.getInstance().getServerVersion(m_ServerSession).equals("6.1"))
	    		m_vInitAttributes = m_ReportManager.getInitAttributes(m_ALConfig, true);
	    	else
	    		m_vInitAttributes = m_ReportManager.getInitAttributes(m_ALConfig, false);
		}
		else
		{
			System.out.println("ERROR: ALOpoerationInputParametersBean. Session is null. ");
			m_vInitAttributes = m_ReportManager.getInitAttributes(m_ALConfig, true);		
		}
		m_vOperationAttributes = m_ReportManager.getOperationAttributes(m_ALConfig,
		        																	m_selectedOperation);	

		// Each row starts with two null cells until the framework writes it back, and the row
		// counts match the name lists that verifyChanges walks.
		m_idInitAttrTable = new ItemDescriptor[m_vInitAttributes.size()][2];
		m_idOperationAttrTable = new ItemDescriptor[m_vOperationAttributes.size()][2];
		
		// Column structures and selections start empty on every load, and the getters return these
		// arrays.
		m_cdInitAttrTableStructure = new ColumnDescriptor[0];
		m_iInitAttrTableSelection = new int[0];
		m_cdOperationAttrTableStructure = new ColumnDescriptor[0];
		m_iOperationAttrTableSelection = new int[0];

		// A table is shown and enabled only when it has rows, and the flag records this for the
		// check below.
		if (m_vInitAttributes != null && m_vInitAttributes.size() > 0)
		{
			m_utm.setShown("InitTable", true);
			m_utm.setEnabled("InitTable", true);
			m_areInitAttrPresent = true;
		}
		else
		{
			m_utm.setShown("InitTable", false);
			m_utm.setEnabled("InitTable", false);
			m_areInitAttrPresent = false;
		}
		if(m_vOperationAttributes != null && m_vOperationAttributes.size() > 0)
		{
			m_utm.setShown("OpTable", true);
			m_utm.setEnabled("OpTable", true);
			m_areOperAttrPresent = true;
		}
		else
		{
			m_utm.setShown("OpTable", false);
			m_utm.setEnabled("OpTable", false);
			m_areOperAttrPresent = false;
		}
		
		// When there are neither init nor operation attributes, "String1" is hidden and a
		// localized notice is shown instead.
		if(!m_areInitAttrPresent && !m_areOperAttrPresent)
		{
			m_utm.setShown("String1", false);
			AMCUtils.showMessage(AMCUtils.getTMSMessage("NO_INPUT_PARAMETERS_FOR_AL_OPERATION.2",
														 m_userContext.getLocale()), 
							     m_utm,
							     m_userContext.getLocale());
		}

		// Entries given through setAttrEntry are kept; only null ones are replaced, so value
		// lookups always get an Entry.
		if(m_initEntry == null)
			m_initEntry = new Entry();
		if(m_opEntry == null)
			m_opEntry = new Entry();		
	}


	/**
	 * Nothing is stored here; edited values reach the parent only through verifyChanges.
	 */
	public void save() 
	{
	}


	public void actionPerformed(TaskActionEvent taskactionevent) 
	{
	}


	public void setUTM(UserTaskManager utm)
	{
		m_utm = utm;
	}
	

	public void setUserContext(UserContext uc)
	{
		m_userContext = uc;
	}


	public void setSelectedAssemblyLine(AssemblyLineConfig alconfig) 
	{
		m_ALConfig = alconfig;
	}


    public void setSelectedALName(String alname)
    {
        m_ALName = alname;
    }
    

    public void setSelectedOperation(String operation)
    {
        m_selectedOperation = operation;
    }

    
	public void setConfigInstance(ConfigInstance ci) 
	{
		m_configInstance = ci;
	}


	public void setParentBean(StartAssemblyLineBean bean)
	{
		m_parentBean = bean;
	}

	
	/**
	 * Supplies the value sources for both tables. Either one may be null, because load() replaces
	 * null with an empty Entry.
	 */
	public void setAttrEntry(Entry initEntry, Entry opEntry)
	{
		m_initEntry = initEntry;
		m_opEntry = opEntry;
	}
	
	/**
	 * Used only in load(), to pick the init-attribute flag from the server version.
	 */
	public void setServerSession(Session _session)
	{
		m_ServerSession = _session;
	}		
}
