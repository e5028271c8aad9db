package com.ibm.di.dispatcher.remote;

import com.ibm.di.dispatcher.remote.exception.ALLoadException;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.exception.AdaptersException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the Dispatcher interface that remote clients could use to perform
 * action on the dispatcher daemon.
 */
public interface DispatcherInt extends Remote {

    /** The String to be used as default Dispatcher Bind name.   */
    public final static String DEFAULT_DISPATCHER_BIND_NAME = "ITDIDispatcher";

    /** The Dispatcher daemon default remote registry.  */
    public final static int DEFAULT_REGISTRY_PORT = 1099;

    /** Dispatcher call. Requests to initialize the dispatcher. */
    boolean initializeALDispatcher() throws RemoteException;

    /** Dispatcher call. Requests to load an AL described by the request. */
    boolean loadAL (RMILoadRequest request) throws RemoteException,
                    ALLoadException, AdaptersException;

    /** Dispatcher call. Used to perform simple actions on the datastore. */
    AdapterExecStatus executeALRequest(RMIExecRequest request)
                            throws RemoteException, ALNotFoundException,
                                   AdaptersException;

    /** Dispatcher call. Used to get search results from the datastore. */
    AdapterSearchStatus executeALSearchStart(RMISearchRequest request)
                        throws RemoteException, ALNotFoundException,
                                AdaptersException;

    /** Dispatcher call. Used to resume a started search. */
    AdapterSearchStatus executeALSearchNext(String request)
                        throws RemoteException, AdaptersException;

    /** Dispatcher call. Used to cancel an ongoing search for search results. */
    void executeALSearchClose(String request)
                        throws RemoteException, AdaptersException;

    /** Dispatcher call. Used to shutdown the dispatcher daemon. */
    void shutdownDispatcher(RMIShutdownRequest request) throws RemoteException;

} //-----------------------DispatcherInt Interface-----------------------
