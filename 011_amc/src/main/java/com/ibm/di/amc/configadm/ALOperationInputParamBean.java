/*
 * Builds a panel for starting an assembly line with a chosen operation. It shows two editable
 * tables: one lists the assembly line's init attributes and the other lists the attributes of the
 * chosen operation. The setters must supply the task manager, user context, assembly line config,
 * operation name, config instance, AL name and server session before load() runs, because load()
 * uses them to fetch attribute names and size the backing tables. When the panel is confirmed,
 * verifyChanges() reads the edited rows back and packs them into a TaskCallBlock. It then asks the
 * config instance to start the named assembly line with that block.
 */
package com.ibm.di.amc.configadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;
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

public class ALOperationInputParamBean implements DataBean, TaskActionListener
{

	/**
	 * Backing rows for the init attribute table, allocated in load() with one row per init
	 * attribute and two cells each (name, value). The framework writes edited rows in through
	 * setInitAttrTableRowAt, and startALWithOperation reads the cell titles back.
	 */
	private ItemDescriptor[][] m_idInitAttrTable;
	private ColumnDescriptor[] m_cdInitAttrTableStructure;
	private int[] m_iInitAttrTableSelection;

	/**
	 * Backing rows for the operation attribute table, sized and used the same way as the init
	 * table but holding the selected operation's attributes.
	 */
	private ItemDescriptor[][] m_idOperationAttributeTable;
	private ColumnDescriptor[] m_cdOperationAttributeTableStructure;
	private int[] m_iOperationAttributeTableSelection;
	
		

	private UserTaskManager m_utm = null;
	private UserContext m_userCtx = null;

	private AssemblyLineConfig m_ALConfig;
	private String m_selectedOperation;
	private ConfigViewReportManager m_ReportManager = new ConfigViewReportManager();

	/**
	 * Attribute names fetched by load(); they drive row counts and the names shown in the tables
	 * before the user edits anything.
	 */
	private Vector m_vInitAttributes;
	private Vector m_vOperationAttributes;

	/**
	 * These flags are recomputed by each load() and only feed the check that hides the panel's
	 * content when both tables are empty.
	 */
	private boolean m_areInitAttrPresent = true;
	private boolean m_areOperAttrPresent = true;

	private ConfigInstance m_configInstance;
	private String m_ALName;
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	
	private Session m_serverSession = null;
	/**
	 * @param initAttrTableSelection The initAttrTableSelection to set.
	 */
	public void setInitAttrTableSelection(int[] initAttrTableSelection) throws IllegalUserDataException
	{
		m_iInitAttrTableSelection = initAttrTableSelection;
	}

	/**
	 * @return Returns the m_iInitAttrTableSelection.
	 */
	public int[] getInitAttrTableSelection()
	{
		return m_iInitAttrTableSelection;
	}

	/**
	 * @param index The row to set.
	 * @param values The row values to set.
	 */
	public void setInitAttrTableRowAt( int index, ItemDescriptor[] values )
			throws IllegalUserDataException
	{
		 // Replaces a whole row of the table that load() allocated, so load() must have run and
		 // index must be below the attribute count.
		 m_idInitAttrTable[index] = values;
	}

	/**
	 * @return Returns the init attribute name and an empty value for the given row.
	 */
	public ItemDescriptor[] getInitAttrTableRowAt( int index )
	{
		ItemDescriptor[] vActualValues = new ItemDescriptor[2] ;
		// An index past the end of the list yields a two-element array whose cells stay null. For
		// index 2 the ids are "OP_INIT_ATTRIBUTE_2" and "OP_INIT_ATTR_VALUE_2", and the value cell
		// starts empty.
		if(m_vInitAttributes != null && m_vInitAttributes.size() > index)
		{
		String key = (String)m_vInitAttributes.get(index) ;
		vActualValues[0] = new ItemDescriptor("OP_INIT_ATTRIBUTE_"+index, key);
		vActualValues[1] = new ItemDescriptor("OP_INIT_ATTR_VALUE_"+index,"");
		}
		return vActualValues;
	}

	/**
	 * Returns 0 before load() has run, so the table renders with no rows.
	 */
	public int getInitAttrTableRowCount()
	{
		 	if(m_vInitAttributes == null)
		 		return 0 ;
			return m_vInitAttributes.size() ;
	}

	public int getInitAttrTableRowStatus()
	{
		 
		return 3 ;
	}

	/**
	 * @return Returns ColumnDescriptor[].
	 */
	public ColumnDescriptor[] getInitAttrTableRowStructure()
	{
		 
		return m_cdInitAttrTableStructure ;
	}

	/**
	 * @param operationAttributeTableSelection The OperationAttributeTableSelection to set.
	 */
	public void setOperationAttributeTableSelection(int[] OperationAttributeTableSelection)
			throws IllegalUserDataException
	{
		    m_iOperationAttributeTableSelection=OperationAttributeTableSelection;
	}

	/**
	 * @return Returns the m_iOperationAttributeTableSelection.
	 */
	public int[] getOperationAttributeTableSelection()
	{
		return m_iOperationAttributeTableSelection;
	}

	/**
	 * @param index The row to set.
	 * @param values The row values to set.
	 */
	public void setOperationAttributeTableRowAt( int index, ItemDescriptor[] values )
			throws IllegalUserDataException
	{
		 m_idOperationAttributeTable[index] = values;
	}

	/**
	 * @return Returns the operation attribute name and an empty value for the given row.
	 */
	public ItemDescriptor[] getOperationAttributeTableRowAt( int index )
	{
		ItemDescriptor[] vActualValues = new ItemDescriptor[2] ;
		// Same layout as the init rows. For index 0 the ids are "OP_ATTRIBUTE_0" and
		// "OP_ATTR_VALUE_0", and the value cell starts empty.
		if(m_vOperationAttributes != null && m_vOperationAttributes.size() > index)
		{
			String key = (String)m_vOperationAttributes.get(index) ;
			vActualValues[0] = new ItemDescriptor("OP_ATTRIBUTE_"+index, key);
			vActualValues[1] = new ItemDescriptor("OP_ATTR_VALUE_"+index,"");
		}
		return vActualValues;
	}

	public int getOperationAttributeTableRowCount()
	{
			if(m_vOperationAttributes == null)
			 	return 0 ;
			
			return m_vOperationAttributes.size() ;
	}

	public int getOperationAttributeTableRowStatus()
	{
		return 3 ;
	}

	/**
	 * @return Returns ColumnDescriptor[].
	 */
	public ColumnDescriptor[] getOperationAttributeTableRowStructure()
	{
		return m_cdOperationAttributeTableStructure ;
	}

	

	/**
	 * @return Returns null.
	 */
	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * Starts the assembly line with the selected operation.
	 * @throws IllegalUserDataException
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
		// Any parse failure in startALWithOperation propagates as IllegalUserDataException. A
		// failure to start the assembly line is reported to the user and does not propagate.
		startALWithOperation() ; 
	}
	
	/**
	 * This method is called when the panel is first loaded at run time.
	 */
	public void load()
	{
		// Puts the operation name into the panel's heading label before the tables are built.
		m_utm.setValue("SelectedOperationLabel",AMCUtils.getTMSLabel("SELECTED_OPERATION_LABEL",
				new String[]{m_selectedOperation},m_userCtx.getLocale()));
		if(m_serverSession!=null)
		{
			// The boolean passed to getInitAttributes depends on the reported server version. It
			// is true only when the version string equals "6.1", and true is also used when no
			// session was set.
			if((TDISessionFactory.getInstance().getServerVersion(m_serverSession)).equals("6.1"))
			{
				m_vInitAttributes = m_ReportManager.getInitAttributes(m_ALConfig,true);
			}
			else
			{
				m_vInitAttributes = m_ReportManager.getInitAttributes(m_ALConfig,false);
			}
		}
		else
		{
			System.out.println("ERROR: Server is null in ALOperationInputParamBean.");
			m_vInitAttributes = m_ReportManager.getInitAttributes(m_ALConfig,true);
		}
		
		m_vOperationAttributes = m_ReportManager.getOperationAttributes(m_ALConfig,m_selectedOperation);

		// Both tables are allocated here from the fetched lists, and this must happen before the
		// framework pushes edited rows through the row setters.
		m_idInitAttrTable = new ItemDescriptor[m_vInitAttributes.size()][2];
		m_idOperationAttributeTable = new ItemDescriptor[m_vOperationAttributes.size()][2];

		m_cdInitAttrTableStructure = new ColumnDescriptor[0] ;
		m_iInitAttrTableSelection = new int[0] ;
		m_cdOperationAttributeTableStructure = new ColumnDescriptor[0] ;
		m_iOperationAttributeTableSelection = new int[0] ;
		
		// A table is shown and enabled only when it has at least one attribute, so an empty list
		// hides its table entirely.
		if(m_vInitAttributes != null && m_vInitAttributes.size()> 0)
		{
			m_utm.setShown("InitAttrTable", true);
			m_utm.setEnabled("InitAttrTable",true);
			m_areInitAttrPresent = true;
		}
		else
		{
			m_utm.setShown("InitAttrTable", false);
			m_utm.setEnabled("InitAttrTable", false);
			m_areInitAttrPresent = false;
		
			
		}
		
		if(m_vOperationAttributes != null && m_vOperationAttributes.size()> 0)
		{		
			m_utm.setShown("OpAttrTable", true);
			m_utm.setEnabled("OpAttrTable", true);
			m_areOperAttrPresent = true;
		}
		else
		{
			m_utm.setShown("OpAttrTable", false);
			m_utm.setEnabled("OpAttrTable", false);
			m_areOperAttrPresent = false;
			
		}

		// With neither list holding attributes, "String1" is hidden and an informational message
		// is shown instead.
		if(!m_areInitAttrPresent && !m_areOperAttrPresent)
		{
			m_utm.setShown("String1", false);
			AMCUtils.showMessage(AMCUtils.getTMSMessage("NO_INPUT_PARAMETERS_FOR_AL_OPERATION",m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
		}		

	}

	/**
	 * Nothing to save.
	 */
	public void save()
	{

	}

	/**
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent taskEvent)
	{
	}

	private void startALWithOperation()
	{					
			
			Entry initParams = null;
			Entry initWorkEntry = null;
			// A table with zero rows leaves its Entry null, so that part is not set on the
			// TaskCallBlock.
			if(m_idInitAttrTable.length > 0)
			{
				initParams = new Entry();
			
				for(int i=0;i<m_idInitAttrTable.length;i++)
				{					
					String attrName = m_idInitAttrTable[i][0].getTitle(); 
					String attrVal = m_idInitAttrTable[i][1].getTitle();
										
					// A value written as "Entry[...]" (starts with "Entry[" and ends with "]") is
					// parsed into a nested Entry. Any other text, such as "42", is stored as a
					// plain string attribute.
					if(attrVal.startsWith("Entry[") && attrVal.endsWith("]")){
						try {
							initParams.addAttributeValue(attrName,AMCUtils.parseToEntry(attrVal));
						} catch (Exception e) {
							logger.log(Level.WARNING,"",e);
							AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ERROR_WHILE_PARSING_ENTRY_STRING",
									new String[]{attrVal},m_userCtx.getLocale()),AMCUtils.getTMSLabel(
											"ERROR_MESSAGE_TITLE",m_userCtx.getLocale()),m_utm);
							// Aborts the whole start after showing the error, so no assembly line
							// is started with partly built parameters.
							throw new IllegalUserDataException();
						}
					} else {
						initParams.addAttributeValue(attrName,attrVal);
					}				
				}
				
			}
			// Operation attribute rows become the initial work entry rather than the init
			// parameters, using the same "Entry[...]" parsing rule.
			if(m_idOperationAttributeTable.length > 0)
			{
				initWorkEntry = new Entry();
				for(int i=0;i<m_idOperationAttributeTable.length;i++)
				{					
					String attrName = m_idOperationAttributeTable[i][0].getTitle(); 
					String attrVal = m_idOperationAttributeTable[i][1].getTitle();		
					
					if(attrVal.startsWith("Entry[") && attrVal.endsWith("]")){
						try {
							initWorkEntry.addAttributeValue(attrName,AMCUtils.parseToEntry(attrVal));
						} catch (Exception e) {
							logger.log(Level.WARNING,"",e);
							AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ERROR_WHILE_PARSING_ENTRY_STRING.2",
									new String[]{attrVal},m_userCtx.getLocale()),AMCUtils.getTMSLabel(
											"ERROR_MESSAGE_TITLE",m_userCtx.getLocale()),m_utm);
							throw new IllegalUserDataException();
						}
					} else {
						initWorkEntry.addAttributeValue(attrName,attrVal);
					}								
				}	
			}
			// The operation name is always set on the call block, while the init parameters and
			// the work entry are attached only when their tables had rows.
			TaskCallBlock tcb = new TaskCallBlock();
			tcb.setALOperation(m_selectedOperation);
			if(initParams != null)
			{
				tcb.setOperationInitParams(initParams);
			}
			if(initWorkEntry != null)
			{
				tcb.setInitialWorkEntry(initWorkEntry);
			}
			
			try
			{
				// Errors while starting are caught here and only shown as an error message naming
				// the AL, so verifyChanges still returns normally.
				m_configInstance.startAssemblyLine(m_ALName,tcb);
			}
			catch(Exception exp)
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("AL_START_FAILED_WITH_OPERATION",m_ALName,
				m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
			}
				
	}	
	
	 
	/**
	 * @param i_utm
	 *            The m_utm to set.
	 */
	public void setUTM(UserTaskManager i_utm)
	{
		m_utm = i_utm;

	}

	/**
	 * @param i_userCtx
	 *            The m_userCtx to set.
	 */
	public void setUserContext(UserContext i_userCtx)
	{
		m_userCtx = i_userCtx;

	}
	public void setSelectedAssemblyLine(AssemblyLineConfig alConfig)
	{
		m_ALConfig = alConfig;
	}
	
	public void setSelectedOperation(String operationName)
	{
		m_selectedOperation = operationName;
	}
	
	public void setConfigInstance(ConfigInstance configInstance)
	{
		m_configInstance = configInstance;
	}
	
	public void setSelectedALName(String ALName)
	{
		m_ALName = ALName;
	}
	
	public void setSelectedServerSession(Session serverSession) {
		m_serverSession = serverSession;
	}

}
