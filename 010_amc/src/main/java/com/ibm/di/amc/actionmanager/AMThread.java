/*
 * Constants and queries that action manager listener threads expose: a common name prefix,
 * priority labels, and thread name, group, priority and state.
 */
package com.ibm.di.amc.actionmanager;

public interface AMThread extends Runnable{
	public static final String THREAD_PREFIX = "AM_THREAD_";
	public static final String MAX_PRIORITY_THREAD = "MAX PRIORITY";
	public static final String MIN_PRIORITY_THREAD = "MIN PRIORITY";
	public static final String NORM_PRIORITY_THREAD = "NORM PRIORITY";
	public String getThreadName();
	public String getThreadGroupName();
	public String getThreadPriority();
	public String getThreadState();
}
