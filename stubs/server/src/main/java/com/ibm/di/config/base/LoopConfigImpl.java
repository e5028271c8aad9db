// Stands in for the integration server's class LoopConfigImpl: a loop over a connector, a count or an attribute's values, with its components.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.LoopConfig;

import java.util.List;

public class LoopConfigImpl extends BranchingConfigImpl implements LoopConfig {
    public LoopConfigImpl() {
        type = "LoopConfig";
    }

    public int getLoopType() {
        return getIntegerParameter("loopType", 0);
    }

    public void setLoopType(int value) {
        setParameter("loopType", String.valueOf(value));
    }

    public int getInitConnectorOption() {
        return getIntegerParameter("initConnectorOption", 0);
    }

    public void setInitConnectorOption(int value) {
        setParameter("initConnectorOption", String.valueOf(value));
    }

    public String getLoopAttributeName() {
        return getStringParameter("loopAttributeName");
    }

    public void setLoopAttributeName(String value) {
        setParameter("loopAttributeName", value);
    }

    public String getWorkAttributeName() {
        return getStringParameter("workAttributeName");
    }

    public void setWorkAttributeName(String value) {
        setParameter("workAttributeName", value);
    }

    public ConnectorConfig getLoopConnector() {
        return (ConnectorConfig) getOrCreateChild(TYPE_CONNECTOR, "LoopConnector");
    }

    /** The components: nor is the loop's own connector one of them. */
    protected List<BaseConfiguration> components() {
        List<BaseConfiguration> list = super.components();
        list.remove(getChild("LoopConnector"));
        return list;
    }
}
