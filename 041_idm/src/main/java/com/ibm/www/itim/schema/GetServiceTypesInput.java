package com.ibm.www.itim.schema;

/**
 * Request of getServiceTypes.
 */
public class GetServiceTypesInput
{
}
