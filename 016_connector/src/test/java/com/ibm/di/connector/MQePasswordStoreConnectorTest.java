/*
 * Tests that the password store connector reads back, as entries, the updates a password store
 * wrote through its client queue manager. Each test gets a fresh PasswordQueues in a temporary
 * folder, and tearDown restores the working directory that PasswordQueues changed. assertEntry is
 * also used by other connector tests to check the update type, user id, password count and
 * passwords of one entry.
 */
package com.ibm.di.connector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.di.entry.Entry;
import com.ibm.di.plugin.mqe.store.MQePasswordStore;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MQePasswordStoreConnectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PasswordQueues queues;

    @Before
    public void setUp() throws Exception {
        queues = new PasswordQueues(folder.getRoot());
    }

    @After
    public void tearDown() {
        queues.close();
    }

    /**
     * Job 4: the store writes while the server is down; in Iterator mode the connector notifies
     * the store, which then sends its messages, and reads them back as entries.
     */
    @Test
    public void readsWhatTheStoreWroteAfterNotifyingIt() throws Exception {
        // With no settings the store starts plain, with encrypt left at false.
        MQePasswordStore store = queues.startStore();
        store.syncPassword("alice", new Vector<String>(Arrays.asList("alice-secret-1")));
        store.addPasswordValues("bob", new Vector<String>(Arrays.asList("bob-secret-2", "bob-secret-3")));
        // Deleting with null passwords yields a delete entry with a password count of zero, as the
        // third assertion below checks.
        store.deletePasswordValues("bob", null);

        // storageNotification gives the connector the store's notification port in host:port form.
        MQePasswordStoreConnector connector = queues.connector("storageNotification", "localhost:" + queues.notificationPort);
        connector.initialize(null);
        connector.selectEntries();
        assertEntry(connector.getNextEntry(), "replace", "alice", "alice-secret-1");
        assertEntry(connector.getNextEntry(), "add", "bob", "bob-secret-2", "bob-secret-3");
        assertEntry(connector.getNextEntry(), "delete", "bob");
        // After the three updates, getNextEntry returns null to mark that nothing more is queued.
        assertNull(connector.getNextEntry());
        connector.terminate();
        store.terminate();
    }

    static void assertEntry(Entry entry, String updateType, String userid, String... passwords) {
        assertEquals(updateType, entry.getString("UpdateType"));
        assertEquals(userid, entry.getString("UserId"));
        // PasswordCount is read as a property rather than an attribute and compared as an Integer.
        assertEquals(Integer.valueOf(passwords.length), entry.getProperty("PasswordCount"));
        assertArrayEquals(passwords, entry.getAttribute("Passwords").getValues());
    }
}
