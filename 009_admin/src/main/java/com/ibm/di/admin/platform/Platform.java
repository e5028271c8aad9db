package com.ibm.di.admin.platform;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.miadmin;
import com.ibm.di.admin.ui.Util;

import java.lang.reflect.Constructor;

public class Platform {
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  public static boolean isDebugMode() {
    return Util.logger.isDebugEnabled();
  } // isDebugMode()

  public static void registerPlatform(miadmin ed) {
    String osName = System.getProperty("os.name");
    String className = "com.ibm.di.admin.platform.";

    // build the class name from the OS name, starting at the first identifier start character
    for (int dex = 0; dex < osName.length(); dex++) {
      if (Character.isJavaIdentifierStart(osName.charAt(dex))) {
        for (int ent = dex; ent < osName.length(); ent++) {
          if (Character.isJavaIdentifierPart(osName.charAt(ent))) {
            className += osName.charAt(ent);
          } // if;
        } // for
        // Pushes the index past the end so the outer loop stops after the first match.
        dex = osName.length() + 1;
      } // if
    } // for

    if (isDebugMode()) {
      Util.logdebug(Resource.getMessage("MIADMIN.PLATFORM.TRY", className));
    } // if;

    try {
      Class[] paramTypes = { miadmin.class };
      Object[] platformArgs = { ed };

      // The class must have a public constructor taking miadmin; the new instance is not kept, so
      // it must register itself with the editor passed in.
      Constructor cons = Class.forName(className).getConstructor(paramTypes);

      // ok, now we invokeConstructor...
      if (cons != null) {
        cons.newInstance(platformArgs);
      } // if
    } catch (Exception ex) {

      // a missing platform class is not an error
      if (isDebugMode()) {
        // Any failure, including a missing class, is only logged at debug level and never reaches
        // the caller.
        Util.logdebug(Resource.getMessage("MIADMIN.PLATFORM.PLATFORM", ex));
      }
    } // catch
  } // registerPlatform()
}
