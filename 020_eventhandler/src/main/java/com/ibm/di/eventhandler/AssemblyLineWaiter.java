/*
 * Waits on its own thread for the paging state's assembly line to end, then puts a null end marker
 * into the shared result buffer so the consumer stops reading; if interrupted while waiting, it
 * first queues an error entry for the state's operation.
 */
package com.ibm.di.eventhandler;

import com.ibm.di.entry.Entry;
import com.ibm.di.parser.Dsmlv2Parser;

class AssemblyLineWaiter extends Thread {
	private final DSMLv2EventHandler eventHandler;

	private final DSMLv2EventHandler.ALPagingState pagingState;

	AssemblyLineWaiter(DSMLv2EventHandler handler,
			DSMLv2EventHandler.ALPagingState state) {
		eventHandler = handler;
		pagingState = state;
	}

	public void run() {
		try {
			pagingState.assemblyLine.join();
			pagingState.resultBuffer.put(null); // no more results
		} catch (InterruptedException e) {
			Entry errorEntry = new Entry();
			errorEntry.setAttribute("dsml.error", "Assembly line fails :" + e);
			errorEntry.setAttribute("dsml.resultcode", new Integer(1));
			errorEntry.setAttribute("dsml.operation", Dsmlv2Parser.getResponseOperation(pagingState.operation));
			try {
				// The error entry goes in before the null marker, so the consumer reads it before
				// stopping.
				pagingState.resultBuffer.put(errorEntry);
				// tell the consumer we finished
				pagingState.resultBuffer.put(null);
			} catch (InterruptedException e1) {
				throw new RuntimeException(e1);
			}
		}
	}
}
