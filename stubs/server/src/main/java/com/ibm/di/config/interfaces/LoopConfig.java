// Stands in for the integration server's interface LoopConfig: a loop over a connector, a count or an attribute's values, with its components.
package com.ibm.di.config.interfaces;

public interface LoopConfig extends BranchingConfig {
    int getLoopType();

    void setLoopType(int value);

    int getInitConnectorOption();

    void setInitConnectorOption(int value);

    String getLoopAttributeName();

    void setLoopAttributeName(String value);

    String getWorkAttributeName();

    void setWorkAttributeName(String value);

    /** The connector the loop iterates (child "LoopConnector"). */
    ConnectorConfig getLoopConnector();
}
