package com.ibm.idm.dispatcher;

/**
 * A command for searching the repository.
 * 
 */
public interface SearchCommand extends Command
{

    /**
     * Get the search filter.
     * 
     * @return The search filter.
     */
    public String getFilter();

    /**
     * Set the search filter.
     * 
     * @param filter
     *            The search filter.
     */
    public void setFilter(String filter);

    /**
     * Get the maximum size of the search result set.
     * 
     * @return The maximum size of the search result set.
     */
    int getMaxResultSetSize();

    /**
     * Set the maximum result set size.
     * 
     * @param maxResultSetSize
     *            The maximum size of the returned result set.
     */
    void setMaxResultSetSize(int maxResultSetSize);

    /**
     * Get the service context.
     * 
     * @return The service context.
     */
    public SearchContext getServiceContext();

    /**
     * Set the service context.
     * 
     * @param serviceContext
     */
    public void setServiceContext(SearchContext serviceContext);

    /**
     * Executes the request.
     * 
     * @return The result status of the executed operation.
     * @throws ProvisioningServiceException
     */
    public SearchResultStatus execute() throws ProvisioningServiceException;
}
