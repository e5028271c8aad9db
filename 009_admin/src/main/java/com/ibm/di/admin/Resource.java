/*
 * Loads UI strings, icons and text documents for the admin tool and caches them. When the class
 * loads, it reads /miadmin.properties through getDocument into the string table, and exits the JVM
 * if that file cannot be found. getResource resolves a name first as a file under the working or
 * install directory, then as locale-specific classpath resources, and finally as the plain
 * resource. getIcon and getDocument cache both hits and misses, so a resource that appears later
 * is not seen until restart.
 */
package com.ibm.di.admin;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Resource {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n"
			+ "(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
	/**
	 * Keyed by the resource key passed to getIcon, not by the file path that key maps to.
	 */
	private static Hashtable iconCache = new Hashtable();

	private static Hashtable stringCache = null;
	/**
	 * A key present here means an earlier icon lookup failed; the empty string only marks the
	 * entry.
	 */
	private static Hashtable iconCacheMissing = new Hashtable();

	private static Hashtable docCache = new Hashtable();

	private static Hashtable docCacheMissing = new Hashtable();


	static {
		stringCache = new Hashtable();
		String miadminPropDoc = getDocument("/miadmin.properties");
		if (miadminPropDoc == null) {
			System.err.println("Cannot locate miadmin.properties");
			java.lang.System.exit(1);
		}
		// Lines starting with "/" are skipped; every other line splits at the first ':' or '=',
		// whichever comes first, and keys and values are not trimmed. Example: "a=b:c" has '=' at
		// 1 and ':' at 3, giving key "a" and value "b:c".
		StringTokenizer strtok = new StringTokenizer(miadminPropDoc, "\n");
		while (strtok.hasMoreTokens()) {
			String str = strtok.nextToken();
			if (str.startsWith("/")) {
				continue;
			}
			int colon = str.indexOf(':');
			int eq = str.indexOf('=');
			if (colon == -1 || eq != -1 && eq < colon) {
				colon = eq;
			}
			// A line with no separator, or one at index 0, yields no key and is dropped.
			if (colon > 0) {
				String key = str.substring(0, colon);
				String data = str.substring(colon + 1);
				stringCache.put(key, data);
			}
		}
	}


	/**
	 * A value that is present but not a plain integer, including one with trailing spaces, throws
	 * NumberFormatException instead of returning the default.
	 */
	public static int getInteger(String key, int defaultValue) {
		String val = getString(key);

		if (val == null) {
			return defaultValue;
		} else {
			return Integer.parseInt(val);
		}
	}

	public static String getString(String theString) {
		return (String) stringCache.get(theString);
	}

	public static ImageIcon getIcon(String theIcon) {
		ImageIcon icon = null;

		if (iconCacheMissing.get(theIcon) != null) {
			return null;
		}

		if (iconCache.get(theIcon) != null) {
			return (ImageIcon) iconCache.get(theIcon);
		}

		try {
			// An undefined key passes a null path on, and the NullPointerException from new File
			// is caught here, so the key is then recorded as missing.
			URL rsrcURL = getResource(getString(theIcon));
			if (rsrcURL != null) {
				Image image = Toolkit.getDefaultToolkit().getImage(rsrcURL);
				icon = new ImageIcon(image);
			}
		} catch (Exception l_e) {
		}

		if (icon != null) {
			iconCache.put(theIcon, icon);
		} else {
			iconCacheMissing.put(theIcon, "");
		}
		return icon;
	}

	/**
	 * Returns a JComponent suitable for buttons and titles. This routine builds
	 * the JComponent as a JLabel. If the resource URL points to an icon, the
	 * JComponent include the icon. If the resource URL contains a string, the
	 * JComponent is initialized with that text. If there is no associated
	 * resource URL, this routine initializes the JComponent text with the
	 * resource name.
	 * 
	 * @param theRsrc
	 *            The String holding the resource name to initialize the
	 *            JComponent text.
	 * 
	 * @return A JComponent based on the named resource.
	 */
	public static JComponent getLeadLabel(String theRsrc) {
		// Four cases: text only, icon only, both with the icon on the left, or neither, in which
		// case the tag itself becomes the text.
		JComponent label = null;
		String laltext = getString(theRsrc + ".label");
		ImageIcon limg = getIcon(theRsrc + ".icon");

		// if neither text nor icon is defined, the label text is the tag
		if (laltext == null && limg != null) {
			label = new JLabel(limg);
		} else {
			if (laltext != null && limg == null) {
				label = new JLabel(laltext);
			} else {
				if (laltext != null && limg != null) {
					label = new JLabel(laltext, limg, SwingConstants.LEFT);
				} else {
					label = new JLabel(theRsrc);
				}
			}
		}
		return label;
	}

	/**
	 * Failures while reading are printed and return null without being cached, so a later call
	 * tries again; only a resource that is not found at all is cached as missing.
	 */
	public static String getDocument(String theDoc) {
		if (theDoc == null) {
			return null;
		}

		if (docCache.get(theDoc) != null) {
			return (String) docCache.get(theDoc);
		}

		if (docCacheMissing.get(theDoc) != null) {
			return null;
		}

		URL ldoc = getResource(theDoc);

		if (ldoc == null) {
			docCacheMissing.put(theDoc, "");
			return null;
		}

		InputStreamReader in = null;
		try {
			StringBuffer doc = new StringBuffer();
			StringBuffer line = new StringBuffer();
			in = new InputStreamReader(ldoc.openStream(), "UTF-8");
			int ch;

			// Carriage returns are dropped and newlines kept, so "a\r\nb" becomes "a\nb"; a line
			// exactly matching the UTF-8 meta tag is left out.
			while ((ch = in.read()) != -1) {
				if (ch != '\r') {
					line.append((char) ch);
				}
				if (ch == '\n') {
					String lineStr = line.toString();
					if (!lineStr
							.equals("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n")) {
						doc.append(lineStr);
					}
					line = new StringBuffer();
				}
			}
			// Keeps a last line that has no trailing newline.
			if (line.length() > 0) {
				doc.append(line.toString());
			}
			docCache.put(theDoc, doc.toString());
			return doc.toString();
		} catch (Exception k_e) {
			java.lang.System.err.println("Resource.getDocument: " + k_e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (java.io.IOException c_e) {
				}
			}
		}
	}

	public static URL getResource(String rsrc) {

		// first look for a relative file name
		java.net.URL url = null;
		File fil = new File(".", rsrc);
		if (!fil.exists()) {
			// If the install-dir property is unset, File(null, rsrc) resolves like File(rsrc),
			// that is, against the working directory again.
			String instdir = System.getProperty("com.ibm.di.installdir");
			fil = new File(instdir, rsrc);
		}
		if (fil.exists()) {
			try {
				// Builds a file URL from the absolute path with '/' separators.
				url = new URL("file", "", fil.getAbsolutePath().replace(File.separatorChar, '/'));
			} catch (Exception l_e) {
			}
		}

		if (url == null) {
			// if doc is not managed in nls jar file, it should be stored under
			// 'NLS/<Locale lang>/' directory if it is nlsable doc
			Locale l_locale = Locale.getDefault();
			if (l_locale != null) {
				String lang = l_locale.getLanguage();
				String country = l_locale.getCountry();
				// For "images/logo.gif" under en_US this tries, in order, images/logo_en_US.gif,
				// images/logo_en.gif, images/NLS/en_US/logo.gif, images/en_US/logo.gif,
				// images/NLS/en/logo.gif, images/en/logo.gif, then images/logo.gif; names without
				// a leading '/' resolve against this class's package.
				int ppos = rsrc.lastIndexOf('.');
				String base;
				String suffix;
				if (ppos > 0) {
					base = rsrc.substring(0, ppos);
					suffix = rsrc.substring(ppos);
				} else {
					base = rsrc;
					suffix = "";
				}

				// The Class object is loaded on first use and kept in classResource for each later
				// lookup.
				url = (classResource == null ? (classResource = loadClass("com.ibm.di.admin.Resource"))
						: classResource).getResource(base + "_" + lang + "_" + country + suffix);
				if (url == null)
					url = (classResource == null ? (classResource = loadClass("com.ibm.di.admin.Resource"))
							: classResource).getResource(base + "_" + lang + suffix);

				String dirName;
				String fileName;
				// The split is at the first '/', so dirName is everything through that slash.
				int lastSlash = rsrc.indexOf('/');
				if (lastSlash > 0) {
					dirName = rsrc.substring(0, lastSlash + 1);
					fileName = rsrc.substring(lastSlash + 1);
				} else {
					dirName = "";
					fileName = rsrc;
				}
				if (url == null)
					url = (classResource == null ? (classResource = loadClass("com.ibm.di.admin.Resource"))
							: classResource).getResource(dirName + "NLS/" + lang + "_" + country + "/" + fileName);
				if (url == null)
					url = (classResource == null ? (classResource = loadClass("com.ibm.di.admin.Resource"))
							: classResource).getResource(
							dirName + lang + "_" + country + "/" + fileName);
				if (url == null)
					url = (classResource == null ? (classResource = loadClass("com.ibm.di.admin.Resource"))
							: classResource).getResource(dirName + "NLS/" + lang + "/" + fileName);
				if (url == null)
					url = (classResource == null ? (classResource = loadClass("com.ibm.di.admin.Resource"))
							: classResource).getResource(dirName + lang + "/" + fileName);

			}

			// finally fall back to the unlocalized resource
			if (url == null)
				url = (classResource == null ? (classResource = loadClass("com.ibm.di.admin.Resource"))
						: classResource).getResource(rsrc);
		}
		return url;
	}

	public static String getMessage(String key, java.lang.Object[] args) {
		String instStr = getString(key);
		if (instStr == null) {
			return key + args[0];
		} else {
			return java.text.MessageFormat.format(FixMessageFormat.fixPattern(instStr),
					args);
		}
	}

	public static String getMessage(String key, Object arg) {
		String instStr = getString(key);
		if (instStr == null) {
			return key + arg;
		} else {
			return java.text.MessageFormat.format(FixMessageFormat.fixPattern(instStr),
					arg);
		}
	}

	static Class classResource;

	/**
	 * Loads a class by name, rethrowing lookup failures as NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
