// Stands in for the password synchronizer's error in setting up a password policy service.
package com.ibm.di.plugin.pwsync.policy;

public class PolicyInitializationException extends Exception
{
	public PolicyInitializationException(String message)
	{
		super(message);
	}
}
