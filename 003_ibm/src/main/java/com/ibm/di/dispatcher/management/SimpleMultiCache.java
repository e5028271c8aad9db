/*
 * Keeps a keyed cache in which each key maps to a list of entries, so several objects can sit
 * under one key, and clears it from a background thread. createInstance registers one cache per id
 * in a static table and starts that cache's own thread, which every timeout seconds drops
 * timed-out entries and stale timing records. add appends to the end of a key's list, remove takes
 * from the end, and purges scan from the front, where the earliest added entries sit. add and the
 * four-argument purgeCache also read and update TdiDispatcher.AlTimeHTable, whose lists hold a
 * start time at index 0 and an end time at index 1, to decide whether an entry may be cached.
 */
package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.di.dispatcher.utils.CondCompile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Purpose:
 * <P>
 * A MultiCache can hold more than one object with a given key.
 * <p>
 * 
 */
public class SimpleMultiCache implements Runnable
{
    /**
     * Maps each key to a LinkedList of CacheEntry objects; remove and purgeCache drop a key once
     * its list is emptied.
     */
    protected Hashtable         cache        = new Hashtable();
    protected Hashtable		    lastUsed     = new Hashtable();
    /**
     * In seconds, since both uses multiply it by 1000: it is the entry lifetime and the purge
     * thread's sleep period. At 0 every entry counts as timed out.
     */
    protected long              timeout      = 0;
    /**
     * Limit on the total entry count over all keys, as summed by getCachedAlCount; add evicts
     * before inserting once the count reaches it.
     */
    protected int               AlCacheSizecnt = 100;
    /**
     * Receives each entry dropped by purgeCache(boolean); when null, entries are simply dropped.
     */
    protected Evictor           evictor      = null;
    protected String            cacheID;
    /**
     * Both counters change only when CondCompile.debugAssemblyLineCache is set.
     */
    protected long              cacheReads   = 0;
    protected long              cacheHit     = 0;
    public static final String  version      = "$Id: SimpleMultiCache.java,v 1.1 2010/03/07 22:46:32 devuser Exp $";
    /**
     * One cache per id for the whole JVM, filled by createInstance.
     */
    protected static Hashtable  cacheTable   = new Hashtable();
    public static void main(String args[])
    {
        
    }
    
    private SimpleMultiCache(String cacheID, long timeout, Evictor evictor, int cacheSize)    
    {
        this.cacheID = cacheID;
        this.timeout = timeout;   
        this.evictor = evictor;
        this.AlCacheSizecnt =  cacheSize;
    }
    

	/**
	 * Returns the cache registered under id, creating it and starting its purge thread only on the
	 * first call; later calls with the same id ignore the timeout, evictor and size passed in.
	 * Locking on the class keeps two concurrent first calls from creating two caches and two
	 * threads for one id.
	 */
	@SuppressWarnings("unchecked")    
    public static synchronized SimpleMultiCache createInstance(String id, long timeout, Evictor evictor, int cacheSize)
    {
        SimpleMultiCache c;

        if ((c = (SimpleMultiCache) cacheTable.get(id)) == null) 
        {
            c = new SimpleMultiCache(id, timeout, evictor, cacheSize);
            cacheTable.put(id, c);
            (new Thread(c)).start();
        }
        return c;
    }
    

    /**
     * Takes no lock and creates nothing; returns null until createInstance has been called for id.
     */
    public static SimpleMultiCache getInstance(String id)
    {
        SimpleMultiCache c;

         c = (SimpleMultiCache) cacheTable.get(id);
        return c;
    }

    
    /**
     * Takes the most recently added entry under key and returns the object it wraps, or null when
     * the key has no entries. An emptied list is dropped from the table so counts and purges skip
     * it.
     */
    @SuppressWarnings("unchecked")
    public synchronized Object remove(Object key) 
    {
    	if (CondCompile.debugAssemblyLineCache)
    	{
    		RMIDispatcherImpl.logMessage("DEBUG", "Removing key=" + key);
    		cacheReads++;
    	}
    	Object ent = null;
		Object ob =null;
    	LinkedList bucket = (LinkedList) cache.get(key);
    	if (bucket != null && bucket.size() != 0) 
    	{
    		try
    		{
    			ent = bucket.removeLast();
    			if (bucket.size() == 0) 
    				cache.remove(key);
    			ob = ((CacheEntry) ent).ob;
    			if (CondCompile.debugAssemblyLineCache) 
    			{	
    				cacheHit++;
    				RMIDispatcherImpl.logMessage("DEBUG", "Another Cache hit : " +cacheHit);

    			}
    		}
    		catch (NoSuchElementException nse)
    		{
    		}
    	}
    	RMIDispatcherImpl.logMessage("DEBUG", "Removing object="+ob);

    	return ob;
    }
    	
    @SuppressWarnings("unchecked")
    public synchronized void add(Object key, Object entry, String operation, String srvcName, String ActListId) {
    	Boolean wontcache = false;
    	String testkey = null;
    	String alidkey = null;
    	// Keys into TdiDispatcher.AlTimeHTable: the test record for this service and operation,
    	// and the record for this entry's ActListId.
    	testkey = srvcName+"#"+operation+"#"+"test";
		alidkey = srvcName+"#"+operation+"#"+ActListId;
		// With any name null no timing check runs and the entry is cached.
		if( operation == null || srvcName == null ||ActListId == null)
		{
			
		}
		else
		{
			// Skip caching when a test operation for this service overlaps the AL's start time
			if(TdiDispatcher.AlTimeHTable.containsKey(testkey))
			{
				// A moment 30 seconds from now, in milliseconds, compared with the test's recorded
				// end time.
				Long timeout = (System.currentTimeMillis()+30000);
				ArrayList TestKeyList = TdiDispatcher.AlTimeHTable.get(testkey);
				Long AlTimeoutend = null;
				// An end time exists only after the four-argument purgeCache has inserted it at
				// index 1.
				if(TestKeyList.size()>1)
				{
					AlTimeoutend = (Long) TestKeyList.get(1);
					RMIDispatcherImpl.logMessage("DEBUG","End time set");
				}
				
				if(TdiDispatcher.AlTimeHTable.containsKey(alidkey))
				{
					ArrayList AlKeyList = TdiDispatcher.AlTimeHTable.get(alidkey);
					Long AlTimeoutstart = (Long) AlKeyList.get(0);
					if(AlTimeoutend != null)
					{
						// Example: a test purge at time T stores end = T+30000; an entry whose
						// record started at T+10000 and is added at T+20000 gives end >= start and
						// T+50000 >= end, so it is not cached; had it started at T+40000, end <
						// start and it is cached.
						if(AlTimeoutend < AlTimeoutstart)
						{
							
						}
						else if((AlTimeoutend >= AlTimeoutstart) && (timeout >= AlTimeoutend))
						{
							wontcache = true;
							RMIDispatcherImpl.logMessage("DEBUG", "AL wont be cached as Test Connection was fired for "+srvcName+" service.");
						}
					}
					else{
						// A test record with no end time yet means the test has not finished, so
						// the entry is not cached.
						wontcache = true;
						RMIDispatcherImpl.logMessage("DEBUG", "AL wont be cached "+srvcName+" service.");
					}
					
					
					
				}
				
			}
		}
		// The entry's timing record is dropped whether or not it was cached, so a record affects a
		// single add.
		TdiDispatcher.AlTimeHTable.remove(alidkey);
		RMIDispatcherImpl.logMessage("DEBUG", "Current al details removed from AltimeHtable");
    	if(wontcache == false){
    		int CachedAlSz = 0;
    		CachedAlSz = getCachedAlCount();
    		RMIDispatcherImpl.logMessage("DEBUG", " *************************** Add AL to Cache Start ***************************");
    		RMIDispatcherImpl.logMessage("DEBUG", " Cache size limit = " + AlCacheSizecnt);
    		RMIDispatcherImpl.logMessage("DEBUG", " Total cached AL count = " + CachedAlSz);
    		
    		// The full-cache branch runs when the count has reached the limit.
    		// purgeCache(false) first evicts every timed-out entry and, only if none was timed
    		// out, evicts one entry from the bucket holding the oldest inspected entry.
    		if(CachedAlSz >= AlCacheSizecnt)
    		{
    			RMIDispatcherImpl.logMessage("DEBUG", " Going to remove one of the least recently used cached AL ");	
    			purgeCache(false);
    			RMIDispatcherImpl.logMessage("DEBUG", " Successfully removed cached AL from cache");	
    		}
    		
			if (CondCompile.debugAssemblyLineCache)
				RMIDispatcherImpl.logMessage("DEBUG", "ADDING key=" + key+" object="+entry);
			// New entries go at the end, so remove returns the newest and purges inspect the
			// oldest first; put is needed because a new list is not yet in the table.
			LinkedList bucket = (LinkedList) cache.get(key);
			if (bucket == null) {
				RMIDispatcherImpl.logMessage("DEBUG", "creating new Link List node");
				bucket = new LinkedList();
			}
			CacheEntry ent = new CacheEntry(entry);
			RMIDispatcherImpl.logMessage("DEBUG", "Adding AL Object in List "+ent);
			bucket.add(ent);
			cache.put(key, bucket);
			RMIDispatcherImpl.logMessage("DEBUG", " *************************** Add AL to Cache End ***************************");
    	}
    			
    }

    /**
     * Sums list sizes over a snapshot of the keys. It takes no lock of its own; add and purgeCache
     * call it while holding the cache's lock.
     */
    public int getCachedAlCount()
    {
    	Object keyarray[] = cache.keySet().toArray();
    	int current=0;
    	for (int idx = 0; idx < keyarray.length; idx++)
    	{
    		Object key = keyarray[idx];
    		LinkedList bucket = null;
    		bucket = (LinkedList) cache.get(key);
    		if (bucket != null)
    		{
    			current=current+bucket.size();
    		}
    	}
    	return current;
    }
    
	/**
	 * Loop of the thread createInstance starts. Passing true to purgeCache means the full-cache
	 * fallback eviction never runs here; an interrupt only logs and the loop goes on, and a purge
	 * exception is logged so the thread keeps running.
	 */
	@SuppressWarnings("unchecked")
	public void run()
    {
		RMIDispatcherImpl.logMessage("INFO", cacheID+" Started");
        while (true)
        {
            try
            {
            	Thread.sleep((timeout * 1000));
			} 
            catch (InterruptedException ex) 
            {
				RMIDispatcherImpl.logMessage("DEBUG", "Getting Interrupted Exception ");
				ex.printStackTrace();
				
			}
            try
            {
            	RMIDispatcherImpl.logMessage("DEBUG", "AL timeout period has been reached.....Going to clear the timed out ALs from cache");
            	purgeCache(true);
            	PurgeAltimeHtable();      	
            	RMIDispatcherImpl.logMessage("DEBUG", "Successfully removed timed out ALs from Cache");
            }
            catch (Exception ex)
            {
            	RMIDispatcherImpl.logMessage("DEBUG", "Exception occured"+ex);
            }
        }
    }
    
    /**
     * Removes timing records whose end time lies more than ten minutes (600000 ms) in the past;
     * records holding only a start time stay. Example: a record ending at E goes in the first pass
     * after E+600000.
     */
    @SuppressWarnings("unchecked")
    public synchronized void PurgeAltimeHtable()
    {
    	 Long grace = 600000L;
    	 RMIDispatcherImpl.logMessage("DEBUG", "into purgeAltimeHtable");
    	 Set<String> _keys = null; 
    	 _keys = TdiDispatcher.AlTimeHTable.keySet();
    	 RMIDispatcherImpl.logMessage("DEBUG", "AltimeHtable size::"+TdiDispatcher.AlTimeHTable.size());
    	 if(TdiDispatcher.AlTimeHTable.isEmpty())
    		 RMIDispatcherImpl.logMessage("DEBUG", "AltimeHtable is Empty");
    	 else
    	 {
    		 // Iterates over a copy of the keys so removing from the table inside the loop does
    		 // not disturb the iteration.
    		 List<String> keys = new ArrayList<String>(_keys);
    		 for(Object key:keys)
    		 {
    			 ArrayList<Long> value = null;
    			 System.out.println("Value of "+key+" is: "+TdiDispatcher.AlTimeHTable.get(key));
    			 value = TdiDispatcher.AlTimeHTable.get(key);
    			 if(value != null && value.size()>1)
	    			 if(System.currentTimeMillis() > (value.get(1)+grace))
	    			 {
	    				 try
	    				 {
	    					 TdiDispatcher.AlTimeHTable.remove(key);
	    					 RMIDispatcherImpl.logMessage("DEBUG", "Successfully deleted the test key from AlTimeHTable");
	    				 }
	    				 catch(NullPointerException npe)
	    				 {
	    					 RMIDispatcherImpl.logMessage("DEBUG", "AlTimeHTable key to be removed doesnt exist ");
	    				 }
	    				 RMIDispatcherImpl.logMessage("DEBUG", "Removed key:"+key+" from AltimeHtable");
	    			 }
    		 }
    	 }
    }
    /**
     * Drops every list whose key's string form contains both service and operation, without
     * calling the evictor, then records an end time 30 seconds ahead in the service#operation#Alid
     * timing record if one exists. add compares that end time with each entry's start time.
     */
    @SuppressWarnings("unchecked")
    public synchronized void purgeCache(boolean evictedAny, String service, String operation,String Alid) {
    	ArrayList TestKeyList1 = null;
    	String testkey = null;
    	if(service != null && operation != null && Alid != null){
    		Object keyarray[] = cache.keySet().toArray();
    		int CachedAlSz = getCachedAlCount();
    		testkey = service+"#"+operation+"#"+Alid;
    		RMIDispatcherImpl.logMessage("DEBUG", "Al Cache size is="+CachedAlSz);
    		for (int idx = 0; idx < keyarray.length; idx++) 
    		{
    			Object key = keyarray[idx];
    			LinkedList bucket = null;
    			bucket = (LinkedList) cache.get(key);
    			if (bucket != null) 
    			{
    				if (bucket.size() != 0) 
    				{
    					int bucktlen = bucket.size();
    					for (int ii = 0; ii < bucktlen; ii++) 
    					{
    						if (CondCompile.debugAssemblyLineCache)
    							RMIDispatcherImpl.logMessage("DEBUG", "Al cache key=" + key + " entries=" + bucket.size());
    						// Matching is by substring, so keys holding these names inside longer
    						// text match too.
    						if(key.toString().contains(service) && key.toString().contains(operation))
    						{
    							RMIDispatcherImpl.logMessage("DEBUG", "Alcache will be Purged,as Test Operation was completed Successfully");
    							RMIDispatcherImpl.logMessage("DEBUG", "Alcache will be Purged for Service="+service);
    							try
    							{
    								cache.remove(key);
    							}
    							catch (NullPointerException npe)
    							{
    								RMIDispatcherImpl.logMessage("DEBUG", "Alcache has been already purged ");
    							}
    							CachedAlSz = getCachedAlCount();
    							RMIDispatcherImpl.logMessage("DEBUG","After purging Alcache, CacheAlSz ="+CachedAlSz);
    						}
    					}
    				}
    				

    			}

    		}
    		if(TdiDispatcher.AlTimeHTable.containsKey(testkey))
    		{
    			TestKeyList1 = TdiDispatcher.AlTimeHTable.get(testkey);
    			// add(1, ...) shifts any earlier index-1 value right instead of replacing it, so
    			// index 1 always holds the newest end time.
    			TestKeyList1.add(1, (System.currentTimeMillis()+30000));
    			TdiDispatcher.AlTimeHTable.put(testkey, TestKeyList1);
    			RMIDispatcherImpl.logMessage("DEBUG", "TestKeyList with the start time and the end time of the Test operation is::"+TestKeyList1);
    		}
    	}
    	
    	
    	else
    	{
    		RMIDispatcherImpl.logMessage("DEBUG", "Purge cache functionality cannot work as either Operation name or Service name is null");
    	}
    }
    /**
     * For each key, takes entries from the front: one younger than timeout seconds is put back and
     * ends that key's scan, an older one goes to the evictor and is dropped. Example: timeout 60,
     * ages 70 then 20 under one key: the 70-second entry is evicted, the 20-second one is put
     * back.
     */
    public synchronized void purgeCache(boolean evictedAny) 
    {
    	Object keyarray[] = cache.keySet().toArray();
    	long timestamp = System.currentTimeMillis();
    	if (CondCompile.debugAssemblyLineCache) 
    	{
    		RMIDispatcherImpl.logMessage("INFO", "Purging Cache: " + cacheID + " distinct elements: " + keyarray.length);
    	}

		int evictcnt = 0;
		long oldesttime =0;
		LinkedList oldbkt =null;
		Object oldkey =null;

		for (int idx = 0; idx < keyarray.length; idx++)
		{
			Object key = keyarray[idx];
			LinkedList bucket = null;
			bucket = (LinkedList) cache.get(key);
			if (bucket != null)
			{
				if (bucket.size() != 0) {
					int bucktlen = bucket.size();
					for (int ii =0; ii < bucktlen; ii++) {
					   if (CondCompile.debugAssemblyLineCache) 
					    	RMIDispatcherImpl.logMessage("DEBUG", "key=" + key+" entries=" + bucket.size());
					   try 
					   {
						   CacheEntry ent = (CacheEntry) bucket.removeFirst();
						   RMIDispatcherImpl.logMessage("DEBUG", ent+"");
						   long entagetime = (timestamp-ent.lastAccessTime);
						   // Tracks the greatest age seen; with >=, the later of equal ages wins.
						   if (entagetime >= oldesttime)
						   {
						   		oldesttime = entagetime;
						   		oldbkt = bucket;
						   		oldkey = key;
						   }
						   if ((timestamp-ent.lastAccessTime) < (timeout * 1000) ) 
						   {
							   bucket.addFirst(ent);
						   	   break;  // work on oldest entries first
						   }
						   if (evictor != null) 
						   {
							   try 
							   {
								   // An evictor failure is logged and the entry is still dropped.
								   evictor.evict(ent.ob, ent.lastAccessTime); 
							   } 
							   catch (Exception e) 
							   {
								   RMIDispatcherImpl.logMessage("WARN", e.getMessage());
							   }
						   }
						   evictcnt++;
						   RMIDispatcherImpl.logMessage("DEBUG", " Number of Als removed by evict method = "+evictcnt);
						   evictedAny = true;
						}
					    catch (NoSuchElementException nse) 
						{
					    	RMIDispatcherImpl.logMessage("DEBUG", nse.getMessage());
					   	}			        
					}  	
					// Empty lists are removed so the count and later scans skip them.
					if (bucket.size() == 0) 
					{
			    	   if (CondCompile.debugAssemblyLineCache) 
			    	   {
			    		   RMIDispatcherImpl.logMessage("DEBUG", "Removing empty cache bucket key=" + key);
			    	   }
			    	   cache.remove(key);
					}
				}
			}
		}
		// Fallback for a full cache, only when the caller passed false and nothing timed out. Then
		// each list had only its front entry inspected and put back, so oldbkt's front is the
		// oldest inspected entry.
		if (oldbkt != null && evictedAny == false)
		{
		     try 
		     {
		         RMIDispatcherImpl.logMessage("DEBUG", "Removing cached AL because AL Cache is full");
                 CacheEntry ent = (CacheEntry) oldbkt.removeFirst();
                 if (evictor != null)
                     evictor.evict(ent.ob, ent.lastAccessTime); 
                 if (oldbkt.size() == 0) 
                 {
			         if (CondCompile.debugAssemblyLineCache) 
			         {
			        	 RMIDispatcherImpl.logMessage("DEBUG", "Removing empty cache bucket key=" + oldkey);
			         }
			         cache.remove(oldkey);
                 }
             } 
             catch (Exception e)
		     {
			         RMIDispatcherImpl.logMessage("WARN", e.getMessage());
		     }
		}
    }
  
}
