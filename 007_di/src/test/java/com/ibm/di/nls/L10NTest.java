/*
 * Checks L10N.getString through two subclasses: one supplies a bundle with a single message
 * pattern, the other supplies no bundle at all. Arguments fill a found pattern, a missing key
 * returns the key itself even when arguments are given, and without a bundle the result is the
 * key, a colon and each argument in braces.
 */
package com.ibm.di.nls;

import static org.junit.Assert.assertEquals;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class L10NTest {

    static class Bundle extends ListResourceBundle {
        protected Object[][] getContents() {
            return new Object[][] { { "greet", "Hello {0}, you have {1} messages" } };
        }
    }

    static class WithBundle extends L10N {
        protected ResourceBundle getResourceBundle(Locale loc) {
            return new Bundle();
        }
    }

    static class WithoutBundle extends L10N {
        protected ResourceBundle getResourceBundle(Locale loc) {
            return null;
        }
    }

    @Test
    public void formatsKeyWithArguments() {
        assertEquals("Hello ann, you have 3 messages", new WithBundle().getString("greet", "ann", 3));
    }

    @Test
    public void missingKeyGivesKey() {
        assertEquals("nokey", new WithBundle().getString("nokey"));
        assertEquals("nokey", new WithBundle().getString("nokey", "a", "b"));
    }

    @Test
    public void noBundleAppendsArguments() {
        // For the arguments 1 and "a", this gives "greet: {1} {a}".
        assertEquals("greet: {1} {a}", new WithoutBundle().getString("greet", 1, "a"));
    }
}
