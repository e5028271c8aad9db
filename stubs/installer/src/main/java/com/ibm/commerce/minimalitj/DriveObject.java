/*
 * Stand-in for the native Windows helper's drive entry (type 3 fixed, 5 CD-ROM).
 */
package com.ibm.commerce.minimalitj;

public class DriveObject {

    private String name;
    private int type;

    public DriveObject(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
