package com.ibm.di.amc.consoleadm;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Shows the web admin property sheet and ends the task on CANCEL or COMPLETE.
 */
public class WebAdminPropertiesPanel extends WebApplicationAdapter implements TaskActionListener
{
    private static final String AUIML_FILE_NAME = "com.ibm.di.amc.consoleadm.WebAdminProperties";
    private static final String AUIML_MAIN_PANEL= "PropertySheet1";
    private UserTaskManager m_utm                 = null;
    private Hashtable       paramHashtable        = null;
 	private WebAdminPropertiesBean cBean;
 	private boolean 		boolDestroy;


	 /**
	 * Renders the panel by initializing it.
	 */
	public void render(String parms)
 	{
 		 // The render parameters are not used.
 		 init();
	}
 	/**
 	 * Sets up the task manager and shows the property sheet.
 	 */
  public void init()
  {
      try
      {
		// A new bean is created on every init(), so values from an earlier run are not kept.
		cBean 			= new WebAdminPropertiesBean();
	    Properties props        = new Properties();
		// Each page of the sheet gets Eclipse help from the AMC help plugin. Keys take the form
		// "@PropertySheet1.<page>".
		props.put("@"+AUIML_MAIN_PANEL+"."+"General","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
		props.put("@"+AUIML_MAIN_PANEL+"."+"LDAP_Properties","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
		props.put("@"+AUIML_MAIN_PANEL+"."+"Misc","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
		props.put("@"+AUIML_MAIN_PANEL+"."+"SSL","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);

        // The UserTaskManager makes it easy to display an AUIML file and the beans
        // that it references.
        // @param fileName   the path to the XML document that specifies the layout of the UI
        //                   elements, relative to the classpath.
        // @param panelName  the name of the top-level AUIML element that specifies the layout of
        //                   the panel that needs to be rendered.
        // @param beansArray all the beans explicitely referenced by the AUIML document.
        m_utm = new UserTaskManager(AUIML_FILE_NAME,
        							props,
                                    AUIML_MAIN_PANEL,
                                    new DataBean[]
                                    {
                                        cBean
                                    },
                                    null, // you might create a TaskContext if you expect to have several tasks
                                    m_userContext);

		// The bean receives the task manager before load(), and load() runs before invoke(), so
		// the sheet opens with the loaded values.
		cBean.setUserTaskManager(m_utm);
		cBean.setUC(m_userContext);
		cBean.load();
        m_utm.invoke();
      }
      catch (Exception e)
      {
        // the UserTaskManager can't be initialized
        e.printStackTrace();
        destroy();
      }
  }
  /**
   * Tell the task framework to stop
   */
  public void actionPerformed(TaskActionEvent event)
  {
    String actionCommand = event.getActionCommand();
    // compareTo() == 0 is an exact, case-sensitive match. Other commands are ignored.
    if (actionCommand.compareTo("CANCEL") == 0)
    {
      this.destroy();
      return;
    }
    if (actionCommand.compareTo("COMPLETE") == 0)
    {
      this.destroy();
      return;
    }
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
