/*
 * Shared helpers for messages, logging and IDs. Resource bundles are cached by name in a static
 * table and loaded in the server locale, which is fixed the first time it is read. The class also
 * reads messages with null or key fallbacks, formats stack traces, parses non-negative numeric
 * properties with defaults, and creates string OIDs from the UniversalOIDManager singleton.
 */
package com.ibm.di.utils;

import com.ibm.di.dispatcher.rmi.TdiDispatcher;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class Routines {
	public Routines() {
		super ();
	}

	private static Locale defaultServerLocale = null;
	private static Hashtable resourceBundleCache = new Hashtable ();

    private static final String DEFAULT_LANGUAGE = "en"; // default to English //$NON-NLS-1$
    private static final String DEFAULT_COUNTRY = ""; // default country is an empty "" //$NON-NLS-1$

    private static UniversalOIDManager uidGenerator = UniversalOIDManager.singleton();
    
	public static ResourceBundle  getResourceBundle(String resourceName) {
		// The cache key is the bundle name alone; this works because the locale used for loading
		// never changes after its first lookup.
		if (resourceName==null) return null;
		ResourceBundle  bundle=(ResourceBundle ) resourceBundleCache.get(resourceName);
		if(bundle!=null){
			return bundle;
		}
		
		try {
			bundle =ResourceBundle.getBundle(resourceName,getServerLocale (),Thread.currentThread().getContextClassLoader());
			resourceBundleCache.put(resourceName,bundle);		
		}
		catch (Throwable e) {
			bundle=null;
		}
		return bundle;
	}

	public static String getMSG(ResourceBundle  bundle,String messageID) {
		String str=null;
	      try {
	    	  // A missing key or a null bundle both end in the catch, so callers get null rather
	    	  // than an exception.
	    	  str=bundle.getString(messageID);
	      }
	      catch (Throwable e) {
	    	  str=null;
	    	  }
		return str;
	}
	public static String getMSGorKEY(ResourceBundle  bundle,String messageID) {
		String str=null;
	      try {
	    	  str=bundle.getString(messageID);
	    	  }
	      catch (Throwable e) {str=messageID;}
		return str;
	}

	//1. Getting the server locale 
	  public static  Locale getServerLocale() {
	        // The first locale found is reused for the rest of the run, so later changes to the
	        // JVM default locale are not picked up.
	        if (defaultServerLocale == null) { //do it only once
	            try {
	                defaultServerLocale = Locale.getDefault();
	            } catch (Exception a) {
	                defaultServerLocale = new Locale(DEFAULT_LANGUAGE,DEFAULT_COUNTRY);
	            }
	        }
	        return defaultServerLocale;
	    }
	
	  //2. create method to get print error message

	  public static String getErrorMessage(Throwable e)
	  {
		  String message = null;
		  StringBuffer temp = new StringBuffer();
		  // Only the stack frames are included, each on its own line after three tabs; the
		  // exception's type and message are not part of the result, and an empty trace gives "".
		  StackTraceElement[] elems =e.getStackTrace();
		  
		  for ( int i = 0 ; i<elems.length; i++) 	  
			  temp.append("\n\t\t\t").append(elems[i].toString());
		
		  message = temp.toString();
		  
		  return message;
	  }
	  

		  // get int Value
		  public static int getPropertyIntValue(String input, int defaultValue) {
			  int value = defaultValue;
			  if (input!=null) {
				  try {
					  value=Integer.parseInt(input);
					  // Negative numbers are treated like unparsable text. With default 10, "-5"
					  // and "abc" both give 10 and log a DEBUG line, while null gives 10 without
					  // logging.
					  if (value < 0)
						  throw new NumberFormatException();
				  } catch (NumberFormatException e) {
					  TdiDispatcher.logMessage("DEBUG", "Incorrect value entered for input="+input+",hence setting to default value="+defaultValue);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		              value = defaultValue;
				  }
			  }
			  return value;
		  }

		  // get Long Value
		  public static long getPropertyLongValue(String input, long defaultValue) {
			  long value =defaultValue;
			  if (input!=null) {
				  try {
					  value=Long.parseLong(input);
					  // Same rules as getPropertyIntValue, but parsed as a long.
					  if (value < 0)
						  throw new NumberFormatException();
				  } catch (NumberFormatException e) {
					  TdiDispatcher.logMessage("DEBUG", "Incorrect value entered for input="+input+",hence setting to default value="+defaultValue);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		              value = defaultValue;
				  }
			  }
			  return value;
		  }
		  
		  public static String getUniqueID() {
			  return uidGenerator.createStringOID();
		  }
}
