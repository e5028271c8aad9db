package com.ibm.di.admin.dnd;

import com.ibm.di.config.interfaces.BaseConfiguration;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

/**
 * This wraps a list of objects into a "Transferable" that allows them to be
 * cut/copied/pasted to the system clipboard or dragged/dropped to other swing
 * components that understand BaseConfiguration objects dragged as a list...
 * 
 */

public class BaseConfigListTransfer implements Transferable {
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  /**
   * Holds the transferred objects; both constructors fill it with a fresh list, so later changes
   * to the caller's array are not seen.
   */
  private List data;

  /**
   * The data flavor under which the list of configuration objects is offered.
   */
  public static final DataFlavor baseConfigListFlavor = new DataFlavor(List.class,
      "IBM TDI Configuration Objects");

  /**
   * Shared by all instances and handed out as is by getTransferDataFlavors, so changing an entry
   * changes it for every transfer.
   */
  public static final DataFlavor[] supportedFlavors = { baseConfigListFlavor, DataFlavor.stringFlavor };

  /**
   * only builds objects with a single Object in them
   */
  public BaseConfigListTransfer(BaseConfiguration elem) {
    // A null element still gives a one-entry list holding null.
    data = new ArrayList();
    data.add(elem);
  }

  /**
   * 
   * @param list
   *          the objects to transfer
   */

  public BaseConfigListTransfer(Object[] list) {
    ArrayList pastelist = new ArrayList();
    // A null array throws NullPointerException; an empty one gives an empty list. Elements are
    // kept by reference, not copied.
    for (int dex = 0; dex < list.length; dex++) {
      pastelist.add(list[dex]);
    } // for

    data = pastelist;
  } // ctor()

  public Object getTransferData(DataFlavor flavor) {
    // Matched by identity: only the shared stringFlavor instance gets the text form, e.g. "[a, b]"
    // from the list's toString. Any other flavor gets the list itself.
    if (flavor == DataFlavor.stringFlavor) {
      return "" + data;
    } else {
      return data;
    } // else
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
      // Matched with equals, unlike getTransferData, so an equal flavor that is a different
      // instance is still reported as supported.
      if (supportedFlavors[dex].equals(flavor)) {
        return true;
      } // if
    } // for
    return false;
  } // isDataFlavorsupported()

}
