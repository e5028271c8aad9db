/*
 * Builds the SOAP output objects returned by the configuration calls. Each output type has a
 * success builder and a failure builder. A success builder sets an empty error string, the SUCCESS
 * code and the payload. A failure builder sets the error to the cause's toString() and the FAILURE
 * code, and leaves the payload unset. Service value objects are turned into RepositoryService
 * entries: the name, the service type reference and an Attribute array built from the service's
 * name/value attributes. Any null in that chain stops the conversion with IllegalArgumentException
 * instead of giving a partial result.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.Action;
import com.ibm.idm.collections.FList;
import com.ibm.www.itim.schema.Attribute;
import com.ibm.www.itim.schema.ConfigResult;
import com.ibm.www.itim.schema.GetServiceOutput;
import com.ibm.www.itim.schema.GetServiceTypeSchemaOutput;
import com.ibm.www.itim.schema.GetServiceTypesOutput;
import com.ibm.www.itim.schema.GetServicesOutput;
import com.ibm.www.itim.schema.RepositoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class SoapResponseHelper {
    /**
     * The private constructor, together with the abstract modifier, means the class is never
     * instantiated; all members are static.
     */
    private SoapResponseHelper() {
    }

    static GetServiceTypesOutput createGetServiceTypesOutput(FList<String> serviceTypes) {
        final GetServiceTypesOutput retval = new GetServiceTypesOutput();

        retval.setError("");
        retval.setResult(ResultStatus.Code.SUCCESS.value());
        // The FList is copied into an array sized to serviceTypes.size(), so the output holds its
        // own array rather than the list.
        retval.setServiceTypes(serviceTypes.toArray(new String[serviceTypes.size()]));

        return retval;
    }

    static GetServiceTypesOutput createGetServiceTypesOutput(Throwable cause) {
        final GetServiceTypesOutput retval = new GetServiceTypesOutput();

        // Throwable.toString() gives the exception class name, followed by ": " and the message
        // when there is one. Callers see the type of failure even when the message is null.
        retval.setError(cause.toString());
        retval.setResult(ResultStatus.Code.FAILURE.value());

        return retval;
    }

    static GetServiceTypeSchemaOutput createGetServiceTypeSchemaOutput(ServiceTypeVO svcType) {
        final GetServiceTypeSchemaOutput retval = new GetServiceTypeSchemaOutput();

        retval.setError("");
        retval.setResult(ResultStatus.Code.SUCCESS.value());
        retval.setXmlSchema(svcType.getSchema());

        return retval;
    }

    static GetServiceTypeSchemaOutput createGetServiceTypeSchemaOutput(Throwable cause) {
        final GetServiceTypeSchemaOutput retval = new GetServiceTypeSchemaOutput();

        retval.setError(cause.toString());
        retval.setResult(ResultStatus.Code.FAILURE.value());

        return retval;
    }

    static GetServiceOutput createGetServiceOutput(ServiceVO svc) {
        final GetServiceOutput retval = new GetServiceOutput();

        retval.setError("");
        retval.setResult(ResultStatus.Code.SUCCESS.value());
        // A null name or value in the service's attributes throws IllegalArgumentException from
        // createAttribute. The call fails as a whole instead of producing a failure output.
        retval.setService(createRepoSvcFrom(svc));

        return retval;
    }

    static GetServiceOutput createGetServiceOutput(Throwable cause) {
        final GetServiceOutput retval = new GetServiceOutput();

        retval.setError(cause.toString());
        retval.setResult(ResultStatus.Code.FAILURE.value());

        return retval;
    }

    static GetServicesOutput createGetServicesOutput(FList<ServiceVO> services) {
        final GetServicesOutput retval = new GetServicesOutput();

        retval.setError("");
        retval.setResult(ResultStatus.Code.SUCCESS.value());
        retval.setServices(createRepoSvcFrom(services));

        return retval;
    }

    static GetServicesOutput createGetServicesOutput(Throwable cause) {
        final GetServicesOutput retval = new GetServicesOutput();

        retval.setError(cause.toString());
        retval.setResult(ResultStatus.Code.FAILURE.value());

        return retval;
    }

    static ConfigResult createSuccessConfigResult() {
        final ConfigResult retval = new ConfigResult();

        retval.setError("");
        retval.setResult(ResultStatus.Code.SUCCESS.value());

        return retval;
    }

    static ConfigResult createConfigResult(Throwable cause) {
        final ConfigResult retval = new ConfigResult();

        retval.setError(cause.toString());
        retval.setResult(ResultStatus.Code.FAILURE.value());

        return retval;
    }

    private static Attribute createAttribute(String name, String value) {
        // Both checks run before the Attribute is built, so no Attribute ever holds a null name or
        // value.
        if (name == null) {
            throw new IllegalArgumentException();
        }
        if (value == null) {
            throw new IllegalArgumentException();
        }

        final Attribute attr = new Attribute();

        attr.setName(name);
        attr.setValue(value);

        return attr;
    }

    private static Attribute createAttribute(Map.Entry<String, String> naval) {
        if (naval == null) {
            throw new IllegalArgumentException();
        }

        // A null key or null value in the entry is passed on and rejected by the two-argument
        // overload.
        return createAttribute(naval.getKey(), naval.getValue());
    }

    private static Attribute[] createAttributes(Set<Map.Entry<String, String>> nameValSet) {
        if (nameValSet == null) {
            throw new IllegalArgumentException();
        }

        final List<Attribute> attrList = new ArrayList<Attribute>();

        // The Attribute array follows the set's iteration order; for a hash-based map that order
        // is not defined.
        for (Map.Entry<String, String> nameVal : nameValSet) {
            final Attribute attr = createAttribute(nameVal);

            attrList.add(attr);
        }

        return attrList.toArray(new Attribute[attrList.size()]);
    }

    private static Attribute[] createAttributes(Map<String, String> attrs) {
        if (attrs == null) {
            throw new IllegalArgumentException();
        }

        // Only the map's entry set is converted; an empty map gives a zero-length array.
        final Attribute[] retval = createAttributes(attrs.entrySet());

        return retval;
    }

    private static RepositoryService createRepoSvcFrom(ServiceVO src) {
        final RepositoryService retval = new RepositoryService();

        retval.setServiceName(src.getServiceName());
        retval.setServiceType(src.getServiceTypeRef());
        // A null attribute collection on the service throws IllegalArgumentException here.
        retval.setAtts(createAttributes(src.getAttributes()));

        return retval;
    }

    private static RepositoryService[] createRepoSvcFrom(FList<ServiceVO> services) {
        final List<RepositoryService> rsList = new ArrayList<RepositoryService>();

        // Each service handed to the callback is converted and appended to rsList. The array
        // therefore keeps the order in which forEach visits the elements.
        services.forEach(new Action<ServiceVO>() {
            public void action(ServiceVO vo) {
                final RepositoryService rs = createRepoSvcFrom(vo);

                rsList.add(rs);
            }
        });

        return rsList.toArray(new RepositoryService[rsList.size()]);
    }
}
