/*
 * Edits an existing config view through three wizard steps: choose which assembly lines it
 * exposes, choose property keys for each property store, and choose an optional health-check
 * assembly line. load() reads the view's saved assembly lines, property keys and health line by
 * m_ConfigViewID, then marks the saved lines as selected. The UI framework reads and writes each
 * table through the getter and setter groups. getNextGroup moves between steps and builds the next
 * panel. verifyChanges checks the result and writes it back through updateConfigView. setUTM,
 * setUserContext and setSelectedConfigView must run before load, because load and the later steps
 * read m_utm, m_UserCTX and m_ConfigViewID.
 */
package com.ibm.di.amc.configadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.TDIProperties;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StateMachine;
import com.ibm.ui.framework.TableSearchDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves as the data bean for all three panels, as the state machine that picks the next panel,
 * and as the listener for the health-check radio group.
 */
public class EditConfigViewBean implements TaskActionListener,TaskSelectionListener,DataBean,StateMachine {

    private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
    
	private UserTaskManager m_utm;
	private UserTaskManager m_ParentUTM;
	private UserContext m_UserCTX;
	/**
	 * Numeric id of the config view being edited; it is turned into a string for the
	 * TDISessionFactory lookups.
	 */
	private int m_ConfigViewID;	
    /**
     * Assembly line names saved for this view; load tests each current name against it with
     * contains.
     */
    private Vector m_vPrevALSelectedDB;
    /**
     * Maps a real property store name to a Vector of the key names selected in that store. load
     * fills it, saveTDIProperties replaces one store's entry at a time, and verifyChanges passes
     * it to updateConfigView.
     */
    private Hashtable m_TDIPHashTable;
    /**
     * Name of the health-check assembly line saved for this view, or null; prepareHealthALPanel
     * preselects it when it is still exposed.
     */
    private String m_PrevHealthAL;
    
    /**
     * Source of assembly line names, their comments and the property stores; load sets it from the
     * view id.
     */
    private ConfigInstance m_configInstance;

	//-----------------------------First Panel variables-----------------------------------
    private String[] m_AssemblyLines; // list of Assembly lines
    private ItemDescriptor [][] m_idAssemblyLines;
    private ColumnDescriptor[] m_cdAssemblyLinesStructure;	
    /**
     * Positions in m_AssemblyLines, not names; load fills it from the saved lines and the
     * framework replaces it through setAssemblyLinesSelection.
     */
    private int[] m_iAssemblyLinesSelection; //Index ALs exposed in CV
    private ColumnFilterDescriptor[] m_cfdAssemblyLines;
    private TableSearchDescriptor m_tsdAssemblyLines;
    private ColumnSortDescriptor[] m_csdAssemblyLines;

    //---------------------------- Health AL panel variables---------------------
    private boolean m_bNoHealthAL;  // true when no health check assembly line is used
    private ItemDescriptor [][] m_idAvailableHealthAL;
    private ColumnDescriptor[] m_cdAvailableHealthALStructure;
    /**
     * Row positions in m_ALsExposedInConfigView; verifyChanges uses only the first entry.
     */
    private int[] m_iAvailableHealthALSelection;
    private ColumnFilterDescriptor[] m_cfdAvailableHealthAL;
    private TableSearchDescriptor m_tsdAvailableHealthAL;
    private ColumnSortDescriptor[] m_csdAvailableHealthAL;

    //---------------------------- TDI Properties panel variables----------------
    private String m_sPropertyStores;
    /**
     * One descriptor per store; each title is the label shown to the user, which may be localized,
     * not the real store name.
     */
    private ValueDescriptor[] m_vdPropertyStores;     // All Property Stores in this CV
    
    private ItemDescriptor [][] m_idPropertyListTable;
    private ColumnDescriptor[] m_cdPropertyListTableStructure;
    /**
     * Positions in m_vProperties for the store currently shown; null or trimmed by
     * refreshProperitesPanel.
     */
    private int[] m_iPropertyListTableSelection ;    //Indexes of selected properties
    private ColumnFilterDescriptor[] m_cfdPropertyListTable;
    private TableSearchDescriptor m_tsdPropertyListTable;
    private ColumnSortDescriptor[] m_csdPropertyListTable;
    
    

    /**
     * Filled by getAssemblyLinesRowAt at the same position as m_AssemblyLines; positions whose
     * rows were never read stay null.
     */
    private Vector m_ALsAvailable; //From session

    private Locale locale = null;
    /**
     * Maps a displayed store label back to the real store name; built in prepareTDIPropertiesPanel
     * and used by refreshProperitesPanel and saveTDIProperties.
     */
    private Hashtable localeSpecPropertyStore = null;
    
	
    //Steps for ConfigView creation..
    private static final int STEP_AL_TO_EXPOSE = 0;
    private static final int STEP_TDIP_TO_EXPOSE= 1;
    private static final int STEP_HEALTH_AL= 2;
    
    /**
     * Key/value holders for the store currently shown, in the order of getPropertyStoreKeys; table
     * row i is element i.
     */
    private Vector m_vProperties;
    /**
     * Holders for the selected assembly lines in selection order; these are the rows of the
     * health-check table.
     */
    private Vector m_ALsExposedInConfigView; //ALs selected in the first step
    
    /**
     * Holds "Include3.Group9" when "no health check" is chosen and null when a line from the list
     * is used.
     */
    private String[] m_sNoHealthALSelection; 
    
    public EditConfigViewBean() {
    }
    
	public void actionPerformed(TaskActionEvent taskactionevent) {
	}
	
	public void setAssemblyLinesSortCriteria(ColumnSortDescriptor[] acolumnsortdescriptor)
    {
        m_csdAssemblyLines = acolumnsortdescriptor;
    }

    public ColumnSortDescriptor[] getAssemblyLinesSortCriteria()
    {
        return m_csdAssemblyLines;
    }

    public void setAssemblyLinesSearchCriteria(TableSearchDescriptor tablesearchdescriptor)
    {
        m_tsdAssemblyLines = tablesearchdescriptor;
    }

    /**
     * Returns -1 for every call and performs no search.
     */
    public int getAssemblyLinesNextSearchResult(int i, boolean flag)
    {
        return -1;
    }

    public void setAssemblyLinesFilterCriteria(ColumnFilterDescriptor[] acolumnfilterdescriptor)
    {
        m_cfdAssemblyLines = acolumnfilterdescriptor;
    }

    public ColumnFilterDescriptor[] getAssemblyLinesFilterCriteria()
    {
        return m_cfdAssemblyLines;
    }

    public int getAssemblyLinesFilteredRowCount()
    {
        return 0;
    }

    public void setAssemblyLinesSelection(int[] ai)
        throws IllegalUserDataException
    {
        m_iAssemblyLinesSelection = ai;
    }

    public int[] getAssemblyLinesSelection()
    {
        return m_iAssemblyLinesSelection;
    }

    public void setAssemblyLinesRowAt(int i, ItemDescriptor[] aitemdescriptor)
        throws IllegalUserDataException
    {
        m_idAssemblyLines[i] = aitemdescriptor;
    }

    /**
     * Builds a two-cell row of the line name and its user comment, with a null comment shown as
     * "". It also caches the pair in m_ALsAvailable for prepareHealthALPanel. Before load has set
     * the names it returns two empty cells.
     */
    public ItemDescriptor[] getAssemblyLinesRowAt(int i)
    {
        ItemDescriptor aitemdescriptor[] = new ItemDescriptor[2];
        
        if (m_AssemblyLines == null)
        {
             return aitemdescriptor;
        }

        try {
            String ALName = m_AssemblyLines[i];
            // A lookup failure here, or an index outside m_AssemblyLines, is logged below, and the
            // row comes back with null cells.
            String ALDesc = m_configInstance.getConfiguration().getAssemblyLine(ALName).getUserComment();
           
            if (ALDesc == null)
            	ALDesc = "";
            
            aitemdescriptor[0] = new ItemDescriptor("AL_Name_" + i,ALName );
            aitemdescriptor[1] = new ItemDescriptor("AL_Desc_" + i, ALDesc);

           
            if (m_ALsAvailable ==null)
            	m_ALsAvailable = new Vector();
            
          // Each row is stored at its own position, so prepareHealthALPanel can index
          // m_ALsAvailable by assembly line position whatever order rows are read in.
          if (m_ALsAvailable.size() < m_AssemblyLines.length)
              m_ALsAvailable.setSize(m_AssemblyLines.length);
          // For example, with five lines, reading row 3 first grows the vector to five null slots,
          // then fills slot 3.
          m_ALsAvailable.set(i, new IDNameHolder(ALName, ALDesc));
            
        }catch (Exception e) {
           logger.log(Level.WARNING, "", e);
        }
       
        return aitemdescriptor;
    }

    public int getAssemblyLinesRowCount()
    {
        if (m_AssemblyLines == null)
            return 0;
        else
            return m_AssemblyLines.length;
    }

    public int getAssemblyLinesRowStatus()
    {
        return 3;
    }

    public ColumnDescriptor[] getAssemblyLinesRowStructure()
    {
        return m_cdAssemblyLinesStructure;
    }

    
    public boolean isNoHealthAL()
    {
        return m_bNoHealthAL;
    }

    public void setAvailableHealthALSortCriteria(ColumnSortDescriptor[] acolumnsortdescriptor)
    {
        m_csdAvailableHealthAL = acolumnsortdescriptor;
    }

    public ColumnSortDescriptor[] getAvailableHealthALSortCriteria()
    {
        return m_csdAvailableHealthAL;
    }

    public void setAvailableHealthALSearchCriteria(TableSearchDescriptor tablesearchdescriptor)
    {
        m_tsdAvailableHealthAL = tablesearchdescriptor;
    }

    public int getAvailableHealthALNextSearchResult(int i, boolean flag)
    {
        return -1;
    }

    public void setAvailableHealthALFilterCriteria(ColumnFilterDescriptor[] acolumnfilterdescriptor)
    {
        m_cfdAvailableHealthAL = acolumnfilterdescriptor;
    }

    public ColumnFilterDescriptor[] getAvailableHealthALFilterCriteria()
    {
        return m_cfdAvailableHealthAL;
    }

    public int getAvailableHealthALFilteredRowCount()
    {
        return 0;
    }

    public void setAvailableHealthALSelection(int[] ai)
        throws IllegalUserDataException
    {
        m_iAvailableHealthALSelection = ai;
    }

    public int[] getAvailableHealthALSelection()
    {
        return m_iAvailableHealthALSelection;
    }

    public void setAvailableHealthALRowAt(int i, ItemDescriptor[] aitemdescriptor)
        throws IllegalUserDataException
    {
        m_idAvailableHealthAL[i] = aitemdescriptor;
    }

    /**
     * Returns two empty cells when no lines are exposed yet. Otherwise cell 0 is the line name and
     * cell 1 its comment, both taken from the holder built in prepareHealthALPanel.
     */
    public ItemDescriptor[] getAvailableHealthALRowAt(int i)
    {
        ItemDescriptor [] ids = new ItemDescriptor[2];

        if ((m_ALsExposedInConfigView==null) || (m_ALsExposedInConfigView.size()<i)) //i starts with 0
            return ids;
        
        IDNameHolder ss = null;
        try {
            ss = (IDNameHolder)m_ALsExposedInConfigView.elementAt(i);
       
            ids[0] = new ItemDescriptor("h_name_"+i,ss.getID() );
            ids[1] = new ItemDescriptor("h_desc_"+i, ss.getName());

        
        }catch (Exception e) {
           logger.log(Level.WARNING, "", e);
        }

        return ids;
    }

    /**
     * Row count follows m_ALsExposedInConfigView, which is rebuilt each time the health step is
     * prepared.
     */
    public int getAvailableHealthALRowCount()
    {
        if (m_ALsExposedInConfigView == null)
            return 0;
        else
            return m_ALsExposedInConfigView.size();
    }

    public int getAvailableHealthALRowStatus()
    {
        return 3;
    }

    public ColumnDescriptor[] getAvailableHealthALRowStructure()
    {
        return m_cdAvailableHealthALStructure;
    }

    public ValueDescriptor[] getPropertyStoresList()
    {
        return m_vdPropertyStores;
    }    
    
  
    /**
     * Called when the user picks another store. The old store's selection must be saved first:
     * saveTDIProperties reads m_vProperties and the selection of the old store, and
     * refreshProperitesPanel then replaces both.
     */
    public void setPropertyStores(String s)
        throws IllegalUserDataException
    {       
        //Save current selections
        saveTDIProperties(m_sPropertyStores);
        
        m_sPropertyStores = s;
        
        refreshProperitesPanel(s);
    }

    public String getPropertyStores()
    {
        return m_sPropertyStores;
    }
    

    public void setPropertyListTableSortCriteria(ColumnSortDescriptor[] acolumnsortdescriptor)
    {
        m_csdPropertyListTable = acolumnsortdescriptor;
    }

    public ColumnSortDescriptor[] getPropertyListTableSortCriteria()
    {
        return m_csdPropertyListTable;
    }

    public void setPropertyListTableSearchCriteria(TableSearchDescriptor tablesearchdescriptor)
    {
        m_tsdPropertyListTable = tablesearchdescriptor;
    }

    public int getPropertyListTableNextSearchResult(int i, boolean flag)
    {
        return -1;
    }

    public void setPropertyListTableFilterCriteria(ColumnFilterDescriptor[] acolumnfilterdescriptor)
    {
        m_cfdPropertyListTable = acolumnfilterdescriptor;
    }

    public ColumnFilterDescriptor[] getPropertyListTableFilterCriteria()
    {
        return m_cfdPropertyListTable;
    }

    public int getPropertyListTableFilteredRowCount()
    {
        return 0;
    }

    public void setPropertyListTableSelection(int[] ai)
        throws IllegalUserDataException
    {
        m_iPropertyListTableSelection = ai;
    }

    public int[] getPropertyListTableSelection()
    {
        return m_iPropertyListTableSelection;
    }

    public void setPropertyListTableRowAt(int i, ItemDescriptor[] aitemdescriptor)
        throws IllegalUserDataException
    {
        m_idPropertyListTable[i] = aitemdescriptor;
    }

    /**
     * Unlike the other row getters, this returns null rather than empty cells when no properties
     * are loaded. Cell 0 is the key and cell 1 the value, or asterisks for an encrypted one.
     */
    public ItemDescriptor[] getPropertyListTableRowAt(int i)
    {
        if ((m_vProperties==null) || (m_vProperties.size()<i)) //i starts with 0
            return null;
        
        ItemDescriptor [] ids = new ItemDescriptor[2];
        IDNameHolder ss = null;
        try {
            ss = (IDNameHolder)m_vProperties.elementAt(i);
       
            ids[0] = new ItemDescriptor("Key_"+i,ss.getID() );
            ids[1] = new ItemDescriptor("Val_"+i, ss.getName());
        
        }catch (Exception e) {
           logger.log(Level.WARNING, "", e);
        }
        
        
        return ids;
        
        
    }

    public int getPropertyListTableRowCount()
    {
        if (m_vProperties==null)
            return 0;
        else
            return m_vProperties.size();
    }

    public int getPropertyListTableRowStatus()
    {
        return 3;
    }

    public ColumnDescriptor[] getPropertyListTableRowStructure()
    {
        return m_cdPropertyListTableStructure;
    }

    
    public void setNoHealthALSelection(String[] as)
        throws IllegalUserDataException
    {
        m_sNoHealthALSelection = as;
    }

    public String[] getNoHealthALSelection()
    {
        return m_sNoHealthALSelection;
    }
    
    /**
     * Loads the saved state of the view and the current assembly line names, then selects the
     * names that were saved before. For example, names [A,B,C] with saved {C,A} give a selection
     * of [0,2], in name order rather than saved order.
     */
    public void load() {
        
        m_vPrevALSelectedDB = AMCConfigManager.getInstance().getALsOfConfigView(m_ConfigViewID);
        m_TDIPHashTable = AMCConfigManager.getInstance().getPropertiesOfConfigView(m_ConfigViewID);
        printHashTable(m_TDIPHashTable);
        
        m_PrevHealthAL = AMCConfigManager.getInstance().getHealthALForConfigView(m_ConfigViewID);
        
        // The int id becomes a string by concatenation with "".
        m_configInstance = TDISessionFactory.getInstance().getConfigInstanceForConfigView((m_ConfigViewID + "") );
          try{    	      
	          
	          // Everything from here to the end is inside the try, so a failure leaves the later
	          // fields, locale included, unset and is only logged.
	          m_AssemblyLines = m_configInstance.getAssemblyLinesNames();	          
	          Vector vIndexes = new Vector();
	          for (int j=0; j<m_AssemblyLines.length; j++) {
	              if (m_vPrevALSelectedDB.contains(m_AssemblyLines[j])) {
	                  vIndexes.add(new Integer(j));
	              }
	          }
	          
	          // Copies the boxed positions into the int array the table selection uses.
	          m_iAssemblyLinesSelection = new int[vIndexes.size()];
	          for (int s=0; s<vIndexes.size(); s++)
	              m_iAssemblyLinesSelection[s] = ((Integer)vIndexes.elementAt(s)).intValue();
	          	          
	          // Kept for localizing the built-in store labels in prepareTDIPropertiesPanel.
	          locale = m_UserCTX.getLocale();	          
	          
	          
          } catch(Exception e) {
              logger.log(Level.WARNING, "", e);
          }
          
}
   
    /**
     * Walks every key and casts its value to Vector, so it needs a non-null table whose values are
     * all Vectors. load calls it outside its try block.
     */
    private void printHashTable(Hashtable hTable) {
        
        Enumeration e1 = hTable.keys();
        Object vTemp;
        Vector vcTemp; 
        String s = null;
        while(e1.hasMoreElements())
        {
            s = (String)e1.nextElement();
            vTemp =  hTable.get(s);
            vcTemp = (Vector)vTemp;
            for (int i =0; i<vcTemp.size(); i++) {
                
            }
            
        } 
    }
    
    
    /**
     * Checks that a health line is picked when a health check is chosen, then saves the exposed
     * lines, the property selections and the health line. A check failure or a failed update shows
     * a message and throws IllegalUserDataException.
     */
    public void verifyChanges() throws IllegalUserDataException {
               
       // m_bNoHealthAL holds the status of the radio button
        if (!m_bNoHealthAL) { // use selected AL for health check

            // Reached only when the radio group says a health line from the list is used but no
            // row is selected.
            if (m_iAvailableHealthALSelection == null || m_iAvailableHealthALSelection.length <= 0)
            {  
                AMCUtils.showErrorMessage(
                        AMCUtils.getTMSMessage("EDIT_CV_HEALTH_AL_OR_CHECKBOX_ERROR",m_UserCTX.getLocale()),
                        m_utm, 
                        m_UserCTX.getLocale());                
               
                throw new IllegalUserDataException();
                
            }
           
        }
        
        
    
        // Only names are sent, in the order of the health table rows.
        Vector vALExposedInEachCView = new Vector();
        for (int i=0; i<m_ALsExposedInConfigView.size(); i++) {
            
             IDNameHolder s =   (IDNameHolder)m_ALsExposedInConfigView.elementAt(i);
             vALExposedInEachCView.add(s.getID());
        }  
        
        String sHealthAL = null;
        if (!m_bNoHealthAL) { // UserSelection - health-check
            // The selected row position indexes m_ALsExposedInConfigView, the same list that fills
            // the health table.
            IDNameHolder s =  (IDNameHolder) m_ALsExposedInConfigView.elementAt(m_iAvailableHealthALSelection[0]);
            sHealthAL = s.getID();
        }
        
        // If the properties step was skipped, m_TDIPHashTable still holds what load read, so those
        // selections are saved unchanged.
        boolean bRetVal = AMCConfigManager.getInstance().updateConfigView(m_ConfigViewID, 
            vALExposedInEachCView, m_TDIPHashTable, !m_bNoHealthAL, sHealthAL);                
        
        if (bRetVal) {
            AMCUtils.showMessagePanel(
                            AMCUtils.getTMSMessage("CONFIG_VIEW_EDIT_SUCCESS",m_UserCTX.getLocale()),
                             m_utm, m_UserCTX.getLocale());
        } else { 
            AMCUtils.showErrorMessagePanel(
                    AMCUtils.getTMSMessage("EDIT_CV_FAILED",m_UserCTX.getLocale()), m_utm,m_UserCTX.getLocale());
                    
            throw new IllegalUserDataException();
        }            
        
        
        
       
    }
    
    public void save() {       	

    }
    
    public Capabilities getCapabilities() {
        return null;
    }
    
    /**
     * Step 0 stays put when no line is selected. Otherwise it goes to the properties step, or
     * straight to the health step when the session is null or the server reports "6.0". Step 1
     * saves the current store's keys and goes to step 2. Any other state is returned unchanged.
     */
    public int getNextGroup(int currentstate) {
        int nextstate=currentstate;
               
        switch (nextstate){
            
	        case STEP_AL_TO_EXPOSE:
	            		            
	            int[] alsSelected  = getAssemblyLinesSelection();	            
	            if (alsSelected==null || alsSelected.length<=0 ) {
	                AMCUtils.showErrorMessage(
	                        AMCUtils.getTMSMessage("EDIT_CV_ASSEMBLYLINE_SELECT_MANDATORY",m_UserCTX.getLocale()),
	                        m_utm, m_UserCTX.getLocale()
	                        );
	                                     
	                nextstate=STEP_AL_TO_EXPOSE;
	                break;
	            } 
	                                    
	            
	            //Skip the properties step when there is no session or the remote server version is 6.0
	            
	            Session session = TDISessionFactory.getInstance().getSessionForConfigView((m_ConfigViewID+""));
	            String version = TDISessionFactory.getInstance().getServerVersion(session);

	            // version is read before session is null-checked, and the null check comes first
	            // in this condition.
	            if  ((session==null) || (version.equals("6.0")) ) {
	                logger.log(Level.INFO, "Detected remote server version:" +  version + ". Skipping properties step.");
	                nextstate=STEP_HEALTH_AL;
	                //Process health AL panel
	                prepareHealthALPanel();
	                break;
	            } 
	            
	            nextstate=STEP_TDIP_TO_EXPOSE;
	          
	                        
	            //GetTDIProperties
	            prepareTDIPropertiesPanel();
	           
	            break;
	            
	        case  STEP_TDIP_TO_EXPOSE:	           
	            
	            //Save property keys selects 
	            saveTDIProperties(getPropertyStores());
	
	            nextstate=STEP_HEALTH_AL;
	            prepareHealthALPanel();
	            break;
	    }// end of switch
        
        return nextstate;
    }
    
    /**
     * Builds the label-to-name map and the store dropdown, then shows the first store. The four
     * built-in stores get a localized label from their message key, and other stores use their own
     * name as label.
     */
    private void prepareTDIPropertiesPanel() {
        
        try {	            
	            List store = m_configInstance.getTDIProperties().getPropertyStoreNames();
	            //Resolve for localized name
	            localeSpecPropertyStore = new Hashtable();
	            
	            String storeName = null;
	            String tmsKey = null;
	                        
	            // A null name is skipped, which leaves a null slot at the end of
	            // m_vdPropertyStores.
	            for (int i=0; i<store.size(); i++) {
	                storeName = (String)store.get(i);
	                if (storeName==null) {
	                    continue;
	                }
	                
	                if (storeName.equals("Global-Properties") || 	                        
	                        storeName.equals("Java-Properties") ||
	                        storeName.equals("Solution-Properties") ||
	                        storeName.equals("System-Properties")) {
	                                            
	                    tmsKey = getTMSKey(storeName);
	                    // Uses the locale saved in load.
	                    localeSpecPropertyStore.put(AMCUtils.getTMSLabel(tmsKey,locale) , storeName);
	                } else {
	                    localeSpecPropertyStore.put(storeName , storeName);	                    
	                }	  	                    
	                
	            }
	            
	            //Now construct Stores list from Hashtable
	            
	            m_vdPropertyStores = new ValueDescriptor[store.size()];
	            Enumeration enums = localeSpecPropertyStore.keys();
	            int i=0;
	            while (enums.hasMoreElements()){	                
	                m_vdPropertyStores[i] = new ValueDescriptor("Store_"+i,(String)enums.nextElement());
	                i++;
	            }	            
	            
	            //Set active store to the first
	            m_sPropertyStores = m_vdPropertyStores[0].getTitle();
	            refreshProperitesPanel(m_sPropertyStores);
	           
	        }catch (Exception e) {
	            logger.log(Level.WARNING, "", e);
	        }
	        
    }
    
    /**
     * Shows the keys of one store, given by its displayed label. Encrypted values are masked, and
     * a value that cannot be read shows as "". Keys saved earlier for that store are selected
     * again. The task manager is then refreshed and the list scrolled to its first row.
     */
    private void refreshProperitesPanel(String sStoreName) {
        
        try {
            		// Reset so that a store with no saved entry shows no selection.
            		m_iPropertyListTableSelection=null;
					String sLocalName = (String)localeSpecPropertyStore.get(sStoreName);
                    Vector vPrevSelections = (Vector)m_TDIPHashTable.get(sLocalName);

                    if (vPrevSelections!=null) {
                            // This is sized to the number of keys picked earlier for this store.
                            // It is filled in table order as matching keys are found below, then
                            // cut to the number of keys found.
                            m_iPropertyListTableSelection = new int[vPrevSelections.size()];
                    }
                    
                    TDIProperties tp = m_configInstance.getTDIProperties();
                    
                    String[] props =  tp.getPropertyStoreKeys(sLocalName);
                   
                    m_vProperties = new Vector();
                    
                    Object value = null;
                    String sName = null; 
                    int nSelectedIndex = 0;
                    for (int i=0; i<props.length; i++) {
                        
                         sName = props[i];
                         
                         try {
                         // Encrypted values are never read; only asterisks go to the table.
                         if (tp.isPropertyEncrypted(sLocalName, props[i]))
                                value = "********";
                            else
                                value = tp.getProperty(sLocalName,props[i]);
                         } catch (Exception e) {
                                logger.log(Level.WARNING, "", e);
                                value = "";
                         }
                                                                          
                         IDNameHolder idh = new IDNameHolder(sName, (String)value);
                            
                        m_vProperties.add(idh);
                        
                        if ((vPrevSelections!=null) && vPrevSelections.contains(props[i])) {
                                // Selection entries follow key order, not the order of the saved
                                // Vector.
                                m_iPropertyListTableSelection[nSelectedIndex]=i;
                                nSelectedIndex++;
                        }                                      
                      
                    }
                    // Example: saved {b,d,x} and keys [a,b,c,d] give an array of 3, filled as
                    // [1,3], and x is not found, so it is trimmed to [1,3].
                    if ((m_iPropertyListTableSelection!=null) && (nSelectedIndex<m_iPropertyListTableSelection.length)) {
                            m_iPropertyListTableSelection = Arrays.copyOf(m_iPropertyListTableSelection, nSelectedIndex);
                    }
                   
                                                           
	           }catch (Exception e) {
	                logger.log(Level.WARNING, "", e);
	            }
	        
	            // Runs even when the property load failed, so the screen is redrawn in either
	            // case.
	            m_utm.refreshAllElements();
	             
	            //Show the first element of the property list
	            m_utm.ensureIndexIsVisible("Include2.PropertyList",0);
   	        }
        
    /**
     * Rebuilds the health table from the current assembly line selection. It defaults to "no
     * health check" with the list disabled, then switches to the saved health line if that line is
     * among the exposed rows.
     */
    private void prepareHealthALPanel() {
        
        //Assembly Lines 
       
        m_ALsExposedInConfigView = new Vector();
        
         // With no selection, the exposed list stays empty and the radio and list state are left
         // as before.
         if ((m_iAssemblyLinesSelection==null) ||
                 (m_iAssemblyLinesSelection.length<=0)) {
             //Inconsistency- Error should have been caught in previous step
             return;
         } 
         
         int nAlIndex = -1;
         IDNameHolder idnHolder = null;
            
         for (int i = 0; i<m_iAssemblyLinesSelection.length; i++) {
                nAlIndex = m_iAssemblyLinesSelection[i];                     
                // nAlIndex is a position in m_AssemblyLines and is used as a position in
                // m_ALsAvailable. A row that was not read there falls back to its name alone.
                idnHolder = (m_ALsAvailable == null || nAlIndex >= m_ALsAvailable.size()) ? null
                        : (IDNameHolder)m_ALsAvailable.elementAt(nAlIndex);
                if (idnHolder == null)
                    idnHolder = new IDNameHolder(m_AssemblyLines[nAlIndex], "");
                m_ALsExposedInConfigView.add(idnHolder);
           
         }
         
         //Set defaults in case previous selections are not in the list anymore
         setNoHealthALSelection(new String[] {"Include3.Group9"});        
         m_utm.setEnabled("Include3.AvailableAL",false);
         m_bNoHealthAL = true;  
        
         
         int nSize = m_ALsExposedInConfigView.size();
         
         // Example: exposed [A,C] with saved health line C selects row [1], clears the "no health"
         // option and enables the list.
         if (m_PrevHealthAL!=null) {
             for (int i=0 ; i<nSize ; i++) {    
                 idnHolder = (IDNameHolder)m_ALsExposedInConfigView.elementAt(i);    
                 if (idnHolder.getID().equals(m_PrevHealthAL)) {                    
                     //Set values from DB                   
                    
                     m_iAvailableHealthALSelection = new int[] {i};
                     setNoHealthALSelection(null);
                     m_utm.setEnabled("Include3.AvailableAL",true);
                     m_bNoHealthAL = false;                      
                     break;
                 }
             }
         }
         	
         
         // Only the list element is refreshed here; the radio group state comes from
         // setNoHealthALSelection.
         m_utm.refreshElement("Include3.AvailableAL");
         
    }

    public int getGroupPosition(int i)
    {
        return 0;
    }
    
    
    public void setUTM(UserTaskManager utm) {
        m_utm = utm;        
    }
    
    public void setParentUTM(UserTaskManager utm) {
        m_ParentUTM = utm;        
    }
    
    public void setUserContext(UserContext userc) {
        m_UserCTX = userc;
    }   
        
    public void setSelectedConfigView(int id) {
        m_ConfigViewID = id; 
    }
    
    /**
     * Records the keys selected in the given store, passed as its displayed label, under the real
     * store name. The property list element is stored through the task manager before the
     * selection is read.
     */
    private void saveTDIProperties(String sLocalStore) {
        
        String sStoreName = sLocalStore; //holds the localized store name
        
        sStoreName = (String)localeSpecPropertyStore.get(sStoreName);
        
        m_utm.storeElement("Include2.PropertyList");
        
        Vector vPropsSelectedPerStore = (Vector)m_TDIPHashTable.get(sStoreName);        
        // The entry is removed and put back only when at least one key is selected, so a store
        // with nothing selected has no entry at all.
        m_TDIPHashTable.remove(sStoreName);
        if (vPropsSelectedPerStore!=null)
            vPropsSelectedPerStore.clear();
        else
            vPropsSelectedPerStore = new Vector();
             
        int [] nPropSelect = getPropertyListTableSelection();        
        if (nPropSelect!=null) {
            String sKey = null;
            
            for (int i=0; i<nPropSelect.length; i++) {                
                // Selection positions index m_vProperties, so this works only while m_vProperties
                // still belongs to the store being saved.
                sKey = ((IDNameHolder)m_vProperties.get(nPropSelect[i])).getID();
                vPropsSelectedPerStore.add(sKey);
            }
        
            if (vPropsSelectedPerStore.size()>0)
                m_TDIPHashTable.put(sStoreName,vPropsSelectedPerStore);
        } 
        
    }

    /**
     * Reacts only to the health-check radio group. All elements are stored first, then the group
     * selection is read to enable or disable the line list and set m_bNoHealthAL.
     */
    public void selectionChanged(TaskSelectionEvent taskselectionevent)
    {        
        
         if (taskselectionevent.getElementName().equals("Include3.ButtonGroup2"))
         {
             //Selection changed in
             //Either CheckBox (No Health Check required)
             //or     Radio Button: Please select the health check assembly line
             
             //Visually enable/disable
             m_utm.storeAllElements();
             String []  healthRadioSelection  = getNoHealthALSelection();
             // "Include3.Group9" is the "no health check" option. A null or empty selection counts as
             // choosing a health check line and enables the list.
             if (healthRadioSelection!=null && healthRadioSelection.length>0 && healthRadioSelection[0].equals("Include3.Group9")) {
                 m_utm.setEnabled("Include3.AvailableAL",false);    
                 m_bNoHealthAL = true;
             } else {
                 m_utm.setEnabled("Include3.AvailableAL",true);                
                 m_bNoHealthAL = false;
             }
                 
         }
       
    } 
    
    /**
     * Maps the four built-in store names to their message keys, ignoring case, and returns null
     * for any other name. Its only caller passes names that have already matched one of the four
     * exactly.
     */
    private String getTMSKey(String storeName) {
        
               
        if (storeName.equalsIgnoreCase("Global-Properties"))            
            return"GLOBAL_PROPERTY_STORE";
        else if  (storeName.equalsIgnoreCase("Java-Properties"))
            return"JAVA_PROPERTY_STORE";
        else if (storeName.equalsIgnoreCase("Solution-Properties"))
            return "SOLUTION_PROPERTY_STORE";
        else if (storeName.equalsIgnoreCase("System-Properties"))
            return"SYSTEM_PROPERTY_STORE";
        else
            return null;     
        
    }
  }
