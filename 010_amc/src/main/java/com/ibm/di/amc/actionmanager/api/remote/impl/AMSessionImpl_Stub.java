/*
 * Client-side proxy for AMSession, forwarding the two no-argument calls getAMInfo and
 * getRulesManager through RemoteRef.invoke. The static initializer resolves both Method objects
 * once. Each reply is cast to its interface type. RuntimeException and RemoteException are
 * rethrown, and any other checked exception is wrapped in UnexpectedException.
 */
package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.api.remote.AMInfo;
import com.ibm.di.amc.actionmanager.api.remote.AMRulesManager;
import com.ibm.di.amc.actionmanager.api.remote.AMSession;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AMSessionImpl_Stub extends RemoteStub implements AMSession, Remote {
    private static final long serialVersionUID = 2;
    private static Method $method_getAMInfo_0;
    private static Method $method_getRulesManager_1;
    
    /**
     * Holds the interface class after its first load.
     */
    static Class class$com$ibm$di$amc$actionmanager$api$remote$AMSession;
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static {
        try {
            
            
            
            // Both lookups go through this cached Class; only the first one loads it.
            Class sessionClass= ( class$com$ibm$di$amc$actionmanager$api$remote$AMSession == null)?
                    (class$com$ibm$di$amc$actionmanager$api$remote$AMSession= class$(("com.ibm.di.amc.actionmanager.api.remote.AMSession"))):
                        class$com$ibm$di$amc$actionmanager$api$remote$AMSession;
                    // An empty Class array matches the no-argument method.
                    $method_getAMInfo_0= sessionClass.getMethod("getAMInfo",new Class[0]);
                    
                    
                    
                    sessionClass= ( class$com$ibm$di$amc$actionmanager$api$remote$AMSession == null)?
                            (class$com$ibm$di$amc$actionmanager$api$remote$AMSession= class$(("com.ibm.di.amc.actionmanager.api.remote.AMSession"))):
                                class$com$ibm$di$amc$actionmanager$api$remote$AMSession;
                            $method_getRulesManager_1= sessionClass.getMethod("getRulesManager",new Class[0]);
                            
                            
                            
        }
        catch (NoSuchMethodException e) {
            // Failing here makes the stub class unusable for the rest of the JVM's life.
            throw new NoSuchMethodError("stub class initialization failed");
            
        }
    }
    
    public AMSessionImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    public AMInfo getAMInfo()
    throws RemoteException {
        try {
            // The shown AMSessionImpl builds a new AMInfoImpl on every call, so each invocation
            // returns a distinct remote object.
            Object result= this.ref.invoke(this,$method_getAMInfo_0,null,-7751283800712850684L);
            return (AMInfo)result;
            
        }
        catch (RuntimeException e) {
            throw e;
            
        }
        catch (RemoteException e) {
            throw e;
            
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",e);
            
        }
    }
    
    public AMRulesManager getRulesManager()
    throws RemoteException {
        try {
            // On the server, every call constructs and exports a new AMRulesManagerImpl. Repeated
            // calls therefore give separate managers, not a shared one.
            Object result= this.ref.invoke(this,$method_getRulesManager_1,null,6355925259373227717L);
            return (AMRulesManager)result;
            
        }
        catch (RuntimeException e) {
            throw e;
            
        }
        catch (RemoteException e) {
            throw e;
            
        }
        catch (Exception e) {
            // Only checked exceptions outside the throws clause are wrapped.
            throw new UnexpectedException("undeclared checked exception",e);
            
        }
    }
}
