/*
 * A combo box listing every configuration object in the default folder of one folder type across
 * all namespaces except "internal". Each row shows the object's short name followed by its
 * namespace in parentheses. The inner model gathers the objects and their namespace keys into two
 * parallel vectors, so index i means the same entry in both. The renderer uses that to look up the
 * namespace for the row it draws. The selection lives only in the model's selectedItem field.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.Binding;
import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

//
// NAME
//    SelectComponentUI
//

public class SelectComponentUI extends JComboBox
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd. " +
                                          "\n(c) Copyright Sample Software Ltd. 2003, 2006 " +
                                          "    All Rights Reserved. \nUS Government Users Restricted Rights - " +
                                          "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n";



  /**
   * folderType chooses which default folder is read in each namespace.
   */
  public SelectComponentUI (int folderType)
  { 
    setModel(new ComponentComboModel(folderType));
    // The renderer casts the list's model to ComponentComboModel, so it relies on the model set
    // just above.
    setRenderer (new CBRenderer());
  }



 //*********************************************************************************
 public class ComponentComboModel extends AbstractListModel implements ComboBoxModel
 {
   private static final String COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd. " +
                                           "\n(c) Copyright Sample Software Ltd. 2003, 2006 " +
                                           "    All Rights Reserved. \nUS Government Users Restricted Rights - " +
                                           "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n";

   /**
    * Parallel to source: both vectors grow together, one entry per bound object.
    */
   private Vector      maps;
   /**
    * The namespace key for the entry at the same index in maps.
    */
   private Vector      source;
   private int         folderType;
   private Object      selectedItem;

   //******************************************************************************
   public ComponentComboModel(int folderType)
   {
     this.folderType = folderType;
     // The lists are filled during construction, so the combo has its contents as soon as it
     // exists.
     init();
   }


   //******************************************************************************
   public void configurationChanged(MetamergeConfigChange event)
   {
     // Re-reads every namespace, replacing the whole list.
     init();
   }

   //******************************************************************************
   public void init()
   {
     try
     {
       // New vectors replace the old ones before reading. If reading fails partway, the lists keep
       // what was gathered up to that point.
       maps = new Vector();
       source = new Vector();
       Object[] namSps = MetamergeConfigFactory.getNamespaces();

       for (int i = 0; i < namSps.length; i++)
       {
         // Objects in the "internal" namespace are never listed.
         if (namSps[i].equals("internal")) continue;

         Enumeration ne =  MetamergeConfigFactory.getNamespace(namSps[i]).getDefaultFolder(folderType).list();

         while (ne.hasMoreElements())
         {
           // Each binding's object is stored in maps, with the namespace key added to source right
           // after, keeping the indexes paired.
           Binding b = (Binding)ne.nextElement();
           maps.add(b.getObject());
           source.add(namSps[i]);
         }
       }
     }
     catch (Exception e)
     {
       // Errors are only printed. Whatever was collected is still shown, and listeners are
       // notified either way.
       e.printStackTrace ();
     }

     // redraw
     fireContentsChanged(this, 0, maps.size());
   }

   //*********************************************************************************
   public Object getNamespace(int index)
   {
     // The index must lie within the current list; Vector throws for anything outside it.
     return source.elementAt(index);
   }

   //******************************************************************************
   public Object getSelectedItem()
   {
     return selectedItem;
   }

   //******************************************************************************
   public void setSelectedItem(Object newItem)
   {
     // Accepts any object, including one that is not in the list.
     selectedItem = newItem;
   }

   //******************************************************************************
   public Object getElementAt(int index)
   {
     return maps.elementAt(index);
   }

   //******************************************************************************
   public int getSize()
   {
     return maps.size();
   }
 } // ComponentComboModel


 //*********************************************************************************
 public class CBRenderer extends DefaultListCellRenderer
 {
   private static final String COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd. " +
                                           "\n(c) Copyright Sample Software Ltd. 2003, 2006 " +
                                           "    All Rights Reserved. \nUS Government Users Restricted Rights - " +
                                           "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n";

   //******************************************************************************
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
     // The superclass call sets colors and focus styling; the text it sets is then replaced below.
     super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

     if (value != null)
     {
       String name;
       // Assumes every non-null value is a BaseConfiguration, as the model fills its list from
       // folder bindings.
       BaseConfiguration bc = (BaseConfiguration)value;

       // Swing draws the closed combo's current value with index -1, so that display shows only
       // the short name. Open list rows show, for example, "Name (ns)".
       if (index != -1)
       {
         Object s = ((ComponentComboModel)list.getModel()).getNamespace(index);
         name = bc.getShortName() + " (" + s + ")";
         setText(name);
       }
       else setText(bc.getShortName());
     }
     else setText("");

     // Returns this reused label, as the default list renderer does.
     return this;
   }
 } // CBRenderer


} // class SelectComponentUI
