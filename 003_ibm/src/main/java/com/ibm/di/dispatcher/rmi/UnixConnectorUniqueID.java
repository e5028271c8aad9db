package com.ibm.di.dispatcher.rmi;

import com.ibm.di.utils.UniversalOIDManager;

/**
 * This class is used to generate unique id that is used for
 * indentifying unix connector process related to this Unix 
 * connector. 
 * The unique id looks like: unixALname_unixConnectorName_uniqueID
 *
 */
public class UnixConnectorUniqueID {
    private static final UniversalOIDManager uidGenerator = 
    	UniversalOIDManager.singleton();
    private static UnixConnectorUniqueID uniqueInst = null;
    
    /**
     * Get unique instance
     * @return inst
     */
    public static UnixConnectorUniqueID getUniqueInstance() {
	if (uniqueInst == null)
	    uniqueInst = new UnixConnectorUniqueID();
	return uniqueInst;
    }
    
    public static synchronized String generateALUniqueID(String alName, 
    				String connectorName){
    	    	
    	String uid = null;
    	StringBuffer sb = new StringBuffer();
    	sb.append(alName);
    	sb.append("_");
    	sb.append(connectorName);
    	sb.append("_");
    	sb.append(uidGenerator.createStringOID());    	
    	return sb.toString();
    }    
}
