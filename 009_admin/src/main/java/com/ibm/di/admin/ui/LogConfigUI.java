/*
 * Edits a log configuration as a toolbar with Add and Delete buttons above a tabbed pane that
 * holds one tab per appender item. The list tabItems runs in step with the tabs, so tab i always
 * shows item tabItems[i], and Delete uses it to find the config item. Add asks the user to pick an
 * appender from a localized list, creates a new item and passes it to addPanel. addPanel chooses
 * the form for the appender and only records the item when a tab was actually added. createUI must
 * run after the config is stored and builds the toolbar before any use of removeButton.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.LogConfig;
import com.ibm.di.config.interfaces.LogConfigItem;
import com.ibm.di.log.LogUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
* Editor for the log configuration: a toolbar to add and delete appenders
    and one tab per configured appender.
*/
public class LogConfigUI extends BaseUI implements ActionListener {

    /**
     * Set from getConfig in createUI; stays null for an instance built with the no-argument
     * constructor.
     */
    private LogConfig    config;

// GUI
    private JTabbedPane      panels;
    /**
     * Assigned inside commandPanel; enabled only while some tab is selected.
     */
    private JButton          removeButton;
    // config item shown in each tab, in tab order
    private ArrayList        tabItems = new ArrayList();

    /**
     * Builds no UI: createUI is not called, so every GUI field stays null until it is.
     */
    public LogConfigUI() {
    }
    
    public LogConfigUI(LogConfig config) {
        this(config, null);
    }
    
    public LogConfigUI(LogConfig config, Object container) {
        // The base class must hold the config before createUI, which reads it back through
        // getConfig.
        super(config, container);
        createUI();
    }
    
    /**
     * Creates and lays out the panel
     */
    public void createUI() {

        config = (LogConfig)getConfig();
        
        setLayout(new BorderLayout());
//  tools
        add("North", commandPanel());

        // Must exist before the loop below, because addPanel adds tabs to it.
        panels = new JTabbedPane();

        // Tabs are added in item order; tabItems records which item each tab shows.
        for (int i = 0; i < config.getItems().size(); i++) {
            addPanel((LogConfigItem)config.getItems().get(i));
        }

        add("Center", panels);

        // The index is -1 when no item produced a tab, so Delete starts disabled on an empty
        // configuration.
        removeButton.setEnabled(panels.getSelectedIndex() != -1);
    }

    public void actionPerformed(ActionEvent event) {

        String actionCommand = event.getActionCommand();

        // These strings are the same keys given to Util.addButton in commandPanel.
        if ("LogConfigUI.Add".equals(actionCommand)) {
            addAppender();
        } else if ("LogConfigUI.Delete".equals(actionCommand)) {
            // The selected tab index is mapped to its config item through tabItems.
            int selected = panels.getSelectedIndex();

            if (selected != -1) {
                LogConfigItem li = (LogConfigItem) tabItems.get(selected); 
                // Declining the prompt returns before anything is removed, so the config, tabItems
                // and tabs stay in step.
                if (!Util.ask(Resource.getMessage("miadmin.prompt.DeleteItem", new Object[] { li.getName() })))
                    return; 

                // The config index is looked up by item rather than taken from the tab index,
                // because items that got no tab in addPanel shift tab positions against config
                // positions.
                config.removeItem(config.getItems().indexOf(li));
                tabItems.remove(selected);

                // Removing the tab at the same index as the tabItems entry keeps the two lists
                // parallel.
                panels.removeTabAt(selected);
            }
        } else if ("general.help".equals(actionCommand)) {
            Util.showHelp("SERVERLOGGING");
        }

        // Recomputed after every command, since a delete can leave no tab selected.
        removeButton.setEnabled(panels.getSelectedIndex() != -1);
    }

    private void addAppender() {
        String[] list = LogUtils.getAppenders();

        String[] localizedList = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            // When no localized string exists, the raw id is shown; for example, an id "X" without
            // a LogConfigUI.Localized.X resource appears as "X".
            localizedList[i] = Resource.getString("LogConfigUI.Localized." + list[i]);
            if (localizedList[i] == null)
                localizedList[i] = list[i];
        }

        Object result = Util.radioInputDialog(Resource.getString("LogConfigUI.Appender"),
                                              localizedList);
        
        if (result == null) {
            return;
        }

        // The text the user chose, possibly localized, becomes the item's name.
        String appenderName = result.toString();

        // map the localized choice back to the appender id
        for (int i = 0; i < list.length; i++) {
            // This reverses the localization: a match swaps result back to the raw appender id. A
            // raw id shown as a fallback matches nothing and is already the id.
            if (result.equals(Resource.getString("LogConfigUI.Localized." + list[i]))) {
                result = list[i];
                break;
            }
        }

        try {
            // A failure here or in the setters is reported, and no tab is added because addPanel
            // runs last.
            LogConfigItem li = config.newItem();
            li.setName(appenderName);
            li.setParameter("com.ibm.di.log.appender", result);
            li.setEnabled(true);
            addPanel(li);
        }
        catch (Exception e) {
            Util.messageError(e);
        }
    }

/**
* Create a command toolbar for adding and deleting appenders
*/
    public JToolBar commandPanel() {
        JToolBar toolbar = new JToolBar();

        toolbar.add(Util.addButton(this, "LogConfigUI.Add", true));
        // removeButton gets its value here, so this toolbar has to be built before any call to
        // removeButton.setEnabled.
        toolbar.add(removeButton = Util.addButton(this, "LogConfigUI.Delete", true));

        toolbar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);  
        toolbar.setFloatable(false);

        return toolbar;
    }

    /**
     * Builds a tab for the item in one of three ways: a custom appender class named in
     * APPENDERS_FORM, a form for the appender (falling back to CustomAppender), or the form for a
     * built-in appender. Each path adds the tab, records the item and selects the tab. An early
     * return or an exception adds neither the tab nor the tabItems entry.
     */
    public void addPanel(LogConfigItem li) 
    {
        try {
            // get the appender configuration
            String appender = li.getStringParameter("com.ibm.di.log.appender");
            // An item without an appender parameter gets an error message and no tab.
            if (appender == null) {
                Util.messageError(Resource.getString("MIADMIN.LOGCONFIGUI.NO.APPENDER.PARAM"));
                return;
            }

            String title = li.getShortName();
            if (title == null)
                title = appender;

            if (LogUtils.isCustomAppender(appender)) {
                
                String className = (String) LogUtils.APPENDERS_FORM.get(appender);
                if (className != null && className.length() > 0) {
                    // The form class is loaded and created by reflection and must implement
                    // CustomAppenderUIInterface, or the exception below is reported.
                    Class classObj = Class.forName(className);
                    Object instance = classObj.newInstance();
                    
                    if (!(instance instanceof CustomAppenderUIInterface))
                        throw new Exception(Resource.getString("MIADMIN.LOGCONFIGUI.NOT.A.CUSTOM.APPENDER"));
                    
                    CustomAppenderUIInterface theForm = (CustomAppenderUIInterface) instance;
                    theForm.initialize(li);
                    JPanel panel = theForm.getPanel();
                    panels.add(title, panel);
                    // Added right after the tab so that tab order and tabItems order agree.
                    tabItems.add(li);
                    panels.setSelectedComponent(panel);
                }
                else {
                    FormUI target;
                    try {
                        target = Util.getForm(li, appender + "Appender");
                    }
                    catch (Exception exFormId) {
                        // no form defined for our appender, so use default CustomAppender form
                        target = Util.getForm(li, "CustomAppender");
                    }

                    panels.add(title, target);
                    tabItems.add(li);
                    panels.setSelectedComponent(target);
                }
            }
            else {
                // get the Form for this Appender
                FormUI target = Util.getForm(li, appender + "Appender");
                panels.add(title, target);
                tabItems.add(li);
                panels.setSelectedComponent(target);
            }
        }
        catch (Exception e) {
            Util.messageError(e);
        }

    }

    public void removePanel(int tab) 
    {
    }

    /**
    * Adds the command toolbar to the given panel.
    */
    public void addTitledPanelBar(JPanel tpane) {

        JToolBar toolbar = Util.createToolBar(this, "LogConfigUI.toolbar");
        tpane.add(toolbar);
    }




	/**
	 * A combo model with a fixed list: its size and elements come straight from LogUtils.LEVELS,
	 * so elements stored in the base DefaultComboBoxModel are never shown.
	 */
	public class LogLevelCBM extends DefaultComboBoxModel {


		public int getSize() {
            return LogUtils.LEVELS.length;
		}

		public Object getElementAt(int index) {
            return LogUtils.LEVELS[index];
		}


	}

}
