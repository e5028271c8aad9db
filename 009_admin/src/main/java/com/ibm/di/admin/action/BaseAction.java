/*
 * Builds Swing actions whose label, icon, tooltip, command, mnemonic and accelerator come from
 * resource keys made of the action name plus a suffix, and keeps one instance per name. getAction
 * picks the class from the name's ".action" resource, builds it through its String constructor and
 * caches it for later calls. When fired, an action forwards the event to its own listeners, and
 * plain events are rewritten to carry its configured command.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class BaseAction extends AbstractAction {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" + 
  	"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
          "US Government Users Restricted Rights - Use, duplication or \n" +
          "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
          
  private String resourceID;
  /**
   * Listeners notified when the action fires, in the order they were added and without duplicates;
   * these are separate from the property-change listeners kept by AbstractAction.
   */
  private Vector listeners = new Vector();

  /**
   * Cache of created actions keyed by the name passed to getAction; an entry is added only after a
   * successful construction and is never removed.
   */
  private static Hashtable actions = new Hashtable();
  
  
  /**
   * Any of these resource lookups may yield null, and then that property stays unset; only the
   * action command has a fallback, which is the name itself.
   */
  public BaseAction(String comp) {
    
    super(comp);
    
    String label = Resource.getString(comp + ".label");
    String key = Resource.getString(comp + ".key");
    String tooltip = Resource.getString(comp + ".tooltip");
    String command = Resource.getString(comp + ".command");
    String mnemonic = Resource.getString(comp + ".mnemonic");

    ImageIcon icon = Resource.getIcon(comp + ".icon");

    if (command != null) {

      putValue(ACTION_COMMAND_KEY, command);

    } else {

      putValue(ACTION_COMMAND_KEY, comp);

    }

    if (icon != null) {

      putValue(SMALL_ICON, icon);

    }

    if (tooltip != null) {

      putValue(SHORT_DESCRIPTION, tooltip);

    }

    if (label != null) {

      putValue(NAME, label);

    }

    // The mnemonic is the character code of the resource's first character, e.g. "F" gives 70.
    if (mnemonic != null) {

      putValue(MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));

    }

    if (key != null) {

      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(key));

    }
  
  }
  
  
  public static boolean isDebugMode() {
  	
  	return Util.logger.isDebugEnabled();
  	
  }
  
  
  public void actionPerformed(ActionEvent ae) {
  	
  	ActionEvent paev;
  	
  	// plain events are re-issued with this action's command
  	if (ae.getClass().getName().equals("java.awt.event.ActionEvent")) {
  	
	  	// The exact class-name test leaves ActionEvent subclasses untouched, so their own command
	  	// reaches the listeners; "ActionCommandKey" is the value of ACTION_COMMAND_KEY, which the
	  	// constructor always sets.
	  	paev = new ActionEvent(ae.getSource(), ae.getID(), 
	  		getValue("ActionCommandKey").toString());
  	
  	} else {
  		
  		paev = ae;
  		
  	}
  	
    for (int i = 0; i < listeners.size(); i++) {
      
      ActionListener listener = (ActionListener)listeners.elementAt(i);
      listener.actionPerformed(paev);
      
    }
    
  }
  
  
  public void addActionListener(ActionListener listener) {
    
    if (this.listeners.indexOf(listener) == -1) {
      
      this.listeners.add(listener);
      
    }
    
  }
  
  
  public void removeActionListener(ActionListener listener) {
    
    int listenerIndex = this.listeners.indexOf(listener);
    
    if (listenerIndex != -1) {
      
      this.listeners.removeElement(listener);
      
    }
    
  }
  
  
  public static BaseAction getAction (String name) {
  	return getAction(name, null);
  }
  
  
  /**
   * A cached action is returned as it is, so the listener argument is attached only when the
   * action is first created.
   */
  public static BaseAction getAction (String name, ActionListener al) {
  	
  	if (isDebugMode())
  		Util.logdebug(Resource.getMessage("MIADMIN.BASEACTION.BASEACTIONGETACTION", name));
  	
  	if (actions.get(name) != null) {
  		return (BaseAction) actions.get(name);
  	} else {
  		BaseAction instance = null;
  		
  		String actionName = Resource.getString(name + ".action");
  		
  		// Without an ".action" resource, names under "miadmin.menu." or "general." fall back to a
  		// plain BaseAction, e.g. "miadmin.menu.File"; any other name yields null.
  		if (actionName == null) {
  			
  			
  			if (name.startsWith("miadmin.menu.") || name.startsWith("general.")) {
  				actionName = "com.ibm.di.admin.action.BaseAction";
  			} else {
  				if (isDebugMode())
  					Util.logdebug(Resource.getString("MIADMIN.BASEACTION.NO.ACTION.DEFINED"));
  				return null;
  			}
  			
  			
  		}
  		
  		Object[] argsObjects = new Object[1];
  		argsObjects[0] = name;
  		Class[] argsClass = new Class[1];
  		argsClass[0] = String.class;
  		Constructor c;
  		
  		if (isDebugMode())
  			Util.logdebug(Resource.getMessage("MIADMIN.BASEACTION.TRY.CONSTRUCTOR", new Object[] {actionName, name}));
  		
  		// Any failure, such as a missing class, no public String constructor, or a class that is
  		// not a BaseAction, is logged and yields null without caching, so a later call tries
  		// again.
  		try {
  			c = Class.forName(actionName).getConstructor(argsClass);
  			instance = (BaseAction) c.newInstance(argsObjects);
  			
  			if (instance != null && al != null)
  				instance.addActionListener(al);
  			
  			actions.put(name, instance);
  			return instance;
  		} catch (Exception e) {
  			Util.logdebug(Resource.getMessage("MIADMIN.BASEACTION.WHILE.CONSTRUCTING.ERROR", new Object[] {actionName, e}));
  		}
  		
  		return null;
  	  
  	}
  	
  	  
  }

  
}
