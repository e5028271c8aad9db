/*
 * Builds a list-and-card panel of one event handler's hooks. The list holds a Prolog script
 * editor, a read-only HTML page for the data flow entry, and Epilog and ShutdownScript editors,
 * all bound to the same configuration. A custom renderer draws each list entry with its resource
 * label and icon in the user's theme font. It shows an entry in bold when that entry's editor
 * already holds text.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ResourceItem;
import com.ibm.di.admin.UserPreferences;
import com.ibm.di.config.interfaces.EventHandlerConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

public class EventHandlerHooksUI extends BaseUI 
{
  private static final String COPYRIGHT =
      "Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";

  private ListCardPanel lcp;

  public EventHandlerHooksUI() {
  }

  /**
   * Only this constructor calls createUI; the no-argument one leaves the panel without any
   * components.
   */
  public EventHandlerHooksUI(EventHandlerConfig config) {
    super(config);
    createUI();
  }

  public void createUI() {
    setLayout(new BorderLayout());

    lcp = new ListCardPanel();

    // Prolog Tab
    lcp.addItem(new ResourceItem("assemblylinehooks.prolog"), new EditorUI(getConfig(), "Prolog"));

    // Action Tab
    String actionMap = Resource.getDocument("templates/ActionMap.htm");
    // When the ActionMap template is not found, an empty label still fills the data flow entry, so
    // the list keeps the same four entries in the same order.
    if (actionMap != null) {
      JTextPane editor = new JTextPane();
      editor.setEditable(false);
      editor.setContentType("text/html");
      editor.setText(actionMap);
      lcp.addItem(new ResourceItem("EventHandler.tabs.dataflow"), editor);
    }
    else
      lcp.addItem(new ResourceItem("EventHandler.tabs.dataflow"), new JLabel(""));

    // Epilog Tab
    lcp.addItem(new ResourceItem("assemblylinehooks.epilog"), new EditorUI(getConfig(), "Epilog"));
    lcp.addItem(new ResourceItem("assemblylinehooks.ShutdownScript"), new EditorUI(getConfig(), "ShutdownScript"));
    // The renderer is an inner class that reads lcp when painting, so it works only once lcp has
    // been assigned above.
    lcp.setListCellRenderer(new ALHookRenderer());
    add("Center", lcp);
  }
  
  public class ALHookRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      if (value instanceof ResourceItem) {
        setText(((ResourceItem)value).getLabel());
        setIcon(((ResourceItem)value).getIcon());
      }
      else
        setText(value.toString());

       Font f = UserPreferences.getDefaultInstance().getFont("com.ibm.di.admin.theme.font.user");
       setFont(f);

      // Hooks that contain script are shown in bold
      Object obj = lcp.getItem(value);
      if (obj instanceof EditorUI) {
        try {
          EditorUI ed = (EditorUI)obj;
          // getText(0, 2) throws BadLocationException when the document holds fewer than two
          // characters. The empty catch below then leaves the entry in the plain font.
          int length = ed.getTextPane().getText(0, 2).length();
          if (length > 0)
            setFont(f.deriveFont(Font.BOLD));
        }
        catch (BadLocationException e) {
        }
      }
      return this;
    }
  }

}
