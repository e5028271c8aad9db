/*
 * Holds the parameters of one trigger (name, description, type, status and launch time), filled
 * through a constructor or the setters and read back through the getters. Each shorter constructor
 * passes its arguments on to the five-argument one, so any string it omits stays null and the time
 * stays 0. It implements Serializable, and every instance field is a String or a long.
 */
package com.ibm.di.amc.util;

import java.io.Serializable;

public class AMTrigger implements Serializable 
{
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n" +
										    "(c) Copyright IBM Corp. 2005, 2010     All Rights Reserved. \n" +
										    "US Government Users Restricted Rights - Use, duplication or \n"+
										    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	/* Container class for the trigger parameters */
	
	private String trigName = null;   // Name of the job that is triggered
	private String trigDesc = null;   // Description of the trigger
	private String trigType = null;   // Type of the task for e.g. job, route etc
	private String trigStatus = null; // Status of the trigger
	/**
	 * A value of 0 is what each constructor other than the five-argument one stores here.
	 */
	private long   trigTriggeredTime = 0; // Time trigger was launched if any
	
	public AMTrigger(String name , String desc , String type,
					 String status , long time)
	{
		this.trigName = name;
		this.trigDesc = desc;
		this.trigType = type;
		this.trigStatus = status;
		this.trigTriggeredTime = time;
	}
	
	public AMTrigger(String name , String desc , String type)
	{
		this(name , desc , type , null , 0);
	}
	
	/**
	 * Sets only the name and type; the description and status stay null until their setters are
	 * called.
	 */
	public AMTrigger(String name , String type)
	{
		this(name , null , type , null , 0);
	}
	
	public AMTrigger()
	{
		this(null , null , null , null , 0);
	}
	
	public void setTriggerName(String name)
	{
		trigName = name;
	}
	
	public String getTriggerName()
	{
		return trigName;
	}
	
	public void setTriggerDesc(String desc)
	{
		trigDesc = desc;
	}
	
	public String getTriggerDesc()
	{
		return trigDesc;
	}
	
	public void setTriggerType(String type)
	{
		trigType = type;
	}
	
	public String getTriggerType()
	{
		return trigType;
	}
	
	public void setTriggerTime(long time)
	{
	   trigTriggeredTime = time;
	}
	
	public long getTriggerTime()
	{
		return trigTriggeredTime;
	}
	
	public void setTriggerStatus(String status)
	{
		trigStatus = status;
	}
	
	public String getTriggerStatus()
	{
		return trigStatus;
	}
}
