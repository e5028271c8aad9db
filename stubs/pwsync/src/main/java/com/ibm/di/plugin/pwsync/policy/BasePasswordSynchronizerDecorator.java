// Stands in for the password synchronizer's policy decorator: it hands each call on to the
// password store, but a new password is handed on only when the policy service accepts it;
// otherwise the call answers false and keeps the service's message (or its error).
package com.ibm.di.plugin.pwsync.policy;

import com.ibm.di.plugin.pwsync.IPasswordSynchronizer;

import java.util.Vector;

public class BasePasswordSynchronizerDecorator implements IPasswordSynchronizer
{
	private final IPasswordSynchronizer store;
	private final PasswordPolicyService service;
	private Object lastPolicyServiceMsg;
	private Exception lastError;

	public BasePasswordSynchronizerDecorator(IPasswordSynchronizer store, PasswordPolicyService service)
	{
		this.store = store;
		this.service = service;
	}

	public void initialize(Object context) throws Exception
	{
		store.initialize(context);
	}

	public boolean readyToSync(String userid)
	{
		return store.readyToSync(userid);
	}

	public boolean readyToSync(String userid, Vector passwordValues)
	{
		return store.readyToSync(userid, passwordValues);
	}

	public boolean syncPassword(String userid, Vector passwordValues)
	{
		return policyAccepts(userid, passwordValues) && store.syncPassword(userid, passwordValues);
	}

	public boolean addPasswordValues(String userid, Vector passwordValues)
	{
		return policyAccepts(userid, passwordValues) && store.addPasswordValues(userid, passwordValues);
	}

	public boolean deletePasswordValues(String userid, Vector passwordValues)
	{
		return store.deletePasswordValues(userid, passwordValues);
	}

	public void terminate()
	{
		store.terminate();
	}

	public Object getLastPolicyServiceMsg()
	{
		return lastPolicyServiceMsg;
	}

	public Exception getLastError()
	{
		return lastError;
	}

	private boolean policyAccepts(String userid, Vector passwordValues)
	{
		lastPolicyServiceMsg = null;
		lastError = null;
		try {
			lastPolicyServiceMsg = service.checkPasswords(userid, passwordValues);
		} catch (Exception e) {
			lastError = e;
			return false;
		}
		return lastPolicyServiceMsg == null;
	}
}
