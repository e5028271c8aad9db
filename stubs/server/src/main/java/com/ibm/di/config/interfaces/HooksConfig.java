// Stands in for the integration server's interface HooksConfig: the hooks of a component or assembly line, one child per hook name.
package com.ibm.di.config.interfaces;

public interface HooksConfig extends BaseConfiguration {
    /** The hook of that name, made when missing; one not set is not enabled and not written. */
    HookConfig getHook(Object name);

    void removeHook(Object name);

    /** Whether the item this one inherits from has that hook. */
    boolean couldInherit(String name);
}
