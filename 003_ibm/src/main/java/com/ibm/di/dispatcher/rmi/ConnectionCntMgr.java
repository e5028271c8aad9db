/*
 * Limits how many assembly lines may run at once, both overall and per named resource, and parks
 * callers that go over either limit until a slot frees up. A caller calls acquire before running
 * and release afterwards, passing the same resource name. acquire asks the synchronized
 * checkAvailable to either take a slot or queue a WaitThread, and it blocks on that WaitThread
 * only when the request was queued. release asks makeAvailable to give the slot back and hand it
 * straight to the first queued request whose limits now allow it, then wakes that request's
 * thread. The counters and the queue are changed only under the manager's lock.
 */
package com.ibm.di.dispatcher.rmi;

import java.util.HashMap;
import java.util.LinkedList;

public final class ConnectionCntMgr
{

	/**
	 * Remaining global slots, not a count of running ALs: each grant decrements it and each
	 * release increments it, and at zero new requests are queued.
	 */
	private int nGlobalRunAlcnt;					       
	/**
	 * Maximum queue length; zero, as the no-argument constructor sets, means the queue has no
	 * limit.
	 */
	private int nMaxWaitALsize;		
	
	/**
	 * Queued WaitThread objects in arrival order; makeAvailable scans them from the front.
	 */
	private LinkedList watingThreads;      
	/**
	 * Maps a resource name to its MapresourceConn; an entry is created the first time a name is
	 * seen and is never removed, so later MaxConnCnt values for that name are ignored.
	 */
	private HashMap cresourceMap;

	 /**
	  * One global slot and an unbounded queue.
	  */
	 public ConnectionCntMgr()
	 {
		   nMaxWaitALsize = 0;
		   nGlobalRunAlcnt =1;
		   watingThreads = new LinkedList();
		   cresourceMap = new HashMap(100);
	 }	


	 public ConnectionCntMgr(int GlobalConnCnt, int WaitALsize)
	 {
		// GlobalConnCnt is the starting number of free global slots and WaitALsize the queue
		// limit, with zero meaning unbounded.
		nGlobalRunAlcnt = GlobalConnCnt;
		nMaxWaitALsize = WaitALsize;
		watingThreads = new LinkedList();
		cresourceMap = new HashMap(50);
		boolean bGlobalConnCnt = false;
		boolean bWaitALsize = false;
		if(GlobalConnCnt > 0)
		{
			bGlobalConnCnt = true;		 
		}
		else
		{
			bGlobalConnCnt = true;
		}
		if(WaitALsize > 0)
		{
			bWaitALsize = true;			  
		}
		else
		{
			bWaitALsize = false;
		}
	 }  

	/**
	 * Blocks the current thread only when checkAvailable queued it. If the queue is full, it
	 * returns at once with reason set to "false". An interrupted wait that got no slot also sets
	 * reason to "false". Exceptions are logged and swallowed, so the
	 * caller carries on either way.
	 */
	public void acquire(String resourceName,String requestId,int MaxConnCnt,StringBuffer reason)
	{	
		WaitThread waitThread = null;
		try
		{
			// A null return means either a slot was taken or the queue was full; only the
			// full-queue case sets reason to "false".
			waitThread = checkAvailable(resourceName,requestId,MaxConnCnt,reason); 	
			if(waitThread != null)
			{
				RMIDispatcherImpl.logMessage("DEBUG","Waiting thread request ID is : "+waitThread.requestID);
				// Returns once makeAvailable has granted this request a slot, or after an
				// interrupt.
				waitThread.waitInfinite();
				// The flag is still true only when the wait was interrupted and the request was
				// taken out of the queue, so no slot is held.
				if(waitThread.bwaitstate)
				{
					reason.replace(0, reason.length(), "false");
					return;
				}
				RMIDispatcherImpl.logMessage("DEBUG"," ****** Getting notification that One request has completed its execution ******* : "+waitThread.ownerThread.getName());		 
			}  

	 	}catch(Exception e)
		{
			RMIDispatcherImpl.logMessage("DEBUG","********** Getting exception in acquire. ************"+e.getMessage());
		}	 
	}

	/**
	 * Either takes one global slot, plus one resource slot if the name has a limit, and returns
	 * null, or queues and returns a new WaitThread. Example: with a global count of 2 and a
	 * resource first seen with MaxConnCnt 1, the first request leaves the counts at 1 and 0 and
	 * runs; a second request for that resource finds 0 and is queued.
	 */
	public synchronized WaitThread checkAvailable(String resourceName,String requestId, int MaxConnCnt, StringBuffer reason )throws Exception
	{
		WaitThread waitThread = null;
		MapresourceConn  mapresourceConn = null;

	   if(nMaxWaitALsize != 0)
	   {
		   // Checked first, so a full queue rejects the request without changing any count.
		   if(nMaxWaitALsize == watingThreads.size())
		   {
		    RMIDispatcherImpl.logMessage("DEBUG"," ********** Waiting request count reached its maximum limit ********** = "+watingThreads.size());
		    reason.replace(0, reason.length(), "false");
		    return null;
		   }
	   }

	    // A null name skips the map, so such a request is bounded only by the global count.
	    if(resourceName != null && cresourceMap.containsKey(resourceName) == false )
	    {
		    RMIDispatcherImpl.logMessage("DEBUG","Adding key to Hash Map : "+resourceName);
		    mapresourceConn = new MapresourceConn(MaxConnCnt);
		    cresourceMap.put(resourceName,mapresourceConn);
	    }	  

	   RMIDispatcherImpl.logMessage("DEBUG","Number of waiting requests = "+watingThreads.size());
	   RMIDispatcherImpl.logMessage("DEBUG","Global Running AL Count = "+nGlobalRunAlcnt);
	   
	   // Global exhaustion queues the request even when its resource still has free slots.
	   if(nGlobalRunAlcnt == 0)
	   {
			RMIDispatcherImpl.logMessage("DEBUG","Adding request to waiting request queue because Global Running AL count is exhausted");
		    waitThread = new WaitThread(resourceName, requestId);
		    watingThreads.add(waitThread); 
		    return waitThread;
	   }
		 else
		 {
				mapresourceConn  =(MapresourceConn)(cresourceMap.get(resourceName));
				if(mapresourceConn!=null)
				{
					RMIDispatcherImpl.logMessage("DEBUG","Running AL count for this resource = "+mapresourceConn.nResourcecnt);
				}
	   
	   
				// No entry here only happens for a null name, because a missing non-null name was
				// added above.
				if(mapresourceConn == null)
				{
					--nGlobalRunAlcnt;
					RMIDispatcherImpl.logMessage("DEBUG","Dispatcher has enough memory to run the request, only Global Run AL Count specified");
					return null;
				}
				else
				{
					if(mapresourceConn.nResourcecnt == 0)
					{
						RMIDispatcherImpl.logMessage("DEBUG","Adding request to waiting request queue because Max Connection Count for the resource is exhausted");
						waitThread =  new WaitThread(resourceName, requestId);
						watingThreads.add(waitThread); 
						return waitThread;
					}
					else
					{
						--nGlobalRunAlcnt;
						--mapresourceConn.nResourcecnt;
						RMIDispatcherImpl.logMessage("DEBUG","Dispatcher has enough memory to run the request, Global Run AL Count and Max Connection Count per Resource specified");
						return null;
					}			
				}
		}/*else*/
	}/*checkAvailable*/


	/**
	 * Returns the slot held by a finished request, then moves at most one queued request into a
	 * slot and returns it, or null. Continuing the example, release brings the counts to 2 and 1;
	 * the queued request for that resource finds 1, the counts drop back to 1 and 0, and the
	 * request is removed and returned.
	 */
	public synchronized WaitThread makeAvailable(String resourceName)
	{

		 WaitThread waitThread = null;
		 WaitThread returnwaitThread = null;
		 MapresourceConn  mapresourceConn = null;


		 mapresourceConn =(MapresourceConn)(cresourceMap.get(resourceName));
		 ++nGlobalRunAlcnt;
		 // A null or unknown name returns only the global slot.
		 if(mapresourceConn != null)
		 {
		  ++mapresourceConn.nResourcecnt;
		 }
		 RMIDispatcherImpl.logMessage("DEBUG","Terminating AL for this resource : "+resourceName);
		 RMIDispatcherImpl.logMessage("DEBUG","Waiting request count = "+watingThreads.size());
		 RMIDispatcherImpl.logMessage("DEBUG","Total Number of ALs that can be run at this time (Available Global RunALCount) = "+nGlobalRunAlcnt);

		 if(mapresourceConn != null)
		 {
			RMIDispatcherImpl.logMessage("DEBUG","Available Max Connection Count for resource whose AL terminated = "+mapresourceConn.nResourcecnt);
		 }

		 if(watingThreads.isEmpty() == false)
		 {
			  int lsize = watingThreads.size();
			  // Requests whose resource is still full are skipped, so a later request for another
			  // resource can start ahead of them.
			  for(int j = 0; j < lsize; j++) 
			  {
			   waitThread =(WaitThread)watingThreads.get(j);
			   RMIDispatcherImpl.logMessage("DEBUG","request key for waiting resource : "+waitThread.ResourceName);
			   mapresourceConn = (MapresourceConn)(cresourceMap.get(waitThread.ResourceName));
			   
			   if(mapresourceConn == null)
			   {
				RMIDispatcherImpl.logMessage("DEBUG","Releasing waiting request as it does not have Max Connection Count per resource limit");
				--nGlobalRunAlcnt;
				returnwaitThread = (WaitThread)watingThreads.remove(j);
				return returnwaitThread;
			   }
			   else
			   { 
					RMIDispatcherImpl.logMessage("DEBUG","Number of running ALs on the resource for waiting request :"+ j + " : "+mapresourceConn.nResourcecnt);

					if(mapresourceConn.nResourcecnt != 0)
					{
						RMIDispatcherImpl.logMessage("DEBUG","Releasing the waiting request and decrementing Global Run AL Count and Max Connection per Resource Count");
						--nGlobalRunAlcnt;
						--mapresourceConn.nResourcecnt;
						// Removing the entry here, under the manager lock, is what tells an
						// interrupted waiter that it has already been granted a slot.
						returnwaitThread = (WaitThread)watingThreads.remove(j);
						RMIDispatcherImpl.logMessage("DEBUG","Number of ALs that can be run for the resource at this time (available Max Connection Count for the resource) = "+mapresourceConn.nResourcecnt);
			    		return returnwaitThread;
			   }
		   }//else
		} //For       
	 }
			return returnwaitThread; 
	}//makeAvailable

	
	/**
	 * Call once for each acquire that obtained a slot, with the same resource name, so the counts
	 * return to their starting values.
	 */
	public void release(String resourceName)
	{	 
		 WaitThread waitThread = null;
		 waitThread = makeAvailable(resourceName);
		 
		 if(waitThread != null)
		 {
			RMIDispatcherImpl.logMessage("DEBUG","Releasing waiting thread :" + waitThread.ownerThread.getName());
			RMIDispatcherImpl.logMessage("DEBUG","Releasing waiting thread for request ID :"+waitThread.requestID);
			// Waking happens outside the manager lock, after makeAvailable has already charged the
			// slot to this request.
			waitThread.NotifyWaitingThread(); 
		}//if 	
		else
		{
			RMIDispatcherImpl.logMessage("DEBUG","There is no waiting request that can be started due to termination of this request.");
		}	
	} //Release

	public int getWaitingThreads()
	{
		// Number of requests still queued.
		return watingThreads.size();
	}

	/**
	 * Per-request wait handle; its own monitor is used for waiting and waking, separate from the
	 * manager lock.
	 */
	private class WaitThread
	{
		private Thread ownerThread;
		public boolean bwaitstate;
		private String ResourceName;
		private String requestID;

	WaitThread(String ResourceName, String requestID)
	{
		// Records the thread calling checkAvailable, which is the thread that later blocks in
		// acquire.
		this.ownerThread = Thread.currentThread();			
		// Stays true until NotifyWaitingThread clears it, or until an interrupt finds the request
		// already dequeued.
		this.bwaitstate = true;				
		this.ResourceName = ResourceName;
		this.requestID = requestID;
    }

    /**
     * Looping on the flag makes a spurious wakeup wait again, and a notify that came before the
     * wait began is not missed, because the flag is already false.
     */
    private synchronized void waitInfinite()
	{
		
	   try
	   {
		RMIDispatcherImpl.logMessage("DEBUG","******* Adding request to waiting request queue as no empty slot available to start AL ******* \n");
		while(bwaitstate)
			wait();
	   }catch(InterruptedException ie)
	   {
		 RMIDispatcherImpl.logMessage("DEBUG","Getting Interrupted exception");
		 // Takes the manager lock so this removal cannot interleave with makeAvailable granting
		 // the same request.
		 synchronized(ConnectionCntMgr.this)
		 {
			 // Not in the queue means makeAvailable has already handed this request a slot.
			 if(watingThreads.remove(this) == false)
			 {
				 bwaitstate = false;
			 }
		 }
	   }
	}


	private synchronized void NotifyWaitingThread()
	{
		
	try
		{
				RMIDispatcherImpl.logMessage("DEBUG","******* Starting the waiting request as empty slot is available to run the AL *******");
				// The flag is set before notify, under the same monitor, so a waitInfinite that
				// starts late sees false and skips waiting.
				bwaitstate = false;
				notify();
		
		}catch(Exception e)
		{
			RMIDispatcherImpl.logMessage("DEBUG","Getting exception"+e.getMessage());

		}
	 }//Notify
 }//Inner class

/*Count of ALs that may still run on a particular resource*/
private class MapresourceConn
{
	public MapresourceConn()
	{
		//set resource count to default of 10(if nothing has been set).
		nResourcecnt = 10;
	}
	/**
	 * Starting slot count for a resource, taken from the MaxConnCnt of its first request.
	 */
	public MapresourceConn(int nResourcecnt)
	{
		this.nResourcecnt = nResourcecnt;
	}
 /**
  * Remaining slots for the resource, changed only under the manager lock.
  */
 int nResourcecnt;
}

}
