/*
 * Builds the Swing editor for a branching config: a toolbar, a table of the config's conditions
 * and, unless the branch type is 2 (ELSE), a script editor below it. The toolbar's radio buttons
 * and the add, edit and remove commands all arrive in actionPerformed, which changes the config's
 * condition container and then calls model.change so the table reads it again. ConditionModel
 * holds no copy of the conditions and reads the container on every call. The operator column
 * stores keywords but shows localized labels, using the static keywords and labels arrays. The UI
 * listens to the config and rebuilds itself when the branch type moves to or from ELSE.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.BranchCondition;
import com.ibm.di.config.interfaces.BranchingConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.LoopConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.entry.Entry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Branching control blocks are used to test a Work Entry's attributes and
 * execute one of several script blocks, depending on the results of the tests.
 */
public class BranchingConfigUI extends BaseUI implements ActionListener, MetamergeConfigChangeListener {
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Examplesoft \n(c) Copyright Examplesoft Corp. 2003, 2006 " +
		"    All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or " +
		"\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";

	/**
	 * Operator keywords stored in each condition, index-aligned with labels; this order is also
	 * the dropdown order and the "conditionNames" list passed to the condition form.
	 */
	private static String[] keywords = new String[]{
		"equals",
		"contains",
		"startsWith",
		"endsWith",
		"hasValue",
		"exists",
		"less",
		"lessequal",
		"greater",
		"greaterequal"};

	/**
	 * Static and shared by every instance; entry i holds the localized text for keywords[i], and
	 * entries stay null until createUI first fills them.
	 */
	private static String[] labels = new String[keywords.length];

	private static final String CMD_HELP_BUTTON = "miadmin.icon.help";

	private BranchingConfig config;

	private JButton help;
	private JSplitPane splitter;
	private JTable table;
	private ConditionModel model;
	private ComboModel cbmodel;
	/**
	 * Records whether the current layout was built for ELSE, so configurationChanged can tell
	 * whether a branch type change needs a rebuild.
	 */
	private boolean isElse;

	/**
	 * Constructor for the BranchingConfigUI object.
	 *
	 * @param gsconfig the object that represents this config
	 * @param env extra parent information (May be a BaseUI)
	 */
	public BranchingConfigUI(BranchingConfig gsconfig, Object env) {
		super(gsconfig, env);

		// The listener is added only after createUI, so a change notification finds isElse and the
		// panels already set up.
		createUI();
		if (gsconfig != null) {
			gsconfig.addListener(this);
		}
	}

	public void createUI() {
		config = (BranchingConfig) getConfig();

		// Labels are looked up again on every build, e.g. keyword "equals" reads resource
		// "BranchingConfig.Conditions.equals".
		for (int i = 0; i < keywords.length; i++) {
			labels[i] = Resource.getString("BranchingConfig.Conditions." + keywords[i]);
		}

		setLayout(new BorderLayout());
		// An ELSE branch gets no condition table or script editor, so only the toolbar panel is
		// added.
		isElse = config.getBranchType() == 2;
		if (isElse) {
			add(BorderLayout.CENTER, conditionsPanel());
		} else {
			JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			sp.add(conditionsPanel());
			sp.add(scriptPanel());
			sp.setDividerLocation(200);
			add(BorderLayout.CENTER, sp);
		}
	}

	public JPanel conditionsPanel() {
		JPanel p = new JPanel(new BorderLayout());
		JToolBar tb = new JToolBar();

		// check box for the enabled flag
		if (!(getContainer() instanceof LoopConfigUI)) {
			try {
				GSConfig gsc = new GSConfig(config, "getEnabled", "setEnabled", boolean.class);
				tb.add(new CheckBoxUI(gsc, Resource.getString("ALMappingUI.enabled")));
			} catch (Exception cnfe) {
			}
		}

		// The two radio buttons mirror one flag: "match all" is selected when getMatchAny is
		// false, and "match any" when it is true.
		if (!isElse) {
			Hashtable actions = new Hashtable();
			ButtonGroup bg = new ButtonGroup();
			String[] choices = new String[]{"BranchingConfig.matchall", "BranchingConfig.matchany"};
			for (int i = 0; i < choices.length; i++) {
				JRadioButton rb = new JRadioButton(Resource.getString(choices[i] + ".label"));
				rb.setToolTipText(Resource.getString(choices[i] + ".tooltip"));
				rb.setActionCommand(choices[i]);
				if (i == 0) //"All" is the first item in this list.
				{
					rb.setSelected(!config.getMatchAny());
				} else {
					rb.setSelected(config.getMatchAny());
				}
				rb.addActionListener(this);
				bg.add(rb);
				actions.put(choices[i], rb);
			}
			// The radio buttons are passed keyed by their action command, with this object as the
			// listener, so their clicks reach actionPerformed.
			Util.createToolBar(this, "BranchingConfig.toolbar", actions, null, tb);
		}
		// LoopConfig objects get no branch type selector; any failure building it is ignored and
		// the selector is left out.
		if (!(config instanceof LoopConfig)) {
			try {
				tb.add(new JLabel(Resource.getString("Branch.Type")));
				GSConfig gsc = new GSConfig(config, "getBranchType", "setBranchType", int.class);
				Vector combo = new Vector();
				combo.add(Resource.getString("Branch.IF"));
				combo.add(Resource.getString("Branch.ELSEIF"));
				combo.add(Resource.getString("Branch.ELSE"));
				tb.add(new ComboBoxUI(gsc, combo, false, true));
			} catch (Exception e) {
			}
		}

		p.add(BorderLayout.NORTH, tb);
		if (isElse) {
			return p;
		}

		// Columns: 0 left-hand side (editable combo, no prefix), 1 operator, 2 right-hand side
		// (editable combo with "$" prefix), 3 negate and 4 case sensitive.
		table = new JTable(model = new ConditionModel(config));
		table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new PSComboBox("")));
		table.getColumnModel().getColumn(1).setCellRenderer(new ConditionCR());
		JComboBox combo = new JComboBox(cbmodel = new ComboModel());
		// The editor shows the label for the stored keyword; on commit setValueAt maps the chosen
		// label back to a keyword with toKeyword.
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(combo) {
			public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
				// The stored keyword is selected in the dropdown as its localized label.
				return super.getTableCellEditorComponent(t, cbmodel.toLabel(value), isSelected, row, column);
			}
		});
		// The "$" prefix makes the right-hand suggestions read as references, e.g. attribute "cn"
		// is offered as "$cn".
		table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new PSComboBox("$")));
		p.add(BorderLayout.CENTER, new JScrollPane(table));

		return p;
	}

	public JPanel scriptPanel() {
		JPanel p = new JPanel(new BorderLayout());
		p.add(BorderLayout.CENTER, new EditorUI(config, "Script"));
		return p;
	}

	/**
	 * Callback method for user action notification.
	 *
	 * @param e the <code>ActionEvent</code> object
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if ("BranchingConfig.Add".equals(cmd)) {
			addCondition();
		} else if ("BranchingConfig.Edit".equals(cmd)) {
			editCondition();
		} else if ("BranchingConfig.Remove".equals(cmd)) {
			removeConditions();
		} else if ("BranchingConfig.matchall".equals(cmd)) {
			// Both buttons set the same flag; for "match all" the selected state is inverted, so
			// selecting it stores matchAny false.
			config.setMatchAny(!((JRadioButton) e.getSource()).isSelected());
		} else if ("BranchingConfig.matchany".equals(cmd)) {
			config.setMatchAny(((JRadioButton) e.getSource()).isSelected());
		}
	}

	// Toolbar Functions

	/**
	 * User has hit "add" button to add a condition.
	 */
	public void addCondition() {
		// The new condition is added to the container only when the form returns 0; a thrown
		// exception leaves ret at -1, so nothing is added.
		BranchCondition cc = config.newCondition();
		int ret = -1;
		try {
			ret =
				Util.inputFormOKCancel(
					cc,
					"BranchCondition",
					getEnvironment(),
					null);
		} catch (Exception e) {
		}

		if (ret == 0) {
			config.getConditions().addConfig(cc);
			model.change();
		}
	}

	// Table functions

	/**
	 * Allows the user to edit a condition.
	 */
	public void editCondition() {
		// Editing needs exactly one selected row; no selection or several rows does nothing.
		int[] i = table.getSelectedRows();
		if (i == null || i.length != 1) {
			return;
		}

		int index = i[0];
		try {
			// The form edits a clone, so cancelling leaves the stored condition untouched; on OK
			// the clone replaces it at the same index by remove then insert.
			BranchCondition cc = (BranchCondition) (config.getConditions().getConfig(index).getClone());
			int ret =
				Util.inputFormOKCancel(
					cc,
					"BranchCondition",
					getEnvironment(),
					null);
			if (ret == 0) {
				config.getConditions().removeConfig(index);
				config.getConditions().insertConfig(cc, index);
				// A pending in-cell edit is cancelled so its old value is not written into the
				// replaced condition.
				TableCellEditor tce = table.getCellEditor();
				if (tce != null) {
					tce.cancelCellEditing();
				}
				model.change();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Collects the named objects the condition form receives: work entry attribute names as is and
	 * with "$" prefix, an Entry of placeholders, the metamerge config, the operator keywords and
	 * this config. For attribute "cn" this gives "$cn" in work2Table and the placeholder
	 * "<<work.cn>>".
	 */
	private TreeMap getEnvironment() {
		TreeMap p = new TreeMap();
		List l;
		int i;
		Vector vvv;
		// Notify about $PSE$.work
		Object obj = getProperty("WorkEntryTable");
		if( obj instanceof WorkEntryTableUI ){
			l = ((WorkEntryTableUI)obj).getAttributeNames(true, config.getShortName());
			p.put("workEntryTable", l);
			vvv = new Vector(l.size());
			for (i = 0; i < l.size(); i++) {
				vvv.add( "$" + l.get(i));
			}
			p.put("work2Table", vvv);
			
			// Entry-like thingy
			p.put("$PSE$.work",l);
			Entry tmp = new Entry();
			for( i = 0; i < l.size(); i++ ){
				tmp.setAttribute((String)l.get(i), "<<work." + l.get(i) + ">>");
			}
			p.put("$PSE$.work",tmp);
			
		}
		
		// notify about $PSE$.mc
		p.put("$PSE$.mc",config.getMetamergeConfig());
		
		// notify about conditions
		p.put("conditionNames", Arrays.asList(keywords));
		
		// notify about $PSE$.config
		p.put("$PSE$.config",config);
		
		return p;
	}

	/**
	 * Gets called when removing one or more conditions from the table.
	 */
	public void removeConditions() {

		int[] rows = table.getSelectedRows();
		if (rows == null || rows.length == 0) {
			return;
		}

		if (Util.ask(Resource.getString("LinkCriteriaUI.DeleteSelected"))) {
			// Drops any pending in-cell edit, so it can't write a removed condition's value over
			// the condition that moves up into its row.
			TableCellEditor tce = table.getCellEditor();
			if (tce != null) {
				tce.cancelCellEditing();
			}
			for (int i = 0; i < rows.length; i++) {
				// getSelectedRows returns rows in ascending order and each removal shifts later
				// rows up by one, so i is subtracted: for rows {2, 5}, row 2 is removed and the
				// old row 5 is then removed at index 4.
				config.getConditions().removeConfig(rows[i] - i);
			}
			model.change();
		}
	}

	/**
	 * Rebuilds the UI when the branch type changes to or from ELSE.
	 *
	 * @param msg the change notification
	 */
	public void configurationChanged(MetamergeConfigChange msg) {
		if ("BranchType".equals(msg.getKey())) {
			// Only a change into or out of ELSE rebuilds; switching between IF and ELSEIF keeps
			// the current layout. removeAll, createUI and validate rebuild the panel and lay it
			// out again.
			if (isElse != (config.getBranchType() == 2)) {
				removeAll();
				createUI();
				validate();
			}
		}
	}

	/** Inner Classes **/

	/**
	 * The model class for the branching configuration table.
	 */
	public class ConditionModel extends DefaultTableModel {

		private BranchingConfig config;

		/**
		 * Constructs a ConditionModel with a given config.
		 *
		 * @param config the BranchingConfig to use.
		 */
		public ConditionModel(BranchingConfig config) {
			this.config = config;
		}

		/**
		 * Callers must call this after changing the container, since the table otherwise keeps
		 * showing the old rows.
		 */
		public void change() {
			this.fireTableDataChanged();
		}

		public int getRowCount() {
			// A null config shows an empty table.
			if (config == null) {
				return 0;
			} else {
				return config.getConditions().size();
			}
		}

		public int getColumnCount() {
			return 5;
		}

		public Class getColumnClass(int column) {
			// Declaring columns 3 and 4 as Boolean makes JTable render and edit them as check
			// boxes.
			return column >= 3 ? Boolean.class : String.class;
		}

		public String getColumnName(int column) {
			return Resource.getString("BranchingConfig.table." + column);
		}

		public Object getValueAt(int row, int column) {
			BranchCondition c = (BranchCondition) (config.getConditions().getConfig(row));
			switch (column) {
				case 0 :
					return c.getLeftHand();
				case 1 :
					return c.getOperator();
				case 2 :
					return c.getRightHand();
				case 3 :
					return new Boolean(c.getNegate());
				case 4 :
					return new Boolean(c.getCaseSensitive());
				default :
					return "<unknown column>";
			}
		}

		public void setValueAt(Object value, int row, int column) {
			// A null value is ignored; an operator label not found in labels is stored as "".
			if (value == null) {
				return;
			}
			BranchCondition c = (BranchCondition) (config.getConditions().getConfig(row));
			switch (column) {
				case 0 :
					c.setLeftHand(value.toString());
					break;
				case 1 :
					c.setOperator(cbmodel.toKeyword(value.toString()));
					break;
				case 2 :
					c.setRightHand(value.toString());
					break;
				case 3 :
					c.setNegate(((Boolean) value).booleanValue());
					break;
				case 4 :
					c.setCaseSensitive(((Boolean) value).booleanValue());
					break;
			}
		}
	}

	public class ComboModel extends DefaultComboBoxModel {
		/**
		 * Reverse lookup from label to keyword, e.g. the label for "startsWith" returns
		 * "startsWith"; an unmatched text returns "".
		 */
		public String toKeyword(String text) {
			for (int i = 0; i < labels.length; i++) {
				if (labels[i].equals(text)) {
					return keywords[i];
				}
			}
			return "";
		}

		/**
		 * A keyword not in the list is returned unchanged, so an operator outside the list is
		 * shown as stored.
		 */
		private Object toLabel(Object keyword) {
			for (int i = 0; i < keywords.length; i++) {
				if (keywords[i].equals(keyword)) {
					return labels[i];
				}
			}
			return keyword;
		}

		/**
		 * The dropdown holds no items of its own; its size and entries come straight from the
		 * static arrays.
		 */
		public int getSize() {
			return keywords.length;
		}

		public Object getElementAt(int index) {
			return labels[index];
		}
	}

	public class ConditionCR extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
			JLabel lab =
				(JLabel) super.getTableCellRendererComponent(
					table,
					value,
					isSelected,
					hasFocus,
					row,
					column);

			if (column == 1) {
				// The label comes from the resources, not the labels array, using the same key
				// that createUI uses.
				lab.setText(Resource.getString("BranchingConfig.Conditions." + value));
			}

			return lab;
		}
	}
	
	/**
	 * Text field where Ctrl+E opens a parameter substitution dialog on its current text. The
	 * dialog gets the metamerge config, the selected condition when exactly one row is selected,
	 * and a work Entry with "<<name>>" placeholders; on OK the result replaces the text.
	 */
	public class PSTextField extends JTextField implements KeyListener {
		public PSTextField(){
			addKeyListener( this );
		}
		
		public void keyPressed( java.awt.event.KeyEvent e ){
			int code = e.getKeyCode();
			if( code == java.awt.event.KeyEvent.VK_E && e.isControlDown() ){
				// trigger Parameter Substitution
				try{
					Object obj = getProperty("WorkEntryTable");
					Entry work = new Entry();
					if( obj instanceof WorkEntryTableUI ){
						List l = ((WorkEntryTableUI)obj).getAttributeNames(true, config.getShortName());
						int k;
						for( k = 0; k < l.size(); k++ ){
							// An attribute name listed twice keeps the placeholder set the first
							// time.
							if( work.getAttribute((String)l.get(k)) == null ){
								work.setAttribute((String)l.get(k), "<<" + l.get(k) + ">>");
							}
						}
					}
					int sel[] = table.getSelectedRows();
					BranchCondition bc = null;
					if( sel != null && sel.length == 1 ){
						bc = (BranchCondition) config.getConditions().getConfig(sel[0]);
					}
					ParameterSubstitutionUI psui = new ParameterSubstitutionUI( Util.getMainFrame(), "", "" + getText() );
					psui.addObject("mc",config.getMetamergeConfig());
					if( bc != null ){psui.addObject("config",bc);}
					psui.addObject("work",work);
					psui.addJavaScript(false);
					psui.show();
					if( psui.wasOK() ){
						setText(psui.getText());
					}
				}catch(Exception xxx){ Util.messageError(xxx); }
			}
		}
		public void keyReleased(java.awt.event.KeyEvent e){}
		public void keyTyped( java.awt.event.KeyEvent e ){}
	}
	
	/**
	 * Editable combo whose suggestions are refilled each time the popup opens: the prefix plus
	 * each condition's left-hand side, then the prefix plus each work entry attribute. Ctrl+E
	 * opens the same substitution dialog as PSTextField on the editor's current text.
	 */
	public class PSComboBox extends JComboBox implements KeyListener, PopupMenuListener {
		private String prefix;
		
		public PSComboBox(String prefix){
			super();
			this.prefix = prefix;
			getEditor().getEditorComponent().addKeyListener(this);
			setEditable(true);
			addPopupMenuListener(this);
			// The event is not used, so calling with null fills the suggestions before the first
			// popup opens.
			popupMenuWillBecomeVisible(null);
		}
				
		public void keyPressed( java.awt.event.KeyEvent e ){
			int code = e.getKeyCode();
			if( code == java.awt.event.KeyEvent.VK_E && e.isControlDown() ){
				// trigger Parameter Substitution
				try{
					Object obj = getProperty("WorkEntryTable");
					Entry work = new Entry();
					if( obj instanceof WorkEntryTableUI ){
						List l = ((WorkEntryTableUI)obj).getAttributeNames(true, config.getShortName());
						int k;
						for( k = 0; k < l.size(); k++ ){
							if( work.getAttribute((String)l.get(k)) == null ){
								work.setAttribute((String)l.get(k), "<<" + l.get(k) + ">>");
							}
						}
					}
					int sel[] = table.getSelectedRows();
					BranchCondition bc = null;
					if( sel != null && sel.length == 1 ){
						bc = (BranchCondition) config.getConditions().getConfig(sel[0]);
					}
					// The editor's current item is used, not the selected item, so text typed but
					// not yet committed is what the dialog edits.
					ParameterSubstitutionUI psui = new ParameterSubstitutionUI( Util.getMainFrame(), "", "" + getEditor().getItem() );
					psui.addObject("mc",config.getMetamergeConfig());
					if( bc != null ){psui.addObject("config",bc);}
					psui.addObject("work",work);
					psui.addJavaScript(false);
					psui.show();
					if( psui.wasOK() ){
						getEditor().setItem(psui.getText());
					}
				}catch(Exception xxx){ Util.messageError(xxx); }
			}
		}
		public void keyReleased(java.awt.event.KeyEvent e){}
		public void keyTyped( java.awt.event.KeyEvent e ){}
		
		public void popupMenuCanceled(PopupMenuEvent e){}
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e){}
		public void popupMenuWillBecomeVisible(PopupMenuEvent e){
			// The set is seeded with the items already present, so repeated popups add only new
			// suggestions.
			HashSet vvv = new HashSet();
			int i;
			for( i = 0; i < getItemCount(); i++ ){
				if( getItemAt(i) != null ){
					vvv.add(getItemAt(i));
				}
			}
			ContainerConfig c = config.getConditions();
			for( i = 0; i < c.size(); i++ ){
				String s = ((BranchCondition)c.getConfig(i)).getLeftHand();
				if( s != null ){
					String tmp = prefix + s;
					// HashSet.add returns false for a value already present, so a condition's
					// left-hand "cn" and attribute "cn" produce one "$cn" entry.
					if( vvv.add(tmp) ){
						addItem(tmp);
					}
				}
			}
			Object obj = getProperty("WorkEntryTable");
			if( obj instanceof WorkEntryTableUI ){
				List l = ((WorkEntryTableUI)obj).getAttributeNames(true, config.getShortName());
				for( i = 0; i < l.size(); i++ ){
					String tmp = prefix + l.get(i);
					if( vvv.add(tmp) ){
						addItem(tmp);
					}
				}
			}
		}
	}
}
