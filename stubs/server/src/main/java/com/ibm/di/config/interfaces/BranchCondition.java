// Stands in for the integration server's interface BranchCondition: one condition of a branch: left hand, operator, right hand.
package com.ibm.di.config.interfaces;

public interface BranchCondition extends BaseConfiguration {
    String getLeftHand();

    void setLeftHand(String value);

    String getOperator();

    void setOperator(String value);

    String getRightHand();

    void setRightHand(String value);

    boolean getNegate();

    void setNegate(boolean value);

    boolean getCaseSensitive();

    void setCaseSensitive(boolean value);

    BranchCondition getClone();
}
