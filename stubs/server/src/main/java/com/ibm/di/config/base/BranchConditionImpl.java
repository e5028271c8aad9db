// Stands in for the integration server's class BranchConditionImpl: one condition of a branch: left hand, operator, right hand.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BranchCondition;

public class BranchConditionImpl extends BaseConfigurationImpl implements BranchCondition {
    public BranchConditionImpl() {
        super("BranchCondition");
    }

    public String getLeftHand() {
        return getStringParameter("leftHand");
    }

    public void setLeftHand(String value) {
        setParameter("leftHand", value);
    }

    public String getOperator() {
        return getStringParameter("operator");
    }

    public void setOperator(String value) {
        setParameter("operator", value);
    }

    public String getRightHand() {
        return getStringParameter("rightHand");
    }

    public void setRightHand(String value) {
        setParameter("rightHand", value);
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

    public BranchCondition getClone() {
        return (BranchCondition) super.getClone();
    }
}
