/*
 * Mutable record of one connector's report fields, filled by
 * ConfigViewReportManager.getConnectorInformation and read by ConnectorInfoBean to build a table
 * row; it does no validation.
 */
package com.ibm.di.amc.configadm;

public class ConnectorInfoHolder
{
	private String m_ConnectorName;
	private boolean bIsEnabled;
	/**
	 * Both flags start false; the manager sets passive only for disabled connectors, so its output
	 * never has passive and enabled both true.
	 */
	private boolean bIsPassive = false;
	private String m_Template;
	private String m_Mode;
	private String m_ParserType;
	
	public boolean isEnabled()
	{
		return bIsEnabled;
	}
	
	public boolean isPassive()
	{
		return bIsPassive;
	}
	
	public String getConnectorName()
	{
		return m_ConnectorName;
	}
	
	public String getMode()
	{
		return m_Mode;
	}
	
	public String getParserType()
	{
		return m_ParserType;
	}
	
	public String getTemplate()
	{
		return m_Template;
	}

	public void setEnabled(boolean enabled)
	{
		bIsEnabled = enabled;
	}
	
	public void setConnectorName(String cName)
	{
		m_ConnectorName = cName;
	}
	
	public void setMode(String mode)
	{
		m_Mode = mode;
	}
	
	public void setParserType(String type)
	{
		m_ParserType = type;
	}
	
	public void setTemplate(String template)
	{
		m_Template = template;
	}
	
	public void setPassive(boolean passive)
	{
		bIsPassive = passive;
	}
}
