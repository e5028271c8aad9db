/*
 * Client-side proxy for the AMRulesManager remote interface. Each method boxes its arguments into
 * an Object array and hands them, with a reflected Method and a per-method hash, to
 * RemoteRef.invoke; the remote side runs the call and the result is cast or unboxed back. The
 * static initializer resolves all four Method objects once, when the class loads, and every call
 * depends on them. RuntimeException, RemoteException and AMException pass through unchanged. Any
 * other checked exception is wrapped in UnexpectedException, so callers only ever see the declared
 * types.
 */
package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.api.remote.AMRulesManager;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Extending RemoteStub gives the stub the inherited ref field, set by the constructor and used by
 * every forwarding method.
 */
public final class AMRulesManagerImpl_Stub extends RemoteStub implements AMRulesManager, Remote {
    /**
     * Stubs are serialized when they are passed between JVMs, so this value must be the same on
     * both sides for deserialization to succeed.
     */
    private static final long serialVersionUID = 2;
    /**
     * Filled only by the static initializer. The numeric suffix separates the two executeRule
     * overloads, which share a name but have different parameter lists.
     */
    private static Method $method_executeRule_0;
    private static Method $method_executeRule_1;
    private static Method $method_getActionsForRule_2;
    private static Method $method_rollbackActions_3;
    
    /**
     * Cached Class objects; each stays null until the first lookup through class$ stores it.
     */
    static Class class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager;
    static Class class$java$lang$String;
    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError. The static block can
     * then call it inline, because that block catches only NoSuchMethodException.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static {
        try {
            
            Class stringClass;
            
            // Loads the interface class on first use and stores it in the static field; every
            // later lookup reuses the cached value.
            Class rulesManagerClass = (class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager == null)?
                    (class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager = class$(("com.ibm.di.amc.actionmanager.api.remote.AMRulesManager"))):
                        class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager;
                    // Parameter order must be int, String, int, exactly as the interface declares
                    // it, or getMethod throws NoSuchMethodException.
                    Class[] paramTypes = new Class[3];
                    
                    // Integer.TYPE is the primitive int class, not Integer.class; the wrapper
                    // class would not match an int parameter.
                    Class intType = Integer.TYPE;
                    
                    paramTypes[0] = intType;
                    
                    if (class$java$lang$String == null) {
                        stringClass = class$("java.lang.String");
                        paramTypes[1] = (class$java$lang$String = stringClass);
                    } else {
                        paramTypes[1] = class$java$lang$String;
                    }
                    
                    intType = Integer.TYPE;
                    
                    paramTypes[2] = intType;
                    
                    $method_executeRule_0 = rulesManagerClass.getMethod("executeRule", paramTypes);
                    
                    rulesManagerClass = (class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager == null)?
                            (class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager = class$("com.ibm.di.amc.actionmanager.api.remote.AMRulesManager")):
                                class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager;
                            // A fresh array is built for each lookup. Here it holds two String
                            // slots, for the executeRule(String, String) overload.
                            paramTypes = new Class[2];
                            
                            if (class$java$lang$String == null) {
                                stringClass = class$("java.lang.String");
                                paramTypes[0] = (class$java$lang$String = stringClass);
                            } else {
                                paramTypes[0] = class$java$lang$String;
                            }
                            
                            if (class$java$lang$String == null) {
                                stringClass = class$("java.lang.String");
                                paramTypes[1] = (class$java$lang$String = stringClass);
                            } else {
                                paramTypes[1] = class$java$lang$String;
                            }
                            
                            $method_executeRule_1 = rulesManagerClass.getMethod("executeRule", paramTypes);
                            
                            rulesManagerClass = (class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager == null)?
                                    (class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager = class$("com.ibm.di.amc.actionmanager.api.remote.AMRulesManager")):
                                        class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager;
                                    // getActionsForRule takes a single int.
                                    paramTypes = new Class[1];
                                    
                                    intType = Integer.TYPE;
                                    
                                    paramTypes[0] = intType;
                                    
                                    $method_getActionsForRule_2 = rulesManagerClass.getMethod("getActionsForRule", paramTypes);
                                    
                                    rulesManagerClass = (class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager == null)?
                                            (class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager = class$(("com.ibm.di.amc.actionmanager.api.remote.AMRulesManager"))):
                                                class$com$ibm$di$amc$actionmanager$api$remote$AMRulesManager;
                                            // rollbackActions takes (int, String).
                                            paramTypes = new Class[2];
                                            
                                            intType = Integer.TYPE;
                                            
                                            paramTypes[0] = intType;
                                            
                                            if (class$java$lang$String == null) {
                                                stringClass = class$("java.lang.String");
                                                paramTypes[1] = (class$java$lang$String = stringClass);
                                            } else {
                                                paramTypes[1] = class$java$lang$String;
                                            }
                                            
                                            $method_rollbackActions_3 = rulesManagerClass.getMethod("rollbackActions", paramTypes);
                                            
                                            
                                            
        }
        catch (NoSuchMethodException e) {
            // If any of the four lookups fails, class initialization fails. Any later attempt to
            // use this stub class then throws NoClassDefFoundError instead of making a call.
            throw new NoSuchMethodError("stub class initialization failed");
            
        }
    }
    
    /**
     * The RMI runtime supplies the reference to the exported server object; every call is routed
     * through it.
     */
    public AMRulesManagerImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    /**
     * The two ints are boxed because invoke accepts only Objects. The boolean reply arrives as a
     * Boolean and is unboxed.
     */
    public boolean executeRule(int paramInt1, String paramString2, int paramInt3)
    throws AMException, RemoteException {
        try {
            // The long is the method hash that the server-side dispatch uses to select the target
            // method. Each method in this stub passes its own value.
            Object result = this.ref.invoke(
                    this,
                    $method_executeRule_0,
                    new Object[]{
                            
                            new Integer(paramInt1), paramString2, new Integer(paramInt3)
            }, 705178933798313081L);
            return ((Boolean)result).booleanValue();
            
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AMException e) {
            // AMException is a declared application error from the remote method and is rethrown
            // as is.
            throw e;
        }
        catch (Exception e) {
            // Only checked exceptions outside the throws clause reach this branch.
            throw new UnexpectedException("undeclared checked exception", e);
            
        }
    }
    
    /**
     * No boxing is needed here; the two strings go into the array in declared order.
     */
    public boolean executeRule(String paramString4, String paramString5)
    throws AMException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_executeRule_1, new Object[]{paramString4, paramString5}, -4257087980901411727L);
            return ((Boolean)result).booleanValue();
            
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AMException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
            
        }
    }
    
    /**
     * The reply is cast straight to String[]. A null reply stays null, because casting null always
     * succeeds.
     */
    public String[] getActionsForRule(int paramInt6)
    throws AMException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_getActionsForRule_2, new Object[]{new Integer(paramInt6)}, -531924351142603117L);
            return (String[])result;
            
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AMException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
            
        }
    }
    
    /**
     * The int is boxed and the String is passed as is, in the order that matches the resolved
     * Method.
     */
    public boolean rollbackActions(int paramInt7, String paramString8)
    throws AMException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_rollbackActions_3, new Object[]{new Integer(paramInt7), paramString8}, -8201328216873959027L);
            return ((Boolean)result).booleanValue();
            
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (AMException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
            
        }
    }
}
