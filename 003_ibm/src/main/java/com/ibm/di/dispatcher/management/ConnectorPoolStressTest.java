/*
 * Starts pools of ConnectorThread workers against the ConnectorPoolManager singleton and reports
 * timing and per-resource counts; main runs the third scenario, where 500 threads each make 50
 * borrow-work-release rounds on randomly chosen resources. Each test fills an array of threads and
 * sets each thread's mode, connector mode and, in the second and third tests, its iteration count
 * and pool ID before start, since run reads them. The second and third tests join all threads
 * before reading their totals. Lock overhead is estimated as elapsed wall time minus the largest
 * per-thread sleep total. The third test also checks that the shared
 * ConnectorThread.RESOURCE_USAGE tallies equal the summed per-thread tallies.
 */
package com.ibm.di.dispatcher.management;

public class ConnectorPoolStressTest {

    /**
     * Handed out round robin by thread index, so thread 7 gets runMODES[7 % 5], "MODIFY"; the
     * value reaches the workers' connector ID generation.
     */
    private static final String[] runMODES = new String[] { "ADD_ONLY", "DELETE", "MODIFY", "LOOKUP",
            "ITERATOR"};

    /**
     * Joined with an index and machinePostfix in the same form ConnectorThread uses for pool IDs,
     * for example "cpST12lab.example" for index 12, both for testThree's starting IDs and for the
     * consistency report.
     */
    private static final String machinePrefix = "cpST";

    private static final String machinePostfix = "lab.example";

    private static final int maxThreadThreeRuns = 50;

    /**
     * Thread count for testThree; each thread holds its own int array of
     * ConnectorThread.numManagedResources entries.
     */
    private static final int maxTestThreeThreads = 500;

    private static final int maxTestTwoThreads = 30;

    private static final int maxTestOneThreads = 10;

    /**
     * Starts the threads and returns without joining them, so nothing is measured; each thread
     * runs its default five rounds against one fixed machine.
     */
    private static void testOne() {

        ConnectorPoolManager cpm = ConnectorPoolManager.getInstance();
        cpm.start();
        ConnectorThread[] threads = new ConnectorThread[maxTestOneThreads];
        for (int i = 0; i < maxTestOneThreads; i++) {
            threads[i] = new ConnectorThread(cpm, ConnectorThread.TEST_ONE_MODE);
            String randomMode = runMODES[i % runMODES.length];
            threads[i].setConnectorMode(randomMode);
            threads[i].setName("Thread " + i);
            threads[i].start();
        }

    }

    private static void testTwo() {
        ConnectorPoolManager cpm = ConnectorPoolManager.getInstance();
        cpm.start();
        ConnectorThread[] threads = new ConnectorThread[maxTestTwoThreads];
        // Taken before the threads are created, so creation and printing count toward the elapsed
        // time.
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < maxTestTwoThreads; i++) {
            threads[i] = new ConnectorThread(cpm, ConnectorThread.TEST_TWO_MODE);
            String randomMode = runMODES[i % runMODES.length];
            threads[i].setConnectorMode(randomMode);
            threads[i].setName("Thread " + i);
            // Threads 27, 28 and 29 run 50 iterations; the other 27 run 10 each.
            if (i > 26) {
                threads[i].setNumIterations(50);
            } else {
                threads[i].setNumIterations(10);
            }
            // Spreads threads over the three machines by index modulo 3, so thread 4 uses
            // MODE_TWO_MACHINES[1].
            threads[i].setConnectorPoolID(ConnectorThread.MODE_TWO_MACHINES[i
                    % ConnectorThread.MODE_TWO_MACHINES.length]);
            System.out.println("Created " + threads[i].getName() + " ConnectorPoolID: "
                    + threads[i].getConnectorPoolID() + " to iterate " + threads[i].getNumIterations()
                    + " times.");
            threads[i].start();
        }
        // Totals are read only after the threads end; if a join is interrupted the loop moves on
        // to the next thread without waiting.
        for (int i = 0; i < maxTestTwoThreads; i++) {
            if (threads[i] != null) {
                try {
                    threads[i].join();
                } catch (InterruptedException e) {
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long maxSleepTime = 0;
        for (int i = 0; i < maxTestTwoThreads; i++) {
            if (threads[i] != null) {
                maxSleepTime = Math.max(maxSleepTime, threads[i].getTotalTimeSlept());
                System.out.println(threads[i].getName() + ": send a total of " + threads[i].getTotalTimeSlept() + " ms in work.");
            }
        }
        System.out.println("Total Iteration Time: " + (endTime - startTime) + " Max slept time: " + maxSleepTime);
        // Threads sleep in parallel, so the longest sleeper bounds the ideal run time; 95000 ms
        // elapsed with a 90000 ms maximum sleep reports 5000 ms spent waiting on the pool.
        System.out.println("Time spend to get the locks: " + ((endTime - startTime) - maxSleepTime));
    }

    private static void testThree() {
        ConnectorPoolManager cpm = ConnectorPoolManager.getInstance();
        cpm.start();
        ConnectorThread[] threads = new ConnectorThread[maxTestThreeThreads];
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < maxTestThreeThreads; i++) {
            threads[i] = new ConnectorThread(cpm, ConnectorThread.TEST_THREE_MODE);
            String randomMode = runMODES[i % runMODES.length];
            threads[i].setConnectorMode(randomMode);
            threads[i].setName("Thread " + i);
            // The starting pool ID is replaced on the first modeThree round, which picks a new
            // random resource every round.
            threads[i].setNumIterations(maxThreadThreeRuns);
            StringBuffer poolIDBuilder = new StringBuffer();
            poolIDBuilder.append(machinePrefix).append(i).append(machinePostfix);
            threads[i].setConnectorPoolID(poolIDBuilder.toString());
            System.out.println("Created " + threads[i].getName() + " ConnectorPoolID: "
                    + threads[i].getConnectorPoolID() + " to iterate " + threads[i].getNumIterations()
                    + " times.");
            threads[i].start();
        }
        for (int i = 0; i < maxTestThreeThreads; i++) {
            if (threads[i] != null) {
                try {
                    threads[i].join();
                } catch (InterruptedException e) {
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long maxSleepTime = 0;
        // Sized like the per-thread arrays so index j means the same resource in both.
        int[] overallResourceUsage = new int[ConnectorThread.numManagedResources];
        for (int i = 0; i < overallResourceUsage.length; i++) {
            overallResourceUsage[i] = 0;
        }
        for (int i = 0; i < maxTestThreeThreads; i++) {
            if (threads[i] != null) {
                maxSleepTime = Math.max(maxSleepTime, threads[i].getTotalTimeSlept());
                System.out.println(threads[i].getName() + ": send a total of "
                        + threads[i].getTotalTimeSlept() + " ms in work. " + "MaxIteration: "
                        + maxThreadThreeRuns + " ThreadFinishedIterations: " + threads[i].getTotalRuns());
                // Each array comes from a thread already joined, so reading it here needs no lock.
                int[] resourceUsage = threads[i].getResourceUsage();
                for (int j = 0; j < resourceUsage.length; j++) {
                    overallResourceUsage[j] = overallResourceUsage[j] + resourceUsage[j];
                }
            }
        }
        for (int i = 0; i < overallResourceUsage.length; i++) {
            // modeThree bumps the shared counter and the per-thread counter together, so the two
            // should match. Every resource is compared, including ones no thread counted.
            if (ConnectorThread.RESOURCE_USAGE[i] != overallResourceUsage[i]) {
                // Index i is printed in the same form as the pool ID modeThree built for it.
                System.out.println("Inconsistency for " + machinePrefix + i + machinePostfix
                        + " resported. " + ConnectorThread.RESOURCE_USAGE[i] + " "
                        + overallResourceUsage[i]);
            } else {
                System.out.println("Consistent for " + machinePrefix + i + machinePostfix
                        + " resported. " + ConnectorThread.RESOURCE_USAGE[i] + " "
                        + overallResourceUsage[i]);
            }
        }
        System.out.println("Total Iteration Time: " + (endTime - startTime) + " Max slept time: " + maxSleepTime);
        System.out.println("Time spend to get the locks: " + ((endTime - startTime) - maxSleepTime));
    }

    public static void main(String[] args) {
        // Returns only after all 500 workers are joined and the report is printed.
        testThree();
        // The pool manager's reaper thread never ends on its own.
        System.exit(0);
    }

}
