/*
 * Reports the result of closing a search. The no-argument constructor gives SUCCESS with an empty
 * reason code and message. The exception and message constructors set FAILURE with a
 * PROCESSING_ERROR reason, and the ProvisioningServiceException constructor then replaces that
 * reason with the exception's own.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.ResultStatus;

import java.util.ArrayList;
import java.util.List;

final class TdiSearchCloseResultStatus implements ResultStatus {
	private static final long serialVersionUID = 6835460237734392015L;

	/**
	 * Package-visible. Set by the exception constructors and by setException.
	 */
	Throwable x;
	/**
	 * These start as empty strings rather than null. The constructors assign non-null text and the
	 * reason setters reject null, so the two getters never return null.
	 */
	private String reasonCode = "";
	private String reasonMsg = "";
	private List<Object> msgArgs = new ArrayList<Object>();
	private ResultStatus.Code statusCode = ResultStatus.Code.SUCCESS;

	TdiSearchCloseResultStatus() {
	}
	
	TdiSearchCloseResultStatus(ProvisioningServiceException x) {
		this((Throwable)x);
		this.reasonCode = x.getReason().toString();
	}
	
	TdiSearchCloseResultStatus(Throwable x) {
		if(x == null) {
			throw new IllegalArgumentException();
		}
		this.x = x;
		// No message arguments are added on this path, so the argument list stays empty.
		this.reasonMsg = x.toString();
		this.statusCode = ResultStatus.Code.FAILURE;
		this.reasonCode = ResultStatus.ReasonCode.PROCESSING_ERROR.toString();
	}
	
	TdiSearchCloseResultStatus(String reasonMsg, List<String> reasonMsgArgs) {
		if(reasonMsg == null) {
			throw new IllegalArgumentException();
		}
		if(reasonMsgArgs == null) {
			throw new IllegalArgumentException();
		}
		this.reasonMsg = reasonMsg;
		// The arguments are copied, so later changes to the caller's list are not seen here.
		for(String x : reasonMsgArgs) {
			this.msgArgs.add(x);
		}
		this.statusCode = ResultStatus.Code.FAILURE;
		this.reasonCode = ResultStatus.ReasonCode.PROCESSING_ERROR.toString();
	}
	
	public String getReasonCode() {
		return(reasonCode);
	}
	
	public String getReasonMessage() {
		return(reasonMsg);
	}
	
	public List<Object> getReasonMessageArgs() {
		// Returns the internal list itself, so changes made through it alter this status.
		return(msgArgs);
	}
	
	public ResultStatus.Code getStatusCode() {
		return(statusCode);
	}
	
	public void setReasonCode(String reasonCode) {
		if(reasonCode == null) {
			throw new IllegalArgumentException();
		}
		this.reasonCode = reasonCode;
	}
	
	public void setReasonMessage(String reasonMsg) {
		if(reasonMsg == null) {
			throw new IllegalArgumentException();
		}
		this.reasonMsg = reasonMsg;
	}

	public void setReasonMessageArgs(List<? extends Object> reasonMsgArgs) {
		if(reasonMsgArgs == null) {
			throw new IllegalArgumentException();
		}
		// The null check comes before clearing, so a rejected call leaves the existing arguments
		// in place.
		msgArgs.clear();
		for(Object x : reasonMsgArgs) {
			this.msgArgs.add(x);
		}
	}
	
	public void setStatusCode(ResultStatus.Code statusCode) {
		// There is no null check here, so a null status code is stored as given.
		this.statusCode = statusCode;
	}
	
	public Throwable getException() {
		return(this.x);
	}

	public void setException(Throwable x) {
		this.x = x;
	}

	@Override
	public String toString() {
		StringBuffer	buffer = new StringBuffer();
		buffer.append("Status code: '");
		buffer.append(this.getStatusCode());
		buffer.append("', ");
		buffer.append("Reason code: '");
		buffer.append(this.getReasonCode());
		buffer.append("', ");
		buffer.append("Reason message: '");
		buffer.append(this.getReasonMessage());
		buffer.append("'");
		if(this.getException() != null) {
			buffer.append("Exception: '");
			buffer.append(this.getException().getMessage());
		}
		return(buffer.toString());
	}
}
