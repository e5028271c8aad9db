/*
 * Builds an admin panel for editing a SolutionInterface configuration: an instance-ID field and an
 * enabled checkbox at the top, and tabs for choosing which assembly lines and which property-store
 * properties are exposed. Each table and combo box model reads its rows from the SolutionInterface
 * returned by getConfig() and writes edits straight back to it. Button clicks and popup-menu
 * commands all arrive in actionPerformed, which dispatches on the event source or command string.
 * Popup commands act on whichever table last opened the popup; MyMenu records that table in
 * popupSource. createUI must run first, because it creates the tabs, tables, models and store
 * combo box that every other method uses.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.MenuUtil;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.ExposedProperty;
import com.ibm.di.config.interfaces.SolutionInterface;
import com.ibm.di.config.interfaces.TDIPropertyStore;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Swing editor for one SolutionInterface; it listens for its own buttons, store combo box and
 * popup menus.
 */
public class SolutionInterfaceUI
    extends BaseUI
    implements ActionListener {
  // The table on which the popup menu was last opened;
  // the popup menu actions (select all, toggle, expose, hide) work on it

  private JComponent popupSource = null;

  // the list of available Property Stores in this configuration
  private List storeList;
  // A combobox for selecting Property Stores
  private JComboBox storeCB;

  /**
   * Only alTable and propTable get a popup menu, so popupSource can only ever equal one of those
   * two, or be null.
   */
  private JTable alTable, propTable, expPropTable;
  private JList alList, expList;
  private JTabbedPane tabs;

  /**
   * Models for the store's properties (left), the exposed properties (right) and the assembly-line
   * checkboxes; actionPerformed and the do* helpers translate selected rows through them.
   */
  private PropTableModel propModel;
  private ExposedPropTableModel expPropModel;
  private ALTableModel alModel;

  // This is used to control popup messages
  private boolean givePopupMessage;

  public SolutionInterfaceUI() {
  }

  /**
   * The tabs are built before solutionPanel() because the enabled checkbox listener and the final
   * enableTabs() call both dereference the tabs field.
   */
  public void createUI() throws Exception {
    setLayout(new BorderLayout());

    tabs = new JTabbedPane();
    tabs.addTab(Resource.getString("miadmin.foldernames.AssemblyLines"), alPanel());
    tabs.addTab(Resource.getString("miadmin.foldernames.Properties"), propsPanel());

    add("Center", tabs);
    add("North", solutionPanel());
    enableTabs();
  }

  public void actionPerformed(ActionEvent ev) {
    String action = ev.getActionCommand();
    // The combo box is checked by source rather than by command string, because its events carry
    // Swing's default combo box command, not one of the resource keys below.
    if (ev.getSource() == storeCB) {
      // update the property table to reflect the selected store
      String store = getSelectedStore();
      // A null store means the "---" placeholder is selected; setStore(null) leaves an empty data
      // vector, so the table shows no rows.
      if (store == null) {
        propModel.setStore(null);
      }
      else {
        try {
          TDIPropertyStore propStore = getConfig().getMetamergeConfig().getTDIProperties().getPropertyStore(store);
          propModel.setStore(propStore);
        }
        catch (Exception x) {
          Util.messageError(x);
        }
      }
    }
    else if (action.equals("SolutionInterfaceUI.insert")) {
      int[] rows = propTable.getSelectedRows();
      String store = getSelectedStore();
      int i;
      // Re-enable the duplicate warning for this batch; if several selected rows are already
      // exposed, only the first shows a message.
      givePopupMessage = true;
      for (i = 0; i < rows.length; i++) {
        // Row 0 of a non-empty store is the "*" entry, so selecting it exposes "*" for that store
        // like any other name.
        String propertyName = (String) propModel.getValueAt(rows[i], 0);
        expPropModel.addProperty(propertyName, store);
      }
    }
    else if (action.equals("general.delete")) {
      int[] rows = expPropTable.getSelectedRows();
      int i;
      // Delete backwards so the numbering is not an issue
      for (i = rows.length - 1; i >= 0; i--) {
        // removeProperty(int) reads the row's name and store, then removes that property and fires
        // a deletion for its index.
        expPropModel.removeProperty(rows[i]);
      }
    }

    else if (action.equals("SolutionInterfaceUI.SelectAll")) {
      doSelectAll();
    }
    else if (action.equals("SolutionInterfaceUI.Toggle")) {
      doToggle();
    }
    else if (action.equals("SolutionInterfaceUI.Expose")) {
      doExpose();
    }
    else if (action.equals("SolutionInterfaceUI.Hide")) {
      doHide();
    }
  }

  /**
   * Selects every row of the table the popup was opened on; an empty table is skipped because
   * setRowSelectionInterval(0, -1) is not a valid range.
   */
  private void doSelectAll() {
    if (popupSource == propTable) {
      if (propTable.getRowCount() > 0) {
        propTable.setRowSelectionInterval(0, propTable.getRowCount() - 1);
      }
    }
    else if (popupSource == alTable) {
      if (alTable.getRowCount() > 0) {
        alTable.setRowSelectionInterval(0, alTable.getRowCount() - 1);
      }
    }
  }

  /**
   * For properties, each selected name is removed if it is exposed for the current store and added
   * otherwise; for assembly lines, each selected row's checkbox is flipped.
   */
  private void doToggle() {
    if (popupSource == propTable) {
      int[] rows = propTable.getSelectedRows();
      String store = getSelectedStore();
      int i;
      for (i = 0; i < rows.length; i++) {
        String propertyName = (String) propModel.getValueAt(rows[i], 0);
        expPropModel.toggleProperty(propertyName, store);
      }
    }
    else if (popupSource == alTable) {
      int[] rows = alTable.getSelectedRows();
      int i;
      for (i = 0; i < rows.length; i++) {
        alModel.toggleValue(rows[i]);
      }
    }
  }

  /**
   * Unlike the insert button, duplicate properties are skipped silently here because the warning
   * flag is cleared first.
   */
  private void doExpose() {
    if (popupSource == propTable) {
      int[] rows = propTable.getSelectedRows();
      String store = getSelectedStore();
      int i;
      givePopupMessage = false;
      for (i = 0; i < rows.length; i++) {
        String propertyName = (String) propModel.getValueAt(rows[i], 0);
        expPropModel.addProperty(propertyName, store);
      }
    }
    else if (popupSource == alTable) {
      int[] rows = alTable.getSelectedRows();
      int i;
      for (i = 0; i < rows.length; i++) {
        // Goes through ALTableModel.setValueAt, which adds the assembly line to the exposed list
        // and refreshes the table.
        alModel.setValueAt(Boolean.TRUE, rows[i], 1);
      }
    }
  }

  /**
   * Hiding a property that is not exposed is a no-op, because removeProperty returns early when no
   * match is found.
   */
  private void doHide() {
    if (popupSource == propTable) {
      int[] rows = propTable.getSelectedRows();
      String store = getSelectedStore();
      int i;
      for (i = 0; i < rows.length; i++) {
        String propertyName = (String) propModel.getValueAt(rows[i], 0);
        expPropModel.removeProperty(propertyName, store);
      }
    }
    else if (popupSource == alTable) {
      int[] rows = alTable.getSelectedRows();
      int i;
      for (i = 0; i < rows.length; i++) {
        alModel.setValueAt(Boolean.FALSE, rows[i], 1);
      }
    }
  }

  /**
   * Lays out the two labels and their editors with SpringLayout; if building them fails, the error
   * is shown and the partly filled panel is still returned.
   */
  public JPanel solutionPanel() {
    SpringLayout layout = new SpringLayout();

    JPanel panel = new JPanel(layout);
    try {
      JLabel iidLabel = new JLabel(Resource.getString("SolutionInterfaceUI.InstanceID"));
      JLabel enabledLabel = new JLabel(Resource.getString("SolutionInterfaceUI.Enabled"));

      // Each GSConfig pairs the configuration object with the names of a getter and setter, which
      // the field and checkbox editors use to read and store their values.
      TextFieldUI iidUI =
          new TextFieldUI(new GSConfig(getConfig(), "getInstanceID", "setInstanceID", String.class));
      CheckBoxUI enabledUI = new CheckBoxUI(new GSConfig(getConfig(), "getEnabled", "setEnabled",
          Boolean.TYPE), "");
      // Toggling "enabled" immediately shows or hides the whole tab area.
      enabledUI.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent ev) {
          enableTabs();
        }
      });

      panel.add(iidLabel);
      layout.putConstraint("West", iidLabel, 7, "West", panel);
      layout.putConstraint("North", iidLabel, 7, "North", panel);

      panel.add(iidUI);
      layout.putConstraint("West", iidUI, 5, "East", iidLabel);
      layout.putConstraint("North", iidUI, 7, "North", panel);

      panel.add(enabledLabel);
      // Aligns the right edge of the Enabled label with the right edge of the instance-ID label,
      // so the two labels line up on the right even if their widths differ.
      layout.putConstraint("East", enabledLabel, 0, "East", iidLabel);
      layout.putConstraint("North", enabledLabel, 8, "South", iidUI);

      panel.add(enabledUI);
      layout.putConstraint("West", enabledUI, 0, "West", iidUI);
      // Anchors the checkbox by its bottom edge, 2 pixels below the bottom of its label, rather
      // than by its top.
      layout.putConstraint("South", enabledUI, 2, "South", enabledLabel);

      layout.putConstraint("East", panel, 5, "East", iidLabel);
      layout.putConstraint("South", panel, 5, "South", enabledUI);
    }
    catch (Exception ex) {
      Util.messageError(ex);
    }
    return panel;
  }

  public void enableTabs() {
    // The assembly-line and property tabs are visible only while the configuration is enabled.
    tabs.setVisible(getConfig().getEnabled());
  }

  public JPanel alPanel() {
    JPanel alPanel = new JPanel(new BorderLayout());

    JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    try {
      northPanel.add(new JLabel(Resource.getString("SolutionInterfaceUI.HealthAL")));

      // The combo box has no local state: its model reads the selection from the health assembly
      // line setting and writes the choice back to it.
      northPanel.add(new JComboBox(new AssemblyLineListModel(
          (SolutionInterface) getConfig())));

      northPanel.add(new JLabel(" "));

      northPanel.add(new JLabel(Resource.getString("SolutionInterfaceUI.PollInterval")));
      northPanel.add(new TextFieldUI(new GSConfig(getConfig(), "getHealthPollInterval", "setHealthPollInterval",
          Integer.TYPE), 5));
    }
    catch (Exception ex) {
      Util.messageError(ex);
    }
    alPanel.add("North", northPanel);

    alModel = new ALTableModel((SolutionInterface) getConfig());
    alTable = new JTable(alModel);

    // MyMenu registers itself as a mouse listener on the table in its constructor, so no further
    // reference to it is needed.
    MyMenu m = new MyMenu(this, alTable, "SolutionInterfaceUI.popupMenu");

    alPanel.add("Center", new JScrollPane(alTable));
    return alPanel;
  }

  public JPanel propsPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    EditorUI comment;
    JScrollPane scroll;

    {
      JPanel descPanel = new JPanel(new BorderLayout());

      // The description editor is bound to the configuration's "UserComment" value.
      comment = new EditorUI(getConfig(), "UserComment");
      comment.setToolbarVisible(false);
      comment.setLines(5);
      descPanel.add("Center", new JScrollPane(comment));
      descPanel.setBorder(BorderFactory.createTitledBorder(Resource
                                                           .getString("SolutionInterfaceUI.Description")));
      panel.add("North", descPanel);
    }
    {
      // Left: a store selector and the properties of the selected store;
      // right: the exposed properties with insert/delete buttons
      JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      JPanel top = new JPanel(new BorderLayout());
      JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JPanel tablePanel = new JPanel(new BorderLayout());

      JLabel label;

      // The combo box is filled before this panel becomes its listener, so the events fired while
      // items are added do not reach actionPerformed while propModel is still null.
      storeCB = storeListCB();
      storeCB.addActionListener(this);
      // All of the stores
      labelPanel.add(new JLabel(Resource.getString("miadmin.menu.SystemStore.label")));

      labelPanel.add(storeCB);
      // With "---" selected at first, the model's data stays null and the table starts with no
      // rows until a store is chosen.
      propModel = new PropTableModel((SolutionInterface) getConfig());
      propTable = new JTable(propModel);

      // Popup menu for the property table
      MyMenu m = new MyMenu(this, propTable, "SolutionInterfaceUI.popupMenu");

      JPanel smallPanel = new JPanel(new BorderLayout());

      label = new JLabel(Resource.getString("general.properties.label"));
      smallPanel.add("North", label);
      smallPanel.add("Center", new JScrollPane(propTable));

      top.add("North", labelPanel);
      top.add("Center", smallPanel);
      splitPane.add(top);

      // right-hand side
      JPanel rightPanel = new JPanel(new BorderLayout());
      // view and insert components
      {
        expPropModel = new ExposedPropTableModel((SolutionInterface) getConfig());
        expPropTable = new JTable(expPropModel);
        scroll = new JScrollPane(expPropTable);
        rightPanel.add("Center", scroll);
      }

      {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The command strings of these buttons match the insert and delete branches in
        // actionPerformed.
        buttonPanel.add(Util.addButton(this, "SolutionInterfaceUI.insert", true));
        buttonPanel.add(Util.addButton(this, "general.delete", true));
        rightPanel.add("North", buttonPanel);
      }
      splitPane.add(rightPanel);

      panel.add("Center", splitPane);
    }

    return panel;
  }

  /** Return the list of property stores as a JComboBox */
  private JComboBox storeListCB() {
    // all of the property stores
    JComboBox storeCB = new JComboBox();

    // Placeholder at index 0 meaning "no store"; getSelectedStore subtracts 1 from the combo index
    // to allow for it.
    storeCB.addItem("---");

    try {
      storeList = getConfig().getMetamergeConfig().getTDIProperties().getPropertyStoreNames();
      int i;
      for (i = 0; i < storeList.size(); i++) {
        String store = storeList.get(i).toString(), val;
        // Shows a localized name when a resource exists, but storeList keeps the raw names, so
        // lookups by index still use the real store name.
        val = Resource.getString("PropertyStoreUI.Localized." + store);
        storeCB.addItem(val != null ? val : store);
      }
    }
    catch (Exception x) {
      // On failure the exception itself becomes an item; storeList may then be null, and
      // getSelectedStore returns null for every choice.
      storeCB.addItem(x);
    }

    return storeCB;
  }

  /** A helper method that maps the GUI indexing into a store name */
  private String getSelectedStore() {
    // account for the empty choice
    int index = storeCB.getSelectedIndex() - 1;
    if (index < 0 || storeList == null || index >= storeList.size()) {
      return null;
    }
    else {
      return storeList.get(index).toString();
    }
  }

  // properties of the selected store
  private class PropTableModel
      extends DefaultTableModel {
    /**
     * Stays null until setStore runs, and getRowCount reports 0 while it is null.
     */
    private Vector data = null;
    private String[] labels = {Resource.getString("SolutionInterfaceUI.Name")
    };
    private TDIPropertyStore store = null;
    private SolutionInterface si;

    public PropTableModel(SolutionInterface si) {
      this.si = si;
    }

    public int getColumnCount() {
      return labels.length;
    }

    public String getColumnName(int col) {
      return labels[col];
    }

    /**
     * Replaces the rows with the store's keys, sorted, plus "*" at the top. Example: keys "port"
     * and "host" become rows "*", "host", "port". A null store gives an empty table. Sorting
     * assumes the keys are mutually comparable.
     */
    public void setStore(TDIPropertyStore store) {
      this.store = store;
      data = new Vector();
      if (store != null) {
        Iterator iter = store.keys();
        while (iter.hasNext()) {
          data.add(iter.next());
        }
        Collections.sort(data);
        // Add a "*" property name at the top; effectively this is an "all"
        // token
        data.insertElementAt("*", 0);
      }
      fireTableDataChanged();
    }

    public int getRowCount() {
      if (data == null) {
        return 0;
      }
      else {
        return data.size();
      }
    }

    /**
     * There is only one column, so the column index is ignored.
     */
    public Object getValueAt(int row, int col) {
      return data.get(row);
    }

    /**
     * Intentionally empty: combined with isCellEditable returning false, the store's property
     * names cannot be edited here.
     */
    public void setValueAt(Object value, int row, int col) {
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }
  }

  // exposed properties
  private class ExposedPropTableModel
      extends DefaultTableModel {
    /**
     * Five columns: name and store identify the exposed property, and label, help text and
     * category are editable.
     */
    private String[] labels = {Resource.getString("SolutionInterfaceUI.Name"),
        Resource.getString("SolutionInterfaceUI.Store"),
        Resource.getString("SolutionInterfaceUI.Label"),
        Resource.getString("SolutionInterfaceUI.HelpText"),
        Resource.getString("SolutionInterfaceUI.Category")
    };
    private SolutionInterface si;

    public ExposedPropTableModel(SolutionInterface si) {
      this.si = si;
    }

    public Class getColumnClass(int col) {
      return String.class;
    }

    public int getColumnCount() {
      return labels.length;
    }

    public String getColumnName(int col) {
      return labels[col];
    }

    /**
     * The row count is read from the configuration on every call, so adds and removes appear as
     * soon as the matching table events are fired.
     */
    public int getRowCount() {
      if (si != null) {
        return si.getExposedProperties().size();
      }
      else {
        return 0;
      }
    }

    /**
     * Remove a property from the list of exposed properties
     */
    public void removeProperty(int row) {
      // Reads columns 0 and 1 (name and store) of the row; the name/store overload then finds and
      // removes the property.
      removeProperty((String) getValueAt(row, 0), (String) getValueAt(row, 1));
    }

    /**
     * The row index is taken before removal, because once the entry has been removed, indexOf
     * would no longer find it and the deletion event could not be fired for the right row.
     */
    public void removeProperty(String propertyName, String store) {
      try {
        ExposedProperty ep;
        // Find the property
        ep = si.getExposedProperty(propertyName, store);
        if (ep == null) {
          return;
        }
        // Find the row
        int row = si.getExposedProperties().indexOf(ep);
        // Remove it
        si.getExposedProperties().removeConfig(ep);
        // Tell the GUI
        fireTableRowsDeleted(row, row);
      }
      catch (Exception x) {
        Util.messageError(x);
      }
    }

    /**
     * Add an exposed property
     */
    public void addProperty(String propertyName, String store) {
      // A property is identified by its name and store together; the same name from two different
      // stores can be exposed twice.
      if (si.getExposedProperty(propertyName, store) != null) {
        if (givePopupMessage) {
          Util.messageInfo(Resource.getString("SolutionInterfaceUI.OnlyAddOnce"));
        }
        // kill the popup message from here on out; avoid repetition
        givePopupMessage = false;
        return;
      }
      try {
        ExposedProperty ep;
        // New entries get their property name as the label and the category "Default"; the row
        // index is looked up after adding, so the insertion event reports wherever the
        // configuration placed the entry.
        ep = si.addExposedProperty(propertyName, store);
        // Be nice and set the label to the property name
        ep.setLabel(propertyName);
        ep.setCategory("Default");
        int row = si.getExposedProperties().indexOf(ep);
        // Tell the GUI
        fireTableRowsInserted(row, row);
      }
      catch (Exception x) {
        Util.messageError(x);
      }
    }

    /**
     * Adding through addProperty means a toggle only ever adds a property that is not yet present,
     * so its duplicate message is never reached from here.
     */
    public void toggleProperty(String propertyName, String store) {
      if (si.getExposedProperty(propertyName, store) != null) {
        removeProperty(propertyName, store);
      }
      else {
        addProperty(propertyName, store);
      }
    }

    /**
     * Each call fetches the row's ExposedProperty from the configuration; any column past 4
     * returns the object itself, which the table never requests because it has only five columns.
     */
    public Object getValueAt(int row, int col) {
      ExposedProperty ep = (ExposedProperty) si.getExposedProperties().getConfig(row);
      switch (col) {
        case 0:
          return ep.getPropertyName();
        case 1:
          return ep.getStoreName();
        case 2:
          return ep.getLabel();
        case 3:
          return ep.getUserComment();
        case 4:
          return ep.getCategory();

        default:
          return ep;
      }
    }

    /**
     * Only label, help text and category are stored, each as a string built by concatenation;
     * writes to name, store or other columns are ignored, matching isCellEditable.
     */
    public void setValueAt(Object value, int row, int col) {
      ExposedProperty ep = (ExposedProperty) si.getExposedProperties().getConfig(row);
      switch (col) {
        case 2:
          ep.setLabel("" + value);
          break;
        case 3:
          ep.setUserComment("" + value);
          break;
        case 4:
          ep.setCategory("" + value);
          break;
        case 0:
        case 1:
        default:
      }
    }

    public boolean isCellEditable(int row, int col) {
      return col > 1;
    }
  }

  /**
   * Combo box model for choosing the health assembly line; its selection comes from the
   * configuration rather than from a field of this model.
   */
  private class AssemblyLineListModel
      extends AbstractListModel
      implements ComboBoxModel {
    private SolutionInterface si;
    private List data;

    public AssemblyLineListModel(SolutionInterface si) {
      this(si, false);
    }

    /**
     * With justExposedLines false, the list holds the available assembly line components plus ""
     * as a "none" choice; the cast requires that list to be a Vector. The sort puts "" first.
     */
    public AssemblyLineListModel(SolutionInterface si, boolean justExposedLines) {
      this.si = si;
      if (justExposedLines) {
        data = si.getExposedAssemblyLines().getChildNames();
      }
      else {
        data = Util.getAvailableSystemComponents(si.getMetamergeConfig(), 1);
        ((Vector) data).insertElementAt("", 0);
      }
      Collections.sort(data);
    }

    public Object getElementAt(int index) {
      return data.get(index);
    }

    public int getSize() {
      return data.size();
    }

    /**
     * Reading the selection from the configuration keeps the combo box consistent with the stored
     * value, even if it is changed elsewhere.
     */
    public Object getSelectedItem() {
      return si.getHealthAssemblyLine();
    }

    public void setSelectedItem(Object item) {
      // The index range -1, -1 is the Swing convention for telling a JComboBox that its selection
      // changed, not its list.
      si.setHealthAssemblyLine("" + item);
      fireContentsChanged(this, -1, -1);
    }
  }

  // checkbox are considered part of the table
  private class ALTableModel
      extends DefaultTableModel {
    private SolutionInterface si;
    private Vector data = null;
    // column names
    private String[] labels = {Resource.getString("SolutionInterfaceUI.Name"),
        Resource.getString("SolutionInterfaceUI.Exposed")
    };

    public ALTableModel(SolutionInterface si) {
      this.si = si;
    }

    public Class getColumnClass(int col) {
      Class val;
      if (col == 0) {
        val = String.class;
      }
      else {
        val = Boolean.class;
      }
      return val;
    }

    public int getColumnCount() {
      return labels.length;
    }

    public String getColumnName(int col) {
      return labels[col];
    }

    /**
     * The list of assembly lines is loaded lazily on the first call and then cached for the life
     * of the model, so it is never reloaded.
     */
    public int getRowCount() {
      if (si == null) {
        return 0;
      }
      else {
        if (data == null) {
          data = Util.getAvailableSystemComponents(si.getMetamergeConfig(), 1);
        }
        return data.size();
      }
    }

    /**
     * Relies on getRowCount having already filled data, which JTable does before it asks for any
     * cell.
     */
    public Object getValueAt(int row, int col) {
      if (col == 0) {
        // rows are simply assemply line names
        return data.get(row);
      }
      else {
        // checkbox on the right
        Object name = data.get(row);
        Object line = si.getExposedAssemblyLines().
            getConfig(name.toString());
        // A line counts as exposed when the exposed-assembly-lines config has a child with that
        // name.
        return new Boolean(line != null);
      }
    }

    public void setValueAt(Object value, int row, int col) {
      if (col == 0) {
        return;
      }
      try {
        // The value is a Boolean because the column class makes the cell editor a checkbox.
        boolean val = ( (Boolean) value).booleanValue();
        String name = (String) getValueAt(row, 0);
        if (val) {
          si.addExposedAssemblyLine(name);
        }
        else {
          si.getExposedAssemblyLines().removeConfig(name, false);
        }
        // The whole table is refreshed, even though only one row changed.
        fireTableDataChanged();
      }
      catch (Exception x) {
        Util.messageError(x);
      }
    }

    public boolean isCellEditable(int row, int col) {
      return col != 0;
    }

    /**
     * Flips one row by checking the configuration directly rather than the displayed checkbox,
     * then refreshes the table.
     */
    public void toggleValue(int row) {
      try {
        String name = (String) getValueAt(row, 0);
        Object line = si.getExposedAssemblyLines().
            getConfig(name);
        if (line == null) {
          si.addExposedAssemblyLine(name);
        }
        else {
          si.getExposedAssemblyLines().removeConfig(name, false);
        }
        fireTableDataChanged();
      }
      catch (Exception x) {
        Util.messageError(x);
      }
    }
  }

  /**
   * Mouse listener that opens the popup menu named by the resource key over one table and sends
   * the chosen commands to the listener.
   */
  private class MyMenu
      extends MouseAdapter {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp. \n" +
        "(c) Copyright Example Corp. 2003, 2006" +
        "     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private ActionListener listener;
    private JTable source;
    private String resource;

    public MyMenu(ActionListener listener, JTable source, String resource) {
      source.addMouseListener(this);
      this.listener = listener;
      this.resource = resource;
      this.source = source;
    }

    public void mousePressed(MouseEvent ev) {
      evaluatePopup(ev);
    }

    public void mouseReleased(MouseEvent ev) {
      evaluatePopup(ev);
    }

    /**
     * Both press and release are checked because platforms differ on which of the two events is
     * the popup trigger.
     */
    public void evaluatePopup(MouseEvent ev) {
      if (ev.isPopupTrigger()) {
        // Recording the table here is what lets the shared select-all, toggle, expose and hide
        // handlers know which table to act on.
        popupSource = (JComponent) source;
        // Select the row
        int row = source.rowAtPoint(ev.getPoint());
        if (row != -1) {
          // A right-click on a row that is already selected keeps the existing multi-row
          // selection; a click on an unselected row selects only that row; a click below the last
          // row changes nothing.
          if (!source.isRowSelected(row)) {
            // Select the row before popping up the window
            source.setRowSelectionInterval(row, row);
          }
        }

        // The menu is rebuilt from its resource key on each trigger and shown at the click
        // position.
        MenuUtil.getPopupMenu(resource, listener).show(
            ev.getComponent(), ev.getX(), ev.getY());
      }
    }
  }
}
