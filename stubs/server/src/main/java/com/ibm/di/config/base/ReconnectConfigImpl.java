// Stands in for the integration server's class ReconnectConfigImpl: the reconnect rules of a connector.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ReconnectConfig;

public class ReconnectConfigImpl extends BaseConfigurationImpl implements ReconnectConfig {
    public ReconnectConfigImpl() {
        super("ReconnectConfig");
    }

    public void removeParameterValues() {
        for (String name : getParameterNames())
            if (!"inheritsFrom".equals(name))
                removeParameter(name);
    }
}
