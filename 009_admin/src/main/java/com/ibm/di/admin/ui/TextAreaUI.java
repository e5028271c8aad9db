/*
 * Text area that removes NUL characters from pasted text and, once a form is attached, opens that
 * form's parameter substitution editor on Ctrl+E under this component's name.
 */
package com.ibm.di.admin.ui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;

public class TextAreaUI extends JTextArea implements KeyListener
{
	public TextAreaUI()
	{
		super();
	}

	public TextAreaUI(String value)
	{
		super(value);
	}

	/**
	 * Pastes only when the area is editable and enabled; an empty clipboard, or content that
	 * cannot be read as a string, beeps instead.
	 */
	public void paste()
	{
		Clipboard clipArv = getToolkit().getSystemClipboard();
		if(isEditable() && isEnabled() && clipArv != null)
		{
			Transferable content = clipArv.getContents(this);
			if(content != null)
			{
				try
				{
					String s = (String)content.getTransferData(DataFlavor.stringFlavor);
					StringBuffer sb = new StringBuffer(s);
					// strip NUL characters from the pasted text
					for(int i = 0;i < sb.length();)
					{
						// i advances only when nothing was deleted, so runs of NULs are removed
						// completely: "a", two NULs, "b" leaves "ab".
						if(sb.charAt(i) == '\0')
							sb.deleteCharAt(i);
						else
							i++;
					}
					// Replaces the current selection, or inserts at the caret when nothing is
					// selected.
					replaceSelection(sb.toString());
				}
				catch(Exception e)
				{
					getToolkit().beep();
				}
			}
			else
			{
				getToolkit().beep();
			}
		}
	}

	private FormUI form = null;

	public void setFormUI(FormUI newform)
	{
		form = newform;

		// The key listener is registered only here, so Ctrl+E does nothing until a form is set.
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
