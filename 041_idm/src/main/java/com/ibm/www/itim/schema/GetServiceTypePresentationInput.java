package com.ibm.www.itim.schema;

/**
 * Request of getServiceTypePresentation.
 */
public class GetServiceTypePresentationInput
{
}
