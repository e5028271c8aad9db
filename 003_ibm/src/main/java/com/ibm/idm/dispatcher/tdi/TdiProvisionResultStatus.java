/*
 * Reports the outcome of one provisioning operation. The agent's AdapterExecStatus stores the
 * reason code, message and message arguments, and every reason getter and setter reads and writes
 * through to it. The reportable status code is kept separately. Built from an agent status, the
 * object maps the agent code through DispatcherStatusMapper and converts any returned entry into a
 * TdiProvisioningObject. Built from an exception or a message, it creates a fresh
 * AdapterExecStatus marked as a processing-error failure.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.idm.dispatcher.ProvisionResultStatus;
import com.ibm.idm.dispatcher.ProvisioningObject;
import com.ibm.idm.dispatcher.ResultStatus;
import com.ibm.idm.dispatcher.UnsupportedProvisioningOperationException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

final class TdiProvisionResultStatus implements ProvisionResultStatus {
	private static final long serialVersionUID = -6804000545742803836L;
	AdapterExecStatus		tdiStatus;
    ProvisioningObject resultObject;
	/**
	 * Stays FAILURE unless the agent-status constructor maps a non-empty code or setStatusCode
	 * changes it. The exception and message constructors never assign it.
	 */
	ResultStatus.Code reportableStatus = ResultStatus.Code.FAILURE;
	Throwable x;
	
	TdiProvisionResultStatus(AdapterExecStatus tdiStatus) {
		if(tdiStatus == null) {
			throw new IllegalArgumentException();
		}
		if(tdiStatus.getStatusCode() != null && (tdiStatus.getStatusCode()).length() > 0) {
			reportableStatus = DispatcherStatusMapper.mapTdiStatus(tdiStatus);
		}
		try {
			if (null != tdiStatus.getEntry()) {
			    // RELAXED skips the $dn and objectclass checks, so an entry lacking them still
			    // becomes an object. An IllegalArgumentException from the conversion is logged
			    // with its stack trace, and resultObject stays null.
			    resultObject = new TdiProvisioningObject(tdiStatus.getEntry(), TdiProvisioningObject.ComplianceLevel.RELAXED);
			}
		} catch (IllegalArgumentException x) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			x.printStackTrace(pw);
			pw.flush();
			pw.close();
			TdiDispatcher.logMessage("WARN", sw.toString());
		}
		this.tdiStatus = tdiStatus;
	}

	TdiProvisionResultStatus(UnsupportedProvisioningOperationException x) {
		this((Throwable)x);
		// Runs after the delegated constructor and replaces its PROCESSING_ERROR reason code with
		// OPERATION_NOT_SUPPORTED_ERROR.
		tdiStatus.setReasonCode(ResultStatus.ReasonCode.OPERATION_NOT_SUPPORTED_ERROR.toString());
	}

	TdiProvisionResultStatus(Throwable x) {
		if(x == null) {
			throw new IllegalArgumentException();
		}
		tdiStatus = new AdapterExecStatus();
		// This string code lives on the agent status and is separate from reportableStatus, which
		// is what getStatusCode returns; reportableStatus stays FAILURE through its field default.
		tdiStatus.setStatusCode(ResultStatus.Code.FAILURE.toString());
		tdiStatus.setReasonMessage(x.toString());
		tdiStatus.setReasonMessageArgs(new Vector<String>());
		this.x = x;
		tdiStatus.setReasonCode(ResultStatus.ReasonCode.PROCESSING_ERROR.toString());
	}
	
	TdiProvisionResultStatus(String reasonMsg, List<String> reasonMsgArgs) {
		if(reasonMsg == null) {
			throw new IllegalArgumentException();
		}
		if(reasonMsgArgs == null) {
			throw new IllegalArgumentException();
		}
		tdiStatus = new AdapterExecStatus();
		tdiStatus.setStatusCode(ResultStatus.Code.FAILURE.toString());
		tdiStatus.setReasonMessage(reasonMsg);
		// The arguments are copied into a new Vector, so later changes to the caller's list are
		// not seen here.
		tdiStatus.setReasonMessageArgs(new Vector<String>(reasonMsgArgs));
		tdiStatus.setReasonCode(ResultStatus.ReasonCode.PROCESSING_ERROR.toString());
	}
	
	public ProvisioningObject getObjectState() {
		return(resultObject);
	}
	
	public String getReasonCode() {
		return(tdiStatus.getReasonCode());
	}
	
	public String getReasonMessage() {
		return(tdiStatus.getReasonMessage());
	}
	
	@SuppressWarnings("unchecked")
	public List<Object> getReasonMessageArgs() {
		return((List)tdiStatus.getReasonMessageArgs());
	}
	
	public ResultStatus.Code getStatusCode() {
		return(reportableStatus);
	}
	
	public void setReasonCode(String reasonCode) {
		tdiStatus.setReasonCode(reasonCode);
	}
	
	public void setReasonMessage(String reasonMsg) {
		tdiStatus.setReasonMessage(reasonMsg);
	}
	
	public void setReasonMessageArgs(List<? extends Object> reasonMsgArgs) {
		// The given elements are copied into a new Vector held by the agent status, replacing the
		// previous arguments.
		tdiStatus.setReasonMessageArgs(new Vector<String>((List<String>)reasonMsgArgs));
	}
	
	public void setStatusCode(ResultStatus.Code statusCode) {
		this.reportableStatus = statusCode;
	}

	public Throwable getException() {
		return x;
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
