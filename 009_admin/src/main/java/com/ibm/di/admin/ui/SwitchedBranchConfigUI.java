/*
 * Builds the side panel for a branch item: a header with the branch name, an enabled checkbox and,
 * for branch type 3, an add-case button, above a SwitchConfigPanel whose options and expression
 * editor write the right-hand text of the branch's first condition. The button handler derives
 * case values from that text (delta operations, assembly-line operations, a named connector's
 * operations, or lines typed by the user). It drops values already covered by child branches of
 * type 4, asks for confirmation and creates one child branch per new value. Dropping a connector's
 * name onto the panel adds one child per operation of that connector. The outer class and the
 * inner panel share branchCondition, which createUI sets before getSelectionPane reads it.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.BranchingConfigImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.BranchCondition;
import com.ibm.di.config.interfaces.BranchingConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The side panel for a SwitchedBranchConfigUI tree item.
 */
public class SwitchedBranchConfigUI extends BaseUI implements ActionListener {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of ExampleSoft \n" +
           "(c) Copyright ExampleSoft 2003, 2006     All Rights Reserved. \n" +
           "US Government Users Restricted Rights - Use, duplication or \n" +
           "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.\n";	

    /**
     * The object handed to the super constructor, read back from getConfig in createUI.
     */
    private BranchingConfig config;
    /**
     * First condition of config; its right-hand text is the switch expression that the inner panel
     * edits and actionPerformed reads.
     */
    private BranchCondition branchCondition; 
    /**
     * The inner panel. Only its selection pane is placed in the layout; the panel itself is never
     * added.
     */
    private SwitchConfigPanel dlg;

    public SwitchedBranchConfigUI(BranchingConfig config, Object owner) {
        super(config, owner);
        this.createUI();
    }

    public void createUI() {
	    Box box = Box.createVerticalBox();
		Box b = Box.createHorizontalBox();
		this.config = (BranchingConfig) this.getConfig(); //must cast
  		setLayout(new BorderLayout());

		// With no condition present, one is created and stored so that branchCondition is never
		// null for the editor or the add-case handler. Otherwise index 0 is used and any later
		// conditions are ignored here.
		if(config.getConditions().size() == 0){
			branchCondition = (BranchCondition) config.newCondition();
			config.getConditions().addConfig(branchCondition);
		} else branchCondition = (BranchCondition) config.getConditions().getConfig(0);
	
		JLabel l = new JLabel(""+config.getShortName());
		// The icon key is built from the branch type, so type 3 looks up "Branch3.icon".
		l.setIcon(Resource.getIcon("Branch"+config.getBranchType()+".icon"));
	    b.add(l);
		b.add(Box.createHorizontalStrut(5));

		try { //BranchingConfig has GSPropertied Enabled
			// GSConfig binds the checkbox to the config's getEnabled/setEnabled pair. If that
			// fails, the error is shown and the header has no checkbox.
			GSConfig c = new GSConfig(config, "getEnabled", "setEnabled", boolean.class);
			b.add(new CheckBoxUI(c, Resource.getString("ALMappingUI.enabled")));
		} catch(Exception e){Util.messageError(e);}
		
	    b.add(Box.createHorizontalGlue());
		
		
		// Only type 3 gets the add-case button. This panel is its listener, so a click runs
		// actionPerformed.
		if (config.getBranchType() == 3) {
			JButton b1 = new JButton(Resource.getString("AddCaseUI.label"));
			b1.addActionListener(this);
			b.add(b1);
		}
		box.add(b);
	    box.add(Box.createVerticalStrut(25));
		
	    dlg = new SwitchConfigPanel(config);
		dlg.setBorder(BorderFactory.createEtchedBorder());
		box.add(dlg.getSelectionPane());
		box.add(Box.createVerticalGlue());
		// Registers this panel as both drop component and drop listener, which routes drags to
		// dragEnter and drop below.
		new DropTarget(this, this);
	    add(BorderLayout.CENTER, box);
        add(BorderLayout.WEST, new JLabel(" "));
        add(BorderLayout.EAST, new JLabel(" "));
        add(BorderLayout.SOUTH, new JLabel(" "));
        add(BorderLayout.NORTH, new JLabel(" "));
   }  

   // adds case components for the values of the current switch expression
   public void actionPerformed(ActionEvent e){
   		// The checks run in order. Since "{op-entry.$operation}" also starts with "{op-entry.$",
   		// the assembly-line test must come before the connector test. A connector expression such
   		// as "{op-entry.$myConn}" has its prefix and trailing brace removed, giving the name
   		// "myConn".
   		String xpExpression = branchCondition.getRightHand();
   		String[] sList = null;
   		if (isDeltaXP(xpExpression))
   			sList = new String[] {"add","modify","delete","unchanged","generic"};
   		else if (isALOpsXP(xpExpression))
   			sList = getALOperationNames();
		else if (isConnOpsXP(xpExpression))
   			sList = getConnOps(xpExpression.substring("{op-entry.$".length(), xpExpression.length()-1));

   		// if no list returned, get a manual list from user.
	    if (sList == null) {
   			// Reached when nothing was derived: an unknown expression, no enclosing assembly line,
   			// no such connector, or zero operations. A null reply means cancel. The trimmed text
   			// is split by StringUtils on the given line-break characters.
   			String sTest = Util.inputTextArea(Resource.getString("AddCaseUI.Manual"), "");
	      	if(sTest==null) return;
   			sList = StringUtils.splitstringArr(sTest.trim(),"\n\r");
	    }

   		// Now that we have the list of Cases add displayNames to the addCases list
   		StringBuffer message;
   		ArrayList addCases   = new ArrayList();
   		ArrayList oldCases   = new ArrayList();
   		ArrayList bConfigs = new ArrayList();

   		//put all existing CaseComponents in the equality table
   		for (int n = 0 ; n < config.size() ; n++) {
   			BaseConfiguration temp = config.getConfig(n);
   			if(temp instanceof BranchingConfig && ((BranchingConfig)temp).getBranchType() == 4){
				bConfigs.add(temp);
   			}
   		}
   		// now display a dialog box showing the list
   		// and make user confirm the new Cases
   		EachCase:
   		for (int i=0 ; i < sList.length ; i++){
   			// A value equal to an existing case's first-condition right-hand is listed as old with
   			// that case's name, for example "add (sw_add)". The labeled continue then skips it.
   			// Values repeated within sList are not merged here.
   			for (int existingCase=0; existingCase < bConfigs.size(); existingCase++){ 
   				BranchCondition ecBC = (BranchCondition)((BranchingConfig)bConfigs.get(existingCase)).getConditions().getConfig(0);
   				if(sList[i].equals(ecBC.getRightHand())){
   					oldCases.add(sList[i]+" ("+((BranchingConfig)bConfigs.get(existingCase)).getShortName()+")");
   					continue EachCase;
   				}		
   			}
   			addCases.add(sList[i]);
   		}

		message = new StringBuffer(Resource.getString("AddCaseUI.AddCases") + "\n");
		for(int n=0; n< addCases.size(); n++) {
			message.append("  - " + addCases.get(n) + "\n");
		}
		if(oldCases.size()>0){
			message.append("\n"+Resource.getString("AddCaseUI.OldCases") + "\n");
			for(int n=0; n< oldCases.size(); n++) {
				message.append("  - " + oldCases.get(n) + "\n");
			}
		}
		// Declining the confirmation returns before any child is created.
		if(!Util.ask(message.toString()))return;
		String forUniqueness;
		// add the componentCases all newCases
		for (int i=0 ; i < addCases.size() ; i++){
			// nCount restarts at 1 for each value and grows until the name is free. Example:
			// parent "sw", value "add", child "sw_add" already present gives "add_1", checked as
			// "sw_add_1". The child is then created with name suffix "add_1" but right-hand "add",
			// so the case still matches the original value.
			int nCount=1;
			String cname = (String)addCases.get(i);
			forUniqueness = config.getShortName()+"_"+addCases.get(i);
			while(config.getConfig(forUniqueness)!=null){
				addCases.set(i,cname+"_"+nCount++);
				forUniqueness = config.getShortName()+"_"+addCases.get(i);
			}
			addCaseComponent((String)addCases.get(i), cname);
		}
    }

    private boolean isDeltaXP(String test) {
    	// Exact match only; no surrounding whitespace is tolerated.
    	return (test.equals("{work.@operation}"));
    }
    private boolean isALOpsXP(String test) {
	    return (test.equals("{op-entry.$operation}"));
    }
    private boolean isConnOpsXP(String test) {
    	// Prefix test, so it also matches the assembly-line operations expression; callers test
    	// isALOpsXP first.
    	return (test.startsWith("{op-entry.$"));
    }
    private boolean isWorkAttrXP(String test) {
	    return (test.startsWith("{work."));
    }

    /**
     * Only drags carrying a string flavor are accepted, and only as a copy.
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
    
        } else {
            dtde.rejectDrag();
        }
    }

	/**
	 * Walks up the parent chain to the nearest AssemblyLineConfig and returns the short names of
	 * the named connector's operations in container order. Returns null when there is no assembly
	 * line, no such connector, zero operations, or an exception (printed), which sends the caller
	 * to manual input.
	 */
	private String[] getConnOps(String sConnName) {
		String[] result = null;

		// get reference to the AssemblyLine object
		BaseConfiguration ALConfig = (BaseConfiguration)config.getParent();
		while (ALConfig != null && !(ALConfig instanceof AssemblyLineConfig)){
			ALConfig = (BaseConfiguration)ALConfig.getParent();
		}
		
		// if could not find AL, give up.
		if (ALConfig instanceof AssemblyLineConfig) {
			try {
				// use ALconfig component to return Connector
				ConnectorConfig connectorConfig = ((AssemblyLineConfig)ALConfig).getConnectorByName(sConnName);

				// if connector is not null
				if (connectorConfig != null){
					ContainerConfig operations = (ContainerConfig)connectorConfig.getOperations();
					if (operations.size()>0) {
						result = new String[operations.size()];
						// fill result array
						for (int i=0 ; i < result.length ; i++)
							result[i] = operations.getConfig(i).getShortName();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Same parent walk as getConnOps, returning the short names of the assembly line's own
	 * operations, or null when none exist or no assembly line is found. Unlike getConnOps, it
	 * catches no exception.
	 */
	private String[] getALOperationNames(){
		String[] result = null;

		BaseConfiguration ALConfig = (BaseConfiguration)config.getParent();
		while (ALConfig != null && !(ALConfig instanceof AssemblyLineConfig))
			ALConfig = (BaseConfiguration)ALConfig.getParent();

		// if could not find AL, give up.
		if (ALConfig instanceof AssemblyLineConfig){
			ContainerConfig operations = ((AssemblyLineConfig)ALConfig).getOperations();
			if (operations.size()>0){
				result = new String[operations.size()];
				// fill result array
				for (int i=0 ; i < result.length ; i++){
					result[i] = operations.getConfig(i).getShortName();
				}
			}
		}

		return result;
	}

	public void drop(DropTargetDropEvent dtde) {
	    if (!dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
	        dtde.rejectDrop();
	    } else {
			try {
	            // The transfer data may be a list, in which case only its first element is used as
	            // the component name.
	            Object o = dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);
				if(o instanceof ArrayList) o = ((ArrayList)o).get(0);
				BaseConfiguration alconfig = (BaseConfiguration)config.getParent();
		        while(alconfig != null && !(alconfig instanceof AssemblyLineConfig)){
		        	alconfig = (BaseConfiguration)alconfig.getParent();
		        }
		        if(alconfig instanceof AssemblyLineConfig){
		        	AssemblyLineConfig aLconfig = (AssemblyLineConfig)alconfig;
		        	if(aLconfig.getComponent(o.toString()) instanceof ConnectorConfig){
		        		ConnectorConfig cfg = (ConnectorConfig)aLconfig.getComponent(o.toString());
		        		// Cases are added only when the connector has a non-empty operation
		        		// carrier.
		        		if(cfg.getOperationCarrier() != null && cfg.getOperationCarrier().length()>0)
	            			addCaseComponents(cfg);
					}
		        }
	        } catch(Exception e){e.printStackTrace();}
	        
	        dtde.acceptDrop(DnDConstants.ACTION_COPY);
	    }
	}

	/**
	 * The parameter shadows the field: here config is the dropped connector, not the branch. Its
	 * own operations are collected first and inherited ones are appended to the same list. Each
	 * operation name becomes both the name suffix and the right-hand of a case.
	 */
	public void addCaseComponents(ConnectorConfig config){
		List configs = config.getOperations().getConfigurations(null);
		config.getOperations().getInheritedConfigurations(configs);
		for(int i=0; i<configs.size();i++)
			addCaseComponent(((BaseConfiguration)configs.get(i)).getShortName());
	}

	public void addCaseComponent(String str){
		addCaseComponent(str, str);
	}
	public void addCaseComponent(String str, String rightHand) {
		// The child name uses getName(), while the uniqueness check in actionPerformed uses
		// getShortName(). An existing child keeps its configuration and only its first condition's
		// right-hand is overwritten.
		BranchingConfig b = (BranchingConfig)config.getConfig(config.getName()+"_"+str, true);
		if(b != null) { //the CaseComponent already exists
			BranchCondition bc = (BranchCondition)b.getConditions().getConfig(0);
			bc.setRightHand(rightHand);
		} else {
			try{
				// A new child is a type 4 branch with exactly one condition; failures are shown
				// and nothing is added.
				b = (BranchingConfig)new BranchingConfigImpl();
				b.setName(config.getName()+"_"+str);
				b.setBranchType(4);
				BranchCondition bc = (BranchCondition)b.newCondition();
				bc.setRightHand(rightHand);
				b.getConditions().addConfig(bc);
				config.addConfig(b);
			} catch(Exception e){Util.messageError(e);}
		}
	}

	public void setExpression(String s) {
		// Delegates to the inner panel, which writes branchCondition and refreshes the editor.
		dlg.setExpression(s);
	}

    /**
     * Panel for choosing the source of the switch expression, i.e. a work
     * attribute, the operation lists, or a user expression.
     */
    public class SwitchConfigPanel 
    extends JPanel 
    implements ActionListener, PopupMenuListener{
        /**
         * Same object as the outer config when built by createUI.
         */
        private BranchingConfig config;
        private ButtonGroup group;
        private Box radio;
        private JComboBox workAttributes;
        private EditorUI switchExpression;
		/**
		 * Set only by run; stays 0 until run completes.
		 */
		private int result;

		/**
		 * Maps each option command to its radio button. Lookups of commands without a button act
		 * as not selected.
		 */
		private HashMap buttons = new HashMap();

        /** The constructor. */
        public SwitchConfigPanel(BranchingConfig config) {
            this.config = config;
        }

        /**
         * Opens the expression editor or applies the selected option.
         */
        public void actionPerformed(ActionEvent e) {
            // The toolbar command opens the editor. Every other command, including radio buttons
            // and the combo box's "AddCaseUI.WorkAttr", goes to setSelection.
            if (e.getActionCommand().equals("notepad.toolbar2.cmdEditPS"))
				expressionEditor();
			else
				setSelection(e.getActionCommand());
        }

        /**
         * Launches the ParameterSubstitution ExpressionEditor UI.
		 */
		public void expressionEditor()
		{
            ParameterSubstitutionUI p;
            try {
                p = new ParameterSubstitutionUI(Util.getMainFrame(),
                    Resource.getString("AddCaseUI.PSE.label"), 
                    this.switchExpression.getText());
				// Exposes the branch and its root configuration to scripts under the names
				// "config" and "mc".
				p.addObject("config", (Object) config);
				// set javascript related objects
				p.addObject("mc", config.getMetamergeConfig());
				p.addJavaScript(true);
                p.setVisible(true);
                // Only a confirmed dialog changes the expression; cancel leaves it as it was.
                if (p.wasOK()) {
                    setExpression(p.getText());
                }
            } catch (Exception e) {
                Util.messageError(e);
            }
		}

		public void setExpression(String s) {
			// Writes the outer class's branchCondition, then makes the editor reread it.
			branchCondition.setRightHand(s);
			this.switchExpression.updateEditor();
		}

        /**
         * Updates the item states for the chosen option and sets the matching
         * switch expression.
         */
        public void setSelection(String cmdName) {
			if("EditorUI".equals(cmdName)) return;
			updateItemStates(cmdName);
			// The expression follows whichever radio is now selected, not cmdName. A work
			// attribute "mail" gives "{work.mail}". The User choice leaves the typed expression
			// untouched.
			if(isSelected("AddCaseUI.ALOps")){
				setExpression("{op-entry.$operation}");
			} else if(isSelected("AddCaseUI.DeltaEntry")) {
				setExpression("{work.@operation}");
			} else if(isSelected("AddCaseUI.WorkAttr")){
				setExpression("{work."+workAttributes.getSelectedItem()+"}");
			}
        }

        /**
         * The editor is enabled only for User and the combo only for WorkAttr; any other command
         * disables both. Null checks allow calls before the widgets exist.
         */
        public void updateItemStates(String cmdName) {
			boolean bUser = false;
			boolean bWork = false;
			boolean bOther = false;
			if(cmdName.equals("AddCaseUI.ConnectorOps")){
				bOther = true;
			} else if(cmdName.equals("AddCaseUI.User")){
				bUser = true;
			} else if(cmdName.equals("AddCaseUI.WorkAttr")){
				bWork = true;
			}

			if(switchExpression!=null)switchExpression.setEnabled(bUser);
			if(workAttributes!=null)workAttributes.setEnabled(bWork);
        }
		
		public void setSelected(String commandName) {	
			// When no button is registered for the command, for example "AddCaseUI.ConnectorOps",
			// nothing is selected.
			JRadioButton rb = (JRadioButton)buttons.get(commandName);
			if(rb != null) rb.setSelected(true);
		}

		public boolean isSelected(String commandName) {	
			JRadioButton rb = (JRadioButton)buttons.get(commandName);
			if(rb != null) return rb.isSelected();
			return false;
		}

		/**
		 * Needs group and radio to exist, so it is called only from getSelectionPane after they
		 * are created.
		 */
		public JRadioButton addOption(String commandName, boolean isSelected) {
			JRadioButton rb = new JRadioButton(Resource.getString(commandName+".label"));
			Box box = Box.createHorizontalBox();
			rb.setAlignmentX(Component.LEFT_ALIGNMENT);
			rb.addActionListener(this);
			rb.setActionCommand(commandName);
			box.add(rb);
			box.add(Box.createHorizontalGlue());
			radio.add(box);
			group.add(rb);
			buttons.put(commandName, rb);
			rb.setSelected(isSelected);
			return rb;
		}

		public void addWorkAttributes(String commandName, boolean isSelected) {
			JRadioButton rb = new JRadioButton(Resource.getString(commandName+".label"));
			Box box = Box.createHorizontalBox();
			rb.setAlignmentX(Component.LEFT_ALIGNMENT);
			rb.addActionListener(this);
			rb.setActionCommand(commandName);
			box.add(rb);
			box.add(Box.createHorizontalGlue());

			Box box2 = Box.createHorizontalBox();
			box2.add(Box.createHorizontalStrut(20));
			workAttributes = new JComboBox();
			workAttributes.addPopupMenuListener(this);
			// The combo reuses the radio's command, so picking an item runs setSelection and
			// rebuilds the "{work.…}" expression.
			workAttributes.setActionCommand("AddCaseUI.WorkAttr");
			workAttributes.addActionListener(this);
			box2.add(workAttributes);

			Box box3 = Box.createVerticalBox();
			box3.add(box);
			box3.add(box2);
			radio.add(box3);
			group.add(rb);
			buttons.put(commandName, rb);
			rb.setSelected(isSelected);
		}

		/**
		 * Starts the walk at config itself and lists the short names of connectors with at least
		 * one operation. A connector that throws is skipped without stopping the loop.
		 */
		public List getALConnOps() {
			ArrayList conns = new ArrayList();
			BaseConfiguration aLConfig = config;
		    while(aLConfig != null && !(aLConfig instanceof AssemblyLineConfig)){
		        	aLConfig = (BaseConfiguration)aLConfig.getParent();
			}
			if(aLConfig != null && aLConfig instanceof AssemblyLineConfig){
				AssemblyLineConfig al = (AssemblyLineConfig)aLConfig;
				for(int i=0;i<al.getConnectorCount(); i++){
					try {
						ConnectorConfig c = al.getConnector(i);
						if(c.getOperations().size()>0)
							conns.add(c.getShortName());
					} catch (Exception e) {/* skip this connector */}
				}
			}
			return conns;
		}

        public JComponent getSelectionPane() {
            // Group and radio are recreated on each call, so later calls replace the fields and
            // overwrite entries in buttons.
            group = new ButtonGroup();
            radio = Box.createVerticalBox();

            if (config.getBranchType() == 3) {
				addWorkAttributes("AddCaseUI.WorkAttr", false);
				radio.add(Box.createVerticalStrut(5));

				addOption("AddCaseUI.ALOps", false);
				radio.add(Box.createVerticalStrut(5));

				addOption("AddCaseUI.DeltaEntry", false);
				radio.add(Box.createVerticalStrut(5));

				addOption("AddCaseUI.User", false);
				radio.add(Box.createVerticalStrut(5));
			}

			JButton pse = new JButton(Resource.getString("AddCaseUI.PSE.label"));
			pse.setToolTipText(Resource.getString("AddCaseUI.PSE.tooltip"));
			pse.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
					expressionEditor();
				}
			});

			// The editor is bound to the condition's "RightHand" property, so it shows the current
			// switch expression.
			switchExpression = new EditorUI(branchCondition, "RightHand");
			switchExpression.addToolItem(pse);
    	    switchExpression.addActionListener(this);
			radio.add(switchExpression);

			radio.add(Box.createVerticalGlue());

            if (config.getBranchType() == 3) {
				String command = null;
				// Picks the option that matches the saved expression, testing assembly-line
				// operations before the broader connector prefix. Anything unrecognised falls back
				// to User.
				if(isALOpsXP(branchCondition.getRightHand()))
        			command = "AddCaseUI.ALOps";
				else if(isConnOpsXP(branchCondition.getRightHand()))
					command = "AddCaseUI.ConnectorOps";
				else if(isDeltaXP(branchCondition.getRightHand()))
      				command = "AddCaseUI.DeltaEntry";
  				else if(isWorkAttrXP(branchCondition.getRightHand()))
      				command = "AddCaseUI.WorkAttr";
				else 
      				command = "AddCaseUI.User";

				setSelected(command);
				updateItemStates(command);
				String expr = branchCondition.getRightHand();
				if(isWorkAttrXP(expr)){
					// "{work.mail}" gives "mail". The combo starts empty, so the value is added
					// when selecting it finds no match.
					String attr = expr.substring("{work.".length(),expr.length()-1);
					workAttributes.setSelectedItem(attr);
					if(workAttributes.getSelectedItem() == null){
						workAttributes.addItem(attr);						
						workAttributes.setSelectedItem(attr);
					}
				}
            }

            return radio;
        }

		public void popupMenuCanceled(PopupMenuEvent e) {}
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			// The list is rebuilt each time the popup opens, from the panel's "WorkEntryTable"
			// property when that is a WorkEntryTableUI. An attribute added at startup disappears
			// unless the table lists it.
			workAttributes.removeAllItems();
			Object ob = SwitchedBranchConfigUI.this.getProperty("WorkEntryTable");
			if(ob instanceof WorkEntryTableUI) {
				List l = null;
				l = ((WorkEntryTableUI)ob).getAttributeNames(true, config.getShortName());
				for(int i=0; i<l.size(); i++){
					workAttributes.addItem(l.get(i));
				}
			}
		}
	    public void run() {
			try{
				setLayout(new BorderLayout());
				// getSelectionPane is called again for the form, rebuilding the group and radio
				// fields; exceptions are swallowed and leave result unchanged.
				add(BorderLayout.CENTER, getSelectionPane());
				InputForm inputForm = new InputForm(Util.getMainFrame(), 
					getSelectionPane(), "Choose source", "Add Case Components");
				result = inputForm.getRes();
			} catch (Exception ex) { }
		}

        /**
         * Gets the result of the source choice
         */
        public int getResult() {
            // Returns 0 unless run has stored the form's result.
            return result;
        }
    }
}
