/*
 * Stand-in for the second installer program's localized string lookup: hands on to
 * java.util.ResourceBundle and java.text.MessageFormat. A missing bundle or key gives the key.
 */
package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStringResolver {

    public static String resolve(String bundle, String key) {
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String resolve(String bundle, String key, String[] arguments) {
        return MessageFormat.format(resolve(bundle, key), (Object[]) arguments);
    }
}
