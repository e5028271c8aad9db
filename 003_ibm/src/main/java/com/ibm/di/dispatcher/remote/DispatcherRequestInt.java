package com.ibm.di.dispatcher.remote;

import java.io.Serializable;

/**
 * A request sent to the Dispatcher
 */
public interface DispatcherRequestInt extends Serializable {

	/**
	 * Returns the name of the request type
	 */
	String getRequestType();

}
