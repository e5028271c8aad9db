/*
 * Carries an agent error message along with the entry it concerns, storing that entry through the
 * inherited setter.
 */
package com.ibm.di.connector.osconnector.exceptions;

import com.ibm.di.entry.Entry;
import com.ibm.di.exception.ITDIAgentException;

public class PosixException extends ITDIAgentException{
	
	/**
	 * Default Serial identifier
	 */
	private static final long serialVersionUID = -3504954924268064105L;

	public PosixException(String instr, Entry e) {
        super(instr);

        setEntry(e);
    }
}
