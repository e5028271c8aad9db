package com.ibm.di.admin;

import com.ibm.icu.util.StringTokenizer;

import java.awt.Font;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.Icon;

/**
 * Defines user interface information for a specific class
 */
public class UserInterface {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    /** The rendering class name */
    public static final String UI_CLASS = "ui.class";
    /** The destination/source */
    public static final String UI_TYPE = "ui.type";
    /** The icon to be used for the element */
    public static final String UI_SMALL_ICON = "ui.icon";
    /** The title/heading for the Panel, if used */
    public static final String UI_TITLE = "ui.title";
    /** The optional UI font */
    public static final String UI_FONT = "ui.font";

    /** a cache of user interface */
    private static Hashtable classImplCache = new Hashtable();
    /** the UI properties */
    private Hashtable props = new Hashtable();

    /**
     * C'tor.
     */
    public UserInterface() {
    }

    /**
     * C'tor.
     */
    public UserInterface(String cls, String type, Icon i, String t, Font f) {
        // Null arguments leave the property unset rather than failing.
        setProperty(UI_CLASS, cls);
        setProperty(UI_TYPE, type);
        setProperty(UI_SMALL_ICON, i);
        setProperty(UI_TITLE, t);
        setProperty(UI_FONT, f);
    }

    /**
     * Retrieve user interface info for a given className.
     * 
     * @param className - the key for the interface
     * @param obj - the object to be displayed. Used to retrieve the runtime
     *            parameters
     * @return UserInterface
     */
    public static UserInterface getUserInterfaceFor(String className, Object obj) {
        String s;
        Class clazz;

        // A Class argument is inspected directly; any other object contributes its runtime class.
        // A null obj throws NullPointerException here.
        if (obj instanceof Class) {
            clazz = (Class) obj;
        } else {
            clazz = obj.getClass();
        }

        // Retrieve interface
        do {
            // check if we have defined the interface
            Class clazzIfaces[] = clazz.getInterfaces();
            // Lookup order at each level: the class's own name, then its directly declared
            // interfaces in declaration order, then the superclass. The first entry found wins.
            s = UIResource.getString(clazz.getName());
            if (s == null) {
                // search interface classes
                for (int i = 0; i < clazzIfaces.length; i++) {
                    s = UIResource.getString(clazzIfaces[i].getName());
                    if (s != null)
                        break;
                }
            }
            // go up the superclasses and if we still have not defined the
            // interface, get the super's interface
            if (s != null)
                break;
            else {
                // Object, and any interface passed in, has no superclass, so the walk ends here
                // with s still null.
                if (clazz.getSuperclass() != null)
                    clazz = clazz.getSuperclass();
                else
                    break;
            }
        } while (true);

        if (s == null)
            return null;
        // resolve alias chain down to its last defined entry
        String alias = s;
        // Each value is looked up again as a key, and the last value that is not itself a key
        // becomes the alias. Example: "A"→"B", "B"→"C", no "C" entry gives alias "C". Entries must
        // not form a loop, or this never ends.
        for (String next = s; next != null; next = UIResource.getString(alias)) {
            alias = next;
        }

        UserInterface listAt = new UserInterface();
        // If no class entry exists for the alias, the alias itself becomes the UI class name.
        populateUI(listAt, className, alias);
        // Set the class name if not set
        if (listAt.getProperty(UI_CLASS) == null)
            listAt.setProperty(UI_CLASS, alias);

        // Do we have params?!!!
        checkConfigParams(listAt, className, alias, obj);

        // Cache what was done
        classImplCache.put(obj.getClass().getName() + "." + className, listAt);
        return listAt;
    }

    /**
     * "$param" lists comma-separated no-argument methods declared directly on obj's class;
     * inherited methods are not found. Each result chooses a further alias whose entries are
     * layered over the current ones. A Class object has no instance to call, so it is skipped. A
     * failing token is logged and the rest still run.
     */
    public static void checkConfigParams(UserInterface listAt, String className, String alias,
            Object obj) {
        if (obj instanceof Class)
            return;

        String s = getStringFor(className, alias, "$param");
        if (s == null)
            return;

        StringTokenizer st = new StringTokenizer(s, ",");

        while (st.hasMoreTokens()) {
            try {
                Method m = obj.getClass().getDeclaredMethod(st.nextToken());
                if (m == null)
                    continue;
                Object o = m.invoke(obj);
                if (o == null)
                    continue;
                // Example: alias "Foo", method "getMode" returning "read" looks up
                // "Foo.getMode.read".
                String value = UIResource.getString(alias + "." + m.getName() + "." + o.toString());
                if (value != null)
                    populateUI(listAt, className, value);
            } catch (Exception e) {
                System.out.println(Resource.getMessage("MIADMIN.USERINTERFACE.USERINTERFACE", e)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Get the UI properties.
     * 
     * @param listAt - the user interface to fill
     * @param className - the key for the interface
     * @param alias - the resource name of the element
     */
    private static void populateUI(UserInterface listAt, String className, String alias) {
        // Only properties that have an entry are overwritten, so repeated calls layer later
        // aliases over earlier ones.
        String s = getStringFor(className, alias, "class"); //$NON-NLS-1$
        if (s != null)
            listAt.setProperty(UI_CLASS, s);

        s = getStringFor(className, alias, "type"); //$NON-NLS-1$
        if (s != null)
            listAt.setProperty(UI_TYPE, s);

        s = getStringFor(className, alias, "title"); //$NON-NLS-1$
        if (s != null)
            listAt.setProperty(UI_TITLE, s);

        Icon ic = getIconFor(className, alias);
        if (ic != null)
            listAt.setProperty(UI_SMALL_ICON, ic);

        // Get optional UI font
        Font f = getFontFor(className, alias);
        if (f != null) {
            listAt.setProperty(UI_FONT, f);
        }
    }

    /**
     * Get the appropriate String
     * 
     * @param className
     * @param alias
     * @param postfix
     * @return String
     */
    public static String getStringFor(String className, String alias, String postfix) {
        // Precedence: "alias.className.postfix" in UIResource, then "alias.postfix" in UIResource,
        // then "alias.postfix" in Resource. Example: "ldap", "Connector", "title" tries
        // "ldap.Connector.title", then "ldap.title".
        String s;

        // look for alias / className
        s = UIResource.getString(alias + "." + className + "." + postfix); //$NON-NLS-1$ //$NON-NLS-2$
        if (s != null)
            return s;
        // look for alias
        s = UIResource.getString(alias + "." + postfix); //$NON-NLS-1$
        if (s != null)
            return s;
        // look in resource file
        s = Resource.getString(alias + "." + postfix); //$NON-NLS-1$
        if (s != null)
            return s;
        return null;
    }

    /**
     * Get the appropriate Icon
     * 
     * @param className
     * @param shortName
     * @return Icon
     */
    public static Icon getIconFor(String className, String shortName) {
        // Same first two lookups as getStringFor with postfix "icon", but there is no Resource
        // fallback.
        Icon i;

        // look for class.name + className
        i = UIResource.getIcon(shortName + "." + className + ".icon"); //$NON-NLS-1$ //$NON-NLS-2$
        if (i != null)
            return i;

        // look for class.name
        i = UIResource.getIcon(shortName + ".icon"); //$NON-NLS-1$
        return i;
    }

    /**
     * Get the specified font from properties file.
     * 
     * @param className
     * @param shortName
     * @return Font
     */
    public static Font getFontFor(String className, String shortName) {
        String s;

        s = UserInterface.getStringFor(className, shortName, "font"); //$NON-NLS-1$
        if (s == null)
            return null;

        // Font.decode parses name-style-size strings such as "Dialog-BOLD-12".
        return (Font.decode(s));
    }

    /**
     * Set a property.
     * 
     * @param key
     * @param value
     */
    public void setProperty(Object key, Object value) {
        // Hashtable rejects null values, so null removes the key and the getters then return null.
        if (value != null)
            props.put(key, value);
        else
            props.remove(key);
    }

    /**
     * Get the class name.
     * 
     * @return String
     */
    public String getClassName() {
        String s = (String) getProperty(UI_CLASS);
        // The literal "NULL", in any case, lets a resource entry clear the class name.
        if (s == null || s.equalsIgnoreCase("NULL")) //$NON-NLS-1$
            return null;
        return s;
    }

    /**
     * Get the type of the element.
     * 
     * @return String
     */
    public String getType() {
        return (String) getProperty(UI_TYPE);
    }

    /**
     * Get small icon for display for the element.
     * 
     * @return Icon
     */
    public Icon getSmallIcon() {
        return (Icon) getProperty(UI_SMALL_ICON);
    }

    /**
     * Get titel of element, if applicable.
     * 
     * @return String
     */
    public String getTitle() {
        return (String) getProperty(UI_TITLE);
    }

    /**
     * Get font of element, if applicable.
     * 
     * @return Font
     */
    public Font getFont() {
        return (Font) getProperty(UI_FONT);
    }

    /**
     * Get property specified.
     * 
     * @param key
     * @return Object
     */
    public Object getProperty(Object key) {
        return props.get(key);
    }

}
