/*
 * Provides the editor panel for one event handler configuration. A horizontal splitter puts the
 * list of action maps on the left and, on the right, the condition list above a tabbed set of
 * true, false and error action-item lists. Selecting exactly one action map in the left list makes
 * it the shared currentAction, and valueChanged then re-points every right-hand list model at it.
 * Each list model registers itself as a change listener on its config object, so edits made
 * through the toolbars reach the config and come back to the lists as change events. Inner
 * listeners handle the toolbar, checkbox and double-click commands, and the item editors swap a
 * form card into the action area.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.MouseClickListener;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.UserInterface;
import com.ibm.di.config.interfaces.EventHandlerActionConfig;
import com.ibm.di.config.interfaces.EventHandlerActionItemConfig;
import com.ibm.di.config.interfaces.EventHandlerConditionConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.naming.Name;
import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to the action-map toolbar as its ActionListener and to selection changes in all five
 * lists as their ListSelectionListener.
 */
public class EventHandlerActionUI extends BaseUI implements ActionListener, ListSelectionListener {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
		"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
		"US Government Users Restricted Rights - Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
		"\n";
	/**
	 * The event handler configuration being edited; it backs the left-hand action-map list through
	 * ActionListModel.
	 */
	private EventHandlerConfig config;
	private JSplitPane primarySplitter, secondarySplitter;
	private JList actionList;
	private JToolBar actionListToolBar;
	
	// condition panels
	private JPanel conditionsPanel;
	private JList conditionList;
	private JToolBar conditionListToolBar;
	
	// action list and panel
	private JList trueList, falseList, errorList;
	private JToolBar actionItemToolBar;
	private JPanel actionsPanel, actionCards;
	private JTabbedPane actionsTab;
	private JPanel formPanel;
	
	// checkboxes on the condition panel
	private JCheckBox cbMatchAny, cbDisabled, cbDebugBreak, cbConsumeEvent;
	
	/**
	 * The action map whose conditions and action items the right-hand side shows; it is null
	 * unless exactly one row of actionList is selected, and the inner listeners refuse to act
	 * while it is null.
	 */
	EventHandlerActionConfig currentAction;
	
	
	
	public EventHandlerActionUI(EventHandlerConfig config) {
		this.config = config;
		
		createUI();
	}
	
	/**
	 * The left side must be built before the right, because updateToolBar reads actionList, and
	 * the condition and action panels call updateToolBar while they are being built.
	 */
	public void createUI() {
		primarySplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		
		// the left hand side lists the action maps
		primarySplitter.add(actionNamesPanel());
		
		// the right hand side holds the conditions and the actions
		primarySplitter.add(rigthPanel());
		
		// install the splitter as the center component
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, primarySplitter);
	}

	/**
	 * Handles selection changes. A change in the condition list or an action-item list only
	 * refreshes that list's toolbar. A change in the action-map list rebinds the whole right-hand
	 * side to the newly selected map.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events fired while a drag-selection is still in progress, so the
		// rebinding runs once per final selection.
		if (e.getValueIsAdjusting())
			return;
		
		Object source = e.getSource();
		
		// Any source other than actionList is one of the condition or action-item lists; the three
		// action-item lists share actionItemToolBar.
		if (source != actionList) {
			// update the toolbar
			if (source instanceof JList) {
				updateToolBar((JList)source, source == conditionList ? conditionListToolBar : actionItemToolBar);
			}
			return;
		}

		// A multi-selection counts as no selection, so the right side is cleared, not bound to one
		// of several maps. The models are then re-initialised with types 1, 2 and 3 for the true,
		// false and error lists, and the condition model follows; passing null empties them all.
		if (actionList.getSelectedIndices().length == 1)
			currentAction = (EventHandlerActionConfig)actionList.getSelectedValue();
		else {
			currentAction = null;
		}
		
		((ActionItemListModel)trueList.getModel()).init(currentAction, 1);
		((ActionItemListModel)falseList.getModel()).init(currentAction, 2);
		((ActionItemListModel)errorList.getModel()).init(currentAction, 3);
		((ConditionListModel)conditionList.getModel()).init(currentAction);
		// The old row indices mean nothing for the new action map, so every selection is dropped.
		trueList.clearSelection();
		falseList.clearSelection();
		errorList.clearSelection();
		conditionList.clearSelection();
		
		boolean enabled = false;
		
		if (currentAction != null) {
			cbMatchAny.setSelected(currentAction.getMatchAnyCondition());
			// The checkbox reads as "disabled", so it shows the inverse of the map's enabled flag.
			cbDisabled.setSelected(!currentAction.getEnabled());
			cbDebugBreak.setSelected(currentAction.getDebugBreak(false));
			cbConsumeEvent.setSelected(currentAction.getConsumeEvent());
			enabled = true;
		}
		
		// With no current action map the checkboxes are greyed out, since ConditionActionListener
		// has no map to write them to.
		cbMatchAny.setEnabled(enabled);
		cbDisabled.setEnabled(enabled);
		cbDebugBreak.setEnabled(enabled);
		cbConsumeEvent.setEnabled(enabled);
		
		// An item editor left open belongs to the previous action map, so it is removed and the
		// plain action lists are shown again.
		if (formPanel != null) {
			actionCards.remove(formPanel);
			formPanel = null;
			((CardLayout)actionCards.getLayout()).show(actionCards, "actions");
			actionCards.invalidate();
			actionCards.validate();
			actionCards.repaint();
		}
		
		updateToolBar(actionList, actionListToolBar);
		updateToolBar(conditionList, conditionListToolBar);
		
		// Tab 1 is the false list and tab 2 the error list; tab 0, or any other value, uses the
		// true list. The shared toolbar is updated for whichever tab is visible.
		JList largeList = null;
		
		switch (actionsTab.getSelectedIndex()) {
		case 1: largeList = falseList; break;
		case 2: largeList = errorList; break;
		default: largeList = trueList; break;
		}
		
		updateToolBar(largeList, actionItemToolBar);
	}
	
	/**
	 * Builds the left column: a title, the action-map toolbar with this object as its listener,
	 * and the draggable action-map list.
	 */
	public JPanel actionNamesPanel() {
		actionList = new JList(new ActionListModel(config));
		actionList.setCellRenderer(new ActionListRenderer());
		actionList.addListSelectionListener(this);
		
		// make it possible to move individual elements in the list
		new ListDragger(actionList, (ListDraggerInterface)actionList.getModel());

		JPanel pTitle = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pTitle.add(Resource.getLeadLabel("EventHandler.ActionMap.Title"));
		actionListToolBar = Util.createToolBar(this, "EventHandler.actionnames.toolbar");
		pTitle.add(actionListToolBar);
		// Here list == actionList, so button 0 is enabled without looking at the selection.
		updateToolBar(actionList, actionListToolBar);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(BorderLayout.NORTH, pTitle);
		panel.add(BorderLayout.CENTER, new JScrollPane(actionList));
		return panel;
	}
	
	
	/**
	 * Runs the action-map toolbar commands. Deletions and moves go through ActionListModel, whose
	 * config change events refresh the list.
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		
		// add a new item
		if (command.equals("NewItem")) {
			String name = Util.inputText(Resource.getString("EventHandler.NewActionItem.label"));

			// A cancelled dialog or a name that is blank after trimming adds nothing.
			if (name == null || name.trim().length() <= 0)
				return;

			name = name.trim();
			
			// Names must be unique; for example, adding " map1 " when "map1" exists is caught
			// here, because the name was trimmed first.
			if (config.getAction(name) != null) {
				Util.messageInfo(Resource.getString("EventHandler.ActionAlreadyExists"));
				return;
			}

			config.newAction(name);
			// Selects the last row, so valueChanged binds the right-hand side to that row.
			actionList.setSelectedIndex(actionList.getModel().getSize() - 1);
		} 
		// delete one item or more selected items
		else if (command.equals("DeleteItem")) {
			int[] indices = actionList.getSelectedIndices();

			if (indices.length == 0)
				return;
			if (!Util.ask(Resource.getString("EventHandler.AskDelete.label")))
				return;

			// getSelectedIndices is ascending, so removing from the highest index down keeps the
			// lower indices pointing at the same rows. For example, with rows 1 and 3 selected,
			// row 3 goes first and row 1 is still row 1.
			for (int i = indices.length; i > 0; i--) {
				((ActionListModel)actionList.getModel()).removeItem(indices[i - 1]);
			}
			actionList.clearSelection();
		}
		// move one item up or down
		else if (command.equals("MoveUp") || command.equals("MoveDown")) {
			int[] indices = actionList.getSelectedIndices();

			if (indices.length != 1)
				return;

			// Moves need exactly one selection. A move that would leave the list, such as MoveUp
			// on row 0 (finish -1), is ignored. After a move the row stays selected at its new
			// index.
			int start = actionList.getSelectedIndex();
			int finish = start;

			if (command.equals("MoveUp"))
				finish = start - 1;
			else
				finish = start + 1;

			if (finish >= 0 && finish < ((ActionListModel) actionList.getModel()).getSize()) {
				((ActionListModel)actionList.getModel()).moveItem(start, finish);
				actionList.setSelectedIndex(finish);
			}
		}
	}

	/**
	 * Updates the controls on the specified toolbar.  The toolbar controls which
	 * are enabled depends on how many items are selected in the specified list and
	 * the position of the selected item in the list.
	 */
	private void updateToolBar(JList list, JToolBar toolBar) {
		if (toolBar == null)
			return;
		
		int[] indices = list.getSelectedIndices();
		
		// Button 0 on the condition or action-item toolbar needs exactly one selected action map.
		// Button 1 needs any selection. Button 2 needs a single selection below the first row.
		// Button 3 needs a single selection above the last row; for example, with 5 rows and row 4
		// selected it is disabled.
		toolBar.getComponentAtIndex(0).setEnabled(list == actionList || actionList.getSelectedIndices().length == 1);
		toolBar.getComponentAtIndex(1).setEnabled(indices.length > 0);
		toolBar.getComponentAtIndex(2).setEnabled(indices.length == 1 && indices[0] > 0);
		toolBar.getComponentAtIndex(3).setEnabled(indices.length == 1 && indices[0] < list.getModel().getSize() - 1);
	}
	
	
	
	/**
	 * The action panel sits in a CardLayout under the name "actions", so an item editor can be
	 * added beside it as the "form" card and switched in.
	 */
	public JPanel rigthPanel() {
		JPanel pRight = new JPanel(new BorderLayout());
		
		// the right panel is divided into two by way of an horizontal splitter.
		// the top has the conditions that, if true, allow the execution of the
		// actions that are in the bottom part of the splitter.
		actionCards = new JPanel(new CardLayout());
		actionCards.add("actions", actionsPanel = actionPanel());
		secondarySplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		secondarySplitter.add(conditionsPanel = createConditionsPanel());
		secondarySplitter.add(actionCards);
		secondarySplitter.setDividerLocation(200);
		pRight.add(BorderLayout.CENTER, secondarySplitter);	
		
		return pRight;
	}

	/**
	 * Builds the condition area: title, toolbar, the four action-map checkboxes and the draggable
	 * condition list.
	 */
	public JPanel createConditionsPanel() {
		
		JPanel cond = new JPanel(new BorderLayout());
		JPanel condLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		condLabelPanel.add(Resource.getLeadLabel("EventHandler.Condition.Title"));
		
		// The toolbar and the checkboxes use separate ConditionActionListener instances; neither
		// keeps state of its own, so both act on the same currentAction and lists.
		conditionListToolBar = Util.createToolBar(new ConditionActionListener(), "EventHandler.Condition.toolbar");
		condLabelPanel.add(conditionListToolBar);
		condLabelPanel.add(new JLabel("    "));
		ConditionActionListener cal = new ConditionActionListener();
		
		condLabelPanel.add(cbMatchAny = Util.addCheckBox(cal, "EventHandler.Condition.MatchAny"));
		condLabelPanel.add(cbConsumeEvent = Util.addCheckBox(cal, "EventHandler.Condition.ConsumeEvent"));
		condLabelPanel.add(cbDisabled = Util.addCheckBox(cal, "EventHandler.Condition.Disabled"));
		condLabelPanel.add(cbDebugBreak = Util.addCheckBox(cal, "EventHandler.Condition.DebugBreak"));
		
		// Starts with a null config, so the list is empty until an action map is selected.
		conditionList = new JList(new ConditionListModel(null));
		conditionList.setCellRenderer(new ConditionListRenderer());
		// A mouse click with the "edit" command on the condition list opens the selected
		// condition's form through ConditionListActionListener.
		conditionList.addMouseListener(new MouseClickListener(new ConditionListActionListener(), "edit", conditionList));
		conditionList.addListSelectionListener(this);
	
		// make it possible to move individual elements in the list
		new ListDragger(conditionList, (ListDraggerInterface)conditionList.getModel());
		
		cond.add(BorderLayout.NORTH, condLabelPanel);
		cond.add(BorderLayout.CENTER, new JScrollPane(conditionList));
		updateToolBar(conditionList, conditionListToolBar);
		return cond;
	}

	/**
	 * Builds the three action-item lists (types 1, 2 and 3). They share one renderer, one edit
	 * listener and, above the tabs, one toolbar.
	 */
	public JPanel actionPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		actionsTab = new JTabbedPane();
		
		ActionItemActionListener ail = new ActionItemActionListener();
		ActionItemListRenderer plist = new ActionItemListRenderer();

		trueList = new JList(new ActionItemListModel(null, 1));
		trueList.setCellRenderer(plist);
		trueList.addMouseListener(new MouseClickListener(ail, "edit", trueList));
		trueList.addListSelectionListener(this);
		
		// make it possible to move individual elements in the list
		new ListDragger(trueList, (ListDraggerInterface)trueList.getModel());
		
		
		falseList = new JList(new ActionItemListModel(null, 2));
		falseList.setCellRenderer(plist);
		falseList.addMouseListener(new MouseClickListener(ail, "edit", falseList));
		falseList.addListSelectionListener(this);
		
		// make it possible to move individual elements in the list
		new ListDragger(falseList, (ListDraggerInterface)falseList.getModel());
		
		errorList = new JList(new ActionItemListModel(null, 3));
		errorList.setCellRenderer(plist);
		errorList.addMouseListener(new MouseClickListener(ail, "edit", errorList));
		errorList.addListSelectionListener(this);

		// make it possible to move individual elements in the list
		new ListDragger(errorList, (ListDraggerInterface)errorList.getModel());
		
		// Tab order fixes the index mapping used by valueChanged and
		// ActionItemTableActionListener: 0 true, 1 false, 2 error.
		actionsTab.add(Resource.getString("EventHandler.Action.True"), new JScrollPane(trueList));
		actionsTab.add(Resource.getString("EventHandler.Action.False"), new JScrollPane(falseList));
		actionsTab.add(Resource.getString("EventHandler.Action.Error"), new JScrollPane(errorList));
		
		// title
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(Resource.getLeadLabel("EventHandler.Action.Title"));
		
		// add a toolbar with buttons giving direct access to commands
		// applying to the action item list
		actionItemToolBar = Util.createToolBar(new ActionItemTableActionListener(), 
									"EventHandler.Action.toolbar");
		titlePanel.add(actionItemToolBar);
		panel.add(BorderLayout.NORTH, titlePanel);
		
		panel.add(BorderLayout.CENTER, actionsTab);
		updateToolBar(trueList, actionItemToolBar);

		return panel;
	}
	
	/**
	 * Renders an action item as a multi-line text area: a bracketed command title, then a
	 * tab-indented summary of that command's settings.
	 */
	class ActionItemListRenderer extends JTextArea implements ListCellRenderer {
		// selected items colors
		private Color textSelectedB = UIManager.getColor("textHighlight");
		private Color textSelectedF = UIManager.getColor("textHighlightText");

		// non-selected items colors
		private Color textNormalB = UIManager.getColor("text");
		private Color textNormalF = UIManager.getColor("textText");

		public ActionItemListRenderer() {
			super();
		}

		/**
		 * Colours come from the look-and-feel text highlight keys, so selected and normal rows
		 * follow the current theme.
		 */
		public Component getListCellRendererComponent(JList l, Object valueO, int index,
				boolean isSelected, boolean cellHasFocus) {

			if (isSelected) {
				setBackground(textSelectedB);
				setForeground(textSelectedF);
			} else {
				setBackground(textNormalB);
				setForeground(textNormalF);
			}
			
			// Values that are not action items are shown as their string form.
			if ( ! (valueO instanceof EventHandlerActionItemConfig))
				setText("" + valueO);
			else {
				EventHandlerActionItemConfig value = (EventHandlerActionItemConfig)valueO;
				// The title is looked up by the numeric command code; for example, command 3 uses
				// the resource key ending in ".3".
				String s = "[" + Resource.getString("EventHandler.actionitem." + value.getCommand()) + "]\r\n\t";
	
				switch (value.getCommand()) {
				// script: show the first lines of the script
				case 1:
					{
						// A missing script renders as an empty summary; otherwise formatScript
						// trims it to its first lines.
						String scr = value.getScript();
						if (scr == null)
							scr = "";
						else
							scr = formatScript(scr);
						
						s += scr;
					}
					break;
				// attribute/property name
				case 3:
					s += value.getAttrPropName();
					break;
				// assembly line with its parameters
				case 4:
					{
						s += value.getAssemblyLine();
						// The literal parameter "(none)" counts as no parameter, so no comma is
						// put before EventEntry. For example, assembly line AL1 with parameter p,
						// the work-entry flag set and wait off renders as "AL1 (p, EventEntry)
						// don't wait".
						String param = value.getParameter();
						s += " (";
						if (param != null)
							if (param.equals("(none)"))
								param = null;
							else
								s += param;
						
						
						if (value.getWorkEntry()) {
							if (param != null)
								s += ", ";
							s += "EventEntry";
						}
						
						s += ") ";
						
						if (value.getWait())
							s += " wait for completion";
						else
							s += " don't wait";
					}
					break;
				// attribute/property assignment
				case 5:
					s += value.getAttrPropName();
					s += " = ";
					s += value.getAttrPropValue();
					break;
				// parser reading from or writing to a target
				case 0:
					{
						s += value.getParser();
						String mode = value.getMode();
						// Only a mode of "read", in any letter case, shows the read source. Any
						// other mode, including null, shows the write target.
						if (mode != null && mode.equalsIgnoreCase("read")) {
							s += " <--- ";
							s += value.getReadFrom();
						} else {
							s += " ---> ";
							s += value.getWriteTo();
						}
					}
					break;
				// exit message and server termination flag
				case 6:
					{
						if (value.getExitMessage() != null)
							s += value.getExitMessage();
						
						// The terminate-server flag defaults to false when the item does not set
						// it.
						if (value.getBooleanParameter("terminateServer", false))
							s += Resource.getString("EventHandlerActionUI.TerminateServer");
					}
					break;
				default:
					break;
				}
	
				setText(s);
			}

			return this;
		}
	}
	
	/**
	 * List model for one outcome list (type 1, 2 or 3) of an action map. It stays in step with the
	 * config by listening for its change events; add, remove and move go straight to the config
	 * and are shown only once that event arrives.
	 */
	public class ActionItemListModel extends AbstractListModel implements 
		ListDraggerInterface, MetamergeConfigChangeListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
		"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
		"US Government Users Restricted Rights - Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
		"\n";
		
		private EventHandlerActionConfig config;
		private int type;
		private Vector items;
		
		public ActionItemListModel(EventHandlerActionConfig config, int type) {
			init(config, type);
		}
		
		/**
		 * Rebinds the model. It unregisters from the previous config first so that config's later
		 * changes no longer reach this list. A null config leaves items null, so getSize returns
		 * 0.
		 */
		public void init(EventHandlerActionConfig config, int type) {
			if (this.config != null) {
				this.config.removeListener(this);
			}
			this.items = null;
			this.config = config;
			this.type = type;
			
			if (this.config != null) {
				this.config.addListener(this);
					this.items = config.getActions(type);
			}
			
			// Integer.MAX_VALUE as the upper bound covers every row of the previous contents,
			// whatever their size.
			fireContentsChanged(this, 0, Integer.MAX_VALUE);
		}
		
		//
		// ListModel methods
		//
		
		public int getSize() {
			if (this.items == null)
				return 0;
			
			return this.items.size();
		}
		
		/**
		 * This is only called for indices below getSize, which is 0 while items is null.
		 */
		public Object getElementAt(int index) {
			return items.elementAt(index);
		}
		
		//
		// MetamergeConfigChangeListener methods
		//
		
		public void configurationChanged(MetamergeConfigChange change) {
			// Re-reads the whole item vector on any change rather than applying the change itself.
			this.items = config.getActions(this.type);
			this.fireContentsChanged(this, 0, this.items.size());
		}
		
		public void addItem(Object value) {
			if (this.config == null)
				return;
		
			// The config receives the chosen item's string form, which comes from
			// chooseActionItem.
			config.addAction(type, value.toString());
		}

		//
		// ListDraggerInterface methods 
		//
		public void removeItem(int i) {
			config.removeAction(type, i);
		}

		public void moveItem(int from, int to) {
			config.moveAction(type, from, to);
		}
	}
	
	public class CloseFormHandler implements ActionListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
			"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
			"\n";
		
		/**
		 * Removes any open item editor and shows the action lists card again. Revalidation and
		 * repaint are needed because a card was removed from a visible container.
		 */
		public void actionPerformed(ActionEvent ae) {
			if (formPanel != null) {
				actionCards.remove(formPanel);
				formPanel = null;
			}
			
			((CardLayout)actionCards.getLayout()).show(actionCards, "actions");
			actionCards.invalidate();
			actionCards.validate();
			actionCards.repaint();
		}
	}
	
	public class ActionItemActionListener implements ActionListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
			"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
			"\n";
		/**
		 * Opens the editor for the selected action item in place of the action lists. The form
		 * name is built from the item's command string, and the form is wrapped in a panel whose
		 * close button runs CloseFormHandler.
		 */
		public void actionPerformed(ActionEvent ae) {
			JList l = (JList)ae.getSource();
			// A click that selected nothing opens no editor.
			EventHandlerActionItemConfig uic = (EventHandlerActionItemConfig)l.getSelectedValue();
			
			if (uic == null)
				return;
			
			try {
				// build the form name from the item's command
				Name n = MetamergeConfigFactory.parseName("");
				n.add(uic.getCommandString());

				// The form name has the prefix "EHAction " followed by the command string parsed
				// as a name.
				FormUI fui = Util.getForm(uic, "EHAction " + n.toString());
				
				UserInterface ui = UserInterface.getUserInterfaceFor("", com.ibm.di.admin.ui.EventHandlerActionUI.class);
				if (ui == null) {
					Util.messageError(Resource.getMessage("MISERVER.EVENTHANDLERACTIONUI.INTERNAL.ERROR.NO.UI.FOR", com.ibm.di.admin.ui.EventHandlerActionUI.class.getName()));
					return;
				}
				
				// formPanel is shared with CloseFormHandler and valueChanged, which remove this
				// card again.
				formPanel = new TitledPanel(new CloseFormHandler(), ui, uic.getCommandString(), fui, false);
				actionCards.add("form", formPanel);
				((CardLayout)actionCards.getLayout()).show(actionCards, "form");
			} 
			catch (javax.naming.NameNotFoundException e) {
				// Items whose command has no form report that they have no parameters and leave
				// the lists visible.
				Util.messageInfo(Resource.getString("EventHandler.error.NoParameterForItem"));
			} 
			catch (Exception e) {
				Util.messageError(e);
			}
		}
	}
	
	public class ActionItemTableActionListener implements ActionListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
			"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
			"\n";
		
		/**
		 * Runs the action-item toolbar commands against the list in the visible tab; if no action
		 * map is selected, the user is told to create or select one.
		 */
		public void actionPerformed(ActionEvent ae) {
			String command;
			JList list;
			int[] indices;
			
			if (currentAction == null) {
				Util.messageInfo(Resource.getString("EventHandler.CreateOrSelectActionMap"));
				return;
			}
			
			command = ae.getActionCommand();
			
			list = null;
			// Tab 0 is the true list and tab 1 the false list; any other index uses the error
			// list.
			switch (actionsTab.getSelectedIndex()) {
			case 0: 
				list = trueList;
				break;
				
			case 1: 
				list = falseList;
				break;
				
			default:
				list = errorList;
				break;
			}
			
			// add a new item
			if (command.equals("NewItem")) {
				// Lets the user pick a command type; a cancelled dialog adds nothing.
				Object o = chooseActionItem(EventHandlerActionItemConfig.CMD_NAMES);
				
				if (o != null)
					((ActionItemListModel)list.getModel()).addItem(o);
				
				// Selects the last row after adding; this runs even when nothing was added.
				list.setSelectedIndex(list.getModel().getSize() - 1);
			} 
			// delete one item or more selected items
			else if (command.equals("DeleteItem")) {
				indices = list.getSelectedIndices();
				
				if (indices.length == 0)
					return;
				
				if (!Util.ask(Resource.getString("EventHandler.AskDelete.label")))
					return;

				// Deletes from the highest selected index down so the lower indices stay valid.
				for (int i = indices.length; i > 0; i--) {
					((ActionItemListModel)list.getModel()).removeItem(indices[i - 1]);
				}
			}
			// move one item up or down
			else if (command.equals("MoveUp") || command.equals("MoveDown")) {
				indices = list.getSelectedIndices();
				
				if (indices.length != 1)
					return;
				
				int start = list.getSelectedIndex();
				int finish;
				
				if (command.equals("MoveUp"))
					finish = start - 1;
				else
					finish = start + 1;

				if (finish >= 0 && finish < ((ActionItemListModel)list.getModel()).getSize()) {
					((ActionItemListModel)list.getModel()).moveItem(start, finish);
					list.setSelectedIndex(finish);
				}
			}
			
			// The toolbar is refreshed for every command, because a move or delete changes which
			// buttons apply.
			updateToolBar(list, actionItemToolBar);
		}
		
	
		/**
		 * Shows one radio option per command name, titled from the resource key ".actionitem.<i>",
		 * and returns the command name at the chosen index. For example, picking the third title
		 * returns classes[2]. It returns null on cancel or when no title matches.
		 */
		public Object chooseActionItem(String[] classes) {
			String[] titles = new String[classes.length];

			for ( int i = 0; i < classes.length; i++ ) 
			{
				// get the title for this class
				titles[i] = Resource.getString("EventHandler.actionitem." + i);
			}
			
			Object o = Util.radioInputDialog("", titles);

			if (o == null)
				return null;

			for (int i = 0; i < titles.length; i++)
				if (titles[i].equals(o))
					return classes[i];
			
			return null;
		}
	}

	/**
	 * Prefixes every line after the first with a tab and keeps at most nine lines. When a tenth
	 * line would start, it returns what it has with "[...]" after the tab. For example, "a\nb"
	 * becomes "a\n\tb". A trailing newline adds no tab, because the tab is only added before a
	 * following character.
	 */
	public String formatScript(String ret) {
		String out = "";
		int max = ret.length();
		boolean newLine = false;
		int maxLines = 8; // only the first lines are shown

		for (int i = 0; i < max; i++) {
			if (newLine) {
				out += "\t";
				// maxLines is counted down once per newline followed by more text; it reaches -1
				// at the ninth such newline, which is the start of line ten.
				if (--maxLines < 0)
					return out + "[...]";
			}

			out += ret.charAt(i);
			newLine = ret.charAt(i) == '\n';
		}

		return out;
	}
	
	/**
	 * Shows each action map by its short name.
	 */
	class ActionListRenderer extends DefaultListCellRenderer {
		public ActionListRenderer() {
			super();
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,  boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			
			if (value instanceof EventHandlerActionConfig) {
				EventHandlerActionConfig ahac = (EventHandlerActionConfig)value;
				setText(ahac.getShortName());
			} else {
				// Any other value is shown with its class name, or NULL, so a row that failed to
				// load (see getElementAt) is still visible in the list.
				setText("Huh? Got: " + (value == null ? "NULL" : value.getClass().getName()));
			}
			
			return this;
		}
	}
	
	/**
	 * List model over the action maps of the event handler config. Its size and rows are read from
	 * the config on every call, so it keeps no copy.
	 */
	public class ActionListModel extends AbstractListModel implements ListDraggerInterface, MetamergeConfigChangeListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
			"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
			"\n";
		
		private EventHandlerConfig config;
		
		
		/**
		 * Registers for config changes at construction and never unregisters, so it follows the
		 * config for its whole life.
		 */
		public ActionListModel(EventHandlerConfig config) {
			this.config = config;
			config.addListener(this);
		}

		public void moveItem(int from, int to) {
			config.moveAction(from, to);
		}
		
		/**
		 * Unlike moveItem, removal fires a content change itself as well as whatever change event
		 * the config sends.
		 */
		public void removeItem(int i) {
			config.removeAction(i);
			fireContentsChanged(this, 0, Integer.MAX_VALUE);
		}

		public int getSize() {
			return config.getActionCount();
		}
		
		/**
		 * A lookup failure is reported to the user, and the exception object itself is returned as
		 * the row value; ActionListRenderer shows it by class name.
		 */
		public Object getElementAt(int i) {
			try {
				return config.getAction(i);
			} 
			catch (Exception e) {
				Util.messageInfo(Resource.getMessage("MISERVER.EVENTHANDLERACTIONUI.GETELEMENTAT.ERROR", new Object[] {e}));
				return e;
			}
		}
		
		public void configurationChanged(MetamergeConfigChange change) {
			fireContentsChanged(this, 0, config.getActionCount());
		}
	};
	
	/**
	 * List model over the conditions of the current action map, bound and rebound through init
	 * like ActionItemListModel.
	 */
	public class ConditionListModel extends AbstractListModel implements ListDraggerInterface, MetamergeConfigChangeListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
			"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
			"\n";
		
		private EventHandlerActionConfig config;
		private Vector items;
		
		public ConditionListModel(EventHandlerActionConfig config) {
			init(config);
		}
		
		/**
		 * Unregisters from the previous action map before switching, and fires a change over all
		 * old rows. A null map leaves the list empty.
		 */
		public void init(EventHandlerActionConfig config) {
			if (this.config != null) {
				this.config.removeListener(this);
			}
			this.items = null;
			this.config = config;
			
			if (this.config != null) {
				this.config.addListener(this);
					this.items = config.getConditions();
			}
			
			fireContentsChanged(this, 0, Integer.MAX_VALUE);
		}
		
		/**
		 * Forces a reload of the condition vector without a real change event;
		 * configurationChanged ignores its argument.
		 */
		public void refresh() {
			this.configurationChanged(null);
		}
		
		//
		// ListModel methods
		//
		
		public int getSize() {
			if (this.items == null)
				return 0;
			
			return this.items.size();
		}
		
		public Object getElementAt(int index) {
			return items.elementAt(index);
		}
		
		//
		// MetamergeConfigChangeListener methods
		//
		
		public void configurationChanged(MetamergeConfigChange change) {
			this.items = config.getConditions();
			this.fireContentsChanged(this, 0, this.items.size());
		}
		
		/**
		 * Adds a script condition when script is true, otherwise a simple one; it does nothing
		 * while no action map is bound.
		 */
		public void addItem(boolean script) {
			if (this.config == null)
				return;
		
			config.addCondition(script);
		}

		//
		// ListDraggerInterface methods
		//
		public void removeItem(int item) {
			// Reloads right away after removal rather than waiting for the config's change event.
			config.removeCondition(item);
			refresh();
		}

		public void moveItem(int start, int finish) {
			config.moveAction(4, start, finish);
		}
	}
	
	public class CloseConditionFormHandler implements ActionListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
			"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
			"\n";
		
		/**
		 * Puts the condition panel back as the top component of the vertical splitter.
		 */
		public void actionPerformed(ActionEvent ae) {
			secondarySplitter.setTopComponent(conditionsPanel);
		}
	}
	
	public class ConditionListActionListener implements ActionListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
			"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
			"\n";
		/**
		 * Opens the form for the selected condition on an "edit" click: script conditions use the
		 * "EHConditionScript" form and others use "EHCondition".
		 */
		public void actionPerformed(ActionEvent ae) {
			JList l = (JList)ae.getSource();
			EventHandlerConditionConfig uic = (EventHandlerConditionConfig)l.getSelectedValue();
			String formName;
			
			if (uic == null)
				return;
			
			try {
				if (uic.isScript())
					formName = "EHConditionScript";
				else
					formName = "EHCondition";
				
				Util.inputForm(uic, formName);
			} 
			catch (javax.naming.NameNotFoundException e) {
				// A condition with no form shows an information message instead of an error.
				Util.messageInfo(Resource.getString("EventHandler.error.NoParameterForItem"));
			} 
			catch (Exception e) {
				Util.messageError(e);
			}
		}
	}
	
	public class ConditionActionListener implements ActionListener {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" +
			"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
			"\n";
		
		/**
		 * Handles the condition toolbar commands and the four action-map checkboxes. Every branch
		 * needs a current action map.
		 */
		public void actionPerformed(ActionEvent ae) {
			Object source;
			int[] indices;
			
			if (currentAction == null) {
				Util.messageInfo(Resource.getString("EventHandler.CreateOrSelectActionMap"));
				return;
			}
			
			source = ae.getSource();
			
			// checkboxes update the current action map directly
			if (source == cbConsumeEvent) {
				// Each checkbox writes its state straight to the current action map as soon as it
				// is toggled.
				currentAction.setConsumeEvent(cbConsumeEvent.isSelected());
			}
			else if (source == cbDebugBreak) {
				currentAction.setDebugBreak(cbDebugBreak.isSelected());
			}
			else if (source == cbDisabled) {
				// The "disabled" box is inverted when stored, matching how valueChanged shows it.
				currentAction.setEnabled(!cbDisabled.isSelected());
			}
			else if (source == cbMatchAny) {
				currentAction.setMatchAnyCondition(cbMatchAny.isSelected());
			}
			// delete one item or more selected items
			else if (ae.getActionCommand().equals("DeleteItem")) {
				indices = conditionList.getSelectedIndices();
				
				if (indices.length == 0)
					return;
				
				if (!Util.ask(Resource.getString("EventHandler.AskDelete.label")))
					return;
				
				// Deletes from the highest selected index down so the lower indices stay valid.
				for (int i = indices.length; i > 0; i--) {
					((ConditionListModel)conditionList.getModel()).removeItem(indices[i - 1]);
				}
			}
			// move one item up or down
			else if (ae.getActionCommand().equals("MoveUp") || ae.getActionCommand().equals("MoveDown")) {
				indices = conditionList.getSelectedIndices();
				
				if (indices.length != 1)
					return;
				
				int start = conditionList.getSelectedIndex();
				int finish;
				
				if (ae.getActionCommand().equals("MoveUp"))
					finish = start - 1;
				else
					finish = start + 1;
				
				if (finish >= 0 && finish < ((ConditionListModel)conditionList.getModel()).getSize()) {
					((ConditionListModel)conditionList.getModel()).moveItem(start, finish);
					conditionList.setSelectedIndex(finish);
				}
			}
			// add a new simple or script condition
			else if (ae.getActionCommand().equals("NewItem")) {
				String[] options = { Resource.getString("EventHandler.AddCondition.Simple"),
						Resource.getString("EventHandler.AddCondition.Script") };
				// Option 0 adds a simple condition and any other choice adds a script condition;
				// the new condition's form opens at once for editing.
				Object o = Util.radioInputDialog("", options);
				
				if (o != null) {
					String formName;
					EventHandlerConditionConfig cond;
					
					if (o.equals(options[0])) {
						formName = "EHCondition";
						cond = currentAction.addCondition(false);
					} else {
						formName = "EHConditionScript";
						cond = currentAction.addCondition(true);
					}
					
					try {
						Util.inputForm(cond, formName);
					} 
					catch (Exception e) {
						Util.messageError(e);
					}
					
					// Selects the last row and reloads the list after the form closes, so the new
					// condition is shown and selected.
					conditionList.setSelectedIndex(conditionList.getModel().getSize() - 1);
					((ConditionListModel)conditionList.getModel()).refresh();
				}
			}
			
			updateToolBar(conditionList, conditionListToolBar);
		}
	}
	
	class ConditionListRenderer extends JTextArea implements ListCellRenderer {
		// selected items colors
		private Color textSelectedB = UIManager.getColor("textHighlight");
		private Color textSelectedF = UIManager.getColor("textHighlightText");

		// non-selected items colors
		private Color textNormalB = UIManager.getColor("text");
		private Color textNormalF = UIManager.getColor("textText");

		public ConditionListRenderer() {
			super();
		}
		
		/**
		 * Renders a condition as a text area: a script condition shows its label and its first
		 * lines; an expression condition shows the attribute, an optional negation, the operator,
		 * the value and the case mode.
		 */
		public Component getListCellRendererComponent(JList l, Object valueO, int index, boolean isSelected, boolean cellHasFocus) {

			String s;
			if (isSelected) {
				setBackground(textSelectedB);
				setForeground(textSelectedF);
			} else {
				setBackground(textNormalB);
				setForeground(textNormalF);
			}
			
			// The cast expects every row of the condition list to be a condition config.
			EventHandlerConditionConfig value = (EventHandlerConditionConfig)valueO;
			
			StringBuffer buf = new StringBuffer();
			
			if (value.isScript()) {
				// describe a script condition
				buf.append(Resource.getString("EventHandlerActionUI.Script"));
				buf.append("\n\t");	
				buf.append(formatScript(value.getScript()));				
			} else {
				// describe an expression condition
				buf.append(Resource.getString("EventHandlerActionUI.Expression"));
				buf.append("\n\t");	
				buf.append(value.getAttributeName());
				buf.append(" ");
				if (value.getNegate()) {
					buf.append(Resource.getString("EventHandlerActionUI.not"));
					buf.append(" ");
				}
				// The operator label is looked up by operator string; when the lookup yields null,
				// the raw operator string is shown.
				s = Resource.getString("EventHandlerActionUI."+value.getOperatorString());
				buf.append(s != null ? s : value.getOperatorString());
				buf.append(" ");	
				buf.append((Object)value.getValue());
				buf.append(" ");	
				if (value.getCaseSensitive())
					buf.append(Resource.getString("EventHandlerActionUI.caseSensitive"));
				else
					buf.append(Resource.getString("EventHandlerActionUI.caseIgnore"));
				
			} 
			
			setText(buf.toString());
			
			return this;
		}
	}
}
