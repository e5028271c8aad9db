/*
 * Shows attribute names as a sorted column of check boxes and keeps the ticked names in the
 * attribute map item's simple value, a newline-separated list of names. Names come from the schema
 * or, in output mode, from a work entry table found through the container properties. A change to
 * either source rebuilds the box list and reapplies the current item through setData. The item is
 * set by setData, which must run before clicks so the helpers have an item to edit. A click edits
 * the simple value and fires an action event carrying the item's short name.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.SchemaItemConfig;
import com.ibm.icu.util.StringTokenizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AttributeMapSimpleUI extends BaseUI implements ActionListener, TableModelListener, MetamergeConfigChangeListener {
	private BaseConfiguration config;
	private SchemaConfig schema;
	/**
	 * Item being edited; set by setData and reapplied after every rebuild.
	 */
	private AttributeMapItem ami;
	
	private JScrollPane box;
	/**
	 * The panel inside the scroll pane; setData adds and removes boxes here directly.
	 */
	private JPanel boxList;
	private JPanel center;
	private JLabel title;
	
	/**
	 * Starts true and turns false once a work entry table is found in output mode; nothing sets it
	 * back, so later rebuilds and tooltips keep using the work entry.
	 */
	private boolean useSchema = true;

	/**
	 * Check boxes keyed by lower-cased name, so lookups ignore case; names differing only in case
	 * share one entry, and the later box replaces the earlier one.
	 */
	private Hashtable items = new Hashtable();

	// in output mode the attributes may be taken from the work entry instead of the schema
	private boolean isOutput;
		
    /**
     * Set while a click is applied, so table events raised by listeners reacting to it do not
     * rebuild the list mid-click.
     */
    private boolean inUpdate = false;
       
    public AttributeMapSimpleUI(BaseConfiguration config, SchemaConfig schema, Object container, boolean isOutput) {
    	super(config, container);
    	this.config = config;
    	this.isOutput = isOutput;
    	this.schema = schema;
		if (schema != null) this.schema.addListener(this);

		createUI();
    }
    
    public void createUI() {
    	setLayout(new BorderLayout());
    	// northPanel must run first because boxPanel, reached through centerPanel, sets the text
    	// of the title label that northPanel creates.
    	add(BorderLayout.NORTH, northPanel());
    	add(BorderLayout.CENTER, center = centerPanel());
    }
    
    // this is where we will look for new user attributes being added so we can update the table
	public void configurationChanged(MetamergeConfigChange change) {
		if (change.getSource() == schema) {
			center.remove(box);
			// items is cleared because addCB refills it with the new boxes; validate and repaint
			// are needed since the scroll pane is swapped on a shown panel, and setData then
			// re-ticks the item's names.
			items.clear();
			center.add(BorderLayout.CENTER, box = boxPanel());
			center.invalidate();
			center.validate();
			center.repaint();
			setData(ami);
		}
	}    
    
	public JPanel northPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		title = new JLabel(Resource.getString("AttributeMapSimpleUI.title.fromSchema"));
		panel.add(title);
		
		return panel;
	}
	
	public JPanel centerPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		// Blank labels on both sides act as margins around the list.
		JLabel space0 = new JLabel("   ");
		panel.add(BorderLayout.WEST, space0);
		
		panel.add(BorderLayout.CENTER, box = boxPanel());

		JLabel space2 = new JLabel("   ");

		panel.add(BorderLayout.EAST, space2);
		
		return panel;
	}
	
	public JScrollPane boxPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		WorkEntryTableUI table = null;
		if (isOutputMode()) {
			// Might be working on an Outbound Attribute Map in a connector.  Try and
			// find all the attributes possibly referenced from the workentry
			Object obj = getProperty("WorkEntryTable");
			if (obj instanceof WorkEntryTableUI) {
				// Each rebuild passes through here again, so without the removal one table change
				// would trigger one rebuild per earlier registration.
				table = (WorkEntryTableUI) obj;
				// we may have added ourselves before, remove the old listener
				table.getModel().removeTableModelListener(this);
				useSchema = false;
				table.getModel().addTableModelListener(this);
			}
		}
		
		List v;
		if (useSchema && schema != null) {
			// Schema names are used only while no work entry table has been found.
			v = schema.getKeys(6);
			title.setText(Resource.getString("AttributeMapSimpleUI.title.fromSchema"));
		} else if (table != null) {
			// A reply channel asks for names with a null second argument; an attribute map config
			// passes its parent's short name, or its own when it has no parent, and any other
			// config passes its own.
			if ("true".equals(this.getProperty("ReplyChannel"))) {
				v = table.getAttributeNames(true, null);
			} else if (config instanceof AttributeMapConfig) {
				if (config.getParent() != null)	v = table.getAttributeNames(true, config.getParent().getShortName());
				else v = table.getAttributeNames(true, config.getShortName());
			} else {
				v = table.getAttributeNames(true, config.getShortName());
			}
			title.setText(Resource.getString("AttributeMapSimpleUI.title.fromWorkEntry"));
		} else {
			// With neither source the list is empty, so setData shows every stored name as a red
			// box.
			v = new Vector();
		}

		// For example mail, cn, sn are shown as cn, mail, sn.
		Collections.sort(v);
		for (int i=0; i<v.size(); i++) {
			panel.add(addCB((String) v.get(i)));
		}
		panel.setBackground(Color.white);
		boxList = panel;
		return new JScrollPane(panel);
	}
	
	public boolean isOutputMode() {
		return isOutput;
	}
	
	// This happens when the columns in the work entry have changed so we have to check if we
	// have to add some to the user table
	public void tableChanged(TableModelEvent e) {
		// prevent loops in the table triggering this we will set the data latter on.
		if (inUpdate) return;
		// anyway remove and add the new box and set the data
		center.remove(box);
		items.clear();
		center.add(BorderLayout.CENTER, box = boxPanel());
		// setData revalidates and repaints the new inner list.
		setData(ami);
	}
			
	public void setData(AttributeMapItem ami) {
		this.ami = ami;
		// An advanced item leaves the boxes as they are, but it is still stored so a later rebuild
		// reapplies it.
		if (ami.isAdvanced()) return;
		
		// unselect all check boxes first, dropping the ones added for unknown attributes
		Enumeration e = items.elements();
		while (e.hasMoreElements()) {
			JCheckBox cb = (JCheckBox) e.nextElement();
			// Red marks a box added for a name the sources lack; it is unlinked and dropped, so
			// only names still in the item come back below.
			if (cb.getForeground() == Color.red) {
				cb.removeActionListener(this);
				items.remove(cb.getActionCommand().toLowerCase());
				boxList.remove(cb);
			}
			else cb.setSelected(false);
		}
		// now set to true the ones that have data
		Vector data = getSimpleVector();
		for (int i=0; i<data.size(); i++) {
			String item = (String) data.elementAt(i);
			// Lookup is by lower-case name, so a stored CN ticks the box shown as cn.
			JCheckBox cb = (JCheckBox) items.get(item.toLowerCase());
			// A stored name with no box gets a red bold italic box at the end of the list, which
			// the next setData removes again.
			if (cb == null) {
				boxList.add(cb = addCB(item));
				cb.setForeground(Color.red);
				cb.setFont(cb.getFont().deriveFont(Font.BOLD | Font.ITALIC));
			}
			cb.setSelected(true);
		}
			boxList.invalidate();
			boxList.validate();
			boxList.repaint();
	}
	
	
	// extract array of current selected attributes
	public Vector getSimpleVector() {
		Vector simpleValues = new Vector();
		if (ami == null) return simpleValues;
		// CR and LF each act as separators, so both line ending styles work and blank lines yield
		// no entries.
		StringTokenizer list = new StringTokenizer(ami.getSimple(), "\r\n");
		while (list.hasMoreTokens()) {
			String temp = list.nextToken();
			simpleValues.add(temp);
		}
		return simpleValues;
	}
		
	// add an attribute to the selected ones unless it is already there
	public void addSimpleVector(String s) {
		if (ami == null || s == null) return;
		String simpleValue = ami.getSimple();
		StringTokenizer list = new StringTokenizer(simpleValue, "\r\n");
		while (list.hasMoreTokens()) {
			String temp = list.nextToken();
			if (s.equalsIgnoreCase(temp)) return;
		}
		// A separator is added only when names exist: adding sn to cn\nmail gives cn\nmail\nsn,
		// adding sn to an empty value gives sn, and adding CN to cn\nmail already returned in the
		// loop.
		if (!simpleValue.equals("")) simpleValue = simpleValue+'\n';
		simpleValue = simpleValue + s;
		ami.setSimple(simpleValue);
	}

	public void removeSimpleVector(String s) {
		if (ami == null || s == null) return;
		String simpleValue = "";
		StringTokenizer list = new StringTokenizer(ami.getSimple(), "\r\n");
		while (list.hasMoreTokens()) {
			String temp = list.nextToken();
			// Every case-insensitive match is skipped and the rest rejoined with LF only; removing
			// MAIL from cn\r\nmail\nsn leaves cn\nsn.
			if (s.equalsIgnoreCase(temp)) continue;
			if (!simpleValue.equals("")) simpleValue = simpleValue+'\n';
			simpleValue = simpleValue + temp;
		}
		ami.setSimple(simpleValue);
	}
		
	public JCheckBox addCB(String s) {
		// The action command keeps the original-case name that the click handler writes into the
		// item.
		JCheckBox box = new SmartCheckBox(s);
		box.setActionCommand(s);
		box.addActionListener(this);
		box.setBackground(Color.white);
		items.put(s.toLowerCase(), box);
		return box;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (inUpdate) return;
		inUpdate = true;
		String key = e.getActionCommand();
		// The clicked box itself, since names differing only in case share one key in items.
		JCheckBox box = (e.getSource() instanceof JCheckBox) ? (JCheckBox) e.getSource() : null;
		if (box == null) {
			// Cannot get checkbox error
			Util.messageError(Resource.getMessage("AttributeMapSimpleUI.CANNOT.GET.CHECKBOX.ERROR", new Object[] {e.getActionCommand() }));
			return;
		}
		// The box's new state decides the edit, using the command text so the name keeps its case.
		if (box.isSelected()) {
			addSimpleVector(key);
		} else {
			removeSimpleVector(key);
		}
		// need to throw an event out if anything is changed
	    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ami.getShortName()));
	    inUpdate = false;
	}
	
	/**
	 * Delegates unchanged to the default renderer.
	 */
	public class SchemaListRenderer extends DefaultListCellRenderer {
		
		public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			return super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
		}
	}
	
	
	/**
	 * List model over the schema's keys, reloaded whole on any change the schema reports and
	 * announced as a change across the full range.
	 */
	public class SchemaListModel extends AbstractListModel implements MetamergeConfigChangeListener {
		private SchemaConfig schema;
		private List list;
		
		public SchemaListModel(SchemaConfig schema) {
			this.schema = schema;
			list = schema.getKeys(2);
			this.schema.addListener(this);
		}
		
		public void configurationChanged(MetamergeConfigChange change) {
			if (schema != null) list = schema.getKeys(2);
			fireContentsChanged(this, 0, getSize());
		}

		public int getSize() {
			return list.size();
		}
		
		public Object getElementAt(int index) {
			return list.get(index);
		}
	}
	
	public class SmartCheckBox extends JCheckBox {
		public SmartCheckBox(String s) {
			super(s);
			// Registration is needed because getToolTipText is overridden and setToolTipText,
			// which would register the box, is never called.
			ToolTipManager.sharedInstance().registerComponent(this);
		}
		
		
	public String getToolTipText() {
		// With the schema as source, a name found there gets an HTML table of internal syntax,
		// external syntax and sample; otherwise the tooltip is the name itself.
		if (useSchema && schema != null) {
			SchemaItemConfig item = schema.getItem(getActionCommand());
			if (item==null) return getActionCommand();
		
			String retString = "<html><h3>Schema: " + getActionCommand() + "</h3>";
			retString += "<table>";
			retString += "<tr><td>" + Resource.getString("ConnectorSchemaModel.InternalSyntax") + "</td><td>" + item.getJavaClass() + "</td></tr>";
			retString += "<tr><td>" + Resource.getString("ConnectorSchemaModel.ExternalSyntax")+"</td><td>" + item.getExternalSyntax()+"</td></tr>";
			retString += "<tr><td>" + Resource.getString("ConnectorSchemaModel.Sample") + "</td><td>" + item.getSample()+"</td></tr>";
			retString += "</table><html>";
			return retString;
		} else return getActionCommand();
	}
			
	}
}
