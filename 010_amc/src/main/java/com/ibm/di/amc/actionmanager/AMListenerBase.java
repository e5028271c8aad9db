/*
 * Gives listener subclasses a triggerRule that does nothing.
 */
package com.ibm.di.amc.actionmanager;

public abstract class AMListenerBase implements AMListenerInterface {
	public void triggerRule() {
	}
}
