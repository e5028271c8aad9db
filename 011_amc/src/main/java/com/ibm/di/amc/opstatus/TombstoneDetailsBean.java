/*
 * Holds the details of one tombstone record as plain string properties that the UI framework reads
 * and writes through the getters and setters. load, verifyChanges and save are empty, so values
 * set here stay only in this object and are neither validated nor persisted. setUTM and
 * setUserContext store the task manager and user context, but no method shown here reads them.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

public class TombstoneDetailsBean implements DataBean 
{
	/**
	 * Tombstone identifier, kept exactly as given, with no format check.
	 */
	private String m_sTombStoneGUID;
	private String m_sStartTime;
	private String m_sEndTime;
	private String m_sStatistics;
	private String m_sUserMessage;
	/**
	 * The exit code is kept as text and never parsed, so non-numeric or null values are accepted.
	 */
	private String m_sExitCode;
	private String m_sErrorDescription;
	private UserTaskManager m_utm;
	private UserContext m_userContext;
	
	/**
	 * Although each setter declares IllegalUserDataException, none throws it; every setter simply
	 * stores its argument, null included.
	 */
	public void setTombStoneGUID(String sTombStoneGUID) throws IllegalUserDataException
	{
		m_sTombStoneGUID = sTombStoneGUID;
	}
	
	public String getTombStoneGUID()
	{
		return m_sTombStoneGUID;
	}
	
	public void setStartTime(String sStartTime) throws IllegalUserDataException 
	{
		m_sStartTime = sStartTime;
	}
	
	public String getStartTime()
	{
		return m_sStartTime;
	}
	
	public void setEndTime(String sEndTime) throws IllegalUserDataException 
	{
		m_sEndTime = sEndTime;
	}
	
	public String getEndTime()
	{
		return m_sEndTime;
	}
		
	public void setStatistics(String sStatistics) throws IllegalUserDataException 
	{
		m_sStatistics = sStatistics;
	}
	
	public String getStatistics() 
	{
		return m_sStatistics;
	}
	
	public void setUserMessage(String sUserMessage) throws IllegalUserDataException 
	{
		m_sUserMessage = sUserMessage;
	}
	
	public String getUserMessage() 
	{
		return m_sUserMessage;
	}
	
	public void setExitCode(String sExitCode) throws IllegalUserDataException 
	{
		m_sExitCode = sExitCode; 
	}
	
	public String getExitCode()
	{
		return m_sExitCode;
	}
	
	public void setErrorDescription(String sErrorDescription) throws IllegalUserDataException 
	{
		m_sErrorDescription = sErrorDescription;
	}
	
	public String getErrorDescription()
	{
		return m_sErrorDescription;
	}	
	
	/**
	 * @see com.ibm.ui.framework.DataBean#load()
	 */
	public void load() 
	{
		
	}
	
	/**
	 * @see com.ibm.ui.framework.DataBean#verifyChanges()
	 */
	public void verifyChanges() throws IllegalUserDataException 
	{
		
	}
	
	/**
	 * @see com.ibm.ui.framework.DataBean#save()
	 */
	public void save() 
	{
		
	}
	
	/**
	 * @see com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	public Capabilities getCapabilities() 
	{
		// Returning null supplies no capabilities object to the framework.
		return null;
	}
	
	public void setUTM(UserTaskManager userTaskManager) 
	{
		m_utm = userTaskManager;
	}
	
	public void setUserContext(UserContext userContext) 
	{
		m_userContext = userContext;
	}
	
}
