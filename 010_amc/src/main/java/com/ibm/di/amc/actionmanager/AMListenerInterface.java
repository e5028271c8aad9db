/*
 * Contract each action manager trigger listener fulfils: create its thread from rule details, fire
 * the rule, stop, and report its identifiers.
 */
package com.ibm.di.amc.actionmanager;

public interface AMListenerInterface {
	public void createAMThread(int amID, int cvID, String ruleName,
			String configViewName, String configID, int serverID);

	public void triggerRule();

	public void killAMThread();

	public int getServerID();

	public int getAmID();
	public String getConfigID();
	public int getCvID();
	public String getTriggerType();
}
