/*
 * Carries the result of a schema request: either the schema text with SUCCESS, or a failure with a
 * reason code, message and message arguments. The constructor used decides which. The string
 * constructor sets SUCCESS and stores the schema. The exception and message constructors leave the
 * status at its FAILURE default and set PROCESSING_ERROR; the ProvisioningServiceException
 * constructor then replaces that with the exception's own reason.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.ResultStatus;
import com.ibm.idm.dispatcher.SchemaResultStatus;

import java.util.List;

final class TdiSchemaResultStatus implements SchemaResultStatus {
	private static final long serialVersionUID = -4422566891369862780L;

	private Throwable x;
	private ResultStatus.Code reportableStatus = ResultStatus.Code.FAILURE;
	private String schemaVal;

	private String			rMsg;
	private List<Object>			rMsgArgs = new FListImpl<Object>();
	private String		rCode;
	
	TdiSchemaResultStatus(String schemaVal) {
		if(schemaVal == null) {
			throw new IllegalArgumentException();
		}
		this.schemaVal = schemaVal;
		// On success, the reason code, message and exception stay null and the argument list stays
		// empty.
		reportableStatus = ResultStatus.Code.SUCCESS;
	}
	
	TdiSchemaResultStatus(ProvisioningServiceException x) {
		this((Throwable)x);
		this.rCode = x.getReason().toString();
	}
	
	TdiSchemaResultStatus(Throwable x) {
		if(x == null) {
			throw new IllegalArgumentException();
		}
		this.x = x;
		this.rMsg = x.toString();
		// The exception text is recorded twice: as the message and as the single message argument.
		this.rMsgArgs.add(x.toString());
		this.rCode = ResultStatus.ReasonCode.PROCESSING_ERROR.toString();
	}
	
	TdiSchemaResultStatus(String reasonMsg, List<? super Object> reasonMsgArgs) {
		if(reasonMsg == null) {
			throw new IllegalArgumentException();
		}
		if(reasonMsgArgs == null) {
			throw new IllegalArgumentException();
		}
		this.rMsg = reasonMsg;
		// Arguments are copied one by one, so later changes to the caller's list are not seen. The
		// schema value stays null.
		for(Object x : reasonMsgArgs) {
			this.rMsgArgs.add(x);
		}
		this.rCode = ResultStatus.ReasonCode.PROCESSING_ERROR.toString();
	}
		
	@Override
	public String getReasonCode() {
		return(rCode);
	}

	@Override
	public String getReasonMessage() {
		return(rMsg);
	}

	@Override
	public List<Object> getReasonMessageArgs() {
		return(rMsgArgs );
	}

	@Override
	public Code getStatusCode() {
		return(reportableStatus);
	}

	@Override
	public void setReasonCode(String reasonCode) {
		this.rCode = reasonCode;
	}

	@Override
	public void setReasonMessage(String reasonMessage) {
		this.rMsg = reasonMessage;
	}

	@Override
	public void setReasonMessageArgs(List<? extends Object> reasonMessageArgs) {
		// The current arguments are dropped first, so a null list leaves none instead of throwing.
		rMsgArgs.clear();
		if(reasonMessageArgs != null) {		
			for(Object x : reasonMessageArgs) {
				this.rMsgArgs.add(x);
			}
		}
	}

	@Override
	public void setStatusCode(Code code) {
		this.reportableStatus = code;
	}

	@Override
	public Throwable getException() {
		return(this.x);
	}

	@Override
	public void setException(Throwable x) {
		this.x = x;
	}

	@Override
	public String getSchemaValue() {
		return schemaVal;
	}

	@Override
	public void setSchemaValue(String schemaValue) {
		this.schemaVal = schemaValue;
	}
}
