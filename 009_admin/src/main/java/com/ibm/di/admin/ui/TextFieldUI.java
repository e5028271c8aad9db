package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field bound to a GSConfig value. Every edit is written back to the config, and a dropped
 * string replaces the text.
 */
public class TextFieldUI extends JTextField implements DocumentListener, DropTargetListener, KeyListener
{
	private GSConfig config;

	public TextFieldUI(GSConfig config)
	{
		this(config, 25);
	}

	/**
	 *  Constructor for the TextFieldUI object
	 *
	 *@param  config   the config value shown in the field
	 *@param  columns  the number of columns
	 */
	public TextFieldUI(GSConfig config, int columns)
	{
		super(columns);

		this.config = config;
		init();
	}

	/**
	 *  Sets the config attribute of the TextFieldUI object
	 *
	 *@param  config  The new config value
	 */
	public void setConfig(GSConfig config)
	{
		this.config = config;
		init();
	}

	/**
	 *  Sets the callback value for document modification
	 *  events and sets the initial value of the config field.
	 *  This must be called after the config value has been set.
	 */
	public void init()
	{
		// Listening is stopped while the field is loaded, so that setText does not write the same
		// value straight back to the config.
		stopListen();
		setText(getConfigValue());
		startListen();
		new DropTarget(this, this);
	}

	/**
	 *  Updates the config value when the document changes
	 */
	public void updateConfig()
	{
		// Runs on every insert, remove or attribute change, so the config always holds the current
		// text.
		config.setValue(getText());
	}

	/**
	 *  Returns the config value as text, or an empty string if it is not set.
	 */
	public String getConfigValue()
	{
		// A null value is shown as an empty field, and any later edit then stores a string in its
		// place.
		if(config.getValue() != null)
			return config.getValue().toString();
		else
			return "";
	}

	public void changedUpdate(DocumentEvent arg0)
	{
		updateConfig();
	}

	public void insertUpdate(DocumentEvent arg0)
	{
		updateConfig();
	}

	public void removeUpdate(DocumentEvent e)
	{
		updateConfig();
	}

	/**
	 *  Disables listening for document modification events.
	 *  Use this before changing the field value if you do not want
	 *  to update the back end config value.
	 */
	public void stopListen()
	{
		getDocument().removeDocumentListener(this);
	}

	/**
	 *  Re-enables listening for document modification events.
	 */
	public void startListen()
	{
		getDocument().addDocumentListener(this);
	}

	public void dragEnter(DropTargetDragEvent dropTargetDragEvent)
	{
		if(dropTargetDragEvent.isDataFlavorSupported(DataFlavor.stringFlavor))
		{
			dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_COPY);
			// The field takes focus and selects all its text, so the user can see that a drop will
			// replace the whole text.
			requestFocus();
			selectAll();
		}
		else
			dropTargetDragEvent.rejectDrag();
	}

	public void drop(DropTargetDropEvent dropTargetDropEvent)
	{
		if(!dropTargetDropEvent.isDataFlavorSupported(DataFlavor.stringFlavor))
			dropTargetDropEvent.rejectDrop();
		else
		{
			dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY);
			boolean success = false;
			try
			{
				Transferable t = dropTargetDropEvent.getTransferable();
				Object value = t.getTransferData(DataFlavor.stringFlavor);
				if(value instanceof ArrayList)
					value = ((ArrayList)value).get(0); // use the first dropped item
				if(value != null)
				{
					// setText goes through the document listener, so the dropped text also reaches
					// the config.
					setText(value.toString());
				}
				success = true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// The drop is reported as failed when reading the data failed; in that case the text
			// stays as it was.
			dropTargetDropEvent.dropComplete(success);
		}
	}

	public void dragExit(DropTargetEvent event)
	{
		// Clears the selection made in dragEnter when the drag leaves without dropping.
		select(0, 0);
	}

	public void dragOver(DropTargetDragEvent arg0)
	{
	}

	public void dropActionChanged(DropTargetDragEvent arg0)
	{
	}

	private FormUI form = null;

	public void setFormUI(FormUI newform)
	{
		form = newform;

		// Ctrl+E handling is active only after a form has been set.
		addKeyListener(this);
	}

	/**
	 *  Opens the parameter substitution editor on Ctrl+E.
	 */
	public void keyPressed(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_E)
		{
			if(e.isControlDown())
				form.showParamSubstEditor(getName(), false);
		}
	}

	public void keyReleased(KeyEvent arg0)
	{
	}

	public void keyTyped(KeyEvent arg0)
	{
	}

	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM \n" +
		"(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
		"US Government Users Restricted Rights - Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
}
