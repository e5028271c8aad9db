// Stands in for the integration server's interface ContainerConfig: an ordered list of configuration items.
package com.ibm.di.config.interfaces;

public interface ContainerConfig extends BaseConfiguration {
    int size();

    BaseConfiguration getConfig(int index);

    BaseConfiguration getConfig(String name);

    void addConfig(BaseConfiguration config);

    void insertConfig(BaseConfiguration config, int index);

    void moveConfig(BaseConfiguration config, int index);

    int indexOf(BaseConfiguration config);

    void removeConfig(int index);

    void removeConfig(BaseConfiguration config);

    /** Removes the item of that name, also from nested containers when recursive. */
    void removeConfig(String name, boolean recursive);

    /** Whether an item of that name is here, or in a nested container when recursive. */
    boolean containsConfig(String name, boolean recursive);

    /** Adds the items, and those of nested containers, to the list and returns it (a new one for null). */
    java.util.List getConfigurations(java.util.List list);

    /** Adds to the list the items of the container this one inherits from. */
    java.util.List getInheritedConfigurations(java.util.List list);

    /** The item of that name, also from nested containers when recursive. */
    BaseConfiguration getConfig(String name, boolean recursive);

    /** Moves the item at the index one place up or down. */
    void moveConfig(int index, boolean up);
}
