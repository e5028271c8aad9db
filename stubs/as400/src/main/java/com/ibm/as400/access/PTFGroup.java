/*
 * Stand-in for the AS/400 toolbox's PTFGroup.
 */
package com.ibm.as400.access;

public class PTFGroup {

    private String name;
    private int status;

    PTFGroup(String name, int status) {
        this.name = name;
        this.status = status;
    }

    public String getPTFGroupName() {
        return name;
    }

    public int getPTFGroupStatus() {
        return status;
    }
}
