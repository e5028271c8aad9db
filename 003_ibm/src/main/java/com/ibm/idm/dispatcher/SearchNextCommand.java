package com.ibm.idm.dispatcher;

/**
 * Command to continue an opened search.
 * 
 */
public interface SearchNextCommand extends Command
{
    /**
     * Get the search context.
     * 
     * @return The search context.
     */
    SearchNextContext getSearchContext();

    /**
     * Set the search context.
     * 
     * @param context
     *            The search context.
     */
    void setSearchContext(SearchNextContext context);

    /**
     * Executes the request.
     * 
     * @return The result status of the executed operation.
     * @throws ProvisioningServiceException
     */
    public SearchResultStatus execute() throws ProvisioningServiceException;
}
