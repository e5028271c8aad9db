/*
 * Checks that MQePasswordStore, loaded by class name, accepts changes while no server is running
 * and delivers them only after a notice arrives on its notification port. Unlike the modes test,
 * setUp does not start the server, so every call returns before any delivery is possible. The
 * messages arrive in the order of the calls, each as the operation, the user ID, the password
 * count and the passwords.
 */
package com.ibm.di.plugin.mqe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.di.plugin.pwsync.IPasswordSynchronizer;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MQePasswordStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StoreFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new StoreFixture(folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    /**
     * Job 3: the store, loaded by class name, queues the changes while the server is down; the
     * 5-byte notice on its port makes it send them to the server.
     */
    @Test
    public void queuesChangesAndSendsThemOnNotice() throws Exception {
        Properties props = fixture.writeStoreProperties();
        IPasswordSynchronizer store = (IPasswordSynchronizer) Class.forName("com.ibm.di.plugin.mqe.store.MQePasswordStore").newInstance();
        store.initialize(null);
        assertTrue(store.readyToSync("alice"));
        assertTrue(store.syncPassword("alice", new Vector<String>(Arrays.asList("alice-secret-1"))));
        assertTrue(store.addPasswordValues("bob", new Vector<String>(Arrays.asList("bob-secret-2", "bob-secret-3"))));
        // A delete with null values reaches the server with a count of "0" and no passwords.
        assertTrue(store.deletePasswordValues("bob", null));

        fixture.startServer();
        // Nothing arrives within 300 ms of the server starting, so the store waits for the notice
        // rather than detecting the server by itself.
        assertNull(fixture.nextMessage(300));
        // a connection that sends nothing, such as a port check, does not hold up the notice
        Socket idle = new Socket("localhost", Integer.parseInt(props.getProperty("notificationPort")));
        // The pause lets the idle connection be accepted before the real notice connects.
        Thread.sleep(300);
        Socket socket = new Socket("localhost", Integer.parseInt(props.getProperty("notificationPort")));
        OutputStream out = socket.getOutputStream();
        out.write(new byte[] { 0, 0, 0x7D, 0, 0 });
        out.close();
        socket.close();

        assertEquals(Arrays.asList("replace", "alice", "1", "alice-secret-1"), fixture.nextMessage(5000));
        // Two values give a count of "2", with both passwords following in order.
        assertEquals(Arrays.asList("add", "bob", "2", "bob-secret-2", "bob-secret-3"), fixture.nextMessage(5000));
        assertEquals(Arrays.asList("delete", "bob", "0"), fixture.nextMessage(5000));
        // The idle connection is closed only after all three messages arrive, which proves the
        // notice was handled while it was still open.
        idle.close();
        store.terminate();
    }
}
