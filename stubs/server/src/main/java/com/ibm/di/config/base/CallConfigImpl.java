// Stands in for the integration server's class CallConfigImpl: the call parameters of an assembly line call.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.CallConfig;
import com.ibm.di.config.interfaces.CallParamConfig;

public class CallConfigImpl extends BaseConfigurationImpl implements CallConfig {
    public CallConfigImpl() {
        super("CallConfig");
    }

    public java.util.List getCallParameters() {
        return getChildNames();
    }

    public CallParamConfig getCallParameter(String name) {
        return (CallParamConfig) getChild(name);
    }

    public CallParamConfig newCallParameter(String name) {
        return (CallParamConfig) getOrCreateChild("CallParamConfig", name);
    }

    public void setCallParameter(CallParamConfig param) {
        addChild(param);
    }
}
