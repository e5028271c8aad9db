/*
 * Client-side RMI proxy for the remote Session interface: each Session method here forwards its
 * call through the RemoteRef held in the inherited ref field, so a caller in another JVM uses the
 * server object as if it were local. When the class loads, the static initializer looks up one
 * java.lang.reflect.Method per interface method. It caches the Class objects it needs in
 * package-visible class$ fields through loadClass. Each stub method then passes four things to
 * RemoteRef.invoke: that Method, its arguments boxed into an Object array (or null when there are
 * none), and a fixed method hash. The Object that comes back is cast or unboxed to the declared
 * return type. Runtime exceptions and RemoteException pass through unchanged, as does DIException
 * wherever it is declared, and any other checked exception is wrapped in UnexpectedException.
 */
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.remote.LogListener;
import com.ibm.di.api.remote.SecurityRegistry;
import com.ibm.di.api.remote.ServerInfo;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SystemLog;
import com.ibm.di.api.remote.SystemQueue;
import com.ibm.di.api.remote.TombstoneManager;
import com.ibm.di.config.interfaces.MetamergeConfig;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.ArrayList;

/**
 * Final, so no subclass can alter how the calls are marshalled. It implements Session so callers
 * can hold it by the interface type alone, and implements Remote so RMI treats it as a remote
 * type. The static Method fields and Class caches are shared by all instances and, within this
 * class, are assigned only in the static initializer. The one piece of per-instance state is the
 * RemoteRef given to the constructor.
 */
public final class SessionImpl_Stub extends RemoteStub implements Session, Remote {
    /**
     * A stub is serializable and carries its RemoteRef with it when it is sent or stored. This
     * fixed value lets a stub serialized with it be read back here. Changing it makes
     * deserialization of such stubs fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2L;

    /**
     * One reflective handle per Session method, assigned once in the static initializer. The
     * numeric suffix runs from 0 to 42 in method-name order, giving 43 fields. Overloads share a
     * name and differ only in parameter types and suffix, so each field must stay paired with the
     * stub method that uses it and with that method's hash.
     */
    private static Method $method_addEventListener_0;
    private static Method $method_checkInAndLeaveCheckedOut_1;
    private static Method $method_checkInConfiguration_2;
    /**
     * The two checkInConfiguration handles differ only by a trailing boolean. Suffix 2 takes
     * (MetamergeConfig, String) and suffix 3 takes (MetamergeConfig, String, boolean), and the
     * matching stub methods must not swap them.
     */
    private static Method $method_checkInConfiguration_3;
    private static Method $method_checkOutConfiguration_4;
    private static Method $method_checkOutConfiguration_5;
    private static Method $method_checkOutConfigurationAndLoad_6;
    private static Method $method_checkOutConfigurationAndLoad_7;
    private static Method $method_createNewConfigInstance_8;
    private static Method $method_createNewConfigInstance_9;
    private static Method $method_createNewConfiguration_10;
    private static Method $method_createNewConfigurationAndLoad_11;
    private static Method $method_deleteConfiguration_12;
    private static Method $method_getAssemblyLines_13;
    private static Method $method_getConfigFolderPath_14;
    private static Method $method_getConfigInstance_15;
    private static Method $method_getConfigInstances_16;
    private static Method $method_getJavaProperty_17;
    private static Method $method_getSecurityRegistry_18;
    private static Method $method_getServerInfo_19;
    private static Method $method_getSystemLog_20;
    private static Method $method_getSystemQueue_21;
    private static Method $method_getTombstoneManager_22;
    /**
     * Suffix 23 takes (String, String, Object[]) and suffix 24 adds a trailing String[]. The extra
     * array parameter is the only thing that tells the two lookups apart.
     */
    private static Method $method_invokeCustom_23;
    private static Method $method_invokeCustom_24;
    private static Method $method_isConfigurationCheckedOut_25;
    private static Method $method_isSSLon_26;
    private static Method $method_listAllConfigurations_27;
    private static Method $method_listConfigurations_28;
    private static Method $method_listFolders_29;
    private static Method $method_releaseConfigurationLock_30;
    private static Method $method_removeEventListener_31;
    private static Method $method_sendCustomNotification_32;
    /**
     * Three shutDownServer overloads: suffix 33 takes no parameters, suffix 34 takes one int, and
     * suffix 35 takes an int and a boolean. Their parameter lists use Integer.TYPE and
     * Boolean.TYPE so that getMethod matches the primitive parameters.
     */
    private static Method $method_shutDownServer_33;
    private static Method $method_shutDownServer_34;
    private static Method $method_shutDownServer_35;
    /**
     * Four startConfigInstance overloads, taking one, three, five and six parameters for suffixes
     * 36 to 39. Each longer one keeps the leading parameters of the shorter ones and adds more at
     * the end.
     */
    private static Method $method_startConfigInstance_36;
    private static Method $method_startConfigInstance_37;
    private static Method $method_startConfigInstance_38;
    private static Method $method_startConfigInstance_39;
    /**
     * The two startTempConfigInstance overloads take four and five parameters. The fifth is a
     * LogListener, so suffix 41 needs the LogListener class loaded as well.
     */
    private static Method $method_startTempConfigInstance_40;
    private static Method $method_startTempConfigInstance_41;
    private static Method $method_undoCheckOut_42;

    /**
     * Lazily filled caches of Class objects used when building the getMethod parameter lists. Each
     * use tests the field for null and, on the first use, stores the result of loadClass. Every
     * later lookup in the initializer then reuses the same Class instead of calling Class.forName
     * again. Session is the class every lookup is made on, so it is loaded by the first statement.
     */
    static Class class$com$ibm$di$api$remote$Session;
    static Class class$com$ibm$di$api$remote$DIEventListener;
    static Class class$java$lang$String;
    static Class class$com$ibm$di$config$interfaces$MetamergeConfig;
    /**
     * These two hold array types, which loadClass resolves by their JVM binary names
     * ("[Ljava.lang.Object;" and "[Ljava.lang.String;") because Class.forName accepts array
     * classes only in that form.
     */
    static Class class$java$lang$Object$array;
    static Class class$java$lang$String$array;
    static Class class$java$lang$Object;
    static Class class$com$ibm$di$api$remote$LogListener;
    static {
        // Every handle is resolved here, once, before any instance exists. The Method objects
        // therefore exist before a stub method can run, and no call site does a reflective lookup
        // of its own. Lookups run in suffix order, so a failure stops at the first method that
        // cannot be found.
        try {
            // Example of one lookup: class$com$ibm$di$api$remote$Session is null at first, so
            // loadClass("com.ibm.di.api.remote.Session") runs and the result is stored. Next the
            // DIEventListener class is loaded the same way. String is loaded for the second
            // parameter, and the third parameter reuses the String cache. getMethod then finds
            // addEventListener(DIEventListener, String, String).
            $method_addEventListener_0 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("addEventListener",
                                                                                                                                                                                                           new Class[] { (class$com$ibm$di$api$remote$DIEventListener != null ? class$com$ibm$di$api$remote$DIEventListener : (class$com$ibm$di$api$remote$DIEventListener = loadClass("com.ibm.di.api.remote.DIEventListener"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            // From here on the Session cache is already set, so the conditional takes its first
            // branch and no further Class.forName call is made for Session. The MetamergeConfig
            // class is loaded by this lookup and reused by the two checkInConfiguration lookups
            // that follow.
            $method_checkInAndLeaveCheckedOut_1 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("checkInAndLeaveCheckedOut",
                                                                                                                                                                                                                         new Class[] { (class$com$ibm$di$config$interfaces$MetamergeConfig != null ? class$com$ibm$di$config$interfaces$MetamergeConfig : (class$com$ibm$di$config$interfaces$MetamergeConfig = loadClass("com.ibm.di.config.interfaces.MetamergeConfig"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_checkInConfiguration_2 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("checkInConfiguration",
                                                                                                                                                                                                                    new Class[] { (class$com$ibm$di$config$interfaces$MetamergeConfig != null ? class$com$ibm$di$config$interfaces$MetamergeConfig : (class$com$ibm$di$config$interfaces$MetamergeConfig = loadClass("com.ibm.di.config.interfaces.MetamergeConfig"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            // Boolean.TYPE is the Class for primitive boolean. Using Boolean.class instead would
            // look for a method with a wrapper parameter and throw NoSuchMethodException.
            $method_checkInConfiguration_3 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("checkInConfiguration",
                                                                                                                                                                                                                    new Class[] { (class$com$ibm$di$config$interfaces$MetamergeConfig != null ? class$com$ibm$di$config$interfaces$MetamergeConfig : (class$com$ibm$di$config$interfaces$MetamergeConfig = loadClass("com.ibm.di.config.interfaces.MetamergeConfig"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), Boolean.TYPE });
            $method_checkOutConfiguration_4 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("checkOutConfiguration",
                                                                                                                                                                                                                     new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_checkOutConfiguration_5 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("checkOutConfiguration",
                                                                                                                                                                                                                     new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_checkOutConfigurationAndLoad_6 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("checkOutConfigurationAndLoad",
                                                                                                                                                                                                                                     new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_checkOutConfigurationAndLoad_7 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("checkOutConfigurationAndLoad",
                                                                                                                                                                                                                                     new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_createNewConfigInstance_8 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("createNewConfigInstance",
                                                                                                                                                                                                                        new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_createNewConfigInstance_9 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("createNewConfigInstance",
                                                                                                                                                                                                                        new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_createNewConfiguration_10 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("createNewConfiguration",
                                                                                                                                                                                                                      new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), Boolean.TYPE });
            $method_createNewConfigurationAndLoad_11 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("createNewConfigurationAndLoad",
                                                                                                                                                                                                                                            new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), Boolean.TYPE });
            $method_deleteConfiguration_12 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("deleteConfiguration",
                                                                                                                                                                                                                       new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            // An empty Class array selects the overload with no parameters. getMethod treats it
            // the same as passing no parameter types.
            $method_getAssemblyLines_13 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getAssemblyLines",
                                                                                                                                                                                                                      new Class[] {});
            $method_getConfigFolderPath_14 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getConfigFolderPath",
                                                                                                                                                                                                                         new Class[] {});
            $method_getConfigInstance_15 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getConfigInstance",
                                                                                                                                                                                                                     new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_getConfigInstances_16 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getConfigInstances",
                                                                                                                                                                                                                      new Class[] {});
            $method_getJavaProperty_17 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getJavaProperty",
                                                                                                                                                                                                                    new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_getSecurityRegistry_18 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getSecurityRegistry",
                                                                                                                                                                                                                          new Class[] {});
            $method_getServerInfo_19 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getServerInfo",
                                                                                                                                                                                                                   new Class[] {});
            $method_getSystemLog_20 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getSystemLog",
                                                                                                                                                                                                               new Class[] {});
            $method_getSystemQueue_21 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getSystemQueue",
                                                                                                                                                                                                                  new Class[] {});
            $method_getTombstoneManager_22 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("getTombstoneManager",
                                                                                                                                                                                                                        new Class[] {});
            // The Object[] class is resolved through its binary name and cached. The next lookup
            // reuses it and adds the String[] class for its fourth parameter.
            $method_invokeCustom_23 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("invokeCustom",
                                                                                                                                                                                                                  new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$Object$array != null ? class$java$lang$Object$array : (class$java$lang$Object$array = loadClass("[Ljava.lang.Object;"))) });
            $method_invokeCustom_24 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("invokeCustom",
                                                                                                                                                                                                                  new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$Object$array != null ? class$java$lang$Object$array : (class$java$lang$Object$array = loadClass("[Ljava.lang.Object;"))), (class$java$lang$String$array != null ? class$java$lang$String$array : (class$java$lang$String$array = loadClass("[Ljava.lang.String;"))) });
            $method_isConfigurationCheckedOut_25 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("isConfigurationCheckedOut",
                                                                                                                                                                                                                        new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_isSSLon_26 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("isSSLon",
                                                                                                                                                                                                              new Class[] {});
            $method_listAllConfigurations_27 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("listAllConfigurations",
                                                                                                                                                                                                                             new Class[] {});
            $method_listConfigurations_28 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("listConfigurations",
                                                                                                                                                                                                                       new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_listFolders_29 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("listFolders",
                                                                                                                                                                                                                  new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_releaseConfigurationLock_30 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("releaseConfigurationLock",
                                                                                                                                                                                                                             new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_removeEventListener_31 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("removeEventListener",
                                                                                                                                                                                                                         new Class[] { (class$com$ibm$di$api$remote$DIEventListener != null ? class$com$ibm$di$api$remote$DIEventListener : (class$com$ibm$di$api$remote$DIEventListener = loadClass("com.ibm.di.api.remote.DIEventListener"))) });
            // The third parameter type is plain Object, so the details argument of
            // sendCustomNotification can be any value. It must still be serializable, or a
            // marshalled reference, for RMI to send it.
            $method_sendCustomNotification_32 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("sendCustomNotification",
                                                                                                                                                                                                                         new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$Object != null ? class$java$lang$Object : (class$java$lang$Object = loadClass("java.lang.Object"))) });
            $method_shutDownServer_33 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("shutDownServer",
                                                                                                                                                                                                              new Class[] {});
            // Integer.TYPE matches a primitive int parameter. The stub method boxes the int before
            // sending it, while the lookup itself needs the primitive type.
            $method_shutDownServer_34 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("shutDownServer",
                                                                                                                                                                                                              new Class[] { Integer.TYPE });
            $method_shutDownServer_35 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("shutDownServer",
                                                                                                                                                                                                              new Class[] { Integer.TYPE, Boolean.TYPE });
            $method_startConfigInstance_36 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("startConfigInstance",
                                                                                                                                                                                                                        new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_startConfigInstance_37 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("startConfigInstance",
                                                                                                                                                                                                                        new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), Boolean.TYPE, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_startConfigInstance_38 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("startConfigInstance",
                                                                                                                                                                                                                        new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), Boolean.TYPE, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            // This is the only lookup that loads LogListener, and it stores the class in its
            // cache. The startTempConfigInstance lookup at suffix 41 then reuses it.
            $method_startConfigInstance_39 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("startConfigInstance",
                                                                                                                                                                                                                        new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), Boolean.TYPE, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$com$ibm$di$api$remote$LogListener != null ? class$com$ibm$di$api$remote$LogListener : (class$com$ibm$di$api$remote$LogListener = loadClass("com.ibm.di.api.remote.LogListener"))) });
            $method_startTempConfigInstance_40 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("startTempConfigInstance",
                                                                                                                                                                                                                            new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), Boolean.TYPE, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
            $method_startTempConfigInstance_41 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("startTempConfigInstance",
                                                                                                                                                                                                                            new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), Boolean.TYPE, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$com$ibm$di$api$remote$LogListener != null ? class$com$ibm$di$api$remote$LogListener : (class$com$ibm$di$api$remote$LogListener = loadClass("com.ibm.di.api.remote.LogListener"))) });
            $method_undoCheckOut_42 = (class$com$ibm$di$api$remote$Session != null ? class$com$ibm$di$api$remote$Session : (class$com$ibm$di$api$remote$Session = loadClass("com.ibm.di.api.remote.Session"))).getMethod("undoCheckOut",
                                                                                                                                                                                                                    new Class[] { (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))) });
        } catch (NoSuchMethodException e) {
            // A failed lookup means Session does not declare a public method with exactly the
            // listed name and parameter types. NoSuchMethodError is an Error, so it leaves the
            // static initializer unwrapped. The class is then marked as failed, and later attempts
            // to use it fail with NoClassDefFoundError. Missing classes surface separately, as
            // NoClassDefFoundError from loadClass.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * Takes the reference that identifies the remote Session object and the transport to it. This
     * stub keeps no other per-instance state, so two stubs built on equal references behave the
     * same.
     */
    public SessionImpl_Stub(RemoteRef ref) {
        // RemoteStub stores the reference in the protected ref field that every stub method calls
        // through. The static initializer has already run by now, so the Method handles are ready.
        super(ref);
    }

    /**
     * Sends the listener and the two name strings to the server; nothing comes back. How the
     * listener reaches the server depends on how the caller's object is exported. An exported
     * remote object travels as a stub, and any other object must be serializable and is copied.
     */
    public void addEventListener(DIEventListener listener, String sourceName, String className) throws DIException, RemoteException {
        try {
            // RemoteRef.invoke marshals the argument array in order, sends it with the Method and
            // the long method hash, and waits for the reply. The hash is what identifies the
            // target method on the server, so it must stay paired with this Method handle. The
            // void return means the Object result is ignored.
            ref.invoke(this, $method_addEventListener_0, new Object[] { listener, sourceName, className }, -8995318129070580085L);
        } catch (RuntimeException e) {
            // Unchecked exceptions, such as a ClassCastException from a result cast inside this
            // try, propagate unchanged. This clause must come first so that the final catch of
            // Exception does not wrap them.
            throw e;
        } catch (RemoteException e) {
            // RemoteException covers transport and marshalling failures, and it is declared by
            // every Session method, so it is rethrown as-is for the caller to handle.
            throw e;
        } catch (DIException e) {
            // DIException is declared by this method, so a DIException raised on the server and
            // sent back by invoke reaches the caller with its original type.
            throw e;
        } catch (Exception e) {
            // Anything left is a checked exception that this method does not declare. Wrapping it
            // in UnexpectedException, which is a RemoteException, keeps the throws clause intact
            // while the original stays available as the cause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Forwards the configuration and a comment string as a two-element argument array and returns
     * nothing. The config object is marshalled by RMI, so it must be serializable, or remote, for
     * the call to succeed.
     */
    public void checkInAndLeaveCheckedOut(MetamergeConfig config, String comment) throws DIException, RemoteException {
        try {
            // Uses handle suffix 1 with its own hash. checkInConfiguration at suffix 2 has the
            // same parameter types, so only the Method and the hash keep the two calls apart.
            ref.invoke(this, $method_checkInAndLeaveCheckedOut_1, new Object[] { config, comment }, -6201540366851948203L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * This is the two-argument overload of checkInConfiguration, and the call is built the same
     * way as the previous one. It uses handle suffix 2, not suffix 3, so the server selects the
     * version without the boolean flag.
     */
    public void checkInConfiguration(MetamergeConfig config, String comment) throws DIException, RemoteException {
        try {
            ref.invoke(this, $method_checkInConfiguration_2, new Object[] { config, comment }, 6966745969571111618L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The three-argument overload adds the copyInput flag, which travels as a third element of the
     * argument array.
     */
    public void checkInConfiguration(MetamergeConfig config, String comment, boolean copyInput) throws DIException, RemoteException {
        try {
            // The primitive boolean cannot sit in an Object array directly, so the ternary boxes
            // it into one of the two shared Boolean constants. For example, copyInput == true
            // sends Boolean.TRUE, and the server unboxes it back into the boolean parameter.
            ref.invoke(this, $method_checkInConfiguration_3, new Object[] { config, comment, copyInput ? Boolean.TRUE : Boolean.FALSE }, 4026196993284169917L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one name string and returns whatever the server sends back, as a MetamergeConfig.
     */
    public MetamergeConfig checkOutConfiguration(String name) throws DIException, RemoteException {
        try {
            // invoke returns the unmarshalled result as Object. A null reply stays null, and the
            // cast on the next line passes it through unchanged.
            Object $result = ref.invoke(this, $method_checkOutConfiguration_4, new Object[] { name }, 7213760496401238619L);
            // If the server returns an object of another type, the cast throws ClassCastException
            // inside the try. That exception is caught by the RuntimeException clause and
            // rethrown, not wrapped.
            return ((MetamergeConfig) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same as the one-argument checkOutConfiguration, but a second string, version, follows name
     * in the argument array. The call uses handle suffix 5 and its own hash.
     */
    public MetamergeConfig checkOutConfiguration(String name, String version) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_checkOutConfiguration_5, new Object[] { name, version }, -1477606285476897014L);
            return ((MetamergeConfig) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one name string, and the result is cast to ConfigInstance, not MetamergeConfig. A
     * ConfigInstance exported by the server arrives here as its own stub.
     */
    public ConfigInstance checkOutConfigurationAndLoad(String name) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_checkOutConfigurationAndLoad_6, new Object[] { name }, 9222872803231340765L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The two-string form of checkOutConfigurationAndLoad: name and version are sent in that order
     * under handle suffix 7. Swapping the two arguments would still marshal without error, because
     * both are Strings.
     */
    public ConfigInstance checkOutConfigurationAndLoad(String name, String version) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_checkOutConfigurationAndLoad_7, new Object[] { name, version }, -2446088374647618310L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Helper used only by the static initializer to fill the class$ caches. Class.forName loads
     * through this class's defining loader and initializes the class. The name must be a fully
     * qualified binary name, and array types must be written in descriptor form such as
     * "[Ljava.lang.String;".
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked, and a static initializer cannot let it escape.
            // Turning it into NoClassDefFoundError, with the original message, makes class
            // initialization fail with a clear error that names the missing class.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Sends the path string, named metamergePath, as the only argument and returns the server's
     * reply as a ConfigInstance. A null path is marshalled as null, and whether that is accepted
     * is up to the server.
     */
    public ConfigInstance createNewConfigInstance(String metamergePath) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_createNewConfigInstance_8, new Object[] { metamergePath }, -2808526034335019843L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Adds userFriendlyName as a second string after metamergePath. The call uses handle suffix 9,
     * so the server dispatches to the two-parameter overload.
     */
    public ConfigInstance createNewConfigInstance(String metamergePath, String userFriendlyName) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_createNewConfigInstance_9, new Object[] { metamergePath, userFriendlyName }, 5457431543014036891L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a directory path and the isSampleConfig flag and returns a MetamergeConfig.
     */
    public MetamergeConfig createNewConfiguration(String directoryPath, boolean isSampleConfig) throws DIException, RemoteException {
        try {
            // The flag is boxed to Boolean.TRUE or Boolean.FALSE so it fits in the Object array.
            // The order, path first and then flag, must match the (String, boolean) parameter list
            // used for suffix 10.
            Object $result = ref.invoke(this, $method_createNewConfiguration_10, new Object[] { directoryPath, isSampleConfig ? Boolean.TRUE : Boolean.FALSE }, 5837075481495196441L);
            return ((MetamergeConfig) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes the same parameters as createNewConfiguration, but uses handle suffix 11, and the
     * reply is cast to ConfigInstance instead of MetamergeConfig.
     */
    public ConfigInstance createNewConfigurationAndLoad(String directoryPath, boolean isSampleConfig) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_createNewConfigurationAndLoad_11, new Object[] { directoryPath, isSampleConfig ? Boolean.TRUE : Boolean.FALSE }, 1350332066522865283L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Void remote call with one name string. Once invoke returns normally, the server method has
     * completed without an exception.
     */
    public void deleteConfiguration(String name) throws DIException, RemoteException {
        try {
            ref.invoke(this, $method_deleteConfiguration_12, new Object[] { name }, 7266710737899307628L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes no arguments and returns the server's array cast to AssemblyLine[].
     */
    public AssemblyLine[] getAssemblyLines() throws DIException, RemoteException {
        try {
            // null stands for "no arguments", which RemoteRef.invoke accepts for methods without
            // parameters. No empty array is allocated.
            Object $result = ref.invoke(this, $method_getAssemblyLines_13, null, 9006768350250917776L);
            // The unmarshalled array must have AssemblyLine[] as its runtime type, or the cast
            // throws ClassCastException. An Object[] holding AssemblyLine elements would not pass.
            // A null reply is returned as null.
            return ((AssemblyLine[]) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * This is the only method here whose throws clause lists RemoteException alone, so it has no
     * DIException clause.
     */
    public String getConfigFolderPath() throws RemoteException {
        try {
            // A call with no arguments. The String reply, possibly null, is returned as-is after
            // the cast.
            Object $result = ref.invoke(this, $method_getConfigFolderPath_14, null, -3478129374557278065L);
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any checked exception that reaches here, including a DIException if that type is
            // checked, is wrapped in UnexpectedException, because this method cannot declare it.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one name string and casts the reply to ConfigInstance.
     */
    public ConfigInstance getConfigInstance(String name) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getConfigInstance_15, new Object[] { name }, 3054208431005676015L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes no arguments and returns the server's reply cast to ConfigInstance[]. As with
     * getAssemblyLines, the runtime array type must match exactly for the cast to pass.
     */
    public ConfigInstance[] getConfigInstances() throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getConfigInstances_16, null, 2734799158414257424L);
            return ((ConfigInstance[]) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Forwards its single String argument to the server and returns the String reply. A null reply
     * is returned as null.
     */
    public String getJavaProperty(String s) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getJavaProperty_17, new Object[] { s }, -5425836641891697483L);
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * A call with no arguments; the reply is cast to SecurityRegistry.
     */
    public SecurityRegistry getSecurityRegistry() throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getSecurityRegistry_18, null, 9117189310199738242L);
            return ((SecurityRegistry) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * A call with no arguments; the reply is cast to ServerInfo.
     */
    public ServerInfo getServerInfo() throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getServerInfo_19, null, 3133218706836933943L);
            return ((ServerInfo) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * A call with no arguments; the reply is cast to SystemLog. A remote object exported on the
     * server would arrive as its own stub and still pass the cast if that stub implements
     * SystemLog.
     */
    public SystemLog getSystemLog() throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getSystemLog_20, null, -9131911942788236566L);
            return ((SystemLog) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * A call with no arguments; the reply is cast to SystemQueue.
     */
    public SystemQueue getSystemQueue() throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getSystemQueue_21, null, 633447418724525762L);
            return ((SystemQueue) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * A call with no arguments; the reply is cast to TombstoneManager.
     */
    public TombstoneManager getTombstoneManager() throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getTombstoneManager_22, null, 5875453067546641932L);
            return ((TombstoneManager) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a qualified class name, a method name and an argument array, and returns the reply
     * uncast. The caller has to know and check the result's type.
     */
    public Object invokeCustom(String targetClassQualifiedName, String methodName, Object[] inputArgs) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_invokeCustom_23, new Object[] { targetClassQualifiedName, methodName, inputArgs }, -5710453168629629290L);
            // No cast is applied here, so no ClassCastException can come from this method. A wrong
            // type shows up later, when the caller casts the result.
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Adds a String[] of type signatures as a fourth argument. It uses handle suffix 24, so the
     * server receives both arrays. Each element of inputArgs must itself be marshallable.
     */
    public Object invokeCustom(String targetClassQualifiedName, String methodName, Object[] inputArgs, String[] typeSignatures) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_invokeCustom_24, new Object[] { targetClassQualifiedName, methodName, inputArgs, typeSignatures }, -7437162707187211138L);
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one name string and returns the reply unboxed to a primitive boolean.
     */
    public boolean isConfigurationCheckedOut(String name) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_isConfigurationCheckedOut_25, new Object[] { name }, 462473904674830923L);
            // The reply must be a Boolean. A null reply makes booleanValue throw
            // NullPointerException, and any other type makes the cast throw ClassCastException.
            // Both are RuntimeExceptions, so both are rethrown to the caller unwrapped.
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * A call with no arguments that returns a primitive boolean, unboxed the same way as
     * isConfigurationCheckedOut.
     */
    public boolean isSSLon() throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_isSSLon_26, null, 4313586936315121304L);
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * A call with no arguments. The reply is cast to the raw ArrayList type, so element types are
     * not checked here, and a wrong element type fails only when the caller casts an element.
     */
    public ArrayList listAllConfigurations() throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listAllConfigurations_27, null, -2369082755182616467L);
            return ((ArrayList) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one directory path and returns the reply as a raw ArrayList. Since the list is
     * unmarshalled on this side, changing it here does not affect the server.
     */
    public ArrayList listConfigurations(String directoryPath) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listConfigurations_28, new Object[] { directoryPath }, 8062489100269846168L);
            return ((ArrayList) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the parent folder path and returns the reply as a raw ArrayList, built the same way as
     * listConfigurations but using handle suffix 29.
     */
    public ArrayList listFolders(String parentFolderPath) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listFolders_29, new Object[] { parentFolderPath }, 1765001960766522078L);
            return ((ArrayList) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one name string and returns the reply unboxed from a Boolean. A null reply throws
     * NullPointerException, which is rethrown.
     */
    public boolean releaseConfigurationLock(String name) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_releaseConfigurationLock_30, new Object[] { name }, -241326894030976034L);
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the listener and unboxes the boolean reply. Whether the server treats this listener as
     * the same one passed to addEventListener depends on how the object was marshalled each time.
     */
    public boolean removeEventListener(DIEventListener listener) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_removeEventListener_31, new Object[] { listener }, 1340908892773045885L);
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Void call that sends two strings and an arbitrary details object. A details value that
     * cannot be serialized fails while marshalling, and that failure reaches the caller as a
     * RemoteException.
     */
    public void sendCustomNotification(String sourceName, String className, Object details) throws DIException, RemoteException {
        try {
            ref.invoke(this, $method_sendCustomNotification_32, new Object[] { sourceName, className, details }, -6729865045303607386L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Void call with no arguments; it passes null as the argument array.
     */
    public void shutDownServer() throws DIException, RemoteException {
        try {
            ref.invoke(this, $method_shutDownServer_33, null, 466406918847259065L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The one-argument shutdown overload uses handle suffix 34.
     */
    public void shutDownServer(int delay) throws DIException, RemoteException {
        try {
            // The int is boxed with new Integer so it can travel in the Object array, and the
            // server unboxes it to the int parameter. For example, a delay of 5 is sent as an
            // Integer holding 5.
            ref.invoke(this, $method_shutDownServer_34, new Object[] { new Integer(delay) }, -8868708271501212024L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The two-argument overload sends the delay and the freshCheck flag in that order, under
     * handle suffix 35.
     */
    public void shutDownServer(int delay, boolean freshCheck) throws DIException, RemoteException {
        try {
            // The int and the boolean are boxed in two different ways: delay with new Integer, and
            // freshCheck with the ternary that picks a shared Boolean constant. For example, (10,
            // false) is sent as [Integer 10, Boolean.FALSE].
            ref.invoke(this, $method_shutDownServer_35, new Object[] { new Integer(delay), freshCheck ? Boolean.TRUE : Boolean.FALSE }, 2699717495253283893L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a single path string and casts the reply to ConfigInstance. This is the shortest of
     * the four startConfigInstance overloads.
     */
    public ConfigInstance startConfigInstance(String checkedOutMetamergePathName) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_startConfigInstance_36, new Object[] { checkedOutMetamergePathName }, 2867929605387258370L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the path, the startSchedule flag (boxed with the ternary) and a username. The order
     * must match the (String, boolean, String) lookup for suffix 37.
     */
    public ConfigInstance startConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_startConfigInstance_37, new Object[] { checkedOutMetamergePathName, startSchedule ? Boolean.TRUE : Boolean.FALSE, username }, -5097084412014773764L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Extends the three-argument form with two more strings, which go fourth and fifth in the
     * array. A null for either is marshalled as null.
     */
    public ConfigInstance startConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl, String overrideOutputFilesPath) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_startConfigInstance_38, new Object[] { checkedOutMetamergePathName, startSchedule ? Boolean.TRUE : Boolean.FALSE, username, asTempHiveConnectionUrl, overrideOutputFilesPath }, 2570806046987460348L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The six-argument overload adds a LogListener as the last element. Like the event listener,
     * it has to be serializable or an exported remote object to be marshalled.
     */
    public ConfigInstance startConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl, String overrideOutputFilesPath, LogListener logListener) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_startConfigInstance_39, new Object[] { checkedOutMetamergePathName, startSchedule ? Boolean.TRUE : Boolean.FALSE, username, asTempHiveConnectionUrl, overrideOutputFilesPath, logListener }, -4202336435675643969L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the same first four parameters as the five-argument startConfigInstance, minus the
     * output path, under handle suffix 40. The reply is cast to ConfigInstance.
     */
    public ConfigInstance startTempConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_startTempConfigInstance_40, new Object[] { checkedOutMetamergePathName, startSchedule ? Boolean.TRUE : Boolean.FALSE, username, asTempHiveConnectionUrl }, -2258143745394969227L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Adds a LogListener as the fifth argument, under handle suffix 41, which matches the lookup
     * that reuses the cached LogListener class.
     */
    public ConfigInstance startTempConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl, LogListener logListener) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_startTempConfigInstance_41, new Object[] { checkedOutMetamergePathName, startSchedule ? Boolean.TRUE : Boolean.FALSE, username, asTempHiveConnectionUrl, logListener }, -8853773435793610256L);
            return ((ConfigInstance) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one name string and returns the reply unboxed to boolean, the last of the 43
     * forwarding methods.
     */
    public boolean undoCheckOut(String name) throws DIException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_undoCheckOut_42, new Object[] { name }, -947916201641302983L);
            // As with the other boolean replies, a null result throws NullPointerException and a
            // non-Boolean result throws ClassCastException. Both are RuntimeExceptions and are
            // rethrown unchanged.
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (DIException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
