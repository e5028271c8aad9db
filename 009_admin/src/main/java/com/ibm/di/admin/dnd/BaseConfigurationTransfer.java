package com.ibm.di.admin.dnd;

import com.ibm.di.config.interfaces.BaseConfiguration;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * This wraps a BaseConfiguration object into a transferable that allows it to be
 * cut/copied/pasted to the system clipboard or dragged/dropped to other swing
 * components that understand BaseConfiguration objects...
 * 
 */

public class BaseConfigurationTransfer implements Transferable {
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
  /**
   * Kept by reference; the receiver gets the same object, not a copy.
   */
  private BaseConfiguration data;

  /**
   * The data flavor under which the configuration object is offered.
   */
  public static final DataFlavor baseFlavor = new DataFlavor(com.ibm.di.config.interfaces.BaseConfiguration.class,
      "Metamerge Configuration Object");

  /**
   * Shared by all instances and returned directly by getTransferDataFlavors.
   */
  public static final DataFlavor[] supportedFlavors = { baseFlavor, DataFlavor.stringFlavor };

  /**
   * Stashes the object passed in for future reference
   * 
   * @param data
   */
  public BaseConfigurationTransfer(BaseConfiguration data) {
    // A null argument is stored as is and later handed out as the transfer data.
    this.data = data;
  } // ctor()

  public Object getTransferData(DataFlavor flavor) {
    // Returns a string form for stringFlavor, otherwise the stored object.
    if (DataFlavor.stringFlavor.equals(flavor)) {
      return String.valueOf(data);
    }
    return data;
  } // getTransferData()

  public DataFlavor[] getTransferDataFlavors() {
    return supportedFlavors;
  } // getTransferdataFlavors()

  /**
   * 
   * @param flavor
   * @return true if the flavor's supported
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    for (int dex = 0; dex < supportedFlavors.length; dex++) {
      // Matched with equals, so an equal flavor that is a different instance also counts as
      // supported.
      if (supportedFlavors[dex].equals(flavor)) {
        return true;
      } // if
    } // for
    return false;
  } // isDataFlavorsupported()

} // BaseConfigurationTransfer
