package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.dispatcher.SearchCloseContext;
import com.ibm.idm.dispatcher.SearchContextFactory;
import com.ibm.idm.dispatcher.SearchNextContext;

/**
 *	This class serves as a factory for creation of search context objects used by the API.
 */
public final class TdiSearchContextFactory implements SearchContextFactory {
	
	/**
	 * Both context kinds are the same class. A null or empty handle throws
	 * IllegalArgumentException.
	 */
	public SearchCloseContext createSearchCloseContext(String searchHandle) {
		return(new TdiActiveSearchContext(searchHandle));
	}

	/**
	 * Each call wraps the handle in a new context. Nothing is cached.
	 */
	public SearchNextContext createSearchNextContext(String searchHandle) {
		return(new TdiActiveSearchContext(searchHandle));
	}
}
