/*
 * Holds the edit form for one existing user and writes the changes back through DBUserManager. The
 * caller must pass the user with setUserToEdit before load. load empties both password fields and
 * fills description, email and the stored password from that user. The form setters then take the
 * input, and verifyChanges applies it to the same user object and calls updateUser. Failures are
 * shown through the task manager in the user's locale and rethrown as IllegalUserDataException, so
 * the framework rejects the form.
 */
package com.ibm.di.amc.usrgrp;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.interfaces.UserManagerInterface;
import com.ibm.di.amc.util.AMCUser;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBUserManager;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

public class UserManagementEditUserBean implements DataBean  
{
	// include a reference to the user context object for use if required.
	private UserContext			    m_uc 		= null;
	/**
	 * The user being edited; verifyChanges changes this very object, so any caller holding the
	 * same reference sees the new values.
	 */
	private AMCUser					m_AMCUser 	= null;
	private String					m_sm_newPassword;
	private String					m_sm_newConfirmPassword;
	private String					m_sm_newDescription;
	private String		            m_sm_newEmail;
	/**
	 * Password read at load time, put back when no new password is entered.
	 */
	private String					m_oldPassword = null;
	private UserTaskManager			m_utm;

	public void setm_newPassword( String newPwd ) throws IllegalUserDataException
	{
		m_sm_newPassword = newPwd;
	}
    
    public String getm_newPassword()
    {
        return (m_sm_newPassword);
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

    public void verifyChanges() throws IllegalUserDataException
    {
		UserManagerInterface umi;		
		// A new password is applied only when it matches the confirmation; for example "abc"
		// against "abd" shows the mismatch message and throws before anything is stored.
		if(com.ibm.di.amc.util.AMCUtils.isNotEmpty(m_sm_newPassword))
		{
			if ( !m_sm_newPassword.equals(m_sm_newConfirmPassword) )
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("USER_EDIT_PASSWORD_MISMATCH",m_uc.getLocale()), m_utm,m_uc.getLocale());
				throw new IllegalUserDataException();
			} 
			else 
			{
				m_AMCUser.setPassword(m_sm_newPassword);
			}
		}
		else
		{
			// Restores the loaded password, so a blank new password leaves the stored one
			// unchanged.
			m_AMCUser.setPassword(m_oldPassword);
		}
		// These values are set before updateUser runs, so they stay on the user object even if the
		// update then fails.
		m_AMCUser.setDescription(m_sm_newDescription);
		m_AMCUser.setEmail(m_sm_newEmail);

		umi = new DBUserManager();
		try
		{
			// The user ID, which this form never changes, is the key for the update.
			umi.updateUser(m_AMCUser.getUserID(),m_AMCUser);
		}
		catch(EntityNotFoundException noUserEx)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("UPDATE_USER_FAIL_USER_NOT_FOUND",m_AMCUser.getUserID(),m_uc.getLocale()), m_utm,m_uc.getLocale());
			throw new IllegalUserDataException();
		}
		catch(Exception e)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("UPDATE_USER_FAILED",m_uc.getLocale()), m_utm,m_uc.getLocale());
			throw new IllegalUserDataException();
		}
	}
    
	public void setm_newConfirmPassword( String newCPwd ) throws IllegalUserDataException
	{
		m_sm_newConfirmPassword = newCPwd;
	}
    
    public String getm_newConfirmPassword()
    {
        return (m_sm_newConfirmPassword);
    }
    
	public void setm_newDescription( String newDesc ) throws IllegalUserDataException
	{
		m_sm_newDescription = newDesc;
	}
    
    public String getm_newDescription()
    {
        return (m_sm_newDescription);
    }
    
	public void setm_newEmail( String Email ) throws IllegalUserDataException
	{
		m_sm_newEmail = Email;
	}
    public String getm_newEmail()
    {
        return (m_sm_newEmail);
    }

    /**
     * This method is called to load the bean.
     */
    public void load()
    {
		
        // if any data for the DataBean is to be loaded at startup time it should be coded here.
		m_sm_newPassword			  = "";
		m_sm_newConfirmPassword		  = "";
		m_sm_newDescription			  = m_AMCUser.getDescription();
		m_sm_newEmail	  			  = m_AMCUser.getEmail();
		m_oldPassword				  = m_AMCUser.getPassword();
		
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
		m_uc = nUserContext;
	}
	
	public UserContext getUserContext( )
	{
		return m_uc;
	}
	
	public void setUserToEdit(AMCUser seluser)
	{
		m_AMCUser=seluser;
	}
	
	public void setUTM( UserTaskManager nUTM )
	{
		m_utm = nUTM;
	}

}
