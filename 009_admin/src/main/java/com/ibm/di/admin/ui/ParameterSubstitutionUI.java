/*
 * Shows a modal dialog for editing one text value that may contain "{...}" parameter substitution
 * expressions. The text lives as the "text" parameter of a fresh BaseConfigurationImpl, which the
 * EditorUI is given by key and getText reads back. A tree beside the editor lists the objects
 * passed to addObject: property stores, configuration keys, AssemblyLine operation attributes,
 * entry attributes and template strings. Dragging or double-clicking a node turns it into
 * expression text that goes into the editor. Evaluate substitutes the text against the same
 * name-to-object map. Callers construct the dialog, add objects, call show, which blocks, and then
 * read wasOK and getText, as editValue does.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.UserPreferences;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.BranchingConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.TDIPropertyStore;
import com.ibm.di.entry.Entry;
import com.ibm.di.util.ParameterSubstitution;
import com.ibm.di.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ParameterSubstitutionUI extends JDialog implements DragGestureListener, ActionListener
{
  private BaseConfiguration data;

  /**
   * Maps each name given to addObject to its object; evaluate hands this map to
   * ParameterSubstitution.substitute to resolve the expressions.
   */
  private HashMap map = new HashMap();

  /**
   * Holds the parent's bounds taken at construction, used to place the dialog when no saved
   * rectangle exists.
   */
  private Rectangle parentRect;
  
  private EditorUI editor;

  private JComboBox comboBox;
  private JSplitPane splitPane;

  private DragSource dragSource = DragSource.getDefaultDragSource();
  
  private UserTableModel userData = new UserTableModel();
  private ObjectListModel objectModel = new ObjectListModel();
  private PropertiesTreeModel propertiesTreeModel = new PropertiesTreeModel();

  /**
   * Set to 1 by OK and to 0 by Cancel, Escape or closing the window; it starts at 0, so wasOK is
   * false unless OK was chosen.
   */
  private int exitStatus;
  
  public ParameterSubstitutionUI(Frame parent, String title, String text) throws Exception
  {
    // The true flag makes the dialog modal, so show() does not return until closeWindow hides it.
    super(parent, title, true);
    parentRect = parent.getBounds();
    init(text);
  }
  
  public ParameterSubstitutionUI(Dialog parent, String title, String text) throws Exception
  {
    super(parent, title, true);
    parentRect = parent.getBounds();
    init(text);
  }

  /**
   * A null text is stored as "", so getText never starts out null. A rectangle saved by an earlier
   * closeWindow wins; otherwise the parent's bounds shifted 40 pixels down are used.
   */
  public void init(String text) throws Exception
  {
    data = new BaseConfigurationImpl();
    data.setParameter("text", text == null ? "" : text);
    
    Rectangle rect = UserPreferences.getDefaultInstance().getRectangle(getClass().getName());
    if (rect == null)
    {
      rect = parentRect;
      rect.y += 40;
    }

    // Closing through the window frame goes through closeWindow(0), so it counts as a cancel and
    // still saves the preferences.
    addWindowListener
    (
      new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          closeWindow(0);
        }
        
        public void windowActivated(WindowEvent e) {}
        public void windowGainedFocus(WindowEvent e) {}
      }
    );

    setBounds(rect);
    // Without DO_NOTHING_ON_CLOSE, Swing would hide the dialog itself and skip the listener's
    // closeWindow(0) handling.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
  }
    
  /**
   * Components are built here, not in the constructor, so editor and splitPane exist only after
   * show has run; closeWindow reads splitPane and so relies on this order.
   */
  public void show()
  {
    createUI();
    super.show();
  }
    
  /**
   * Saves the bounds and divider position under the keys that init and createUI read back. It
   * writes the quick-pick list only if it changed. Hiding the dialog ends the blocked modal show
   * call.
   */
  public void closeWindow(int exit)
  {
    UserPreferences.getDefaultInstance().setRectangle(getClass().getName(), getBounds());
    UserPreferences.getDefaultInstance().setInteger(getClass().getName() + ".divider", splitPane.getDividerLocation());
    exitStatus = exit;
    
    userData.saveData();
    setVisible(false);
  }
  
  /**
   * Puts the text editor on the left of a horizontal split and the properties tree on the right,
   * with Evaluate, OK and Cancel buttons below.
   */
  public void createUI()
  {
    JPanel pCenter = new JPanel(new BorderLayout());
    JPanel pTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
    JTabbedPane tabbedPane = new JTabbedPane();
    
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    JPanel pEdit = new JPanel(new BorderLayout());

    editor = new EditorUI(data, null, "text");
    pEdit.add("Center", editor);
    splitPane.add(pEdit);
    splitPane.add(propertiesTreePanel());
    
    pCenter.add("Center", splitPane);
    
	// Falls back to a 350 pixel divider when no position has been saved yet.
	int width = UserPreferences.getDefaultInstance().getInteger(getClass().getName() + ".divider", 350);
    splitPane.setDividerLocation(width);

    getContentPane().add("Center", pCenter);

    AbstractAction cancel = new AbstractAction(Resource.getString("miadmin.prompt.Cancel"))
    {
      public void actionPerformed(ActionEvent e)
      {
        closeWindow(0);
      }
    };

    AbstractAction ok = new AbstractAction(Resource.getString("miadmin.prompt.OK"))
    {
      public void actionPerformed(ActionEvent e)
      {
        closeWindow(1);
      }
    };

    AbstractAction evaluate = new AbstractAction(Resource.getString("Debugger.toolbar.Evaluate.label"))
    {
      public void actionPerformed(ActionEvent e)
      {
        evaluate();
      }
    };

    // Escape closes the dialog
    getRootPane().getActionMap().put("close", cancel);
    // The Escape and Alt+O bindings go into both the focused-window input map and the root pane's
    // default map, so they work wherever focus is in the dialog.
    getRootPane().getActionMap().put("ok", ok);
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), "close");
    getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), "close");
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ALT o"), "ok");
    getRootPane().getInputMap().put(KeyStroke.getKeyStroke("ALT o"), "ok");

    JPanel pBottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
    
    JButton okButton = new JButton(ok);
    JButton evButton = new JButton(evaluate);
    pBottom.add(evButton);
    pBottom.add(okButton);
    pBottom.add(new JButton(cancel));
    
    // With OK as the default button, Enter confirms the dialog.
    getRootPane().setDefaultButton(okButton);
    
    getContentPane().add("South", pBottom);
  }
  
  /**
   * Builds a table of saved quick-pick expressions from userData with "-" and "+" buttons; this
   * dialog listens for their commands, and "+" prompts for a new entry.
   */
  public JPanel userPanel()
  {
    JTable table = new JTable(userData);
    table.setDragEnabled(true);
    
    JPanel pItems = new JPanel(new BorderLayout());

    JToolBar controls = new JToolBar();
    
    JButton button = new JButton("-");
    button.addActionListener(this);
    controls.add(button);
    
    button = new JButton("+");
    button.addActionListener(this);
    controls.add(button);

    pItems.add("Center", new JScrollPane(table));
    pItems.add("South", controls);
    
    return pItems;
  }
  
  /**
   * The root is hidden, so each object added shows as a top-level group. Drag text and
   * double-click text both come from TreeTransferHandler.
   */
  public JPanel propertiesTreePanel()
  {
    JPanel pTree = new JPanel(new BorderLayout());
    JTree objectTree = new JTree(propertiesTreeModel);
    objectTree.setRootVisible(false);
    objectTree.setTransferHandler(new TreeTransferHandler());
    objectTree.setShowsRootHandles(true); 
    objectTree.addMouseListener(new DoubleClickListener());
    dragSource.createDefaultDragGestureRecognizer(objectTree, DnDConstants.ACTION_COPY_OR_MOVE, this); 
    
    pTree.add("Center", new JScrollPane(objectTree));
    // This dialog is the toolbar's listener; actionPerformed opens help for the "general.help"
    // command.
    JToolBar toolBar = Util.createToolBar(this, "Help.toolbar");
    Insets insets = toolBar.getMargin();
    // Trims 7 pixels from the top and bottom margins to make the help toolbar slimmer.
    insets.top -= 7;
    insets.bottom -= 7;
    toolBar.setMargin(insets);
    JPanel pBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pBar.add(toolBar);
    pTree.add("North", pBar);
    
    return pTree;
  }
  
  
  /**
   * Builds the same text a double click would insert. A null transferable means no selection or a
   * node that can't be dragged, so no drag starts.
   */
  public void dragGestureRecognized(DragGestureEvent e)
  { 
    // Get the JTree object that was the source of this event
    JTree tree = (JTree) e.getComponent();
    TreeTransferHandler th = new TreeTransferHandler();
    
    Transferable t = th.createTransferable(tree);
    if(t == null)
    {
      return;
    }
  
    Cursor defaultCursor = DragSource.DefaultCopyDrop;
    e.startDrag(defaultCursor, t);
  }
  
  /**
   * Builds a list of every name passed to addObject, kept sorted by ObjectListModel.
   */
  public JPanel objectsPanel()
  {
    JPanel pObjects = new JPanel(new BorderLayout());
    JList list = new JList(objectModel);
    list.setDragEnabled(true);
    
    pObjects.add("Center", new JScrollPane(list));
    
    return pObjects;
  }

  /**
   * Registers the object for evaluate, lists its name and adds it to the tree. The name "mc" must
   * come with a MetamergeConfig, or the cast fails; its property stores become tree groups, while
   * the tree model skips it as a plain configuration.
   */
  public void addObject(String name, Object o)
  {
    map.put(name, o);
    objectModel.addObject(name);
    if ("mc".equals(name))
      propertiesTreeModel.setConfig((MetamergeConfig)o);
    propertiesTreeModel.addObject(name, o);
  }
  
  /**
   * Adds a top-level "JavaScript" node whose text begins with "{", so dragging it inserts the
   * whole template. true gives the multi-line block form, false the one-line form.
   */
  public void addJavaScript(boolean type)
  {
    if (type)
      propertiesTreeModel.addObject("JavaScript", "{javascript<<***\n\n  return 0;\n***\n}");
    else
      propertiesTreeModel.addObject("JavaScript", "{javascript return 0; }");
  }
  
  /**
   * Shows either the fully substituted text or the exception raised by the substitution; errors
   * never leave this method.
   */
  public void evaluate()
  {
    try
    {
      Util.messageInfo(Resource.getMessage("MIADMIN.PARAMETERSUBSTITUTIONUI.EVALUATE.INFO", ParameterSubstitution.substitute(getText(), map)));
    }
    catch (Exception e)
    {
      Util.messageError(Resource.getMessage("MIADMIN.PARAMETERSUBSTITUTIONUI.EVALUATE.SUBSTITUTION.ERROR", e));
    }
  }

  /**
   * For "+", a null input, as from a cancelled prompt, adds nothing.
   */
  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    if ("general.help".equals(cmd))
    {
      Util.showHelp("PROPERTIESEDITOR");
    }
    else if (cmd.equals("+"))
    {
        String text = Util.inputText(Resource.getString("ParameterSubstitutionUI.Expression"));
        if (text != null)
          userData.addItem(text);
    }
  }
  
  public boolean wasOK() { return exitStatus == 1; }
  
  public String getText()
  {
    return data.getStringParameter("text"); 
  }
 
  /**
   * Registers the configuration's MetamergeConfig as "mc" and the configuration itself as
   * "config", then blocks in show. If the user edits "a" to "{config.x}" and then cancels, "a" is
   * returned. Any exception is shown and also returns the original value.
   */
  public static String editValue(BaseConfiguration data, String title, String value)
  {
    try
    {
      ParameterSubstitutionUI expr2 = new ParameterSubstitutionUI(Util.getMainFrame(), title, value);
      expr2.addObject("mc", data.getMetamergeConfig());
      expr2.addObject("config", data);
      expr2.show();
      if (expr2.wasOK()) 
        return expr2.getText();
      else
        return value;
    }
    catch (Exception e)
    {
       Util.messageError(e);
    }
    
    return value;
  }
  
  // the default tree label is the node object toString().
  // This is for modifying that just for the tree node.
  
  public class TNode extends DefaultMutableTreeNode
  {
    /**
     * The label shown in the tree; when null, the node falls back to its user object's toString.
     */
    private String title;
    
    public TNode(Object object, String title)
    {
      super(object);
      this.title = title;
    }
    
    public String toString()
    {
      return title != null ? title : super.toString();
    }
  }

  /**
   * Turns the selected tree node into expression text. A path count of 2 is a direct child of the
   * hidden root; only a string node starting with "{" gives text there, and that text is the raw
   * string. Deeper nodes are combined with their parent.
   */
  public class TreeTransferHandler extends TransferHandler
  {
    public TreeTransferHandler()
    {
      // The property name goes to the base TransferHandler; createTransferable is overridden, so
      // the text actually comes from the code below.
      super("leadSelectionPath");
    }
    
    public Transferable createTransferable(JComponent c)
    {
      JTree tree = (JTree) c;  
      TreePath path = tree.getLeadSelectionPath();  
      if(path == null)
        return null;
      
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) path.getLastPathComponent();
        
      if (path.getPathCount() == 2)
      {
        // if it's an operation, you can return the raw text 
        // (it starts with a '{') or you can return "{" + op.child + "}"
        // here we will return the raw string of the operation.
        Object op = child.getUserObject();
        if (op instanceof String && ((String)op).startsWith("{"))
          return new StringSelection((String)op);
        else
          return null;
      }
 
      // we want the parent path object.
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)path.getParentPath().getLastPathComponent();
      // A parent with neither a title nor a user object renders as null and yields no text.
      if (parent.toString() == null)
        return null;
        
      String text = "";
      
      // if it's a property, use the "{property.store:name}" form.
      if (parent.getUserObject() instanceof TDIPropertyStore)
        text = "{property." + ((TDIPropertyStore)parent.getUserObject()).getName() + ":" + child + "}"; 
      else if (child.getUserObject() instanceof String && child.getUserObject().toString().startsWith("{"))
        text = child.getUserObject() + "." + child + "}";
      else  
        text = "{" + parent + "." + child + "}";

      return new StringSelection(text);
    }
  }
  
  /**
   * Every add method puts a new group under a hidden empty root and fires a structure change from
   * the root so that the JTree reloads.
   */
  public class PropertiesTreeModel extends DefaultTreeModel
  {
    public PropertiesTreeModel()
    {
      super(new DefaultMutableTreeNode());
    }
    
    /**
     * Types are tested in order; any object that is not an Entry, configuration, List or String
     * adds nothing.
     */
    public void addObject(String name, Object o)
    {
      if (o instanceof Entry)
        addEntryObject(name, (Entry)o);
      else if (o instanceof BaseConfiguration && !"mc".equals(name))
        addConfigObject(name, (BaseConfiguration)o);
      else if (o instanceof java.util.List)
        addListOfNames(name, (List)o);
      else if (o instanceof String)
        addString(name, (String)o);
    }
    
    /**
     * Each list item becomes a child whose label is the item's toString.
     */
    public void addListOfNames(String name, List items)
    {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
      for (int i=0; i<items.size(); i++)
        node.add(new DefaultMutableTreeNode(items.get(i)));
      root.add(node);
      fireTreeStructureChanged(this, new Object [] {getRoot()}, null, null);
    }
    
    /**
     * A BranchingConfig gets no group of its own. Other configurations list their getKeys(1) keys
     * and are added only when at least one key exists. The loop then climbs the parent chain from
     * o itself, so a component nested in an AssemblyLine also adds that AssemblyLine's operations.
     */
    public void addConfigObject(String name, BaseConfiguration o)
    {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();

      if (!(o instanceof BranchingConfig))
      {
        DefaultMutableTreeNode node = new TNode(o, name);
        List list = o.getKeys(1);
        
        for (int i=0; i<list.size(); i++)
          node.add(new DefaultMutableTreeNode(list.get(i)));
        
        if (list.size() > 0)
          root.add(node);
      }
      
      do
      {
        if (o instanceof AssemblyLineConfig)
          addAssemblyLineOperations((AssemblyLineConfig)o);
        o = o.getParent();
      } while (o != null);
      
      fireTreeStructureChanged(this, new Object [] {getRoot()}, null, null);
    }
    
    public void addAssemblyLineOperations(AssemblyLineConfig data)
    {
      ContainerConfig operations = data.getOperations();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
      DefaultMutableTreeNode node;
      AttributeMapConfig attrMap;
      SchemaConfig schema;
      
      // The group has no user object, only a localized title, so it renders through TNode's title.
      node = new TNode(null, Resource.getString("AssemblyLine.Operations.label"));
      
      for (int i=0; i<operations.size(); i++)
      {
        OperationConfig opConfig = (OperationConfig)operations.getConfig(i);
        TNode opNode = new TNode(opConfig, opConfig.getName()+"");
        
        schema = opConfig.getSchema(true);
        attrMap = opConfig.getAttributeMap(true);
        List items = null;
        
        // Attribute map names are used when the map has any, and schema item names otherwise.
        if (attrMap.size() > 0)
          items = attrMap.getAttributeNames();
        else 
          items = schema.getItemNames();   
        
        // Operations with no items are left out, and the group joins the tree only if at least one
        // operation was kept.
        if (addOperationItems(opConfig.getName()+"", opNode, items))
          node.add(opNode);
      }
      
      if (node.getChildCount() > 0)
        root.add(node);
    }
    
    /**
     * Each child's user object is the prefix and its label is the attribute name, which
     * createTransferable joins, so "cn" under an operation gives "{work.cn}", or "{op-entry.cn}"
     * under "$initialize". Returns false and adds nothing for a null or empty list.
     */
    public boolean addOperationItems(String op, DefaultMutableTreeNode opNode, List items)
    {
      if (items == null || items.size() == 0)
        return false;
      
      String prefix = op.equals("$initialize") ? "{op-entry" : "{work";
      
      for (int i=0; i<items.size(); i++)
        opNode.add(new TNode(prefix, (String)items.get(i)));
      
      return true;
    }
    
    
    /**
     * Lists the entry's attribute names as children; the group is added even when the entry has no
     * attributes.
     */
    public void addEntryObject(String name, Entry entry)
    {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
      DefaultMutableTreeNode entryNode = new DefaultMutableTreeNode(name);
      String[] attrNames = entry.getAttributeNames();
      
      for (int i=0; i<attrNames.length; i++)
        entryNode.add(new DefaultMutableTreeNode(attrNames[i]));

      root.add(entryNode);
      
      fireTreeStructureChanged(this, new Object [] {getRoot()}, null, null);
    }
    
    /**
     * The text is the user object and the name is the label, so a "{"-prefixed string can be
     * dragged as is.
     */
    public void addString(String name, String text)
    {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
      root.add(new TNode(text, name));
      fireTreeStructureChanged(this, new Object [] {root}, null, null);
    }
    
    /**
     * Adds one group per property store. Keys are turned into strings and sorted. The node's user
     * object is the store itself, so a dragged key becomes "{property.<store name>:<key>}" while
     * the label uses a localized name when a resource exists. Exceptions are printed and not
     * passed on.
     */
    public void setConfig(MetamergeConfig config)
    {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
      try
      {
        List propNames = config.getTDIProperties().getPropertyStoreNames();
        
        for (int i=0; i<propNames.size(); i++)
        {
          String storeName = (String)propNames.get(i);
          ArrayList list = new ArrayList();
          Iterator keys = config.getTDIProperties().getPropertyStoreKeys(storeName);
          while (keys.hasNext())
          {
            list.add(keys.next()+"");
          }
          
          Collections.sort(list);
          
          String display = Resource.getString("PropertyStoreUI.Localized."+storeName);
          if (display == null)
            display = storeName;
          
          TNode node = new TNode(config.getTDIProperties().getPropertyStore(storeName), display);
          root.add(node);
          for (int j=0; j<list.size(); j++)
            node.add(new DefaultMutableTreeNode(list.get(j)+""));
            
        }
        
        fireTreeStructureChanged(this, new Object [] {getRoot()}, null, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    
  }
  
  
  /**
   * Keeps the quick-pick expressions in ".ibmdi-quickpicker.txt" in the user's home directory, one
   * line per entry. Entries are encoded with StringUtils.toPrint on save and decoded with
   * fromPrint on load. It loads at construction and saves from closeWindow.
   */
  public class UserTableModel extends AbstractTableModel
  {
    private List list;
    /**
     * Set by addItem, deleteItem and setValueAt; loadFile leaves it alone, so the built-in
     * defaults are written only after an edit.
     */
    private boolean modified = false;
    
    public UserTableModel()
    {
      list = new ArrayList();
      loadFile();
    }
    
    /**
     * A missing file gives seven built-in templates. Any other read error is shown, and the list
     * keeps whatever lines were read before it. The list is sorted before listeners are told.
     */
    public void loadFile()
    {
      list.clear();
      try
      {
        BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("user.home")+File.separator+".ibmdi-quickpicker.txt"));
    
        String line;
        while ((line = reader.readLine()) != null)
        {
          String text = com.ibm.di.util.StringUtils.fromPrint(line);
          list.add(text);
        }
        reader.close();
      }
      catch (FileNotFoundException e)
      {
        list.add("{work.attrname[index]}");
        list.add("{conn.attrname[index]}");
        list.add("{current.attrname[index]}");
        list.add("{config.attrname}");
        list.add("{property.[store:]propname}");
        list.add("{alcomponent.name:propname}");
        list.add("{javascript<<***\n\n***\n}");
        
      }
      catch (Exception e)
      {
        Util.messageError(e);
      }
      
      Collections.sort(list);
      fireTableRowsInserted(0, list.size());
    }
    
    
    public void setModified(boolean b) { modified = b; }
    
    /**
     * Rewrites the whole file from the list, replacing its previous contents.
     */
    public void saveData()
    {
      if (!modified) return;
      
      try
      {
        BufferedWriter writer = new BufferedWriter(new FileWriter(System.getProperty("user.home")+File.separator+".ibmdi-quickpicker.txt"));
        for (int i=0; i<list.size(); i++)
        {
          String text = list.get(i) + "";
          writer.write(com.ibm.di.util.StringUtils.toPrint(text));
          writer.newLine();
        }
        writer.close();
      }
      catch (Exception e)
      {
        Util.messageError(e);
      }
    }
        
    public int getColumnCount() { return 1; }
    /**
     * New entries go at the end; sorting happens only when the file is loaded.
     */
    public void addItem(String text)
    { 
      list.add(text);
      fireTableRowsInserted(getRowCount(), getRowCount());
      setModified(true);
    }
    /**
     * The row must be a valid index, or List.remove throws.
     */
    public void deleteItem(int row)
    {
      list.remove(row);
      fireTableRowsDeleted(row, row);
      setModified(true);
    }
    
    public int getRowCount() { return list.size(); }
    public Object getValueAt(int row, int col) { return list.get(row); }
    /**
     * The column is ignored because the table has one column.
     */
    public void setValueAt(Object value, int row, int col) { list.set(row, value); setModified(true); }
  }
  
  /**
   * Names are re-sorted on every add, and duplicates are kept.
   */
  public class ObjectListModel extends AbstractListModel
  {
    private ArrayList data = new ArrayList();
    
    public void addObject(String s)
    {
      data.add(s);
      Collections.sort(data);
      fireContentsChanged(this, 0, data.size());
    }
    
    public int getSize() { return data.size(); }
    public Object getElementAt(int index) { return data.get(index); }
  }
  
  /**
   * Two or more clicks build the same text as a drag and insert it at the editor's caret. Nothing
   * happens when no text results, and errors are printed.
   */
  private class DoubleClickListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent e)
    {
      super.mouseClicked(e);
      
      if (e.getClickCount() > 1)
      {
        try
        {
          TreeTransferHandler th = new TreeTransferHandler();
          Transferable t = th.createTransferable((JTree)e.getSource());
          if (t != null)
            editor.getTextPane().insert((String)t.getTransferData(DataFlavor.stringFlavor), editor.getTextPane().getCaretPosition());
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
  }
}
