/*
 * Decides whether an object, given the time it was last used, should be evicted.
 */
package com.ibm.di.dispatcher.management;

public interface Evictor
{
	static final String version = "$Id: Evictor.java,v 1.1 2010/03/07 22:46:32 devuser Exp $";
	public boolean evict(Object oBean, long lastUsedTime);
}
