/*
 * Groups an assembly line, its configuration and a resource name in public, mutable fields for use
 * inside the package.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.server.AssemblyLine;

class AlInfo {
  public AssemblyLine al;
  public AssemblyLineConfig alConfig;
  public String strResourceName;
  
  public AlInfo(AssemblyLine al, AssemblyLineConfig alConfig, String strRes) {
    this.al = al;
    this.alConfig = alConfig;
    strResourceName =strRes;
  }
  
}
