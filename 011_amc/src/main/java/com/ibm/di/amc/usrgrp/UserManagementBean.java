package com.ibm.di.amc.usrgrp;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.interfaces.UserManagerInterface;
import com.ibm.di.amc.util.AMCUser;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBUserManager;
import com.ibm.di.amc.util.LDAPUserGroupManager;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TableSearchDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

/**
 * Data bean for the user table (Table1) and its context menu. Rows are built on demand from
 * m_vUserList, which load() refills.
 */
public class UserManagementBean implements DataBean, TaskActionListener
{
	
    // includes the table rows
	private ItemDescriptor[][]   	m_idm_userList;
		
    // include an array of columns descriptor
    private ColumnDescriptor[]    	m_cdm_userListStructure;
	
    // indicate the selection of the table - only a single row can be selected at one time
    private int[]                 	m_im_userListSelection;

    // do not use a filter -- this is set by the UI automatically.
    private ColumnFilterDescriptor[]   m_cfdm_userList;
	
    // do not use a search criteria -- this is set by the UI.
    private TableSearchDescriptor	m_tsdm_userList;
	
    // do not use a sort criteria -- this is set by the UI.
    private ColumnSortDescriptor[] 	m_csdm_userList;

	// include a reference to the user context object for use if required.
	private UserContext 			m_uc = null;
	
	// Include a reference to the UserTaskManager instance
	private UserTaskManager			m_utm = null;
	
	// Include a reference to a Vector to store all User details
	private Vector					m_vUserList = null;
	
	//property variables for LDAP Authentication
	private String 					m_authType;
	
    public void setm_userListSortCriteria( ColumnSortDescriptor[] nSortCriteria )
    {
        m_csdm_userList = nSortCriteria;
    }
    
    public ColumnSortDescriptor[] getm_userListSortCriteria()
    {
        return m_csdm_userList;
    }
	
    public void setm_userListSearchCriteria( TableSearchDescriptor nSearchCriteria )
    {
        m_tsdm_userList = nSearchCriteria;
    }
    
    public int getm_userListNextSearchResult( int nStartRow, boolean bIncludeStart )
    {
        // -1 reports that a search found no row.
        return( -1 );
    }
	
    public void setm_userListFilterCriteria( ColumnFilterDescriptor[] nFilterCriteria )
    {
        m_cfdm_userList = nFilterCriteria;
    }
    
    public ColumnFilterDescriptor[] getm_userListFilterCriteria()
    {
        return m_cfdm_userList;
    }
	
	// no filtering is used.
    public int getm_userListFilteredRowCount()
    {
        // No filtering is done, so no filtered rows are reported.
        return( 0 );
    }

    public void setm_userListSelection( int[] nSelectedRows )
    	throws IllegalUserDataException
    {
        m_im_userListSelection = nSelectedRows;
    }

    public int[] getm_userListSelection()
    {
        return (m_im_userListSelection);
    }
	
    public void setm_userListRowAt( int nRow, ItemDescriptor[] nRowItems )
        throws IllegalUserDataException
    {
        m_idm_userList[nRow] = nRowItems;
    }

    /**
     * Builds three cells per row: user ID with icon, description, email. Each cell ID is a prefix
     * plus the row index; row 2 gives "u_2", "d_2" and "e_2".
     */
    public ItemDescriptor[] getm_userListRowAt( int nRow )
    {
		ItemDescriptor[] 	rItems 	= null;
		AMCUser				inUser		= null;
		
		// Get the required user details from the Vector and store it in a ItemDescriptor Array
		rItems = new ItemDescriptor[3];
		// nRow must lie between 0 and size()-1, or the Vector throws. A null entry leaves all
		// three cells null.
		inUser = (AMCUser) m_vUserList.get(nRow);
		if( inUser != null )
		{
			rItems[0] = new ItemDescriptor( "u_" + nRow, inUser.getUserID() );
			// The icon is set only if the file exists under amc.resources.image.path. If the
			// property is unset, the path starts with the text "null".
			String strImgPath = System.getProperty("amc.resources.image.path") + "/amc_images/user_icon.gif";
			
			File tFile = new File( strImgPath );
							
			if( tFile.exists() ) 
			{
				rItems[0].setImageSrc("/amc_images/user_icon.gif");
			}
			
			rItems[1] = new ItemDescriptor( "d_" + nRow, inUser.getDescription() );
            rItems[2] = new ItemDescriptor( "e_" + nRow, inUser.getEmail() );
			
		}	
		return( rItems );
    }

    public int getm_userListRowCount()
    {
        return (m_vUserList.size());
    }
	
    public int getm_userListRowStatus()
    {
        return (3);
    }

    /*
     * Returns the descriptor for the column structure.
     */
    public ColumnDescriptor[] getm_userListRowStructure()
    {
        return( m_cdm_userListStructure );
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
    }


    /**
     *
     * This method is called to load the bean.
     *
     */
    public void load()
    {
		// Resets all table state and picks the user source. In LDAP mode, the add, edit and delete
		// menu items are disabled, so m_utm must be set before load().
		UserManagerInterface 	umi;
		
        // if any data for the DataBean is to be loaded at startup time it should be coded here.
        m_idm_userList = new ItemDescriptor[0][0];
        m_cdm_userListStructure = new ColumnDescriptor[0];
        m_im_userListSelection = new int[0];
        m_cfdm_userList = new ColumnFilterDescriptor[0];
        m_tsdm_userList = null;
        m_csdm_userList = new ColumnSortDescriptor[0];
		
		m_authType=System.getProperty("AMC.auth.type.LDAP");
		if(m_authType != null && m_authType.equals("true"))
		{
			 umi = new LDAPUserGroupManager();
			 m_utm.setEnabled("ContextMenu1.Item1",false);	
			 m_utm.setEnabled("ContextMenu1.Item2",false);	
			 m_utm.setEnabled("ContextMenu1.Item3",false);	
		}
		else
		{
			umi = new DBUserManager();
		}	 
		// Replaces the whole list. Row indexes and the row count refer to this list until the next
		// load().
		m_vUserList = umi.getAllUsers();
		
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

	/*
     * This method is called whenever an action occurs in the UI that causes TMS to queue an ActionEvent
     * to the DataBean.  Make sure to set this bean as the ActionListener in the initialization.
     *
     *
     */
    public void actionPerformed( TaskActionEvent tae )
    {
        String actCmd = tae.getActionCommand();

        // Item1 adds, Item2 edits and Item3 deletes a user.
        if( actCmd.compareTo( "ContextMenu1.Item1" ) == 0 )
        {
			launchAddUserPanel();
        }
		
		else if( actCmd.compareTo( "ContextMenu1.Item2" ) == 0 )
        {
			launchEditUserPanel();
        }
		
		else if( actCmd.compareTo( "ContextMenu1.Item3" ) == 0 )
        {
			deleteUsers();
        }
	}

	/*
	 * method to launch the Add User Dialog
	 */
	private void launchAddUserPanel()
	{
		UserManagementAddUserPanel appPanel = new UserManagementAddUserPanel();
		appPanel.setParentUTM(getUTM());
		appPanel.setUserContext(getUserContext());
		appPanel.init();	
		// The list is reloaded and the table refreshed after the dialog's init(), to pick up any
		// user it added.
		load();
		m_utm.refreshElement("Table1");
	}
	
	/*
	 * method to launch the Edit User Dialog
	 */
	private void launchEditUserPanel()
	{	
		// Pulls the table's current selection from the UI before it is read.
		m_utm.storeElement("Table1");
		if(m_im_userListSelection.length <= 0)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("UM_EDIT_USER_SELECT_NONE",m_uc.getLocale()), m_utm,m_uc.getLocale());
			return;
		}
		
		// Only the first selected row is used. Its index points into m_vUserList as of the last
		// load().
		int selRow = m_im_userListSelection[0];
		AMCUser	selUser = (AMCUser) m_vUserList.elementAt(selRow);
		
		UserManagementEditUserPanel appPanel = new UserManagementEditUserPanel();
		appPanel.setParentUTM(getUTM());
		appPanel.setUserContext(getUserContext());
		appPanel.setSelectedUser(selUser);
		appPanel.init();	
		// The list is reloaded and the table refreshed after the dialog's init(), to show the
		// edited values.
		load();
		m_utm.refreshElement("Table1");
	}

	
	private void deleteUsers()
	{
		Locale    userLocale = m_uc.getLocale();
		// before getting input from the user need to synchronize the UI's
		// cached data with the server.
		m_utm.storeElement("Table1");
		
		if(m_im_userListSelection.length <= 0)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("UM_DELETE_USER_SELECT_NONE",m_uc.getLocale()), m_utm,m_uc.getLocale());			
			return;
		}
		
		int selRow = m_im_userListSelection[0];
		// Only the first selected row is deleted.
		String userID = ((AMCUser)m_vUserList.elementAt(selRow)).getUserID();

		String okButtonLabel = AMCUtils.getTMSLabel("OK", userLocale );
		String cancelButtonLabel = AMCUtils.getTMSLabel("CANCEL", userLocale );
		// The user is deleted only if OK is chosen. Cancel leaves everything unchanged.
		if(AMCUtils.getConfirmationWarning(okButtonLabel,cancelButtonLabel,AMCUtils.getTMSMessage("DELETE_USER_CONFIRM",userID,m_uc.getLocale()), m_utm,userLocale))
		{
			UserManagerInterface umi;
			
			// Deletion always goes to the database manager. In LDAP mode, the delete menu item is
			// disabled by load().
			umi = new DBUserManager();
			try
			{
				umi.deleteUser(userID);
				load();
				m_utm.refreshElement("Table1");
			}
			catch(EntityNotFoundException noUserEx)
			{
				// If the user is already gone, only a message is shown. The list is not reloaded.
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("DEL_USER_FAIL_USER_NOT_FOUND",userID,m_uc.getLocale()), m_utm,m_uc.getLocale());			
			}
		}
		
	}
	
	/*
	 * Method that is used to get the details of the authenticated User
	 */
	public UserContext getUserContext() 
	{
		return m_uc;
	}

	/*
	 * Method that is used to save the details of the authenticated User
	 */
	public void setUserContext( UserContext nUC ) 
	{
		m_uc = nUC;
	}

	/*
	 * Method that is used to get a reference to the UserTaskManager
	 */
	public UserTaskManager getUTM()
	{
		return m_utm;
	}

	/*
	 * Method that is used to pass a reference to the UserTaskManager
	 */
	public void setUTM( UserTaskManager nUTM )
	{
		m_utm = nUTM;
	}

}
