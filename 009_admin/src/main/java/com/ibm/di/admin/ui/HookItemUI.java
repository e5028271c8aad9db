/*
 * Edits one named hook of a HooksConfig: enabled and debug-break checkboxes, a script editor, help
 * text and a warning label above. changeHook re-reads the hook from hookData and refreshes each
 * widget; the constructor, updateData and a confirmed delete all go through it. Any action event
 * from the editor marks the hook enabled. A button appears only when hookData has its own
 * parameter for the hook: it is labelled delete when the hook could not be inherited and restore
 * otherwise, and in both cases removes the hook after confirmation.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.HookConfig;
import com.ibm.di.config.interfaces.HooksConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A custom UI class which displays the contents of an EditorUI but provides other
 * features such as enable checkbox, title, help, etc.
 */
public class HookItemUI extends JPanel implements ActionListener
{
  private JCheckBox hookEnabled, hookDebugBreak;
  private JLabel hookTitle, hookHelp;
  private EditorUI hookEditor;
  private HooksConfig hookData;
  private String hookName;
  private HookConfig hookConfig;
  private JLabel hookWarning;
  
  private JPanel north;

  /** The "Restore" or "Delete Custom Hook" button, if present */
  private JButton deleteButton=null;
  
  /** Whether the button is currently a delete button (rather than a restore 
   * button) */
  private boolean textIsDelete;

  public HookItemUI(HooksConfig data, String hookName)
  {
    setLayout(new BorderLayout());
	this.hookData = data;
    this.hookName = hookName;
	hookConfig = data.getHook(hookName);
    hookTitle = new JLabel(Resource.getString("Hook."+hookName));
    hookHelp = new JLabel(Resource.getString("Hook."+hookName+".help"));
	hookEnabled = new JCheckBox(Resource.getString("Hooks.enabled.label"));
	hookEnabled.addActionListener(this);
	hookDebugBreak = new JCheckBox(Resource.getString("Hooks.debugBreak.label"));
	hookDebugBreak.addActionListener(this);
	north = new JPanel();
	north.setLayout(new FlowLayout(FlowLayout.LEFT));
	north.setBorder(BorderFactory.createTitledBorder(
		Resource.getString("Hook."+hookName)));
	north.add(hookEnabled);
	north.add(hookDebugBreak);
	// The editor is built with the first hook; changeHook at the end of the constructor sets its
	// data again through the shared path.
	hookEditor = new EditorUI(hookConfig, "Script");
    hookEditor.addActionListener(this);
    hookWarning = new JLabel();
    hookWarning.setForeground(Color.red);
    Font font = hookWarning.getFont();
    font = font.deriveFont(Font.BOLD|Font.ITALIC);
    hookWarning.setFont(font);

	JPanel center = new JPanel();
	center.setLayout(new BorderLayout());
	center.add("North", north);
	center.add("Center", hookEditor);
	center.add("South", hookHelp);
    add("North", hookWarning);
	add("Center", center);
	changeHook(hookName);
  }

  public void showWarning(String text)
  {
    if (text==null) hookWarning.setText("");
    else hookWarning.setText(text);
    // A null text hides the label; any other text, even an empty one, shows it.
    hookWarning.setVisible(text!=null);
  }
  
  public void changeHook(String hookName)
  {
    this.hookName = hookName;
    // hookData must return a hook for every name passed here, since its enabled state is read
    // right after.
    hookConfig = hookData.getHook(hookName);
    hookTitle.setText(Resource.getString("Hook."+hookName));
	north.setBorder(BorderFactory.createTitledBorder(
		Resource.getString("Hook."+hookName)));
    hookHelp.setText(Resource.getString("Hook."+hookName+".help"));
	hookEnabled.setSelected(hookConfig.getEnabled());
	// A hook with no debug-break setting shows the box cleared.
	hookDebugBreak.setSelected(hookConfig.getDebugBreak(false));
    hookEditor.setData(hookConfig, "Script");
    checkDeleteButton();
  }

  public void updateData(HooksConfig data)
  {
    this.hookData = data;
    changeHook(hookName);
  }

  public boolean getEnabled() { return hookConfig.getEnabled(); }

  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == hookEditor)
    {
      // Editing the script turns the hook on in both the checkbox and the config, then the button
      // is re-checked against hookData.
      hookEnabled.setSelected(true);
      hookConfig.setEnabled(true);
      checkDeleteButton();
    }
    if(e.getSource() == hookEnabled)
      hookConfig.setEnabled(hookEnabled.isSelected());
	if(e.getSource() == hookDebugBreak)
      hookConfig.setDebugBreak(hookDebugBreak.isSelected());
    if (e.getSource()==deleteButton)
    {
      String msg = Resource.getString(textIsDelete?
        "HookItemUI.reallyDelete":"HookItemUI.loseChanges");
      boolean confirmed = Util.ask(msg);
      if (!confirmed) return;
      // After removal the same name is reloaded, so the widgets and the button reflect whatever
      // hookData now returns for it.
      hookData.removeHook(hookName);
      changeHook(hookName);
    }
  }

  /**
   * Check whether the delete (or restore) button needs to be displayed,
   * removed or updated.
   */
  private void checkDeleteButton()
  {
    // Without a local parameter for the hook there is nothing to delete or restore, so any
    // existing button is taken away.
    if (!hookData.hasParameter(hookName))
    {
      if (deleteButton!=null)
      {
        north.remove(deleteButton);
        deleteButton = null;
        validate();
      }
      return;
    }
    
    // couldInherit false gives a delete button; true gives a restore button.
    boolean isDeleteButton = !hookData.couldInherit(hookName);
    String msg = Resource.getString(isDeleteButton?
      "HookItemUI.deleteButton":"HookItemUI.restoreButton");

    if (deleteButton!=null)
    {
      // The text is changed only when the kind of button changes; textIsDelete is then kept in
      // step for the confirmation message.
      if (isDeleteButton!=textIsDelete) deleteButton.setText(msg);
      textIsDelete = isDeleteButton;
      validate(); // may not have caused changes
      return;
    }
    
    deleteButton = new JButton(msg);
    textIsDelete = isDeleteButton;
    deleteButton.addActionListener(this);
    north.add(deleteButton);
    validate();
  }
  
}
