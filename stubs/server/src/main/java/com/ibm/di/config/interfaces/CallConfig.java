// Stands in for the integration server's interface CallConfig: the call parameters of an assembly line call.
package com.ibm.di.config.interfaces;

public interface CallConfig extends BaseConfiguration {
    java.util.List getCallParameters();

    CallParamConfig getCallParameter(String name);

    CallParamConfig newCallParameter(String name);

    void setCallParameter(CallParamConfig param);
}
