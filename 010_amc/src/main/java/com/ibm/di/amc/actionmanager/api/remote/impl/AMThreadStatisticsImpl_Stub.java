/*
 * Client-side proxy for AMThreadStatistics that forwards four no-argument string getters through
 * RemoteRef.invoke. The static initializer resolves one Method object per getter. Each call passes
 * a null argument array and that method's own hash, then casts the reply to String.
 * RuntimeException and RemoteException are rethrown unchanged; any other checked exception is
 * wrapped in UnexpectedException. Only reading is possible through this proxy.
 */
package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.api.remote.AMThreadStatistics;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * The ref inherited from RemoteStub is the single route to the server object.
 */
public final class AMThreadStatisticsImpl_Stub extends RemoteStub implements AMThreadStatistics, Remote {
    /**
     * Must agree between sender and receiver when this stub is serialized.
     */
    private static final long serialVersionUID = 2;
    /**
     * Each field is set once, during class initialization, and read on every matching call.
     */
    private static Method $method_getThreadGroupName_0;
    private static Method $method_getThreadName_1;
    private static Method $method_getThreadPriority_2;
    private static Method $method_getThreadState_3;
    
    /**
     * Stays null until class$ loads the interface for the first time.
     */
    static Class class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics;
    /**
     * Wraps ClassNotFoundException as NoClassDefFoundError so that the static block needs to catch
     * only NoSuchMethodException.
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
            // The first lookup loads and caches the interface; the three later ternaries find it
            // already set.
            Class statisticsClass= ( class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics == null)?
                    (class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics= class$("com.ibm.di.amc.actionmanager.api.remote.AMThreadStatistics")):
                        class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics;
                    // An empty Class array matches a getter that takes no parameters.
                    $method_getThreadGroupName_0= statisticsClass.getMethod("getThreadGroupName",new Class[0]);
                    
                    statisticsClass= ( class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics == null)?
                            (class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics= class$(("com.ibm.di.amc.actionmanager.api.remote.AMThreadStatistics"))):
                                class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics;
                            $method_getThreadName_1= statisticsClass.getMethod("getThreadName",new Class[0]);
                            
                            statisticsClass= ( class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics == null)?
                                    (class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics= class$(("com.ibm.di.amc.actionmanager.api.remote.AMThreadStatistics"))):
                                        class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics;
                                    $method_getThreadPriority_2= statisticsClass.getMethod("getThreadPriority",new Class[0]);
                                    
                                    statisticsClass= ( class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics == null)?
                                            (class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics= class$(("com.ibm.di.amc.actionmanager.api.remote.AMThreadStatistics"))):
                                                class$com$ibm$di$amc$actionmanager$api$remote$AMThreadStatistics;
                                            // If this or any earlier getMethod fails, the catch
                                            // below aborts class initialization.
                                            $method_getThreadState_3= statisticsClass.getMethod("getThreadState",new Class[0]);
                                            
                                            
                                            
        }
        catch (NoSuchMethodException e) {
            // After this error, any later use of the class throws NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
            
        }
    }
    
    /**
     * The RMI runtime passes the reference to the exported server object.
     */
    public AMThreadStatisticsImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    public String getThreadGroupName()
    throws RemoteException {
        try {
            // The null array means no arguments. The long identifies getThreadGroupName to the
            // server's dispatcher.
            Object result= this.ref.invoke(this,$method_getThreadGroupName_0,null,8682823959508777819L);
            // A null value on the server arrives as null and passes the cast.
            return (String)result;
            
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
    
    /**
     * Forwards to the server's getThreadName; the reply is null if the name was never set.
     */
    public String getThreadName()
    throws RemoteException {
        try {
            Object result= this.ref.invoke(this,$method_getThreadName_1,null,-6861872550192951770L);
            return (String)result;
            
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
    
    /**
     * Priority comes back as a String, matching how the server object stores it.
     */
    public String getThreadPriority()
    throws RemoteException {
        try {
            Object result= this.ref.invoke(this,$method_getThreadPriority_2,null,-8667333288542371058L);
            return (String)result;
            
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
    
    /**
     * Same forwarding pattern, with getThreadState's own hash.
     */
    public String getThreadState()
    throws RemoteException {
        try {
            Object result= this.ref.invoke(this,$method_getThreadState_3,null,8626117484677576414L);
            return (String)result;
            
        }
        catch (RuntimeException e) {
            throw e;
            
        }
        catch (RemoteException e) {
            throw e;
            
        }
        catch (Exception e) {
            // Wraps any checked exception that the interface does not declare.
            throw new UnexpectedException("undeclared checked exception",e);
            
        }
    }
}
