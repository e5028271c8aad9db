/*
 * Keeps one shared table of search assembly-line wrappers keyed by handle, and runs as a
 * background thread that evicts idle ones. Callers add wrappers with insertALWrapper and take them
 * back with removeALWrapper, which marks them locked. The thread wakes every searchThreadTimeout
 * seconds, cleans up each unlocked wrapper idle longer than searchALUnusedTimeout seconds, then
 * drops it from the table. Changes to the table synchronize on the table itself.
 */
package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The manager which manages Assembly lines for the Search operations.
 */


public class SearchALPoolManager extends Thread
{

	public static final String version = "$Id: SearchALPoolManager.java,v 1.1 2010/03/07 22:46:32 devuser Exp $";
	private static SearchALPoolManager uniqueInstance = null;

	/**
	 * Collection of Assembly Lines which are used for search operations
	 */
	private Hashtable assemblyLinesCollection ;

	/**
	 * Both defaults are in seconds; the code multiplies them by 1000 before comparing them with
	 * millisecond clock readings.
	 */
	public static final long DEFAULT_SEARCH_THREAD_TIMEOUT = 300;
	public static final long DEFAULT_SEARCH_AL_UNUSED_TIMEOUT = 600;

	private static long searchThreadTimeout = DEFAULT_SEARCH_THREAD_TIMEOUT ;

	/**
	 * Indicates the maximum time(in seconds) a particular assembly line can be unused and
	 * during this time, search assembly lines should not be removed.
	 */
	private static long searchALUnusedTimeout = DEFAULT_SEARCH_AL_UNUSED_TIMEOUT ;

	/**
	 * Singleton Class
	 */
	private SearchALPoolManager()
	{
		this.setName("SearchALPoolManager");
		assemblyLinesCollection = new Hashtable();
	}

	/**
	 * Creates the single instance and starts its eviction thread on the first call; the static
	 * lock keeps two concurrent first calls from starting two threads.
	 */
	public synchronized static SearchALPoolManager getInstance()
	{
		if (uniqueInstance == null)
		{
			uniqueInstance = new SearchALPoolManager();
			uniqueInstance.start();
		}
		return uniqueInstance;
	}

	public static void setSearchThreadTimeout(long searchThreadTimeout) {
		SearchALPoolManager.searchThreadTimeout = searchThreadTimeout;
	}

	public static void setSearchALUnusedTimeout(long searchALUnusedTimeout) {
		SearchALPoolManager.searchALUnusedTimeout = searchALUnusedTimeout;
	}

	private void searchSleep()
	{
		try
		{
			// An interrupt only ends this wait early, and the scan loop then runs again.
			Thread.sleep(searchThreadTimeout * 1000);
		}
		catch(InterruptedException ie)
		{

		}
	}

	public void insertALWrapper(String assemblyLineHandle, SearchALWrapper ALWrapper)
	{
		// A newly stored wrapper gets the full unused timeout before it can be evicted.
		ALWrapper.resetLastUsedTimestamp();
		synchronized (assemblyLinesCollection)
		{
			assemblyLinesCollection.put(assemblyLineHandle, ALWrapper);
		}
	}


	/**
	 *
	 * @return	total number of assemblyLines in assemblyLineCollection
	 */
	public int getNoofSearchOperationRunning()
	{
		int nSearchCount;
		synchronized (assemblyLinesCollection)
		{
			nSearchCount= assemblyLinesCollection.size();
		}
		return nSearchCount;
	}

	/**
	 * Returns null for a null or unknown handle; otherwise the wrapper leaves the table locked and
	 * with a fresh timestamp.
	 */
	public SearchALWrapper removeALWrapper(String assemblyLineHandle)
	{
		SearchALWrapper wrapper = null;
		if (assemblyLineHandle != null)
		{
			synchronized (assemblyLinesCollection)
			{
				wrapper = (SearchALWrapper ) assemblyLinesCollection.remove(assemblyLineHandle);
				if (wrapper != null)
				{
					wrapper.resetLastUsedTimestamp();
					wrapper.setLock(true);
				}
			}
		}
		return wrapper;
	}

	@Override
	public void run()
	{
		while (true)
		{
			String key;
			SearchALWrapper wrapper;
			long currentTime;
			long lastUsedTimestamp;
			LinkedList keyList = new LinkedList();
			int size= assemblyLinesCollection.size();
			RMIDispatcherImpl.logMessage("DEBUG", "SearchALPoolManager: Total AssemblyLines: " + size);
			synchronized(assemblyLinesCollection)
			{
				Enumeration keys = assemblyLinesCollection.keys();
				while (keys.hasMoreElements())
				{
					key = (String) keys.nextElement();
					wrapper = (SearchALWrapper) assemblyLinesCollection.get(key);

					// With the defaults, an unlocked wrapper last used 601 s ago gives 601000 >
					// 600000 ms and is cleaned up, while a locked one is kept however old it is.
					currentTime = System.currentTimeMillis();
					lastUsedTimestamp = wrapper.getLastUsedTimestamp();
					if (!wrapper.isLocked() && (currentTime - lastUsedTimestamp) > (searchALUnusedTimeout * 1000))
					{
						StringBuffer strBUF = new StringBuffer();
						strBUF.append("\t\tSearchALPoolManager: Removing assembly line ");
						strBUF.append(wrapper.getBindName().toString());
						RMIDispatcherImpl.logMessage("DEBUG", strBUF.toString());
						// Keys are only collected here and removed after the enumeration ends, so
						// the table is not changed while its keys are being walked.
						keyList.add(key);
						TdiDispatcher.cleanupSearchAL(wrapper);
					}
				}
				Object OBJ[] =keyList.toArray();
				String keyStr;
				for(int i=0;i<OBJ.length;i++){
					keyStr = (String)OBJ[i];
					removeALWrapper(keyStr);
				}
			}

			RMIDispatcherImpl.logMessage("DEBUG", "Handles Removed: " + keyList.size());
			searchSleep();
		}
	}
	/**
	 * Removes and cleans up every wrapper, locked or not; iterating over a clone lets entries be
	 * removed from the live table inside the loop.
	 */
	public void purgeSearchAssemblyLines(){
		SearchALWrapper tmpObj;
		synchronized (assemblyLinesCollection) 
		{
			Hashtable tmpTbl = (Hashtable)assemblyLinesCollection.clone();
			Iterator iter = tmpTbl.keySet().iterator();
			while(iter.hasNext()){
				String key = (String)iter.next();
				tmpObj = (SearchALWrapper) assemblyLinesCollection.remove(key);
				TdiDispatcher.cleanupSearchAL(tmpObj);
			}
		}
	}
}
