// Stands in for the integration server's class BranchingConfigImpl: a branch (if, else-if, else, switch, case): its conditions and its components in order.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.BranchCondition;
import com.ibm.di.config.interfaces.BranchingConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import java.util.ArrayList;
import java.util.List;

public class BranchingConfigImpl extends ContainerConfigImpl implements BranchingConfig {
    public BranchingConfigImpl() {
        type = "BranchingConfig";
    }

    /** Named "BranchType", the change the Branch screen rebuilds on when the branch turns ELSE or back. */
    public int getBranchType() {
        return getIntegerParameter("BranchType", 0);
    }

    public void setBranchType(int value) {
        setParameter("BranchType", String.valueOf(value));
    }

    public boolean getMatchAny() {
        return getBooleanParameter("matchAny", false);
    }

    public void setMatchAny(boolean value) {
        setBooleanParameter("matchAny", value);
    }

    public ContainerConfig getConditions() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "Conditions");
    }

    public BranchCondition newCondition() {
        ContainerConfig conditions = getConditions();
        BranchCondition condition = new BranchConditionImpl();
        // the caller adds it to the conditions
        condition.setName("Condition" + conditions.size());
        return condition;
    }

    /** The components: the children other than the conditions. */
    protected List<BaseConfiguration> components() {
        List<BaseConfiguration> list = new ArrayList<BaseConfiguration>(children);
        list.remove(getChild("Conditions"));
        return list;
    }
}
