/*
 * Draws each node of a hooks tree. A leaf is a hook key: it gets a localized label, an icon, and a
 * style read from the held HooksConfig that shows whether the hook is disabled, inherited or set
 * locally. Group nodes take their label from HooksTreeModel.getName. setHooks replaces the config,
 * and cells drawn afterwards use it.
 */
package com.ibm.di.admin.ui.hooks;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.UserPreferences;
import com.ibm.di.config.interfaces.HooksConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class HooksTreeCellRenderer extends DefaultTreeCellRenderer {
 	
      // Declare the proper copyright string.
      private static final String  COPYRIGHT =
        "Licensed Materials - Property of IBM \n" +
        "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
  
      private ImageIcon hookIcon = Resource.getIcon("Hook.default.icon.small");
      private ImageIcon hookFail = Resource.getIcon("Hook.error.icon.small");
      private HooksConfig hooks;     
      /**
       * Base font from user preferences; the bold and italic variants are derived from it on each
       * render call.
       */
      private Font normalFont = UserPreferences.getDefaultInstance().
      	getFont("com.ibm.di.admin.theme.font.user");
      private Dimension maxWidth = null;
      
      public HooksTreeCellRenderer(HooksConfig hooks) {
         this.hooks = hooks;
      }
		
      /**
       * Replaces the config that isHookEnabled and isHookInherited read.
       */
      public void setHooks(HooksConfig hooks) { this.hooks = hooks; } 
      public Component getTreeCellRendererComponent (JTree tree, 
                                                         Object value, 
                                                         boolean selected, 
                                                         boolean expanded,
                                                         boolean leaf, 
                                                         int row, 
                                                         boolean hasFocus)
      {
         super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
         // Disabled hooks and locally set hooks keep the normal text color for the selection
         // state; only enabled inherited hooks are drawn in blue.
         Color color = (selected) ? 
                           textSelectionColor : textNonSelectionColor;               
         
         if (value instanceof String) {
            // If there is no resource string for "Hook.<key>", the label stays as the raw key that
            // the superclass set.
            String key = Resource.getString("Hook." + value.toString());
            if (key != null) {
               this.setText(key);
            }   
            ImageIcon icon = Resource.getIcon("Hook." + 
               value.toString() + ".icon.small");
            // When a key has no icon of its own, a key containing "_fail" falls back to hookFail
            // and any other key falls back to hookIcon.
            if (icon == null && (value.toString().indexOf("_fail") != -1)) {
               icon = hookFail;
            }   
            if (icon == null) {
            	icon = hookIcon;
            }	  
            if (icon != null) {
            	this.setIcon(icon); 
            }	 
            // Three styles: a disabled hook uses the plain font, an enabled inherited hook uses
            // blue italic, and an enabled local hook uses bold.
            if (!this.isHookEnabled(value)) {
               this.setFont(normalFont);
               this.setForeground(color);
            } else {   
               if (this.isHookInherited(value)) {
                  this.setFont(normalFont.deriveFont(Font.ITALIC));
                  this.setForeground(Color.blue);
               } else {
                  this.setFont(normalFont.deriveFont(Font.BOLD));
                  this.setForeground(color);
               }   
            }	  
         }
         else {
         	this.setFont(normalFont);
            this.setForeground(color);
            // Group nodes are the model's shared arrays, which getName matches by identity.
            this.setText(HooksTreeModel.getName(value));     
         }    
   		return this;
      } 

      public boolean isHookInherited(Object hook) {
         // A hook counts as inherited when the config has a parameter for the key but that
         // parameter is not local.
         return ((this.hooks.getParameter(hook) != null) && !this.hooks.isParameterLocal(hook));
      }

      public boolean isHookEnabled(Object hook) {
         return hooks.getHook(hook).getEnabled(); 
      }   
      
      public Dimension getPreferredSize() {
      	Dimension d = super.getPreferredSize();
      	if (d == null) {
      		return d;
      	} 	else {
      		// Pads the width by 10 pixels and never shrinks. Rows of 80 and then 60 pixels both
      		// report 90, because the widest padded size seen so far is kept and returned.
      		d.width = d.width + 10;
      		if (maxWidth == null || d.width > maxWidth.width) {
      			maxWidth = d;
      		}  	
      		return maxWidth;	
      	}  
      }	  
         
}
