package com.ibm.di.admin.ui;

import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.BorderLayout;

import javax.swing.JLabel;

//
// NAME
//    PoolConfigUI
//
// USAGE
//
//    This UI can be called in 2 different contexts
//
//    1) Pool definition: mDefContext = true
//
//    2) Pool instance: mDefContext = false
//
// DESCRIPTION
//
//    This UI is to display in a formui the configuration options of a
//    connector pool defintion 
//
public class PoolConfigUI extends BaseUI implements MetamergeConfigChangeListener
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd. " +
                                          "\n(c) Copyright Sample Software Ltd. 2003, 2006 " +
                                          "    All Rights Reserved. \nUS Government Users Restricted Rights - " +
                                          "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n";

// MEMBERS -- private
//

  private ConnectorConfig mConfig = null;
  private boolean mDefContext = false;
  private ConnectorUI mParent = null;

// CONSTRUCTION
//

/**
 *
 *  Pool configuration UI constructor.
 */
public PoolConfigUI (ConnectorConfig pConfig, ConnectorUI pParent, boolean pDefContext)
{
   super (pConfig, pParent);
   mConfig = pConfig;
   mDefContext = pDefContext;
   mParent = pParent;
   createUI ();
}

// UI CREATION
//

public void createUI ()
{
  // components
  FormUI lPoolForm = null;

  // Clearing first lets createUI run again without stacking a second form.
  removeAll ();
  setLayout (new BorderLayout ());
  try {
    if (mDefContext) {
      lPoolForm =  (Util.getForm (mConfig.getPoolDefConfig (), "Connector Pool Definition", null));
    } else {
      lPoolForm =  (Util.getForm (mConfig.getPoolInstanceConfig (), "Connector Pool Instance", null));
      // register for change event
      mConfig.getPoolInstanceConfig ().addListener (this);
    }
    add ("Center", lPoolForm);
  } catch (Exception ex) {
    // On failure, the exception text takes the place of the form.
    add("Center", new JLabel (ex.toString ()));
  }
}

public void configurationChanged (MetamergeConfigChange evt)
{
   adjustControls ();
}

private void adjustControls ()
{
   // In instance context mParent must be non-null. The tab state passed on is the inverse of the
   // pool-enabled flag.
   if (! mDefContext) {
      // toggle tab 8 depending on whether pooling is enabled
      mParent.enableTab (0, ! mConfig.getPoolInstanceConfig ().getPoolEnabled (), 8);
   }
}

} // PoolConfigUI
