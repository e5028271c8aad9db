/*
 * Builds the dispatcher's StatusResultStatus for a status request. It exposes reason data from an
 * AdapterExecStatus and a map of status attributes. From an exec status, the entry's attributes
 * are copied into the map, and then four JVM-derived metrics (heap usage, platform, start time,
 * account) are added. Each metric is added only under a key the entry did not already supply. The
 * throwable and message constructors build a fresh exec status with reason code PROCESSING_ERROR
 * and an empty map, with no metrics. As in the search variant, reportableStatus is kept apart from
 * the code stored in tdiStatus.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.di.entry.Entry;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.Attribute;
import com.ibm.idm.dispatcher.AttributeValue;
import com.ibm.idm.dispatcher.GenericAttribute;
import com.ibm.idm.dispatcher.GenericAttributeValue;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.StatusResultStatus;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class TdiStatusResultStatus implements StatusResultStatus {

    private static final long serialVersionUID = -4899892655135778440L;

    /**
     * Set by every constructor; backs the reason getters and setters.
     */
    AdapterExecStatus tdiStatus;

    /**
     * Keyed by attribute name; a later put under the same name replaces the earlier value. Every
     * constructor assigns it, so getStatusAttributes never returns null.
     */
    Map<String, Attribute<String>> statusData;

    Throwable x;

    /**
     * Stays FAILURE unless a non-empty status code is mapped or setStatusCode is called; the
     * throwable and message constructors rely on this default.
     */
    Code reportableStatus = Code.FAILURE;

    TdiStatusResultStatus(AdapterExecStatus status) {

	// Unlike the search variant, which falls back to a default status, a null status is rejected
	// here.
	if (status == null) {
	    throw new IllegalArgumentException();
	}

	if (status.getStatusCode() != null
	        && status.getStatusCode().length() > 0) {
	    reportableStatus = DispatcherStatusMapper.mapTdiStatus(status);
	}
        
	// Runs before tdiStatus is assigned, which is harmless because initStatusData reads only the
	// entry and the JVM management beans.
	initStatusData(status.getEntry());

	tdiStatus = status;
	
    }
    private final void initStatusData(Entry entry) {
	statusData = new HashMap<String, Attribute<String>>();
        if (entry != null) {
            String[] names = entry.getAttributeNames();
            for(int i=0; i < names.length; i++) {
            	// Names with no attribute are skipped. The map key is the attribute's own name,
            	// not names[i], so two entries that resolve to the same name keep only the last
            	// one.
            	if(entry.getAttribute(names[i]) != null) {
                    Attribute<String> attribute = createAttribute(entry.getAttribute(names[i]));
                    statusData.put(attribute.getName(), attribute);
            	}
            }
	}
        // Metrics are added after the entry's attributes so that the containsKey checks let values
        // sent in the entry win over locally computed ones.
        appendGenericMetrics();
    }
    
    private final void appendGenericMetrics() {
        appendMemoryStatus();
        appendPlatformStatus();
        appendUptimeStatus();
        appendAdapterAccount();
    }
    
    private final void appendMemoryStatus() {
        MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
        
        if(memoryBean != null) {
            if(!statusData.containsKey("eradaptermemory")) {
            // The value is the MemoryUsage text (init, used, committed and max heap), not a single
            // number.
            Attribute<String> attr = new GenericAttribute<String>("eradaptermemory", memoryBean.getHeapMemoryUsage().toString());
            statusData.put(attr.getName(), attr);
            }
        }
    }
    
    
    
    private final void appendPlatformStatus() {
        OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
        RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
        
        if(osBean != null && runtimeBean != null) {
            if(!statusData.containsKey("eradapterplatform")) {
                // Produces "<os name> <os version> <arch>", followed by a space and the
                // java.fullversion system property only when that property exists.
                StringBuffer buf = new StringBuffer();
                buf.append(osBean.getName());
                buf.append(" ");
                buf.append(osBean.getVersion());
                buf.append(" ");
                buf.append(osBean.getArch());
                if(runtimeBean.getSystemProperties().get("java.fullversion") != null) {
                    buf.append(" ");
                    buf.append(runtimeBean.getSystemProperties().get("java.fullversion").toString());
                }
            Attribute<String> attr = new GenericAttribute<String>("eradapterplatform", buf.toString());
            statusData.put(attr.getName(), attr);
            }
        }
    }
    
    private final void appendUptimeStatus() {
        RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
        
        if(runtimeBean != null) {
            if(!statusData.containsKey("eradapteruptime")) {
        
                DateFormat df = DateFormat.getDateTimeInstance();
                // The stored value is the start time (mmStarted, taken as milliseconds by Date),
                // formatted with the default locale's date-time format, not an elapsed duration.
                Attribute<String> attr = new GenericAttribute<String>("eradapteruptime", df.format(new Date(TdiDispatcher.getItdiRS().mmStarted)));
                statusData.put(attr.getName(), attr);
            }
        }
    }
    
    
    private final void appendAdapterAccount() {
        RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
        
        if(runtimeBean != null) {
            if(!statusData.containsKey("eradapteraccount")) {
        
            // Records the JVM's user.name system property as the adapter account.
            Attribute<String> attr = new GenericAttribute<String>("eradapteraccount", runtimeBean.getSystemProperties().get("user.name").toString());
            statusData.put(attr.getName(), attr);
            }
        }
    }
    
    
    TdiStatusResultStatus(ProvisioningServiceException e) {
        // A null e is rejected by the throwable constructor before getReason is reached; the
        // exception's reason then replaces PROCESSING_ERROR.
        this((Throwable)e);
        tdiStatus.setReasonCode(e.getReason().toString());
        }

    TdiStatusResultStatus(Throwable x) {
    
        if (x == null)
            throw new IllegalArgumentException();
    
        // x is kept here, so getException returns it.
        this.x = x;
    
        tdiStatus = new AdapterExecStatus();
        // The FAILURE text is written into tdiStatus, while reportableStatus keeps its FAILURE
        // default.
        tdiStatus.setStatusCode(Code.FAILURE.toString());
        tdiStatus.setReasonMessage(x.toString());
        tdiStatus.setReasonMessageArgs(new Vector<Object>());
        tdiStatus.setReasonCode(ReasonCode.PROCESSING_ERROR.toString());
	// Failure results get an empty map with no generic metrics, because initStatusData is not
	// called.
	statusData = new HashMap<String, Attribute<String>>();
        }
    
    TdiStatusResultStatus(String reasonMessage, List<String> reasonMessageArgs) {
    	    if (reasonMessage == null)
    	        throw new IllegalArgumentException();
    	
    	    if (reasonMessageArgs == null)
    	        throw new IllegalArgumentException();
    	    
    	    this.tdiStatus = new AdapterExecStatus();
    	    this.tdiStatus.setStatusCode(Code.FAILURE.toString());
    	    this.tdiStatus.setReasonMessage(reasonMessage);
    	    this.tdiStatus.setReasonMessageArgs(new Vector<Object>(reasonMessageArgs));
    	    this.tdiStatus.setReasonCode(ReasonCode.PROCESSING_ERROR.toString());
    	    statusData = new HashMap<String, Attribute<String>>();
    }

    public String getReasonCode() {
        return tdiStatus.getReasonCode();
    }

    public String getReasonMessage() {
        return tdiStatus.getReasonMessage();
    }

    public List<Object> getReasonMessageArgs() {
        return tdiStatus.getReasonMessageArgs();
    }

    public Code getStatusCode() {
        return reportableStatus;
    }

    public void setReasonCode(String reasonCode) {
	tdiStatus.setReasonCode(reasonCode);
    }

    public void setReasonMessage(String reasonMessage) {
	tdiStatus.setReasonMessage(reasonMessage);
    }

    public void setReasonMessageArgs(List<? extends Object> reasonMessageArgs) {
	// A copy is stored, so the caller's list can change afterwards without affecting this status.
	tdiStatus.setReasonMessageArgs(new Vector<Object>(reasonMessageArgs));
    }

    public void setStatusCode(Code statusCode) {
	this.reportableStatus = statusCode;
    }

    /**
     * @return the supplementary exception set by the adapter software (or null
     *         if nothing was set).
     */
    public java.lang.Throwable getException() {
        return x;
    }
    /**
     * Set the exception.
     */
    public void setException(java.lang.Throwable exception) {
        this.x = exception;
    }

    public String toString() {
	StringBuffer result = new StringBuffer();
	result.append("Status code: '");
	result.append(getStatusCode());
	result.append("', ");
	result.append("Reason code: '");
	result.append(getReasonCode());
	result.append("', ");
	result.append("Reason message: '");
	result.append(getReasonMessage());
	result.append("'");
	if (getException() != null) {
	    result.append("Exception: '");
	    result.append(getException().getMessage());
	}
	result.append("Status data: ");
	// The map is rendered through its own toString, so the output depends on the attributes'
	// toString.
	result.append(getStatusAttributes().toString());
	return result.toString();
    }

    public Map<String, Attribute<String>> getStatusAttributes() {
        return statusData;
    }

    private AttributeValue<String> createAttributeValue(String value) {
        return new GenericAttributeValue<String>(value);
    }

    private FList<AttributeValue<String>> createAttributeValueList(
            Object[] values) {
        // The raw FListImpl is cast to the typed list; each value is stored as its toString text.
        FList<AttributeValue<String>> attrValueList = (FList) new FListImpl();
        for (int index = 0; index < values.length; index++) {
            attrValueList.add(createAttributeValue(values[index].toString()));
        }
        return attrValueList;
    }

    private Attribute<String> createAttribute(
            com.ibm.di.entry.Attribute tdiAttribute) {
        if (tdiAttribute == null) {
            throw new IllegalArgumentException();
        }
        Object[] values = tdiAttribute.getValues();
        Attribute<String> attribute;
        // With null values the attribute carries only its name, with no value list.
        if (values == null) {
            attribute = new GenericAttribute<String>(tdiAttribute.getName());
        }
        else {
            attribute = new GenericAttribute<String>(tdiAttribute.getName(),
                    createAttributeValueList(values));
        }
        return attribute;
    }
}
