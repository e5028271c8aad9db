package com.ibm.idm.dispatcher;

/**
 * Command to close a search opened by a separate {@linkplain SearchCommand}.
 * 
 */
public interface SearchCloseCommand extends Command
{
    /**
     * Get the search context.
     * 
     * @return The search context.
     */
    SearchCloseContext getSearchContext();

    /**
     * Set the search context.
     * 
     * @param context
     *            The search context.
     */
    void setSearchContext(SearchCloseContext context);

    /**
     * Executes the request.
     * 
     * @return The result status of the executed operation.
     * @throws ProvisioningServiceException
     */
    ResultStatus execute() throws ProvisioningServiceException;
}
