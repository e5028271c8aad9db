package com.ibm.di.admin.ui;

import com.ibm.di.admin.ContextMenu;
import com.ibm.di.admin.Resource;
import com.ibm.icu.util.StringTokenizer;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

// though this method of the ContextMenu class can perform quite arbitrary
// functions, for clarity and simplicity this class is intended to be used
// only for "Copy" and "Paste" operations.

public class CopyPasteSupport extends ContextMenu
{
	public CopyPasteSupport(ActionListener listener, JComponent source)
	{
		this(listener, source, "miadmin.table.ccp");
	}

	public CopyPasteSupport(
		ActionListener listener,
		JComponent source,
		String resource)
	{
		super(listener, source, resource);
	}

	/**
	 * The menu appears only on the platform popup trigger. Clicking a row outside the current
	 * selection selects just that row, while clicking inside a multi-row selection keeps the whole
	 * selection.
	 */
	public void evaluatePopup(final MouseEvent e)
	{
		if(!e.isPopupTrigger())
		{
			return;
		}

		// if row not selected, cancel previous selection
		// and select this row

		int rows[] = null;
		int row = -1;

		if(source instanceof JTable)
		{
			rows = ((JTable) source).getSelectedRows();
			Point p = e.getPoint();
			row = ((JTable) source).rowAtPoint(p);
		}
		// row stays -1 when the source is not a JTable or the click falls below the last row, so
		// the selection is left unchanged.
		if(row != -1)
		{
			for(int i = 0; i < rows.length; i++)
			{
				if(rows[i] == row)
				{
					row = -1;
					break;
				}
			}
			if(row != -1)
			{
				if(source instanceof JTable)
					((JTable) source).setRowSelectionInterval(row, row);
			}
		}

		String items = Resource.getString(resource + ".items");
		if(items == null)
		{
			items = Resource.getString(resource + ".items");
		}

		// Without an items entry for this resource, no menu is shown.
		if(items == null)
		{
			return;
		}

		menu = new JPopupMenu();

		for(StringTokenizer st = new StringTokenizer(items); st.hasMoreTokens();
			)
		{
			String item = st.nextToken();

			// A token containing a dot is already a full resource key; any other token is prefixed
			// with this resource.
			if(item.indexOf('.') != -1)
			{
				addMenuItem(menu, item, listener);
			}
			else
			{
				addMenuItem(menu, resource + "." + item, listener);
			}
		}

		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
