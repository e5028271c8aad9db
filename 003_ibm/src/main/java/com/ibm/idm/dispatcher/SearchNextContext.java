package com.ibm.idm.dispatcher;

/**
 * Context information required to continue an opened search.
 * 
 */
public interface SearchNextContext
{

    /**
     * Get the search handle object previously retrieved by a
     * {@link ProvisioningSearchService}.
     * <p>
     * 
     * @return The search handle object previously retrieved by a
     *         {@link ProvisioningSearchService}.
     */
    String getSearchHandle();

    /**
     * Set the search handle object.
     * 
     * @param searchHandle
     *            The search handle previously retrieved by a
     *            {@link ProvisioningSearchService}.
     */
    void setSearchHandle(String searchHandle);

    /**
     * Get the initiated provisioning service associated with this search
     * continuation.
     * 
     * @return The initiated provisioning service associated with this search
     *         continuation.
     * @throws ProvisioningServiceException
     */
    ProvisioningSearchService getServiceInstance() throws ProvisioningServiceException;
}
