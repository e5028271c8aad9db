/*
 * Translates status codes that the agent reports as numeric strings into the ResultStatus codes
 * that callers of the provisioning API see. One method handles execution results and the other
 * handles search results. Both reject a null status and return FAILURE when the code is null or
 * empty. Codes are parsed with Integer.valueOf, so a non-numeric code throws NumberFormatException
 * out to the caller.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.idm.dispatcher.ResultStatus;

/**
 *	Used to map agent status to the reportable status for the ProvisioningService API.
 */
final class DispatcherStatusMapper {
	
	private DispatcherStatusMapper() {
	}
	
	static ResultStatus.Code mapTdiStatus(AdapterExecStatus tdiStatus) {
		if(tdiStatus == null) {
			throw new IllegalArgumentException();
		}
		ResultStatus.Code reportableStatus = ResultStatus.Code.FAILURE;
		if(tdiStatus.getStatusCode() != null && tdiStatus.getStatusCode().length() > 0) {
			int dispatcherCode = Integer.valueOf(tdiStatus.getStatusCode()).intValue();
			// Code 1 maps to SUCCESS and code 3 to WARNING; code 2 and any other number fall
			// through to FAILURE.
			switch(dispatcherCode) {
				case 1: {
					reportableStatus = ResultStatus.Code.SUCCESS;
					break;
				}
				case 3: {
					reportableStatus = ResultStatus.Code.WARNING;
					break;
				}
				case 2: {
					reportableStatus = ResultStatus.Code.FAILURE;
					break;
				}
				default: {
					reportableStatus = ResultStatus.Code.FAILURE;
				}
			}
		}
		return(reportableStatus);
	}
	
	static ResultStatus.Code mapTdiSearchStatus(AdapterSearchStatus tdiStatus) {
		if(tdiStatus == null) {
			throw new IllegalArgumentException();
		}
		ResultStatus.Code reportableStatus = ResultStatus.Code.FAILURE;
		if(tdiStatus.getStatusCode() != null && tdiStatus.getStatusCode().length() > 0) {
			int dispatcherCode = Integer.valueOf(tdiStatus.getStatusCode()).intValue();
			// The agent's error flag takes priority over the code, so code 1 with didErrorOccur
			// true still yields FAILURE. Unlike the execution mapping, code 3 here is treated the
			// same as 1.
			if(dispatcherCode == 2 || tdiStatus.didErrorOccur() == true) {
				/*
				 *	Error reported by the agent.
				 */
				reportableStatus = ResultStatus.Code.FAILURE;
			} else if((dispatcherCode == 1 || dispatcherCode == 3)) {
				reportableStatus = ResultStatus.Code.SUCCESS;
				// An unfinished search turns success into MORE_DATA: code "3" with the search
				// still open gives MORE_DATA. Codes other than 1, 2 and 3 with no error flag keep
				// the initial FAILURE.
				if(tdiStatus.isSearchFinished() == false) {
					reportableStatus = ResultStatus.Code.MORE_DATA;
				}
			}
		}
		return(reportableStatus);
	}
}
