/*
 * Swing panel for a namespace configuration: a combo box lists the config driver names from
 * Util.getConfigDriverNames behind an empty first entry, and below it sits the parameter form for
 * the driver the namespace currently uses. Picking a driver in the combo resolves its
 * "system:/Driver/<name>" configuration, writes that configuration's "class" parameter into the
 * namespace as its driver, and rebuilds the form through updateForm. The namespace config must be
 * set before createUI runs, because updateForm casts getConfig() to NamespaceConfig and reads its
 * driver.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Commands;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.NamespaceConfig;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NamespaceConfigUI extends BaseUI implements ActionListener {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n" //$NON-NLS-1$
            + "(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n"; //$NON-NLS-1$

    private JComboBox cbDriver;
    private FormUI form;

    /**
     * Sets neither the config nor the components, so setConfig and then createUI must follow
     * before the panel is usable.
     */
    public NamespaceConfigUI() {
        super();
    }

    public NamespaceConfigUI(NamespaceConfig ns) {
        super();
        setConfig(ns);
        createUI();
    }

    public void createUI() {
        setLayout(new BorderLayout());
        try {
            Vector configList = Util.getConfigDriverNames();
            // The blank entry at index 0 stands for "no driver": updateForm selects it when the
            // namespace has none, and actionPerformed returns early on it.
            configList.insertElementAt("", 0); //$NON-NLS-1$
            cbDriver = new JComboBox(configList);
            cbDriver.addActionListener(this);
        } catch (Exception e) {
            Util.messageError(e);
        }
        JPanel top = new JPanel();
        top.add(new JLabel(Resource.getString("Namespace.selectdriver.title"))); //$NON-NLS-1$
        top.add(cbDriver);
        add("North", top); //$NON-NLS-1$
        updateForm();
    }

    public void addTitledPanelBar(JPanel bar) {
        // The toolbar reports its commands to this panel, which is how the help command reaches
        // actionPerformed.
        bar.add(Util.createToolBar(this, "includes.toolbar")); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();
        if (Commands.is(ev, "general.help")) { //$NON-NLS-1$
            Util.showHelp("INCLUDE"); //$NON-NLS-1$
            return;
        }
        try {
            String className;
            String driverName = (String) cbDriver.getSelectedItem();
            if (driverName == null || driverName.equals("")) //$NON-NLS-1$
                return;
            // Any action other than help is treated as a driver choice from the combo box; a
            // lookup that throws is reported and leaves the namespace driver unchanged.
            BaseConfiguration cfg = (BaseConfiguration) MetamergeConfigFactory.lookup(null, "system:/Driver/" + driverName); //$NON-NLS-1$
            NamespaceConfig ns = (NamespaceConfig) getConfig();
            className = cfg.getStringParameter("class"); //$NON-NLS-1$
            ns.setDriver(className);
            updateForm();
        } catch (Exception e) {
            Util.messageError(e);
        }
    }

    public void updateForm() {
        NamespaceConfig ns = (NamespaceConfig) getConfig();
        String driver = ns.getDriver();
        if (driver == null) {
            cbDriver.setSelectedIndex(0);
        } else {
            // The XML config driver class is swapped for the XMLNameSpace name before the form
            // lookup; any other driver class goes to Util.getForm unchanged.
            if (driver.equals("com.ibm.di.config.xml.MetamergeConfigXML")) //$NON-NLS-1$
                driver = "com.ibm.di.admin.ui.XMLNameSpace"; //$NON-NLS-1$
            try {
                // The previous form is removed first so only one form occupies the center, and the
                // invalidate, validate and repaint calls make the swap visible at once.
                if (form != null)
                    remove(form);
                add("Center", form = Util.getForm(getConfig(), driver)); //$NON-NLS-1$
                invalidate();
                validate();
                repaint();
            } catch (Exception e) {
                Util.messageError(e);
            }
        }
    }
}
