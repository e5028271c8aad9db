// Stands in for the integration server's class MetamergeConfigFactory: makes configurations through a driver class.
package com.ibm.di.config.interfaces;

import com.ibm.di.config.base.MetamergeConfigImpl;

import java.util.Hashtable;

import javax.naming.Name;

public class MetamergeConfigFactory {
    /** Environment key naming the driver class; the default is the XML driver. */
    public static final String DRIVER = "com.ibm.di.config.interfaces.driver";
    public static final String XML_DRIVER = "com.ibm.di.config.xml.MetamergeConfigXML";

    /** A configuration read by the driver from the environment's Context.PROVIDER_URL. */
    public static MetamergeConfig getInstance(Hashtable env) throws Exception {
        Object driver = env == null ? null : env.get(DRIVER);
        Class<?> c = Class.forName(driver == null ? XML_DRIVER : driver.toString());
        return (MetamergeConfig) c.getConstructor(Hashtable.class).newInstance(env);
    }

    public static Name parseName(Object name) {
        return MetamergeConfigImpl.parseName(name);
    }
}
