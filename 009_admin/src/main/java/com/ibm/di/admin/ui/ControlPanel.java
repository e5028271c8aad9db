/*
 * A left-aligned flow panel built from a configuration object and a resource name. createUI sets
 * the layout, and loadPanel only clears the panel by removing each component listed in items.
 */
package com.ibm.di.admin.ui;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JComponent;

public class ControlPanel extends BaseUI
{
	private Object config;
	private String resource;
	private Vector items = new Vector();

	public ControlPanel(Object config, String resource)
	{
		this.config = config;
		this.resource = resource;
	}

	public void createUI()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT));
		loadPanel();
	}

	public void clearPanel()
	{
		for(int i = 0; i < items.size(); i++)
		{
			remove((JComponent) items.elementAt(i));
		}
	}

	public void loadPanel()
	{
		clearPanel();
	}
}
