/*
 * Loads UI strings from /ui.properties into a cache on first use, and looks up numbers and icons
 * through it. An icon key maps to a resource path string, and the loaded icon is cached. Keys
 * whose icon failed to load are remembered, so they are not tried again.
 */
package com.ibm.di.admin;

import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * Provides access to UI strings and icons from a resource file
 */
public class UIResource {
	private static final String COPYRIGHT = Constants.copyright;
    private static Hashtable stringCache = null;
    private static Hashtable iconCache = new Hashtable();
    /**
     * Keys whose icon failed to load; only the presence of a key counts, not its value.
     */
    private static Hashtable iconCacheMissing = new Hashtable();
	static Class resourceClass;

    public static int getInteger(String key, int def) {
        String v = getString(key);

        if (v == null) return def;
        // A present but non-numeric value throws NumberFormatException rather than falling back to
        // def.
        return Integer.parseInt(v);
    }

    public static String getString(String key) {
        // Parsed once on the first call; a missing file ends the process.
        if (stringCache == null) {
            stringCache = new Hashtable();
            String props = Resource.getDocument("/ui.properties");
            if (props == null) {
                System.err.println("Cannot locate ui.properties");
                System.exit(1);
            }
            StringTokenizer st = new StringTokenizer(props, "\n");
            while (st.hasMoreTokens()) {
                String prop = st.nextToken();
                // Lines starting with "/" are comments. Other lines split at the first colon, so
                // "a.b:c:d" gives key "a.b" and value "c:d". Lines with no colon, or a colon at
                // the start, are skipped.
                if (prop.startsWith("/")) continue;
                int index = prop.indexOf(':');
                if (index > 0) {
                  String s1 = prop.substring(0, index);
                  String s2 = prop.substring(index + 1);
                  stringCache.put(s1, s2);
                 }
            }
        }
        return (String) stringCache.get(key);
    }

    /**
     * Gets an ImageIcon from our resources bundle
     */
    public static ImageIcon getIcon(String key) {
        ImageIcon ii = null;

    if (iconCacheMissing.get(key) != null) return null;
    if (iconCache.get(key) != null)
      return (ImageIcon) iconCache.get(key);

    // Any exception here leaves ii null, so the key is recorded as missing.
    try {
       String iconName = getString(key);
       // Paths are resolved against the Resource class, which is loaded once and kept in
       // resourceClass.
       URL url = (resourceClass == null ? resourceClass = classForName("com.ibm.di.admin.Resource") : resourceClass).getResource(iconName);
       if (url != null) {
         ii = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));
       }
    }
    catch (Exception e) {
    }

    if (ii != null)
      iconCache.put(key, ii);
    else
      iconCacheMissing.put(key, "");

        return ii;
    }
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			// Turns the checked exception into an error, so callers need not catch it.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
