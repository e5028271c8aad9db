/*
 * Builds a Swing panel that edits an external-properties configuration in two tabs. One tab is a
 * form built from the "ExternalProperties" template, and the other is a text editor over an
 * ExternalFile that wraps the same config. setOpenEditor must be called before createUI for the
 * editor tab to start selected. Closing is delegated to the editor, and the toolbar supplied
 * through setToolBar goes into the titled panel bar.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ExternalPropertiesConfig;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/*
 * External properties editor
 * Configuration object is ExternalPropertiesConfig
 */

public class ExternalProperties2UI extends SimpleListUI  {

  private final static String COPYRIGHT =
    "Licensed Materials - Property of Acme Software \n" +
    "(c) Copyright Acme Software 2003, 2003     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n";


  private ExternalEditorUI editor;
  private JToolBar toolBar;
  private boolean openEditor = false;

  public ExternalProperties2UI() {
    super();
  }

  public ExternalProperties2UI(BaseConfiguration config) {
    super(config);
  }

  /**
   * Any failure while building is reported through Util.messageError, which can leave the panel
   * half-built and editor null; onPanelClosing tolerates that.
   */
  public void createUI() {
    try {
      JTabbedPane tabbedPane = new JTabbedPane();
      FormUI form = Util.getForm(this.getConfig(), "ExternalProperties");
      tabbedPane.add(Resource.getString("ExternalProperties.Configuration"), form);
      // The cast expects an ExternalPropertiesConfig; any other config throws ClassCastException,
      // which the catch below reports.
      editor = new ExternalEditorUI(
          new ExternalFile((ExternalPropertiesConfig)this.getConfig()), 
          this);
      tabbedPane.add(Resource.getString("ExternalProperties.Editor"), editor);
      this.setLayout(new BorderLayout());
      this.add("Center", tabbedPane);
      if (openEditor) {
        tabbedPane.setSelectedComponent(editor);
      }
    } catch (Exception e) {
      Util.messageError(e);
    }
  }

  /**
   * Returns the editor's answer on whether the close may proceed; when there is no editor, closing
   * is always allowed.
   */
  public boolean onPanelClosing() {
    if (editor != null) {
      return editor.onPanelClosing();
    }
    return true;
  }

  public String getTitledPanelTitle() {
    return ((ExternalPropertiesConfig) this.getConfig()).getShortName();
  }

  public void setToolBar(JToolBar t) {
    toolBar = t;
  }
  
  /**
   * Adds nothing to the panel when no toolbar has been set.
   */
  public void addTitledPanelBar(JPanel panel) {
    if (toolBar != null) {
      panel.add(toolBar);
    }
  }

  public void setOpenEditor(boolean b) {
    openEditor = b;
  }

}
