// Stands in for the integration server's class ReconnectConfigImpl: the reconnect rules of a connector.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.ReconnectConfig;

public class ReconnectConfigImpl extends BaseConfigurationImpl implements ReconnectConfig {
    /** The user object of the second "inheritFrom" notice, while it is given. */
    private Object told;

    public ReconnectConfigImpl() {
        super("ReconnectConfig");
    }

    public void removeParameterValues() {
        for (String name : getParameterNames())
            if (!"inheritsFrom".equals(name))
                removeParameter(name);
    }

    /** Another base is told twice: the editor's Reconnect tab drops the values set here on the notice without a user object, and builds its form again on the one with the new reference. */
    public void setInheritsFromRef(String ref) {
        String old = getInheritsFromRef();
        super.setInheritsFromRef(ref);
        if (java.util.Objects.equals(old, getInheritsFromRef()))
            return;
        told = getInheritsFromRef() == null ? "" : getInheritsFromRef();
        try {
            fireChange("inheritFrom", MetamergeConfigChange.MODIFY);
        } finally {
            told = null;
        }
    }

    protected Object changeUserObject(Object key) {
        return "inheritFrom".equals(key) && told != null ? told : super.changeUserObject(key);
    }
}
