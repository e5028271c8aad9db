/*
 * Holds the handle of an open search so that a later next or close call can find it, and supplies
 * the shared provisioning service that runs that call. The handle must be non-empty; the
 * constructor and the setter both reject null or empty with IllegalArgumentException.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.dispatcher.ProvisioningSearchService;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.SearchCloseContext;
import com.ibm.idm.dispatcher.SearchNextContext;

final class TdiActiveSearchContext implements SearchNextContext, SearchCloseContext {

	private String	handle;
	
	TdiActiveSearchContext(String searchHandle) {
		if(searchHandle == null) {
			throw new IllegalArgumentException();
		}
		if(searchHandle.length() == 0) {
			throw new IllegalArgumentException();
		}
		handle = searchHandle;
	}
	
	public String getSearchHandle() {
		return(handle);
	}
	
	/**
	 * Returns the single instance that TdiProvisioningServiceFactory creates lazily and reuses.
	 */
	public ProvisioningSearchService getServiceInstance() throws ProvisioningServiceException {
		return TdiProvisioningServiceFactory.createProvisioningService();
	}
	
	public void setSearchHandle(String searchHandle) {
		if(searchHandle == null) {
			throw new IllegalArgumentException();
		}
		if(searchHandle.length() == 0) {
			throw new IllegalArgumentException();
		}
		handle = searchHandle;
	}
}
