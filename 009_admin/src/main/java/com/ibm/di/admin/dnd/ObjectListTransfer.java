package com.ibm.di.admin.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;

/**
 * This wraps a list of objects, and optionally a list of files, into a
 * "Transferable" that allows them to be cut/copied/pasted to the system
 * clipboard or dragged/dropped to other swing components...
 * 
 */

public class ObjectListTransfer implements Transferable {
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private ArrayList list;
  /**
   * Stays null when the one-argument constructor is used.
   */
  private ArrayList filelist;

  public ObjectListTransfer(Object[] list) {
    this.list = new ArrayList();
    // A null array throws NullPointerException; elements are kept by reference.
    for (int dex = 0; dex < list.length; dex++) {
      this.list.add(list[dex]);
    } // for
  } // ctor()

  /**
   * also keeps the given files, returned for the java file list flavor
   * 
   * @param list
   * @param fileList
   */
  public ObjectListTransfer(Object[] list, File[] fileList) {
    this(list);
    filelist = new ArrayList();
    // A null file array throws here, after the object list is already built.
    for (int dex = 0; dex < fileList.length; dex++) {
      filelist.add(fileList[dex]);
    } // for
  } // ctor()

  public Object getTransferData(DataFlavor flavor) {
    // Matched by identity: only the shared javaFileListFlavor instance gets the files, which is
    // null if none were given. Every other flavor gets the object list.
    if (flavor == DataFlavor.javaFileListFlavor) {
      return filelist;
    }
    return list;
  } // getTransferData()

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // The string flavor is advertised, plus the file list flavor when files were given,
    // matching getTransferDataFlavors.
    return flavor == DataFlavor.stringFlavor
        || (filelist != null && flavor == DataFlavor.javaFileListFlavor);
  } // isDataFlavorsupported()

  public DataFlavor[] getTransferDataFlavors() {
    if (filelist != null) {
      return new DataFlavor[] { DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor };
    }
    DataFlavor[] retval = { DataFlavor.stringFlavor };
    return retval;
  } // getTransferdataFlavors()

} // ObjectListTransfer
