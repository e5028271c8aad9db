// Stands in for the password synchronizer's password policy service.
package com.ibm.di.plugin.pwsync.policy;

import java.util.Vector;

public interface PasswordPolicyService
{
	/**
	 * Returns null when the passwords meet the policy, else the message of the rule they break.
	 */
	Object checkPasswords(String userid, Vector passwordValues) throws PolicyConnectionException;
}
