/*
 * Stand-in for the AS/400 toolbox's PTFGroupList: the host properties ptfgroup.NAME=status.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PTFGroupList {

    private AS400 system;

    public PTFGroupList(AS400 system) {
        this.system = system;
    }

    public PTFGroup[] getPTFGroup() throws IOException {
        Properties host = system.getHostProperties();
        List<PTFGroup> groups = new ArrayList<PTFGroup>();
        for (String key : host.stringPropertyNames()) {
            if (key.startsWith("ptfgroup.")) {
                groups.add(new PTFGroup(key.substring(9), Integer.parseInt(host.getProperty(key))));
            }
        }
        return groups.toArray(new PTFGroup[0]);
    }
}
