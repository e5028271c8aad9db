/*
 * Marks a range within a log as a start and a count, both longs that default to 0 when absent.
 * Logsearch carries it as its location element.
 */
package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loglocation", propOrder = { "start", "count" })
public class Loglocation {

    protected long start;
    protected long count;

    public long getStart() {
        return start;
    }

    public void setStart(long value) {
        this.start = value;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long value) {
        this.count = value;
    }

}
