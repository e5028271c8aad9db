// Stands in for the integration server's class ScriptConfigImpl: a script.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ScriptConfig;

public class ScriptConfigImpl extends BaseConfigurationImpl implements ScriptConfig {
    public ScriptConfigImpl() {
        super(TYPE_SCRIPT);
    }
}
