/*
 * Exposes the service configuration operations as a SOAP service. Each of the eight public methods
 * passes its request unchanged to the static method of the same name on GeneratedSoapCodeHelper
 * and returns that method's result as is. The class holds no state, so any instance serves any
 * call. Five methods read data and take and return a matching Input and Output type; the other
 * three change services.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.www.itim.schema.ConfigResult;
import com.ibm.www.itim.schema.GetServiceInput;
import com.ibm.www.itim.schema.GetServiceOutput;
import com.ibm.www.itim.schema.GetServiceTypePresentationInput;
import com.ibm.www.itim.schema.GetServiceTypePresentationOutput;
import com.ibm.www.itim.schema.GetServiceTypeSchemaInput;
import com.ibm.www.itim.schema.GetServiceTypeSchemaOutput;
import com.ibm.www.itim.schema.GetServiceTypesInput;
import com.ibm.www.itim.schema.GetServiceTypesOutput;
import com.ibm.www.itim.schema.GetServicesInput;
import com.ibm.www.itim.schema.GetServicesOutput;
import com.ibm.www.itim.schema.RepositoryService;

/**
 * The web service of the service configuration operations. Axis2 deploys it from
 * repository/services/ServiceConfig/META-INF/services.xml; each operation hands its request to
 * GeneratedSoapCodeHelper.
 */
public class ServiceConfigSoapService
{
    public GetServiceTypesOutput getServiceTypes (GetServiceTypesInput in)
    {
        return GeneratedSoapCodeHelper.getServiceTypes (in);
    }

    public GetServiceTypeSchemaOutput getServiceTypeSchema (GetServiceTypeSchemaInput in)
    {
        return GeneratedSoapCodeHelper.getServiceTypeSchema (in);
    }

    public GetServiceTypePresentationOutput getServiceTypePresentation (GetServiceTypePresentationInput in)
    {
        return GeneratedSoapCodeHelper.getServiceTypePresentation (in);
    }

    public GetServiceOutput getService (GetServiceInput in)
    {
        return GeneratedSoapCodeHelper.getService (in);
    }

    public GetServicesOutput getServices (GetServicesInput in)
    {
        return GeneratedSoapCodeHelper.getServices (in);
    }

    /**
     * addService, modifyService and deleteService all take a RepositoryService and return a
     * ConfigResult; which change is made depends only on the helper method called.
     */
    public ConfigResult addService (RepositoryService in)
    {
        return GeneratedSoapCodeHelper.addService (in);
    }

    public ConfigResult modifyService (RepositoryService in)
    {
        return GeneratedSoapCodeHelper.modifyService (in);
    }

    public ConfigResult deleteService (RepositoryService in)
    {
        return GeneratedSoapCodeHelper.deleteService (in);
    }
}
