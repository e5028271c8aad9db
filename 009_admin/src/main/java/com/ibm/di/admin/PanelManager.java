/*
 * Holds TitledPanels in one of two modes fixed at construction: "Tabbed" uses a JTabbedPane, and
 * any other string uses a CardLayout whose cards are keyed "Panel." plus the panel's hash code.
 * items mirrors the open panels in the order added, and adding or removing a panel fires
 * "PanelManager.ActionPerformed" to this instance's listeners. Exactly one of tabs and cards is
 * created, and every method branches on whether tabs is null. When a frame is set its title
 * follows the current panel's config; in tabbed mode without a frame, stateChanged sets tab titles
 * instead.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.ui.TitledPanel;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.naming.Name;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that manages an interchangable set of other panels
 * in one of the following ways:
 * <li>In tabs along the top border of this panel
 * <li>Different panels appear and disappear in this same panel.  You
 *     can switch to different panels using the 'Window' menu in the
 *     main admin console.
 *
 */
public class PanelManager extends JPanel
    implements ChangeListener
{

    private final static String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";


    public static final String TABBED_VIEW = "Tabbed";
    public static final String CARDS_VIEW = "Cards";

    /**
     * Open panels in the order added, compared by identity.
     */
    private Vector items;
    private JPanel windowPanels;
    private CardLayout cards;
    private JTabbedPane tabs;
    private String type;
    /**
     * Null unless setFrame is called; while null, title updates are skipped.
     */
    private JFrame frame;
    /**
     * Kept per instance, unlike the static listener list in OpenWindowsMenu.
     */
    private Vector actionListeners = new Vector();


    public PanelManager(String t) {
        items = new Vector();
        type = t;

        setLayout(new BorderLayout());

        // Any value other than TABBED_VIEW gives the cards view.
        if (type.equals(TABBED_VIEW)) {
            tabs = new JTabbedPane(JTabbedPane.TOP);
            add("Center", tabs);

            tabs.addChangeListener(this);

        } else {
            cards = new CardLayout();
            windowPanels = new JPanel(cards);
            add("Center", windowPanels);
        }
    }

    public boolean isViewType(String t) {
        return type.equals(t);
    }

    public Vector getItems() {
        // Returns a shallow copy, so callers can iterate while panels are removed, as
        // closePanelsFor does.
        return (Vector)items.clone();
    }

    public void addItems(Vector v) {
        for (int x = 0; x < v.size(); x++) {
            addPanel((TitledPanel)v.elementAt(x));
        }
    }


    public boolean isPanelOpen(TitledPanel panel) {
        for (int x = 0; x < items.size(); x++) {
            if (items.elementAt(x) == panel)
                return true;
        }

        return false;
    }


    /**
     * Panels whose menu title starts with "ExecuteTask-" do not count as editing the config.
     */
    public boolean isPanelOpen(Object config) {
        for (int x = 0; x < items.size(); x++) {
            TitledPanel p = (TitledPanel)items.elementAt(x);
            if (p.isEditingConfig(config) &&
                !p.getMenuTitle().startsWith("ExecuteTask-"))
                return true;
        }

        return false;
    }


    public void switchToContent(Object content) {
        // Each matching panel is switched to in turn, so the last match ends up shown.
        for (int x = 0; x < items.size(); x++) {
            if (((TitledPanel)items.elementAt(x)).getContent() == content)
                switchToPanel((TitledPanel)items.elementAt(x));
        }
    }


    /**
     * Panels showing an ExecuteTask are skipped; with several matches the last one wins.
     */
    public void switchToPanel(Object config) {
        for (int x = 0; x < items.size(); x++) {
            TitledPanel p = (TitledPanel)items.elementAt(x);
            if (p.isEditingConfig(config) &&
                !(p.getContent() instanceof ExecuteTask))
                switchToPanel((TitledPanel)items.elementAt(x));
        }
    }


    public void switchToPanel(TitledPanel panel) {
        if (tabs != null) {
            tabs.setSelectedComponent(panel);
        } else {
            // The key must match the one built in addPanel.
            String key = "Panel." + panel.hashCode();
            cards.show(windowPanels, key);
        }

        updateTitleBar(panel);
    }


    public void nextPanel() {
        if (tabs != null) {
            int index = tabs.getSelectedIndex();

            if (index == -1)
                return;

            // Moving past the last tab wraps to the first, and CardLayout.next wraps the same way
            // in cards mode.
            if ((index + 1) >= tabs.getTabCount())
                tabs.setSelectedIndex(0);
            else
                tabs.setSelectedIndex(index + 1);

        } else {
            cards.next(windowPanels);
            updateByCard();
        }
    }


    public void prevPanel() {
        if (tabs != null) {
            int index = tabs.getSelectedIndex();

            if (index == -1)
                return;

            // Going back from the first tab wraps to the last.
            if (index == 0)
                tabs.setSelectedIndex(tabs.getTabCount() - 1);
            else
                tabs.setSelectedIndex(index - 1);
        } else {
            cards.previous(windowPanels);
            updateByCard();
        }
    }


    public void addPanel(TitledPanel panel) {
        // A panel already open is ignored, so addItems never duplicates one.
        if (isPanelOpen(panel)) return;

        items.add(panel);

        if (tabs != null) {
            tabs.addTab(panel.getMenuTitle(), panel.getIcon(),
                        panel /*component*/);
            // Selecting the new tab fires stateChanged when the index changes, which updates the
            // titles.
            tabs.setSelectedIndex(tabs.getTabCount() - 1);

            panel.setTitleListener(this);
        } else {
            String key = "Panel." + panel.hashCode();
            windowPanels.add(panel, key);
            cards.show(windowPanels, key);
            // The new card is shown at once, and the panel is laid out again so it appears without
            // waiting for another event.
            windowPanels.invalidate();
            windowPanels.validate();
            windowPanels.repaint();

            updateByCard();
        }

        firePanelChange();
    }


    public TitledPanel getCurrentPanel() {
        if (tabs != null) {
            if (tabs.getSelectedIndex() != -1) {
                return (TitledPanel)tabs.getComponentAt(tabs.getSelectedIndex());
            }
        } else {
            // CardLayout leaves only the shown card visible, so the first visible component is the
            // current one; null when there is none.
            Component panels[] = windowPanels.getComponents();

            for (int x = 0; x < panels.length; x++) {
                if (panels[x].isVisible())
                    return (TitledPanel)panels[x];
            }
        }

        return null;
    }


    public void removeCurrentPanel() {
        if (tabs != null) {
            if (tabs.getSelectedIndex() != -1) {
                removePanel((TitledPanel)tabs.getComponentAt(tabs.getSelectedIndex()));
            }
        } else {
            Component panels[] = windowPanels.getComponents();

            for (int x = 0; x < panels.length; x++) {
                if (panels[x].isVisible()) {
                    removePanel((TitledPanel)panels[x]);
                    // Cards mode gets no change events, so the title is refreshed here; tabbed
                    // mode relies on stateChanged.
                    updateByCard();
                    break;
                }
            }
        }
    }


    public void removeAllPanels() {
        if (tabs != null) {
            // Tabs are removed from last to first so the indices still to visit do not shift; a
            // panel that refuses to close stays.
            for (int x = tabs.getTabCount() - 1; x >= 0; x--) {
                removePanel((TitledPanel)tabs.getComponentAt(x));
            }
        } else {
            Component panels[] = windowPanels.getComponents();

            for (int x = 0; x < panels.length; x++) {
                removePanel((TitledPanel)panels[x]);
            }
        }

        firePanelChange();
    }


    public boolean removePanel(TitledPanel panel) {
        // A panel that is not open counts as already removed.
        if (isPanelOpen(panel) == false)
            return true;

        // The panel may veto closing, in which case nothing changes and false is returned.
        if (panel.closePanel() == false)
            return false;

        if (tabs != null) {
            tabs.removeTabAt(tabs.indexOfComponent(panel));
        } else {
            // Flips to another card first, so a card stays shown once this one is gone.
            if (windowPanels.getComponents().length > 1)
                cards.next(windowPanels);

            windowPanels.remove(panel);
            windowPanels.invalidate();
            windowPanels.validate();
            windowPanels.repaint();
        }

        // Removes the panel from items only after it has left the view.
        items.removeElement(panel);


        firePanelChange();
        return true;
    }


    public TitledPanel getPanelFor(BaseConfiguration bc) {
        for (int x = 0; x < items.size(); x++) {
            // Returns the first panel editing bc, or null.
            if (((TitledPanel)items.elementAt(x)).isEditingConfig(bc))
                return (TitledPanel)items.elementAt(x);
        }

        return null;
    }



    /**
     * Closes all the open panels for the configuration object
     * specified.  Returns true if the panels are ALL closed, or false if
     * one or more could not be closed.
     *
     * @param mc The config of whose children are closing.
     *
     */
    public boolean closePanelsFor(MetamergeConfig mc) {
        // First things first, find out which panels are open
        // for one of the children of this config.
        Vector current = getItems();

        // Loops over a copy because removePanel changes items; the first refusal stops the loop,
        // and panels already closed stay closed.
        for (int x = 0; x < current.size(); x++) {
            TitledPanel item = (TitledPanel)current.elementAt(x);
            BaseConfiguration bc = (BaseConfiguration)item.getEditingConfig();

            if (bc != null) {
                // A panel matches when its config belongs to mc or has the same hash code as mc.
                if ((bc.getMetamergeConfig() == mc) ||
                    (bc.hashCode() == mc.hashCode())) {
                    // This is on the list, so try to close the
                    // panel.
                    if (removePanel(item) == false) {
                        // could not close a panel
                        return false;
                    }
                }
            }
        }

        return true;
    }



    public void addActionListener(ActionListener l) {
        if (actionListeners.contains(l) == false)
            actionListeners.add(l);
    }

    public void removeActionListener(ActionListener l) {
        actionListeners.remove(l);
    }

    public void firePanelChange() {
        // Listeners are called synchronously in registration order.
        ActionEvent ev = new ActionEvent(this,
                                         ActionEvent.ACTION_PERFORMED, "PanelManager.ActionPerformed");

        for (int x = 0; x < actionListeners.size(); x++) {
            ActionListener l = (ActionListener)actionListeners.get(x);

            l.actionPerformed(ev);
        }
    }


    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    public void updateTitleBar(TitledPanel panel) {
        if (frame == null) return;

        // Sets the title to "shortName - config name"; panels editing anything other than a
        // BaseConfiguration leave the title unchanged.
        if (panel.getEditingConfig() instanceof BaseConfiguration) {
            BaseConfiguration bc = (BaseConfiguration)panel.getEditingConfig();

            frame.setTitle(bc.getShortName() + " - " +
                           bc.getMetamergeConfig().getName());
        }
    }


    /**
     * When the selected tab changes, updates the frame title
     * or the title of the selected tab
     *
     */
    public void stateChanged(ChangeEvent e) {
        // Cards mode has no tabs, so this does nothing there.
        if (tabs == null) return;

        int index = tabs.getSelectedIndex();

        // With no tab selected, as after the last tab closes, the frame title is cleared.
        if (index == -1) {
            if (frame != null)
                frame.setTitle("");

            return;
        }

        // The current panel in the tabbed pane
        TitledPanel panel = (TitledPanel)tabs.getComponentAt(index);

        if (frame != null) {
            updateTitleBar(panel);
        } else {
            // Not a window, so update the tab
            if (panel.getContent() instanceof ExecuteTask) {
                // Tabs showing an ExecuteTask take their title from the child.
                tabs.setTitleAt(index, panel.getNameFromChild());
            } else if (panel.getEditingConfig() instanceof BaseConfiguration) {
                BaseConfiguration bc = (BaseConfiguration)panel.getEditingConfig();
                Name name = bc.getName();

                // The name may not be set yet
                if (name == null) return;

                String title = bc.getShortName();

                // A one-part name, or one whose first part is "Config", looks up
                // "miadmin.foldernames." plus the short name; when no such resource exists the
                // short name is kept.
                if ((name.size() == 1) ||
                    ("Config".equals(name.get(0)))) {
                    // Look up a better folder name to use here
                    String p = Resource.getString("miadmin.foldernames." + title);
                    if (p != null) title = p;
                }

                tabs.setTitleAt(index, title);
            }
        }
    }


    /**
     * Only acts when a frame is set; the title is cleared when no card is visible.
     */
    public void updateByCard() {
        if (frame == null) return;

        TitledPanel panel = getCurrentPanel();   // Gets the visible one

        if (panel != null) {
            updateTitleBar(panel);
        } else {
            frame.setTitle("");
        }
    }

}
