/*
 * Client-side proxy for AMSessionFactory, forwarding both createSession overloads through
 * RemoteRef.invoke. The static initializer resolves the two Method objects once. AMSessionImpl
 * extends UnicastRemoteObject and is exported when it is constructed, so the client receives a
 * remote reference to the session, not a copy. There is no application exception type here:
 * RuntimeException and RemoteException pass through, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.api.remote.AMSession;
import com.ibm.di.amc.actionmanager.api.remote.AMSessionFactory;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AMSessionFactoryImpl_Stub extends RemoteStub implements AMSessionFactory, Remote {
    private static final long serialVersionUID = 2;
    private static Method $method_createSession_0;
    private static Method $method_createSession_1;
    
    /**
     * Caches that stay null until the first class$ call fills them.
     */
    static Class class$com$ibm$di$amc$actionmanager$api$remote$AMSessionFactory;
    static Class class$java$lang$String;
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static {
        try {
            
            
            
            
            Class factoryClass= ( class$com$ibm$di$amc$actionmanager$api$remote$AMSessionFactory == null)?
                    (class$com$ibm$di$amc$actionmanager$api$remote$AMSessionFactory= class$("com.ibm.di.amc.actionmanager.api.remote.AMSessionFactory")):
                        class$com$ibm$di$amc$actionmanager$api$remote$AMSessionFactory;
                    // An empty Class array selects the no-argument createSession.
                    $method_createSession_0= factoryClass.getMethod("createSession",new Class[0]);
                    
                    factoryClass= ( class$com$ibm$di$amc$actionmanager$api$remote$AMSessionFactory == null)?
                            (class$com$ibm$di$amc$actionmanager$api$remote$AMSessionFactory= class$(("com.ibm.di.amc.actionmanager.api.remote.AMSessionFactory"))):
                                class$com$ibm$di$amc$actionmanager$api$remote$AMSessionFactory;
                            // A fresh array for the single-String overload.
                            Class[] paramTypes = new Class[1];
                            
                            
                                
                                // Loads String once; later lookups reuse the cached Class.
                                if (class$java$lang$String == null) {
                                    Class stringClass= class$("java.lang.String");
                                    
                                    paramTypes[0]= (class$java$lang$String= stringClass);
                                } else {
                                    paramTypes[0] = class$java$lang$String;
                                }
                                $method_createSession_1= factoryClass.getMethod("createSession",paramTypes);
                                
                                
                                
        }
        catch (NoSuchMethodException e) {
            // A missing method turns into NoSuchMethodError and fails class initialization, so no
            // stub of this type can be used afterwards.
            throw new NoSuchMethodError("stub class initialization failed");
            
        }
    }
    
    public AMSessionFactoryImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    @SuppressWarnings("deprecation")
	public AMSession createSession()
    throws RemoteException {
        try {
            // A null argument array tells invoke that the method takes no arguments. The long is
            // this method's hash for server-side dispatch.
            Object result= this.ref.invoke(this,$method_createSession_0,null,2739709677024358661L);
            return (AMSession)result;
            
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
    
    public AMSession createSession(String paramString1)
    throws RemoteException {
        try {
            Object result= this.ref.invoke(this,$method_createSession_1,new Object[]{paramString1},859937825839463690L);
            // Casting a null reply is allowed, so a refused client gets null here rather than an
            // exception.
            return (AMSession)result;
            
        }
        catch (RuntimeException e) {
            throw e;
            
        }
        catch (RemoteException e) {
            throw e;
            
        }
        catch (Exception e) {
            // Reached only by checked exceptions that createSession does not declare.
            throw new UnexpectedException("undeclared checked exception",e);
            
        }
    }
}
