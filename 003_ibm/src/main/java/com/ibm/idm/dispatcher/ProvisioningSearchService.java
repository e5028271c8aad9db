package com.ibm.idm.dispatcher;

/**
 * The overload runs on the declared type. A GetObjectCommand held as a SearchCommand reaches
 * execute(SearchCommand), because it extends SearchCommand.
 */
public interface ProvisioningSearchService {
	
	/**
	 * Perform a search on repository
	 * 
	 * @param cmd Search command
	 * @return Search status
	 * @throws ProvisioningServiceException
	 */
	public SearchResultStatus execute(SearchCommand cmd) throws ProvisioningServiceException;
	
	/**
	 * Perform a search on repository
	 * 
	 * @param cmd Get Object command
	 * @return Search Result status
	 * @throws ProvisioningServiceException
	 */
	public SearchResultStatus execute(GetObjectCommand cmd) throws ProvisioningServiceException;

	/**
	 * Perform a search next on repository
	 * 
	 * @param cmd Search next command
	 * @return Search status
	 * @throws ProvisioningServiceException
	 */
	public SearchResultStatus execute(SearchNextCommand cmd) throws ProvisioningServiceException;
	
	/**
	 * Perform a search close on repository
	 * 
	 * @param cmd Close search
	 * @return Result status
	 * @throws ProvisioningServiceException
	 */
	public ResultStatus execute(SearchCloseCommand cmd) throws ProvisioningServiceException;
	
	/**
	 * Create a search query.
	 * 
	 * @param pattern template that could be used to build search query
	 * @param serviceType service type
	 * @return Search query
	 */
	public String createSearchFilter(ProvisioningObject pattern, ServiceType serviceType);

}
