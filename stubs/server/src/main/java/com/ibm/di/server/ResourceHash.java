// Stands in for the integration server's class ResourceHash: messages read from a .properties bundle.
package com.ibm.di.server;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceHash {
    private static final Hashtable<String, ResourceHash> hashes = new Hashtable<String, ResourceHash>();

    private ResourceBundle bundle;

    public ResourceHash(String name) {
        try {
            bundle = ResourceBundle.getBundle(name);
        } catch (MissingResourceException e) {
            try {
                bundle = ResourceBundle.getBundle(name, java.util.Locale.getDefault(), Thread.currentThread().getContextClassLoader());
            } catch (MissingResourceException e2) {
                bundle = null;
            }
        }
    }

    public static ResourceHash getHash(String name) {
        ResourceHash hash = hashes.get(name);
        if (hash == null)
            hashes.put(name, hash = new ResourceHash(name));
        return hash;
    }

    /** The message for a key; the key itself when the bundle lacks it. */
    public String getString(String key) {
        if (bundle != null && key != null && bundle.containsKey(key))
            return bundle.getString(key);
        return key;
    }

    public String getString(String key, Object arg) {
        if (arg instanceof Object[])
            return getString(key, (Object[]) arg);
        return getString(key, new Object[] { arg });
    }

    public String getString(String key, Object[] args) {
        String text = getString(key);
        if (args == null || text == null)
            return text;
        try {
            return MessageFormat.format(text, args);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
