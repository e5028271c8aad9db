/*
 * Shows a modal dialog that edits a connector configuration's delta behavior, with one radio
 * button per entry of ServerConstants.DELTA_BEHAVIOR and a strict-mode check box. A radio choice
 * is written to the configuration as soon as its button is selected. The dialog offers only an OK
 * button, so there is no cancel. The configuration can be given at construction or later through
 * setConfig; without one the action shows nothing.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.CheckBoxUI;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.server.ServerConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DeltaBehaviorAction extends BaseAction {

	private ConnectorConfig config;
	
	public DeltaBehaviorAction() {
		this(null);
    }
  
  	/**
  	 * The fixed name "DeltaBehavior" makes the inherited constructor read keys such as
  	 * "DeltaBehavior.label".
  	 */
  	public DeltaBehaviorAction(ConnectorConfig config) {
    	super("DeltaBehavior");
    	this.config = config;
  	}
    
    public void actionPerformed(ActionEvent ae) {
    	
    	try {
            showDeltaBehaviorDialog();
            
    	} catch (Exception e) {  		
    		Util.messageError(e);  	
    	}
    }
  
  	public void setConfig(ConnectorConfig config) {
  		this.config = config;
  	}
  
  	public ConnectorConfig getConfig() {
  		return config;
  	}
  	  	
    /**
     * Returns false without showing anything when no configuration is set, and otherwise returns
     * true once the dialog closes.
     */
    public boolean showDeltaBehaviorDialog() throws Exception {
        
    	if (config == null) {
    		return false;
    	}
    	
        ActionListener al = 
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e.getSource() instanceof JRadioButton) {
                        // Only events from a button that is now selected are applied.
                        if (!((JRadioButton)e.getSource()).isSelected()) {
                            return;
                        }
                        // The button's command is mapped back to a numeric delta type; -1 means it
                        // was not recognised, and it is reported instead of stored.
                        int dType = 
                        	ServerConstants.getDeltaType(e.getActionCommand());
                        
                        if (dType == -1) {
                            Util.messageError(Resource.getMessage(
                            	"MIADMIN.DELTABEHAVIORACTION.THIS.SHOULD.NOT.HAPPEN", 
                            		new Integer(dType)));
                        } else {
                            config.setDeltaBehavior(dType);
                        }
                    }
                }
            };

        // Pairs the configuration with its getDeltaStrict/setDeltaStrict method names and a
        // boolean type, for the check box to read and write.
        GSConfig gsStrictOn =
    		new GSConfig(config, "getDeltaStrict", "setDeltaStrict", Boolean.TYPE);

		CheckBoxUI cox = 
			new CheckBoxUI(
				gsStrictOn, Resource.getString("DeltaBehavior.Strict.label"));

		cox.setToolTipText(
			Resource.getString("DeltaBehavior.Strict.tooltip"));
				
        // The current behavior value doubles as an index into DELTA_BEHAVIOR to decide which
        // button starts selected.
        JPanel dPanel = createPanel(ServerConstants.DELTA_BEHAVIOR, "DeltaBehavior.", 
            config.getDeltaBehavior(), al, cox);
            
        dPanel.setBorder(BorderFactory.createTitledBorder(
            Resource.getString("DeltaBehavior.Title")));
            
        Object ok = Resource.getString("miadmin.prompt.OK");
        Object[] options = {ok};
        String title = Resource.getString("DeltaBehavior.label");
        
        // The returned choice is not used, since with a single option only the closing of the
        // dialog matters.
        JOptionPane.showOptionDialog(
            Util.getMainFrame(), dPanel, title, 
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, 
                    null, options, ok);
        
        return true;
    }  
       
    /**
     * Lays the buttons out one per row in array order, appends the extra component last, and wraps
     * the grid so the caller can border the wrapper. Button i is preselected when i equals
     * currentBehavior, e.g. 0 selects the first, and an out-of-range value selects none. The
     * loop's String named config shadows the field, which this method does not touch.
     */
    private JPanel createPanel(final String[] deltaConfigs, final String prefix, 
        final int currentBehavior, ActionListener al, JComponent toppy) {
    
        JPanel wrapper = new JPanel(new BorderLayout());
		JPanel panel = new JPanel (new GridLayout(0,1));
        ButtonGroup buttonGroup = new ButtonGroup();
                
        for (int i = 0; i < deltaConfigs.length; i++) {
            
            String config = deltaConfigs[i];
            
            JRadioButton button = Util.getRadioButton(al, (prefix + config), config);
            
            buttonGroup.add(button);
            panel.add(button);
            
            if (i == currentBehavior) {
            	button.setSelected(true);
            }
        }
    
    	panel.add(toppy);
    	wrapper.add(panel);
        
        return wrapper;
    }

}
