/*
 * A text editor panel with a toolbar, undo and redo, find and external editing, whose text is
 * bound to a configuration value. The binding works in one of two modes: a named string parameter
 * ("simple"), or a getter and setter pair found by reflection as "get"+configMethod and
 * "set"+configMethod. Every document edit is written back through updateConfig, and each
 * registered ActionListener is then notified. In simple mode the panel also listens for config
 * changes and reloads its text. It registers in init and addNotify and unregisters in
 * removeNotify. The inSetText and inUpdate flags stop loaded text from being written straight back
 * to the config.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.UserPreferences;
import com.ibm.di.admin.action.BaseAction;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
*This UI class displays a simple editor for configuring other objects
*<br><br>
*It displays an editor with a toolbar at the top.
*<br><br>
*/

public class EditorUI extends JPanel implements DocumentListener,
	ActionListener, CaretListener, MetamergeConfigChangeListener
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. All Rights Reserved.\n";

	private JTextArea editor;
	private JToolBar  toolbar;

	private BaseConfiguration config;
	private String configMethod;

	private Method configGet;
	private Method configSet;

	/**
	 * inSetText is true during setText, so the document events it causes do not write the loaded
	 * text back; inUpdate guards configurationChanged against re-entry.
	 */
	private boolean inSetText = false;
	private boolean inUpdate = false;

	/**
	 * Name of the string parameter that is edited; when non-null, the reflective get/set methods
	 * are never looked up.
	 */
	private String simple;

	/**
	 * True while this panel is registered as a listener on config.
	 */
	private boolean listening = false;

	/**
	 * The last search string; while it is empty, Find Again opens the prompt instead of searching.
	 */
	private String lastFind = "";

	private JToolBar toolbar1;
	private JToolBar toolbar2;


	private Vector _listeners = new Vector();

	protected UndoableEditListener undoHandler = new UndoHandler();
	protected UndoManager undo = new UndoManager();

	private UndoAction undoAction = new UndoAction();
	private RedoAction redoAction = new RedoAction();

	/**
	* Actions added to the editor's own action list
	*/
	private Action[] defaultActions = {
		undoAction,
		redoAction
	};

	/**
	 * Each constructor delegates to init; the no-arg form leaves config null until setData
	 * supplies it.
	 */
	public EditorUI() { super(true); init(null, null, null); }
	public EditorUI(BaseConfiguration config, String configMethod, String simple) { super(true); init(config, configMethod, simple); }
	public EditorUI(BaseConfiguration config, String configMethod) { super(true); init(config, configMethod, null); }

	public void init(BaseConfiguration config, String configMethod, String simple)
	{
		this.config = config;
		this.configMethod = configMethod;
		this.simple = simple;

		// Must run before updateEditor, which invokes configGet.
		initMethods();

		setLayout(new BorderLayout());

		// The result of createEditor is cast, so an override has to return a JTextArea or
		// construction throws ClassCastException.
		editor = (JTextArea)createEditor();
		editor.setFont(UserPreferences.getDefaultInstance().getEditorFont());
		editor.setTabSize(Resource.getInteger("notepad.tabsize", 4));
		editor.addCaretListener(this);

		// The undo handler is attached before the first load, but setText then calls
		// resetUndoManager, so the initial text cannot be undone.
		editor.getDocument().addUndoableEditListener(undoHandler);
		editor.getDocument().addDocumentListener(this);

		updateEditor();
		editor.setCaretPosition(0);

		InputMap map = editor.getInputMap();
		// Ctrl+Z and Ctrl+Y go to the undo and redo actions; the three BaseActions below come back
		// to actionPerformed through their command names.
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), undoAction);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK), redoAction);

		BaseAction action;

		action = new BaseAction("notepad.toolbar2.cmdFind");
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK), action);
		action.addActionListener(this);

		action = new BaseAction("notepad.toolbar2.cmdFindAgain");
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK), action);
		action.addActionListener(this);

		action = new BaseAction("notepad.toolbar2.cmdEditPS");
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK), action);
		action.addActionListener(this);

		// Both sub-toolbars must exist before createToolbar, which nests them on either side of
		// the undo and redo buttons.
		toolbar1 = Util.createToolBar(this, "notepad.toolbar1");
		toolbar2 = Util.createToolBar(this, "notepad.toolbar2");

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add("North", createToolbar());
		p.add("Center", new JScrollPane(editor));

		add("Center", p);

		// In simple mode config must be non-null here; setting listening keeps addNotify from
		// registering a second time.
		if (simple != null)
		{
			config.addListener(this);
			listening = true;
		}
	}

	public void addNotify()
	{
		super.addNotify();
		// Registers again after a removeNotify.
		if (simple != null && !listening)
		{
			config.addListener(this);
			listening = true;
			// Changes made while detached were not seen, so reload the bound parameter.
			updateEditor();
		}
	}

	public void removeNotify()
	{
		if (listening)
		{
			config.removeListener(this);
			listening = false;
		}
		super.removeNotify();
	}

	public void		setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		editor.setEnabled(enabled);
		// Disabling the panel also hides the whole toolbar.
		toolbar.setVisible(enabled);
	}

	public void updateUI()
	{
		super.updateUI();
		// JPanel's constructor calls updateUI before init runs, when editor is still null, so this
		// check is needed.
		if (editor != null)
			editor.setFont(UserPreferences.getDefaultInstance().getEditorFont());
	}

	public void initMethods()
	{
		// Nothing is looked up in simple mode or without configMethod; on a failed lookup the
		// error is printed and configGet and configSet keep their earlier values.
		if (simple != null) return;
		if (configMethod == null) return;

		try
		{
			// For example, configMethod "Script" looks for getScript() and setScript(String).
			getReflect(config.getClass(), "get" + configMethod, "set" + configMethod, String.class);
		}
		catch(Exception e)
		{
			System.err.println(Resource.getMessage(
				"MIADMIN.EDITORUI.CANNOT.GET.METHOD.USING.REFLECTION",
				new Object[] {config.getClass(), configMethod, e}));
		}
	}

	private void getReflect(Class c, String getMethodName, String setMethodName, Class setClass)
		throws Exception
	{
		Class[] params = new Class[] {setClass};
		Exception ex = null;
		Class sc = c;

		while (sc != null)
		{
			try
			{
				// getDeclaredMethod sees only methods declared in that exact type, so both methods
				// must be declared in the same class; a miss on either one moves the search up to
				// the superclass.
				configGet = sc.getDeclaredMethod(getMethodName, new Class[] {});
				configSet = sc.getDeclaredMethod(setMethodName, params);
				ex = null;
				break;
			}
			catch(Exception e)
			{
				ex = e;
			}
			sc = sc.getSuperclass();
		}

		// Runs only when the class chain failed, and tries the interfaces that each class in the
		// chain implements directly.
		if (ex != null)
		{
			sc = c;
			while (sc != null)
			{
				Class cArray[] = sc.getInterfaces();
				for (int i = 0; i<cArray.length; i++)
				{
					try
					{
						configGet = cArray[i].getDeclaredMethod(getMethodName, new Class[] {});
						configSet = cArray[i].getDeclaredMethod(setMethodName, params);
						ex = null;
						break;
					}
					catch(Exception e)
					{
						ex = e;
					}
				}
				sc = sc.getSuperclass();
			}
		}

		// The last lookup failure is rethrown, and initMethods logs it.
		if (ex != null)
		{
			throw ex;
		}
	}

	/**
	* This is for the times when an editor is created with a no-arg constructor
	* and then data is set after the fact
	*/
	public void setData(BaseConfiguration config, String configMethod)
	{
		this.config = config;
		this.configMethod = configMethod;
		initMethods();
		updateEditor();
	}

	public void updateEditor()
	{
		if (simple != null)
		{
			// Simple mode reads the parameter and leaves editability as it was.
			setText(config.getStringParameter(simple));
			return;
		}

		if (configMethod == null) return;

		try
		{
			setText((String)configGet.invoke(config, new Object[] {}));
			editor.setEditable(true);
		}
		catch (Exception e)
		{
			// When the getter fails, the exception text is shown and editing is switched off, so
			// nothing is written back through the setter.
			setText("<html><i>" + e + "</i></html>");
			editor.setEditable(false);
		}
	}

	/**
	* Sets the text displayed in the editor
	*
	*@param text String to be displayed
	**/
	public void setText(String text)
	{
		// The flag is raised around the load so the document events skip updateConfig; resetting
		// the undo history keeps the load from being undone.
		inSetText = true;
		editor.setText(text);
		resetUndoManager();
		inSetText = false;
	}

	/**
	* Set tab width (in chars) for editor.
	*@see JTextArea#setTabSize(int)
	*
	*@param tabSize int tab size
	*/
	public void setTabSize(int tabSize) { editor.setTabSize(tabSize); }

	/**
	* Set the number of text lines the editor asks room for.
	*@see JTextArea#setRows(int)
	*/
	public void setLines(int lines) { editor.setRows(lines); }

	/**
	* Show or hide the editor's toolbar.
	*/
	public void setToolbarVisible(boolean visible) { toolbar.setVisible(visible); }

	public void append(String text) { editor.append(text); }

	/**
	*Gets the displayed text in the editor
	*
	*@return String editor text
	**/
	public String getText() { return editor.getText(); }


	/**
	*Get the JTextArea component created. This allows it to be
	*configured (ie setFont, ect)
	*
	*@return JTextArea editor text pane
	**/
	public JTextArea getTextPane() { return editor; }

	/**
	 * Every insert, remove or attribute change writes the whole text back.
	 */
	public void changedUpdate(DocumentEvent dev) { updateConfig(); }
	public void insertUpdate(DocumentEvent dev) { updateConfig(); }
	public void removeUpdate(DocumentEvent dev) { updateConfig(); }

	public void caretUpdate(CaretEvent ce)
	{
		// Caret events fire while init loads the text, before toolbar1 is built, so a null
		// toolbar1 is expected at that point.
		if (toolbar1 == null) return;

		Component comp[] = toolbar1.getComponents();

		if (comp == null) return;
		if ((comp[0] != null) && (comp[1] != null))
		{
			// A selection exists when dot differs from mark; only then are the first two toolbar1
			// items enabled.
			boolean onOff = (ce.getDot() != ce.getMark());
			comp[0].setEnabled(onOff);
			comp[1].setEnabled(onOff);
		}
	}

	public void updateConfig()
	{
		if (inSetText) return;

		if (simple != null)
		{
			// if simple isn't set and inherits is, promt the user if
			// he wants to override inheritance first

			if (!config.hasParameter(simple))
			{
				// This check runs only when the parameter is not set locally. If the config
				// inherits from a ref not starting with "system:" and still reads a non-empty
				// value, the user is asked first; declining returns without writing, although the
				// editor keeps the typed change.
				String inherits = config.getInheritsFromRef();
				String value = config.getStringParameter(simple);
				if ((inherits != null && !inherits.startsWith("system:")) &&
						(value != null && value.length() > 0))
				{
					if (!Util.ask(Resource.getString("EditorUI.breakInheritance")))
						return;
				}
			}

			// The whole text is stored and listeners get an "EditorUI" action.
			config.setParameter(simple, editor.getText());

			fireAction();
			return;
		}

		try {
			// When configSet is null, nothing is written, but listeners are still notified.
			if (configSet != null)
				configSet.invoke(config, new Object[] {editor.getText()});
			fireAction();
		} catch(Exception e) { e.printStackTrace(); }
	}

	public void configurationChanged(MetamergeConfigChange change)
	{
		// this is only used for simple
		if (inUpdate) return;
		if (simple == null) return;

		inUpdate = true;
		int op = change.getOperation();
		// Only operation 1 on the bound key reloads; updateEditor goes through setText, so the
		// reload is not written back.
		if (op == 1 && simple.equals(change.getKey()))
			updateEditor();
		inUpdate = false;
	}

	public void actionPerformed(ActionEvent ev)
	{
		String actionStr = ev.getActionCommand();

		if (actionStr == null) {
			System.out.println(Resource.getMessage(
				"MISERVER.EDITORUI.NULL.ACTION.FOR", ev));
			return;
		}

        // Passed to listeners with this command string instead of "EditorUI".
        if (actionStr.equals("notepad.toolbar2.cmdEditPS")) {
			// This is a delegate action
			fireAction(actionStr);
		}else if (actionStr.equals("notepad.toolbar1.cmdCut")) {
			editor.cut();
		}else if (actionStr.equals("notepad.toolbar1.cmdCopy")) {
			editor.copy();
		}else if (actionStr.equals("notepad.toolbar1.cmdPaste")) {
			editor.paste();
		}else if (actionStr.equals("notepad.toolbar2.cmdToggleLineWrap")) {
			editor.setLineWrap(!editor.getLineWrap());
		}else if (actionStr.equals("notepad.toolbar2.cmdFind")) {
			doFind();
		}else if (actionStr.equals("notepad.toolbar2.cmdFindAgain")) {
			if (lastFind.equals("")) {
				doFind();
			}else {
				findNext();
			}
		}else if (actionStr.equals("notepad.toolbar2.cmdExternalEdit")) {
			// The wait preference defaults to true and is flipped while the menu shortcut key is
			// held.
			boolean waitFlag = UserPreferences.getDefaultInstance()
				.getBoolean("com.ibm.di.admin.editor.external.wait", true);

			// get shortcut key
			if ((ev.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) > 0) {
				waitFlag = !waitFlag; // toggle
			}

			boolean confirmUpdate = UserPreferences.getDefaultInstance()
				.getBoolean("com.ibm.di.admin.editor.external.confirmupdate", false);

			String launcherText = editor.getText();
			launcherText = Util.openEditorFor(launcherText, waitFlag, confirmUpdate);
			// A null result or unchanged text leaves the editor alone. Otherwise the new text is
			// set directly rather than through setText, so the document listeners write it to the
			// config and it can be undone.
			if (launcherText == null||
				launcherText.equals(editor.getText()))
			{
				// no change
				return;
			}
			editor.setText(launcherText);
		}
		//assume back store is via documentListeners
	}

	public void doFind() {
		String find = editor.getSelectedText();
		// The selection becomes the default search unless it is empty or spans lines; in that case
		// the last search is offered.
		if (find == null || find.length() == 0 || find.indexOf('\n') >= 0) {
			find = lastFind;
		}

		String title = Resource.getString("notepad.toolbar2.cmdFind.name");
		String msg = title;
		InputForm form = new InputForm(Util.getMainFrame(), msg, find, title, null);
		String newfind = form.getText();
		// A cancelled or empty answer keeps the previous lastFind and does not search.
		if (newfind != null && newfind.length() != 0) {
			lastFind = newfind;
			findNext();
		}
	}

	public void findNext() {
		int start = 0;
		start = editor.getCaretPosition();

		int pos = -1;
		String text = editor.getText();
		// The search is case-insensitive, runs forward from the caret and does not wrap. For
		// example, with text "abcABC", lastFind "abc" and the caret at 0, it selects 0 to 3 with
		// the caret at 3, and the next call finds 3 to 6. With no match, nothing changes.
		pos = text.toLowerCase().indexOf(lastFind.toLowerCase(), start);
		if (pos >= 0) {
			editor.setCaretPosition(pos + lastFind.length());
			editor.setSelectionStart(pos);
			editor.setSelectionEnd(pos + lastFind.length());
			editor.requestFocus();
		}
	}

	public Action[] getActions() {
		// Merges the text area's actions with undo and redo; entries in defaultActions replace
		// ones with the same name.
		return TextAction.augmentList(editor.getActions(), defaultActions);
	}

	/* ----- RedoAction inner class ----- */


	class RedoAction extends BaseAction {

		public RedoAction() {
			super("notepad.toolbar.cmdRedo");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				undo.redo();
			} catch (CannotRedoException ex) {
				Util.messageError(Resource.getString("MISERVER.EDITORUI.NOTHING.TO.REDO"));
			}

			// Both actions are refreshed after each redo, since it changes what can be undone as
			// well.
			update();
			undoAction.update();
		}

	 	protected void update() {
			if (undo.canRedo()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}

    /* ----- UndoAction inner class ----- */


    class UndoAction extends BaseAction {

		public UndoAction() {
			super("notepad.toolbar.cmdUndo");
			setEnabled(false);
	    }

	    public void actionPerformed(ActionEvent e) {
	    	try {
		            undo.undo();
		    } catch (CannotUndoException ex) {
			        Util.messageError(Resource.getString("MISERVER.EDITORUI.NOTHING.TO.UNDO"));
		    }

		    update();
		    redoAction.update();
		}

		protected void update() {
			if (undo.canUndo()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
	    }
	}


	class UndoHandler implements UndoableEditListener {

		/**
		* Messaged when the Document has created an edit, the edit is
		* added to <code>undo</code>, an instance of UndoManager.
		*/
		public void undoableEditHappened(UndoableEditEvent e) {
		    // Each new document edit is recorded and both actions are re-enabled or disabled to
		    // match.
		    undo.addEdit(e.getEdit());
		    undoAction.update();
		    redoAction.update();
		}
	}


	/**
	*Creates the editor component (a JTextArea) to be displayed.
	*Override this method if you want to handle creation of the
	*editable component you wish to be used.
	*<br><br>
	*DEFAULT: Will create a JTextArea
	*
	*@return JTextComponent Desired component to be used for displaying text
	*/
	protected JTextComponent createEditor() { return new TextAreaUI(); }

	/**
	*Override this method for programmatic access to the JTextArea used to
	*display the editable text
	*
	*@return JTextComponent The text object displayed
	**/
	protected JTextComponent getEditor() { return editor; }


	/**
	*Get the toolbar at the top of the TextArea.
	*
	*@return Container Toolbar at top of window
	**/
	protected Container getToolbar() { return toolbar; }

	protected void resetUndoManager() {
		int levels;
		try {
			// The undo limit comes from the preferences and defaults to 100. A value that is not a
			// number falls back to 100, and anything below 1 is raised to 1, so 0 gives one level.
			levels = UserPreferences.getDefaultInstance().getInteger("com.ibm.di.admin.editor.undolevels", 100);
	    } catch (NumberFormatException ex) {
	        levels = 100;
	    }

	    if (levels < 1) {
	        levels = 1;
	    }
	    undo.setLimit(levels);
	    // The history is discarded on each load, so undo never steps back past the last text set.
	    undo.discardAllEdits();
	    undoAction.update();
	    redoAction.update();
	}

	public void addToolItem(JComponent item) { if (toolbar != null) toolbar.add(item); }

	private java.awt.Component createToolbar()
	{
		toolbar = new JToolBar();

		toolbar.add(toolbar1);

		// add undo/redo
		JButton undo = new JButton();
		JButton redo = new JButton();

		undo.setAction(undoAction);
		redo.setAction(redoAction);

		// The buttons show no text, so accessible names are set for them below.
		undo.setText("");
		redo.setText("");

		undo.getAccessibleContext().setAccessibleName(
				Resource.getString("notepad.toolbar.cmdUndo.name"));
		redo.getAccessibleContext().setAccessibleName(
				Resource.getString("notepad.toolbar.cmdRedo.name"));

		undo.setBorderPainted(false);
		redo.setBorderPainted(false);

		toolbar.add(undo);
		toolbar.add(redo);

		toolbar.add(toolbar2);

		toolbar.setFloatable(false);

		return toolbar;
	}



	public void addActionListener(ActionListener al)
	{
		// Adding a listener twice has no effect.
		if (!_listeners.contains(al))
			_listeners.add(al);
	}

	public void removeActionListener(ActionListener al)
	{
		_listeners.remove(al);
	}

	public void fireAction()
	{
		fireAction("EditorUI");
	}

	public void fireAction(String msg)
	{
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg);
		// Listeners are called in the order they were added, on the caller's thread.
		for (int i=0; i<_listeners.size(); i++)
		((ActionListener)_listeners.elementAt(i)).actionPerformed(ae);
	}

}
