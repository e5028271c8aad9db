/*
 * Adapts the outcome of a directory-integrator search into the dispatcher's SearchResultStatus.
 * Each constructor takes a different source (a search status, an exec status, a throwable, or a
 * message with arguments). Each fills two things: tdiStatus, which backs the reason getters and
 * setters and isFinished, and reportableStatus, which getStatusCode returns. The two are kept
 * apart, so setStatusCode never changes the code stored inside tdiStatus. Entries that come back
 * are wrapped into resultSet, and the handle can be cleared with invalidateSearchHandle.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.entry.Entry;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.ProvisioningObject;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.SearchResultStatus;

import java.util.List;
import java.util.Vector;

final class TdiSearchResultStatus implements SearchResultStatus {

	private static final long serialVersionUID = 5952274666061851416L;

	/**
	 * Starts as an empty string; only the search-status constructor replaces it, with the status's
	 * assembly-line handle.
	 */
	private String handle = "";

	/**
	 * Assigned by every constructor, so the reason accessors and isFinished can dereference it
	 * without a null check.
	 */
	private AdapterSearchStatus tdiStatus;

	Throwable x;

	/**
	 * Defaults to FAILURE and is the only value getStatusCode reports, whatever status code
	 * tdiStatus holds.
	 */
	private Code reportableStatus = Code.FAILURE;

	/**
	 * Starts empty and is filled only by initializeResultSet, so the failure constructors leave it
	 * empty.
	 */
	private FList<ProvisioningObject> resultSet = (FList) new FListImpl();

	TdiSearchResultStatus(AdapterSearchStatus status) {
		
		// A null status, or one with a null or empty status code, is treated as a successful
		// search with no entries and an empty handle.
		if (status == null || status.getStatusCode() == null
		            || 0 == status.getStatusCode().length()) {
    		// no usable status: use an empty successful one
		    tdiStatus = createDefaultEmptySuccess();
    		this.reportableStatus = Code.SUCCESS;
		} else {
    		this.reportableStatus = DispatcherStatusMapper
    		            .mapTdiSearchStatus(status);
    		tdiStatus = status;
    		
    		handle = status.getAssemblyLineHandle();
                
    		// Each entry becomes a TdiProvisioningObject, added in the list's order.
    		initializeResultSet(status.getEntryList());
        }
	}
	
	private AdapterSearchStatus createDefaultEmptySuccess() {
	    AdapterSearchStatus date = new AdapterSearchStatus();
	    date.setStatusCode(Integer.valueOf(1).toString());
	    date.setReasonMessage("No entry returned from Assemblyline");
	    date.setReasonMessageArgs(new Vector<Object>());
	    // Marking the default as finished makes isFinished return true for results built without a
	    // usable status.
	    date.setSearchFinished(true);
	    return date;
	}

	private void initializeResultSet(List<Entry> tdiEntries) {
	
	    // A null entry list leaves the result set empty rather than failing.
	    if(tdiEntries == null) {
            return;
        }

        for (Entry entry : tdiEntries) {
            TdiProvisioningObject object = new TdiProvisioningObject(entry);
            resultSet.add(object);
        }

	}

	TdiSearchResultStatus(AdapterExecStatus tdiExecStatus) {
	    // Starting from the default means the reason message stays "No entry returned from
	    // Assemblyline" and the finished flag stays true; only the status code and reason code are
	    // overwritten below.
	    tdiStatus = createDefaultEmptySuccess();

	    // It could be null
	    if (tdiExecStatus != null && tdiExecStatus.getStatusCode() != null
	            && 0 != tdiExecStatus.getStatusCode().length()) {
    		this.reportableStatus = DispatcherStatusMapper
    		        .mapTdiStatus(tdiExecStatus);
    		// The mapped Code's text is copied into tdiStatus so both status codes agree at
    		// construction time.
    		tdiStatus.setStatusCode(reportableStatus.toString());
    		tdiStatus.setReasonCode(tdiExecStatus.getReasonCode());
            
    		initializeResultSet(tdiExecStatus.getEntryList());
	    } else {
	        this.reportableStatus = Code.SUCCESS;
	    }
	}

	public String getReasonCode() {
		return tdiStatus.getReasonCode();
	}

	public String getReasonMessage() {
		return tdiStatus.getReasonMessage();
	}

	public List<Object> getReasonMessageArgs() {
		return tdiStatus.getReasonMessageArgs();
	}

	public Code getStatusCode() {
		return reportableStatus;
	}

	public void setReasonCode(String reasonCode) {
		tdiStatus.setReasonCode(reasonCode);
	}

	public void setReasonMessage(String reasonMessage) {
		tdiStatus.setReasonMessage(reasonMessage);
	}

	public void setReasonMessageArgs(List<? extends Object> reasonMessageArgs) {
		// The arguments are copied into a new Vector, so later changes to the caller's list do not
		// reach this status.
		tdiStatus.setReasonMessageArgs(new Vector<Object>(reasonMessageArgs));

	}

	public void setStatusCode(Code statusCode) {
		this.reportableStatus = statusCode;

	}

	public FList<ProvisioningObject> getResultSet() {
		return resultSet;
	}

	public String getSearchHandle() {
		return handle;
	}
        
    /**
     * @return the supplementary exception set by the adapter software (or null
     *         if nothing was set).
     */
    public java.lang.Throwable getException() {
        return x;
    }

    /**
     * Set the exception.
     */
    public void setException(java.lang.Throwable exception) {
        this.x = exception;
    }

    /**
     * Create an unsuccessful search result status.
     */
    TdiSearchResultStatus(Throwable x) {

	// x is required because the reason message is built from x.toString(). x is stored, so
	// getException returns it.
	if (x == null) 
	    throw new IllegalArgumentException();
	    
	// FAILURE is set explicitly, although it is also the field default.
	this.x = x;
	this.reportableStatus = Code.FAILURE;

	this.tdiStatus = new AdapterSearchStatus();
	tdiStatus.setStatusCode(Integer.valueOf(2).toString());
	tdiStatus.setReasonMessage(x.toString());
	tdiStatus.setReasonMessageArgs(new Vector<Object>());
	tdiStatus.setReasonCode(ReasonCode.PROCESSING_ERROR.toString());
	tdiStatus.setSearchFinished(true);
    }
    
    /**
     * Create an unsuccessful search result status.
     */
    TdiSearchResultStatus(String reasonMessage, List<String> reasonMessageArgs) {
    	if (reasonMessage == null)
    	    throw new IllegalArgumentException();
    	if (reasonMessageArgs == null)
    	    throw new IllegalArgumentException();
    	    
    	this.reportableStatus = Code.FAILURE;
    	
    	this.tdiStatus = new AdapterSearchStatus();
    	tdiStatus.setStatusCode(Integer.valueOf(2).toString());
    	tdiStatus.setReasonMessage(reasonMessage);
    	tdiStatus.setReasonMessageArgs(new Vector<Object>(reasonMessageArgs));
    	tdiStatus.setReasonCode(ReasonCode.PROCESSING_ERROR.toString());
    	tdiStatus.setSearchFinished(true);
    }

    /**
     * Create result status from a ProvisioningServiceException.
     */
    TdiSearchResultStatus(ProvisioningServiceException e) {
	this((Throwable)e);
	// Runs after the throwable constructor and replaces its PROCESSING_ERROR reason code with the
	// exception's own reason; a null e is rejected by that constructor first.
	tdiStatus.setReasonCode(e.getReason().toString());
    }

	public boolean isFinished() {
		return tdiStatus.isSearchFinished();
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
                
		result.append("Status code: '");
		result.append(getStatusCode());
		result.append("', ");

		result.append("Reason code: '");
		result.append(getReasonCode());
		result.append("', ");

		result.append("Reason message: '");
		result.append(getReasonMessage());
		result.append("', ");
		result.append("Search handle: '");
		result.append(getSearchHandle());
		result.append("', ");
		result.append("Is finished: '");
		result.append(isFinished());
		result.append("'");
		// The exception part is appended only when one has been set, using its message rather than
		// its toString.
		if (getException() != null) {
			result.append("Exception: '");
			result.append(getException().getMessage());
		}
		return result.toString();
	}

	public void invalidateSearchHandle() {
		// Resets to the same empty string used before any handle was known.
		handle = "";
		
	}
}
