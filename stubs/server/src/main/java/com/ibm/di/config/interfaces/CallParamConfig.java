// Stands in for the integration server's interface CallParamConfig: one parameter of an assembly line call.
package com.ibm.di.config.interfaces;

public interface CallParamConfig extends BaseConfiguration {
    String getNullBehavior();

    void setNullBehavior(String value);

    String getNullBehaviorValue();

    void setNullBehaviorValue(String value);

    String getSyntax();

    void setSyntax(String value);

    String getTargetAttributeName();

    void setTargetAttributeName(String value);
}
