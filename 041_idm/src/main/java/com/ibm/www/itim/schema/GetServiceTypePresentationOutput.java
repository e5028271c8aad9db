package com.ibm.www.itim.schema;

/**
 * Answer of getServiceTypePresentation.
 */
public class GetServiceTypePresentationOutput
{
}
