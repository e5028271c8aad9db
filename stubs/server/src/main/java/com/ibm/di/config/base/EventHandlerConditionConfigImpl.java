// Stands in for the integration server's class EventHandlerConditionConfigImpl: one condition of an event handler action.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.EventHandlerConditionConfig;

public class EventHandlerConditionConfigImpl extends BaseConfigurationImpl implements EventHandlerConditionConfig {
    public EventHandlerConditionConfigImpl() {
        super("EventHandlerConditionConfig");
    }

    public String getAttributeName() {
        return getStringParameter("attributeName");
    }

    public void setAttributeName(String value) {
        setParameter("attributeName", value);
    }

    public String getOperator() {
        return getStringParameter("operator");
    }

    public void setOperator(String value) {
        setParameter("operator", value);
    }

    public String getValue() {
        return getStringParameter("value");
    }

    public void setValue(String value) {
        setParameter("value", value);
    }

    public boolean getNegate() {
        return getBooleanParameter("negate", false);
    }

    public void setNegate(boolean value) {
        setBooleanParameter("negate", value);
    }

    public boolean getCaseSensitive() {
        return getBooleanParameter("caseSensitive", false);
    }

    public void setCaseSensitive(boolean value) {
        setBooleanParameter("caseSensitive", value);
    }

    public String getOperatorString() {
        return getOperator();
    }

    public boolean isScript() {
        return getScript() != null;
    }
}
