// Stands in for the integration server's interface ScriptConfig: a script.
package com.ibm.di.config.interfaces;

public interface ScriptConfig extends BaseConfiguration {
}
