/*
 * Copies an add's outcome from the connector entry onto the work entry: status and reason codes,
 * message and arguments become properties, and attributes reported as unmodified become work
 * attributes. A reason code other than 101, 102 or 103 also sets CACHE_CONNECTORS to "true".
 */
package com.ibm.di.utils;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

import java.util.Vector;

public class PosixAdapterUtils {

	public static void handleAfterAddHook(Entry conn, Entry work) {
		// Clearing first leaves work holding only the unmodified attributes copied below.
		work.removeAllAttributes();
	    Integer code = (Integer)conn.getProperty("STATUSCODE");
	    if (code != null) {
	      work.setProperty("STATUSCODE", code);
	    }
	    code = (Integer)conn.getProperty("REASONCODE");
	    if (code != null) {
	      int code_val = code.intValue();
	      if ((code_val != 101) && (code_val != 102) && (code_val != 103)) {
	        work.setProperty("CACHE_CONNECTORS", "true");
	      }
	      
	      work.setProperty("REASONCODE", code);
	    }
	    String msg = (String)conn.getProperty("REASON_MESSAGE");
	    if (msg != null) {
	      work.setProperty("REASON_MESSAGE", msg);
	    }
	    Vector args = (Vector)conn.getProperty("REASON_MESSAGE_ARGS");
	    if (args != null) {
	      work.setProperty("REASON_MESSAGE_ARGS", args);
	    }
	    Attribute uAttr = conn.getAttribute("unmodifiedAttributes");
	    if (uAttr != null) {
	      // The first value must be a Vector of Attribute objects. Each is marked 'u' with its
	      // per-value operations reset to 0 before being set on work.
	      Vector v_attrs = (Vector)uAttr.getValueAV(0);
	      Attribute a;
	      for (int i = 0; v_attrs.size() > i; i++) {
	        a = (Attribute)v_attrs.elementAt(i);
	        a.setOper('u');
	        for (int j = 0; j < a.size(); j++) {
	          a.setValueOper(j, (char)0);
	        }
	        work.setAttribute(a);
	      }
	    }
	  }
}
