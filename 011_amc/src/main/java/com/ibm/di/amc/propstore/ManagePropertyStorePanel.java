/*
 * Builds and shows a tabbed panel for managing property stores, with one data bean per tab and a
 * bean for choosing the configuration view. init creates the beans if needed, builds a
 * UserTaskManager over them, gives each bean the user context and task manager, and registers each
 * one as an action listener. When a configuration view is chosen, setSelectedConfigView passes its
 * id to every store bean, enables the menus, reloads the beans and refreshes the display. A parent
 * task manager and a preselected view can be supplied through setParentUTM before init runs.
 */
package com.ibm.di.amc.propstore;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

public class ManagePropertyStorePanel extends WebApplicationAdapter implements TaskActionListener {
	
	/**
	 * AUIML resource that defines the panel layout.
	 */
	private final static String AUIML_FILE_NAME = "com.ibm.di.amc.propstore.PropertyStoresManage";

	/**
	 * Id of the main panel, used as the prefix of the help property keys and as the target of the
	 * caption text.
	 */
	private final static String AUIML_MAIN_PANEL = "PropertySheet2";

	private UserTaskManager m_utm = null;
	
	/**
	 * When set, init builds the task manager under this parent instead of directly from the user
	 * context.
	 */
	private UserTaskManager m_ParentUTM = null;
	
	private Hashtable paramHashtable = null;
	
	private SelectConfigViewBean selectConfigBean;
	
	private ManageSolutionPropBean solutionBean;
	
	private ManageGlobalPropBean globalBean;
	
	private ManageJavaPropBean javaBean;
	
	private ManageSystemPropBean systemBean;
	
	private ManagePasswordPropBean passwordBean;
	
	private ManageUserStoresBean userStoreBean;
	
	private boolean boolDestroy;
	
	/**
	 * When non-null, init titles the panel with the view name and loads that view before showing
	 * the panel.
	 */
	private String m_ParentSelectedCVID = null;
	
	private String m_ParentSelectedCVName;
	
   /**
	* Renders the panel by initializing it.
	*/
	public void render(String target ) {
		// The target argument is not used.
		init();
	}
  /**
	* Initializes the <code>UserTaskManager</code>, based on the AUIML definition.
	* Then registers the beans as task action listeners.
	* The updated AUIML-based panel is displayed.
	*/
	public void init() {
		try
		{
			// The beans are created only once, because setSelectedConfigView may already have
			// created them before init runs.
			if(selectConfigBean== null){
				setUPStoreBeans();
			}		
			Properties p = new Properties();
			
			// Each key has the form "@PropertySheet2.<element>" and gives that tab its Eclipse
			// help plugin setting.
			p.put("@"+AUIML_MAIN_PANEL+".Select_Config", 
					"HELPTYPE:eclipse;HELPPLUGIN:" 
							+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			
			p.put("@"+AUIML_MAIN_PANEL+".Global_Properties", 
					"HELPTYPE:eclipse;HELPPLUGIN:" 
							+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			
			p.put("@"+AUIML_MAIN_PANEL+".Java_Properties", 
					"HELPTYPE:eclipse;HELPPLUGIN:" 
							+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			
			p.put("@"+AUIML_MAIN_PANEL+".Password", 
					"HELPTYPE:eclipse;HELPPLUGIN:" 
							+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			
			p.put("@"+AUIML_MAIN_PANEL+".Solution_Properties", 
					"HELPTYPE:eclipse;HELPPLUGIN:" 
							+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			
			p.put("@"+AUIML_MAIN_PANEL+".System_Properties", 
					"HELPTYPE:eclipse;HELPPLUGIN:" 
							+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			
			p.put("@"+AUIML_MAIN_PANEL+".User_Property_Stores", 
					"HELPTYPE:eclipse;HELPPLUGIN:" 
							+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			
			if(m_ParentUTM == null){
				
				m_utm = new UserTaskManager(
						AUIML_FILE_NAME,
						p,
						AUIML_MAIN_PANEL,
						new DataBean[] {selectConfigBean, solutionBean, globalBean, javaBean, 
										systemBean,passwordBean,userStoreBean},
						null,
						m_userContext);
			}
			else{
				m_utm = new UserTaskManager(
						AUIML_FILE_NAME,
						p,
						AUIML_MAIN_PANEL,
						new DataBean[] {selectConfigBean, solutionBean, globalBean, javaBean, 
										systemBean,passwordBean,userStoreBean},
						null,
						m_ParentUTM);			
			}
						
			// The selection bean gets only the task manager here, since its user context was set
			// in setUPStoreBeans. Every bean needs m_utm, so these calls must come after the task
			// manager is built.
			selectConfigBean.setUTM(m_utm);
			
			m_utm.addTaskActionListener(selectConfigBean);
			
			solutionBean.setUserContext(m_userContext);
			
			solutionBean.setUTM(m_utm);
			
			m_utm.addTaskActionListener(solutionBean);
			
			globalBean.setUserContext(m_userContext);
			
			globalBean.setUTM(m_utm);
			
			m_utm.addTaskActionListener(globalBean);
			
			javaBean.setUserContext(m_userContext);
			
			javaBean.setUTM(m_utm);
			
			m_utm.addTaskActionListener(javaBean);
			
			systemBean.setUserContext(m_userContext);
			
			systemBean.setUTM(m_utm);
			
			m_utm.addTaskActionListener(systemBean);
			
			passwordBean.setUserContext(m_userContext);
			
			passwordBean.setUTM(m_utm);
			
			m_utm.addTaskActionListener(passwordBean);
			
			userStoreBean.setUserContext(m_userContext);
			
			userStoreBean.setUTM(m_utm);
			
			m_utm.addTaskActionListener(userStoreBean);
			
			m_utm.setCaptionText(
					AUIML_MAIN_PANEL,
					AMCUtils.getTMSLabel("MANAGE_PROPERTY_STORE_TITLE", m_userContext.getLocale()));

			if(m_ParentSelectedCVID!=null){
				// Replaces the generic caption set just above with a title that includes the
				// parent view's name.
				m_utm.setCaptionText(
						AUIML_MAIN_PANEL,
						AMCUtils.getTMSLabel("PROPERTY_STORE_PANEL_TITLE", new String[]{m_ParentSelectedCVName},m_userContext.getLocale()));
				// At this point m_utm exists, so this call also enables the menus and refreshes
				// every element before invoke shows the panel.
				setSelectedConfigView(m_ParentSelectedCVID);				
			}
			else{
				// With no view chosen, every add, edit and delete item stays disabled until a view
				// is selected.
				menuButtonsEnable(false);
			}
			m_utm.invoke();
			
		}catch(Exception e)
		{
			// On any exception the stack trace is printed and destroy() is called.
			e.printStackTrace();
			this.destroy();		
		}		
	}
	
	/**
	 * Toggles the add, edit and delete menu items of all six property tabs together, 18 items in
	 * total.
	 */
	private void menuButtonsEnable(boolean value)
	{
		m_utm.setEnabled("Global_Properties.ContextMenu1.AddMenuOption", value);
		m_utm.setEnabled("Global_Properties.ContextMenu1.EditMenuOption", value);
		m_utm.setEnabled("Global_Properties.ContextMenu1.DeleteMenuOption", value);
		m_utm.setEnabled("Java_Properties.ContextMenu2.AddMenuOption", value);
		m_utm.setEnabled("Java_Properties.ContextMenu2.EditMenuOption", value);
		m_utm.setEnabled("Java_Properties.ContextMenu2.DeleteMenuOption", value);
		m_utm.setEnabled("Password.ContextMenu3.Item1", value);
		m_utm.setEnabled("Password.ContextMenu3.Item2", value);
		m_utm.setEnabled("Password.ContextMenu3.Item3", value);
		m_utm.setEnabled("Solution_Properties.ContextMenu4.AddMenuOption", value);
		m_utm.setEnabled("Solution_Properties.ContextMenu4.EditMenuOption", value);
		m_utm.setEnabled("Solution_Properties.ContextMenu4.DeleteMenuOption", value);
		m_utm.setEnabled("System_Properties.ContextMenu5.AddMenuOption", value);
		m_utm.setEnabled("System_Properties.ContextMenu5.EditMenuOption", value);
		m_utm.setEnabled("System_Properties.ContextMenu5.DeleteMenuOption", value);
		m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item1", value);
		m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item2", value);
		m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item3", value);		
	}
	
	public void actionPerformed (TaskActionEvent event)
	{
		String	name = event.getActionCommand();

		// CANCEL and COMPLETE are handled the same way, and any other command is ignored.
		if (name.compareTo("CANCEL") == 0)
			this.destroy();

		else if (name.compareTo("COMPLETE") == 0)
		{
			this.destroy();		
		}
	}
	
	public void setApplicationParms(Hashtable p)
	{
		this.paramHashtable = p;
	}
	
	public Hashtable getApplicationParms()
	{
		return paramHashtable;
	}
	 
   /**
	* Nothing to release.
	*/
	public synchronized void destroy() {
	}
	   
	/*
	* Called when the selected configuration view changes.
	* @param selectedCVId Selected configuration View ID
	*/
	public void setSelectedConfigView(String selectedCVId)
	{
		Session session = TDISessionFactory.getInstance().getSessionForConfigView(selectedCVId);
		String serverVersion = TDISessionFactory.getInstance().getServerVersion(session);
		// A server that reports version "6.0" gets every menu disabled, and its beans are neither
		// updated nor reloaded.
		if(serverVersion.equals("6.0"))
		{
			menuButtonsEnable(false);
		}
		else
		{
			// This method can run before init has created the beans.
			if(selectConfigBean== null){
				setUPStoreBeans();
			}				
			solutionBean.setSelectedConfigView(selectedCVId);
			globalBean.setSelectedConfigView(selectedCVId);
			javaBean.setSelectedConfigView(selectedCVId);
			systemBean.setSelectedConfigView(selectedCVId);
			passwordBean.setSelectedConfigView(selectedCVId);
			userStoreBean.setSelectedConfigView(selectedCVId);
			
			// Menus are enabled before the beans load. The password bean's load then disables its
			// own items for READ, EXEC and NONE roles, so putting enabling after load would undo
			// that restriction.
			if(m_utm != null){
				menuButtonsEnable(true);
			}
			
			solutionBean.load();
			globalBean.load();
			javaBean.load();
			systemBean.load();
			passwordBean.load();
			userStoreBean.load();
			
			// m_utm is null if this runs before init has built it.
			if(m_utm!= null){
				m_utm.refreshAllElements();
			}		
		}		
	}
	
	/**
	 * Of the store beans, only the selection bean gets its user context before load. The store
	 * beans load with no view selected at this point.
	 */
	public void setUPStoreBeans()
	{
			selectConfigBean = new SelectConfigViewBean();		
			solutionBean = new ManageSolutionPropBean();
			globalBean = new ManageGlobalPropBean();
			javaBean =  new ManageJavaPropBean();
			systemBean = new ManageSystemPropBean();
			passwordBean = new ManagePasswordPropBean();
			userStoreBean = new ManageUserStoresBean();
			selectConfigBean.setUserContext(m_userContext);
			selectConfigBean.load();
			solutionBean.load();
			globalBean.load();
			javaBean.load();
			systemBean.load();
			passwordBean.load();
			userStoreBean.load();
			// Passes this panel to the selection bean, after that bean has been loaded.
			selectConfigBean.setLauncher(this);		
	}
	
	/**
	 * Must be called before init for the parent task manager and the preselected view to take
	 * effect.
	 */
	public void setParentUTM(UserTaskManager utm, String aParentSelectedCVID, String aParentSelectedCVName)
	{
		m_ParentUTM = utm;
		m_ParentSelectedCVID = aParentSelectedCVID;
		m_ParentSelectedCVName = aParentSelectedCVName;
	
	}
}
