/*
 * Shows the editor for an event handler: a template selector on top and, below it, the handler's
 * form as tabs with a logging tab added. The selector edits the connection config's inherits-from
 * reference, and its action events come back to actionPerformed. That method then rebuilds the
 * form pane and fires an inheritance property change, which the enclosing TitledPanel listens for.
 * Run, debug-run and help toolbar commands go through the same actionPerformed.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Commands;
import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.miadmin;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.EventHandlerConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TriggerUI extends BaseUI implements ActionListener
{
    private JTabbedPane tabs;
    private EventHandlerConfig config;
    private EditorUI prolog;
    private EditorUI epilog;
    private JPanel panel;
    private JComponent connpane;

    public TriggerUI()
    {
        super();
    }

    /**
     * Unlike the no-argument constructor, this one builds the UI at once, so the configuration
     * must be set before createUI reads it.
     */
    public TriggerUI(BaseConfiguration configObject)
    {
        setConfig(configObject);
        createUI();
    }

    public void createUI()
    {
        setLayout(new BorderLayout());
        // The cast sits outside the try, so a configuration that is not an EventHandlerConfig
        // fails here rather than being reported through messageError.
        config = (EventHandlerConfig)getConfig();
        try
        {
            panel = new JPanel(new BorderLayout());
            // 4 selects the event handler components
            Vector cnames = Util.getAvailableSystemComponents(config, 4);
            // A blank first entry lets the user pick no template.
            cnames.insertElementAt("", 0);
            GSConfig gsc = new GSConfig(config.getConnectionConfig(),
                                        "getInheritsFromRef",
                                        "setInheritsFromRef",
                                        String.class);
            ComboBoxUI cb = new ComboBoxUI(gsc, cnames, false);
            // Selections in the combo call actionPerformed with a command that matches none of the
            // named ones, so they reach the rebuild branch there.
            gsc.addActionListener(this);
            panel.add(BorderLayout.NORTH, getSelectorPane("EventHandler.Template.label", cb));
            panel.add(BorderLayout.CENTER, connpane = getConnectionPane());
            add(BorderLayout.CENTER, panel);
        }
        catch (Exception e)
        {
            Util.messageError(e);
        }
    }

    /**
     * TitledPanel calls this by reflection while it builds its header. If this toolbar is the
     * header's only JToolBar, TitledPanel adds its close button to it.
     */
    public void addTitledPanelBar(JPanel panel)
    {
        panel.add(Util.createToolBar(this,"EventHandler.toolbar"));
    }


    public JPanel getSelectorPane(String name, ComboBoxUI cb)
    {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        String temp = Resource.getString(name);

        p.add(new JLabel(temp + ": "));
        p.add(cb);
        return p;
    }

    public JComponent getConnectionPane() throws Exception
    {
        JComponent comp = null;
        String jc = config.getJavaClass();

        if (jc != null)
        {
            comp = Util.getForm(config.getConnectionConfig(), jc);
            // A form whose first child is already a JTabbedPane is reused as the tab container.
            // Otherwise the whole form becomes the single tab of a new one.
            if (comp.getComponent(0) instanceof JTabbedPane)
                tabs = (JTabbedPane)comp.getComponent(0);
            else
            {
               tabs = new JTabbedPane();
               tabs.add(comp);
            }
            // Add the log configuration tab
            tabs.insertTab(Resource.getString("assemblyline.tabs.logging.label"),
                           Resource.getIcon("assemblyline.tabs.logging.icon"),
                           new LogConfigUI(config.getLogConfig()),
                           Resource.getString("assemblyline.tabs.logging.tooltip"),
                           tabs.getTabCount()-1);

            // The logging tab goes in before the last tab: with two form tabs it lands at index 1
            // and the former last tab moves to index 2. The help mapping in actionPerformed relies
            // on this order.
            comp = tabs;
        }
        else
        {
            comp = new JLabel("No eventhandler configuration available");
        }
        return comp;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getActionCommand().equals("RunEventHandler"))
            {
                ((miadmin)Util.getClientProperty("com.ibm.di.admin")).showExecuteTab(config);
            }
            else if (Commands.is(e, "general.run"))
            {
                ((miadmin)Util.getClientProperty("com.ibm.di.admin")).showExecuteTab(config);
            }
            else if(Commands.is(e,"general.rundebug"))
            {
                ((miadmin)Util.getClientProperty("com.ibm.di.admin")).showExecuteTab(config,true);
            }
            else if (Commands.is(e, "general.help"))
            {
                // Help topics are chosen by tab position only, in the order that getConnectionPane
                // builds.
                if (tabs.getSelectedIndex()==0)
                    Util.showHelp("EH_SCRIPT");
                else if (tabs.getSelectedIndex()==1)
                    Util.showHelp("EH_LOGGING");
                else if (tabs.getSelectedIndex()==2)
                    Util.showHelp("EH_CONFIG");
            }
            else
            {
                // Any command not matched above is taken as a template change. The inheritance
                // chain is rebuilt first so the new form reflects the new parent. Then the old
                // pane is swapped out and the panel is revalidated. The property change uses "" as
                // the old value, so Swing sends no event when the new reference is also "" (the
                // blank entry).
                config.setupInheritanceChain();
                panel.remove(connpane);
                panel.add(BorderLayout.CENTER, connpane = getConnectionPane());
                panel.invalidate();
                panel.validate();
                panel.repaint();
                // Fire the property Change these are bound objects
                firePropertyChange( TitledPanel.INHERIT_FROM,
                                    "",
                                    config.getConnectionConfig().getInheritsFromRef());

            }
        }
        catch (Exception ex)
        {
            Util.messageError(ex);
        }
    }

}
