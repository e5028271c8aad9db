// Stands in for the integration server's interface EventHandlerConditionConfig: one condition of an event handler action.
package com.ibm.di.config.interfaces;

public interface EventHandlerConditionConfig extends BaseConfiguration {
    String getAttributeName();

    void setAttributeName(String value);

    String getOperator();

    void setOperator(String value);

    String getValue();

    void setValue(String value);

    boolean getNegate();

    void setNegate(boolean value);

    boolean getCaseSensitive();

    void setCaseSensitive(boolean value);

    /** The operator as shown. */
    String getOperatorString();

    /** Whether the condition is a script rather than attribute, operator and value. */
    boolean isScript();
}
