package com.ibm.di.amc.userpref;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * This is the panel invoked when the user invokes the one of the
 * Change Password options of the User Preferences Menu.
 * 
 * It is used for all the actions for the migrated panel and it superclass handles most common 
 * tasks in a Web environment. This class provides a default implementation specific
 * to your application.
 */


public class ChangePasswordPanel extends WebApplicationAdapter implements TaskActionListener {

    /**
     * Created in init, not in the constructor.
     */
    private UserTaskManager m_utm = null;   
    
    
    //web specific
    private Hashtable paramHashtable = null;
    /**
     * setUserContext must be called before render, because init hands this context to both the UTM
     * and the bean.
     */
    private UserContext userCtx = null;
    private ChangePasswordBean cBean;
    
    //name and ID of AUIML
    private final static String AUIML_FILE_NAME="com.ibm.di.amc.userpref.ChangePassword";
    private final static String AUIML_MAIN_PANEL="Panel1";

    private boolean boolDestroy = false;
  
	/**
	 * Called by the framework and renders the panel contained
	 * in the auiml file
	 */       
    public void render(String targetDisplay ) {
            //call init to initialize our UTM
            init();
    }
    
    /*
     * Initalizes the UTM for this application
     */
    public void init(){
        try{
        	
        	cBean = new ChangePasswordBean();
        	
        	//set the properties for help
    		Properties UTMProps = new Properties();
    		// Help settings are keyed by "@" plus the panel id, which is the same id as
    		// AUIML_MAIN_PANEL.
    		UTMProps.put("@"+"Panel1", "HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);

    		// The bean is the UTM's only DataBean. It receives the context and the UTM before
    		// invoke because verifyChanges reads both.
    		m_utm = new UserTaskManager(AUIML_FILE_NAME, UTMProps, AUIML_MAIN_PANEL, new DataBean[]{cBean}, null, userCtx);

    		//make sure UTM, userctx set to bean
    		cBean.setUserContext(userCtx);
    		cBean.setUTM(m_utm);

    		//rendering the panel will take control.
    		m_utm.invoke(); 
    		
        } catch (Exception e) {  
        	e.printStackTrace();
        	// If an exception is caught here then the UI will not be rendered
        	// (and therefore the view framework will not destroy() the panel).
        	// Therefore it has to destroy itself.
        	this.destroy(); 
        }               
    }
    
    /**
     * This is the TaskActionListener's version of actionPerformed that will advise this panel
     * when a task action takes place.  Please refer to its documentation in the API Reference.
     */
    public void actionPerformed( TaskActionEvent inEvent ){
            //get the command and decide what to do based on it
            String command = inEvent.getActionCommand();
    		// CANCEL and COMPLETE both destroy the panel. Any other command is ignored.
    		if( !(command.compareTo("CANCEL")==0) ){
    			if( command.compareTo("COMPLETE")==0 ){
    				//destroy
    				this.destroy();
    				return;			
    			}
    		}else{
    			this.destroy();
    			return;
    		}
    }
    
    /**
     * This method is invoked by the framework to get the current User Context
     *
     */
    public UserContext getUserContext(){
    	return userCtx;
    }
    
    /**  Sets the user information */
    public void setUserContext( UserContext userContext ){
    	this.userCtx = userContext;
    }
    
    /** Sets the parameters Hashtable */
    public void setApplicationParms( Hashtable parms ){
    	this.paramHashtable = parms;
    }
    
    /** Returns the parameters Hashtable */
    public Hashtable getApplicationParms(){
    	return paramHashtable;
    }

    /**
     * To destroy this class and close the panel.
     */
    public synchronized void destroy(){
             
    }

          
}
