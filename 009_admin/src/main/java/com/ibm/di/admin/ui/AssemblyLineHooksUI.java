/*
 * Shows an assembly line's hooks as a list beside a card area: each hook name gets a HookItemUI
 * card bound to the shared HooksConfig, and a read-only HTML page describing the data flow sits
 * between the startcycle and epilog hooks. The list order follows the order of the addItem calls.
 * The renderer shows enabled hooks in bold, and the card panel listens on the hooks config for
 * changes.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ResourceItem;
import com.ibm.di.admin.UserPreferences;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.HooksConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTextPane;

public class AssemblyLineHooksUI extends BaseUI
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor \n" +
        "(c) Copyright Example Vendor Inc. 2003, 2006     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

    private ListCardPanel lcp;
    private HooksConfig hooks;

    /**
     * Leaves hooks and the card panel null; createUI needs hooks set, as the other constructor
     * does.
     */
    public AssemblyLineHooksUI()
    {
    }

    public AssemblyLineHooksUI(AssemblyLineConfig config)
    {
        super(config);
        hooks = config.getHooks();
        createUI();
    }

    public void createUI()
    {
        setLayout(new BorderLayout());
        lcp = new ListCardPanel();
        
        addHook("prolog0");
        addHook("prolog");
        addHook("startcycle");
        JTextPane jtp = new JTextPane();
        jtp.setEditable(false);
        jtp.setContentType("text/html");
        jtp.setText(Resource.getDocument("templates/MainLoop.htm"));
        lcp.addItem(new ResourceItem("assemblylinehooks.dataflow"), jtp);
        addHook("epilog");
        addHook("epilog2");
        addHook("onsuccess");
        addHook("onfailure");
        addHook("ShutdownScript");

        lcp.setListCellRenderer(new ALHookRenderer());
        
        add("Center", lcp);

        // Must run after all items are added, so the card panel is told about later hook changes.
        hooks.addListener(lcp);
    }

    public void addHook(String name)
    {
        // The label comes from the resource key "assemblylinehooks." plus the hook name, e.g.
        // "assemblylinehooks.epilog".
        lcp.addItem(new ResourceItem("assemblylinehooks."+name),new HookItemUI(hooks,name));
    }

    public class ALHookRenderer	extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value instanceof ResourceItem)
            {
                setText(((ResourceItem)value).getLabel());
                setIcon(((ResourceItem)value).getIcon());
            }
            else
                setText(value.toString());
                
            Font userfont = UserPreferences.getDefaultInstance().getFont("com.ibm.di.admin.theme.font.user");
            // Looks up the card for this list entry; only HookItemUI cards can be enabled, so the
            // data flow page is never bold.
            Object obj = lcp.getItem(value);
            if(obj instanceof HookItemUI && ((HookItemUI) obj).getEnabled())
                setFont(userfont.deriveFont(java.awt.Font.BOLD));
            else
                setFont(userfont);
            return this;
        }
    }
}
