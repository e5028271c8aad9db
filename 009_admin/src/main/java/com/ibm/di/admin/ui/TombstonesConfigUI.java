package com.ibm.di.admin.ui;

import com.ibm.di.config.interfaces.MetamergeConfig;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class TombstonesConfigUI extends BaseUI implements ActionListener{

    public TombstonesConfigUI()
    {
        super();
    }

    /**
     * Constructor which sets the configurationObject to edit
     */
    public TombstonesConfigUI(MetamergeConfig config)
    {
        super(config);
    }

    /**
     * Lays out the userinterface for this idi object
     */
    public void createUI() throws Exception
    {
        setLayout(new BorderLayout());
        try {
            // The form is chosen by the config's runtime class name. On failure the error is shown
            // and the panel is left empty.
            add(BorderLayout.CENTER,Util.getForm(getConfig(),getConfig().getClass().getName()));
        }catch (Exception e) {
            Util.messageError(e);
        }
    }

    /**
     * Handles the user interaction; shows the help when requested.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Only the help command is handled; other commands are ignored.
        if ("general.help".equals(e.getActionCommand()))
           Util.showHelp("TOMBSTONES");
    }

    public void addTitledPanelBar(JPanel panel)
    {
        // Called reflectively by TitledPanel to put the help toolbar in its header.
        panel.add(Util.createToolBar(this,"Help.toolbar"));
    }
}
