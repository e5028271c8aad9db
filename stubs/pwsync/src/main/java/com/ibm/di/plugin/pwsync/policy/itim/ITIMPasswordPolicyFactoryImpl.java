// Stands in for the identity-manager server's password policy, which the server would check
// remotely: here a password must have at least 8 characters and must not contain the user id.
package com.ibm.di.plugin.pwsync.policy.itim;

import com.ibm.di.plugin.pwsync.policy.PasswordPolicyFactory;
import com.ibm.di.plugin.pwsync.policy.PasswordPolicyService;

import java.util.Vector;

public class ITIMPasswordPolicyFactoryImpl implements PasswordPolicyFactory
{
	private static final int MINIMUM_LENGTH = 8;

	public PasswordPolicyService newPasswordPolicyService()
	{
		return new PasswordPolicyService() {
			public Object checkPasswords(String userid, Vector passwordValues)
			{
				for (Object value : passwordValues) {
					String password = (String) value;
					if (password.length() < MINIMUM_LENGTH)
						return "Password of " + userid + " is shorter than " + MINIMUM_LENGTH + " characters";
					if (password.toLowerCase().contains(userid.toLowerCase()))
						return "Password of " + userid + " contains the user id";
				}
				return null;
			}
		};
	}
}
