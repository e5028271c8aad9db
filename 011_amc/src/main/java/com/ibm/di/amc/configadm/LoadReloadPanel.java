/*
 * Builds and shows the Load/Reload page: init creates a LoadReloadBean, wraps it in a
 * UserTaskManager for the named panel, wires the bean and manager together, loads the bean and
 * then invokes the page. Context-menu actions are handled by the bean; this class only reacts to
 * the page's closing commands.
 */
package com.ibm.di.amc.configadm;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Controller for the Load/Reload a config page
 */
public class LoadReloadPanel extends WebApplicationAdapter 
implements TaskActionListener {
    

    private UserTaskManager m_utm = null;
    private LoadReloadBean cBean;
    private Hashtable paramHashtable = null;
    private boolean boolDestroy;
    private static final String AUIML_FILE_NAME = "com.ibm.di.amc.configadm.LoadReload";
    private static final String AUIML_MAIN_PANEL = "Load_Reload_Panel";

    
    public LoadReloadPanel()
    {
        super();
    }
    public void render(String primaryTaskID)
    {
        init();
    }
    public void init()
    {
    	try {    		
	        cBean = new LoadReloadBean();	    
		    Properties prop = new Properties();
		    // The help type and plugin are keyed to the main panel by prefixing its name with @.
		    prop.put("@Load_Reload_Panel","HELPTYPE:eclipse"+";"+"HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
		    m_utm = new UserTaskManager(AUIML_FILE_NAME,prop,
		            AUIML_MAIN_PANEL,new DataBean[] {cBean}, null, m_userContext);
		    m_utm.addTaskActionListener(cBean);
		    // The bean needs the manager and the inherited user context before load, which reads
		    // the user name and sets menu states.
		    cBean.setUTM(m_utm);
		    cBean.setUserContext(m_userContext);
		    cBean.load();
		    m_utm.invoke();

    	}
        catch (Exception initException)
		{
			// Any failure prints the trace and calls destroy instead of showing the page.
			initException.printStackTrace();
			destroy();
		}
        
    }

    public void actionPerformed(TaskActionEvent event)
    {
        String actionCommand = event.getActionCommand();
        // CANCEL and COMPLETE both end in destroy; other commands are ignored here.
        if (actionCommand.compareTo("CANCEL") == 0) 
            destroy();        
        else if (actionCommand.compareTo("COMPLETE") == 0) 
            destroy();            
        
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

}
