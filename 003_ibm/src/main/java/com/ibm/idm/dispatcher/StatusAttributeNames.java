/*
 * Holds fixed attribute-name strings for adapter and resource status data, plus three string codes
 * for the resource status; the class has no behaviour of its own.
 */
package com.ibm.idm.dispatcher;

public abstract class StatusAttributeNames {
	
	/**
	 * The constructor is private and the class is abstract, so no instance can be made and the
	 * constants are reached through the class name.
	 */
	private StatusAttributeNames () {
		// hide constructor;
	}

    public static final String ADAPTER_PLATFORM = "eradapterplatform";
    
    public static final String ADAPTER_ACCOUNT = "eradapteraccount";
    
    public static final String ADAPTER_UPTIME = "eradapteruptime";
    
    public static final String ADAPTER_MEMORY = "eradaptermemory";
    
    public static final String WSDL_VERSION = "eradapterwsdlversion";
    
    public static final String DISPATCHER_VERSION = "eradapterdispatcherversion";
    
    public static final String FRAMEWORK_VERSION = "eradaptertdiversion";
    
    public static final String ADAPTER_STATUS_TIME = "eradapterlaststatustime";
    
    public static final String ADAPTER_VERSION = "eradapterversion";
    
    public static final String RESOURCE_STATUS = "eradapterresourcestatus";
    
    public static final String RESOURCE_VERSION = "eradapterresourceversion";
    
    public static final String ADAPTER_CONNECTOR_VERSION = "eradapterconnectorversion";
    
    public static final String ADAPTER_RESOURCE_STATUS_MSG = "eradapterresourcestatusmsg";
    
    //STATUS codes
    
    public static final String RESOURCE_STATUS_AVAILABLE = "0";

    /**
     * The status codes are strings, not numbers, so compare them with equals; the three codes are
     * 0, 1 and 2.
     */
    public static final String RESOURCE_STATUS_NOT_AVAILABLE = "1";

    public static final String RESOURCE_STATUS_UNKNOWN = "2";
}
