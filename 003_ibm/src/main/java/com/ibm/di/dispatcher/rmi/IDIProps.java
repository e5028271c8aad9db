package com.ibm.di.dispatcher.rmi;

/**
 * IDIProps.java - Interface constants for property names.
 */
public interface
IDIProps {

    /**
     * Every property name is PREFIX plus a suffix, e.g. REGISTRY_PORT is
     * "com.ibm.di.dispatcher.registryPort".
     */
    String PREFIX = "com.ibm.di.dispatcher";

        public final static String version = "$Id: IDIProps.java,v 1.1 2010/03/07 22:46:32 builder Exp $";

    // Port on which RMI Registry is started
    public final static String REGISTRY_PORT = PREFIX + ".registryPort";

    public final static int DEFAULT_REGISTRY_PORT = 16231;


    // Name with which the Dispatcher is bind in RMI Registry.
    public final static String DISPATCHER_BIND_NAME =
                                        PREFIX + ".bindName";

    public final static String DEFAULT_DISPATCHER_BIND_NAME =
                                        "ITDIDispatcher";

     /*
     * Port on which the Object are exported to Dispatcher.
     * If this property is not configures the the OBJECT are
     * exported on available port i.e. value = 0
     */
    public final static String OBJECT_PORT = PREFIX + ".objectPort";

    public final static int DEFAULT_OBJECT_PORT = 0;

/* Dispatcher uses SSL for remote method calls. Get client authentication
 * flag - ".ssl.clientAuth" (default false)
 */

    public final static String SSL_ON = PREFIX + ".ssl";

    /**
     * Flag defaults are strings so they can be parsed like property values. Port defaults are
     * ints.
     */
    public final static String DEFAULT_SSL_ON = "false";


    /**
     * Built on SSL_ON, giving "com.ibm.di.dispatcher.ssl.clientAuth".
     */
    public final static String SSL_CLIENTAUTH = SSL_ON + ".clientAuth";

    public final static String DEFAULT_SSL_CLIENTAUTH = "false";

        /*
     * If this property is set to true then connector cache will be
     * disabled.The <b>Default</b> value for this is false.
     *
     *
     */

    public final static String DISABLE_CONNECTOR_CACHE =
                                                PREFIX + ".disableConnectorCache";

    public final static String DEFAULT_DISABLE_CONNECTOR_CACHE = "false";


}
