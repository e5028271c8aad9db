/*
 * Signals an unknown assembly line handle. The message key is fixed, the handle passed to the
 * constructor becomes the only message argument, and getExceptionType reports this class's fully
 * qualified name.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

/**
 * This exception is thrown for an unknown assembly line handle.
 *
 */
public class UnknownALHandleException extends AdaptersException {

	private static final long serialVersionUID = -465748461067430735L;
	private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.UnknownALHandleException";
	

	@Override
	public String getExceptionType() {
    	return EXCEPTION_TYPE;
    }
	
	public UnknownALHandleException(String arg) {
		super("com.ibm.di.dispatcher.UNKNOWN_AL_HANDLE");
		Vector<String> v = new Vector<String>();
		v.add(arg);
		setErrorMessageArgs(v);
	}
}
