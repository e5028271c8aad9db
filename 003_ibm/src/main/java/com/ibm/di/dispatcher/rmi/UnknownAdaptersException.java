/*
 * Wraps an unexpected failure as an AdaptersException. One constructor uses its string as the
 * message as is; the other uses a fixed message key, nests the cause and passes the cause's
 * message as the argument.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

/**
 * This exception is thrown as unknown exception.
 *
 */
public class UnknownAdaptersException extends AdaptersException {

	private static final long serialVersionUID = 1730984815554458984L;
	private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.UnknownAdaptersException";
	
	/**
	 * @param ex
	 */
	public UnknownAdaptersException(String ex) {
		super(ex);
	}

	public UnknownAdaptersException(Throwable th) {
		super("com.ibm.di.dispatcher.UNKNOWN_EXCEPTION");
		// An Error or other non-Exception throwable is not nested and null is recorded instead,
		// though its message is still used; a null th leaves the argument list empty.
		Exception ex = ( th instanceof Exception) ? (Exception) th : null;
		setNestedException(ex);
		Vector<String> v = new Vector<String>();
		if(th != null)
			v.add(th.getMessage());
		setErrorMessageArgs(v);
	}

	@Override
	public String getExceptionType() {
		return EXCEPTION_TYPE;
	}
}
