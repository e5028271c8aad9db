/*
 * Shows installed packages in a two-column table, package id and path, read fresh from
 * MetamergeConfigFactory.getPackages() on every model call. New packages come from the file
 * chooser ("general.insert") or from files dropped on the table; both paths use importPackage,
 * which copies each file into the relative "packages" directory and registers it. "general.delete"
 * deletes the chosen package files and unregisters them. Dropped lists of item names are published
 * instead, and the result, like a double-clicked row, is opened through addConfiguration. The
 * table model listens for namespace events and fires row inserts and deletes so the view follows
 * the factory's list.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.ui.CopyPasteSupport;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.function.UserFunctions;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A component that lists the content of the /packages directory
 * and allows you to import new pacakges from anywhere.
 *
 */
public class PackagesTree extends JPanel
    implements ActionListener, DropTargetListener {

    private JTable table;
    private PackagesModel model;
    private miadmin admin;

    /**
     * Starts in the working directory and is kept as a field, so later dialogs open in the
     * directory last used.
     */
    private JFileChooser fc = new JFileChooser(new File("."));


    public PackagesTree(miadmin admin) {
        this.admin = admin;
        createUI();
    }

    public void createUI() {
        model = new PackagesModel();
        table = new JTable(model);
        table.addMouseListener(
            new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double click with no row selected passes -1, which getConfigAt turns into
                    // null, so nothing opens.
                    if (e.getClickCount() > 1) {
                        openItem(table.getSelectedRow());
                    }
                }
            }
        );
        JScrollPane scroll = new JScrollPane(table);

        // Both the table and its scroll pane accept drops; each DropTarget attaches itself to its
        // component, so reusing the variable leaves both active.
        DropTarget drop = new DropTarget(table, this);
        drop = new DropTarget(scroll, this);

        // Attached to both components under the same key, as with the drop targets.
        CopyPasteSupport copy = new CopyPasteSupport(this, table, "miadmin.packagestree");
        copy = new CopyPasteSupport(this, scroll, "miadmin.packagestree");

        setLayout(new BorderLayout());
        add("Center", scroll);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals("general.insert")) {
            // Several files can be chosen at once; cancelling the dialog imports nothing.
            fc.setMultiSelectionEnabled(true);

            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                importPackage(fc.getSelectedFiles());

        } else if (cmd.equals("general.delete")) {
            int sel[] = table.getSelectedRows();
            if (sel.length == 0)
                return;

            // Get the pcks
            MetamergeConfig pcks[] = new MetamergeConfig[sel.length];
            String msg = "";
            for (int s = 0; s < sel.length; s++) {
                pcks[s] = model.getConfigAt(sel[s]);
                // Each package's toString is shown here and is also used below as its file path.
                msg += pcks[s] + "\n";
            }

            if (Util.ask(Resource.getString("general.delete.tooltip") + "\n" + msg)) {
                for (int s = 0; s < sel.length; s++) {
                    File file = new File(pcks[s].toString());

                    // A package is unregistered only when its file existed and was deleted;
                    // otherwise it is skipped without a message.
                    if (file.exists()) {
                        if (file.delete()) {
                            try {
                                MetamergeConfigFactory.removePackage(pcks[s]);
                            } catch (Exception ex) {
                                Util.messageError(ex);
                            }
                        }
                    }
                }
            }
        }
    }


    private void importPackage(File files[]) {
        String namespaces[] = new String[files.length];
        UserFunctions u = new UserFunctions();
        boolean keepReplacing = false;

        for (int x = 0; x < files.length; x++) {
            File targetFile = new File("packages/" + files[x].getName());

            // Once "replace all" is ticked, later existing targets are overwritten without asking.
            if (targetFile.exists() && keepReplacing == false) {
                JCheckBox keepRBox = new JCheckBox(Resource.getString("LibraryUI.ReplaceAll"));
                keepRBox.setSelected(false);

                String quest = Resource.getString("LibraryTree.replace.existing.ask")
                               + "\n--> " + targetFile;

                // Answer 1 replaces, 2 skips this file and 3 stops the whole import; any other
                // value falls through and replaces.
                switch (Util.askWithComponent(quest, keepRBox)) {
                case 1:
                    keepReplacing = keepRBox.isSelected();
                    break;

                case 2:
                    continue;

                case 3:
                    return;
                }
            }

            try {
                // Either it's not already there or we want to replace it
                if (u.copyFile(files[x].getAbsolutePath(),
                               targetFile.getAbsolutePath(),
                               true)) {
                    // Add the new pck into metamerge's list of packages
                    namespaces[x] = MetamergeConfigFactory.addPackage(targetFile.getAbsolutePath());

                    // A null namespace counts as a failed load of the copied file.
                    Object ns = MetamergeConfigFactory.getNamespace(namespaces[x]);

                    if (ns != null)
                        continue; // Everything legit, keep going

                    // Must be a corrupt pck, so drop it.
                    targetFile.delete();
                    throw new Exception(targetFile + ": " + namespaces[x]);
                }

                // Reached only when copyFile returns false, since a successful load continues the
                // loop above.
                throw new Exception("Could not copy: " + files[x] + " -> " + targetFile);

            } catch (Exception ex) {
                Util.messageError(ex);
            }
        }
    }


    /**
     * Looks up the package at the given row
     * and opens an editor window up to edit it.
     *
     */
    public void openItem(int row) {
        // Null when the row is out of range, including -1.
        MetamergeConfig mc = model.getConfigAt(row);

        if (mc != null) {
            admin.addConfiguration(mc);
        }
    }


    ///////////// DRAG AND DROP CODE


    public void dragEnter(DropTargetDragEvent dtde) {}
    public void dragExit(DropTargetEvent dte) {}
    public void dropActionChanged(DropTargetDragEvent dtde) {}
    public void dragOver(DropTargetDragEvent dtde) {
        // Every drag is accepted as copy or move; drop decides what is actually handled.
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    public void drop(DropTargetDropEvent evt) {
        try {
            // String data is checked before file lists; any exception prints its trace and rejects
            // the drop.
            if (evt.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                evt.acceptDrop(DnDConstants.ACTION_COPY);

                Object dropped = evt.getTransferable().getTransferData(
                                     DataFlavor.stringFlavor);

                // Only a List payload is published; any other string data still completes the drop
                // without action.
                if (dropped instanceof java.util.List) {
                    java.util.List list = (java.util.List)dropped;

                    // The user dropped a list of item names, so publish
                    // them now.
                    ArrayList publishMe = new ArrayList();

                    for (int x = 0; x < list.size(); x++) {
                        // Each dropped name is looked up with a null first argument before the
                        // whole list is published.
                        publishMe.add(MetamergeConfigFactory.lookup(null, list.get(x)));
                    }

                    MetamergeConfig mc = Publish.publish(publishMe, "");

                    if (mc != null) {
                        admin.addConfiguration(mc);
                    }
                }
                evt.dropComplete(true);
            } else if (evt.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor)) {
                evt.acceptDrop(DnDConstants.ACTION_COPY);

                // Get a useful list
                java.util.List fileList = (java.util.List)evt.getTransferable().getTransferData(
                                              java.awt.datatransfer.DataFlavor.javaFileListFlavor);

                // Now we have to loop through all of the chosen files,
                // copy each one to the packages directory, and inform
                // metamerge that a new item exists.
                File list[] = (File[])fileList.toArray(new File[0]);

                importPackage(list);
                evt.dropComplete(true);
            } else {
                evt.rejectDrop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            evt.rejectDrop();
        }
    }


    /**
     * Keeps no cached rows; every call asks the factory, so row order is the factory's list order.
     */
    private class PackagesModel extends AbstractTableModel
        implements ActionListener {

        /**
         * Column 0 shows the package id, column 1 the path.
         */
        private String LABEL[] = new String[] { "Package", "Path" };

        public PackagesModel() {
            MetamergeConfigFactory.addNamespaceListener(this);
        }

        public int getColumnCount() {
            return LABEL.length;
        }

        public String getColumnName(int col) {
            return LABEL[col];
        }

        public int getRowCount() {
            // Any failure to read the list shows an empty table.
            try {
                return MetamergeConfigFactory.getPackages().size();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }


        public MetamergeConfig getConfigAt(int row) {
            // Get the package located at row, or null
            try {
                List v = MetamergeConfigFactory.getPackages();

                return (MetamergeConfig)v.get(row);

            } catch (Exception e) {
                return null;
            }
        }


        /**
         * Column 0 follows the "Package" container to its "Info" config and reads "packageid";
         * column 1 resolves the PROVIDER_URL driver parameter against the working directory. The
         * path is built before the column check, so a failure there affects both columns, and any
         * exception is shown as text in the cell.
         */
        public Object getValueAt(int row, int col) {
            try {
                MetamergeConfig mc = getConfigAt(row);

                File path = new File("" + mc.getDriverParameter(Context.PROVIDER_URL));

                if (col == 0) {
                    // Return the package name
                    ContainerConfig pack = (ContainerConfig)mc.lookup("Package");
                    return pack.getConfig("Info").getStringParameter("packageid");
                } else {
                    return path.getAbsolutePath();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
        }


        /**
         * Returns -1 when the config is absent or the list cannot be read.
         */
        public int indexOf(MetamergeConfig mc) {
            try {
                List packs = MetamergeConfigFactory.getPackages();
                return packs.indexOf(mc);
            } catch (Exception e) {
                return -1;
            }
        }


        public void actionPerformed(ActionEvent e) {
            if (!(e instanceof com.ibm.di.config.interfaces.NamespaceEvent)) return;

            com.ibm.di.config.interfaces.NamespaceEvent ne = (com.ibm.di.config.interfaces.NamespaceEvent)e;

            // When the event's config is not in the current list, row is -1 and no table event
            // fires.
            int row = indexOf(ne.getMc());

            if (row == -1) return;

            if (ne.isAdded())
                fireTableRowsInserted(row, row);
            else
                fireTableRowsDeleted(row, row);
        }
    }
}
