/*
 * Exposes one configuration value through a uniform get and set interface, reading and writing
 * either through a reflected getter and setter pair on an arbitrary object or by key on a TreeMap
 * or BaseConfiguration. The constructors choose the mode: the two-argument form stores a key,
 * while the method-name forms resolve the methods through getReflect. getValueE and setValueE try
 * the resolved methods first and then the container type. setValue converts input with
 * wrapSetValue, restores the previous value on an InheritanceLoopException, and each successful
 * write notifies the registered ActionListeners.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.InheritanceLoopException;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class GSConfig {
	private static final String COPYRIGHT =
    "Licensed Materials - Property of Examplesoft \n" +
    "(c) Copyright Examplesoft 2003, 2003" +
    "     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  public static final int GS_METHOD = 1;
  public static final int GS_KEY = 2;
  
  private Object config;
  /**
   * Lookup key for the TreeMap and BaseConfiguration modes; it is left unset when getter and
   * setter methods were resolved.
   */
  private Object key;
  private Method getter;
  private Method setter;
  /**
   * Parameter type the setter was looked up with, which also steers wrapSetValue; it stays null in
   * key mode, so every non-null value written there is stored as its toString().
   */
  private Class setterClass;
  private int flags;
  /**
   * Notified after each successful write; addActionListener keeps it free of duplicates.
   */
  private Vector actionListeners = new Vector();

  public GSConfig(Object c, Object k) {
    config=c;
    key=k;
  }

  /** Configuration class is of a custom class with get and set methods.
   *
   */
  public GSConfig(Object c, String g, String s) throws Exception {
    // Defaults the setter parameter type to Object, cached in objectClass on first use;
    // wrapSetValue then falls through to passing value.toString() to the setter.
    this(c, g, s, objectClass==null ? objectClass=lookupClass("java.lang.Object") : objectClass);
  }

 
  public GSConfig(Object c, String g, String s, Class setArg) throws Exception {
    config=c;
    // Methods are resolved against the runtime class of c, and a failed resolution propagates out
    // of this constructor.
    getReflect(c.getClass(), g, s, setArg);
  }

  public MetamergeConfig getMC() {
    if (config instanceof BaseConfiguration) {
      return ((BaseConfiguration) config).getMetamergeConfig();
    }
    return null;
  }

  public BaseConfiguration getConfig() {
    if (config instanceof BaseConfiguration) {
      return (BaseConfiguration) config;
    }
    return null;
  }
 
  /** Traverse class to find the get and set methods,
   * searching public methods, declared methods of super classes
   * and then the interfaces of the class and its super classes.
   * 
   */
  private void getReflect(Class c, String g, String s, Class setArg) throws Exception {
    Class[] setParam=new Class[1];
    setParam[0]=setArg;
    Exception e2=null;
    setterClass=setArg;
    Class cc=c;
    // Public methods, including inherited public ones, are tried first; getter and setter must
    // both resolve here or the search moves on.
    try {
      getter= cc.getMethod(g,null);
      setter= cc.getMethod(s,setParam);
      return;
    } catch (Exception e1) {
      // Keep going to get declared methods
    }
    // Walks up the superclass chain for declared methods of any visibility, and both methods must
    // be declared on the same class; e2 keeps the latest failure and cc moves to the superclass.
    while (cc != null) {
	    try {
	      getter= cc.getDeclaredMethod(g,null);
	      setter= cc.getDeclaredMethod(s,setParam);
	      getter.setAccessible(true);
	      setter.setAccessible(true);
	      e2=null;
	      break;
	    } catch (Exception e1) {
	      e2=e1;
	      cc=cc.getSuperclass();
	    }
    }
    // Only when no class in the chain declared both methods are the interfaces of each class
    // searched, each one recursively.
    if (e2 != null) {
    	cc=c;
	    while (cc != null) {
	    	Class[] interfaces = cc.getInterfaces();
	    	for (int i=0; i<interfaces.length; i++) {
		    	if (checkInterfaces(interfaces[i], setParam, g, s)) return;
	    	}
	    	cc=cc.getSuperclass();
	    }
    }

    // Reached with e2 set only when no class or interface matched, so the last declared-method
    // failure is rethrown.
    if (e2 != null) throw e2;
  }
  
  /**
   * Depth-first search of an interface and its super interfaces; the first interface declaring
   * both methods stores them in getter and setter and ends the search with true.
   */
  public boolean checkInterfaces(Class c, Class[] setParam, String g, String s) {
      try {
	      getter= c.getDeclaredMethod(g,null);
	      setter= c.getDeclaredMethod(s,setParam);
	      return true;
      } catch (Exception e) {
        // Not declared here, try the super interfaces
      }
      Class[] interfaces = c.getInterfaces();
      for (int i=0; i<interfaces.length; i++) {
	    	if (checkInterfaces(interfaces[i], setParam, g, s)) return true;
      }
    	return false;
  }
	
  /**
   * Errors are shown through Util.messageError and turned into null, so null can mean either a
   * stored null or a failed read.
   */
  public Object getValue() {
    try {
      return getValueE();
    } catch (Exception e) {
      Util.messageError("While getting value",e);
      return null;
    }
  }
  
  public Object getValueE() throws Exception {
    // A resolved getter takes precedence, so config is read by key only when no methods were
    // resolved.
    if (getter != null) {
      return getter.invoke(config,null);
    }
    if (config instanceof TreeMap) {
      return ((TreeMap) config).get(key);
    }
    if (config instanceof BaseConfiguration) {
      return ((BaseConfiguration) config).getParameter(key);
    }
  
    throw new Exception("Unknown configuration class");
  }

  public void setValue(Object value) {
    // The current value is captured before conversion and writing so it can be written back if the
    // new value causes an inheritance loop.
    Object oldValue=getValue();
    try {
      value=wrapSetValue(value);
      setValueE(value);
    } catch (InheritanceLoopException ie) {
      Util.messageError(ie);
      try {
        // The restore writes oldValue unconverted, and any failure while restoring is ignored.
        setValueE(oldValue);
      } catch (Throwable t) {
      }
    } catch (Throwable e) {
      Util.messageError("While setting value",e);
    }
  }
  
  /**
   * Declared as Throwable because setter exceptions are unwrapped from InvocationTargetException,
   * letting setValue catch InheritanceLoopException directly.
   */
  public void setValueE(Object value) throws Throwable {
    if (setter != null) {
      Object args[]=new Object[1];
      args[0]=value;
	    try {
	      setter.invoke(config, args);
      } catch (InvocationTargetException te) {
        throw te.getTargetException();
      }
      // Fired only after the setter returned normally, with the setter's name as the action
      // command.
      fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, setter.getName()));
    } else if (config instanceof TreeMap) {
      ((TreeMap) config).put(key,value);
      fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key.toString()));
    } else if (config instanceof BaseConfiguration) {
      ((BaseConfiguration) config).setParameter(key, value);
      fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key.toString()));
    } else {
      throw new Exception("Unknown configuration class");
    }
  }

  /**
   * Converts by setterClass: for a Vector parameter "a\n\nb" becomes a Vector of two elements
   * because StringTokenizer skips empty lines; for boolean "TRUE" gives true and any other text
   * false; for int or Integer "42" gives 42 while non-numeric text throws NumberFormatException,
   * which setValue reports.
   */
  public Object wrapSetValue(Object value) {
    if (value == null) return null;
    if (setterClass==null) return value.toString();
    String cn=setterClass.getName();
    if (cn.equals("java.util.Vector")) {
      if (value instanceof Vector) return value;
      StringTokenizer st=new StringTokenizer(value.toString(),"\r\n");
      Vector v=new Vector();
      while (st.hasMoreTokens()) v.add(st.nextElement());
      return v;
    }
    if (setterClass==Boolean.TYPE) {
      return new Boolean(Boolean.valueOf(value.toString()).booleanValue());
    }
    if (setterClass==Integer.TYPE || setterClass==(integerClass==null ? integerClass=lookupClass("java.lang.Integer") : integerClass)) {
      if (value instanceof Integer) return value;
      return new Integer(Integer.valueOf(value.toString()).intValue());
    }
    return value.toString();
  }
  
  public void addActionListener(ActionListener a) {
    // Compared with equals through contains, so adding the same listener twice has no effect.
    if (!actionListeners.contains(a)) actionListeners.add(a);
  }

  public void removeActionListener(ActionListener a) {
    actionListeners.remove(a);
  }

  /**
   * Listeners run in registration order on the calling thread.
   */
  public void fireActionPerformed(ActionEvent e) {
    for (int i=0; i<actionListeners.size(); i++) {
      ((ActionListener) actionListeners.elementAt(i)).actionPerformed(e);
    }
  }

  /**
   * Change listeners are supported only for BaseConfiguration targets; for other targets the call
   * does nothing.
   */
  public void addListener(MetamergeConfigChangeListener l) {
    if (config instanceof BaseConfiguration) {
      ((BaseConfiguration) config).addListener(l);
    }  
  }
 
  public void removeListener(MetamergeConfigChangeListener l) {
    if (config instanceof BaseConfiguration) {
      ((BaseConfiguration) config).removeListener(l);
    }         
  }
 
  /**
   * Filled lazily by lookupClass and shared by all instances.
   */
  static Class objectClass;
  static Class integerClass;
  
  static Class lookupClass(String n) {
    try {
      return Class.forName(n);
    } catch (ClassNotFoundException e) {
      // Turns the checked lookup failure into an unchecked error so the lazy initialisers can run
      // inside expressions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
