package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * An object encapsulating information about the status of a search operation.
 * 
 */
public interface SearchResultStatus extends ResultStatus
{

    /**
     * Get the result set.
     * 
     * @return The result set.
     */
    FList<ProvisioningObject> getResultSet();

    /**
     * getSearchHandle
     * 
     * @return String
     */
    String getSearchHandle();

    /**
     * invalidateSearchHandle
     * Removes the search handle so future requests have no context 	
     */
    public void invalidateSearchHandle();

    /**
     * Get whether the result set is finished
     * @return <code>true</code> if the result set was finished,
     * and no more data can be retrieved, <code>false</code> otherwise.
     */
    boolean isFinished();

}
