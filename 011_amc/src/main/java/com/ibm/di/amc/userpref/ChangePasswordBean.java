package com.ibm.di.amc.userpref;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBUserManager;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.di.console.utils.FileLocator;
import com.ibm.di.console.utils.UserSecurityWriter;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

/**
 * This is the java bean class for the User Preference.
 * <p>
 */

public class ChangePasswordBean implements DataBean{

	/**
	 * These are filled by the framework setters before verifyChanges runs. A null current or new
	 * password makes verifyChanges throw NullPointerException.
	 */
	private String m_sCurrentPassword;
	private String m_sNewPassword;
	private String m_sConfirmPassword;
	private UserContext m_userContext;
	private UserTaskManager m_utm;
	
	
	/**
	 * Not using dynamic input and output for the
	 * defined action groups in AUIML. Hence 
	 * this method is not part of our code 
	 *
	 */
	public Capabilities getCapabilities(){

		return null;
	}
	
	/**
	 *
	 * <b> Description</b>
	 * Verifies the changes made to the password. 
	 * Checks for the following conditions:
	 * <ol>
     *  <li> Checks if the current password is correctly entered. </li> 
     *  <li> Checks if new and confirm passwords match </li>
     *  <li> In case of superadmin the user account is updated in the console_passwd file </li>
     *  <li> If the user changes password from his/her default Account, the account is updated in the Database. </li>
     * </ol> 
     * If any of the verification steps fail, then error messages are shown to the user. 
     * In case  the change to the password is successful a success message is displayed to the user.
	 * 
	 */
	public void verifyChanges() throws IllegalUserDataException{
		
		// setUserContext must have run first. The User comes from the session's UserManagement
		// under the key "User".
		UserManagement userMgmnt = (UserManagement)m_userContext.getUserObject();
		User user =(User)userMgmnt.getObject("User");
		//check the password
		if( !m_sCurrentPassword.equals(user.getUserPasswd()) ){
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("CURRENT_PASSWORD_INCORRECT", user.getUserName(),m_userContext.getLocale()) ,m_utm,m_userContext.getLocale());
			throw new IllegalUserDataException();
		}
		// Runs only after the current password is accepted, so a wrong current password is always
		// reported first.
		if(! m_sNewPassword.equals(m_sConfirmPassword)){
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("NEW_PASSWORD_MISMATCH",m_userContext.getLocale()),m_utm,m_userContext.getLocale());
			throw new IllegalUserDataException();
		}else{
			boolean changePwdResult = false;
			// if user is superadmin, then change password will be done in the console_passwd file
			if(user.getUserName().equals("superadmin")){
				//change password for superadmin who has default id "superadmin"
				//save the new password in the console_passwd file
				FileLocator locator = (FileLocator)userMgmnt.getObject("FileLocator");
				if (locator == null){
					AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PASSWORD_CHANGE_FAILED",m_userContext.getLocale()), m_utm,m_userContext.getLocale());
					throw new IllegalUserDataException();
				} 
				// The locator path is joined directly to the file name, so it must end with a
				// separator.
				String pwdFileName = locator.getconsolePasswordFilePath();
				pwdFileName += "console_passwd";   
				UserSecurityWriter passwordWriter = new UserSecurityWriter(pwdFileName);
				// When write returns false, changePwdResult stays false and the generic
				// PASSWORD_CHANGE_FAILED message is shown below.
				if (passwordWriter.write(user.getUserName(),m_sNewPassword)){
					changePwdResult = true;
				}
			}else{
				DBUserManager dbUserMgr  = new DBUserManager();
				try{
					// A false return without an exception also ends in the generic failure message
					// below.
					changePwdResult = dbUserMgr.changePassword(user.getUserName(), m_sNewPassword);
				}catch(EntityNotFoundException e){
					AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PASSWORD_CHANGE_FAILED_USER_NOT_FOUND",user.getUserName(),m_userContext.getLocale()), m_utm,m_userContext.getLocale());
					throw new IllegalUserDataException();
				}
			}
			// Every failing path shows its message and then throws IllegalUserDataException, so
			// the framework sees the change as rejected.
			if(changePwdResult){
				AMCUtils.showMessage(AMCUtils.getTMSMessage("CHANGE_PASSWORD_SUCCESS", user.getUserName(),m_userContext.getLocale()),m_utm,m_userContext.getLocale());
			}else{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PASSWORD_CHANGE_FAILED",m_userContext.getLocale()), m_utm,m_userContext.getLocale());
				throw new IllegalUserDataException();
			}
			return;
		}
	}
	/** 
	 * This method is invoked to set the current 
	 * password for change password action.
	 * 
	 * @param String currentPassword. The current password of the user. 
	 * 
	 */ 
	public void setCurrentPassword (String currentPassword) 
		throws IllegalUserDataException{
		m_sCurrentPassword=currentPassword;
	}
	
	/** 
	 * This method is invoked to get the current 
	 * password for change password action.
	 * 
	 */ 
	public String getCurrentPassword (){
		return m_sCurrentPassword;
	}
	
	/**
	 * This method is invoked to set the new 
	 * password for change password action.
	 * 
	 * @param String newPassword. The new password of the user. 
	 */
	
	public void setNewPassword(String newPassword) 
		throws IllegalUserDataException{
		m_sNewPassword=newPassword;
	}

	/** 
	 * This method is invoked to get the new 
	 * password for change password action.
	 */ 
	
	public String getNewPassword (){
		return m_sNewPassword;
	}
	
	/** 
	 * This method is invoked to set the confirm 
	 * password for change password action.
	 *
	 *  @param confirmPassword. This is the field in 
	 *  which the user re-enters the new password. 
	 *  This value is validated against the value
	 *  entered for new password.
	 *  
	 */ 
	public void setConfirmPassword (String confirmPassword) 
		throws IllegalUserDataException{
		m_sConfirmPassword = confirmPassword;
	}

	/** 
	 * This method is invoked to get the confirm 
	 * password for change password action.
	 */ 
	
	public String getConfirmPassword (){
		return m_sConfirmPassword;
	}

	
	/**
	 * No implementation is needed for the ChangePassword panel.
	 * Hence this method is not used from our code.
	 * 
	 */
	public void load(){
	}
	
	
	/**
	 * No implementation is needed for the ChangePassword panel.
	 * Hence this method is not used from our code.
	 * 
	 */
	public void save() {
	}
	
	/**
	 * This method is invoked when the framework set the 
	 * user context for us.
	 * 
	 * @param userContext the user context with which 
	 * this session is associated with.
	 * 
	 */
	public void setUserContext(UserContext userContext){
		m_userContext = userContext;
	}
	
	/** 
	 * This method is invoked when the framework sets 
	 * the UTM component for the bean.
	 * 
	 * @param UserTaskManager - utm
	 *          
	 *  This method is invoked by the AUI framework to 
	 *  set the UTM component for the bean
	 */
	public void setUTM(UserTaskManager userTaskManager){
		m_utm=userTaskManager;
	}
}
