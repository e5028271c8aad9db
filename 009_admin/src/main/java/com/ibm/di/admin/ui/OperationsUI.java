/*
 * Editor for a configuration's list of operations, shown inside the "ConnectorOperations" form. A
 * list backed by OperationsModel sits above a toolbar whose buttons add an operation by name,
 * delete the selected ones after confirmation, or, for a connector configuration, instantiate the
 * connector's class and let it query its operations. Changes are followed by model.fireupdate,
 * which reloads the names from the operations config.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.OperationsConfig;
import com.ibm.di.connector.ConnectorInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class OperationsUI extends BaseUI implements ActionListener {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n" //$NON-NLS-1$
            + "(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n"; //$NON-NLS-1$

    private OperationsConfig operations;
    private OperationsModel model;
    private JList list;

    public OperationsUI(BaseConfiguration cfg) {
        super(cfg);
        createUI();
    }

    public void createUI() {
        TreeMap panels;
        // Must be set before operPanel runs, because the OperationsModel constructor reads it.
        operations = (OperationsConfig) getConfig();
        this.setLayout(new BorderLayout());
        panels = new TreeMap();
        // Util.getForm receives the list panel under the key "operations", together with the form
        // name.
        panels.put("operations", operPanel()); //$NON-NLS-1$
        try {
            add("Center", Util.getForm(operations, "ConnectorOperations", panels)); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            Util.messageError(e);
        }

    }

    public JPanel operPanel() {
        JPanel sub = new JPanel(new BorderLayout());
        list = new JList(model = new OperationsModel());
        sub.add("Center", new JScrollPane(list)); //$NON-NLS-1$
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        JButton button;
        // Button labels double as action commands: actionPerformed matches " + " and " - "
        // including the spaces, and treats any other command as the localised query button.
        button = new JButton(" + "); //$NON-NLS-1$
        button.addActionListener(this);
        bar.add(button);
        button = new JButton(" - "); //$NON-NLS-1$
        button.addActionListener(this);
        bar.add(button);
        button = new JButton(" " + Resource.getString("OperationsUI.Query.label") + " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        button.addActionListener(this);
        bar.add(button);
        sub.add("South", bar); //$NON-NLS-1$
        return sub;
    }

    public void actionPerformed(ActionEvent ev) {
        String name;
        ConnectorInterface ci;
        if (ev.getActionCommand().equals(" + ")) { //$NON-NLS-1$
            name = Util.inputText(Resource.getString("SimpleListUI.prompt.Add")); //$NON-NLS-1$
            // Null means the input prompt was cancelled.
            if (name == null) return;
            try {
                operations.createOperation(name);
                model.fireupdate();
            } catch (Exception e) {
                Util.messageError(e);
            }
        } else if (ev.getActionCommand().equals(" - ")) { //$NON-NLS-1$
            Object[] select = list.getSelectedValues();
            if (select == null || select.length == 0) return;
            name = Resource.getString("SimpleListUI.prompt.Delete"); //$NON-NLS-1$
            if (!Util.ask(name)) return;
            for (int i = 0; i < select.length; i++) {
                // Each selected entry is a short name from getElementAt, removed from the
                // operations container.
                operations.getOperations().removeConfig((String) select[i], false);
            }
            model.fireupdate();
        } else if (operations instanceof ConnectorConfig) {
            try {
                String driver = ((ConnectorConfig) operations).getConnectionConfig().getJavaClass();
                // The connector class comes from the connection's Java class name and is built
                // through its no-argument constructor.
                Class connector = Class.forName(driver);
                ci = (ConnectorInterface) connector.newInstance();
                try {
                    ci.queryOperations((ConnectorConfig) operations);
                } finally {
                    ci.terminate();
                }
            } catch (Exception e) {
                Util.messageError(e);
            }
            model.fireupdate();
        }
    }

    public class OperationsModel extends AbstractListModel {
        /**
         * The <code>List</code> of elements displayed in this list.
         */
        private List contents;

        public OperationsModel() {
            super();
            contents = new ArrayList();
            // Loads the names right away, so the list shows them as soon as it is created.
            fireupdate();
        }

        public void fireupdate() {
            // The configuration's own operations come first, then the same list is passed to
            // getInheritedConfigurations.
            contents = operations.getOperations().getConfigurations(null);
            operations.getOperations().getInheritedConfigurations(contents);
            fireContentsChanged(this, 0, getSize());
        }

        public int getSize() {
            return contents.size();
        }

        public Object getElementAt(int i) {
            // Rows show each configuration's short name, which is also what the delete branch
            // passes to removeConfig.
            return ((BaseConfiguration) contents.get(i)).getShortName();
        }
    }

}
