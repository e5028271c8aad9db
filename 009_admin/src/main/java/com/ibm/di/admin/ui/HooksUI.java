/*
 * Shows a connector's hooks as a tree beside a card panel. Selecting a single hook opens an editor
 * card for it, built once and cached, while selecting a group or an attribute-map entry shows help
 * text on the blank card. The tree model is built for the connector's mode, or fixed to the reply
 * channel in reply mode, and is rebuilt when a config change reports a new mode. The toolbar
 * deletes one hook or a whole group after a prompt. updateData then pushes the shared hooks object
 * to each open editor and to the renderer and refreshes the tree. The south area binds the hooks'
 * inherit-from reference to a chooser.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.hooks.HooksTreeCellRenderer;
import com.ibm.di.admin.ui.hooks.HooksTreeModel;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.HooksConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HooksUI extends JPanel implements TreeSelectionListener,ActionListener, MetamergeConfigChangeListener {
  private final static String COPYRIGHT = 
    "Licensed Materials - Property of IBM \n" +
    "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
  private HooksTreeModel treeModel;
  private JTree tree;
  private ConnectorConfig connConfig;
  private JSplitPane split;
  private HooksConfig hooks;
  /**
   * Editors created so far, keyed by hook name. Each is also added to cardPanel as a card under
   * that same name, so valueChanged looks a name up here before showing its card.
   */
  private Hashtable complist;
  private CardLayout cards;
  private JPanel cardPanel;
  private JTextPane helpText;
  /**
   * Mode the current tree model was built for. It is compared with the connector's mode on each
   * config change to decide whether the tree must be rebuilt.
   */
  private String currentMode;
  /**
   * Width the tree pane opens at, and the width ToggleView restores; the toggle switches between
   * this value and 0, which hides the tree.
   */
  private int dividerLocation;
  /**
   * When true, the tree always shows the reply-channel hooks and ignores connector mode changes.
   */
  private boolean isReplyMode = false;

  public HooksUI(ConnectorConfig config) {
      this(config, false);
  }

  public HooksUI(ConnectorConfig config, boolean isReplyMode) {
    this.isReplyMode = isReplyMode;
    connConfig = config;
    complist = new Hashtable();
    // This hooks object is handed to the renderer, to each editor and to removeHook, so edits and
    // deletes all act on the same object.
    hooks = connConfig.getHooks();

    connConfig.addListener(this);


    setLayout(new BorderLayout());
    tree = new JTree(treeModel);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);

    //Set up tree.
    tree.putClientProperty("JTree.lineStyle",
                           "Angled");
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(this);
    tree.setCellRenderer(new HooksTreeCellRenderer(hooks));
	
	currentMode = connConfig.getMode();
	// Installs the model for the connector's mode, or for the reply channel in reply mode, on the
	// tree created above.
	setTreeModel();

    JTextPane t = helpText = new JTextPane();	
    t.setEditable(false);
    t.setContentType("text/html");

    cards = new CardLayout();
    cardPanel = new JPanel();
    cardPanel.setLayout(cards);
    // The blank card holds the read-only HTML help pane; valueChanged shows it for group nodes and
    // attribute-map entries.
    cardPanel.add("[blank]", new JScrollPane(t));



    //Put the trees in a scroll pane.
    JPanel treeView = new JPanel();
    JPanel toggleButton = new JPanel();
    toggleButton.setLayout( new FlowLayout(FlowLayout.CENTER) );

    
	JComponent b = Util.addButton( this, "HooksUI.toolbar.DeleteItem" );
    toggleButton.add( b );
    
    treeView.setLayout(new BorderLayout());
    treeView.add("Center", new JScrollPane(tree) );
    dividerLocation = 250;

    split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    split.add(treeView);
    split.add(cardPanel);

    split.setDividerLocation(dividerLocation);
    //Add the scroll panes to this panel.

    add(BorderLayout.NORTH, northPanel());
    add(BorderLayout.CENTER, split);
    

   try {
      // Binds the chooser to the hooks' inherits-from reference through the named getter and
      // setter. If the binding fails, the error is reported and no south chooser is added.
      GSConfig gsc = new GSConfig(connConfig.getHooks(), "getInheritsFromRef", "updateInheritsFrom", String.class);
      add(BorderLayout.SOUTH, new ConfigChooser(gsc, 2) );
    } catch(Exception e) {
      Util.messageError(e);
    }

  }

  public JComponent northPanel() {
    JPanel r = new JPanel(new FlowLayout(FlowLayout.LEFT));
	r.add( Util.createToolBar( this, "HooksUI.toolbar" ) );

    JButton b = new JButton( Resource.getString("miadmin.icon.help" ) );
    b.setActionCommand("help");
    b.addActionListener(this);


    return r;
  }

    /**
     * Pushes the hooks object into each cached editor and into the renderer, then signals that the
     * tree data changed so nodes are repainted from the current hooks.
     */
    public void updateData() {
		Enumeration e = complist.keys();
		while(e.hasMoreElements()) { 
			String k = (String)e.nextElement();
			HookItemUI hiu = (HookItemUI)complist.get(k);
			if(hiu!=null) { 
				hiu.updateData(hooks);
			}
		}
		((HooksTreeCellRenderer)tree.getCellRenderer()).setHooks( hooks );
        treeModel.fireTreeDataChanged();
    }

    /** Required by TreeSelectionListener interface. */
    public void valueChanged(TreeSelectionEvent e) {
        // String nodes are single hooks; any other node is a group, shown only as help text.
        TreePath tp = e.getPath();
        Object lastObj = tp.getLastPathComponent();
		if( lastObj==null) return;
		if( lastObj instanceof String ) { 
			String c = lastObj.toString();
			String warning = null;
			// Names the hook that keeps this one from being called in the current mode; the
			// warning stays null when there is no such hook.
			String deactivatedHook = HooksTreeModel.getOverridingHook( connConfig.getMode(), c, hooks);
			if(deactivatedHook!=null) { 
	  			warning = Resource.getMessage("MIADMIN.HOOKSUI.THIS.HOOK.IS.NOT.CALLED", Resource.getString("Hook."+deactivatedHook)
	  			);
			}
			// Attribute-map entries have no editor card, only help text.
			if(c.endsWith("attribute_map")) { 
				cards.show(cardPanel, "[blank]");
				helpText.setText( HooksTreeModel.getNameHelp(lastObj) );
				
			} else {
				HookItemUI g = (HookItemUI)complist.get(lastObj);
				// Each hook's editor is built on its first selection and cached, so later
				// selections reuse the same card.
				if(g==null) { 
					g = new HookItemUI(hooks, lastObj.toString());
					complist.put(lastObj, g);
					cardPanel.add(lastObj.toString(), (JComponent)complist.get(lastObj));
			
				}
                                // Runs on every selection, for cached and new editors alike, so
                                // the warning reflects the mode at selection time.
                                g.showWarning(warning);
				cards.show(cardPanel, (String)lastObj);
			
			}
		} else { 
			helpText.setText( HooksTreeModel.getNameHelp(lastObj) );
			cards.show(cardPanel, "[blank]");
		}
		
		
	}

    public void actionPerformed(ActionEvent arg0) {
        String cmd = arg0.getActionCommand();
        if(cmd.equals("help")) {
            Util.showHelp("AL_DF_HOOKS");
        } else if( cmd.equals( "HooksUI.toolbar.ToggleView" ) ) {
            // Example: with the divider at 250 it moves to 0 and hides the tree; any position left
            // of 250 is restored to 250.
            if( split.getDividerLocation() < dividerLocation ) {
                split.setDividerLocation( dividerLocation );
            } else {
                split.setDividerLocation( 0 );
            }
            
        } else if( cmd.equals( "HooksUI.toolbar.DeleteItem" ) ) {
        	TreePath toRemove = tree.getSelectionPath();
        	if(toRemove==null) return;
        	Object lastObj = toRemove.getLastPathComponent();
        	if(lastObj==null) return;
        	if( lastObj instanceof String ) {
        		
        		// Attribute-map entries cannot be deleted, so nothing happens for them.
        		if( ((String)lastObj).endsWith("attribute_map")) return;
        		if(Util.ask(Resource.getMessage("HooksUI.prompt.DeleteItem", 
        		    new Object[] {Resource.getString("Hook."+lastObj)}))) { 
				removeHook(lastObj);
        		}
    		} else { 
    		    // A group node deletes every hook beneath it after a single prompt that names the
    		    // group.
    		    if(Util.ask(Resource.getMessage("HooksUI.prompt.DeleteTree", new Object[] {HooksTreeModel.getName( lastObj )}))) { 
            		removeHook(lastObj);
            	}
        	
		}
		// Runs whether or not the user confirmed, so editors and tree are refreshed after a
		// delete.
		updateData();
        }
    }
    
    /**
     * A String is one hook name and is removed from hooks. Anything else is taken as an array of
     * child nodes, and each child is removed in turn, recursing through nested groups.
     */
    private void removeHook(Object lastObj) { 
		if( lastObj instanceof String ) {
	
			hooks.removeHook( lastObj );			
		} else { 
			Object[] subTree = (Object[])lastObj;
			for(int i = 0; i < subTree.length; i++ ) { 
				removeHook(subTree[i]);
			}	
		}		

    }

    /**
     * interface method 
     * will get called if any data in any object changes
     * @param event
     */
    public void configurationChanged( MetamergeConfigChange event ) {
        // A mode change matters only outside reply mode, where the tree depends on the connector
        // mode; otherwise the existing model is just refreshed.
        if (!isReplyMode && 
            !connConfig.getMode().equals(currentMode)) {
            setTreeModel();
        } else {
            treeModel.fireTreeDataChanged();
        }
        // Another base of the hooks or the connector: the open hook editors show what the hooks
        // hold now, not the earlier base's script and flags.
        if ("inheritFrom".equals(event.getKey()))
            updateData();
    }


    /*
    * Rebuilds the tree model for the current connector mode
    * (or the reply channel in reply mode).
    */
   public void setTreeModel() {

       // Reply mode pins the tree to the reply channel, whatever the connector mode is.
       if (isReplyMode)		
          currentMode = "ReplyChannel";
       else
          currentMode = connConfig.getMode();
           	
        treeModel = new HooksTreeModel( currentMode );
		tree.setModel(treeModel);
		// Opens the model's main branch when it has one.
		if(treeModel.getMainPath() != null) {
			tree.expandPath(treeModel.getMainPath());
		}
		// The constructor calls this before cards exists, so the show call throws there and the
		// exception is ignored; on later calls it returns the right pane to the blank card.
		try {
			cards.show(cardPanel, "[blank]");
    	} catch(Exception e) { }        
    }

}
