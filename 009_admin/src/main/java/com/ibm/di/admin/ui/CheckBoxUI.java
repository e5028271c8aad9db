package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Provides a GUI component for a boolean associated to a config object.
 */
public class CheckBoxUI extends JCheckBox implements ActionListener,
    MetamergeConfigChangeListener {
    static private final String COPYRIGHT = "Licensed Materials - Property of Examplesoft \n(c) Copyright Examplesoft Corp. 2003, 2006 "
            + "    All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or "
            + "\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";

    private GSConfig config;

    /**
     * Constructor for the CheckBoxUI object.
     * 
     * @param gsc
     *            config to alter
     * @param title
     *            CheckBox label
     */
    public CheckBoxUI(GSConfig gsc, String title) {
        super(title);
        config = gsc;
        // The box is set from the config before listening, so its initial state matches the stored
        // value.
        updateCB();
        addActionListener(this);
        gsc.addListener(this);
    }

    /**
     * Updates the CheckBox to reflect the config value.
     */
    public void updateCB() {
        if (config == null) {
            return;
        }
        Object obj = config.getValue();
        if (obj instanceof Boolean) {
            setSelected(((Boolean) obj).booleanValue());
        }
        else {
            if (obj != null) {
                // For non-Boolean values only the exact string "true" selects the box. A null
                // value leaves the box as it is.
                setSelected(obj.toString().equals("true"));
            }
        }
    }

    /**
     * Callback method for user action notification.
     * 
     * @param e
     *            the <code>ActionEvent</code> object
     */
    public void actionPerformed(ActionEvent e) {
        // The listener is detached while writing, so this box's own change doesn't come back
        // through configurationChanged. It is re-attached afterwards.
        config.removeListener(this);
        config.setValue(new Boolean(isSelected()));
        config.addListener(this);
    }

    /**
     * Notifies the UI when the attached config has changed.
     */
    public void configurationChanged(MetamergeConfigChange msg) {
        updateCB();
    }

}
