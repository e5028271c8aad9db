/*
 * Edits a loop configuration, which has three kinds chosen by radio buttons: branching conditions,
 * a connector, or looping over an attribute of the entry. Each kind has a card in a CardLayout,
 * and its position in items is the loop type stored in the config. The connector card combines
 * mode, initialization and inheritance controls with a tab set for configuration, input and output
 * maps, hooks and link criteria. Changes to the inherited connector or its mode arrive as action
 * events from GSConfig objects. handleConnectorChange then either shows the connector tabs with
 * the modes that suit a loop, or reverts or blocks a connector that offers none.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.dnd.BaseConfigurationTransfer;
import com.ibm.di.config.base.ALMappingConfigImpl;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.FormConfig;
import com.ibm.di.config.interfaces.FormItemConfig;
import com.ibm.di.config.interfaces.LoopConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.SchemaItemConfig;
import com.ibm.di.connector.Connector;
import com.ibm.di.connector.ConnectorInterface;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class LoopConfigUI extends BaseUI implements ActionListener {

	private static final String CMD_HELP_BUTTON = "miadmin.icon.help";
	
	/**
	 * Index of the link criteria tab, which is the fifth tab added in connectorUIPanel.
	 */
	private static final int TAB_LINK_CRITERIA = 4;

	private LoopConfig		config;
	private JPanel		cardPanel;
	private JPanel		connectorPanel;
	/**
	 * Holds the connector tabs; handleConnectorChange swaps it in and out of the center of
	 * connectorPanel.
	 */
	private JPanel		connectorUI;
	private CardLayout	cardLayout;

	/**
	 * Each key is also the card name, the radio button's action command and a resource key prefix;
	 * its index is the value passed to setLoopType.
	 */
	private String[]	items	= { "LoopConfig.select.conditions", "LoopConfig.select.connectorfc", "LoopConfig.select.entry" 	};

	private ComboBoxUI     		connectorModeCB;
    private LinkCriteriaUI      linkCriteria;
    private JTabbedPane         tabs;

    /**
     * The last inheritance reference whose connector offered loop modes; a later change to an
     * unusable connector is reverted to it.
     */
    private String				lastValidInheritedFrom;

	public LoopConfigUI(LoopConfig config, Object container) {
		super( config, container);

		createUI();

	}

	public void createUI() {

		config = (LoopConfig) getConfig();

		setLayout(new BorderLayout());

		cardLayout	= new CardLayout();
		cardPanel	= new JPanel(cardLayout);

		try {
			cardPanel.add(items[0], new BranchingConfigUI(config, this));			
			cardPanel.add(items[1], connectorPanel=connectorfcPanel());
			// All cards must be added first: northPanel, which runs next, shows a card and may
			// call handleConnectorChange, which needs connectorPanel.
			cardPanel.add(items[2], attributeLoopPanel());
			add("Center", cardPanel);
			
			add("North", northPanel());

		} catch (Exception e) {
			Util.messageError(e);
		}

	}
	
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() instanceof JRadioButton) {
				String command	= event.getActionCommand();
				
				// The radio buttons' action commands are the items strings themselves, set in
				// northPanel, so the identity comparison matches them.
				if (command == items[1])
					handleConnectorChange();
				else
					cardLayout.show(cardPanel, command);

				for (int i = 0; i < items.length; ++i) {
					if (command == items[i]) {
						config.setLoopType(i);
					}
				}

			} else if (event.getSource() instanceof GSConfig) {
			    
			    // Mode changes come from the GSConfig for getMode and setMode; any other GSConfig
			    // event here comes from the inheritance reference.
			    if (event.getActionCommand().equals("setMode")) {
			        handleModeChange();
			    }
			    else {
				    // หากมีการเปลี่ยน inheritsFrom ให้ set parser (ของ ref) ให้เป็น [parent]
					try {
					    config.getLoopConnector().getParserConfig().setInheritsFromRef("[parent]");
					}
					catch (Throwable thr) {
					}
			        
					handleConnectorChange();
			    }
			}

		} catch (Exception e) {
			Util.messageError(e);
		}
	}

    /**
     * Link Criteria is only available for Connector that support Link Criteria.
     * @throws Exception
     */
    public void handleModeChange() throws Exception {
        // If the tab is disabled while it is selected, the fallback index 3 selects the Hooks tab.
        enableTab(TAB_LINK_CRITERIA, Util.connectorUsesLinkCriteria(config.getLoopConnector()),
                   3);
		
    }

    public void enableTab(int tabindex, boolean enable, int tabToSelectInCaseTheTabIsDisabled) {
        tabs.setEnabledAt(tabindex, enable);
        if (!enable && tabs.getSelectedIndex() == tabindex)
            tabs.setSelectedIndex(tabToSelectInCaseTheTabIsDisabled);
    }

    public void handleConnectorChange() throws Exception {

		// An empty mode list means the connector has no class name, or offers neither Iterator nor
		// Lookup.
		if (getModes().size() == 0) {
			cardLayout.show(cardPanel, items[1]);
			if (lastValidInheritedFrom != null) {
			    Util.messageInfo(Resource.getMessage("LoopConfigUI.unsupportive.connector.change",
			            							 new String[] {config.getLoopConnector().getInheritsFromRef(),
			            							 			   lastValidInheritedFrom}));
			    // The previous reference is restored after the user is told, and the panel is left
			    // as it was.
			    config.getLoopConnector().setInheritsFromRef(lastValidInheritedFrom);
			    return;
			}
			
			// Index 1 is the center component, since the mode toolbar was added at North first;
			// the connector tabs are replaced by a notice, or by a blank label when nothing is
			// inherited.
			connectorPanel.remove(1);
			if (config.getLoopConnector().getInheritsFromRef() != null)
				connectorPanel.add("Center",	new JLabel(Resource.getString("LoopConfigUI.unsupportive.connector")));
			else
			    connectorPanel.add("Center",	new JLabel(" "));
			return;
		}
		// Reached only when modes exist, so this records a reference whose connector is usable in
		// a loop.
		lastValidInheritedFrom = config.getLoopConnector().getInheritsFromRef();
		
		connectorPanel.remove(1);
		connectorPanel.add("Center", connectorUI);
		try {
		    // The modes first: a class without a form (the lookup in updateOutputSchema
		    // throws) still offers its modes.
		    connectorModeCB.setData(getModes());
		    updateOutputSchema();    
		    
		} catch (Exception e) {
		}
		connectorUI.validate();
		connectorPanel.validate();
		validate();

		cardLayout.show(cardPanel, items[1]);
	}
	
    /**
     * Rebuilds the connector's Output schema from the form registered for its class. All existing
     * items are removed first, and a missing form leaves the schema empty. Each form item becomes
     * a schema item, with the "$GLOBAL." prefix of eight characters removed, so "$GLOBAL.host"
     * becomes "host". The tooltip becomes the sample text, and the syntax is "index based" when
     * the indexbased parameter is set.
     */
    public void updateOutputSchema() throws Exception {
        ConnectorConfig cc = (ConnectorConfig) config.getLoopConnector();
	    cc.setupInheritanceChain();
	    
	    String configClass = cc.getConnectionConfig().getJavaClass();
	    SchemaConfig outputSchema = cc.getSchema("Output");
	    
	    /* delete the existing keys from this schema */
	    List keys = outputSchema.getItemNames();
	    for (int i = 0; i < keys.size() ; i++) 
	        outputSchema.removeItem(keys.get(i));
	    
	    // get the SmartForm
        FormConfig form = (FormConfig) MetamergeConfigFactory.lookup(null,
                									"system:/Forms/" + configClass);
        if(form == null) return;
        
	    Vector vItemNames = form.getFormItemNames(); 
	    
	    String keyName = null;
	    FormItemConfig fic = null;
	    for (int i = 0; i < vItemNames.size() ; i++) {
			keyName	= (String) vItemNames.get(i);
			fic = form.getFormItem(keyName);
			
		    if (keyName.startsWith("$GLOBAL."))
		        keyName = keyName.substring(8);
		    
		    SchemaItemConfig sitem = (SchemaItemConfig) outputSchema.newItem(keyName);
		    if (fic != null) {
		        if (fic.getToolTip() != null)
			        sitem.setSample(fic.getToolTip()); //set comment from ToolTip
			    
			    if (fic.getBooleanParameter("indexbased", false)) {
			        sitem.setExternalSyntax("index based");
			    }
			    else
			        sitem.setExternalSyntax(fic.getSyntax());
		    }
	    }
	    
        
    }
    
	public JToolBar northPanel() throws Exception {

		JToolBar toolbar = new JToolBar();

        toolbar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);  
        toolbar.setFloatable(false);

        ButtonGroup	group	= new ButtonGroup();

        try {
            
            // If the enabled checkbox cannot be built, the toolbar is made without it.
            GSConfig enabled 	= new GSConfig( config, "getEnabled", "setEnabled", boolean.class);
	        toolbar.add(new CheckBoxUI(enabled, Resource.getString("ALMappingUI.enabled")));
	            
        }
        catch (Exception e) {
        }

        for ( int i = 0; i < items.length; ++ i ) {	        
        JRadioButton	button	= new JRadioButton(Resource.getString(items[i] + ".label"));  
		button.setToolTipText(Resource.getString(items[i] + ".tooltip"));
		button.setActionCommand(items[i] );
		button.addActionListener ( this );

		// Only the button for the stored loop type is selected; the connector type goes through
		// handleConnectorChange so that its modes are checked, while the others just show their
		// card.
		if ( config.getLoopType() == i ) {
			button.setSelected ( true );
			if (i == 1)
				handleConnectorChange();
			else
				cardLayout.show(cardPanel, items[i]);
		}

		toolbar.add ( button );
		// The group keeps only one loop type selected at a time.
		group.add ( button );
	}

        return toolbar;
	}


	public JPanel connectorfcPanel() throws Exception {

		// This local panel shadows the field; createUI assigns the returned panel to the field.
		JPanel		connectorPanel	= new JPanel(new BorderLayout());
		JPanel		cpanel			= new JPanel(new FlowLayout(FlowLayout.LEFT));

		ConnectorConfig cc = (ConnectorConfig) config.getLoopConnector();

        GSConfig    inheritsFromRef = new GSConfig(config.getLoopConnector(), 
						           					"getInheritsFromRef", "updateInheritsFrom",
						           					String.class);
	    						           
	    ConfigChooser   choice = new ConfigChooser(inheritsFromRef,
		   							    2, false);

        // Setting the reference through updateInheritsFrom fires an event that actionPerformed
        // passes to handleConnectorChange.
        inheritsFromRef.addActionListener(this); //enable mode
        
        GSConfig    initConnectorOption = new GSConfig(config,
		                        			"getInitConnectorOption", "setInitConnectorOption",
		                        			int.class);
	    ComboBoxUI  connInitCB          = new ComboBoxUI(initConnectorOption, "LoopConfig.connector.options",
	            											 false, true);


		GSConfig    gsport     	= new GSConfig(cc, "getMode", "setMode", String.class);

        // Built from getModes at the time of creation; handleConnectorChange replaces its data
        // whenever the connector changes.
        connectorModeCB = new ComboBoxUI(gsport, getModes(), false);
        // A mode change fires an event that updates the link criteria tab through
        // handleModeChange.
        gsport.addActionListener(this); //enable Link Criteria tab

        cpanel.add(new JLabel(Resource.getString("LoopConfig.connector.initialize") + ": "));
        cpanel.add(connInitCB);
        cpanel.add(new JSeparator());
        cpanel.add(new JLabel(Resource.getString("Connector.ModeCB.label") + ": "));
        cpanel.add(connectorModeCB);
        cpanel.add(new JSeparator());
        cpanel.add(choice);

        connectorPanel.add("North", cpanel);

		connectorUI	= connectorUIPanel();

		connectorPanel.add("Center", connectorUI);

		return connectorPanel;
	}

	public JPanel attributeLoopPanel() {
		JPanel	panel	= new JPanel(new FlowLayout(FlowLayout.CENTER));

		try {
			JPanel	grid	= new JPanel(new GridLayout(2, 2));

			GSConfig	workAttrName = new GSConfig(config, "getWorkAttributeName", "setWorkAttributeName", String.class);
			GSConfig	loopAttrName = new GSConfig(config, "getLoopAttributeName", "setLoopAttributeName", String.class);

			grid.add(getLabel("LoopConfig.attrloop.workattribute"));
			grid.add(new TextFieldUI(workAttrName, 20));
			grid.add(getLabel("LoopConfig.attrloop.loopattribute"));
			grid.add(new TextFieldUI(loopAttrName, 20));

			panel.add(grid);
		} catch (Exception e) {
			// A failure shows the exception text in place of the fields.
			panel.add(new JLabel(e.toString()));
		}

		return panel;
	}

	public JLabel getLabel(String label) {
		JLabel	jlabel	= new JLabel(Resource.getString(label) + ": ");

		jlabel.setHorizontalAlignment(JLabel.RIGHT);

		return jlabel;
	}

	public JPanel connectorUIPanel() throws Exception {	

		ConnectorConfig cc = (ConnectorConfig) config.getLoopConnector();

		JPanel         panel = new JPanel(new BorderLayout());

		linkCriteria		= new LinkCriteriaUI(cc, this);
		JPanel         inputAttrPanel = new AttributeMapUI(cc, null, "Input");
		JPanel			outputAttrPanel	= new AttributeMapUI(cc, getContainer(), "Output");

		//disable quickDiscovery button on Output Tab
        ((AttributeMapUI)outputAttrPanel).disableQuickDiscovery();  

		// The tab order below fixes the indices used by TAB_LINK_CRITERIA, by the fallback in
		// handleModeChange and by MyTabs.
		tabs = new MyTabs();

		Util.addTabButton(tabs, "ConnectorUI.ConfigureConnector", new ConnectorConfigUI(cc, this) );
		Util.addTabButton(tabs, "ConnectorUI.InputAttributeMap", inputAttrPanel );
		Util.addTabButton(tabs, "LoopConfig.connectorParams", outputAttrPanel );
		Util.addTabButton(tabs, "ConnectorUI.Hooks", new HooksUI(cc) );
		Util.addTabButton(tabs, "ConnectorUI.LinkCriteria", linkCriteria );

		// Called after all five tabs exist, since it sets the state of tab 4.
		handleModeChange();
		
		panel.add("Center", tabs );

		return panel;
	}

	/**
	 * Returns the loop-usable modes, "Iterator" and "Lookup", in that order, each kept only if the
	 * connector reports it. There are none without a class name, and none for a class that is not
	 * a Connector. When the class cannot be loaded or created, both are offered.
	 */
	public Vector getModes() throws Exception {
		Vector		modes	= new Vector();
		Vector		supportedModes	= new Vector();

		String	classname		= null;
		
		ConnectorConfig cc = (ConnectorConfig) config.getLoopConnector();

		classname	= cc.getConnectionConfig().getJavaClass();
		if (classname == null || classname.length() == 0) {
			return supportedModes;
		}
		try {
			ConnectorInterface ci = (ConnectorInterface) Class.forName(classname).newInstance();
			
			if (ci instanceof Connector)
				modes	= ((Connector) ci).getModes(cc);
            // only Iterator and Lookup are usable in a loop
            if (modes.contains("Iterator"))
            	supportedModes.add("Iterator");
            if (modes.contains("Lookup"))
            	supportedModes.add("Lookup");
		} catch (Throwable thr) {
			supportedModes.add("Iterator");
			supportedModes.add("Lookup");
		}
		return supportedModes;
	}

	/**
	 * Reads keys from the connector's schema after setting up its inheritance; a missing
	 * connector, a missing schema or any exception gives an empty vector.
	 */
	public Vector getConnAttributes() {
		Vector		attribs	= new Vector();

		try {
			ConnectorConfig cc = (ConnectorConfig) config.getLoopConnector();
			if ( cc == null ) {
				return attribs;
			}
			cc.setupInheritanceChain();
			SchemaConfig	schema	= (SchemaConfig) cc.getSchema(true);
			
			if (schema != null)
				attribs.addAll(schema.getKeys(6));
			
		} catch (Exception dummy) {
		}

		return attribs;
	}

	/**
	 * Work attributes come from the enclosing assembly line, keyed by this loop's short name; any
	 * other container yields none.
	 */
	public Vector getWorkAttributes() {
		if (getContainer() instanceof AssemblyLineUI) {
			return ((AssemblyLineUI) getContainer()).getWorkAttributes(config.getShortName());
		}
		else {
			return new Vector();
		}
	}

    /**
     * A tab pane whose Input and Output map tabs can be dragged out as an assembly line mapping.
     */
    public class MyTabs extends JTabbedPane implements DragGestureListener {

        public MyTabs() {
            super();

            DragSource  source  = DragSource.getDefaultDragSource();
    		source.createDefaultDragGestureRecognizer(    
            	this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        }

        public void dragGestureRecognized(DragGestureEvent event) {
            boolean	input;
    
    		// Only tab 1 (the input map) and tab 2 (the output map) start a drag; other tabs
    		// ignore the gesture.
    		switch (getSelectedIndex()) {
    			case 1 :
    				input	= true;
    				break;
    			case 2:
    				input	= false;
    				break;
    			default :
    				return;
    		}

			try {
				AttributeMapConfig	source1		= config.getLoopConnector().getAttributeMap(input);
				// The map is cloned so that the dragged mapping never shares objects with the loop
				// connector.
				AttributeMapConfig	source	= (AttributeMapConfig) source1.getClone();
				ALMappingConfig	almapping	= new ALMappingConfigImpl();
				almapping.setAttributeMap(source, true);
				source.setParent(almapping);
				almapping.setName(config.getShortName());
				almapping.setMetamergeConfig(config.getMetamergeConfig());
				// A map that inherits from "[parent]" is given the connector's own reference in
				// the clone, because the new mapping is not nested in that connector.
				if ("[parent]".equals(source1.getInheritsFromRef()))	{
				    
					source.setInheritsFromRef(config.getLoopConnector().getInheritsFromRef());
				}
                BaseConfigurationTransfer   transfer    =
                        new BaseConfigurationTransfer(almapping);
        
                // Initiate the DnD transaction
                event.startDrag(DragSource.DefaultCopyDrop, transfer);
			} catch (Exception e) {
				Util.messageError(e);
			}
		
    }
    
}


}
