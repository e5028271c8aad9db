package com.ibm.di.admin.ui;

import com.ibm.di.admin.OpenWindowsMenu;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.UserInterface;
import com.ibm.di.admin.action.BaseAction;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.xml.MetamergeConfigFS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel with a clickable title bar above a content component. Optional hooks on the content
 * (onPanelClosing, addTitledPanelBar, getTitledPanelTitle) are found by reflection, so the content
 * needs no common interface.
 */
public class TitledPanel extends JPanel implements PropertyChangeListener,
                                                   MetamergeConfigChangeListener
{
    private Color bgColor = MetamergeRibbon.gray;
    private Color fgColor = Color.white;

    private JComponent contentPane;
    private String name;
    private String oldName = null; 
    private String type; 
    private Icon icon;
    private UserInterface ui;
    private Object editingConfig = null;
    private JLabel label;
    private ActionListener listener; 
    private ChangeListener titleListener;
    private boolean windowMenuItem;
    
    /*
     * Creates a contentPane with a title panel heading above the passed in component
     */
    public TitledPanel(ActionListener listener, UserInterface ui, String name, JComponent contentPane)
    {
        this(listener, ui, name, contentPane, true);
    }
    public TitledPanel(ActionListener listener, UserInterface ui, String name, 
                       JComponent contentPane, boolean windowMenuItem)
    {
        // These fields must be set before northPanel runs below, because it reads contentPane and
        // windowMenuItem through the reflective hooks and the close button choice.
        this.contentPane = contentPane;
        this.ui = ui;
        this.name = name;
        this.listener = listener;
        this.windowMenuItem = windowMenuItem;
        
        setLayout(new BorderLayout());
        add(BorderLayout.NORTH, northPanel(listener, name));
        add(BorderLayout.CENTER, contentPane);
        if (windowMenuItem)
            OpenWindowsMenu.addPanel(this);
        // Registered after the header exists, so a title property change from the content can
        // update the label at once.
        contentPane.addPropertyChangeListener(this);
    }

    /**
     * Checks to see if any changes need to be saved
     * 
     * This should only be called if the panel will actually be closed
     * 
     * 
     * @return true if changes have been saved or no changes need to be saved,
     *         false if there are unsaved changes that prevents this panel from
     *         being closed
     */
    public boolean closePanel()
    {
        boolean yes = false;

        // If the content vetoes closing, no save prompt is shown and false is returned.
        if (canCloseChildPanel())
        {
            if (editingConfig instanceof BaseConfiguration)
            {
                MetamergeConfig fs = ((BaseConfiguration)editingConfig).getMetamergeConfig();
                // The prompt appears only for a MetamergeConfigFS with unsaved modifications; any
                // other config closes without asking.
                if ((fs instanceof MetamergeConfigFS) && fs.getModified())
                {
                    String msg = Resource.getString("miadmin.savechanges") + "\n" + fs.toString();
                    // A response other than 0, 1 or 2 leaves yes false, which keeps the panel
                    // open.
                    int response = Util.confirm(msg);
                    switch (response)
                    {
                        case 0: // yes
                            try{
                                // A failed commit shows the error and returns false, so the panel
                                // stays open with its changes.
                                fs.commitChanges(null,true);
                                yes = true;
                            }catch (Exception e){
                                Util.messageError(e);
                                yes = false;
                            }
                            break;
                        case 1: // no
                            yes = true;
                            break;
                        case 2: // cancel
                            yes = false;
                            break;
                    }}           
                else
                    yes = true ;
            }
            else
                yes = true;
        }
        if (yes && windowMenuItem)
            OpenWindowsMenu.removePanel(this);
        return yes;
    }
    /**
     * Returns if the given object is the config being edited in this panel.
     */
    public boolean isEditingConfig(Object obj)
    {
        return editingConfig == obj;
    }

    /**
     * Returns the editing config for this titled panel. This is set by the setEditingConfig
     * method.
     */
    public Object getEditingConfig()
    {
        return editingConfig;
    }

    /**
     * Sets the object being edited in this TitledPanel
     */
    public void setEditingConfig(Object obj)
    {
      this.editingConfig = obj;
      if (this.editingConfig instanceof BaseConfiguration)
      { 
        BaseConfiguration base = ((BaseConfiguration)this.editingConfig);
        // The short name captured here is what configurationChanged compares against before
        // retitling the tab.
        oldName = base.getShortName();
        if ( base.getMetamergeConfig() != null){
          // Registering lets configurationChanged be called for changes in the owning config.
          base.getMetamergeConfig().addListener(this);
        }
      }
    } 

    /**
     * Returns the JComponent contained in this TitledPanel (not including the TitledPanelBar)
     */
    public JComponent getContent()
    {
        return contentPane;
    }

    public String getMenuTitle()
    {
        return name;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public boolean canCloseChildPanel()
    {
        // If the contentPane of the titledpaneluserinterface has a method called onPanelClosing
        // then call it to see if we can close the pane.
        try
        {
            // getDeclaredMethod finds only a method declared on the content's own class, not an
            // inherited one. Any reflection failure, including a missing method, allows closing.
            Method m = contentPane.getClass().getDeclaredMethod("onPanelClosing");
            if (m == null)
                return true;
            Object result = m.invoke(contentPane, new Object[]{});
            // A non-Boolean return, including null, also allows closing.
            if (!(result instanceof Boolean))
                return true;
            return ((Boolean)result).booleanValue();
        }
        catch (Exception e)
        {
            return true;
        }
    }

    /**
     * Adds the panel (bar) to the header of the titled panel
     * 
     * panel - the panel to place in the titled panel header (gets placed in the right)
     */
    public void addTitledPanelBar(JPanel panel)
    {
        try{
            Class[] argtypes= {JPanel.class};
            Object[] args = {panel};
            // getMethod finds public methods, inherited ones included. Content without the method
            // simply adds nothing to the header.
            Method m = contentPane.getClass().getMethod("addTitledPanelBar", argtypes);
            if (m != null)
                m.invoke(contentPane,args);
        }catch (Exception e) {
            //ignore
        }
    }
    
    /**
     * Returns if the panel has a title defined, returns null if it does not.
     */
    public String getNameFromChild()
    {
        try{
            // As with onPanelClosing, only a method declared on the content's own class is found.
            // Any failure yields null, so the caller falls back to another title.
            Method m = contentPane.getClass().getDeclaredMethod("getTitledPanelTitle");
            Object result = null;
            if (m!=null)
                result = m.invoke(contentPane,new Object[]{});
            if (!(result instanceof String))
                return null;
            return (String)result;
        }catch (Exception e) {
            // ignore
            return null;
        }
    }
    
    // Returns the panel at north of a tabbed panel
    public JPanel northPanel(ActionListener alist, String defaultName)
    {
        JPanel panel = new JPanel(new GridLayout(1, 2));   // Holding panel
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));   // Text area
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT)); // for the toolbar
        
        String childName = getNameFromChild();
        // Set or default colors
        panel.setBackground(bgColor);
        panel.setForeground(fgColor);

        leftPanel.setBackground(bgColor);
        leftPanel.setForeground(fgColor);

        rightPanel.setBackground(bgColor);
        rightPanel.setForeground(fgColor);

        // Set the default name to something other than null before search
        String name = ui.getTitle();
        // Title priority: the content's own title, then defaultName, then the user interface
        // title.
        if (childName != null)
            name = childName;
        else if (defaultName != null)
            name = defaultName;
        
        label = new JLabel();
        label.setText(name);

        // Without a small icon, icon stays null and getIcon returns null.
        if(ui.getSmallIcon() != null)
        {
            icon = ui.getSmallIcon();
            label.setIcon(ui.getSmallIcon());
        }

        label.setBackground(bgColor);
        label.setForeground(fgColor);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.setToolTipText(Resource.getString("TitledPanel.reveal.item"));
        // Click-to-synch is wired only when a listener exists; synchObject calls the listener
        // directly.
        if (alist != null)
            label.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // clicking the title synchronizes the edited object
                    synchObject();
                }
            });
        leftPanel.add(label);

        // The content adds its bar first so the check below can put the close button into the
        // content's own toolbar.
        addTitledPanelBar(rightPanel);

        // Close button for the window holding this panel
        JButton button=null;

        if (windowMenuItem)
        {
            button = new JButton(BaseAction.getAction("miadmin.menu.Window.CloseTab",alist));
        }
        else
        {
            button = Util.addButton(alist,"miadmin.menu.Window.CloseTab",true);
        }
        // Clears the action's text so the button shows no label text.
        button.setText("");
        // Put it in a tool bar, reusing the one the content added if there is one
        Component [] comp = rightPanel.getComponents();
        // The toolbar is reused only when the content added exactly one component and it is a
        // JToolBar; otherwise a separate non-floating rollover toolbar is added.
        if ((comp.length == 1) && comp[0] instanceof JToolBar)
        {
            // Just use it
            ((JToolBar)comp[0]).add(button);
        }
        else
        {
            JToolBar tb = new JToolBar();
            tb.add(button);
            tb.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
            tb.setFloatable(false);

            rightPanel.add(tb);
        }

        panel.add(leftPanel);
        panel.add(rightPanel);
        return panel;
    }

    /** Explicitly notifies the listener of this titled panel that it should
     * synch any dirty objects.
     */
    public void synchObject()
    {
        // The event source is the edited config, which may be null if setEditingConfig was never
        // called.
        listener.actionPerformed(new ActionEvent(getEditingConfig(),
                                              ActionEvent.ACTION_PERFORMED,
                                              "TitledPanel.Synch"));
    }

    /**
     * Sends an event to close this window
     */
    void closeWindow()
    {
        listener.actionPerformed(
            new ActionEvent(getEditingConfig(), 
                            ActionEvent.ACTION_PERFORMED, 
                            "miadmin.menu.Window.CloseTab"));
    }
    /**
     * This method gets called when a bound property is changed.
     * @param evt A PropertyChangeEvent object describing the event source  
     *          and the property that has changed.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // PropertyChangeEvent allows a null name when several properties changed at once; such
        // events are ignored.
        if (evt.getPropertyName() == null)
            return;
        if (evt.getPropertyName().equals(TITLE_PROPERTY))
        {
            // The title is read again from the content rather than taken from the event. Listeners
            // are told only when the label text actually changes.
            String name = getNameFromChild();
            if (name != null)
            {
                if (!name.equals(label.getText()))
                {
                    label.setText(name);
                    if (titleListener!=null)
                        titleListener.stateChanged(new ChangeEvent(this));
                }
            }
        }
        else if (evt.getPropertyName().equals(INHERIT_FROM))
        {
            // inheritance has changed - the user interface may need reloading
            UserInterface newUI = UserInterface.getUserInterfaceFor(name,editingConfig);
            // A reload is suggested only when the inheritance now maps to a different user
            // interface class.
            if (newUI!=null && !newUI.getClassName().equals(ui.getClassName()))
                Util.messageInfo(Resource.getString("TitledPanelUI.reloadRequired"));
        }
    }


    public void setTitleListener(ChangeListener listener)
    {
        titleListener=listener;
    }
    
    /**
     * This method is called by the MetamergeConfig when a change occurs.
     * On an update of the edited configuration the name on the tab is updated.
     *
     * @param change the change object
     */
    public void configurationChanged(MetamergeConfigChange change)
    {
        // Only operation code 4 retitles the tab; all other changes are ignored.
        if (change.getOperation() != 4)
          return; 
        if (editingConfig instanceof BaseConfiguration)
        {
          String name = ((BaseConfiguration)editingConfig).getShortName();
          if (name != null && !name.equals(oldName))
          {
              oldName = name;
              label.setText(name);
              if (titleListener!=null)
                  titleListener.stateChanged(new ChangeEvent(this));
          }
        }
    }

    
    
    /**
     * Property names the content fires to refresh the title or to report a changed inheritance.
     * TriggerUI fires INHERIT_FROM.
     */
    public static final String TITLE_PROPERTY  = "imbdi.prop.title";
    public static final String INHERIT_FROM  = "imbdi.prop.inheritance";

}
