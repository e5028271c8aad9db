/*
 * Panel that turns a schema into an input form: updateSchema discards any earlier form and, for a
 * non-null schema, places the one build produces in the center. build names each item
 * "$initialize.<item name>", labels it with the item name and gives it the item's external syntax,
 * then renders the items with the global form syntax through FormUI, together with the operation
 * configuration given to the constructor.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.config.base.FormConfigImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.FormConfig;
import com.ibm.di.config.interfaces.FormItemConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.SchemaConfig;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OperationInitUI extends JPanel {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n" //$NON-NLS-1$
            + "(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n"; //$NON-NLS-1$

    private FormUI form;
    /**
     * Handed to each FormUI that build creates, alongside the generated form configuration.
     */
    private BaseConfiguration config;
    private String param;
    private JComponent input;


    //==========================================================
    // Constructor
    //==========================================================
    public OperationInitUI(FormUI form2, BaseConfiguration operation, String param) {
        form = form2;
        config = operation;
        this.param = param;
        this.setLayout(new BorderLayout());
    }

    //==========================================================
    // Replaces the input form with one built from the schema
    //==========================================================
    public void updateSchema(SchemaConfig dta) {
        if (input != null) {
            remove(input);
            input = null;
        }
        // A null schema leaves the panel empty.
        if (dta == null) return;
        input = build(dta);
        add("Center", input);
    }

    //==========================================================
    // Builds a form with one "$initialize." item per schema item
    //==========================================================
    public JComponent build(SchemaConfig dta) {
        List names = dta.getItemNames();
        FormConfig cfg = new FormConfigImpl();
        BaseConfiguration syntax;
        FormItemConfig item;
        String syn;
        try {
            for (int i = 0; i < names.size(); i++) {
                syn = dta.getItem(names.get(i)).getExternalSyntax();
                // Items without an external syntax are shown as plain strings.
                if (syn == null) syn = "string"; //$NON-NLS-1$
                item = cfg.newFormItem("$initialize." + names.get(i));
                // A schema item "mail" becomes form item "$initialize.mail" labelled "mail".
                item.setLabel("" + names.get(i));
                item.setSyntax(syn);
            }
            syntax = (BaseConfiguration) MetamergeConfigFactory.lookup(null, "internal:/Forms/__GLOBAL__"); //$NON-NLS-1$
            JComponent panel = new FormUI(syntax, cfg, config);
            return panel;
        } catch (Exception e) {
            // On failure the error is reported and a label with the exception text is returned, so
            // updateSchema still has a component to add.
            Util.messageError(e);
            return new JLabel(e.toString());
        }
    }
}
