package com.ibm.idm.dispatcher;

/**
 * Factory for creating search contexts
 * 
 */
public interface SearchContextFactory {
    
	/**
	 * Create a SearchNextContext
	 * @param searchHandle of a previous search
	 * @return a searchNextContext
	 */
	SearchNextContext createSearchNextContext(String searchHandle);
	
	/**
	 * 
	 * @param searchHandle of a previous search
	 * @return a searchCloseContext
	 */
	SearchCloseContext createSearchCloseContext(String searchHandle);

}
