/*
 * Drives the same borrow, work and release rounds as ConnectorThread, but against a
 * ConnectorPoolMgr, passing false as a third argument to releaseConnectorWrapper in every mode.
 * The mode picks the round body: one fixed machine, a pool ID set before start, or a new random
 * resource each round whose index is tallied both in the shared static RESOURCE_USAGE under the
 * class lock and in the thread's own resourceUsage. Rounds log before borrowing and after
 * releasing, so the console shows the order in which threads get and return wrappers. Sleep
 * lengths are folded into a smaller range than in ConnectorThread, and the random-resource mode
 * holds each wrapper for one millisecond only.
 */
package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.UnixConnectorUniqueID;

import java.util.Random;

class ConnectorVectorThread extends Thread {
	
	/**
	 * Pool ID for every modeOne round and the starting connectorPoolID.
	 */
	private static final String MODE_ONE_MACHINE = "ctST1.lab.example";
	
	public static final String[] MODE_TWO_MACHINES =  new String[] { MODE_ONE_MACHINE, 
		   	  																						   "ctST2.lab.example" , "ctST3.lab.example" };


	private static final String machinePrefix="cpST";
    
    private static final String machinePostfix="lab.example";
	
	/**
	 * modeThree indices run from 0 to 4999, and both usage arrays are sized to hold every one.
	 */
	public static final int numManagedResources = 5000;
	
	protected static final int TEST_ONE_MODE = 1;
	
	protected static final int TEST_TWO_MODE = 2;
	
	protected static final int TEST_THREE_MODE = 3;
	
	private static final short maxConnectorIterations = 5;
	
	/**
	 * Sleep draws run from 0 to 9000 ms in steps of 1000, and this modulus folds them into 0 to
	 * 4000; 7000 becomes 2000 and 5000 becomes 0.
	 */
	private static final long maxConnectorUsageTime = 5000;
	
	private ConnectorPoolMgr cpm;
	
	private String connectorMode;
	
	private int mode;
	
	private long totalTimeSlept;
	
	private int numIterations;
	
	private String connectorPoolID;
	
	private int[] resourceUsage;
	
	private int totalRuns;
	
	/**
	 * One counter per resource shared by all instances, compared by a harness with the per-thread
	 * sums.
	 */
	public static int[] RESOURCE_USAGE = new int[numManagedResources];
	static {
		for (int i = 0; i < RESOURCE_USAGE.length; i++) {
			RESOURCE_USAGE[i] = 0;
		}
		
	}
	
	
	public int[] getResourceUsage() {
		return resourceUsage;
	}
	
	public ConnectorVectorThread(ConnectorPoolMgr cpm, int mode) {
		// totalRuns is 1 after construction and grows by one per modeThree round.
		totalRuns++;
		resourceUsage = new int[numManagedResources];
		for (int i = 0; i < resourceUsage.length; i++) {
			resourceUsage[i] = 0;
				
		}
		
		this.cpm = cpm;
		this.mode = mode;
		this.connectorMode = "ADD_ONLY";
		totalTimeSlept = 0;
		// Defaults that the setters can replace before start.
		numIterations = maxConnectorIterations;
		connectorPoolID = MODE_ONE_MACHINE;
	}
	
	
	
	public long getTotalTimeSlept() {
		return totalTimeSlept;
	}
	
	private void modeOne(int currentIteration) {
		try {
			System.out.println(getName() + ": Thread getting the connection for run " + currentIteration + ".");
			// Always the fixed machine, whatever connectorPoolID holds.
			ConnectorWrapper cw = cpm.getConnectorWrapper(MODE_ONE_MACHINE);
			
			//We check if we have to verify the connector...
			if (cw.isValidConnector() == false) {
				System.out.println(getName() + ": Thread creating a new connector...");
				cw.setValidConnector(true);
			}
			//Sleep for some amount of seconds
			long sleepAmount = (((long) (Math.random() * 10))*1000) % maxConnectorUsageTime;
			System.out.println(getName() + ": Thread going to work for " + sleepAmount + " milliseconds while working on " + cw.toString() + ".");
			// Summed before the sleep, so the figure is time requested.
			totalTimeSlept += sleepAmount;
			Thread.sleep(sleepAmount);
			// Released under the same ID used to borrow it.
			cpm.releaseConnectorWrapper(MODE_ONE_MACHINE, cw, false);
			System.out.println(getName() + ": Thread finished run " + currentIteration + ".");
       
        } catch (InterruptedException e) {
		}
	}
	
	private void modeTwo(int currentIteration) {
		try {
			System.out.println(getName() + ": Thread getting the connection for run " + currentIteration + ".");
			// Uses the pool ID configured before start.
			ConnectorWrapper cw = cpm.getConnectorWrapper(connectorPoolID);
			
			//Update the transaction ID:
			StringBuffer requestBuilder = new StringBuffer();
			requestBuilder.append("*");
			requestBuilder.append(getName());
			requestBuilder.append(" ").append(currentIteration);
			requestBuilder.append("*");
			
			// Yields, for example, "*Thread 4 3*" for thread 4 in round 3.
			cw.setRequestID(requestBuilder.toString());
			
			
			//We check if we have to verify the connector...
			if (cw.isValidConnector() == false) {
				cw.setValidConnector(true);
				// Only a wrapper not yet valid gets a new ID, built from the pool ID and this
				// thread's connector mode.
				cw.setConnectorUniqueID(UnixConnectorUniqueID.generateALUniqueID(connectorPoolID, connectorMode));
				System.out.println(getName() + ": Thread creating a new connector... " + cw.getConnectorUniqueID());
			}
			//Sleep for some amount of seconds
			long sleepAmount = (((long) (Math.random() * 10))*1000) % maxConnectorUsageTime;
			System.out.println(getName() + ": Thread going to work for " + sleepAmount + " milliseconds while working on " + cw.toString() + ".");
			totalTimeSlept += sleepAmount;
			Thread.sleep(sleepAmount);
			cpm.releaseConnectorWrapper(connectorPoolID, cw, false);
			System.out.println(getName() + ": Thread finished run " + currentIteration + ".");
       
        } catch (InterruptedException e) {
		}
	}
	
	private void modeThree(int currentIteration) {
		try {	
				
			totalRuns++;
			
			System.out.println(getName() + ": Thread getting the connection for run " + currentIteration + ".");
			
			// Index from 0 to 4999, drawn from a generator newly seeded with the current time each
			// round.
			long newMachine = Math.abs(new Random(System.currentTimeMillis()).nextLong())%numManagedResources;
			Long newMachineID = new Long(newMachine);
			
			// Serializes increments of the shared array across threads; resourceUsage belongs to
			// this thread alone.
			synchronized (ConnectorVectorThread.class) {
				RESOURCE_USAGE[newMachineID.intValue()]+=1;
			}

			resourceUsage[newMachineID.intValue()]+=1;

			//Create new connectorpoolID: 
			StringBuffer poolIDBuilder = new StringBuffer();			
			// Index 42 yields "cpST42lab.example".
			poolIDBuilder.append(machinePrefix).append(newMachine).append(machinePostfix);
			
			// The field now holds this round's pool, so getConnectorPoolID reports the last one
			// used.
			connectorPoolID = poolIDBuilder.toString();
			

			ConnectorWrapper cw = cpm.getConnectorWrapper(connectorPoolID);
			
			//Update the transaction ID:
			StringBuffer requestBuilder = new StringBuffer();
			requestBuilder.append("*");
			requestBuilder.append(getName());
			requestBuilder.append(" ").append(currentIteration);
			requestBuilder.append("*");
			
			cw.setRequestID(requestBuilder.toString());
			
			
			//We check if we have to verify the connector...
			if (cw.isValidConnector() == false) {
				cw.setValidConnector(true);
				cw.setConnectorUniqueID(UnixConnectorUniqueID.generateALUniqueID(connectorPoolID, connectorMode));
				System.out.println(getName() + ": Thread creating a new connector... " + cw.getConnectorUniqueID());
			}
			//Work for one millisecond
			long sleepAmount = 1;			
			System.out.println(getName() + ": Thread going to work for " + sleepAmount + " milliseconds while working on " + cw.toString() + ".");
			totalTimeSlept += sleepAmount;
			// Holds the wrapper for the fixed 1 ms before returning it.
			Thread.sleep(sleepAmount);
			cpm.releaseConnectorWrapper(connectorPoolID, cw, false);
			System.out.println(getName() + ": Thread finished run " + currentIteration + ".");
       
        } catch (InterruptedException e) {
		}
	}
	
	public void run() {
		
		//As soon as we are up and running, let's try and get a random
		// working connector for the resource
		
		for(int i = 0; i < numIterations; i++) {
			
		 	// Unknown modes fall back to modeOne, and round numbers start at 1.
		 	switch (mode) {
		 		case TEST_ONE_MODE:
		 			modeOne(i+1);
		 			break;
		 		case TEST_TWO_MODE:
		 			modeTwo(i+1);
		 			break;
		 		case TEST_THREE_MODE:
		 			modeThree(i+1);
		 			break;
		 		default:
		 			modeOne(i+1);
		 			break;
		 		
		 	}
        			
		}
	
	}



	public String getConnectorMode() {
		return connectorMode;
	}



	public void setConnectorMode(String mode) {
		this.connectorMode = mode;
	}



	public int getNumIterations() {
		return numIterations;
	}



	public void setNumIterations(int numIterations) {
		this.numIterations = numIterations;
	}



	public String getConnectorPoolID() {
		return connectorPoolID;
	}



	public void setConnectorPoolID(String connectorPoolID) {
		this.connectorPoolID = connectorPoolID;
	}



	public int getTotalRuns() {
		return totalRuns;
	}

}
