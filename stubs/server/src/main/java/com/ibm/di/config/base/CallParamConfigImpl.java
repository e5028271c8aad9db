// Stands in for the integration server's class CallParamConfigImpl: one parameter of an assembly line call.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.CallParamConfig;

public class CallParamConfigImpl extends BaseConfigurationImpl implements CallParamConfig {
    public CallParamConfigImpl() {
        super("CallParamConfig");
    }

    public String getNullBehavior() {
        return getStringParameter("nullBehavior");
    }

    public void setNullBehavior(String value) {
        setParameter("nullBehavior", value);
    }

    public String getNullBehaviorValue() {
        return getStringParameter("nullBehaviorValue");
    }

    public void setNullBehaviorValue(String value) {
        setParameter("nullBehaviorValue", value);
    }

    public String getSyntax() {
        return getStringParameter("syntax");
    }

    public void setSyntax(String value) {
        setParameter("syntax", value);
    }

    public String getTargetAttributeName() {
        return getStringParameter("targetAttributeName");
    }

    public void setTargetAttributeName(String value) {
        setParameter("targetAttributeName", value);
    }
}
