package com.ibm.idm.dispatcher;

import java.util.Map;

/**
 * An object encapsulating information about the status of a status command.
 * 
 */
public interface StatusResultStatus extends ResultStatus
{
    /**
     * Get all returned Status Attributes
     * 
     * @return map of the Status Attributes by name
     */
    Map<String, Attribute<String>> getStatusAttributes();

}
