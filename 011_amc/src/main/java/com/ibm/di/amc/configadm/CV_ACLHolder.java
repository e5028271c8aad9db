/*
 * Holds one access-list entry of a config view: an id, a role string, and a flag marking the id as
 * a group rather than a user. The flag defaults to false.
 */
package com.ibm.di.amc.configadm;

public class CV_ACLHolder
{
	String m_id;
	boolean m_isGroup=false;
	String m_role;
	
	public CV_ACLHolder()
	{
		
	}
	/**
	 * Sets all three values at once; the no-argument constructor leaves id and role null.
	 */
	public CV_ACLHolder(String f_id,String f_role,boolean f_isGroup)
	{
		m_id = f_id;
		m_role = f_role;
		m_isGroup = f_isGroup;
	}
	
	public String getID()
	{
		return m_id;
	}
	
	public boolean isGroup()
	{
		return m_isGroup;
	}
	
	public String getRole()
	{
		return m_role;
	}
	
	public void setID(String f_id)
	{
		m_id = f_id;
	}
	
	public void setGroup(boolean f_isGroup)
	{
		m_isGroup = f_isGroup;
	}
	
	public void setRole(String f_role)
	{
		m_role = f_role;
	}
	
}
