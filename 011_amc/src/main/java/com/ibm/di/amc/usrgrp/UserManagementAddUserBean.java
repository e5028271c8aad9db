package com.ibm.di.amc.usrgrp;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.exceptions.EntityAlreadyExistsException;
import com.ibm.di.amc.interfaces.UserManagerInterface;
import com.ibm.di.amc.util.AMCUser;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBUserManager;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Data bean behind the NewUserPanel dialog. The user is written in verifyChanges(), not in save().
 * setUTM() and setUserContext() must be called before any setter or load() runs, because error
 * messages need both.
 */
public class UserManagementAddUserBean implements DataBean  
{
	private String					m_suserID;
	private String					m_spassword;
	private String					m_sconfirmPassword;
	private String					m_sdescription;
	private String		            m_semail;

	// include a reference to the user context object for use if required.
	private UserContext			    m_UserContext		= null;
	private UserTaskManager			m_utm;
	private String 					m_authType;

	public void setuserID( String userID ) throws IllegalUserDataException
	{
        // A null userID throws NullPointerException here. Any single quote in the ID is refused
        // before it is stored.
        if(userID.indexOf('\'') >= 0)
        {
            AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ILLEGAL_CHAR_IN_USER_NAME",m_UserContext.getLocale()), m_utm,m_UserContext.getLocale());
            throw new IllegalUserDataException();
        }
		m_suserID = userID;
	}
    
    public String getuserID()
    {
        return (m_suserID);
    }

	public void setpassword( String pwd ) throws IllegalUserDataException
	{
		m_spassword = pwd;
	}
    
    public String getpassword()
    {
        return (m_spassword);
    }
    
	public void setconfirmPassword( String conPwd ) throws IllegalUserDataException
	{
		m_sconfirmPassword = conPwd;
	}
    
    public String getconfirmPassword()
    {
        return (m_sconfirmPassword);
    }
    
	public void setdescription( String desc ) throws IllegalUserDataException
	{
		m_sdescription = desc;
	}
    
    public String getdescription()
    {
        return (m_sdescription);
    }
    
	public void setemail( String email ) throws IllegalUserDataException
	{
		m_semail = email;
	}
    public String getemail()
    {
        return (m_semail);
    }
    
    /**
     *
     * Defines the bean's capabilities.
     *
     */
    public Capabilities getCapabilities()
    {
        return( null );
    }
    
    /**
     *
     * This method is used to verify updates to the bean.  It is called once after all
     * updates have been sent to the DataBean.
     *
     *
     * @exception com.ibm.ui.framework.IllegalUserDataException thrown if any
     *      illegal data is detected that make it impossible to accept all updates
     *      together, then this exception is thrown.
     */
    public void verifyChanges() throws IllegalUserDataException
    {
		UserManagerInterface umi;
		// load() sets both fields to "", so this comparison is safe after load() unless a setter
		// passed null. The match is exact and case-sensitive.
		if( !m_spassword.equals(m_sconfirmPassword) )
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("UA_PASSWORD_MISMATCH",m_UserContext.getLocale()), m_utm,m_UserContext.getLocale());
            throw new IllegalUserDataException();
		}
        else
        {
			AMCUser newUser = new AMCUser();
			newUser.setUserID(m_suserID);
			newUser.setPassword(m_spassword);
			newUser.setDescription(m_sdescription);
			newUser.setEmail(m_semail);
		
			// New users always go to the database manager, whatever the LDAP setting. In LDAP
			// mode, load() disables the add button instead.
			umi = new DBUserManager();
			try
			{
				umi.addUser(newUser);
			}
			catch(EntityAlreadyExistsException eex)
			{
				// A duplicate ID gets its own message naming the ID. Every other failure gets a
				// generic message. Both end as IllegalUserDataException, the only exception this
				// method declares.
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("USER_ALREADY_EXISTS",m_suserID,m_UserContext.getLocale()), m_utm,m_UserContext.getLocale());
				throw new IllegalUserDataException();
			}
			catch(Exception e)
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("USER_ADD_FAILED",m_UserContext.getLocale()), m_utm,m_UserContext.getLocale());
				throw new IllegalUserDataException();
			}
		}
    }
    /**
     *
     * This method is called to load the bean.
     *
     */
    public void load()
    {
        // if any data for the DataBean is to be loaded at startup time it should be coded here.
        m_suserID	 = "";
		// Empty strings rather than null, so verifyChanges() can call equals() without a null
		// check.
		m_spassword				  = "";
		m_sconfirmPassword		  = "";
		m_sdescription			  = "";
		m_semail	  			  = "";
		
		//disable the ADD button in case of LDAP configuration
		m_authType=System.getProperty("AMC.auth.type.LDAP");
		// Only the exact, case-sensitive value "true" turns on LDAP mode. An unset property or
		// "TRUE" leaves adding enabled.
		if(m_authType != null && m_authType.equals("true"))
        {
			m_utm.setEnabled("Button1",false);	
			AMCUtils.showMessage(AMCUtils.getTMSMessage("LDAP_ADD_DELETE_MODIFY_NOT_ALLOWED",m_UserContext.getLocale()), m_utm,m_UserContext.getLocale());
        }
		 
    }

    /**
     *
     * This method is called to save the bean.
     *
     */
    public void save()
    {
        // code here to save the DataBean.
    }
	
	public void setUserContext( UserContext nUserContext )
	{
		m_UserContext = nUserContext;
	}
	
	public void setUTM( UserTaskManager nUTM )
	{
		m_utm = nUTM;
	}
}
