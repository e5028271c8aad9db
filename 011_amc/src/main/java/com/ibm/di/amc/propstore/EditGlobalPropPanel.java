/*
 * Opens the dialog for editing one property of a property store. init builds an EditGlobalPropBean
 * with the store, config view id and selected TDIPropertyHolder, and creates a task manager under
 * the parent one. It then adjusts field visibility and the caption, loads the bean and shows the
 * panel. setStore, setSelectedConfigViewId, setSelectedProperty, setUserContext and setParentUTM
 * should all be called before render.
 */
package com.ibm.di.amc.propstore;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

public class EditGlobalPropPanel extends WebApplicationAdapter implements TaskActionListener  
{

	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.propstore.PropertyStoresManage";
	private static final String AUIML_MAIN_PANEL = "Edit_Global_Property";
	
	private UserTaskManager m_utm =  null;
	private UserContext userCtx = null;
	private UserTaskManager parentUTM = null;
	private Hashtable paramHashtable = null;
	private TDIPropertyHolder m_PropHolder = null;
	private EditGlobalPropBean cBean;
	private boolean boolDestroy;
	private String m_StoreName = null;
	private String m_SelectedConfigViewId;

	
	public void render(String dummy) 
	{
		init();
	}
	
	public void init()
	{
		try{
			
			cBean = new EditGlobalPropBean();
			cBean.setConfigViewID(this.m_SelectedConfigViewId);
			cBean.setStore(this.m_StoreName);
			// The holder is passed by reference, so the bean works on the same object this panel
			// was given.
			cBean.setPropToEdit(this.m_PropHolder);

			Properties props = new Properties();
			props.put("@"+AUIML_MAIN_PANEL, "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);

			// Without a parent task manager, init stops after preparing the bean and the help
			// properties; nothing is shown until render runs again.
			if (parentUTM == null) // Too early to make UTMs
				return;
			
						
			m_utm =  new UserTaskManager(AUIML_FILE_NAME, props, AUIML_MAIN_PANEL, new DataBean[] {cBean}, null, parentUTM);
			cBean.setUserContext(userCtx);
			cBean.setParentUTM(parentUTM);
			cBean.setUTM(m_utm);	
		   
			//Criteria: hide the "Protected" option for the Java and System property stores
			if ("Java-Properties".equals(m_StoreName) || "System-Properties".equals(m_StoreName)){
					    m_utm.setShown("Protect",false); //Hide it
			}

			m_utm.setShown("Enabled",false); //Hide it

			//TMS
			m_utm.setCaptionText(AUIML_MAIN_PANEL, AMCUtils.getTMSLabel
					("EDIT_PROPERTY_TITLE", new String[] { m_PropHolder.getPropKey() },userCtx.getLocale()));

			m_utm.addTaskActionListener(cBean);
			
			// load runs after the listener is added and just before invoke, so the panel opens
			// showing the holder's current values.
			cBean.load();
			m_utm.invoke();
	
		}catch (Exception e){
			// Failures are printed to standard error rather than logged, and then destroy is
			// called.
			e.printStackTrace();
			destroy();
		}

	}
	
	public void actionPerformed(TaskActionEvent e)
	{
		String command = e.getActionCommand();
		
		// CANCEL and COMPLETE both lead to destroy; any other command does nothing.
		if (command.compareTo("CANCEL") == 0){
			this.destroy();
		}
		else if (command.compareTo("COMPLETE") == 0){
			this.destroy();
		}
	}
	
	
	public UserContext getUserContext()
	{
		return userCtx;
	}
	
	public void setUserContext(UserContext userCtx)
	{
		this.userCtx = userCtx;
	}
	
	public void setApplicationParms(Hashtable parms)
	{
		paramHashtable = parms;
	}
	
	public Hashtable getApplicationParms()
	{
		return paramHashtable;
	}
	
	public synchronized void destroy()
	{
	}
	
	public void setParentUTM(UserTaskManager parentUTM1)
	{
		this.parentUTM = parentUTM1;
	}

	/**
	 * @param m_StoreName the m_StoreName to set
	 */
	public void setStore(String m_StoreName) {
		this.m_StoreName = m_StoreName;
	}

	/**
	 * @param str the m_SelectedConfigViewId to set
	 */
	public void setSelectedConfigViewId(String str) {
		this.m_SelectedConfigViewId = str;
	}

	/**
	 * @param prop the property to edit
	 */
	public void setSelectedProperty(TDIPropertyHolder prop) {
		this.m_PropHolder = prop;
	}
}
