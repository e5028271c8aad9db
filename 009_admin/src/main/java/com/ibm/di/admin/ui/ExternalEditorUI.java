/*
 * Edits an external properties file in two views that share one ExternalFile: a raw text editor
 * over its file.contents parameter, and a key/value list over its configuration. Text edits are
 * parsed line by line in updateList, which clears and refills the configuration's parameters. List
 * edits arrive through configurationChanged and are applied to a cached vector of lines, which
 * updateEditor writes back into file.contents. The changes counter and the isUpdating flag keep
 * these two paths from feeding each other. setConfig loads a file and builds the UI on first use,
 * while doSave, onPanelClosing and the toolbar handle saving, prompting, and enabling of the load
 * and save buttons.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.icu.util.StringTokenizer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

public class ExternalEditorUI extends BaseUI implements ActionListener, MetamergeConfigChangeListener {
    private static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";

    /**
     * Maps toolbar command names to their buttons and is filled by Util.createToolBar.
     * updateToolbar looks up the LoadFile and SaveFile entries here.
     */
    private Hashtable tbar = new Hashtable();
    private ExternalFile xf;
    private EditorUI editor;
    private SimpleListUI list;
    private CardLayout cards;
    private JPanel cardPanel;
    /**
     * Cached text lines, null until updateList first runs. Until then configurationChanged only
     * marks the file modified.
     */
    private Vector lines;
    /**
     * Counts list-side edits not yet written back to the text. updateEditor does nothing while
     * this is zero.
     */
    private int changes = 0;
    /**
     * True while updateList rewrites parameters, so configurationChanged ignores the events those
     * writes raise.
     */
    private boolean isUpdating = false;
    private ExternalProperties2UI parent;
    /**
     * Path of the last successful load or save. doSave prompts with it, and setConfig prompts for
     * pending changes only when it is set.
     */
    private String oldConfigPath = null;

    public ExternalEditorUI() {
        // setConfig builds the UI once a file is given
    }

    public ExternalEditorUI(BaseConfiguration config) {
        super(config);
        setConfig(config);
    }

    public ExternalEditorUI(BaseConfiguration config, ExternalProperties2UI panel) {
        super(config);
        // parent must be set before setConfig, because createUI, through createToolBar, uses
        // parent to decide where the toolbar goes.
        parent = panel;
        setConfig(config);

        if (xf != null && xf.getFullPath() != null && new File(xf.getFullPath()).exists())
            panel.setOpenEditor(true);

    }

    public void createUI() {

        cards = new CardLayout();
        cardPanel = new JPanel(cards);

        setLayout(new BorderLayout());
        add("Center", cardPanel);
        add("North", createToolBar());

        // EditorTab
        editor = new EditorUI(xf, null, "file.contents");
        editor.addActionListener(this);

        cardPanel.add(Resource.getString("ExternalEditorUI.Editor"), editor);

        // List Tab
        JPanel listPanel = new JPanel(new BorderLayout());
        // xf is never null here, since setConfig assigns it before calling createUI.
        list = new SimpleListUI(xf.getConfig());

        listPanel.add("North", list.northPanel());
        listPanel.add("Center", list);
        cardPanel.add(Resource.getString("ExternalEditorUI.List"), listPanel);

        cards.show(cardPanel, Resource.getString("ExternalEditorUI.Editor"));
    }

    public boolean onPanelClosing() {
        // If changes were made ask/auto save them
        // Returns false when the user cancels or the save fails.
        if (!doSave(true))
            return false;
        // The listener is detached only after a save, a "don't save" answer, or when there was
        // nothing to save.
        xf.getConfig().removeListener(this);
        parent = null;
        return true;
    }


    public boolean doSave(boolean prompt) {
        // Pending list edits are flushed into file.contents first, so the modified check and the
        // saved text include them.
        updateEditor();
        if (xf.getModified()) {

            // Get the latest path
            String path = xf.getFullPath();

            if (prompt) {
                int response;

                // Prefer the previously saved path
                if (oldConfigPath != null)
                    path = oldConfigPath;

                response = Util.confirm(Resource.getMessage("miadmin.prompt.savebuffer", path));
                // Cancel or closing the dialog returns false so the caller stops. No returns true
                // without saving, and Yes falls through to the save.
                if (response == JOptionPane.CLOSED_OPTION || response == JOptionPane.CANCEL_OPTION)
                    // Cancel Change Config
                    return false;
                else if (response == JOptionPane.NO_OPTION)
                    // Don't save
                    return true;
            }

            // A null or empty path cannot be saved, so an error is shown and false is returned.
            if (path == null || path.equals("")) {
                Util.messageError(Resource.getString("ExternalPropertiesUI.noSaveFile"));
                return false;
            }

            try {
                xf.saveFile(path);
                oldConfigPath = path;
                // The modified flag is cleared only on success. A failing save leaves it set and
                // returns false.
                xf.setModified(false);
            } catch (Exception e) {
                Util.messageError(e);
                return false;
            }
        }
        return true;
    }

    public void setConfig(BaseConfiguration config) {
        if (xf != null) {
            // Save or prompt for pending changes first
            if (oldConfigPath != null && !doSave(true))
                // Just go back to the old config
                return;
            xf.getConfig().removeListener(this);
        }

        // A null argument, as sent by the LoadFile command, keeps the current file and reloads it
        // from disk.
        if (config != null) {
            xf = (ExternalFile)config;
            oldConfigPath = null;
        }

        xf.getConfig().addListener(this);
        xf.setModified(false);

        if (cards == null) {
            createUI();
        }

        updateToolbar();
        // With no path, nothing is loaded and the views keep their current content.
        if (xf.getFullPath() == null) return;

        try {
            xf.setName(xf.getFullPath());
        } catch (Exception e1) {  // Ignore
        }

        try {
            // When loadFile returns false, the method stops without touching oldConfigPath, the
            // editor or the list.
            if (!xf.loadFile())
                return;
        } catch (Exception e) {
            Util.messageError(e);
            xf.setModified(false);
            return;
        }

        oldConfigPath = xf.getFullPath();
        if (editor != null)
            editor.updateEditor();

        if (list != null) {
            // The text is parsed into parameters before the list is pointed at the config, so the
            // list shows the newly loaded values.
            updateList();
            list.setConfig(xf.getConfig());
        }

        // In case we updated the list
        xf.setModified(false);
    }

    public JToolBar createToolBar() {

        JToolBar tb;
        // Without a parent, the action toolbar sits at the top of this panel. With one, the action
        // toolbar is handed to the parent and this panel gets a new toolbar holding only the view
        // radio buttons. tbar is filled either way, so updateToolbar works in both cases.
        if (parent == null)
            tb = Util.createToolBar(this, "ExternalEditorUI.toolbar", tbar);
        else {
            parent.setToolBar(Util.createToolBar(this, "ExternalEditorUI.toolbar", tbar));
            tb = new JToolBar();
        }

        // Add Radio Buttons to toolbar
        ButtonGroup bg = new ButtonGroup();

        // The radio button labels double as the card names: actionPerformed shows the card named
        // by the command, which a JRadioButton takes from its text by default.
        JRadioButton jr = new JRadioButton(Resource.getString("ExternalEditorUI.Editor"));
        jr.addActionListener(this);
        jr.setSelected(true);
        bg.add(jr);
        tb.add(jr);

        jr = new JRadioButton(Resource.getString("ExternalEditorUI.List"));  //$NON-NLS-1$
        jr.addActionListener(this);
        bg.add(jr);
        tb.add(jr);

        return tb;
    }


    public String getTitledPanelTitle() {
        return xf.getFullPath();
    }

    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();

        if (cmd.equals("ExternalPropertiesUI.toolbar.LoadFile"))
            setConfig(null);

        else if (cmd.equals("ExternalPropertiesUI.toolbar.SaveFile"))
            doSave(false);

        else if (ev.getSource() == editor)
            updateList();
        else {
            // Switching to the editor view first flushes list edits into the text. Switching to
            // the list first reparses the text.
            if (cmd.equals(Resource.getString("ExternalEditorUI.Editor")))
                updateEditor();
            else
                updateList();

            // Always show the selected card
            cards.show(cardPanel, cmd);
        }

        updateToolbar();
    }

    public void updateList() {
        String data = editor.getText();
        // With returnDelims set to true, each "\r" and "\n" comes back as its own token between
        // the text lines.
        StringTokenizer st = new StringTokenizer(data, "\r\n", true); //$NON-NLS-1$
        lines = new Vector();
        isUpdating = true;
        boolean isModified = xf.getModified();
        // The listener is detached while old keys are removed, and the modified flag is restored
        // afterwards, so clearing the parameters does not mark the file modified.
        xf.getConfig().removeListener(this);
        // We need to remove all the old values - important since we may have deletes
        List oldKeys = xf.getConfig().getKeys(1);
        for (int i = 0; i < oldKeys.size(); i++)
            xf.getConfig().removeParameter(oldKeys.get(i));

        xf.getConfig().addListener(this);
        xf.setModified(isModified);
        String lastToken = ""; //$NON-NLS-1$
        // A single newline after a text line only ends that line, and each further newline adds an
        // empty entry. Example: "a=1\n\nb=2" gives the lines "a=1", "" and "b=2" and the
        // parameters a=1 and b=2.
        while (st.hasMoreTokens()) {
            String item = st.nextToken();
            if (item.equals("\r")) //$NON-NLS-1$
                // Skip CR
                continue;
            if (item.equals("\n") && !lastToken.equals("\n")) { //$NON-NLS-1$ //$NON-NLS-2$
                // Ignore a NL unless it comes after another NL
                lastToken = item;
                continue;
            }

            if (item.equals("\n"))
                lines.add(""); //$NON-NLS-1$
            else
                lines.add(item);

            lastToken = item;
            // Lines starting with # stay in lines but are not parsed. Lines with neither ':' nor
            // '=' are kept too but add no parameter.
            if (!item.equals("\n") && !item.startsWith("#")) { //$NON-NLS-1$ //$NON-NLS-2$
                String v[] = splitString(item);
                if (v != null)
                    xf.getConfig().setStringParameter(v[0], v[1]);
            }
        }
        // After reparsing, the cache matches the text, so the count of unsynced list edits is
        // reset to zero.
        changes = 0;
        updateToolbar();
        isUpdating = false;
    }

    /**
     * Splits at whichever of ':' or '=' comes first, and nothing is trimmed. Example: "host=a:b"
     * gives "host" and "a:b", "a:b=c" gives "a" and "b=c", and "key = v" gives "key " and " v".
     */
    public String[] splitString(String item) {
        int s = item.indexOf(":"); //$NON-NLS-1$
        int e = item.indexOf("="); //$NON-NLS-1$
        if (s == -1 && e == -1)
            return null;

        int idx;
        if (s == -1)
            idx = e;
        else if (e == -1)
            idx = s;
        else if (s < e)
            idx = s;
        else
            idx = e;

        String[] pieces = new String[2];

        pieces[0] = item.substring(0, idx);
        pieces[1] = item.substring(idx + 1);

        return pieces;
    }

    public void configurationChanged(MetamergeConfigChange cc) {
        if (xf == null || isUpdating) {
            // We were cleared or we are updating
            return;
        }

        // Any change from outside marks the file modified, even before lines exist.
        xf.setModified(true);
        updateToolbar();
        if (lines == null)
            // We never loaded
            return;
        if (cc.getSource() == xf.getConfig())
            // Ignore changes raised by the config itself
            return;

        String key = (String)cc.getKey();
        // Rebuilt lines always use ':' as the separator, whatever the file used.
        String line = key + ":" + xf.getConfig().getParameter(key);  //$NON-NLS-1$

        for (int i = 0; i < lines.size(); i++) {
            // Only the first line starting with key= or key: is touched. The comments below label
            // code 1 as a removal and code 6 as a set; any other code still counts as a change but
            // leaves the line as it is.
            if (((String)lines.get(i)).startsWith(key + "=") || ((String)lines.get(i)).startsWith(key + ":")) {
                switch (cc.getOperation()) {
                    // Parameter removed
                    case 1:
                        lines.removeElementAt(i);
                        break;
                    // Parameter set
                    case 6:
                        lines.setElementAt(line, i);
                        break;
                }
                changes++;
                return;
            }
        }
        // If we hit here we are adding
        lines.add(line);
        // A key with no matching line is appended at the end as a new line, whatever the
        // operation.
        changes++;
    }

    public void updateEditor() {
        if (changes == 0)
            return;

        // Each line is written with a trailing "\n", so the rebuilt text has no CR characters and
        // always ends with a newline.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lines.size(); i++)
            buffer.append(lines.get(i) + "\n"); //$NON-NLS-1$

        // Writing file.contents and then calling editor.updateEditor refreshes the text view from
        // the config.
        xf.setStringParameter("file.contents", buffer.toString()); //$NON-NLS-1$
        editor.updateEditor();
        changes = 0;
    }

    public void updateToolbar() {
        boolean fileExists = false;

        if (xf.getFullPath() != null)
            fileExists = new File(xf.getFullPath()).exists();

        // Only allow load if the file exists
        JButton button = (JButton)tbar.get("ExternalPropertiesUI.toolbar.LoadFile");
        // The load button is enabled only when the path names a file that exists on disk.
        button.setEnabled(fileExists);

        // Enable save if there are active changes and we have a valid filepath
        button = (JButton)tbar.get("ExternalPropertiesUI.toolbar.SaveFile");
        // The save button is enabled only when the path is non-empty and the file is marked
        // modified.
        if (xf.getFullPath() != null && !xf.getFullPath().equals(""))  //$NON-NLS-1$
            button.setEnabled(xf.getModified());
        else
            button.setEnabled(false);
    }

}
