/*
 * Mutable holder for one assembly line's status: its name, a running flag, an existence flag,
 * start and last-stop time strings, remarks and a synchronous flag, with no logic beyond getting
 * and setting.
 */
package com.ibm.di.amc.opstatus;

public class ALStatusHolder 
{
	
	private String 		m_ALName;
	private boolean		m_isRunning;
	/**
	 * Defaults to true, so only an explicit setExist(false) marks the line as missing.
	 */
	private boolean 	m_doesExist;
	private String 		m_StartTime;
	private String		m_Remarks;
	private String		m_LastStopTime;
	private boolean		m_isSynchronous;
	
	/**
	 * String fields start empty rather than null, and the line starts not running but marked as
	 * existing; m_isSynchronous keeps Java's default of false.
	 */
	public ALStatusHolder()
	{
		m_ALName = "";
		m_isRunning	= false;		
		m_doesExist = true;
		m_StartTime = "";
		m_Remarks = "";
		m_LastStopTime = "";
	}

	public String getALName()
	{
		return m_ALName;
	}	
	
	public boolean doesExist()
	{
		return m_doesExist;
	}

	public boolean isRunning()
	{
		return m_isRunning;
	}	

	public String getRemarks()
	{
		return m_Remarks;
	}	

	public String getStartTime()
	{
		return m_StartTime;
	}	
	
	public String getLastStopTime()
	{
		return m_LastStopTime;
	}
	
	public void setALName(String ALName)
	{
		m_ALName = ALName;
	}
	
	public void setExist(boolean doesExist)
	{
		m_doesExist = doesExist;
	}	

	public void setRunning(boolean isRunning)
	{
		m_isRunning = isRunning;
	}

	public void setRemarks(String remarks)
	{
		m_Remarks = remarks;
	}	

	public void setStartTime(String startTime)
	{
		m_StartTime = startTime;
	}
		
	public void setLastStopTime(String lastStopTime)
	{
		m_LastStopTime = lastStopTime;
	}		

	public void setSynchronous(boolean isSynchronous)
	{
		m_isSynchronous = isSynchronous;
	}
}
