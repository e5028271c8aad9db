/*
 * Copies the configuration objects behind a list of global references into a destination, asking
 * the user for confirmation and names along the way. run first resolves every reference. It asks
 * for confirmation when more than one item is being copied, or when the otherMetamerge flag is set
 * because some item's metamerge is the destination itself. With that flag set, each non-standard
 * item is copied under its own name by doCopy, which prefixes a number until the name is free.
 * Otherwise each item goes into a folder chosen by its type, under a name the user enters, after
 * any references the destination cannot resolve have been flattened into a clone of the item.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.base.ScriptConfigImpl;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.LibraryConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.NamespaceConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.PropertyConfig;
import com.ibm.di.config.interfaces.ScriptConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;

/**
 * Copies items from one location to another.
 */
public class CopyItemsAction implements Runnable {
  private static final String COPYRIGHT =
      "Licensed Materials - Property of Northwind Ltd. \n"
      + "(c) Copyright Northwind Ltd. 2003, 2006     All Rights Reserved. \n"
      + "US Government Users Restricted Rights - Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";

  /**
   * Each element is a GlobalRef, resolved through getObject when the copy runs.
   */
  private List items;
  /**
   * Cast to MetamergeConfig on every copy path, so it must be one.
   */
  private BaseConfiguration destination;

  /**
   * Constructs a CopyItemsAction
   * 
   * @param items
   *                       A List of GlobalRefs, each referring to an item to copy
   * @param destination
   *                       The location to copy the items to
   */
  public CopyItemsAction(List items, BaseConfiguration destination) {
    this.items = items;
    this.destination = destination;
  }

  public void run() {
    Vector toCopy = new Vector();
    // The flag is set by any single matching item and then selects the copy path for every item.
    boolean otherMetamerge = false;
    try {
      for (int i = 0; i < items.size(); i++) {
        BaseConfiguration item = (BaseConfiguration) ((GlobalRef) items.get(i)).getObject();
        if (item.getMetamergeConfig() == destination) {
          otherMetamerge = true;
        }
        toCopy.add(item);
      }
    } catch (Exception e) {
      Util.messageError(e);
    }
    if (toCopy.size() == 0) {
      return;
    }
    Name destName = destination.getName();
    // A single item from elsewhere is copied without a confirmation prompt.
    if (otherMetamerge || toCopy.size() > 1) {
      if (!Util.ask(Resource.getMessage("miadmin.prompt.copyitems", destName))) {
        return;
      }
    }

    try {
      for (int i = 0; i < toCopy.size(); i++) {
        BaseConfiguration item = (BaseConfiguration) toCopy.get(i);
        if (otherMetamerge) {
          // Standard objects are skipped on this path; every other item keeps its parsed name and
          // starts numbering at 1.
          if (!MetamergeConfigFactory.isStandardObject(item.getName())) {
            Name newName = MetamergeConfigFactory.parseName(item.getName());
            doCopy(item, (MetamergeConfig) destination, newName, 1);
          }
          continue;
        }
        // On this path, items that already belong to the destination are skipped.
        if (item.getMetamergeConfig() == destination) {
          continue;
        }
        // If it's a script connector, then create a script object and copy that
        // instead.
        //
        if ((item instanceof ConnectorConfig)
            && "Script".equals(((ConnectorConfig) item).getMode())) {
          // A connector in Script mode is replaced by a script object with the same metamerge,
          // name and a copy of its script text, so it is filed under Scripts.
          BaseConfiguration script = (BaseConfiguration) new ScriptConfigImpl();
          script.setMetamergeConfig(item.getMetamergeConfig());
          script.init();
          script.setupInheritanceChain();
          script.setName(item.getName());
          if (item.getScript() != null) {
            script.setScript(new String(item.getScript()));
          }
          item = script;
        }

        // See if the copy operation is valid
        //
        String folderName = getFolderForObject(item);
        // Throwing here ends the whole loop, because the catch is outside it, so the items after
        // an unsupported type are not copied either.
        if (folderName == null) {
          throw new Exception(Resource.getMessage("MIADMIN.COPYITEMSACTION.CANNOT.COPY", item.getClass().getName()));
        }
        // Determine which references are missing in the destination
        //
        List refs = item.getReferences(null);
        List missingRefs = new ArrayList();
        for (int i2 = 0; i2 < refs.size(); i2++) {
          String ref = (String) refs.get(i2);
          // Only NameNotFoundException marks a reference as missing; any other lookup failure
          // propagates and stops the copying.
          try {
            ((MetamergeConfig) destination).lookup(ref);
          } catch (NameNotFoundException e) {
            missingRefs.add(ref);
          }
        }

        // Search for missing references and flatten them into a clone of the item
        for (int i2 = 0; i2 < missingRefs.size(); i2++) {
          List copyFolders = Arrays.asList(new String[] {"system", "adapter" });
          // A fresh clone is taken for each missing reference, so flattening never changes the
          // source item.
          item = (BaseConfiguration) item.getClone();
          List searchResults = item.search((String) missingRefs.get(i2), 0, 0);
          for (int i3 = 0; i3 < searchResults.size(); i3++) {
            Binding bind = (Binding) searchResults.get(i3);
            String bindName = bind.getName();
            // For a hit whose binding name contains a path, such as "a/b/c", the node at "a/b" is
            // flattened with the system and adapter folders.
            if (bindName.indexOf("/") != -1) {
              item.getChildForPath(bindName.substring(0, bindName.lastIndexOf("/"))).flatten(copyFolders);
            }
          }
        }

        String name = Util.inputText(Resource.getString("assemblyline.newname"), item.getShortName());
        // Cancelling the prompt or entering a blank name skips this item.
        if (name == null || name.trim().length() == 0) {
          continue;
        }
        Name newName = MetamergeConfigFactory.parseName(folderName + "/" + name);
        try {
          // After the copy, the new object is looked up by its name so that its inheritance chain
          // is set up in the destination.
          MetamergeConfigFactory.copy(item, (MetamergeConfig) destination, newName);
          ((BaseConfiguration) ((MetamergeConfig) destination).lookup(newName)).setupInheritanceChain();
        } catch (NameAlreadyBoundException e) {
          Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", name));
          // Decrementing i repeats the same item, so the user is asked for another name; the
          // script conversion and flattening run again from the original item.
          i--;
        }
      }
    } catch (Exception e) {
      Util.messageError(e);
    }
  }

  /**
   * Chooses the destination's top-level folder by type. The checks run in order and the first
   * match wins; null means the type cannot be copied.
   */
  private String getFolderForObject(BaseConfiguration item) {
    if (item instanceof AssemblyLineConfig) {
      return "AssemblyLines";
    }
    if (item instanceof FunctionConfig) {
      return "Functions";
    }
    if (item instanceof ALMappingConfig) {
      return "AttributeMaps";
    }
    if (item instanceof ConnectorConfig) {
      return "Connectors";
    }
    if (item instanceof ParserConfig) {
      return "Parsers";
    }
    if (item instanceof LibraryConfig) {
      return "JavaLibraries";
    }
    if (item instanceof PropertyConfig) {
      return "JavaProperties";
    }
    if (item instanceof EventHandlerConfig) {
      return "EventHandlers";
    }
    if (item instanceof NamespaceConfig) {
      return "Includes";
    }
    if (item instanceof ScriptConfig) {
      return "Scripts";
    }
    return null;
  }

  // We know NameAlreadyBoundException will be thrown if we can't find a unique
  // name.
  //
  private void doCopy(BaseConfiguration srcConfig, MetamergeConfig destMetamerge, Name newName,
      int number) throws Exception {
    // The copy is retried recursively with a new name until it succeeds or fails for a reason
    // other than the name being already bound; there is no retry limit.
    try {
      MetamergeConfigFactory.copy(srcConfig, destMetamerge, newName);
    } catch (Exception e) {
      // If the destination name is already used, then try with prepending
      // a new number, (i.e. XX_<oldName>).
      //
      if (e instanceof NameAlreadyBoundException) {
        // Only name segment 1 is changed. For example, if "Conn" is taken it becomes "1_Conn"; on
        // the next retry "1_Conn" matches the digits-and-underscore pattern, so its leading digits
        // are replaced to give "2_Conn". A name like "Conn_A" gets a prefix instead, giving
        // "1_Conn_A".
        String firstName = newName.get(1).toString();
        String segName;
        int idx = firstName.indexOf('_');
        if (idx != -1 && idx != 0 && firstName.matches("^(\\d+)_.+")) {
          segName = firstName.replaceFirst("[0-9]+", (new Integer(number)).toString());
        } else {
          segName = (new Integer(number)).toString() + '_' + newName.get(1).toString();
        }
        // The segment is replaced inside the same Name object, so each retry builds on the name
        // from the previous attempt.
        newName.remove(1);
        newName.add(1, segName);
        doCopy(srcConfig, destMetamerge, newName, number + 1);
      } else {
        throw e;
      }
    }
  }
}
