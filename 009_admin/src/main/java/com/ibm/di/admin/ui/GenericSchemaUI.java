/*
 * Shows the items of a schema config as a four-column table (name, internal syntax, external
 * syntax, sample). A toolbar adds and deletes items, the Edit menu commands cut, copy and paste
 * them, and the selected names can be dragged. The table model reads the item names from the
 * schema and registers itself as a change listener, reloading the whole name list on each
 * notification. A mouse listener and the custom selection model share the ignoreSelectionChanges
 * flag: while a button is held, selection changes are dropped, so pressing inside a multi-row
 * selection leaves it intact for a drag. Cells become editable only after setEditable(true).
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.dnd.BaseConfigListTransfer;
import com.ibm.di.admin.dnd.ObjectListTransfer;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.SchemaItemConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * User interface to view/edit a schema config object.
 */
public class GenericSchemaUI extends BaseUI implements ActionListener
{
  private static String TOOLBAR = "GenericSchema.toolbar";

  private static String TOOLBAR_ADD = "ConnectorSchema.toolbar.Add";

  private static String TOOLBAR_DELETE = "ConnectorSchema.toolbar.Delete";

  protected SchemaConfig schema;

  protected JTable table;

  protected GenericSchemaModel model;

  protected JToolBar toolBar;

  protected JTabbedPane tp;

  protected DragSource dragSource = DragSource.getDefaultDragSource();

  /**
   * Whether the cells of the table can be edited.
   */
  protected boolean editable = false;

  /**
   * Set true on mouse press and false on release or when a drag starts; while true,
   * SelectionModel.setSelectionInterval does nothing.
   */
  private boolean ignoreSelectionChanges = false;

  /**
   * Constructor. The correct way to create a new GenericSchemaUI instance.
   * 
   * @param schema
   *          the schema config object we're viewing/editing
   */
  public GenericSchemaUI(SchemaConfig schema)
  {
    this.schema = schema;
    // The schema must be assigned first, because the model and the name renderer are both built
    // from it here.
    createUI();
  }

  /**
   * Tell the table whether or not it is editable.
   */
  public void setEditable(boolean isEditable)
  {
    editable = isEditable;
  }

  public boolean getEditable()
  {
    return editable;
  }

  /**
   * Builds the table with its selection and drag support, and the toolbar.
   */
  public void createUI()
  {
    setLayout(new BorderLayout());
    model = new GenericSchemaModel(schema);
    table = new JTable(model);
    // Names the schema has no parameter for are drawn in blue italics by this renderer.
    table.getColumnModel().getColumn(0).setCellRenderer(
        new AMCellRenderer(schema));

    table.setSelectionModel(new SelectionModel());
    table.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent event)
      {
        // Holding the press back keeps an existing multi-row selection until release or drag;
        // mouseClicked then does the single-row selection itself.
        ignoreSelectionChanges = true;
      }

      public void mouseReleased(MouseEvent event)
      {
        ignoreSelectionChanges = false;
      }

      public void mouseClicked(MouseEvent event)
      {
        if (event.isControlDown() || event.isShiftDown())
          return;
        // SelectionModel ignores a one-row interval whose row is already selected, so without
        // clearing first, clicking row 2 of a selected 1..3 block would leave all three rows
        // selected.
        table.clearSelection(); // so isRowSelected will be correct
        int row = table.rowAtPoint(event.getPoint());
        // A click below the last row gives -1, which leaves the selection empty.
        if (row != -1)
          table.getSelectionModel().setSelectionInterval(row, row);
      }
    });

    // Drag gestures on the table are passed to dragGestureRecognized below.
    dragSource.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, this);

    JScrollPane pane = new JScrollPane(table);
    new CopyPasteSupport(this, table);

    new CopyPasteSupport(this, pane);
    add("Center", pane);
    toolBar = Util.createToolBar(this, TOOLBAR);
    add("North", toolBar);
  }

  public void dragGestureRecognized(DragGestureEvent event)
  {
    // The transfer carries the column-0 names of the selected rows, or null when nothing is
    // selected.
    ObjectListTransfer gt = new ObjectListTransfer(getSelectedAttributes());
    // Cleared here as well as on release, so the selection model stops ignoring changes once the
    // drag begins.
    ignoreSelectionChanges = false; // reset flag
    event.startDrag(DragSource.DefaultCopyDrop, gt, this);
  }

  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    if (command.equals(TOOLBAR_ADD))
    {
      String name = Util.inputText(Resource
          .getString("ConnectorSchemaUI.prompt.AddAttribute"));
      // Cancel or blank input adds nothing; the name is trimmed, so " a " clashes with an existing
      // "a".
      if (name == null || name.trim().length() == 0)
        return;
      name = name.trim();
      if (schema.getItem(name) != null)
      {
        Util.messageError(Resource.getMessage("miadmin.error.NameAlreadyUsed",
            name));
        return;
      }
      try
      {
        schema.newItem(name);
      } catch (Exception ioe)
      {
        // A failure from newItem is reported in a dialog instead of propagating out of the event
        // handler.
        Util.messageError(ioe);
      }

    } else if (command.equals(TOOLBAR_DELETE))
    {
      removeSelectedAttributes();
    } else if (command.startsWith("miadmin.menu.Edit."))
    {

      Toolkit tk = Toolkit.getDefaultToolkit();
      Clipboard clip = tk.getSystemClipboard();

      // cut/copy put the schema items of the selected rows on the clipboard;
      // paste adds the items found there that the schema doesn't have yet
      if (command.endsWith("Copy") || command.endsWith("Cut"))
      {
        // Selected view rows are used directly as model rows; no sorter is installed, so the two
        // match.
        int[] rows = table.getSelectedRows();
        List schemaItems = new ArrayList();
        List names = new ArrayList();
        for (int i = 0; i < rows.length; i++)
        {
          SchemaItemConfig item = ((GenericSchemaModel) table.getModel())
              .getItemAt(rows[i]);
          // getItemAt can return null for a stale name, and such rows are skipped rather than
          // copied.
          if (item != null)
          {
            schemaItems.add(item);
            names.add(item.getShortName());
          }
        }

        BaseConfigListTransfer trans = new BaseConfigListTransfer(schemaItems
            .toArray());
        clip.setContents(trans, null);
        // The clipboard is filled before the removal, so it keeps the item objects after a cut
        // takes them from the schema.
        if (command.endsWith("Cut"))
        {
          for (int i = 0; i < schemaItems.size(); i++)
            schema.removeItem(names.get(i));
        }
      } else if (command.endsWith(".Paste") && clip
          .isDataFlavorAvailable(BaseConfigListTransfer.baseConfigListFlavor))
      {
        try
        {
          List schemaItems = (List) clip
              .getData(BaseConfigListTransfer.baseConfigListFlavor);
          addSchemaList(schemaItems);
        } catch (Exception ioe)
        {
          Util.messageError(ioe);
        }
      }
    }
  }
  
  /**
   * Adds each pasted config whose short name the schema lacks: a SchemaItemConfig is stored as it
   * is under its short name, while any other config only contributes its name through newItem.
   * Names already present are skipped, so a second paste of the same copy changes nothing. The
   * first exception stops the loop and is shown in a dialog; items added before it stay.
   */
  private void addSchemaList(List schemaItems) {
    try 
	{
      for (int i = 0; i < schemaItems.size(); i++)
	  {
		  BaseConfiguration ct = (BaseConfiguration) schemaItems.get(i);
		  SchemaItemConfig item = null;
		  if (ct instanceof SchemaItemConfig)
			item = (SchemaItemConfig) ct;
	      if (schema.getItem(ct.getShortName()) == null)
		  {
	  	    if (item != null)
			{
			  schema.setItem(item.getShortName(), item);
			}
			else
			  schema.newItem(ct.getShortName());
	      }
	  }
    }
	catch (Exception ioe)
    {
      Util.messageError(ioe);
    }
  }

  public void removeAllAttributes()
  {
	  List items = schema.getItemNames();
	  for ( int i = 0; i < items.size(); i++ )
		schema.removeItem( items.get(i) );
  }
	  
  /**
   * Remove the attributes selected in the table.
   */
  public void removeSelectedAttributes()
  {
    int[] rows = table.getSelectedRows();
    if (rows.length == 0)
      return;
    // Nothing is removed if the user declines the confirmation.
    if (!Util.ask(Resource.getString("ConnectorSchemaUI.AskDelete.label")))
      return;
    // Names are collected before any removal: if a removal notifies the model, init replaces the
    // name list and rows shift, so reading getValueAt inside the removal loop could return other
    // rows' names.
    Object[] attNames = new Object[rows.length];
    for (int i = 0; i < rows.length; i++)
    {
      attNames[i] = model.getValueAt(rows[i], 0);
    }
    for (int i = 0; i < rows.length; i++)
    {
      schema.removeItem(attNames[i]);
    }
  }

  /**
   * Return an array of the selected attributes in the table.
   * <p>
   * Used for drag/drop.
   */
  public Object[] getSelectedAttributes()
  {
    int[] rows = table.getSelectedRows();
    // Returns null rather than an empty array when no row is selected.
    if (rows.length == 0)
      return null;
    Object[] names = new Object[rows.length];
    for (int i = 0; i < rows.length; i++)
      names[i] = model.getValueAt(rows[i], 0);
    return names;
  }

  public class AMCellRenderer extends DefaultTableCellRenderer
  {
    private SchemaConfig schema;

    public AMCellRenderer(SchemaConfig schema)
    {
      this.schema = schema;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
          row, column);
      // The renderer component is reused for every cell, so the colour is reset here or a blue
      // name would tint the cells painted after it.
      setForeground(Color.black); // default
      String s = "";

      if (value != null)
        s = value.toString();

      if (column == 0) // name
      {
        if (!schema.hasParameter(s))
        {
          setFont(getFont().deriveFont(Font.ITALIC));
          setForeground(Color.blue);
        }
      }

      setText(s);
      return this;
    }
  }

  /**
   * Rows are a snapshot of the schema's item names; every cell looks the item up by that name, and
   * any schema change notification reloads the snapshot.
   */
  public class GenericSchemaModel extends AbstractTableModel implements
      MetamergeConfigChangeListener
  {
    private SchemaConfig map;
    private List tableItems;

    /**
     * These keys are replaced in the constructor by their localized strings; the array belongs to
     * each model instance.
     */
    private String[] labels = new String[] { "Name", "InternalSyntax",
        "ExternalSyntax", "Sample" };

    public GenericSchemaModel(SchemaConfig map)
    {
      this.map = map;
      for (int i = 0; i < labels.length; i++)
        labels[i] = Resource.getString("ConnectorSchemaModel." + labels[i]);
      init();
    }

    public void init()
    {
      // Called from the constructor, on each schema change and when getValueAt finds a name with
      // no item; it always fires a full data change.
      tableItems = map.getItemNames();
      map.addListener(this); // listen for changes to map
      fireTableDataChanged();
    }

    public void configurationChanged(MetamergeConfigChange tconfigChange)
    {
      // currently just repopulate
      init();
    }

    public int getRowCount()
    {
      return tableItems.size();
    }

    public int getColumnCount()
    {
      return labels.length;
    }

    public SchemaItemConfig getItemAt(int row)
    {
      return map.getItem(tableItems.get(row));
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {

      // A row past the end of the name list gives an empty cell instead of an index error.
      if (rowIndex >= tableItems.size())
      {
        return null;
      }

      SchemaItemConfig item = map.getItem(tableItems.get(rowIndex));
      if (item == null)
      {
        // A name with no item means the snapshot is stale: the list is reloaded, the fired data
        // change repaints the table, and this cell shows nothing meanwhile.
        init();
        return null;
      }
      if (columnIndex == 0)
        return tableItems.get(rowIndex);

      switch (columnIndex)
      {
      case 1:
        return item.getJavaClass();
      case 2:
        return item.getExternalSyntax();
      case 3:
        return item.getSample();
      default:
        return null; // no value
      }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      SchemaItemConfig item = map.getItem(tableItems.get(rowIndex));

      switch (columnIndex)
      {
      case 0:
        // A rename is refused only when another item already has the new name; renaming "a" to "a"
        // passes and simply stores the item again.
        if (map.getItem(aValue) != null && !(aValue + "").equals(tableItems.get(rowIndex)))
        {
          Util.messageError(Resource.getMessage("miadmin.error.NameAlreadyUsed", aValue + ""));
          break;
        }
        try
        {
          // The old key is removed first, then the item is renamed and stored under the new key,
          // so the schema never holds it under both names.
          map.removeItem(tableItems.get(rowIndex));
          item.setName(aValue + "");
          map.setItem(aValue, item);
        } catch (Exception ioe)
        {
          Util.messageError(ioe);
        }
        break;
      // Column 3 (sample) has no case here, so edits to it are discarded.
      case 1:
        item.setJavaClass(aValue.toString());
        break;
      case 2:
        item.setExternalSyntax(aValue.toString());
        break;
      }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // Every cell follows the single editable flag of the enclosing UI.
      return getEditable();
    }

    public Class getColumnClass(int columnIndex)
    {
      return String.class;
    }

    public String getColumnName(int column)
    {
      return labels[column];
    }
  }

  public class SelectionModel extends DefaultListSelectionModel
  {
    public void setSelectionInterval(int index0, int index1)
    {
      if (ignoreSelectionChanges)
        return;

      // Re-selecting a single row that is already selected is skipped, so clicking selected row 2
      // fires no selection event.
      if (index0 == index1 && table.isRowSelected(index0))
      {
        return;
      }

      super.setSelectionInterval(index0, index1);
    }
  }
}
