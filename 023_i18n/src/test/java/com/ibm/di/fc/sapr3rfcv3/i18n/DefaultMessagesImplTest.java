/*
 * Checks that DefaultMessagesImpl reads plain messages from the testmessages bundle and fills a
 * message's placeholders from an argument array in order.
 */
package com.ibm.di.fc.sapr3rfcv3.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultMessagesImplTest {

    @Test
    public void answersLookupsFromTheNamedBundle() {
        Messages messages = new DefaultMessagesImpl("testmessages");
        assertEquals("Function component ready", messages.getMessage("SAPR3.READY.INFO"));
        assertEquals("Connected to system QA1 as alice",
                messages.getMessage("SAPR3.CONNECT.INFO", new Object[] { "QA1", "alice" }));
    }
}
