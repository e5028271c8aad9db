/*
 * Binds a combo box to one GSConfig value and keeps the two in step both ways. Selection changes
 * and key releases in the editor push the value into the config through updateConfig, while config
 * change events and setConfig pull it back in through updateControl. The inUpdate flag stops these
 * two paths from re-entering each other when a programmatic selection fires action events. In
 * index-based mode the stored value is the selected position as an Integer; otherwise it is the
 * selected item, which for an editable box is the editor's text. An optional keyword map changes
 * only the displayed text, through LocalizedRenderer.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.icu.util.StringTokenizer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

public class ComboBoxUI extends JComboBox implements MetamergeConfigChangeListener, KeyListener {
	private static final String COPYRIGHT = "" +
		"Licensed Materials - Property of IBM \n" +
		"(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
		"US Government Users Restricted Rights - Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private GSConfig config;
	/**
	 * Re-entrancy guard: setSelectedIndex, insertItemAt and addItem fire action events that reach
	 * updateConfig, so without it a refresh or setData would write half-finished selections back
	 * to the config.
	 */
	private boolean inUpdate = false;
	private boolean indexBased = false;

	/**
	 * Maps an item's text to the text shown for it; when null, the default renderer is kept.
	 */
	private TreeMap localizedKeywords;

	private FormUI form = null;
	
	public ComboBoxUI(GSConfig gsc, Vector data, boolean editable, boolean indexBased)
	{
	    this(gsc, data, null, editable, indexBased);
	}
	
	public ComboBoxUI(GSConfig gsc, Vector data, TreeMap localized, boolean editable, boolean indexBased)
	{
	    super(data);
	    this.indexBased = indexBased;
	    this.localizedKeywords = localized;
	    init(gsc, editable);
	}
	
	/**
	 * The resource value is a key list split on spaces and commas, and keys without a dot are
	 * qualified by resourceKey. For example, resourceKey x with value "a, b.c" reads labels
	 * x.a.label and b.c.label. A missing label throws.
	 */
	public ComboBoxUI(GSConfig gsc, String resourceKey, boolean editable, boolean indexBased) 
	throws Exception
	{
		String vals = Resource.getString(resourceKey);
		StringTokenizer tok = new StringTokenizer(vals, " ,");
		while (tok.hasMoreTokens())
		{
			String key = tok.nextToken();
			if (key.indexOf(".") == -1)
				key = resourceKey + "." + key;
			
			String label = Resource.getString(key + ".label");
			if (label == null)
   				throw new Exception(Resource.getMessage("MISERVER.COMBOBOXUI.NO.LABEL.ITEM.IN.RESOURCE", new Object[]{key, resourceKey}));
			
			this.addItem(label);
		}
		this.indexBased = indexBased;
		init(gsc, editable);
	}
		
	public ComboBoxUI(GSConfig gsc, Vector data, boolean editable)
	{
		super(data);
		init(gsc, editable);
	}	
	
	// localized keywords
	public ComboBoxUI(GSConfig gsc, Vector data, String keywords[], boolean editable)
	{
		super(data);
		
		localizedKeywords = new TreeMap();
	
		for (int i =0; i < keywords.length; i++)
		{  
			String value = Resource.getString("Localized." + keywords[i]);
			if (value != null && value.length() > 0)
			  localizedKeywords.put(keywords[i], value);
		}
		init(gsc, editable);
	}

  public ComboBoxUI(GSConfig gsc, ComboBoxModel jcm, boolean editable)
  {
    super(jcm);
    init(gsc, editable);
  }

	/**
	 * The action listener is added after the first updateControl, so the initial selection taken
	 * from the config does not trigger a write back. Listener registration on the config happens
	 * only in setConfig, not here.
	 */
	private void init(GSConfig gsc, boolean editable)
	{
		config = gsc;
		setEditable(editable);
		updateControl();
		addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateConfig(true);
			}
		});
		if (localizedKeywords != null)
		{
			setRenderer(new LocalizedRenderer());
		}
	}
	/**
	 * Matches with String.equals, so only items that are Strings with the same text are found. On
	 * a match the item is also copied into the editor; on null or no match the selection is left
	 * unchanged.
	 */
	public boolean selectItem(String item)
	{
		if (item == null) return false;

		for (int i = 0; i < getItemCount(); i++)
		{
			if (item.equals(this.getItemAt(i)))
			{
				this.setSelectedIndex(i);
				configureEditor(this.getEditor(), item);
				this.validate();

				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the change listener from the old config to the new one and then refreshes the display;
	 * a null config is allowed, and updateControl then returns at once.
	 */
	public void setConfig (GSConfig gsc)
	{
		if (config != null) {
			config.removeListener(this);
		}
		config = gsc;
		if (config != null) {
			config.addListener(this);
		}
		updateControl();
	}

	/**
	 * Pass true for selection changes, so the list item is copied into the editor first;
	 * getSelectedItem reads the editor in editable boxes and would otherwise return stale text.
	 * keyReleased passes false so typed text is not overwritten.
	 */
	public void updateConfig(boolean editor)
	{
		if (inUpdate) return;
		
		inUpdate = true;

		// when the selection changed, copy the selected list item
		// into the editor.
		if (editor && this.isEditable())
			configureEditor(this.getEditor(), super.getSelectedItem());
		
		if (indexBased)
		{
			// getSelectedIndex gives -1 when nothing is selected, and that value is stored as is.
			config.setValue(new Integer (getSelectedIndex()));
		}
		else
		{
			config.setValue(this.getSelectedItem());
		}
		inUpdate = false;
	}

	/**
	 * Index mode: an Integer is used directly, any other non-null value is parsed from its text,
	 * and null means 0. For example, "2" with five items selects the third item, while 7 with five
	 * items leaves the selection as it was.
	 */
	public void updateControl()
	{
		if (inUpdate || (config == null )) return;

		inUpdate = true;
		this.setEnabled(true);
		Object value = config.getValue();
		if (indexBased)
		{
			int itemPos = 0;
			if (value instanceof Integer)
			{
		    itemPos = (Integer)value;
			}
			else if (value != null)
			{
				itemPos = Integer.parseInt(value.toString());
			}
			
			if (itemPos < this.getItemCount())
			{
		    setSelectedIndex(itemPos);
			}
		}
		else // string based
		{
		  String strItem = (value==null) ? "" : value.toString();
			
			// If the value is missing from the list, an editable box inserts it at the top and
			// selects it. A non-editable box instead overwrites the config with whatever the list
			// currently shows.
			if (!selectItem(strItem)) {
				if (this.isEditable()) { // it's not in the list, insert first in list
				  this.insertItemAt(strItem, 0);
				  configureEditor(this.getEditor(), strItem);
					this.setSelectedIndex(0);
				} else { // default this.getSelectedItem--user can't select anything else...
					config.setValue(super.getSelectedItem());
				}
			}
		}
		this.validate();
		inUpdate = false;
	}

	/**
	 * Any notification from a config this box is registered with triggers a full refresh.
	 */
	public void configurationChanged(MetamergeConfigChange change)
	{
	  // TODO be sure this is actually our config that changed?
		Util.messageInfo (Resource.getString("MISERVER.COMBOBOXUI.UPDATE.COMBOBOXUI"));
		updateControl();
	}

	/**
	 * Replaces the items and tries to keep the old selection by its text. If that fails, it
	 * selects the first item and writes index 0 or that item into the config. inUpdate suppresses
	 * writes from the item events fired meanwhile.
	 */
	public void setData(Vector newModel)
	{
		if (inUpdate) return;
				
		inUpdate = true;
		// Read before removeAllItems clears the selection; in editable boxes this is the editor
		// text.
		Object si = this.getSelectedItem();
		this.removeAllItems();
		for (Object o: newModel)
		{
			this.addItem(o);
		}
		if (si == null || !selectItem(si.toString())) {
			this.setSelectedIndex(0);
			if (indexBased)
			{
				config.setValue(new Integer(0));
			}
			else
			{
				config.setValue(super.getSelectedItem());
			}
		}
		inUpdate = false;
	}	

	/**
	 * The key listener on the editor component enables Ctrl+E and the key-release sync.
	 */
	public void setFormUI(FormUI f)
	{
		form = f;
		((JComponent)getEditor().getEditorComponent()).addKeyListener(this);
	}
	
	/**
	 * Ctrl+E is consumed so the editor does not receive it. It opens the parameter substitution
	 * editor for this component's name, and the flag is true only for the name userprop when
	 * form.useHyper() is false.
	 */
	public void keyPressed(KeyEvent ke)
	{
		if (form != null)
			if (ke.getKeyCode() == KeyEvent.VK_E && ke.isControlDown()) 
			{
				ke.consume();
			  form.showParamSubstEditor(this.getName(),
					"userprop".equals(this.getName()) && !form.useHyper());
			}
	}
	
	public void keyReleased(KeyEvent ke)
	{
		updateConfig(false);
	}
	
	public void keyTyped(KeyEvent ke)
	{
		;
	}
	
	public class LocalizedRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{			
			JLabel renderer = (JLabel)super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);

			String key = (value == null) ? "" : value.toString();
			Object displayed = localizedKeywords.get(key);
			if (displayed != null)
			{
			  renderer.setText(localizedKeywords.get(key).toString());
			}
			return renderer;
		}
	}
	
	/**
	 * Editable boxes return the editor's current item, which may be typed text that is not in the
	 * list. That is why other methods call super.getSelectedItem when they need the list
	 * selection.
	 */
	public Object getSelectedItem()
	/* For editable comboboxes we must grab the selected item from the editor */
	{
		return this.isEditable() ? getEditor().getItem() : super.getSelectedItem();
	}
}
