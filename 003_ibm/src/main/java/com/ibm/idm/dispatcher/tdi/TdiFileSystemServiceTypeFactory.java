package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.NoSuchServiceTypeException;
import com.ibm.idm.dispatcher.ServiceType;
import com.ibm.idm.dispatcher.ServiceTypeFactory;
import com.ibm.idm.dispatcher.servicetypes.tdi.AssemblyLineHelper;

import java.util.ArrayList;

/**
 *	This class serves as a factory for creating service type objects used by the API.
 *<p>
 *	The solution directory is taken from the system property ADAPTER_SOLDIR,
 *	defaulting to the current directory:<p>
 *	-DADAPTER_SOLDIR=&lt;solution directory&gt;<p>
 */
public final class TdiFileSystemServiceTypeFactory implements ServiceTypeFactory {

	/**
	 * Loads assembly line information once, from <solution dir>/servicetypes. For example,
	 * -DADAPTER_SOLDIR="/opt/sol" becomes /opt/sol/servicetypes once the quotes are removed.
	 */
	public TdiFileSystemServiceTypeFactory() {
		String prefix = java.lang.System.getProperty("ADAPTER_SOLDIR", ".");
		prefix = prefix.replaceAll("\"", "");	// strip quotes
	    String theSolutionDir = prefix + "/servicetypes";
		AssemblyLineHelper.loadAssemblyLineInformation(theSolutionDir);
	}
	
	/**
	 * A null name throws IllegalArgumentException. A name with no profile information throws
	 * NoSuchServiceTypeException.
	 */
	public ServiceType createServiceType(String typeName) throws NoSuchServiceTypeException {
		if(typeName == null) {
			throw new IllegalArgumentException();
		}
		if(this.isAvailable(typeName) == false) {
			throw new NoSuchServiceTypeException(typeName);
		}
		return(new TdiFileSystemServiceType(typeName));
	}

	/**
	 * Returns a fresh list each call, so callers may change it freely.
	 */
	public FList<String> getAvailableTypes() {
    	FList<String> result = new FListImpl<String>(new ArrayList<String>());
		for(String aString : AssemblyLineHelper.getProfileNames()) {
			result.add(aString);
		}
		return(result);
	}
	
	/**
	 * A type counts as available exactly when the helper has profile information for it.
	 */
	public boolean isAvailable(String typeName) {
		if(AssemblyLineHelper.getProfileInformation(typeName) == null) {
			return(false);
		}
		return(true);
	}
}
