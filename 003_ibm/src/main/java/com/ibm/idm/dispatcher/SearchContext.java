package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * A collection of (almost) raw values sufficient to instantiate a provisioning
 * search service. These are passed to
 * {@linkplain ServiceType#createSearchServiceInstance(SearchContext)} to allow
 * the created <code>ProvisioningSearchService</code> to be configured as
 * required.
 * 
 */
public interface SearchContext
{
    /**
     * Get the service type value.
     * 
     * @return The service type value.
     */
    ServiceType getServiceType();

    /**
     * 
     * @return All the attributes available
     */
    public FList<Attribute<String>> attributes();

    /**
     * Returns the value for the information item with the specified name.
     * 
     * @param name
     *            The information item name.
     * @return The information item value, if defined <code>null</code>
     *         otherwise.
     */
    Attribute<String> getValue(String name);

    /**
     * Returns the names of all the defined information items.
     * 
     * @return A list of the names.
     */
    FList<String> getNames();

    /**
     * Test if a specified information item name is defined.
     * 
     * @param name
     *            The name to test for.
     * @return <code>true</code> if the name is defined, <code>false</code>
     *         otherwise.
     */
    boolean nameExists(String name);

    /**
     * Test if a specified information item has a value defined.
     * 
     * @param name
     *            The name to test for.
     * @return <code>true</code> if the name is defined and has a value,
     *         <code>false</code> otherwise.
     */
    boolean hasValue(String name);
}
