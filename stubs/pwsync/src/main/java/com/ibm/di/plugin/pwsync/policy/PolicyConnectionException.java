// Stands in for the password synchronizer's error in reaching a password policy service.
package com.ibm.di.plugin.pwsync.policy;

public class PolicyConnectionException extends Exception
{
	public PolicyConnectionException(String message)
	{
		super(message);
	}
}
