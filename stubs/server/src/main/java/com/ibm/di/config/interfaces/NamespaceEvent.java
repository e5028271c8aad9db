// Stands in for the integration server's class NamespaceEvent: a namespace (package) configuration added to or removed from the factory.
package com.ibm.di.config.interfaces;

import java.awt.event.ActionEvent;

public class NamespaceEvent extends ActionEvent {
    private MetamergeConfig mc;
    private boolean added;

    public NamespaceEvent(Object source, MetamergeConfig mc, boolean added) {
        super(source, ACTION_PERFORMED, added ? "added" : "removed");
        this.mc = mc;
        this.added = added;
    }

    public MetamergeConfig getMc() {
        return mc;
    }

    public boolean isAdded() {
        return added;
    }
}
