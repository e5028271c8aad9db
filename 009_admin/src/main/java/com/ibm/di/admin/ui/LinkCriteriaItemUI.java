/*
 * Editor row for one link criterion, with attribute, operand and value combo boxes that
 * updateControls binds to the item's fields by getter and setter names. The constructor only
 * builds the controls; binding happens in updateControls, called directly or through
 * setLinkCriteria, and a null item unbinds all three.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.LinkCriteriaItem;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JLabel;

public class LinkCriteriaItemUI extends BaseUI {
  private final static String COPYRIGHT = 
    "Licensed Materials - Property of IBM \n" +
    "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private LinkCriteriaItem item;
  private ComboBoxUI attribute;
  private ComboBoxUI operand;
  private ComboBoxUI  value;

  public LinkCriteriaItemUI(LinkCriteriaItem item ) {
	this.item = item;
	createUI();
  }
  
  /**
   * Replacing the item rebinds all three combos to the new item.
   */
  public void setLinkCriteria(LinkCriteriaItem item) { 
	this.item = item;

	updateControls();
  }

  public void createUI() {
	setLayout(new FlowLayout(FlowLayout.LEFT));
		
	// The operand combo offers these five choices; the attribute and value combos start with empty
	// lists.
	Vector allowedOperands = new Vector();
	allowedOperands.add( "equals" );
	allowedOperands.add( "contains" );
	allowedOperands.add( "starts with" );
	allowedOperands.add( "ends with" );
	allowedOperands.add( "not equals" );
	attribute = new ComboBoxUI( null, new Vector(), true );
	operand = new ComboBoxUI( null, allowedOperands, false );
	value = new ComboBoxUI( null, new Vector(), true );

	add(new JLabel(Resource.getString("LinkCriteriaItemUI.Attribute.label")));
	add(attribute);
	add(new JLabel(Resource.getString("LinkCriteriaItemUI.Operand.label")));
	add(operand);
	add(new JLabel(Resource.getString("LinkCriteriaItemUI.Value.label")));
	add(value);
	
  }

  public void updateControls() {
	try {
	  if(item!=null) {
		// Each binding names the item's getter and setter, typed as Object, and the combo reads
		// and writes that field through them.
		GSConfig attributeBinding = new GSConfig(item,
			"getAttribute", "setAttribute", Object.class); 
		attribute.setConfig( attributeBinding );
		
		GSConfig operandBinding = new GSConfig(item,
			"getOper", "setOper", Object.class); 
		operand.setConfig( operandBinding );
		
		GSConfig valueBinding = new GSConfig(item,
			"getValue", "setValue", Object.class); 
		value.setConfig( valueBinding );
	  } else {
	    attribute.setConfig(null);

	    operand.setConfig(null);

	    value.setConfig(null);

 	  }
    } catch(Exception e) {
      // A failure building any binding is reported here; combos bound before the failure keep
      // their new binding.
      Util.messageError(e);
    } 

  }

}
