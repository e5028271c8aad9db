/*
 * Names shared by the service definition classes: element and attribute names of the service.def
 * format in mixed case, followed by a block of lower-case keys.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

public interface ServiceDefConstants {
	
	/**
	 * Element and attribute names. OperationDefinitionType matches names ignoring case, so its own
	 * upper-case REPLACEMULTIVALUE finds the same element as replaceMultiValue here.
	 */
	public static final String SERVICE = "Service";
	public static final String TYPE = "type";
	public static final String KEY = "key";
	public static final String FIELD = "field";
	public static final String FORM = "form";
	public static final String OPERATION = "operation";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String INPUT = "input";
	/**
	 * ServiceDefConnector uses CONNECTOR and NAME as the element and attribute names of its XML.
	 */
	public static final String CONNECTOR = "connector";
	public static final String DISPATCHER_PARAM = "dispatcherParameter";
	public static final String SENDONLY = "sendOnly";
	public static final String REPLACEMULTIVALUE = "replaceMultiValue";
	public static final String ADDDELETESINGLEVALUE = "addDeleteSingleValue";
	public static final String PARAMETER = "parameter";
	public static final String DEFAULT = "default";
	public static final String ASSEMBLY_LINE = "assemblyLine";
	public static final String PROPERTIES = "properties";
	public static final String PROPERTY = "property";
	public static final String VALUE = "value";
	
	/**
	 * Element names for attribute mappings, service groups and complex attributes, whose data
	 * ServiceDefDescriptor holds.
	 */
	public static final String ATTRIBUTEMAP = "AttributeMap";
	public static final String ATTRIBUTE = "Attribute";
	
	public static final String SERVICEGROUPS = "ServiceGroups";
	public static final String GROUPDEFINITION = "GroupDefinition";
	
	public static final String COMPLEX_ATTRIBUTE = "ComplexAttribute";
	
	/**
	 * Some mixed-case names here, such as profileName, className, accountAttribute and
	 * rdnAttribute, share their spelling with GroupDefinition fields.
	 */
	public static final String PROVIDER_FACTORY = "erserviceproviderfactory";
	public static final String PROFILE = "profile";
	public static final String CATEGORY = "category";
	public static final String ACCOUNT = "account";
	public static final String LOCATION = "location";
	public static final String CN = "cn";
	public static final String SOURCE = "source";
	public static final String PROFILENAME = "profileName";
	public static final String CLASSNAME = "className";
	public static final String ACCOUNTATTRIBUTE = "accountAttribute";
	public static final String HANDLER = "handler";
	public static final String RDNATTRIBUTE = "rdnAttribute";
	
	/**
	 * All lower-case: PROFILE_NAME differs from PROFILENAME and RDN_ATTRIBUTE_NAME from
	 * RDNATTRIBUTE only in case, so the pairs cannot be swapped wherever comparisons are
	 * case-sensitive.
	 */
	public static final String PROFILE_NAME = "profilename";
	public static final String PROVIDER_FACTORY_NAME = "providerfactory";
	public static final String ACCOUNT_PROFILE_NAME = "accountprofile";
	public static final String SERVICE_PROFILE_NAME = "serviceprofile";
	public static final String ACCOUNT_CLASS_NAME = "accountclass";
	public static final String SERVICE_CLASS_NAME = "serviceclass";
	public static final String RDN_ATTRIBUTE_NAME = "rdnattribute";
	public static final String ACCOUNT_SCHEMA_NAME = "accountschema";
	public static final String SERVICE_SCHEMA_NAME = "serviceschema";
	public static final String ACCOUNT_FORM_NAME = "accountform";
	public static final String SERVICE_FORM_NAME = "serviceform";

}
