/*
 * Wraps a JList in a scroll pane and, on every selection event, writes the list's selected value
 * (null when nothing is selected) into the bound GSConfig.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListBoxUI extends JScrollPane
    implements ListSelectionListener
{
	private GSConfig config;
    
    public ListBoxUI(JList list, GSConfig config)
    {
        super(list);
        this.config = config;
        list.addListSelectionListener(this);
    }
    
    public void valueChanged(ListSelectionEvent e)
    {
        config.setValue(((JList)e.getSource()).getSelectedValue());
    }
}
