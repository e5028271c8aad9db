/*
 * Stand-in for the AS/400 toolbox's JobList: the host's active jobs are the host properties
 * job.N=USER/NAME/subsystem path, filtered by user and name (*ALL matches any).
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class JobList {

    private AS400 system;
    private String user = "*ALL";
    private String name = "*ALL";

    public JobList(AS400 system) {
        this.system = system;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Enumeration getJobs() throws IOException {
        Properties host = system.getHostProperties();
        Vector jobs = new Vector();
        for (int i = 1; host.getProperty("job." + i) != null; i++) {
            String[] fields = host.getProperty("job." + i).split("/", 3);
            Job job = new Job(fields[0], fields[1], "/" + fields[2]);
            if ((user.equals("*ALL") || user.equalsIgnoreCase(job.getUserName()))
                    && (name.equals("*ALL") || name.equalsIgnoreCase(job.getName()))) {
                jobs.add(job);
            }
        }
        return jobs.elements();
    }
}
