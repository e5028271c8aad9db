/*
 * Checks the remote API end to end. It picks a free port and switches remote access on through
 * system properties, then registers a configuration holding one assembly line with the local
 * session and starts the remote API. Finally it looks up the session factory over RMI and checks
 * both the session's class and the configuration seen through it.
 */
package com.ibm.di.api.remote.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.local.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.net.ServerSocket;
import java.rmi.Naming;

import org.junit.Test;

public class SessionImpl_StubTest {
    /**
     * A client that looks up the session factory gets its session as SessionImpl_Stub, and calls on it reach the
     * server's configuration.
     */
    @Test
    public void remoteSessionIsThisStub() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the remote
        // API can take that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Both properties are set before startRemoteAPI runs below, and the lookup URL reuses the
        // same port.
        System.setProperty("api.remote.on", "true");
        System.setProperty("api.remote.naming.port", String.valueOf(port));
        MetamergeConfigXML config = new MetamergeConfigXML();
        BaseConfiguration al = config.newInstanceOf("AssemblyLine");
        al.setName("CopyUsers");
        config.bind("AssemblyLines/CopyUsers", al);
        // The configuration is registered before the remote API starts, so the session created
        // below sees it as its first config instance.
        APIEngine.getLocalSession().addConfigInstance(new ConfigInstance("users.xml", config));
        APIEngine.startRemoteAPI();

        SessionFactory factory = (SessionFactory) Naming.lookup("rmi://localhost:" + port + "/SessionFactory");
        Session session = factory.createSession();

        assertEquals(SessionImpl_Stub.class, session.getClass());
        assertEquals("users.xml", session.getConfigInstances()[0].getConfigId());
        assertArrayEquals(new String[] { "CopyUsers" }, session.getConfigInstances()[0].getAssemblyLinesNames());
    }
}
