// Stands in for the integration server's class InternalSchema: parameter names the configuration items use.
package com.ibm.di.config.base;

public class InternalSchema {
    public static final String INHERITS_FROM = "inheritsFrom";
    public static final String CONNECTOR_LINK_MODE = "linkMode";
    public static final String CONNECTOR_LINK_OR = "linkOr";
    public static final String CONNECTOR_ADVANCED_LINK_CRITERIA = "advancedLinkCriteria";
}
