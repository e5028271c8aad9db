/*
 * Stress-tests the singleton ConnectorPoolMgr by starting many ConnectorVectorThread workers
 * against it, each given a run mode from a fixed rotation. The larger scenarios also give each
 * worker a pool ID and an iteration count, then join all workers and print each one's slept time.
 * They estimate lock-wait time as wall time minus the longest single slept time. The third
 * scenario also sums per-pool usage counts across workers and checks them against
 * ConnectorVectorThread.RESOURCE_USAGE.
 */
package com.ibm.di.dispatcher.management;

public class CPVectorStressTest
{
	/**
	 * Worker i gets runMODES[i % 5], so with 10 threads each mode goes to exactly two workers; for
	 * example, threads 2 and 7 both run "MODIFY".
	 */
	private static final String[] runMODES = {
		"ADD_ONLY",
		"DELETE",
		"MODIFY",
		"LOOKUP",
		"ITERATOR",
	};
	
	/**
	 * Pool IDs in the third scenario, and the names in its consistency report, are built as prefix
	 * + index + postfix, e.g. "cpST12lab.example" for index 12.
	 */
	private static final String machinePrefix = "cpST";
	private static final String machinePostfix = "lab.example";
	
	private static final int maxThreadThreeRuns = 50;
	private static final int maxTestThreeThreads = 500;
	private static final int maxTestTwoThreads = 60 ;
	private static final int maxTestOneThreads = 10;
	
	/**
	 * Starts ten workers with no pool ID or iteration count set and returns without joining them.
	 */
	private static void testOne() {
		ConnectorPoolMgr connPoolMgr = ConnectorPoolMgr.getInstance();
		connPoolMgr.start();
		ConnectorVectorThread[] threads = new ConnectorVectorThread[maxTestOneThreads];
		for (int i = 0; i < threads.length;i++) {
			threads[i] = new ConnectorVectorThread(connPoolMgr,  1);
			String tempMode = runMODES[i % runMODES.length];
			threads[i].setConnectorMode(tempMode);
			threads[i].setName("Thread " + i);
			threads[i].start();
		}
	}
	
	private static void testTwo() {
		ConnectorPoolMgr connPoolMgr = ConnectorPoolMgr.getInstance();
		connPoolMgr.start();
		ConnectorVectorThread[] threads = new ConnectorVectorThread[maxTestTwoThreads];
		
		
		long startTime = System.currentTimeMillis();
		for (int i = 0; i < threads.length;i++) {
			threads[i] = new ConnectorVectorThread(connPoolMgr, 2);
			String tempMode = runMODES[i % runMODES.length];
			threads[i].setConnectorMode(tempMode);
			threads[i].setName("Thread " + i);
			// Only the last three threads run 50 iterations, indexes 57, 58 and 59, since i must
			// exceed 56; the other 57 run 10.
			if (i > threads.length - 4)
				threads[i].setNumIterations(50);
			else
				threads[i].setNumIterations(10);
			// Pool IDs cycle through MODE_TWO_MACHINES, so several workers share each pool and
			// contend for it.
			threads[i].setConnectorPoolID(ConnectorVectorThread.MODE_TWO_MACHINES[i % ConnectorVectorThread.MODE_TWO_MACHINES.length]);
			
			System.out.println("Created " + threads[i].getName() + 
				" ConnectorPoolID: " + threads[i].getConnectorPoolID() + 
				" to iterate " + threads[i].getNumIterations() + " times.");
			threads[i].start();
		}
		
		// An interrupt during join skips waiting for that thread and goes on to the next.
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] != null) {
				try {
					threads[i].join();
				} catch (InterruptedException e) {
				}
			}
		}
		long endTime = System.currentTimeMillis();
		long maxSleep = 0;
		
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] != null) {
				maxSleep = Math.max(maxSleep, threads[i].getTotalTimeSlept());
				System.out.println(threads[i].getName() + ": send a total of " + threads[i].getTotalTimeSlept() +  " ms in work.");
			}
		}
		System.out.println("Total Iteration Time: " + (endTime - startTime) + " Max slept time: " + maxSleep);
		// Subtracting only the largest slept time gives a rough figure: with 12000 ms elapsed and
		// a longest sleep of 9000 ms it reports 3000 ms.
		System.out.println("Time spend to get the locks: " + (endTime - startTime - maxSleep));
	}
	
	private static void testThree(){
		ConnectorPoolMgr connPoolMgr = ConnectorPoolMgr.getInstance();
		connPoolMgr.start();
		ConnectorVectorThread[] threads = new ConnectorVectorThread[maxTestThreeThreads];
		
		
		long startTime = System.currentTimeMillis();
		for (int i = 0; i < threads.length;i++) {
			threads[i] = new ConnectorVectorThread(connPoolMgr, 3);
			String tempMode = runMODES[i % runMODES.length]; 
			threads[i].setConnectorMode(tempMode);
			threads[i].setName("Thread " + i);		
			threads[i].setNumIterations(maxThreadThreeRuns);
			StringBuffer tempStr = new StringBuffer();
			tempStr.append(machinePrefix).append(i).append(machinePostfix);
			threads[i].setConnectorPoolID(tempStr.toString());
			
			System.out.println("Created " + threads[i].getName() + 
				" ConnectorPoolID: " + threads[i].getConnectorPoolID() + 
				" to iterate " + threads[i].getNumIterations() + " times.");
			threads[i].start();
		}
		
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] != null) {
				try {
					threads[i].join();
				} catch (InterruptedException e) {
				}
			}
		}
		long endTime = System.currentTimeMillis();
		// Sized at ten slots per thread, 5000 in all; index j accumulates the usage every worker
		// reported at position j.
		int[] cpStatistics = new int[maxTestThreeThreads * 10];
		for (int i = 0; i < cpStatistics.length; i++) {
			cpStatistics[i] = 0;
		}
		long maxSleep = 0;
		
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] != null) {
				maxSleep = Math.max(maxSleep, threads[i].getTotalTimeSlept());
				System.out.println(threads[i].getName() + ": send a total of " + threads[i].getTotalTimeSlept() 
					+  " ms in work. MaxIteration: " + maxThreadThreeRuns 
					+ " ThreadFinishedIterations: "	+ threads[i].getTotalRuns());
				
				int[] threadCPs = threads[i].getResourceUsage();
				for (int j = 0; j < threadCPs.length; j++) {
					cpStatistics[j] += threadCPs[j];
				}
			}
		}
		for (int i = 0; i < cpStatistics.length; i++){
			// A slot whose summed count is zero is reported consistent whatever RESOURCE_USAGE
			// holds for it.
			if (cpStatistics[i] != 0 && ConnectorVectorThread.RESOURCE_USAGE[i] != cpStatistics[i]) {
				System.out.println("Inconsistency for " + CPVectorStressTest.machinePrefix + i+ CPVectorStressTest.machinePostfix
					+ " resported. " + ConnectorVectorThread.RESOURCE_USAGE[i] + " " + cpStatistics[i]);
			} else {
				System.out.println("Consistent for " + CPVectorStressTest.machinePrefix + i+ CPVectorStressTest.machinePostfix
					+ " resported. " + ConnectorVectorThread.RESOURCE_USAGE[i] + " " + cpStatistics[i]);
			}
		}
		System.out.println("Total Iteration Time: " + (endTime - startTime) + " Max slept time: " + maxSleep);
		System.out.println("Time spend to get the locks: " + (endTime - startTime - maxSleep));
	}
	
	public static void main(String[] args){
		// Only the third scenario runs: 500 workers, each on its own pool, each set to 50
		// iterations.
		testThree();
		// The pool manager's reaper thread never ends on its own.
		System.exit(0);
	}
}
