/*
 * Stand-in for the AS/400 toolbox's Job: an active job of the host.
 */
package com.ibm.as400.access;

public class Job {

    private String user;
    private String name;
    private String subsystem;

    Job(String user, String name, String subsystem) {
        this.user = user;
        this.name = name;
        this.subsystem = subsystem;
    }

    String getUserName() {
        return user;
    }

    String getName() {
        return name;
    }

    public String getSubsystem() {
        return subsystem;
    }
}
