// Stands in for the password synchronizer's factory of password policy services.
package com.ibm.di.plugin.pwsync.policy;

public interface PasswordPolicyFactory
{
	PasswordPolicyService newPasswordPolicyService() throws PolicyConnectionException;
}
