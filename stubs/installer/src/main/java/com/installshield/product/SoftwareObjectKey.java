/*
 * Stand-in for the second installer program's software object key: UID, version and instance.
 */
package com.installshield.product;

public class SoftwareObjectKey {

    private String uid;
    private SoftwareVersion version;
    private int instance;

    public SoftwareObjectKey(String uid, SoftwareVersion version, int instance) {
        this.uid = uid;
        this.version = version;
        this.instance = instance;
    }

    public String getUID() {
        return uid;
    }

    public SoftwareVersion getVersion() {
        return version;
    }

    public int getInstance() {
        return instance;
    }
}
