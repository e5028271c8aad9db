// Stands in for the integration server's interface BranchingConfig: a branch (if, else-if, else, switch, case): its conditions and its components in order.
package com.ibm.di.config.interfaces;

public interface BranchingConfig extends ContainerConfig {
    int getBranchType();

    void setBranchType(int value);

    boolean getMatchAny();

    void setMatchAny(boolean value);

    ContainerConfig getConditions();

    /** A new condition added to the conditions. */
    BranchCondition newCondition();

}
