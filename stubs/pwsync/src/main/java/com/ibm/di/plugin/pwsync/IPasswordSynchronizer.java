// Stands in for the password synchronizer's plug-in interface: the synchronizer loads a password
// store by class name, initializes it and hands it each password change of a user.
package com.ibm.di.plugin.pwsync;

import java.util.Vector;

public interface IPasswordSynchronizer
{
	void initialize(Object context) throws Exception;

	boolean readyToSync(String userid);

	boolean readyToSync(String userid, Vector passwordValues);

	boolean syncPassword(String userid, Vector passwordValues);

	boolean addPasswordValues(String userid, Vector passwordValues);

	boolean deletePasswordValues(String userid, Vector passwordValues);

	void terminate();
}
