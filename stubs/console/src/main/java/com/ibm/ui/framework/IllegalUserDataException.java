// Stand-in for the web console framework: thrown by a data bean that refuses a value.
package com.ibm.ui.framework;

public class IllegalUserDataException extends RuntimeException {

	public IllegalUserDataException() {
		super();
	}
}
