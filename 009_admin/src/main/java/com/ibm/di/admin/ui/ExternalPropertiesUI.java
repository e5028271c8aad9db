/*
 * Edits an external properties configuration in the list panel inherited from SimpleListUI, and
 * adds a toolbar for loading, merging and saving the file behind it. The constructor initializes
 * the configuration. createUI registers the panel as a listener, so each configuration change
 * re-evaluates which toolbar buttons are enabled. actionPerformed handles load, merge, save and
 * help itself, passes other commands to the superclass, and then refreshes the buttons.
 * onPanelClosing guards unsaved edits and is also called before another file is loaded.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ExternalPropertiesConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExternalPropertiesUI extends SimpleListUI
	implements ActionListener, MetamergeConfigChangeListener
{

	
	private JTextField filePath;
	/**
	 * Toolbar entries looked up by resource key in updateToolbar; the table is handed to
	 * Util.createToolBar when the toolbar is built.
	 */
	private Hashtable tbar = new Hashtable();
		
	public ExternalPropertiesUI() 
	{ 
		super();
	}
		
	public ExternalPropertiesUI(BaseConfiguration config) 
	{
		super(config);
		
		try {
			((ExternalPropertiesConfig)getConfig()).init();
		} catch (Exception e) {
			// Initialization failures are reported to the user.
			Util.messageError(e);
		}
	
	}
	
	public void createUI() 
	{
        super.createUI();

 		// Get notified of configuration changes...

    	((ExternalPropertiesConfig)getConfig()).addListener(this);
       
    }
	
	public void addTitledPanelBar(JPanel controlPanel)
	{
  		controlPanel.add(Util.createToolBar(this, "ExternalPropertiesUI.toolbar", tbar));
		// Applies the enabled state as soon as the buttons exist, without waiting for a
		// configuration change.
		updateToolbar();
	}
	
	public String getTitledPanelTitle() 
	{
		String fn = ((ExternalPropertiesConfig)getConfig()).getFilePath();
		// With no file chosen, the title falls back to a localized placeholder.
		if (fn == null) {
			return Resource.getString("ExternalPropertiesUI.notspecified");
		}
		return fn;
	}

	public void updateToolbar()
	{
		String[] keys = {
			"ExternalPropertiesUI.toolbar.SaveFile",
			"ExternalPropertiesUI.toolbar.MergeFile",
			"general.insert",
			"general.delete"
		};

		for (int i = 0; i < keys.length; i++) {
				
			// Every button needs a file path; the save button at index 0 also needs unsaved
			// changes. So with a path set and nothing changed, only save is disabled.
			boolean isEnabled = ((ExternalPropertiesConfig)getConfig()).getFilePath() != null;
				
			Object button = tbar.get(keys[i]);
			if (i == 0 && isEnabled) {
				isEnabled = ((ExternalPropertiesConfig)getConfig()).getSaveNeeded();
			}
				
			// Entries may be Actions or JButtons; anything else under a key, including null for a
			// missing key, is left untouched.
			if (button instanceof Action) {
				((Action)button).setEnabled(isEnabled);
			} else if (button instanceof JButton) {
				((JButton)button).setEnabled(isEnabled);
			}
		}
	}
	
	public void configurationChanged(MetamergeConfigChange event)
	{
		updateToolbar();
	}
	
	
	public void actionPerformed(ActionEvent e)
	{	
		try {
			
			if (e.getActionCommand().equals("ExternalPropertiesUI.toolbar.LoadFile")) {
				
			    // Check to see if it's okay to go to a new file....
		    
		    	if (!onPanelClosing()) return;
		    	
				// The old path is captured so that init runs only for a different file; the
				// comparison ignores case, so a path differing only in letter case does not
				// reinitialize.
				String currentFile = ((ExternalPropertiesConfig)getConfig()).getFilePath();
				
    			// Cancel stops here; after OK the path is read again from the configuration.
    			if (Util.inputFormOKCancel(getConfig(), "ExternalProperties") != JOptionPane.OK_OPTION) return;
			    
			    String newFile = ((ExternalPropertiesConfig)getConfig()).getFilePath();
				
				firePropertyChange("imbdi.prop.title", "", newFile);
			    
			    if (newFile != null && !newFile.equalsIgnoreCase(currentFile)) {
			    	((ExternalPropertiesConfig)getConfig()).init();
			    }
			    
				// Data is reloaded even when the same file was kept.
				reloadData();
			} 
			
			else if (e.getActionCommand().equals("ExternalPropertiesUI.toolbar.MergeFile")) {
			
					// A null result skips the merge.
					File file = Util.showOpenFileDialog();
		    		if (file != null) {
		    
						((ExternalPropertiesConfig)getConfig()).mergeData(file.getAbsolutePath());
						reloadData();	    
		    		}
		    
				}
		    
			
			 else if (e.getActionCommand().equals("ExternalPropertiesUI.toolbar.SaveFile")) {
			 	
			 	String fn = ((ExternalPropertiesConfig)getConfig()).getFilePath();
			 	
			 	// A null or empty path shows a notice instead of saving.
			 	if (fn == null || fn.length() == 0) {
			 		
				    Util.messageInfo(Resource.getString("ExternalPropertiesUI.noSaveFile"));

			 	} else {
			 		((ExternalPropertiesConfig)getConfig()).saveData();
			 	}
		    
				
			} else if (e.getActionCommand().equals("general.help")) {
				Util.showHelp("EXTERNALPROP");
			} else {
				// Commands not handled here, such as insert and delete, go to SimpleListUI.
				super.actionPerformed(e);
			}
			// Runs after every handled command, since the save-needed state or the path may have
			// changed.
			updateToolbar();
		
		} catch (Throwable t) {
			// Throwable is caught so that any failure ends in an error dialog instead of leaving
			// the listener.
			Util.messageError(t);
		}
	}

	


	/**
	 * Returns true when leaving the current file is acceptable: no config, no path, no unsaved
	 * changes, the user declines to save, or the save succeeds. Returns false when the save fails
	 * or the prompt gets any other answer.
	 */
	public boolean onPanelClosing()
	{
		if (getConfig() == null) return true;

		ExternalPropertiesConfig mappings = (ExternalPropertiesConfig) getConfig();

		String fn = mappings.getFilePath();
		if (fn == null || fn.length() == 0) return true;


		if (mappings.getSaveNeeded()) {
			switch (Util.confirm(Resource.getMessage("ExternalPropertiesUI.SaveChanges",
		    	new Object[] {fn}))) {
		
			case JOptionPane.YES_OPTION:
				try 
				{ 
					mappings.saveData();
					return true;
				}
				catch (Exception e) 
				{
					Util.messageError(e);
					return false;
				}
			case JOptionPane.NO_OPTION:
				return true;
			// Any answer other than yes or no keeps the current file open.
			default:
				return false;
			} 
		} 
		return true;
	}

}
