// Stands in for the integration server's class GlobalRef: a reference to an item of a configuration, by the configuration's URL and the item.
package com.ibm.di.config.interfaces;

public class GlobalRef implements java.io.Serializable {
    private BaseConfiguration object;

    public GlobalRef(BaseConfiguration object) {
        this.object = object;
    }

    public BaseConfiguration getObject() {
        return object;
    }

    /** The URL of the configuration that holds the item. */
    public String getURL() {
        MetamergeConfig mc = object.getMetamergeConfig();
        return mc == null ? null : String.valueOf(mc.getDriverParameter(javax.naming.Context.PROVIDER_URL));
    }

    public String toString() {
        return object.getName().toString();
    }
}
