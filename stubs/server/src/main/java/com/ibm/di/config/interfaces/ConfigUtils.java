// Stands in for the integration server's class ConfigUtils: creates the standard items of a configuration by kind.
package com.ibm.di.config.interfaces;

public class ConfigUtils {
    /** Folder and item type by kind: the eight default folders (see MetamergeConfig.FOLDERS), then namespaces. */
    private static final String[][] KINDS = {
        { MetamergeConfig.ASSEMBLYLINES, BaseConfiguration.TYPE_ASSEMBLYLINE },
        { MetamergeConfig.CONNECTORS, BaseConfiguration.TYPE_CONNECTOR },
        { MetamergeConfig.PARSERS, BaseConfiguration.TYPE_PARSER },
        { MetamergeConfig.FUNCTIONS, BaseConfiguration.TYPE_FUNCTION },
        { MetamergeConfig.SCRIPTS, BaseConfiguration.TYPE_SCRIPT },
        { MetamergeConfig.ATTRIBUTEMAPS, BaseConfiguration.TYPE_ATTRIBUTEMAP },
        { MetamergeConfig.EVENTHANDLERS, BaseConfiguration.TYPE_EVENTHANDLER },
        { MetamergeConfig.PROPERTYSTORES, BaseConfiguration.TYPE_PROPERTYSTORE },
        { "Namespaces", "NamespaceConfig" },
    };

    /** A new item of the kind, bound in its folder under the name. */
    public static BaseConfiguration createStandardObject(MetamergeConfig mc, int kind, String name) throws Exception {
        BaseConfiguration item = mc.newInstanceOf(KINDS[kind][1]);
        item.setName(name);
        mc.bind(KINDS[kind][0] + "/" + name, item);
        return item;
    }
}
