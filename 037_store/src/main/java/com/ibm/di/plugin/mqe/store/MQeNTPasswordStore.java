/*
 * Adapts MQePasswordStore to the IPasswordSynchronizer interface. The constructor creates the
 * store and initializes it with null. syncPassword either answers an availability probe or
 * forwards one password for a distinguished name. finalize terminates the store when the object is
 * garbage-collected.
 */
package com.ibm.di.plugin.mqe.store;

import com.ibm.bim.pwfilt.IPasswordSynchronizer;

import java.util.Vector;

public class MQeNTPasswordStore implements IPasswordSynchronizer {

    private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd. \n(c) Copyright Acme Ltd. 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"; //$NON-NLS-1$

	private MQePasswordStore mMQeStore = null;

    /**
     * Sentinel distinguished name; a call carrying it asks whether the store is ready instead of
     * changing a password.
     */
    private static final String CHECK_AVAILABILITY = "?###_CHECK"; //$NON-NLS-1$

    /**
     * Creates and initializes the underlying MQe password store.
     * 
     * @throws Exception Thrown when the password store cannot be initialized
     */
    public MQeNTPasswordStore() throws Exception {
        
        mMQeStore = new MQePasswordStore();
        mMQeStore.initialize(null);
    }

	/* (non-Javadoc)
	 * @see com.ibm.bim.pwfilt.IPasswordSynchronizer#syncPassword(java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	public boolean syncPassword(String pDistinguishedName,
						String pRequesterName, String pPassword, boolean pExpirePassword) {
		
		boolean result = true;
		
        // pDistinguishedName must be non-null, or equals throws NullPointerException.
        if(pDistinguishedName.equals(CHECK_AVAILABILITY)){
        	
        	result = mMQeStore.readyToSync(null);
        }
        else {                
            Vector passwords = new Vector();
            // The store's syncPassword takes a Vector, so the single password is wrapped in a
            // one-element Vector.
            passwords.add(pPassword);
            
            result = mMQeStore.syncPassword(pDistinguishedName,passwords);
        }//end sync

        return result;        
	}
	
	
    /**
     * Runs only when the garbage collector reclaims this object, with no guarantee of when or
     * whether that happens.
     */
    public void finalize(){
        mMQeStore.terminate();
    }
	
}
