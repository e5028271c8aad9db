/*
 * Builds a panel with an orange band of one blank label at the top, a toolbar in the center and a
 * white band at the bottom. Util.createToolBar builds the toolbar from the resource id and wires
 * its buttons to the given listener. getToolBar lets callers reach the toolbar, for example to add
 * buttons.
 */
package com.ibm.di.admin.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A ribbon with an orange band above a horizontal
 * toolbar of buttons.
 */

public class MetamergeRibbon extends JPanel
{

    public static Color gray = new Color(0x66, 0x66, 0x66);
    public static Color ltGray = new Color(0xcc, 0xcc, 0xcc);
    public static Color orange = new Color(0xff, 0x98, 0x00);
    private String resourceID;
    private JToolBar toolBar;


    public MetamergeRibbon(ActionListener actListen, String resourceID)
    {
        super();
        this.setLayout(new BorderLayout());
        this.resourceID = resourceID;
        JPanel orangePanel = new JPanel(new BorderLayout());
        orangePanel.setBackground(orange);
        orangePanel.add(new JLabel(" "));
        add("North", orangePanel);
        toolBar = Util.createToolBar(actListen, resourceID);
        // Added without a constraint, so BorderLayout places the toolbar in the center between the
        // two bands.
        add(toolBar);
        JPanel clearPanel = new JPanel(new BorderLayout());
        clearPanel.setBackground(Color.white);
        clearPanel.add(new JLabel(" "));
        add("South", clearPanel);
    }

    public JToolBar getToolBar()
    {
        return toolBar;
    }
}
