// Stands in for the integration server's class LinkCriteriaItemImpl: one link criterion: attribute, operator and value.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.LinkCriteriaItem;

public class LinkCriteriaItemImpl extends BaseConfigurationImpl implements LinkCriteriaItem {
    public LinkCriteriaItemImpl() {
        super("LinkCriteriaItem");
    }

    public String getAttribute() {
        return getStringParameter("attribute");
    }

    public void setAttribute(String value) {
        setParameter("attribute", value);
    }

    public String getOper() {
        return getStringParameter("oper");
    }

    public void setOper(String value) {
        setParameter("oper", value);
    }

    public String getValue() {
        return getStringParameter("value");
    }

    public void setValue(String value) {
        setParameter("value", value);
    }

    /** The setters the item screen binds to (values of any type, stored as text). */
    public void setAttribute(Object value) {
        setAttribute(value == null ? null : value.toString());
    }

    public void setOper(Object value) {
        setOper(value == null ? null : value.toString());
    }

    public void setValue(Object value) {
        setValue(value == null ? null : value.toString());
    }
}
