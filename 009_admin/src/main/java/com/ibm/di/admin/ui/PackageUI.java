/*
 * Package editor panel: it ensures the container has an "Info" configuration, shows it with the
 * "PackageInfo" form plus two tables of the container's "Operations" and "Resources" entries, and
 * saves the whole configuration. The panel listens to Info, and each change there re-evaluates the
 * save button and either points the provider URL at packages/<packageid>.xml or clears it. doSave
 * asks for a file when no usable location exists, commits the configuration and registers the
 * saved file as a package. onPanelClosing offers to save unsaved changes and returns false when
 * that save fails or is cancelled.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.icu.text.SimpleDateFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Context;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class PackageUI extends BaseUI implements ActionListener, MetamergeConfigChangeListener {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n" //$NON-NLS-1$
            + "(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n"; //$NON-NLS-1$

    private ContainerConfig config;
    private BaseConfiguration pkg;
    private JButton saveButton;
    /**
     * One chooser, opened on the "packages" directory under the working directory, is shared by
     * every PackageUI; the static block creates that directory if it is missing.
     */
    private static final JFileChooser fc;
    /**
     * Column classes are looked up once and cached here by the table models.
     */
    static Class stringClass;
    static Class booleanClass;
    static {
        File packagePath = new File("packages"); //$NON-NLS-1$
        if (!packagePath.exists()) packagePath.mkdirs();
        fc = new JFileChooser(packagePath);
    }

    public void createUI() {
        config = (ContainerConfig) getConfig();
        this.setLayout(new BorderLayout());

        //=============================================
        // Make sure we have the placeholder
        // for the package parameters (Info)
        //=============================================
        pkg = (BaseConfiguration) config.getConfig("Info"); //$NON-NLS-1$
        // When "Info" is missing, it is created and stamped with today's "date" in yyyy-MM-dd
        // form. This panel listens for its changes.
        if (pkg == null) {
            pkg = new BaseConfigurationImpl();
            try {
                pkg.setName("Info"); //$NON-NLS-1$
            } catch (Exception e) {
                //=============================
                // We can safely ignore this exception.
                // as it will not happen.
                //=============================
            }
            config.addConfig(pkg);
            pkg.setParameter("date", (new SimpleDateFormat("yyyy-MM-dd")).format(new Date())); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Registered before the form is built, so form edits to Info reach configurationChanged.
        pkg.addListener(this);
        config.getMetamergeConfig().setModified(true);
        TreeMap panels = new TreeMap();
        // Both tables sit in scroll panes fixed at 100 by 100, so they scroll instead of growing
        // the form.
        panels.put("operations", new CompactScrollPane(new JTable(new OperationsModel()))); //$NON-NLS-1$
        panels.put("resources", new CompactScrollPane(new JTable(new ResourcesModel()))); //$NON-NLS-1$
        try {
            add("Center", Util.getForm(pkg, "PackageInfo", panels)); //$NON-NLS-1$
        } catch (Exception e) {
            Util.messageError(e);
        }
        // The modified flag is cleared after the form is built, so creating Info, stamping its
        // date or any change made while the form is set up does not count as unsaved work.
        config.getMetamergeConfig().setModified(false);
    }

    public void addTitledPanelBar(JPanel bar) {
        // The save button exists only after this runs; configurationChanged checks it for null
        // before using it.
        saveButton = Util.addButton(this, "PackageUI.Save"); //$NON-NLS-1$
        saveButton.setEnabled(saveEnabled());
        bar.add(saveButton);
    }

    /* (non-Javadoc)
     * @see com.ibm.di.admin.ui.BaseUI#onPanelClosing()
     */
    public boolean onPanelClosing() {
        // Returns true when nothing is modified or the user declines to save; otherwise it returns
        // doSave's result, which is false on cancel, a declined overwrite or an error.
        if(config.getMetamergeConfig().getModified() && Util.ask(Resource.getString("PackageUI.SaveChanges"))) //$NON-NLS-1$
            return doSave();            
        return true;
    }

    private boolean saveEnabled() {
        try {
            // Saving needs unsaved changes and a non-blank "packageid"; any exception counts as
            // not savable.
            if (!config.getMetamergeConfig().getModified()) return false;
            String s = pkg.getStringParameter("packageid"); //$NON-NLS-1$
            if (s == null || s.trim().length() == 0) return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean doSave() {
        try {
            File file;
            String url = (String) config.getMetamergeConfig().getDriverParameter(Context.PROVIDER_URL);
            file = new File("" + config.getMetamergeConfig()); //$NON-NLS-1$
            // The save dialog is shown when the config's string form names a directory or no
            // provider URL is set. The chosen file name, without ".xml", becomes "packageid".
            if (file.isDirectory() || url == null || url.trim().length() == 0) {
                // Cancelling the dialog aborts the save and leaves packageid as it was.
                if (fc.showSaveDialog(PackageUI.this) == JFileChooser.CANCEL_OPTION) return false;
                file = fc.getSelectedFile();
            	pkg.setStringParameter("packageid", file.getName().replaceFirst("\\.xml$", "")); //$NON-NLS-1$
                // configurationChanged has set the provider URL to packages/<packageid>.xml, where
                // the commit writes; that file is checked and registered.
                file = new File("" + config.getMetamergeConfig()); //$NON-NLS-1$
            }
            // A name without the extension gets ".xml" added, so "packages/mypkg" becomes
            // "packages/mypkg.xml"; this is the file checked for overwrite and registered.
            if (!file.getName().endsWith(".xml")) { //$NON-NLS-1$
                file = new File(file.getAbsolutePath() + ".xml"); //$NON-NLS-1$
            }
            if (file.exists() && !Util.ask(Resource.getString("miadmin.prompt.overwritefile"))) //$NON-NLS-1$
                return false;
            
            //============================================================
            // Everything is good to go
            //============================================================
            config.getMetamergeConfig().commitChanges(null, true);
            // The button state is re-evaluated after the commit, and the absolute path of the file
            // checked above is registered as a package.
            saveButton.setEnabled(saveEnabled());
            MetamergeConfigFactory.addPackage(file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            // Any failure is reported and returns false, which becomes onPanelClosing's result
            // when called from there.
            Util.messageError(e);
            return false;
        }
    }

    public String getTitledPanelTitle() {
        // The title is the configuration's string form, the same string doSave turns into a file
        // path.
        return "" + config.getMetamergeConfig(); //$NON-NLS-1$   
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == saveButton) {
            doSave();
        }
    }

    /**
     * Two-column view of the "Operations" children: a read-only name and an editable "public"
     * flag.
     */
    private class OperationsModel extends AbstractTableModel {
        private ContainerConfig ops;

        public OperationsModel() {
            super();
            ops = (ContainerConfig) config.getConfig("Operations"); //$NON-NLS-1$
        }

        public int getRowCount() {
            return ops.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public boolean isCellEditable(int row, int col) {
            // Only the "public" column is editable; JTable renders its Boolean column class as a
            // check box.
            return col == 1;
        }

        public Class getColumnClass(int col) {
            if (col == 0) {
                if (stringClass == null) {
                    return stringClass = classForName("java.lang.String");
                }
                return stringClass;
            }
            if (booleanClass == null) {
                return booleanClass = classForName("java.lang.Boolean");
            }
            return booleanClass;
        }

        public String getColumnName(int col) {
            if (col == 0) return "Operation"; //$NON-NLS-1$
            return "Public"; //$NON-NLS-1$
        }

        public Object getValueAt(int row, int col) {
            BaseConfiguration cfg = (BaseConfiguration) ops.getConfig(row);
            // A child named "lookup" under a parent whose short name is "Conn" shows as
            // "Conn:lookup"; a missing "public" flag reads as false.
            if (col == 0) return cfg.getParent().getShortName() + ":" + cfg.getStringParameter("name"); //$NON-NLS-1$ //$NON-NLS-2$
            boolean b = cfg.getBooleanParameter("public", false); //$NON-NLS-1$
            return new Boolean(b);
        }

        public void setValueAt(Object val, int row, int col) {
            BaseConfiguration cfg = (BaseConfiguration) ops.getConfig(row);
            // The edited check box value is written straight back to the operation's "public"
            // parameter.
            cfg.setBooleanParameter("public", ((Boolean) val).booleanValue()); //$NON-NLS-1$
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the original as its cause, so
     * getColumnClass needs no checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Read-only listing of the "Resources" children with their "name" and "version" parameters;
     * AbstractTableModel leaves every cell uneditable.
     */
    private class ResourcesModel extends AbstractTableModel {
        private ContainerConfig ops;

        public ResourcesModel() {
            super();
            ops = (ContainerConfig) config.getConfig("Resources"); //$NON-NLS-1$
        }

        public int getRowCount() {
            return ops.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public Class getColumnClass(int col) {
            return stringClass == null ? stringClass = classForName("java.lang.String") : stringClass;
        }

        public String getColumnName(int col) {
            if (col == 0) return "Resource"; //$NON-NLS-1$  
            return "Version"; //$NON-NLS-1$
        }

        public Object getValueAt(int row, int col) {
            BaseConfiguration cfg = (BaseConfiguration) ops.getConfig(row);
            if (col == 0) return cfg.getStringParameter("name"); //$NON-NLS-1$
            return cfg.getStringParameter("version"); //$NON-NLS-1$
        }
    }

    /**
     * Runs on each change to Info.
     */
    public void configurationChanged(MetamergeConfigChange change) {
        if (saveButton != null && pkg != null) {
            saveButton.setEnabled(saveEnabled());
            try {
                String s = pkg.getStringParameter("packageid"); //$NON-NLS-1$
                    // While saving is disabled, a blank packageid clears the provider URL so
                    // doSave falls back to the file chooser, and a set packageid leaves the URL
                    // alone; while enabled, the URL becomes the absolute path of
                    // packages/<packageid>.xml, so "mypkg" gives .../packages/mypkg.xml.
                    if (!saveEnabled()) {
                        if (s == null || s.trim().length() == 0)
                    config.getMetamergeConfig().setDriverParameter(Context.PROVIDER_URL, "");  //$NON-NLS-1$
                    } else {
                        File file = new File("packages/" + pkg.getStringParameter("packageid") + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        config.getMetamergeConfig().setDriverParameter(Context.PROVIDER_URL, file.getAbsolutePath());
                    }
                } catch(Exception ex) {}
            // Announces the packageid as the new panel title.
            firePropertyChange("imbdi.prop.title", "", pkg.getStringParameter("packageid")); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    private class CompactScrollPane extends JScrollPane {
        public CompactScrollPane(Component view) {
            super(view);
        }

        /**
         * A fixed preferred size keeps the tables from sizing the form to their full contents.
         */
        public Dimension getPreferredSize() {
            return new Dimension(100, 100);
        }
    }
}
