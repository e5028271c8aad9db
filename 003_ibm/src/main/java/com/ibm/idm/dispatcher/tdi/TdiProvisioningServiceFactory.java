package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.dispatcher.ProvisioningServiceException;

/**
 *	This class serves as a factory for provisioning service objects used by the API.
 */
public final class TdiProvisioningServiceFactory {
	
	/**
	 * Lazily created. The same instance is then handed to every caller.
	 */
	private static TdiProvisioningService	provSvc = null;
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static TdiProvisioningService createProvisioningService() throws ProvisioningServiceException {
		
		if (provSvc == null)
			provSvc = new TdiProvisioningService();
		
		return(provSvc);
	}
}
