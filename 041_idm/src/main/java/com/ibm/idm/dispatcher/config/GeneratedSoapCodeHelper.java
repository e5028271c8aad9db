/*
 * Bridges SOAP request and response schema objects to the service-type and service-configuration
 * managers. Each public entry point validates its input and calls a manager from a lazily created
 * shared instance. It then converts the outcome with SoapResponseHelper. Any ServiceException,
 * including those from the parameter checks inside the try block, is logged and turned into the
 * error form of the response, so callers get a result object for those failures. The modify,
 * delete and add operations all first build a ServiceVO from the incoming RepositoryService, so
 * they share the same name, type and attribute rules.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;
import com.ibm.idm.dispatcher.log.LogFactory;
import com.ibm.www.itim.schema.Attribute;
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

import java.util.HashMap;
import java.util.Map;

public class GeneratedSoapCodeHelper
{
    /**
     * Shared manager instances, written only by the synchronized getters below, so each is built
     * at most once even when requests arrive concurrently.
     */
    private static ServiceTypeManager serviceTypeManager = null;
    private static ServiceConfigManager serviceConfigManager = null;
    
    /**
     * Building the manager loads DAO configuration and may throw ServiceException. On failure the
     * field stays null, so the next call tries again.
     */
    private static synchronized ServiceTypeManager getServiceTypeManager () throws ServiceException
    {
        if (serviceTypeManager == null)
            serviceTypeManager = new ServiceTypeManagerImpl ();
        return serviceTypeManager;
    }

    /**
     * Same lazy, synchronized pattern as the type manager getter, with its own field, so either
     * manager can exist without the other.
     */
    private static synchronized ServiceConfigManager getServiceConfigManager () throws ServiceException
    {
        if (serviceConfigManager == null)
            serviceConfigManager = new ServiceConfigManagerImpl ();
        return serviceConfigManager;
    }

    /**
     * Turns SOAP attributes into a name-to-value map. A null array gives an empty map, entries
     * with a null or empty name are dropped, a null value becomes an empty string, and a later
     * duplicate name overwrites an earlier one. For example, [(a,1), (,2), (b,null), (a,3)] yields
     * {a=3, b=}.
     */
    private static Map<String,String> createAttributeMap(Attribute [] soapAtr)
    {
        Map<String,String> map = new HashMap<String,String> ();
        
        if (soapAtr != null)
        {
            for (Attribute soapAtrEle : soapAtr)
            {
                if ((soapAtrEle.getName() != null) && (soapAtrEle.getName().length() > 0))
                {
                    String value = "";
                    
                    if (soapAtrEle.getValue() != null)
                        value = soapAtrEle.getValue ();
                    
                    map.put (soapAtrEle.getName(), value);
                }
            }
        }
        
        return map;
    }

    /**
     * Null input raises IllegalArgumentException, which the catch blocks of the callers here do
     * not catch. A missing name or type raises IllegalServiceParameterException naming the field.
     * Checking here first means these cases get a parameter error rather than the
     * IllegalArgumentException ServiceVO's setters would throw for the same values.
     */
    private static ServiceVO createServiceVOFrom(RepositoryService svcRepService) throws IllegalServiceParameterException
    {
        if (svcRepService == null)
            throw new IllegalArgumentException();
        if ((svcRepService.getServiceName() == null) || (svcRepService.getServiceName().length() == 0))
            throw new IllegalServiceParameterException ("ServiceName");
        if ((svcRepService.getServiceType() == null) || (svcRepService.getServiceType().length() == 0))
            throw new IllegalServiceParameterException ("ServiceType");
        ServiceVO serviceVO = new ServiceVO (svcRepService.getServiceName(), svcRepService.getServiceType());
        Map<String, String> attrs = createAttributeMap (svcRepService.getAtts());
        serviceVO.setAttributes(attrs);
        return serviceVO;
    }

    public static GetServiceTypesOutput getServiceTypes (GetServiceTypesInput in)
    {
        GetServiceTypesOutput output = null;
        
        try 
        {
            // The list of type names is passed straight to the response builder; an empty list is
            // not treated as an error.
            FList <String> results = getServiceTypeManager().listServiceTypeNames ();
            output = SoapResponseHelper.createGetServiceTypesOutput (results);
        } 
        catch (ServiceException e) 
        {
            // Logs with the exception as cause, then builds the error form of the output so the
            // failure travels back in the SOAP response.
            LogFactory.getLog().error(e.toString(), e);
            output = SoapResponseHelper.createGetServiceTypesOutput (e);
        }
        
        return output;
    }

    public static GetServiceTypeSchemaOutput getServiceTypeSchema (GetServiceTypeSchemaInput in)
    {
        GetServiceTypeSchemaOutput output = null;
        
        try 
        {
            // Null input, null type and empty type each raise the same message-less exception, so
            // the error response does not tell these three cases apart.
            if (in == null)
                throw new IllegalServiceParameterException ();
            if (in.getServiceType() == null)
                throw new IllegalServiceParameterException ();
            if (in.getServiceType().length () == 0)
                throw new IllegalServiceParameterException ();
            // Whatever the type manager returns, including any null for an unknown type, goes
            // straight to the response builder with no presence check here.
            ServiceTypeVO serviceTypeVo = getServiceTypeManager().getServiceType (in.getServiceType());
            output = SoapResponseHelper.createGetServiceTypeSchemaOutput  (serviceTypeVo);
        } 
        catch (ServiceException e) 
        {
            LogFactory.getLog().error(e.toString(), e);
            output = SoapResponseHelper.createGetServiceTypeSchemaOutput (e);
        }
        
        return output;
    }

    public static GetServiceTypePresentationOutput getServiceTypePresentation (GetServiceTypePresentationInput in)
    {
        throw new UnsupportedOperationException ("getServiceTypePresentation");   
    }

    public static GetServiceOutput getService(GetServiceInput in)
    {
        GetServiceOutput output = null;
        
        try
        {
            // A null request carries no field name, while a null or empty service name is reported
            // as 'serviceName'.
            if (in == null)
                throw new IllegalServiceParameterException ();
            if (in.getServiceName() == null)
                throw new IllegalServiceParameterException ("serviceName");
            if (in.getServiceName().length() == 0)
                throw new IllegalServiceParameterException ("serviceName");
            ServiceVO serviceVO = getServiceConfigManager().getService (in.getServiceName ());
            // A null from the manager is treated as an unknown name and becomes
            // NoSuchServiceException with that name. The catch below then turns it into an error
            // response like any other ServiceException.
            if (serviceVO == null)
                throw new NoSuchServiceException (in.getServiceName ());
            output = SoapResponseHelper.createGetServiceOutput (serviceVO);
        } 
        catch (ServiceException e) 
        {
            LogFactory.getLog().error(e.toString(), e);
            output = SoapResponseHelper.createGetServiceOutput (e);
        }
        
        return output;
    }

    public static GetServicesOutput getServices(GetServicesInput in)
    {
        GetServicesOutput output = null;
        
        try
        {
            if (in == null)
                throw new IllegalServiceParameterException ();
            // The service type is passed to the manager as given, null or empty included, because
            // only the request itself is checked here.
            FList<ServiceVO> serviceVOs = getServiceConfigManager().getServicesByType (in.getServiceType ());
            GetServicesOutput listList = SoapResponseHelper.createGetServicesOutput (serviceVOs);
            output = listList;
        } 
        catch (ServiceException e) 
        {
            LogFactory.getLog().error(e.toString(), e);
            output = SoapResponseHelper.createGetServicesOutput (e);
        }
        
        return output;
    }

    public static ConfigResult modifyService(RepositoryService in)
    {
        ConfigResult rslt = null;
        
        try 
        {
            // Building the value object first means a missing name or type fails before the
            // manager is called.
            ServiceVO serviceVo = createServiceVOFrom (in);
            getServiceConfigManager().updateService (serviceVo);
            rslt = SoapResponseHelper.createSuccessConfigResult ();
        } 
        catch (ServiceException e) 
        {
            LogFactory.getLog().error(e.toString(), e);
            rslt = SoapResponseHelper.createConfigResult (e);
        }
        
        return rslt;
    }

    public static ConfigResult deleteService (RepositoryService in)
    {
        ConfigResult rslt = null;
        
        try 
        {
            ServiceVO serviceVo = createServiceVOFrom (in);
            // The whole value object is built, so a service type is required here even though the
            // manager deletes by name alone.
            getServiceConfigManager().deleteService (serviceVo);
            rslt = SoapResponseHelper.createSuccessConfigResult ();
        } 
        catch (ServiceException e) 
        {
            LogFactory.getLog().error(e.toString(), e);
            rslt = SoapResponseHelper.createConfigResult (e);
        }
        
        return rslt;
    }

    public static ConfigResult addService(RepositoryService in)
    {
        ConfigResult rslt = null;
        
        try
        {
            ServiceVO serviceVo = createServiceVOFrom (in);
            // A name clash or other storage failure surfaces from the manager as a
            // ServiceException and is reported through the ConfigResult below.
            getServiceConfigManager ().createService (serviceVo);
            rslt = SoapResponseHelper.createSuccessConfigResult ();
        } 
        catch (ServiceException e) 
        {
            LogFactory.getLog().error(e.toString(), e);
            rslt = SoapResponseHelper.createConfigResult (e);
        }
        
        return rslt;
    }
}
