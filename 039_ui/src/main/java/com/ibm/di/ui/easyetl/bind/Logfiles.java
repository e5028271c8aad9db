/*
 * Lists the log files for one config and assembly line pair. The config and assemblyline strings
 * are written before the items, as propOrder fixes. ObjectFactory can wrap it as the root logfiles
 * element.
 */
package com.ibm.di.ui.easyetl.bind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logfiles", propOrder = { "config", "assemblyline", "items" })
public class Logfiles {

    @XmlElement(required = true)
    protected String config;
    @XmlElement(required = true)
    protected String assemblyline;
    protected List<Logfile> items;

    public String getConfig() {
        return config;
    }

    public void setConfig(String value) {
        this.config = value;
    }

    public String getAssemblyline() {
        return assemblyline;
    }

    public void setAssemblyline(String value) {
        this.assemblyline = value;
    }

    // Returns the live list and creates it on the first call. Since there is no setter, callers
    // add Logfile entries here.
    public List<Logfile> getItems() {
        if (items == null) {
            items = new ArrayList<Logfile>();
        }
        return this.items;
    }

}
