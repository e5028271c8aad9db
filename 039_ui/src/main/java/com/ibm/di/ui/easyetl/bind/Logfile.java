/*
 * Describes one log file by name, size, modified value and path. It is a JAXB-bound record
 * collected in Logfiles.getItems.
 */
package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logfile", propOrder = { "name", "size", "modified", "path" })
public class Logfile {

    // name and path are required in the schema but can still be null in this object.
    @XmlElement(required = true)
    protected String name;
    // size and modified are primitive longs. They default to 0 when their elements are missing and
    // are always written on marshal.
    protected long size;
    protected long modified;
    @XmlElement(required = true)
    protected String path;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long value) {
        this.modified = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

}
