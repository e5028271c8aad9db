/*
 * Holds logging settings: an enabled flag, a generations count, and format and level strings. JAXB
 * binds these field by field.
 */
package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logging", propOrder = { "enabled", "generations", "format", "level" })
public class Logging {

    // enabled and generations are primitives, so a missing element leaves them false and 0.
    protected boolean enabled;
    protected int generations;
    // format and level are free strings, and nothing here limits them to particular values.
    @XmlElement(required = true)
    protected String format;
    @XmlElement(required = true)
    protected String level;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public int getGenerations() {
        return generations;
    }

    public void setGenerations(int value) {
        this.generations = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String value) {
        this.level = value;
    }

}
